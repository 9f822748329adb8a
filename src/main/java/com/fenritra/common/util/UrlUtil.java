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
        return getUrlParamValue(uri, key, true);
    }

    /**
     * @param decode true返回解码后的值，false返回url中原样的值
     */
    public static String getUrlParamValue(Uri uri, String key, boolean decode) {
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        if (decode) {
            return uri.getQueryParameter(key);
        }
        String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            String name = index < 0 ? pair : pair.substring(0, index);
            if (name.equals(key)) {
                return index < 0 ? "" : pair.substring(index + 1);
            }
        }
        return null;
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
