/*
 * Hosts loan and card-application web pages in a pull-to-refresh LoanWebView and connects them to
 * native screens, analytics, payment and media pickers. The static getNavigateIntent overloads all
 * funnel into one builder that packs the URL and options as extras, except that any URL containing
 * the loan home address yields a LoanMainActivity intent instead. onCreate reads those extras back
 * in getIntentData, then builds the views, registers the script bridges and loads the URL. Page
 * callbacks drive the title bar, counters and injected script. Back and close presses pass through
 * delayed runnables and a history-skipping rule, while onActivityResult and dataRefresh push
 * native results into the page as javascript: URLs.
 */
package com.fenritra.app.loan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.fenritra.app.loan.R;
import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.enums.CardPNav;
import com.fenritra.app.loan.helper.ApplyCardAndLoanHelper;
import com.fenritra.app.loan.helper.ApplyCardHelper;
import com.fenritra.app.loan.helper.ForumHelper;
import com.fenritra.app.loan.helper.LoanUrlHelper;
import com.fenritra.app.loan.helper.NavTitleBarHelper;
import com.fenritra.app.loan.helper.NoNetworkViewHelper;
import com.fenritra.app.loan.helper.URLRouteManager;
import com.fenritra.app.loan.logevent.LogEvents;
import com.fenritra.app.loan.model.AlipayResult;
import com.fenritra.app.loan.service.ApplyLoanReportService;
import com.fenritra.app.loan.util.ActivityUtils;
import com.fenritra.app.loan.util.DialogUtil;
import com.fenritra.app.loan.util.DrawableUtil;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.app.loan.webview.LoanBehavior;
import com.fenritra.app.loan.webview.LoanGeneralFenritraWebClientServer;
import com.fenritra.app.loan.webview.LoanJsHandler;
import com.fenritra.app.loan.webview.LoanWebView;
import com.fenritra.app.loan.webview.MyMoneySmsVersionJSInterface;
import com.fenritra.base.analytis.ActionLogEvent;
import com.fenritra.base.config.URLConfig;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.helper.BackOppoBrowserHelper;
import com.fenritra.base.helper.NetworkHelper;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.util.PermissionUtils;
import com.fenritra.base.widget.dialog.AlertDialog;
import com.fenritra.base.widget.util.ToastUtils;
import com.fenritra.base.widget.util.ViewUtil;
import com.fenritra.base.widget.webview.BaseWebChromeClient;
import com.fenritra.common.util.FileUtils;
import com.fenritra.common.util.StringUtil;
import com.fenritra.common.util.UrlUtil;
import com.feidee.widget.applyloanwidget.FenritraWebClientServer;
import com.feidee.widget.pullwebview.BasePullWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款-webview web加载器.
 */
