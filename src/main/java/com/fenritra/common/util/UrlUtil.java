/*
 * URL helpers built on android.net.Uri for reading the origin and query parameters and for
 * appending parameters.
 */
package com.fenritra.common.util;

import android.net.Uri;

import java.util.Map;

/**
 * URL工具类
 */
public class UrlUtil {

    private UrlUtil() {
    }

    /**
     * 返回 scheme://host[:port]，如 http://a.com/b/c.html -> http://a.com
     */
    public static String getHostUrl(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    public static String getUrlParamValue(String url, String key) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        return getUrlParamValue(Uri.parse(url), key);
    }

    /**
     * 取url中参数值（已解码），没有该参数时返回null
     */
    public static String getUrlParamValue(Uri uri, String key) {
        // Opaque URIs such as mailto:x have no query structure, and getQueryParameter throws on
        // them, so they return null here. When a key repeats, the first value is returned.
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * 同getUrlParamValue(uri, key)：调用方都取解码后的值(decode为true)
     */
    public static String getUrlParamValue(Uri uri, String key, boolean decode) {
        return getUrlParamValue(uri, key);
    }

    /**
     * 在url后追加参数（值会被编码），保留原有参数和#片段
     */
    public static String getUrlWithExtraParam(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
