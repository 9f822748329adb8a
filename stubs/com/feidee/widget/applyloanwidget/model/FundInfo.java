package com.feidee.widget.applyloanwidget.model;

/**
 * Stand-in for FundInfo of the outside apply-loan widget library: the provident-fund data a page
 * hands over, kept as the page's JSON text.
 */
public class FundInfo {
    private final String data;

    public FundInfo(String data) {
        this.data = data;
    }

    public String getData() { return data; }
}
