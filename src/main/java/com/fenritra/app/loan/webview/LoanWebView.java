package com.fenritra.app.loan.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.fenritra.app.loan.helper.HtmlUploadHelper;
import com.fenritra.app.loan.helper.LoanJsHelper;
import com.fenritra.app.loan.helper.URLRouteManager;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.app.loan.util.WebViewUtil;
import com.fenritra.app.loan.webview.js.LoanUserInfoDataInterface;
import com.fenritra.base.util.DebugUtil;
import com.feidee.widget.pullwebview.PullWebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 贷款页面的WebView：持有页面协议客户端FenritraWebViewClientExt，把页面事件转给OnWebClientListener.
 */
public class LoanWebView extends WebView {

    // 拍照/选图结果交给页面前压缩到的尺寸
    private static final int PICTURE_WIDTH = 720;
    private static final int PICTURE_HEIGHT = 1280;

    private static final String NATIVE_BRIDGE_PREFIX = "js2native-";

    public boolean isInBackKeyColdTime;
    /** 当前页面注入过贷款脚本，离开页面前需让脚本上传数据（LoanJsHandler置位） */
    boolean mNeedUploadInfo;
    private OnWebClientListener mOnWebClientListener;
    private final FenritraWebViewClientExt mWebViewClientExt = new FenritraWebViewClientExt() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(NATIVE_BRIDGE_PREFIX)) {
                handleNativeBridge(url);
                return true;
            }
            if (mOnWebClientListener != null && mOnWebClientListener.onShouldOverrideUrlLoading(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url) || routeUrl(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mNeedUploadInfo = false;
            super.onPageStarted(view, url, favicon);
            if (mOnWebClientListener != null) {
                mOnWebClientListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mOnWebClientListener != null) {
                mOnWebClientListener.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mOnWebClientListener != null) {
                mOnWebClientListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        protected void requestCustomizeTitle(String title) {
            if (mOnWebClientListener != null) {
                mOnWebClientListener.onSetTitleRequest(title);
            }
        }

        @Override
        protected void handleAddEbank(WebView view) {
            if (mOnWebClientListener != null) {
                mOnWebClientListener.handleAddEbank(view);
            } else {
                super.handleAddEbank(view);
            }
        }

        @Override
        protected void handleAddMail(WebView view) {
            if (mOnWebClientListener != null) {
                mOnWebClientListener.handleAddMail(view);
            } else {
                super.handleAddMail(view);
            }
        }
    };

    public LoanWebView(Context context) {
        this(context, null);
    }

    public LoanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebViewUtil.initFenritraDefaultWebSettings(getSettings());
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(mWebViewClientExt);
        addJavascriptInterface(new LoanUserInfoDataInterface(), LoanUserInfoDataInterface.LOAN_USER_INFO_OBJ);
    }

    /**
     * NativeBridge（LoanJsHelper）发来的 js2native-call:name:callbackId:args（args 为 URI 编码的 JSON）：
     * sendHtml 把页面交给 HtmlUploadHelper 缓存，其它名字和回调忽略.
     */
    private void handleNativeBridge(String url) {
        String[] parts = url.split(":", 4);
        if (parts.length == 4 && "js2native-call".equals(parts[0]) && "sendHtml".equals(parts[1])) {
            try {
                Object html = new JSONTokener(Uri.decode(parts[3])).nextValue();
                HtmlUploadHelper.cacheHtml(LoanPreferencesUtil.getProductId(), getUrl(), "", String.valueOf(html));
            } catch (JSONException e) {
                DebugUtil.exception(e);
            }
        }
    }

    /**
     * 页面和协议都没处理的链接：openNewWindow协议的链接在新的贷款浏览页打开，其它返回false在本页加载.
     */
    boolean routeUrl(String url) {
        if (URLRouteManager.isOpenNewWindowUrl(url)) {
            String newUrl = URLRouteManager.getNewUrlWhileUseOpenNewWindow(url);
            // 没有url参数时与url为空相同，由贷款浏览页提示并关闭
            LoanWebBrowserActivity.navigateTo(getContext(), newUrl == null ? "" : newUrl);
            return true;
        }
        return false;
    }

    public FenritraWebViewClientExt getFenritraWebViewClientExt() {
        return mWebViewClientExt;
    }

    public PullWebViewClient getPullWebViewClient() {
        return mWebViewClientExt;
    }

    public void setOnWebClientListener(OnWebClientListener listener) {
        mOnWebClientListener = listener;
    }

    /** 来源只由贷款浏览页自己使用，本View不保存 */
    public void setRequestFrom(int requestFrom) {
    }

    /** 是否贷款首页只由贷款浏览页自己使用，本View不保存 */
    public void setIsFromLoanIndexPage(boolean isFromLoanIndexPage) {
    }

    public void setIsInBackKeyColdTime(boolean isInBackKeyColdTime) {
        this.isInBackKeyColdTime = isInBackKeyColdTime;
    }

    public void setPullDownReflashable(boolean reflashable) {
        mWebViewClientExt.setCanReflashable(reflashable);
    }

    /**
     * 登录、导入引导等返回后，重新发起最近一次的贷款预检请求.
     */
    public void requestNavLoan() {
        mWebViewClientExt.getClientServer().requestNavLoanAgain(this);
    }

    public void onActivityResultCamera() {
        mWebViewClientExt.onActivityResultCamera(this, PICTURE_WIDTH, PICTURE_HEIGHT);
    }

    public void onActivityResultPickPicture(Activity activity, int resultCode, Intent data) {
        mWebViewClientExt.onActivityResultPickPicture(activity, resultCode, data, this, PICTURE_WIDTH, PICTURE_HEIGHT);
    }

    public boolean isWebViewNeedUploadInfo() {
        return mNeedUploadInfo;
    }

    /**
     * 离开页面（type 1:返回 2:关闭）时让注入的贷款脚本带上页面地址执行一次，上传已采集的数据.
     */
    public void onWebPageFinish(String url, String type) {
        loadUrl(LoanJsHelper.buildExecuteJs(JSONObject.quote(url) + "," + JSONObject.quote(type),
                LoanPreferencesUtil.getProductId()));
    }

    public interface OnWebClientListener {
        boolean onShouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void handleAddEbank(WebView view);

        void handleAddMail(WebView view);

        void onCloseActivity(Activity activity);

        void onSetTitleRequest(String title);
    }
}