public class LoanWebBrowserActivity extends BasePageStayActivity implements View.OnClickListener,
        NoNetworkViewHelper.NetworkListener, LoanWebView.OnWebClientListener,
        FenritraWebClientServer.OnCameraOpenIntentSendListener {

    private static final String TAG = "LoanWebBrowserActivity";

    /**
     * Intent extra keys written by the nine-argument getNavigateIntent and read back in
     * getIntentData; a key renamed on one side only makes the reader fall back to its default
     * value.
     */
    private static final String EXTRA_KEY_ISCANPULLREFLASH = "canPullReflash";
    public static final String EXTRA_KEY_JSONDATA = "JsonData";
    private static final String EXTRA_KEY_REQUEST_FROM = "request_from";
    private static final String EXTRA_KEY_TITLE = "title";
    private static final String EXTRA_KEY_ISCANGOBACK = "canGoBack";
    private static final String EXTRA_KEY_URL = "url";
    private static final String EXTRA_KEY_FROM = "from";
    private static final String EXTRA_KEY_INNER_MEDIA = "innerMedia";
    private static final String EXTRA_KEY_REQUEST_ISAPPLYLOAN_INDEX = "isApplyLoanIndexPage";
    /**
     * Request codes matched in onActivityResult. Most are acted on only with RESULT_OK, but
     * REQUEST_CODE_TAOBAO_LOGIN also reports failure to the page and REQUEST_CODE_REFRESH_BILL
     * builds an error page for results other than OK and cancelled.
     */
    public static final int REQUEST_CODE_LOGIN = 2;
    public static final int REQUEST_CODE_IMPORTGUIDE = 3;
    public static final int REQUEST_CODE_TAOBAO_LOGIN = 4;
    public static final int REQUEST_CODE_PHONE_BINDING = 5;
    public static final int REQUEST_CODE_REFRESH_BILL = 11; // 刷新账单
    public static final int REQUEST_CODE_PLUGIN_LOAN = 13; // 自动发起「极速贷款」贷款流程
    /**
     * FILECHOOSER_RESULTCODE serves the single-Uri openFileChooser path of older WebViews, while
     * INPUT_FILE_REQUEST_CODE serves the Uri-array onShowFileChooser path; onActivityResult tells
     * the two callbacks apart by these codes.
     */
    public static final int FILECHOOSER_RESULTCODE = 9;
    public static final int INPUT_FILE_REQUEST_CODE = 1;

    /**
     * Source codes carried in EXTRA_KEY_REQUEST_FROM; they pick the login check in getIntentData,
     * the fixed channel value in obtainInnerMedia and the special back and close routing for the
     * two tiro guide sources.
     */
    public static final int REQUEST_FROM_MAIN = 1;// 从主页过来
    public static final int REQUEST_FROM_FROUM = 2;// 从论坛过来
    public static final int REQUEST_FROM_FIRST_GUIDE_APPLY_CARD = 3;// 第一次引导到申请卡牛卡
    public static final int REQUEST_FROM_SERVER_NOTIFICATION = 6;// 从服务器push展示页
    public static final int REQUEST_FROM_LOCAL_NOTIFICATION = 7;// 本地推送去之前申请的页面
    public static final int REQUEST_FROM_TIRO_GUIDE_LOAN_PAGE = 8;// Feed流引导到新手贷款，第一个页面
    public static final int REQUEST_FROM_TIRO_GUIDE_APPLY_CARD_PAGE = 10;// Feed流引导到新手申卡，第一个页面

    /**
     * Passed to buildIntentByBusinessType to choose a default home URL when the caller gives no
     * URL.
     */
    public static final String BUSINESS_TYPE_APPLYCARD = "bussiness.applyCard"; // 申请信用卡
    public static final String BUSINESS_TYPE_APPLYLOAN = "bussiness.applyLoan"; // 申请贷款

    /**
     * Any navigation URL containing DEFAULT_APPLY_LOAN_URL is sent to LoanMainActivity instead of
     * this screen, and URLs containing it also mark the loan index page.
     */
    private static final String DEFAULT_APPLY_CARD_URL = ConfigSetting.APPLY_CREDITCARD_URL; // 申请信用卡首页
    private static final String DEFAULT_APPLY_LOAN_URL = ConfigSetting.APPLY_LOAN_URL; // 申请贷款首页

    protected ProgressBar mDataLoadingBar;
    protected NoNetworkViewHelper mNoNetworkHelper;
    private BasePullWebView mBasePullWebView;
    private LoanWebView mApplyCardWebView;
    private String jsonData;
    private String mUrl;
    private int mRequestFrom;
    /**
     * Progress overview URL with the push token appended, built once in getIntentData;
     * onPageFinished reloads it after a specific progress page, and doBackPressed compares the
     * current URL with it.
     */
    private String mProgressUrl;
    /**
     * Becomes true on the first finish of a specific progress page, so that the next finish of
     * such a page loads mProgressUrl instead.
     */
    private boolean mSpecificProgressLoaded = false;
    private NavTitleBarHelper mNavTitleBarHelper;
    private LoanBehavior mLoanBehavior = LoanBehavior.getInstance();
    /**
     * Back mode from the intent, -1 by default; 0 makes doBackPressed go straight to the system
     * back, and setCanGoBack can change it at run time.
     */
    private int mIsCanGoBackState;
    /**
     * Channel parameter reported on page entry; filled from the intent, then by obtainInnerMedia,
     * and overwritten whenever a finished page URL carries a non-empty inner_media value.
     */
    private String mInnerMedia = "";
    /**
     * Client server of the web view; its mOpenRequestStatus is written by onPause and onStop and
     * read by the delayed check in onCamerOpen.
     */
    private FenritraWebClientServer mFenritraWebClientServer;
    /**
     * 当前页面是否贷款首页.
     */
    private boolean mIsApplyLoanIndexPage = true;
    /**
     * Compared without case in initWidget to decide whether the BackOppoBrowserHelper view is
     * shown.
     */
    private String mFrom;// 从哪里过来

    /**
     * Built in initWidget and posted 500 ms after onWebPageFinish is sent, so closing or going
     * back happens only after that delay when the web view reports it needs to upload info.
     */
    private Runnable mCloseActivityRunable;
    private Runnable mBackPressRunable;
    /**
     * mHandler carries the close and back runnables; mCameraCheckHandler carries only the
     * one-second camera check from onCamerOpen.
     */
    private Handler mHandler = new Handler();
    private Handler mCameraCheckHandler = new Handler();

    /**
     * Web页面是否是申卡首页.
     */
    private boolean mIsAtMainPage;

    public LoanWebView getApplyCardWebView() {
        return mApplyCardWebView;
    }

    /**
     * Whether pull-down refresh is enabled; true unless the intent extra says otherwise, applied
     * in findWidget.
     */
    private boolean isCanPullReflash = true;

    /**
     * Pending file-chooser callbacks for the two WebView APIs. Each is answered once in
     * onActivityResult and then cleared, and doShowImageFileChooser answers an older array
     * callback with null before storing a new one.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Output file Uri of the last camera intent; onActivityResult falls back to it when the
     * returned Intent carries no data, as happens when the camera writes to EXTRA_OUTPUT.
     */
    public Uri mDataUri;

    /**
     * Delegates with isApplyLoanIndexPage false. Each overload repeats the loan home check, so the
     * LoanMainActivity redirect happens before any delegation.
     */
    public static Intent getNavigateIntent(Context context, String data) {
        if (data.contains(DEFAULT_APPLY_LOAN_URL)) {
            return LoanMainActivity.buildIntent(context);
        }
        return getNavigateIntent(context, data, false);
    }

    /**
     * Delegates with source 0 and an empty JSON string.
     */
    public static Intent getNavigateIntent(Context context, String data, boolean isApplyLoanIndexPage) {
        if (data.contains(DEFAULT_APPLY_LOAN_URL)) {
            return LoanMainActivity.buildIntent(context);
        }
        return getNavigateIntent(context, data, 0, isApplyLoanIndexPage, "");
    }

    /**
     * Same as the three-argument form but forwards the JSON that findWidget later hands to the
     * client server.
     */
    public static Intent getNavigateIntent(Context context, String data, boolean isApplyLoanIndexPage, String json) {
        if (data.contains(DEFAULT_APPLY_LOAN_URL)) {
            return LoanMainActivity.buildIntent(context);
        }
        return getNavigateIntent(context, data, 0, isApplyLoanIndexPage, json);
    }

    /**
     * @param url     跳转到网页的url
     */
    public static Intent getNavigateIntent(Context context, String url, int from,
                                           boolean isApplyLoanIndexPage, String json) {
        // Fills the remaining options with defaults: back mode -1, pull refresh on, and empty
        // innerMedia and from values.
        if (url.contains(DEFAULT_APPLY_LOAN_URL)) {
            return LoanMainActivity.buildIntent(context);
        }
        return getNavigateIntent(context, url, from, isApplyLoanIndexPage, -1, true, "", json, "");
    }

    /**
     * Builder every overload ends in. For example a card page URL gets all eight extras, while a
     * URL containing the loan home address returns the LoanMainActivity intent and the other
     * arguments are dropped.
     */
    public static Intent getNavigateIntent(Context context, String url, int from,
                                           boolean isApplyLoanIndexPage, int isCanGoBack,
                                           boolean isCanPullDownReflash, String innerMedia, String json, String fromE) {
        Intent intent;
        if (url.contains(DEFAULT_APPLY_LOAN_URL)) {
            intent = LoanMainActivity.buildIntent(context);
        } else {
            intent = new Intent(context, LoanWebBrowserActivity.class);
            intent.putExtra(EXTRA_KEY_URL, url);
            intent.putExtra(EXTRA_KEY_REQUEST_FROM, from);
            intent.putExtra(EXTRA_KEY_ISCANGOBACK, isCanGoBack);
            intent.putExtra(EXTRA_KEY_REQUEST_ISAPPLYLOAN_INDEX, isApplyLoanIndexPage);
            intent.putExtra(EXTRA_KEY_ISCANPULLREFLASH, isCanPullDownReflash);
            intent.putExtra(EXTRA_KEY_INNER_MEDIA, innerMedia);
            intent.putExtra(EXTRA_KEY_JSONDATA, json);
            intent.putExtra(EXTRA_KEY_FROM, fromE);
        }
        return intent;

    }

    /**
     * The navigateTo overloads only start the intent from the matching getNavigateIntent; the last
     * two always pass empty innerMedia, JSON and from values.
     */
    public static void navigateTo(Context context, String url, int from,
                                  boolean isApplyLoanIndexPage) {
        context.startActivity(getNavigateIntent(context, url, from, isApplyLoanIndexPage, ""));
    }

    public static void navigateTo(Context context, String url) {
        context.startActivity(getNavigateIntent(context, url, false));
    }

    public static void navigateTo(Context context, String url, String json) {
        context.startActivity(getNavigateIntent(context, url, false, json));
    }

    /**
     * Unlike the overload below, this form always sends source 0.
     */
    public static void navigateTo(Context context, String url,
                                  boolean isApplyLoanIndexPage, int isCanGoBack, boolean isCanPullDownReflash) {
        context.startActivity(LoanWebBrowserActivity.getNavigateIntent(context, url, 0,
                isApplyLoanIndexPage, isCanGoBack, isCanPullDownReflash, "", "", ""));
    }

    public static void navigateTo(Context context, String url, int from,
                                  boolean isApplyLoanIndexPage, int isCanGoBack, boolean isCanPullDownReflash) {
        context.startActivity(LoanWebBrowserActivity.getNavigateIntent(context, url, from,
                isApplyLoanIndexPage, isCanGoBack, isCanPullDownReflash, "", "", ""));
    }

    /**
     * 根据业务类型进入申卡或贷款首页.
     *
     * @param context
     * @param businessType 业务类型 bussiness.applyLoan|bussiness.applyCard
     * @param url          页面地址，为空时按业务类型取首页
     * @param innerMedia   外链渠道参数
     */
    public static void navigateToByBusinessType(Context context, String businessType,
                                                String url, String innerMedia) {
        context.startActivity(buildIntentByBusinessType(context, businessType, url, innerMedia));
    }

    /**
     * Builds the launch intent for a business type. An empty url is replaced by the home URL of
     * that type; for another type the url is left as given. The loan index flag is then taken from
     * whether the url contains the loan home address.
     */
    public static Intent buildIntentByBusinessType(Context context, String businessType,
                                                   String url, String innerMedia) {
        if (StringUtil.isEmpty(url)) {
            if (BUSINESS_TYPE_APPLYCARD.equals(businessType)) {
                url = DEFAULT_APPLY_CARD_URL;
            } else if (BUSINESS_TYPE_APPLYLOAN.equals(businessType)) {
                url = DEFAULT_APPLY_LOAN_URL;
            }
        }
        boolean isLoanIndexPage = StringUtil.contains(url, DEFAULT_APPLY_LOAN_URL);
        return getNavigateIntent(context, url, 0, isLoanIndexPage, -1,
                true, innerMedia, "", "");
    }

    /**
     * 跳到卡牛办卡的进度页面.
     */
    public static Intent getNavigateToApplyCardProgress(Context context) {
        // Same token form as mProgressUrl in getIntentData, so doBackPressed's equality check
        // matches pages opened through this intent.
        return getNavigateIntent(context, ConfigSetting.BANK_PROGRESS_URL + "?token="
                + PluginCommunicator.getPluginPushClientInstance().getToken(), false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate when the activity is rebuilt by the system; the flag and the camera
     * setting below change how page back-navigation and camera opening behave after such a
     * rebuild.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        //意外销毁恢复时 页面回退以及相机打开 需要特殊处理
        hasRestore = true;
        mApplyCardWebView.getFenritraWebViewClientExt().getClientServer().setNeedUseCarniuCamera(true);
    }

    /**
     * Set only in onRestoreInstanceState and read at the end of getIntentData.
     */
    public boolean hasRestore = false;

    /**
     * Every return to the foreground clears the static last URL and resets the client server's
     * back state to -1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LoanGeneralFenritraWebClientServer.sLastUrl = "";
        mFenritraWebClientServer.setCanGoBackState(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getIntentData, because findWidget there looks up views in
        // it.
        setContentView(R.layout._loan_common_pull_refresh_webview_activity_layout);
        getIntentData();
    }

    /**
     * 获取必须的参数.
     */
    @SuppressWarnings("ConstantConditions")
    private void getIntentData() {
        // Reads every extra written by getNavigateIntent, falling back to each default when an
        // extra is absent.
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXTRA_KEY_URL);
        jsonData = intent.getStringExtra(EXTRA_KEY_JSONDATA);
        mRequestFrom = intent.getIntExtra(EXTRA_KEY_REQUEST_FROM, 0);
        isCanPullReflash = intent.getBooleanExtra(EXTRA_KEY_ISCANPULLREFLASH, true);
        mIsCanGoBackState = intent.getIntExtra(EXTRA_KEY_ISCANGOBACK, -1);
        mIsApplyLoanIndexPage = intent.getBooleanExtra(EXTRA_KEY_REQUEST_ISAPPLYLOAN_INDEX, true);
        // The token is fetched once here; the progress URL is not rebuilt if the token changes
        // while the screen is open.
        mProgressUrl = ConfigSetting.BANK_PROGRESS_URL + "?token="
                + PluginCommunicator.getPluginPushClientInstance().getToken();
        mInnerMedia = intent.getStringExtra(EXTRA_KEY_INNER_MEDIA);
        mFrom = intent.getStringExtra(EXTRA_KEY_FROM);

        // With no URL the screen finishes before any widget exists; onDestroy's null checks allow
        // for this path.
        if (StringUtil.isEmpty(mUrl)) {
            ToastUtils.showLongToast("无法打开网址，请重试");
            finish();
        } else {
            // A URL containing the loan home address forces the index flag to true, whatever the
            // extra said.
            if (StringUtil.contains(mUrl, DEFAULT_APPLY_LOAN_URL)) {
                mIsApplyLoanIndexPage = true;
            }
            // Order matters: findWidget creates the web view, initWidget registers the bridges and
            // loads the URL, and setListener binds the title bar buttons that were created before
            // it.
            findWidget();
            initWidget();
            setListener();
            // 如果是从通知栏过来，统计并且判断登录
            if (mRequestFrom == REQUEST_FROM_SERVER_NOTIFICATION) {
                // Both notification sources are counted and then checked for a logged-in user;
                // other sources skip the login check.
                LogEvents.countCardApplyProgressPushNotificationClicked();
                directLoginIfNeed();
            } else if (mRequestFrom == REQUEST_FROM_LOCAL_NOTIFICATION) {
                LogEvents.countResumeApplyLocalNotificationClicked();
                directLoginIfNeed();
            }
            // 数据统计
            paramExtract();
            // Runs after paramExtract, so the innerMedia filled in from the intent is the value
            // recorded on page entry.
            dataCollect();
            // Also applies the camera setting when the restore flag is already set at this point.
            if (hasRestore)
                mApplyCardWebView.getFenritraWebViewClientExt().getClientServer().setNeedUseCarniuCamera(true);
        }
    }

    /**
     * Lets other code change the back mode; passing 0 makes the back button perform the system
     * back without walking web history.
     */
    public void setCanGoBack(int canGoBack) {
        this.mIsCanGoBackState = canGoBack;
    }

    private void dataCollect() {
        // 页面进入数据
        uploadPageEnterDataCollect();
        // Feidee上报数据收集
        countFeideeDataCollect();
    }

    /**
     * The card URL is checked first, so a URL containing both home addresses counts only as a card
     * home view.
     */
    private void countFeideeDataCollect() {
        // 统计进入页面信息
        if (StringUtil.contains(mUrl, DEFAULT_APPLY_CARD_URL)) {
            ActionLogEvent.countViewEvent("CAHome");
        } else if (StringUtil.contains(mUrl, DEFAULT_APPLY_LOAN_URL)) {
            ActionLogEvent.countViewEvent("LoanHome");
        }
    }

    private void uploadPageEnterDataCollect() {
        if (StringUtil.contains(mUrl, DEFAULT_APPLY_CARD_URL)) {
            ActionLogEvent.buildActionEvent("enterApplycardPage")
                    .setInnerMedia(mInnerMedia)
                    .recordEvent();
        } else if (mIsApplyLoanIndexPage) {
            // The loan event depends on the index flag, not on the URL, so any page opened with
            // that flag set reports a loan page entry.
            ActionLogEvent.buildActionEvent("enterApplyloanPage")
                    .setInnerMedia(mInnerMedia)
                    .recordEvent();
        }
    }

    /**
     * 从Intent中获取参数.
     */
    private void paramExtract() {
        // Only an empty extra triggers the fuller lookup; obtainInnerMedia(false) also reads the
        // intent's data Uri and applies the fixed values for the main and forum sources.
        if (StringUtil.isEmpty(mInnerMedia)) {
            DebugUtil.debug("origin innerMedia is empty.");
            // 解析Intent中的innerMedia
            mInnerMedia = obtainInnerMedia(false);
        }
        // p_nav is parsed only for the debug or feature-version toast below and is not stored.
        String pNav = UrlUtil.getUrlParamValue(Uri.parse(mUrl), "p_nav"); // 解析p_nav渠道参数

        ToastUtils.showDebugOrFeatureVersionToast(" innerMedia: " + mInnerMedia
                + ", pNav: " + pNav);
    }

    /**
     * 实例化组件.
     */
    private void findWidget() {
        // Builds the title bar helper, loading bar, no-network view and pull container, and wires
        // the web view's clients before anything is loaded.
        mNavTitleBarHelper = new NavTitleBarHelper(this);
        mDataLoadingBar = findViewById(com.fenritra.app.loan.R.id.data_loading_pb);
        mNoNetworkHelper = new NoNetworkViewHelper(mActivity, findView(com.fenritra.app.loan.R.id.data_loading_fail_ly));
        mBasePullWebView = findViewById(com.fenritra.app.loan.R.id.pull_webview);
        // The container and head margin are set before the web view is taken from the pull view
        // and before init is called with its pull client.
        mBasePullWebView.setContainerView(View.inflate(this, com.fenritra.app.loan.R.layout._loan_applycard_webview_container, null));
        mBasePullWebView.setHeadMarginTop(getResources().getDimension(com.fenritra.app.loan.R.dimen.nav_bar_height));

        // The pull_webview layout must host a LoanWebView, or this cast fails.
        mApplyCardWebView = (LoanWebView) mBasePullWebView.getmWebView();
        mFenritraWebClientServer = mApplyCardWebView.getFenritraWebViewClientExt().getClientServer();

        mApplyCardWebView.setRequestFrom(mRequestFrom);
        mFenritraWebClientServer.setOnOpenCameraListener(this);
        setPageWebview(mApplyCardWebView);
        mApplyCardWebView.setOnWebClientListener(this);
        // Lollipop and later get the subclass that implements onShowFileChooser; older versions
        // rely on the openFileChooser overloads of the base client.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mApplyCardWebView.setWebChromeClient(new WebChromeClientUpperLollipop());
        } else {
            mApplyCardWebView.setWebChromeClient(new WebChromeClientBelowLollipop());
        }
        // Passes the index flag, already forced true for loan home URLs in getIntentData.
        mApplyCardWebView.setIsFromLoanIndexPage(mIsApplyLoanIndexPage);
        mBasePullWebView.init(mApplyCardWebView.getPullWebViewClient());
        mApplyCardWebView.setPullDownReflashable(isCanPullReflash);

        // Hands the JSON extra to the client server; it is null when the intent carried no JSON
        // extra.
        mApplyCardWebView.getFenritraWebViewClientExt().getClientServer().setServerData(jsonData);
    }

    /**
     * 初始化监听.
     */
    private void setListener() {
        mNavTitleBarHelper.setBackBtnOnClickListener(this);
        mNavTitleBarHelper.setRightBtnOnClickListener(this);
        mNavTitleBarHelper.setCloseBtnOnClickListener(this);
    }

    /**
     * 初始化widget内容
     */
    private void initWidget() {
        // The share icon is tinted with three colors, and the right button starts invisible until
        // onPageFinished finds the card main page.
        Drawable drawable = getResources().getDrawable(com.fenritra.app.loan.R.drawable._loan_icon_action_bar_share);
        int normalColor = Color.parseColor("#ffe8383f");
        drawable = DrawableUtil.genColorDrawables(mActivity, drawable, Color.WHITE, normalColor, Color.WHITE);
        mNavTitleBarHelper.setRightImageBtnDrawable(drawable);
        mNavTitleBarHelper.setRightBtnVisibility(View.INVISIBLE);
        setTranslucentStatus(false);
        mNavTitleBarHelper.removeTranslucentPadding();
        mBasePullWebView.setReflashingDrawableId(R.drawable._loan_fenritra_anim_list);
        mBasePullWebView.setIsLineaLayout(true);
        mBasePullWebView.setPullingDrawableId(R.drawable._loan_fenritra_pulldown_anim_list);
        // Registers three script bridges under the names "_fenritra", "hzins" and "android"; on
        // API 17 and later only methods marked with @JavascriptInterface are callable from page
        // script.
        mApplyCardWebView.addJavascriptInterface(new MyMoneySmsVersionJSInterface(), "_fenritra");
        mApplyCardWebView.addJavascriptInterface(new HzinsJsInterface(), "hzins");
        mApplyCardWebView.addJavascriptInterface(this, "android");
        mApplyCardWebView.setVisibility(View.VISIBLE);
        // The bridges are registered before the first load so that the first page can already
        // reach them.
        mApplyCardWebView.loadUrl(mUrl);
        DebugUtil.debug(TAG, "Load url: " + mUrl);
        // The close and back runnables are created here, so they are non-null whenever a click or
        // back press can happen.
        mCloseActivityRunable = new Runnable() {

            @Override
            public void run() {
                onCloseActivity(mActivity);
            }
        };
        mBackPressRunable = new Runnable() {

            @Override
            public void run() {
                doBackPressed();
            }
        };
        if ("oppoBrowser".equalsIgnoreCase(mFrom)) {
            BackOppoBrowserHelper backOppoBrowserHelper = new BackOppoBrowserHelper(this);
            backOppoBrowserHelper.setViewVisible();
        }
    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url) {
        // Returns true only for forum and member-point URLs, which are opened in native screens;
        // every other URL returns false so the web view loads it itself.
        boolean isHandle = false;

        // 校正新窗口打开的Url
        url = URLRouteManager.getNewUrlWhileUseOpenNewWindow(url);

        // The URL has already been rewritten by URLRouteManager, so the forum and member-point
        // checks see the corrected address.
        if (ForumHelper.isForumUrl(url)) {
            url = ForumHelper.getTestForumUrlIfNeed(url);
            PluginCommunicator.getPluginNavInstance().navigateToForum(mContext, url);
            DebugUtil.debug(TAG, url);
            isHandle = true;
        } else if (PluginCommunicator.getPluginMemberPointInstance().isMemberPointUrl(url)) {
            PluginCommunicator.getPluginNavInstance().navigateToMemberPoint(mContext);
            isHandle = true;
        }

        return isHandle;
    }

    /**
     * 显示反馈.
     */
    private void showCallBackView() {
        // Shows the right button as a text button that opens the feedback URL in a new instance of
        // this screen, and hides the image button next to it.
        mNavTitleBarHelper.setRightBtnVisibility(View.VISIBLE);
        mNavTitleBarHelper.setRightBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoanWebBrowserActivity.navigateTo(LoanWebBrowserActivity.this, ConfigSetting.FEEDBACK_URL);
            }
        });
        mNavTitleBarHelper.setRightBtnText("反馈");
        mNavTitleBarHelper.getNavRightImageBtn().setVisibility(View.GONE);
    }

    /**
     * 隐藏反馈.
     */
    private void hideCallBackView() {
        // Hides the button only when it carries the feedback label set by showCallBackView, so a
        // share or refresh button is left alone; clearing the listener also drops the one set in
        // setListener.
        if ("反馈".equals(mNavTitleBarHelper.getNavRightBtn().getText())) {
            mNavTitleBarHelper.setRightBtnVisibility(View.GONE);
            mNavTitleBarHelper.setRightBtnOnClickListener(null);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The loading bar is hidden even when the page failed, before any other checks run.
        ViewUtil.setViewGone(mDataLoadingBar);

        // The error page placeholder URL is skipped, so mUrl keeps the last real page, which
        // onNetworkRestore reloads.
        if (StringUtil.isNotEmpty(url)
                && !"data:text/html,chromewebdata".equalsIgnoreCase(url)) {
            mUrl = url;
            DebugUtil.debug(TAG, "" + url);
            // 如果WebView加载的url有参数页面上报的innerMedia参数，需要覆盖
            String innerMedia = obtainInnerMedia(true);
            // obtainInnerMedia(true) reads only the current URL, so only a non-empty inner_media
            // value replaces the stored channel.
            if (StringUtil.isNotEmpty(innerMedia)) {
                mInnerMedia = innerMedia;
            }
        }
        // view.getTitle() is filtered by onSetTitleRequest, which ignores empty titles and titles
        // that are network URLs.
        onSetTitleRequest(view.getTitle());
        // 进度页面加载完成统计
        if (url.contains(ConfigSetting.BANK_PROGRESS_URL)) {
            // Counted every time a page whose URL contains the progress address finishes,
            // including reloads.
            LogEvents.countQueryCardApplyProgressLoaded();
        }
        // 申卡首页显示右侧按钮
        if (ApplyCardHelper.isApplyCardMainPage(url)) {
            // Only on the card main page does the right button become visible and act as share in
            // onClick; on other pages it stays hidden after onPageStarted.
            mIsAtMainPage = true;
            mNavTitleBarHelper.setRightBtnVisibility(View.VISIBLE);
        } else {
            mIsAtMainPage = false;
        }
        // 具体进度页面再次加载完成时，回到进度总页面
        if (url.matches(ConfigSetting.BANK_PROGRESS_URL + "\\?token.+&bankType=.+&id=.+")) {
            // For URLs matching the progress address with token, bankType and id parameters: the
            // first finish sets the flag and every later match loads mProgressUrl instead.
            if (mSpecificProgressLoaded) {
                mApplyCardWebView.loadUrl(mProgressUrl);
            } else {
                mSpecificProgressLoaded = true;
            }
        }

        // 如果没有设置title时，或则title="正在加载",就设置为空
        if (StringUtil.isEquals(mNavTitleBarHelper.getTitleTv().getText().toString(), "正在加载...")) {
            // The loading placeholder set in onPageStarted stays when the page gives no usable
            // title, so it is cleared here.
            mNavTitleBarHelper.setTitle("");
        }
        // 统计网页加载成功
        reportLoanLoadSuccess(url);
        // Called on every page finish; startLoanProcess itself decides after a delay whether the
        // auto-start call is due.
        startLoanProcess();
        // 按需向贷款页面注入js
        LoanJsHandler.handleLoadJs(view, mUrl, isHasRefreshed, PluginCommunicator.getPluginUserCenterInstance().isLogin(), callBack);
    }

    /**
     * Passed to LoanJsHandler.handleLoadJs on each page finish; once it fires, isHasRefreshed
     * stays true for the rest of this screen's life.
     */
    LoanJsHandler.RefreshCallBack callBack = new LoanJsHandler.RefreshCallBack() {
        @Override
        public void setHasRefreshed() {
            isHasRefreshed = true;
        }
    };


    boolean isHasRefreshed = false;

    /**
     * 直接发起「极速贷款」贷款流程.
     */
    private void startLoanProcess() {
        // The 500 ms delay lets the page's own script run first; mUrl is read when the runnable
        // runs, not when it is posted.
        mWebView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugUtil.debug("autoStartLoan", "productId = " + LoanPreferencesUtil.getProductId()
                        + " ,needStart = " + LoanPreferencesUtil.getNeedStartLoanProcess() + ",mUrl = "
                        + mUrl);
                if (StringUtil.isNotEmpty(mUrl) && mUrl.contains("/loan/loanDetail/index.html")
                        && LoanPreferencesUtil.getNeedStartLoanProcess()) {
                    // The flag is cleared before the call, so the auto-start fires once. For
                    // example autoStartLoanProcess sets it and loads the product page; when that
                    // page finishes with the loan detail path in mUrl, window.LoanBus is called
                    // with the stored product id.
                    LoanPreferencesUtil.setNeedStartLoanProcess(false);
                    mApplyCardWebView.loadUrl("javascript:window.LoanBus('"
                            + LoanPreferencesUtil.getProductId() + "');");
                }
            }
        }, 500);
    }

    /**
     * 贷款页面加载成功统计.
     */
    private void reportLoanLoadSuccess(final String url) {
        // Only a LOAN_CLICK mode is moved to LOAD_SUCCESS and reported, so later page finishes
        // report nothing, and recordLoanBreak no longer counts a break after a successful load.
        LoanBehavior loanBehavior = LoanBehavior.getInstance();
        if (loanBehavior.getLoanActionMode() == LoanBehavior.LoanActionMode.LOAN_CLICK) {
            loanBehavior.setUrl(url);
            loanBehavior.setLoanActionMode(LoanBehavior.LoanActionMode.LOAD_SUCCESS);
            ApplyLoanReportService.getInstance().reportLoanStat();
        }
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The loading bar appears only when the network is available; onPageFinished hides it
        // again.
        if (NetworkHelper.isAvailable()) {
            ViewUtil.setViewVisible(mDataLoadingBar);
        }

        // Hidden on each new page; onPageFinished shows it again only on the card main page.
        mNavTitleBarHelper.setRightBtnVisibility(View.INVISIBLE);
        mNavTitleBarHelper.setTitle("正在加载...");

        // An isNeedFeedback value of "1" shows the feedback button; any other value, or no such
        // parameter, hides it.
        if (StringUtil.contains(url, "isNeedFeedback")) {
            String isNeedFeedback = Uri.parse(url).getQueryParameter("isNeedFeedback");
            if ("1".equals(isNeedFeedback)) {
                showCallBackView();
            } else {
                hideCallBackView();
            }
        } else {
            hideCallBackView();
        }
    }

    /**
     * Any load error is treated as no network: the web view is hidden until onNetworkRestore or
     * onNoNetWorkRefresh reloads mUrl.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // 无网络时，刷新提示View
        initNoNetwork();
    }

    private void initNoNetwork() {
        ViewUtil.setViewGone(mDataLoadingBar);
        ViewUtil.setViewGone(mApplyCardWebView);
        mNoNetworkHelper.show();
        mNoNetworkHelper.setNetworkListener(this);
    }

    /**
     * Counts the event, opens the card import screen and closes this screen.
     */
    @Override
    public void handleAddEbank(WebView webView) {
        LogEvents.countBindEbank();
        PluginCommunicator.getNavPluginImportCardInstance().navigateToFromLuckyDraw(webView.getContext());
        finish();
    }

    @Override
    public void handleAddMail(WebView webView) {
    }

    /**
     * Used by the close button directly and by the delayed close runnable.
     */
    @Override
    public void onCloseActivity(Activity act) {
        DebugUtil.debug(TAG, "close act");
        ActivityUtils.onBackPressed(act);
    }

    @Override
    public void onSetTitleRequest(String title) {
        // Keeps the bar from showing a title that is just an http or https address.
        if (StringUtil.isNotEmpty(title) && !URLUtil.isNetworkUrl(title)) {
            mNavTitleBarHelper.setTitle(title);
        }
    }

    /**
     * 获取innerMedia.
     *
     * @param isFirstObtain 首次obtain是WebView加载此url的时候
     * @return 如果没有获取到，返回""
     */
    private String obtainInnerMedia(boolean isFirstObtain) {
        // Returns the channel parameter with "" in place of null. The first lookup reads mUrl;
        // when isFirstObtain is false, the intent's data Uri fills an empty result and the main or
        // forum source then replaces whatever was found.
        String innerMedia = "";
        // 获取WebView加载的url中携带的innerMedia参数
        if (StringUtil.isNotEmpty(mUrl)) {
            Uri applyCardUri = Uri.parse(mUrl);
            // getQueryParameter throws for opaque URIs such as javascript: addresses, so only
            // hierarchical ones are read.
            if (applyCardUri.isHierarchical()) {
                innerMedia = applyCardUri.getQueryParameter("inner_media");
                // The shared behavior object gets the value even when it is null.
                mLoanBehavior.setInnerMedia(innerMedia);
            }
        }

        // 非首次获取时，再从Intent及来源补充
        if (!isFirstObtain) {
            // 获取Intent中携带的innerMedia参数
            if (StringUtil.isEmpty(innerMedia)) {
                Uri uri = getIntent().getData();
                if (uri != null && uri.isHierarchical()) {
                    innerMedia = uri.getQueryParameter("inner_media");
                    mLoanBehavior.setInnerMedia(innerMedia);
                }
            }

            // The fixed values apply even when a URL parameter was found; for example source
            // REQUEST_FROM_MAIN with inner_media in the URL still returns the main-source value.
            if (mRequestFrom == REQUEST_FROM_MAIN) { // 从主页进去的申卡页面
                innerMedia = "M-DK-CZCP-JQ";
            } else if (mRequestFrom == REQUEST_FROM_FROUM) { // 从论坛进去的页面
                innerMedia = "M-DK-CZCP-DK";
            }
        }

        // Turns a null from getQueryParameter into "".
        if (StringUtil.isEmpty(innerMedia)) {
            innerMedia = "";
        }

        return innerMedia;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The back button goes through onBackPressed, so the loan break record and the upload
        // delay also apply to it.
        if (viewId == R.id.nav_back_btn) {
            onBackPressed();
        } else if (viewId == R.id.nav_right_btn || viewId == R.id.nav_right_img_btn) {// 分享或者刷新
            // On the card main page the right button shares the card URL; on any other page it
            // reloads the web view.
            if (mIsAtMainPage) {
                String title = "卡牛办卡,极速审核";
                String content = "卡牛办卡,极速审核,通过率高,更有话费现金送~";
                share(title, content, ApplyCardHelper.URL_CREDITCARD);
            } else {
                mApplyCardWebView.reload();
            }
        } else if (viewId == R.id.btn_close) {
            // A pending loan click is recorded as a break before any of the close paths below.
            recordLoanBreak();
            if (mApplyCardWebView.isWebViewNeedUploadInfo()) {
                if (mCloseActivityRunable != null) {
                    // Close reports "2" to the page where a back press reports "1", then the close
                    // runs after 500 ms.
                    mApplyCardWebView.onWebPageFinish(mUrl, "2");
                    mHandler.postDelayed(mCloseActivityRunable, 500);
                }
                // Tiro guide sources also open the main screen with the forum guide, in addition
                // to the delayed close.
                if (REQUEST_FROM_TIRO_GUIDE_LOAN_PAGE == mRequestFrom
                        || REQUEST_FROM_TIRO_GUIDE_APPLY_CARD_PAGE == mRequestFrom) {
                    PluginCommunicator.getPluginNavInstance().navigateToMainWithForumGuide(this);
                }
            } else if (REQUEST_FROM_TIRO_GUIDE_LOAN_PAGE == mRequestFrom
                    || REQUEST_FROM_TIRO_GUIDE_APPLY_CARD_PAGE == mRequestFrom) {
                // Without an upload to wait for, tiro guide sources open the main screen with the
                // forum guide, and this branch does not call onCloseActivity.
                PluginCommunicator.getPluginNavInstance().navigateToMainWithForumGuide(this);
            } else {
                onCloseActivity(mActivity);
            }
        }
    }

    /**
     * The share plugin receives the title, text and URL from the click handler.
     */
    private void share(String title, String content, String url) {
        PluginCommunicator.getPluginShareInstance().share(mContext, title, content, url);
    }

    /**
     * 判断网页查询进度是否需要登录
     */
    private void directLoginIfNeed() {
        // An empty current user name counts as logged out.
        if (StringUtil.isEmpty(PreferencesUtils.getCurrentUserName())) {
            LogEvents.countQueryCardApplyProgressNeedLogin();
            Intent intent;
            // After login the user is sent back to the notification URL for server pushes, or to
            // the progress page for local notifications.
            if (mRequestFrom == REQUEST_FROM_SERVER_NOTIFICATION) {
                intent = getNavigateIntent(mContext, mUrl, false);
            } else {
                intent = LoanWebBrowserActivity.getNavigateToApplyCardProgress(mContext);
            }
            // The login screen gets the target intent, and meanwhile this web view switches to the
            // card home URL.
            PluginCommunicator.getPluginNavLoginInstance().navLoginWithTarget(this, intent);
            // 直接导向申卡主页
            mApplyCardWebView.loadUrl(ApplyCardAndLoanHelper.getApplyCardUrl(CardPNav.UNKNOWN));
        }
    }

    /**
     * 回退到首页.
     */
    private void goBackToFirstPage() {
        // With the current index at 3, goBackOrForward(-3) lands on entry 0 in one step.
        if (mApplyCardWebView.canGoBack()) {
            // goBack是异步的，循环判断canGoBack会卡死，一次退回到第一页
            mApplyCardWebView.goBackOrForward(-mApplyCardWebView.copyBackForwardList().getCurrentIndex());
        }
    }

    /**
     * 点击返回按钮执行逻辑.
     */
    private void doBackPressed() {
        // Back mode 0 skips all web history handling.
        if (mIsCanGoBackState == 0) {
            super.onBackPressed();
        } else {
            // 极速贷款页面回退时进入贷款首页
            if (StringUtil.contains(mUrl, "/fiduciary-loan/knapp/speed-loan-1.html")) {
                // Leaving this page always opens the loan main screen and finishes this one,
                // without looking at web history.
                LoanMainActivity.navigateTo(mContext);
                this.finish();
            } else {
                // Web history is used only when the view can go back, the current URL is not the
                // card URL and the card main page is not showing; otherwise the code below closes
                // the screen.
                if ((mApplyCardWebView.canGoBack()
                        && !StringUtil.contains(mApplyCardWebView.getUrl(),
                        ApplyCardHelper.URL_CREDITCARD) && !mIsAtMainPage)) {
                    mApplyCardWebView.goBack();

                    // start counts up from 0 as the flag for canContinueBack, comparing the
                    // current page with entries taken from the end of the history list.
                    int start = 0;
                    boolean isContinueBacked = false;
                    while (canContinueBack(start++)) {
                        isContinueBacked = true;
                        if (mApplyCardWebView.canGoBack()) {
                            mApplyCardWebView.goBack();
                        }
                    }

                    // 连续回退过，则直接执行系统返回
                    if (isContinueBacked) {
                        // After any extra step, the screen is closed through the system back.
                        super.onBackPressed();
                        return;
                    }

                    // 以下页面需要再回退一步
                    if (mApplyCardWebView
                            .getUrl()
                            .matches("https?://wap-ebank.pingan.com/weixin/modules/online_apply_card/index.html.scc=\\d+&ccp=\\d+#/.*")
                            || mApplyCardWebView
                            .getUrl()
                            .contains(
                                    "http://m.youguu.com/mobile/redpackets/#/?join_channel=123&load_channel=123")) {
                        // These pages take one more step back and end the back handling.
                        mApplyCardWebView.goBack();
                        return;
                    }

                    // On the progress page, after a specific progress page was loaded, back jumps
                    // to the first history entry.
                    if (mApplyCardWebView.getUrl().equals(mProgressUrl) && mSpecificProgressLoaded) {// 是进度页面
                        goBackToFirstPage();
                    }

                    return;
                }

                // The first-guide source opens the main screen when at least one account exists,
                // then the screen closes.
                if (mRequestFrom == REQUEST_FROM_FIRST_GUIDE_APPLY_CARD) {
                    int accountNum = PluginCommunicator.getPluginCardDataInstance().getAccountNumber();
                    if (accountNum > 0) {
                        PluginCommunicator.getPluginNavInstance().navigateToMain(mContext);
                    }
                }

                super.onBackPressed();

            }
        }
    }

    @Override
    public void onBackPressed() {
        // A pending loan click is recorded as a break on every back press, before routing.
        recordLoanBreak();
        // Tiro guide sources take priority over the upload delay and the history rules.
        if (REQUEST_FROM_TIRO_GUIDE_LOAN_PAGE == mRequestFrom
                || REQUEST_FROM_TIRO_GUIDE_APPLY_CARD_PAGE == mRequestFrom) {
            PluginCommunicator.getPluginNavInstance().navigateToMainWithForumGuide(this);
            this.finish();
        } else if (mApplyCardWebView.isWebViewNeedUploadInfo()) {
            if (mCloseActivityRunable != null) {
                // The page is told about the back with "1" before the back handling is delayed.
                mApplyCardWebView.onWebPageFinish(mUrl, "1");
                mApplyCardWebView.isInBackKeyColdTime = true;
                mApplyCardWebView.setIsInBackKeyColdTime(false);
                // doBackPressed runs after 500 ms through the back runnable.
                mHandler.postDelayed(mBackPressRunable, 500);
            }
        } else {
            // Without an upload to wait for, back handling runs at once.
            doBackPressed();
        }
    }

    /**
     * 是否可以回退到上一个页面.
     */
    private boolean canContinueBack(int flag) {
        // True only when flag lies inside the history size, the current item is not under the
        // fiduciary-loan knapp path, both URIs are hierarchical, the entry at size - flag - 1 has
        // one of three standard types, and the current page has such a type or carries all of os,
        // versionName, productName and code.
        boolean canContinueBack = false;
        WebBackForwardList webBackForwardList = mApplyCardWebView
                .copyBackForwardList();
        int wbflSize = webBackForwardList.getSize();
        // For example, with five entries flag 0 compares with index 4 and flag 5 returns false; a
        // negative current index also ends the check.
        if (flag >= wbflSize || webBackForwardList.getCurrentIndex() < 0) {
            return canContinueBack;
        }
        WebHistoryItem currentItem = webBackForwardList.getCurrentItem();

        // Pages under this path never continue the back walk.
        if (StringUtil.contains(currentItem.getUrl(), "/fiduciary-loan/knapp/")) {
            return false;
        }

        WebHistoryItem flagItem = webBackForwardList.getItemAtIndex(wbflSize
                - flag - 1);

        Uri currentUri = Uri.parse(currentItem.getUrl());
        Uri flagUri = Uri.parse(flagItem.getUrl());

        // Query parameters can only be read from hierarchical URIs, so opaque ones end the check.
        if (currentUri == null || flagUri == null
                || !currentUri.isHierarchical() || !flagUri.isHierarchical()) {
            return false;
        }

        // The three standard type values checked for both the compared entry and the current page.
        List<String> typeList = new ArrayList<>();
        typeList.add("commonloan");
        typeList.add("speedloan");
        typeList.add("fundloan");
        // The compared entry must have a standard type before the current page is checked at all.
        if (typeList.contains(flagUri.getQueryParameter("type"))) { // 标准类型的页面
            if (typeList.contains(currentUri.getQueryParameter("type"))) {// 标准类型的页面
                canContinueBack = true;
            } else if (StringUtil.isNotEmpty(currentUri.getQueryParameter("os")) // 非标准的类型
                    && StringUtil.isNotEmpty(currentUri.getQueryParameter("versionName"))
                    && StringUtil.isNotEmpty(currentUri.getQueryParameter("productName"))
                    && StringUtil.isNotEmpty(currentUri.getQueryParameter("code"))) {
                // A page without a standard type still qualifies when all four parameters are
                // non-empty.
                canContinueBack = true;
            }
        }
        return canContinueBack;
    }

    /**
     * 统计贷款过程废弃.
     */
    private void recordLoanBreak() {
        // Only a LOAN_CLICK mode becomes LOAN_LOAD_BREAK and is reported, so a load that already
        // succeeded is not counted as a break.
        if (mLoanBehavior != null
                && mLoanBehavior.getLoanActionMode() == LoanBehavior.LoanActionMode.LOAN_CLICK) {
            mLoanBehavior.setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_LOAD_BREAK);
            ApplyLoanReportService.getInstance().reportLoanStat();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Status 3 is set on every stop; onPause only moves status 1 to 2.
        if (mFenritraWebClientServer != null)
            mFenritraWebClientServer.mOpenRequestStatus = 3;
    }

    /**
     * Returns null as this screen's stay page name.
     */
    @Override
    protected String getStayPageName() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For example, when the camera opens and the activity pauses within one second, status 1
        // becomes 2 and onCamerOpen's check shows no dialog.
        if (mFenritraWebClientServer != null && mFenritraWebClientServer.mOpenRequestStatus == 1) {
            mFenritraWebClientServer.mOpenRequestStatus = 2;
        }
    }

    @Override
    protected void onDestroy() {
        // The network listener is removed and the web view destroyed before super.onDestroy; both
        // checks cover the early finish in getIntentData.
        if (mNoNetworkHelper != null) {
            mNoNetworkHelper.removeNetworkListener();
        }
        if (mApplyCardWebView != null) {
            mApplyCardWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Exposed to page script as "hzins"; aliPay expects a JSON string whose "data" field holds the
     * payment order info.
     */
    public class HzinsJsInterface {
        @JavascriptInterface
        public void aliPay(final String pay) {
            // PayTask.pay blocks until payment ends, so it runs on a new thread and not on the
            // bridge thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Malformed JSON or a missing "data" field throws JSONException, which is
                        // printed, and the page gets no result.
                        String info = new JSONObject(pay).getString("data");
                        PayTask alipay = new PayTask(mActivity);
                        final String result = alipay.pay(info, true);
                        AlipayResult alipayResult = new AlipayResult(result);
                        final String resultStatus = alipayResult.getResultStatus();
                        // Toasts and loadUrl must run on the UI thread, so the result is posted
                        // there.
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Two statuses are answered with toasts only; the page is not
                                    // told about them.
                                    if ("4000".equals(resultStatus)) {//支付未成功,安装最新版支付宝app
                                        ToastUtils.showShortToast("支付未成功,请确保安装了最新版支付宝APP");
                                    } else if ("6001".equals(resultStatus)) {
                                        ToastUtils.showShortToast("支付取消");
                                    } else {
                                        // The status is inserted without quotes; a status of 123
                                        // gives javascript:payState(123).
                                        String js = String.format("javascript:payState(%s)", resultStatus);
                                        mApplyCardWebView.loadUrl(js);
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }.start();
        }
    }

    /**
     * Adds this screen's name to the analytics parameter map.
     */
    @Override
    protected void setFlurryParam(Map<String, String> param) {
        param.put("ActivityName", "LoanWebBrowserActivity");
    }

    /**
     * 自动发起「极速贷款」贷款流程.
     */
    private void autoStartLoanProcess() {
        // Called after a successful REQUEST_CODE_PLUGIN_LOAN result; an empty stored product id
        // does nothing.
        String productId = LoanPreferencesUtil.getProductId();
        DebugUtil.debug("autoStartLoan", productId);
        if (StringUtil.isNotEmpty(productId)) {
            String url = LoanUrlHelper.buildNewProductUrlWithAutoStart(
                    productId, LoanPreferencesUtil.getRatingScore(),
                    LoanPreferencesUtil.getIconUrl(),
                    false);
            // The flag is set before loading, so startLoanProcess can fire window.LoanBus once the
            // detail page finishes.
            LoanPreferencesUtil.setNeedStartLoanProcess(true);
            mApplyCardWebView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Successful results are dispatched by request code; the file chooser block below runs
        // independently of this one.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN ||
                    requestCode == REQUEST_CODE_IMPORTGUIDE) {
                // Login and import-guide results both ask the web view to request loan navigation
                // again.
                mApplyCardWebView.requestNavLoan();
            } else if (requestCode == REQUEST_CODE_TAOBAO_LOGIN) {
                handleTaobaoLogin(data, true);
            } else if (requestCode == REQUEST_CODE_PHONE_BINDING) {
                mApplyCardWebView.getFenritraWebViewClientExt().getClientServer().handleGetUserInfo(mApplyCardWebView, 0, "onGetUserInfo");
            } else if (requestCode == REQUEST_CODE_REFRESH_BILL) {
                mApplyCardWebView.loadUrl("javascript:window.onPreLoanCheckResult()");
            } else if (requestCode == 102) {
                // Codes 102, 100 and 101 are handed to the web view's picture and camera handlers.
                mApplyCardWebView.onActivityResultPickPicture(this, resultCode, data);
            } else if (requestCode == 100) {
                mApplyCardWebView.onActivityResultCamera();
            } else if (requestCode == 101) {
                mApplyCardWebView.onActivityResultCamera();
            } else if (requestCode == REQUEST_CODE_PLUGIN_LOAN) {
                autoStartLoanProcess();
            }
        } else {
            if (requestCode == REQUEST_CODE_TAOBAO_LOGIN) { // 淘宝授权登陆
                handleTaobaoLogin(data, false);
            } else if (requestCode == REQUEST_CODE_REFRESH_BILL && resultCode != Activity.RESULT_CANCELED) {  // 刷新账单后回传
                // Reached for results other than OK and cancelled; the error page URL carries the
                // product, code and description, each passed through Uri.encode.
                String product = data.getStringExtra("product");
                String apCode = data.getStringExtra("apCode");
                String errorDescription = data.getStringExtra("resultCodeDescription");
                String errorUrl = URLConfig.HTTPS_FENRITRA_SERVER_URL + "loan/exception/error.html?productCode=" + Uri.encode(product)
                        + "&errorCode=" + Uri.encode(apCode) + "&resultCodeDescription=" + Uri.encode(errorDescription);

                mApplyCardWebView.loadUrl(errorUrl);
            }
        }
        // Older WebView path: the returned data Uri is used when present, otherwise the camera
        // file Uri.
        if (requestCode == FILECHOOSER_RESULTCODE && resultCode == Activity.RESULT_OK) {
            if (null != mUploadMessage) {
                Uri result = mDataUri;
                if (data != null && data.getData() != null) {
                    result = data.getData();
                }
                if (result != null) {
                    // When FileUtils resolves a local path, the result becomes a file URI built
                    // from that path; otherwise the original Uri is sent.
                    String imagePath = FileUtils.getPath(this, result);
                    if (!StringUtil.isEmpty(imagePath)) {
                        result = Uri.parse("file:///" + imagePath);
                    }
                }
                // The callback is answered once and cleared, so a later chooser request stores a
                // fresh one.
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            // Lollipop path: a null array, sent for any result other than OK, tells the WebView
            // the chooser was cancelled.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    results = new Uri[]{data.getData()};
                } else {
                    // The camera writes to the EXTRA_OUTPUT file and returns no data, so the
                    // stored camera Uri is sent.
                    results = new Uri[]{mDataUri};
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            // Any other result, including a failed FILECHOOSER_RESULTCODE, answers a pending
            // single-Uri callback with null.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
    }

    /**
     * Shown by onCamerOpen when the status is still 1 after one second; the positive button opens
     * the permission settings screen.
     */
    private void alertCameraErrorDialog() {
        DialogUtil.showWarnAlertDialog(mContext, "温馨提示",
                "抱歉，您未允许卡牛访问您的相机，您可在“设置>权限管理”中打开授权", "去设置", true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionUtils.goPermissionActivity(mContext);
                    }
                });
    }

    /**
     * 处理淘宝授权登陆回调.
     *
     * @param data          回调后的数据
     * @param isLoginSuccess 是否登陆成功
     */
    private void handleTaobaoLogin(Intent data, boolean isLoginSuccess) {
        // On success the cookie comes from the loginResultCookie extra; on failure it stays "".
        String cookieString = "";
        if (isLoginSuccess && data != null) {
            cookieString = data.getStringExtra("loginResultCookie");
            ToastUtils.showDebugToast("淘宝登录成功");
        } else {
            ToastUtils.showDebugToast("淘宝登录失败");
        }
        // JSONObject.put with a null value removes the key, so a success without the extra sends
        // {} instead of {"cookie":""}.
        JSONObject result = new JSONObject();
        try {
            result.put("cookie", cookieString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result object is passed as a script literal to window.onTaobaoLoginResponse.
        mApplyCardWebView.loadUrl("javascript:window.onTaobaoLoginResponse(" + result.toString() + ")");
    }

    /**
     * Reloads the last real page kept in mUrl and shows the web view that initNoNetwork hid.
     */
    @Override
    public void onNetworkRestore() {
        mApplyCardWebView.loadUrl(mUrl);
        ViewUtil.setViewVisible(mApplyCardWebView);
    }

    @Override
    public void onNoNetWorkRefresh() {
        onNetworkRestore();
    }

    /**
     * Called by the client server when it sends a camera intent; the check runs one second later.
     */
    public void onCamerOpen() {
        mCameraCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Status 1 still set means no pause happened in that second, so the camera error
                // dialog is shown.
                if (mFenritraWebClientServer.mOpenRequestStatus == 1) {
                    alertCameraErrorDialog();
                }
            }
        }, 1000);
    }

    /**
     * Handles the three event types listed in getObserverEventType, each by calling a page
     * function through a javascript: URL.
     */
    @Override
    protected void dataRefresh(String messageType, Bundle data) {
        if ("com.beltezo.sms.mailImportHasTransaction".equalsIgnoreCase(messageType)) {
            mApplyCardWebView.requestNavLoan();
        } else if ("com.beltezo.sms.refreshBillSuccess".equalsIgnoreCase(messageType)) {
            // For example productId p1 leads to window.onVerifyCardsResult({"productId":"p1"}).
            String productId = data.getString("productId");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("productId", productId);
                String js = "javascript:window.onVerifyCardsResult(" + jsonObject.toString() + ")";
                DebugUtil.debug("LoanWebBrowserActivity", js);
                mApplyCardWebView.loadUrl(js);
            } catch (JSONException e) {
                DebugUtil.exception(e);
            }

        } else if ("com.beltezo.sms.reImportFund".equalsIgnoreCase(messageType)) {
            mApplyCardWebView.loadUrl("javascript:window.getDetailResultAjax()");
            DebugUtil.debug("LoanWebBrowserActivity", "getDetailResultAjax");
        }
    }

    /**
     * Must list exactly the message types dataRefresh handles.
     */
    @Override
    protected String[] getObserverEventType() {
        return new String[]{"com.beltezo.sms.mailImportHasTransaction", "com.beltezo.sms.refreshBillSuccess",
                "com.beltezo.sms.reImportFund"};
    }

    /**
     * The openFileChooser overloads match the signatures older WebViews call; each stores the
     * callback and opens the photo or gallery chooser under FILECHOOSER_RESULTCODE, replacing any
     * earlier callback without answering it.
     */
    private class WebChromeClientBelowLollipop extends BaseWebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            DebugUtil.debug("file select request");
            mUploadMessage = uploadMsg;
            startTakePhotoIntent(FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            DebugUtil.debug("file select request");
            mUploadMessage = uploadMsg;
            startTakePhotoIntent(FILECHOOSER_RESULTCODE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            DebugUtil.debug("file select request");
            mUploadMessage = uploadMsg;
            startTakePhotoIntent(FILECHOOSER_RESULTCODE);
        }


        /**
         * Shows page alerts in the app's dialog; returning true means the page's alert waits for
         * result.confirm from the button.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.show();
            return true;
        }

        /**
         * The title shown is taken from view.getTitle() rather than the title argument, and an
         * empty one is skipped.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            DebugUtil.debug("onReceivedTitle");
            String pageTitle = view.getTitle();
            if (StringUtil.isNotEmpty(pageTitle)) {
                onSetTitleRequest(pageTitle);
            }
        }
    }

    /**
     * Adds the Lollipop file chooser callback on top of the older overloads and the alert and
     * title handling.
     */
    private class WebChromeClientUpperLollipop extends WebChromeClientBelowLollipop {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            DebugUtil.debug("file select request");
            doShowFileChooser(filePathCallback, fileChooserParams);

            // Returning true means this code owns the callback and must answer it later in
            // onActivityResult.
            return true;
        }

        private void doShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                                       WebChromeClient.FileChooserParams fileChooserParams) {
            // Never true here, because this client is only installed on Lollipop and later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            // Only the first accept type decides: a video type starts video capture, anything else
            // starts the image chooser.
            if (fileChooserParams.getAcceptTypes()[0].startsWith("video")) {
                mFilePathCallback = filePathCallback;
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // Each video capture writes to the same file on external storage, replacing the
                // previous one.
                File videoFile = new File(Environment.getExternalStorageDirectory(), "video.mp4");
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
                // Stored so onActivityResult can return the video file when the capture app
                // returns no data.
                mDataUri = Uri.fromFile(videoFile);
                Intent pickIntent = Intent.createChooser(takeVideoIntent, "选择打开方式");
                startActivityForResult(pickIntent, INPUT_FILE_REQUEST_CODE);
            } else {
                doShowImageFileChooser(filePathCallback);
            }
        }

    }


    private void doShowImageFileChooser(ValueCallback<Uri[]> filePathCallback) {
        // An older pending callback is answered with null before the new one is stored.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        startTakePhotoIntent(INPUT_FILE_REQUEST_CODE);
    }

    /**
     * Opens a chooser over the gallery picker with the camera and gallery offered as initial
     * intents, and returns the result under requestCode.
     */
    private void startTakePhotoIntent(int requestCode) {
        // 拍照或从相册选择图片
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The same file on external storage is reused, so each photo replaces the previous one.
        File dataFile = new File(Environment.getExternalStorageDirectory(), "Pic.jpg");
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dataFile));
        // Stored as the fallback result for a camera capture that returns no data.
        mDataUri = Uri.fromFile(dataFile);
        Intent intentPic = new Intent();
        intentPic.setType("image/*");
        intentPic.setAction(Intent.ACTION_GET_CONTENT);
        Intent pickIntent = Intent.createChooser(intentPic, "选择打开方式");
        pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentCamera, intentPic});
        startActivityForResult(pickIntent, requestCode);
    }


}
