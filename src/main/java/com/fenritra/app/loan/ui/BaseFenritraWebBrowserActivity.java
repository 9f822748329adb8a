/*
 * Hosts one web page in a pull-to-refresh WebView, with a title bar, a progress bar and a
 * no-network panel. onCreate lets the subclass fill url, title and userName through
 * readIntentExtras, closes at once when url is empty, then sets up the views, configures the
 * WebView and either loads url or shows the error panel. The PageEventClient callbacks keep url
 * and the title in step with the page, toggle the progress bar and run two address checks: one
 * fills a username field, the other rewinds history and closes the screen. Retry and
 * network-restore callbacks from the panel call reload(), and onDestroy clears and destroys the
 * WebView.
 */
package com.fenritra.app.loan.ui;

import _pkg_loan_.LoanWebViewClient;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenritra.app.loan.R;
import com.fenritra.app.loan.helper.NavTitleBarHelper;
import com.fenritra.app.loan.helper.NoNetworkViewHelper;
import com.fenritra.base.helper.NetworkHelper;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.widget.util.ToastUtils;
import com.fenritra.base.widget.util.ViewUtil;
import com.fenritra.common.util.StringUtil;
import com.feidee.widget.pullwebview.BasePullWebView;
import com.feidee.widget.pullwebview.PullWebViewClient;

/**
 * @description 有返回和刷新功能的页面基类
 */
