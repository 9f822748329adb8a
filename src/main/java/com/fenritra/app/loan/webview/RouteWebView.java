package com.fenritra.app.loan.webview;

import android.content.Context;
import android.webkit.URLUtil;

import com.fenritra.app.loan.helper.URLRouteManager;

/**
 * 不显示的路由WebView：第一个网页（贷款入口、弹窗信息等路由页）在本View里加载，
 * 之后交给它加载的网页和页面跳转的链接（含openNewWindow协议的）都经URLRouteManager打开贷款浏览页；
 * 页面协议照常由客户端处理.
 */
public class RouteWebView extends LoanWebView {

    private boolean mHasRoutePage;

    public RouteWebView(Context context) {
        super(context);
    }

    @Override
    public void loadUrl(String url) {
        if (mHasRoutePage && routeUrl(url)) {
            return;
        }
        mHasRoutePage = mHasRoutePage || URLUtil.isNetworkUrl(url);
        super.loadUrl(url);
    }

    @Override
    boolean routeUrl(String url) {
        String pageUrl = URLRouteManager.getNewUrlWhileUseOpenNewWindow(url);
        return URLUtil.isNetworkUrl(pageUrl) && URLRouteManager.routeToPage(getContext(), pageUrl,
                URLRouteManager.GOTO_TYPE_NONE_JUMP, URLRouteManager.ROUTE_FROM_DEFAULT);
    }
}
