/*
 * Contract for a request parameter that exposes its name and value.
 */
package com.fenritra.cardniuhttp.model;

/**
 * 请求参数的键值对
 */
public interface NameValuePair {

    String getName();

    String getValue();
}