public abstract class BaseFenritraWebBrowserActivity extends BaseRefreshActivity implements
        NoNetworkViewHelper.NetworkListener {
    /**
     * Address to open; readIntentExtras must set it, and onPageFinished overwrites it with each
     * finished page's address, so reload() reopens the last page shown.
     */
    protected String url = "";
    /**
     * A non-empty value fixes the title bar; when empty, the page's own title is used by
     * onReceivedTitle and onPageFinished.
     */
    protected String title = "";
    /**
     * Value written into the page's username field by autoFillUsername, escaped first.
     */
    protected String userName = "";
    protected WebView webView;
    protected ProgressBar progressBar;
    protected NoNetworkViewHelper loadingHelper;
    private BasePullWebView pullWebView;
    protected PullWebViewClient webViewClient;
    protected NavTitleBarHelper titleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The layout must be in place before initViews and initWebView look up their views.
    	setContentView(R.layout._loan_common_pull_refresh_webview_activity_layout);
        readIntentExtras();
        // Without an address there is nothing to load, so the screen closes before any view or
        // WebView setup; onDestroy then finds webView and loadingHelper still null.
        if (StringUtil.isEmpty(url)) {
            ToastUtils.showLongToast("系统参数错误!");
            finish();
            return;
        }
        // Order matters: initWebView uses titleHelper, progressBar and loadingHelper, which
        // initViews creates.
        initViews();
        initWebView();
        initExtras();
        afterInit();
    }

	/**
	 * Hook run last in onCreate, after the first load has been started or the error panel shown;
	 * empty by default.
	 */
	protected void afterInit() {}
	
    /**
     * 用于获取Intent传递过来的参数
     */
    protected abstract void readIntentExtras();

    private void initViews() {
        titleHelper = new NavTitleBarHelper(this);
        progressBar = findViewById(R.id.data_loading_pb);
        loadingHelper = new NoNetworkViewHelper(mActivity, findView(R.id.data_loading_fail_ly));
        pullWebView = findViewById(R.id.pull_webview);


    }

    protected void initWebView() {
        if (StringUtil.isNotEmpty(title)) {
            titleHelper.setTitle(title);
        }
        webViewClient = createWebViewClient();
        // The client's refresh flag is switched off before the pull view is initialised with this
        // client.
        webViewClient.setCanReflashable(false);
        pullWebView = findViewById(R.id.pull_webview);

        pullWebView.setContainerView(View.inflate(BaseFenritraWebBrowserActivity.this,
                R.layout._loan_fenritra_webview_container, null));
        pullWebView.setHeadMarginTop(getResources().getDimension(R.dimen.nav_bar_height));

        // The WebView lives inside the pull container, so every later setting and load applies to
        // that inner view.
        webView = pullWebView.getmWebView();
        setPageWebview(webView);
        pullWebView.init(webViewClient);

        pullWebView.setReflashingDrawableId(R.drawable._loan_fenritra_anim_list);
        pullWebView.setIsLineaLayout(true);

        pullWebView.setPullingDrawableId(R.drawable._loan_fenritra_pulldown_anim_list);

        // 页面未指定标题时，使用网页自身的标题
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The outer field is named explicitly because the parameter title shadows it; a
                // preset title always takes priority.
                if (StringUtil.isEmpty(BaseFenritraWebBrowserActivity.this.title)) {
                    if (StringUtil.isNotEmpty(title)) {
                        titleHelper.setTitle(title);
                    }
                }
            }

            @Override // 直接确认 js prompt
            public boolean onJsPrompt(WebView view, String url,
                    String message, String defaultValue, JsPromptResult result) {
                // Every prompt is confirmed without showing a dialog or supplying text, and
                // returning true marks it as handled.
                result.confirm();
                return true;
            }

        });
        // Downloads are handed to another app rather than fetched by the WebView.
        webView.setDownloadListener(new DownloadHandler());

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setJavaScriptEnabled(true);// 设置webView能够执行Javascript脚本
        // The mixed-content setting exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// https页面不加载http内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Appends a fixed suffix directly to the default user-agent string, with no space between
        // them.
        String userAgent = webSettings.getUserAgentString() + "MyMoneySms";
        webSettings.setUserAgentString(userAgent);

        // Connectivity is checked once before the first load; when offline the page is never
        // requested and the error panel is shown, whose listener later calls reload().
        if (NetworkHelper.isAvailable()) {
            webView.setVisibility(View.VISIBLE);
            loadPage();
            DebugUtil.debug("Load url: " + url);
        } else {
            showLoadError();
        }

        findViewById(R.id.nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    
	/**
	 * Single place where url is loaded, shared by the first load and reload(); subclasses may
	 * override it.
	 */
	protected void loadPage() {
		webView.loadUrl(url);
	}

	/**
     * 当url发生变化时自动触发
     * 
     * @param url
     */
    protected void onUrlChanged(String url) {}
    
    /**
     * 用于处理其余参数
     */
    private void initExtras() {}
    
    /**
     * Subclasses may return their own client; initWebView calls methods on the result, so it must
     * not be null.
     */
    protected PullWebViewClient createWebViewClient() {
        return new PageEventClient();
    }

    /**
     * Reloads url, which after any finished page is that page's address, and shows the WebView
     * again because showLoadError hid it.
     */
    public void reload() {
        loadPage();
        ViewUtil.setViewVisible(this.webView);
    }
    
    /**
     * Opens each download address with an ACTION_VIEW intent; when no app can handle it the
     * exception is logged and nothing else happens.
     */
    class DownloadHandler implements DownloadListener {

    	@Override
    	public void onDownloadStart(String url, String userAgent,
    			String contentDisposition, String mimetype, long contentLength) {
    		Uri uri = Uri.parse(url);
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		try {
    			startActivity(intent);
    		} catch (ActivityNotFoundException e) { // 没有能打开该地址的应用
    			DebugUtil.exception(e);
    		}
    	}
    	
    }

    /**
     * WebView client that ties page events back to the activity's url, title, progress bar and
     * error panel.
     */
    public class PageEventClient extends LoanWebViewClient {
        protected PageEventClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onUrlChanged(url);
            // The progress bar appears only while online; onPageFinished or showLoadError hides it
            // again.
            if (NetworkHelper.isAvailable()) {
                ViewUtil.setViewVisible(BaseFenritraWebBrowserActivity.this.progressBar);
            }
            // Checked at page start so the screen can close before that page finishes loading.
            handleLoginRedirect(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error, whatever its code, replaces the page with the no-network
            // panel.
            ToastUtils.showShortToast("网络异常");
            showLoadError();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DebugUtil.debug("WebView title: " + view.getTitle());
            // Same fallback as onReceivedTitle, applied again once the page has finished and its
            // title is final.
            if (StringUtil.isEmpty(BaseFenritraWebBrowserActivity.this.title) && StringUtil.isNotEmpty(view.getTitle())) {
                titleHelper.setTitle(view.getTitle());
            }
            ViewUtil.setViewGone(progressBar);
            if (StringUtil.isNotEmpty(url)) {
                // Keeps the last finished address so reload() and network restore reopen the page
                // the user is on, not the one first passed in.
                BaseFenritraWebBrowserActivity.this.url = url;
                DebugUtil.debug(url);
            }

            // Runs after the page finishes, when the target input element is present in the DOM.
            autoFillUsername(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first; the screen closes only when there is none
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNoNetWorkRefresh() {
        reload();
    }

    @Override
    public void onNetworkRestore() {
        reload();
    }

    private void showLoadError() {
        ViewUtil.setViewGone(progressBar);
        ViewUtil.setViewGone(webView);
        loadingHelper.show();
        // Registers this activity so the panel's retry and network-restore callbacks reach
        // reload().
        loadingHelper.setNetworkListener(this);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null checks cover the early finish in onCreate, where these objects were never created.
		if (loadingHelper != null) {
			loadingHelper.removeNetworkListener();
		}
		// Clearing has to come before destroy(), since the WebView must not be used after it.
		clearWebCache(webView);
		if (webView != null) {
			webView.destroy();
		}
	}
	
	private void clearWebCache(WebView webView) {
		// Failures while clearing are only logged, so destroy() still runs afterwards.
		try {
			if (webView != null) {
				webView.stopLoading();
				webView.clearCache(true);
				webView.clearFormData();
				webView.clearHistory();
				webView.clearMatches();
				webView.clearSslPreferences();
			}
		} catch (Exception e) {
			DebugUtil.debug("clearWebCache failed");
		}
	}

    @Override
    protected String[] getObserverEventType() {
        // Subscribes to no event types; dataRefresh is left empty to match.
        return new String[0];
    }

    @Override
    protected void dataRefresh(String event, Bundle bundle) {
    }

    /**
     * 如果当前的url为下面值，则自动填充用户名
     *
     * @param view
     * @param url  "https://plogin.m.jd.com/cgi-bin/m/mfindpwd"
     */
    private void autoFillUsername(WebView view, String url) {
        // Matches by substring, so the address followed by a query string or fragment still
        // triggers the fill.
        if (StringUtil.isNotEmpty(url) && url.contains("https://plogin.m.jd.com/cgi-bin/m/mfindpwd")) {
            // 转义后再拼入js字符串，避免用户名中的引号破坏脚本
            String safeUserName = userName == null ? null : userName.replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            String javaScriptCode = String.format("javascript:document.getElementById('username').value='%s';", safeUserName);
            // evaluateJavascript needs API 19 or later; because the check is strictly above
            // KITKAT, API 19 itself also falls back to loading the javascript: URL.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                view.evaluateJavascript(javaScriptCode, null);
            } else {
                view.loadUrl(javaScriptCode);
            }
        }

    }

    /**
     * 如果当前的url为下面值，则退回并关闭页面
     *
     * @param view
     * @param url  "https://plogin.m.jd.com/user/login.action"
     */
    private void handleLoginRedirect(WebView view, String url) {
        // Substring match, as in autoFillUsername.
        if (StringUtil.isNotEmpty(url) && url.contains("https://plogin.m.jd.com/user/login.action")) {
            // Passing the negative current index jumps straight to the first history entry: at
            // index 3 it moves back 3 steps to entry 0.
            if (view.canGoBack()) {
                // goBack是异步的，循环判断canGoBack会卡死，一次退回到第一页
                view.goBackOrForward(-view.copyBackForwardList().getCurrentIndex());
            }
            // The screen closes on this address whether or not there was history to rewind.
            finish();
        }
    }
}
