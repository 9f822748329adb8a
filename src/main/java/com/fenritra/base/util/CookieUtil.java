/*
 * Cookie helpers for WebView: one parses a cookie header into a map via MapUtil, and the other
 * expires a named cookie through the shared CookieManager.
 */
package com.fenritra.base.util;

import android.webkit.CookieManager;

import java.util.Map;

/**
 * WebView Cookie工具类，基于CookieManager
 */
public class CookieUtil {

    private CookieUtil() {
    }

    /**
     * 把"a=1; b=2"拆成Map，cookie为null时返回空Map
     */
    public static Map<String, String> cookieToMap(String cookie) {
        return MapUtil.toMap(cookie, "; ");
    }

    /**
     * 把url下名为name的cookie设为过期
     */
    public static void removeCookie(String url, String name) {
        CookieManager cookieManager = CookieManager.getInstance();
        // An empty value is written first, then the same cookie with an expiry in the past so the
        // manager drops it; flush persists the change right away.
        cookieManager.setCookie(url, name + "=");
        cookieManager.setCookie(url, name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT");
        cookieManager.flush();
    }
}
