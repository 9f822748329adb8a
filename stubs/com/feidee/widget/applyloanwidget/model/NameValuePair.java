package com.feidee.widget.applyloanwidget.model;

/**
 * Stand-in for NameValuePair of the outside apply-loan widget library: one request parameter.
 */
public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
}
