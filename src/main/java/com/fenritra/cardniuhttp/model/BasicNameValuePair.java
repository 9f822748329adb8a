/*
 * Immutable name/value pair fixed at construction. Neither value is checked, so null names or
 * values pass through unchanged.
 */
package com.fenritra.cardniuhttp.model;

/**
 * 请求参数键值对的默认实现
 */
public class BasicNameValuePair implements NameValuePair {

    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }
}
