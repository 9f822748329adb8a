package _pkg_loan_;

import com.feidee.widget.pullwebview.PullWebViewClient;

/**
 * 普通网页(WebBrowserActivity)的WebViewClient基类: 可下拉刷新的PullWebViewClient, 页面事件由子类处理
 */
public class LoanWebViewClient extends PullWebViewClient {
}
