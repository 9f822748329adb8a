package com.feidee.widget.applyloanwidget.model;

/**
 * Stand-in for FundLoginToken of the outside apply-loan widget library: the provident-fund login
 * token a page hands over, kept as the page's JSON text.
 */
public class FundLoginToken {
    private final String data;

    public FundLoginToken(String data) {
        this.data = data;
    }

    public String getData() { return data; }
}
