/*
 * Base activity that keeps the page's content WebView for subclasses; setPageWebview replaces any
 * earlier reference.
 */
package com.fenritra.base.ui.base;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

/**
 * 页面基类: 记住页面内承载内容的WebView
 */
public abstract class BaseResultActivity extends FragmentActivity {

    /**
     * 由子类通过setPageWebview设置, 之前为null
     */
    protected WebView mWebView;

    public void setPageWebview(WebView webView) {
        mWebView = webView;
    }
}
