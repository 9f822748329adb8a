/*
 * Prepares Android WebViews: copies cookie strings into the process-wide CookieManager for a URL,
 * with a shortcut for the forum service URL, and applies default WebSettings.
 */
package com.fenritra.app.loan.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.StringUtil;

public class WebViewUtil {

    /**
     * 注入Cookie
     *
     * @param appContext
     * @param url
     * @param cookies
     */
    public static void injectCookies(@NonNull Context appContext, @NonNull String url, @NonNull String... cookies) {
        // Despite the @NonNull annotations, a null or empty argument makes the call do nothing;
        // appContext is checked but never used afterwards.
        if (appContext != null && !StringUtil.isEmpty(url) && cookies != null && cookies.length > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are accepted first, then each string is set separately against the same url.
            cookieManager.setAcceptCookie(true);
            for (String cookie : cookies) {
                DebugUtil.debug(">>>>>>> inject Cookie into " + url + "  ==> ");
                cookieManager.setCookie(url, cookie);
            }
        }
    }

    /**
     * 注入论坛Cookie
     *
     * @param appContext
     * @param cookies
     */
    public static void injectForumCookies(@NonNull Context appContext, @NonNull String... cookies) {
        // Targets the forum address from ConfigSetting.BBS_SERVICE_URL.
        injectCookies(appContext, ConfigSetting.BBS_SERVICE_URL, cookies);
    }

    /**
     * 初始化WebView设置
     *
     * @param webSettings
     */
    public static void initFenritraDefaultWebSettings(@NonNull WebSettings webSettings) {
        if (webSettings != null) {
            // Fixes text size at NORMAL, disables zoom and multiple windows, and enables
            // JavaScript; a null settings object is ignored.
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            webSettings.setSupportZoom(false);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setJavaScriptEnabled(true);
        }
    }
}
