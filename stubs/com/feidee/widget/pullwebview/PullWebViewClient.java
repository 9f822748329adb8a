package com.feidee.widget.pullwebview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for PullWebViewClient of the outside pull-to-refresh web view widget: the WebViewClient
 * base of the module's clients. It keeps whether the page may be pulled to refresh, knows the
 * BasePullWebView it was given to (getmScrollview(), null until BasePullWebView.init), and ends that
 * holder's refresh when a page finishes.
 */
public class PullWebViewClient extends WebViewClient {

    /** 能否下拉刷新 */
    private boolean mCanReflashable = true;

    private BasePullWebView mScrollview;

    public void setCanReflashable(boolean canReflashable) {
        mCanReflashable = canReflashable;
    }

    public boolean isCanReflashable() {
        return mCanReflashable;
    }

    public BasePullWebView getmScrollview() {
        return mScrollview;
    }

    void setmScrollview(BasePullWebView scrollview) {
        mScrollview = scrollview;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mScrollview != null) {
            mScrollview.onReflashComplete();
        }
    }
}
