/*
 * Builds the loan marketplace home screen: a banner carousel, a rotating line of recent loan news,
 * shortcut entries and a tabbed pager of product lists, plus recommendation dialogs offered when
 * the user tries to leave. onCreate reads the intent, binds and styles the views, then loadData
 * starts RxJava chains that fetch the product tree (cache first), banners and news on io threads
 * and apply the results on the main thread. Parsing the product tree also fills mProductMap and
 * mProductIdList, which the back-press dialogs later search by product id. A RouteWebView opens
 * product, coupon and game pages, and onShouldOverrideUrlLoading takes the back-dialog data from
 * it, which in turn fills mDialogHolder, mDialogLimit and mWhiteList. goBack then chooses one
 * dialog from those values and stored preference flags, at most once a day, or closes the screen.
 */
package com.fenritra.app.loan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.lightsky.infiniteindicator.IndicatorConfiguration;
import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.OnPageClickListener;
import cn.lightsky.infiniteindicator.Page;
import cn.lightsky.infiniteindicator.indicator.CircleIndicator;

import com.ant.liao.GifView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenritra.app.loan.R;
import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.helper.DialogHelper;
import com.fenritra.app.loan.helper.JsonCacheHelper;
import com.fenritra.app.loan.helper.LoanReportHelper;
import com.fenritra.app.loan.helper.LoanUrlHelper;
import com.fenritra.app.loan.helper.NavTitleBarHelper;
import com.fenritra.app.loan.helper.URLRouteManager;
import com.fenritra.app.loan.model.DialogHolder;
import com.fenritra.app.loan.nativeloan.GlideLoader;
import com.fenritra.app.loan.nativeloan.LoanListFragment;
import com.fenritra.app.loan.nativeloan.LoanProductViewPagerAdapter;
import com.fenritra.app.loan.nativeloan.model.BannerResult;
import com.fenritra.app.loan.nativeloan.model.LoanInfoData;
import com.fenritra.app.loan.nativeloan.model.LoanInfoResult;
import com.fenritra.app.loan.nativeloan.model.LoanNewsItem;
import com.fenritra.app.loan.nativeloan.model.LoanNewsResult;
import com.fenritra.app.loan.nativeloan.viewpagerwithheader.ScrollableFragmentListener;
import com.fenritra.app.loan.nativeloan.viewpagerwithheader.ScrollableListener;
import com.fenritra.app.loan.nativeloan.vo.BannerVo;
import com.fenritra.app.loan.nativeloan.vo.LoanProductTabVo;
import com.fenritra.app.loan.nativeloan.vo.LoanProductVo;
import com.fenritra.app.loan.nativeloan.vo.VoHolder;
import com.fenritra.app.loan.service.ApplyLoanReportService;
import com.fenritra.app.loan.service.LoanCouponService;
import com.fenritra.app.loan.service.dialog.DialogListener;
import com.fenritra.app.loan.service.dialog.DialogManager;
import com.fenritra.app.loan.service.impl.AESServerImp;
import com.fenritra.app.loan.ui.widget.LoanRecommendDialog;
import com.fenritra.app.loan.ui.widget.LoanRedDialog;
import com.fenritra.app.loan.ui.widget.ProgressDialog;
import com.fenritra.app.loan.util.ActivityUtils;
import com.fenritra.encrypt.Base64;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.app.loan.util.ThreadUtil;
import com.fenritra.app.loan.util.UrlEncoderUtil;
import com.fenritra.app.loan.util.ViewPagerUtils;
import com.fenritra.app.loan.webview.LoanBehavior;
import com.fenritra.app.loan.webview.LoanWebView;
import com.fenritra.app.loan.webview.RouteWebView;
import com.fenritra.base.analytis.LoanLogEvent;
import com.fenritra.base.analytis.count.NavInstance;
import com.fenritra.base.config.URLConfig;
import com.fenritra.base.constants.IntentActionConst;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.helper.BackOppoBrowserHelper;
import com.fenritra.base.lbs.LocalService;
import com.fenritra.base.manager.NetworkRequests;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.plugin.resource.AppStubResourceHelper;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.util.MyMoneySmsUtils;
import com.fenritra.base.widget.util.ViewUtil;
import com.fenritra.cardniuhttp.exception.NetworkException;
import com.fenritra.cardniuhttp.model.BasicNameValuePair;
import com.fenritra.cardniuhttp.model.NameValuePair;
import com.fenritra.common.util.CollectionUtil;
import com.fenritra.common.util.StringUtil;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.wequick.small.Small;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贷款超市主页面
 */
public class LoanMainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, OnPageClickListener,
        ScrollableFragmentListener, LoanWebView.OnWebClientListener, DialogListener {

    private static final String TAG = "LoanMainActivity";

    /**
     * Intent extra holding a tab constant (SPEED_INDEX, COMMON_INDEX or LOW_FEE_INDEX).
     * showSpecificTabIfNeed turns it into a tab name through mTitleTabs and then finds that name's
     * real pager position.
     */
    public static final String KEY_INDEX = "index";

    /**
     * Marker that onShouldOverrideUrlLoading looks for with contains, so any URL that embeds it is
     * treated as back-dialog data rather than loaded.
     */
    public static final String PROTOCOL_GOBACK_DIALOG_INFO = "fenritra://api/loanDialogInfo";

    /**
     * The resultCode that product-tree and banner responses must carry to pass their filters; any
     * other code drops the item, so the chain completes without emitting.
     */
    private static final String RESULT_CODE_SUCCESS = "0";

    /**
     * These are positions in mTitleTabs, not in the pager. The pager order comes from the server
     * data, so the name is looked up in mTabNameList.
     */
    public static final int SPEED_INDEX = 0;

    public static final int COMMON_INDEX = 1;

    public static final int LOW_FEE_INDEX = 2;

    /**
     * Boolean extra; when true and a product id is stored in preferences, autoStartLoanProcess
     * opens that product once the tabs have loaded.
     */
    private static final String KEY_IS_AUTO_START = "isAutoStart";

    /**
     * Ids stored through LoanPreferencesUtil.setIconMyWallet. changeMyWalletIconId cycles through
     * them, and initMyWallet maps each id to an icon and label.
     */
    public static final int ICON_MY_WALLET = 1;

    public static final int ICON_POPULAR_ACTIVITY = 2;

    public static final int ICON_INVITATION_TO_RETURN = 3;

    public static final int ICON_MY_TICKET = 4;

    /**
     * Ends of that cycle: once an id has reached ICON_WALLET_END, the next advance wraps to
     * ICON_WALLET_START.
     */
    public static final int ICON_WALLET_START = ICON_MY_WALLET;

    public static final int ICON_WALLET_END = ICON_MY_TICKET;

    /**
     * Extra holding a source tag. initWidget compares it, ignoring case, to decide whether to show
     * the back-to-browser entry.
     */
    private static final String KEY_FROM = "from";

    /**
     * Banner forward types checked in onPageClick. TYPE_PRODUCT_CODE treats the forward value as a
     * product code, and TYPE_URL routes it as a page URL; any other type makes the click do
     * nothing.
     */
    private static final String TYPE_PRODUCT_CODE = "0";

    private static final String TYPE_URL = "1";

    private static final int ERROR_INDEX = -1;  //错误的index值

    /** 随手贷id */
    private static final String LOAN_ID_SUISHOU_LOAN = "suishoudai";

    public static final String DEBUG_GET_RED_URL = "http://test.fenritra.com/loan/work-flow/loanpush.html";

    /**
     * Requested tab from the intent. It stays ERROR_INDEX when the intent has no index extra, and
     * showSpecificTabIfNeed then leaves the current page alone.
     */
    private int mTargetIndex = ERROR_INDEX;

    /**
     * Tab names indexed by SPEED_INDEX, COMMON_INDEX and LOW_FEE_INDEX. They are compared with the
     * names in mTabNameList, where initLoanList has already given the 3.0 tab the speed name.
     */
    private final String[] mTitleTabs = new String[]{"极速推荐", "热门贷款", "低息贷款"};

    /**
     * Names of the tabs actually shown, in pager order. initLoanList clears and rebuilds it, and
     * the page-change listener and showSpecificTabIfNeed read it.
     */
    private List<String> mTabNameList = new ArrayList<>();

    private boolean isDataLoadFinished = false; //数据的初始化是否完毕

    private NavTitleBarHelper mNavTitleBarHelper;

    private TabLayout mLoanTabLayout;

    private InfiniteIndicator mAnimCircleIndicator;

    /**
     * Same order as mPageViews, so onPageClick can index it with the carousel position it
     * receives.
     */
    private List<BannerVo> mBannerVoList;

    private ArrayList<Page> mPageViews;

    private GifView mStrategyIv;

    private ImageView mCouponIv;

    private TextSwitcher mLoanInfoTs;

    private List<LoanNewsItem> mLoanNewsItemList;

    private LinearLayout mMyLoanLl;

    private LinearLayout mMyWalletLl;

    private LinearLayout mActivityCenterLl;

    private LinearLayout mLoanStrategyLl;

    /**
     * Created by the first initLoanList only; later loads, such as the broadcast refresh, swap its
     * data source instead.
     */
    private LoanProductViewPagerAdapter adapter;

    private ViewPager mLoanProductVp;

    private ProgressDialog mProgressDialog;

    /**
     * Scroll listeners of the attached list fragments, keyed by page position. Fragments add and
     * remove themselves through onFragmentAttached and onFragmentDetached.
     */
    private SparseArrayCompat<ScrollableListener> mScrollableListenerArrays = new SparseArrayCompat<>();

    private String mFrom;

    //协议跳转出来的弹窗信息
    private DialogHolder mDialogHolder;

    /**
     * True while the stored red-packet validity time lies in the future. onStart sets it, and
     * showCorrectDialog offers the red-packet dialog only while it is false.
     */
    private boolean mIsGetRed = false;

    /**
     * Set when the user selects the hot tab and not reset within this class, so it holds for the
     * rest of this instance's life.
     */
    private boolean mIsEnterHotLoan = false;

    /**
     * Maps product id to product and is filled while the tree is parsed. The back dialogs look
     * products up here and close the screen when an id is missing.
     */
    private Map<String, LoanProductVo> mProductMap;

    /**
     * Every registered product id in parse order; showHotLoanDialog picks from it at random.
     */
    private List<String> mProductIdList;

    /**
     * Guards initMyWallet so the icon id advances only on the first onStart of this instance, not
     * on every return to the screen.
     */
    private boolean mIsModifyMyWallet = false;

    private RelativeLayout mNoNetworkRl;

    private ImageView mMyWalletIv;

    private TextView mMyWalletTv;

    /**
     * Product codes from loadWhiteList. A user with card data sees the red-packet dialog only when
     * its product is listed here.
     */
    private List<String> mWhiteList;

    /**
     * Pre-approval credit limit from loadDialogLimit. It stays null until that request succeeds,
     * and showPreApprovalDialog(DialogHolder) passes it on unchanged.
     */
    private String mDialogLimit;

    /**
     * Read from KEY_IS_AUTO_START in onCreate and again for each new intent.
     */
    private boolean mIsAutoStart;

    /**
     * Created in loadData with this activity as its DialogListener, and asked right away to show
     * its entry dialog.
     */
    private DialogManager mDialogManager;

    private Context mContext;

    private ImageView mBannerPlaceHolderIv;

    /**
     * Web view that opens product, coupon, game and test pages and loads the dialog-info page. Its
     * URL overrides come back to onShouldOverrideUrlLoading because this activity is its client
     * listener.
     */
    private RouteWebView mRouteWebView;

    /**
     * Registered in registerBroadcast and unregistered in onDestroy.
     */
    private FenritraLoanBroadcastReceiver mCbBroadcastReceive = new FenritraLoanBroadcastReceiver();

    //UI线程中更新贷款轮播语
    private Handler handler = new Handler() {
        // msg.arg1 was taken modulo the list size on the news thread, so it stays within the list
        // that thread rotates.
        @Override
        public void handleMessage(Message msg) {
            if (CollectionUtil.isNotEmpty(mLoanNewsItemList)) {
                mLoanInfoTs.setText(buildNewsText(mLoanNewsItemList.get(msg.arg1)));
            }
        }
    };

    //监听返回键，自定义返回逻辑
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is fully taken over. Not calling super keeps the framework's default back handling
        // from running, and goBack chooses between a dialog and ActivityUtils.onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 参数设置（使用默认页签）
     *
     * @param context 上下文
     */
    public static Intent buildIntent(Context context) {
        // An empty source tag never matches the browser tag, so no back-to-browser entry is shown.
        return buildIntent(context, "");
    }

    /**
     * 参数设置（使用默认页签）
     *
     * @param context 上下文
     * @param from    传递一些标志
     */
    private static Intent buildIntent(Context context, String from) {
        Intent intent = new Intent(context, LoanMainActivity.class);
        // CLEAR_TOP removes activities stacked above an existing instance of this screen when one
        // is in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_FROM, from);
        return intent;
    }

    /**
     * 参数设置（不设置页签）
     *
     * @param context 上下文
     */
    public static void navigateTo(Context context) {
        Intent intent = buildIntent(context);
        context.startActivity(intent);
    }

    /**
     * 参数设置（不设置页签）
     *
     * @param context 上下文
     */
    public static void navigateTo(Context context, String from) {
        Intent intent = buildIntent(context, from);
        context.startActivity(intent);
    }

    /**
     * @param context      上下文
     * @param from         跳转来源
     * @param isAutoLaunch 是否自动跳转至贷款流程
     */
    public static void navigateTo(Context context, String from, boolean isAutoLaunch) {
        Intent intent = buildIntent(context, from);
        intent.putExtra(KEY_IS_AUTO_START, isAutoLaunch);
        context.startActivity(intent);
    }

    /**
     * 跳转控制：跳转至指定页签
     *
     * @param index 指定页签
     */
    public static void navigateToSpecificTab(Context context, String from, int index) {
        Intent intent = buildIntent(context, from);
        // The tab constant becomes the requested tab; see showSpecificTabIfNeed.
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A reused instance rereads its extras, shows the requested tab and may start the loan
            // process again, without reloading tabs.
            requestParam(intent);
            showSpecificTabIfNeed();
            autoStartLoanProcess();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView inflate anything. It is
        // resolved by style class and field name through AppStubResourceHelper.
        setTheme(AppStubResourceHelper.getResInt("android.support.v7.appcompat.R$style", "Theme_AppCompat_NoActionBar", 2131493285));
        super.onCreate(savedInstanceState);
        setContentView(R.layout._loan_loan_main_activity);
        mContext = this;
        // Order matters: requestParam runs before initWidget, which reads mFrom; findWidget runs
        // before initWidget and loadData, which touch the views; and the receiver is registered
        // last.
        requestParam(getIntent());
        findWidget();
        initWidget();
        loadData();
        registerBroadcast();
    }

    private void registerBroadcast() {
        // Only the product-switch action is listened for; each such broadcast triggers
        // forceRefreshLoanList.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IntentActionConst.ACTION_CB_PRODUCT_SWITCH_UPDATE);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mCbBroadcastReceive, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The base-info button is refreshed only for logged-in users; otherwise the title bar
        // keeps whatever state it had.
        if (PluginCommunicator.getPluginUserCenterInstance().isLogin()) {
            showBaseInfoEntrance();
        }
        try {
            //判断是否领取红包
            String strDate = LoanPreferencesUtil.getLoanRedValidPeriod();
            if (StringUtil.isNotEmpty(strDate)) {
                // The stored value is epoch milliseconds; for example, a value 1000 ms past now
                // makes mIsGetRed true. An empty value skips the update, and a non-numeric one
                // throws, is logged, and leaves mIsGetRed as it was.
                long redDate = Long.parseLong(strDate);
                mIsGetRed = redDate > System.currentTimeMillis();
            }
        } catch (Exception e) {
            DebugUtil.exception(e);
        }
        // Runs on every start, so a wallet icon id advanced by a click before the user left is
        // shown on return.
        initMyWallet();
    }

    private void requestParam(Intent intent) {
        // Missing extras fall back to defaults, so a new intent without an index resets
        // mTargetIndex to ERROR_INDEX rather than keeping the earlier request.
        mIsAutoStart = intent.getBooleanExtra(KEY_IS_AUTO_START, false);
        mTargetIndex = intent.getIntExtra(KEY_INDEX, ERROR_INDEX);
        mFrom = intent.getStringExtra(KEY_FROM);
    }

    private void forceRefreshLoanList() {
        // Reloads the product tree straight from the network, neither reading nor writing the JSON
        // cache, and rebuilds the tabs. Unlike loadData it shows no progress dialog, and it turns
        // an empty response into an error.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {
                String result = NetworkRequests.getInstance().postRequest(buildUrl());
                if (StringUtil.isNotEmpty(result)) {
                    e.onNext(result);
                    e.onComplete();
                } else {
                    e.onError(new Throwable("服务器错误"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<String, LoanInfoResult>() {
                    @Override
                    public LoanInfoResult apply(String s) throws Exception {
                        DebugUtil.debug(TAG, s);
                        return new Gson().fromJson(s, LoanInfoResult.class);
                    }
                })
                .filter(new Predicate<LoanInfoResult>() {
                    @Override
                    public boolean test(LoanInfoResult loanInfoResult) throws Exception {
                        // A non-success code drops the result, so the chain completes without
                        // touching the tabs.
                        return StringUtil.isEquals(loanInfoResult.getResultCode(), RESULT_CODE_SUCCESS);
                    }
                })
                .map(new Function<LoanInfoResult, VoHolder>() {
                    @Override
                    public VoHolder apply(LoanInfoResult loanInfoResult) throws Exception {
                        return convertTo(loanInfoResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VoHolder>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VoHolder voHolder) {
                        initLoanList(voHolder.getLoanProductTabVoList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.exception(e);
                        // A failure in the request, the parsing or the conversion lands here and
                        // shows the offline layout.
                        showNetworkErrorView();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 数据加载
     */
    private void loadData() {
        // The route web view must exist first, because autoStartLoanProcess, the coupon callbacks
        // and the dialog-info load below all go through it.
        mRouteWebView = new RouteWebView(this);
        mRouteWebView.setOnWebClientListener(this);
        // 初始化定位
        LocalService.getInstant(this).requestLocation();

        // 初始化Notice
        initTextSwitcher();
        // 初始化数据
        LoanBehavior.getInstance().setActionTime(System.currentTimeMillis());
        // Product tree: cached JSON or a network call (see fetchMainPageConfiguration) is parsed
        // and converted on an io thread, then applied to the pager on the main thread.
        createTabObservable()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe sits below subscribeOn, so it runs on the subscribing main
                        // thread and the dialog is created on the UI thread.
                        mProgressDialog = ProgressDialog.show(mContext, "", "请稍候");
                    }
                })
                .map(new Function<String, LoanInfoResult>() {
                    @Override
                    public LoanInfoResult apply(String s) throws Exception {
                        DebugUtil.debug(TAG, s);
                        return new Gson().fromJson(s, LoanInfoResult.class);
                    }
                })
                .filter(new Predicate<LoanInfoResult>() {
                    @Override
                    public boolean test(LoanInfoResult loanInfoResult) throws Exception {
                        return StringUtil.isEquals(loanInfoResult.getResultCode(), RESULT_CODE_SUCCESS);
                    }
                })
                .map(new Function<LoanInfoResult, VoHolder>() {
                    @Override
                    public VoHolder apply(LoanInfoResult loanInfoResult) throws Exception {
                        return convertTo(loanInfoResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VoHolder>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VoHolder voHolder) {
                        initLoanList(voHolder.getLoanProductTabVoList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.exception(e);
                        // Both terminal paths dismiss the dialog. A result removed by the filter
                        // reaches onComplete with no onNext, which closes the dialog and leaves
                        // the tabs empty.
                        mProgressDialog.dismiss();
                        showNetworkErrorView();
                    }

                    @Override
                    public void onComplete() {
                        mProgressDialog.dismiss();
                        if (CollectionUtil.isNotEmpty(mTabNameList)) {
                            // Counts a view of the first tab, the page shown when the screen
                            // opens.
                            LoanLogEvent.countViewEvent("卡牛贷款超市" + "_" + mTabNameList.get(0));
                        }
                        // Auto-start waits until the tabs are loaded; onNewIntent calls it again
                        // for a reused instance.
                        autoStartLoanProcess();

                        LoanBehavior.getInstance().resetLoanActionEntry(LoanBehavior.LoanActionEntry.EASY_BORROW);
                        LoanBehavior.getInstance().setInnerMedia("M-DK-CZCP-JQ");
                        LoanReportHelper.reportLoanLoadSuccess();
                    }
                });

        // 初始化banner
        createBannerObservable()
                .subscribeOn(Schedulers.io())
                .map(new Function<String, BannerResult>() {
                    @Override
                    public BannerResult apply(String s) throws Exception {
                        return new Gson().fromJson(s, BannerResult.class);
                    }
                })
                .filter(new Predicate<BannerResult>() {
                    @Override
                    public boolean test(BannerResult bannerResult) throws Exception {
                        return StringUtil.isEquals(bannerResult.getResultCode(), RESULT_CODE_SUCCESS);
                    }
                })
                .map(new Function<BannerResult, List<BannerVo>>() {
                    @Override
                    public List<BannerVo> apply(BannerResult bannerResult) throws Exception {
                        List<BannerVo> bannerList = bannerResult.getData();
                        for (BannerVo bannerVo : bannerList) {
                            // On the test server a relative value loses its first character and
                            // gets the server base prepended; for example, "/a/b.png" becomes the
                            // base followed by "a/b.png". Absolute URLs are kept, and an empty
                            // value is set to "".
                            String urlWithoutDomain = bannerVo.getUrl();

                            if (StringUtil.isNotEmpty(urlWithoutDomain)) {
                                //当测试环境时，替换域名
                                if (URLConfig.IS_CONNECT_TEST_SERVER && !URLUtil.isNetworkUrl(urlWithoutDomain)) {
                                    urlWithoutDomain = urlWithoutDomain.substring(1, urlWithoutDomain.length());
                                    bannerVo.setUrl(URLConfig.HTTPS_FENRITRA_SERVER_URL + urlWithoutDomain);
                                } else {
                                    bannerVo.setUrl(urlWithoutDomain);
                                }
                            } else {
                                bannerVo.setUrl("");
                            }
                        }
                        return bannerList;
                    }
                })
                .map(new Function<List<BannerVo>, List<BannerVo>>() {
                    @Override
                    public List<BannerVo> apply(List<BannerVo> bannerVos) throws Exception {
                        // Unless ads are hidden, a fixed activity-centre banner is added after the
                        // server's banners, so it becomes the last carousel page.
                        if (!PluginCommunicator.getPluginPreferenceInstance().isNeedHideAdInfo()) {
                            BannerVo vo = new BannerVo();
                            vo.setBannerForwordType(TYPE_URL);
                            vo.setBannerForwordUrl(LoanUrlHelper.buildActivityCenterUrl());
                            vo.setUrl("https://res.fenritra.com/daikuan/loan/operation_images/product_basicinfo/1506393236931.png");
                            bannerVos.add(vo);
                        }
                        return bannerVos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BannerVo>>() {
                    @Override
                    public void accept(List<BannerVo> bannerVos) throws Exception {
                        initBanner(bannerVos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Banner failures are only logged; the carousel is then never initialised,
                        // and nothing here shows the placeholder.
                        DebugUtil.exception(throwable);
                    }
                });

        //加载弹窗信息，用于返回弹窗
        mRouteWebView.loadUrl(ConfigSetting.LOAN_MAIN_DIALOG_INFO);
        //初始化弹窗相关
        mDialogManager = new DialogManager(mContext, this);
        mDialogManager.showEnterDialog();
    }

    private void uploadLoanViewEvent(String tabName) {
        // Each tab selection marks the action mode as a click. The stat zone is chosen by tab
        // name; for example, the speed tab gives kn_speed_loan_tab.
        LoanBehavior.getInstance().setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_CLICK);
        if (StringUtil.isEquals(tabName, "极速推荐")) {
            LoanBehavior.getInstance().setStatZone("kn_speed_loan_tab");
        } else if (StringUtil.isEquals(tabName, "低息贷款")) {
            LoanBehavior.getInstance().setStatZone("kn_lowinterest_loan_tab");
        } else if (StringUtil.isEquals(tabName, "热门贷款")) {
            LoanBehavior.getInstance().setStatZone("kn_common_loan_tab");
        } else {
            LoanBehavior.getInstance().setStatZone("");
        }
        // A tab name outside the three known ones clears the zone and skips both reports.
        if (StringUtil.isNotEmpty(LoanBehavior.getInstance().getStatZone())) {
            ApplyLoanReportService.getInstance().reportLoanStat();
            LoanReportHelper.reportLoanLoadSuccess();
        }
    }

    private Observable<String> createBannerObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Emits the raw response once and never calls onComplete; the banner subscriber
                // only needs the value.
                e.onNext(NetworkRequests.getInstance().postRequest(ConfigSetting.LOAN_MAIN_BANNER_URL));
            }
        });
    }

    /**
     * 自动跳转产品申请流程
     */
    private void autoStartLoanProcess() {
        String productId = LoanPreferencesUtil.getProductId();
        DebugUtil.debug("autoStartLoan", "mIsAutoStart = " + mIsAutoStart + " ,productId = " + productId);
        // Needs both the auto-start extra and a stored product id; for example, an intent asking
        // to auto-start with no stored id does nothing.
        if (mIsAutoStart && StringUtil.isNotEmpty(productId)) {
            String url = LoanUrlHelper.buildNewProductUrlWithAutoStart(productId, LoanPreferencesUtil.getRatingScore(), LoanPreferencesUtil.getIconUrl(), false);
            LoanPreferencesUtil.setNeedStartLoanProcess(true);
            mRouteWebView.loadUrl(url);
        }
    }

    /**
     * 初始化贷款轮播语信息
     */
    private void initTextSwitcher() {
        // News: fetch on io, parse, keep only ret SUCCESS, then on the main thread set up the
        // switcher and start a rotation thread.
        createLoanNews()
                .subscribeOn(Schedulers.io())
                .map(new Function<String, LoanNewsResult>() {
                    @Override
                    public LoanNewsResult apply(String s) throws Exception {
                        return new Gson().fromJson(s, LoanNewsResult.class);
                    }
                })
                .filter(new Predicate<LoanNewsResult>() {
                    @Override
                    public boolean test(LoanNewsResult loanNewsResult) throws Exception {
                        return "SUCCESS".equals(loanNewsResult.getRet());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoanNewsResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(final LoanNewsResult value) {

                        // The factory must be set before the first setText, since the switcher
                        // builds its two child views from it. Each view is a single-line TextView
                        // sized and coloured from resources.
                        mLoanInfoTs.setFactory(new ViewSwitcher.ViewFactory() {

                            @Override
                            public View makeView() {
                                TextView tv = new TextView(getApplication());
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(537199091));
                                tv.setTextColor(getResources().getColor(537329878));
                                tv.setSingleLine();
                                return tv;
                            }
                        });
                        mLoanInfoTs.setOutAnimation(getApplicationContext(), R.anim._loan_slide_out_to_top);
                        mLoanInfoTs.setInAnimation(getApplicationContext(), R.anim._loan_slide_in_from_bottom);
                        // A plain thread posts one index every 3000 ms; with three items it sends
                        // 0, 1, 2, 0, 1 and so on, and stops once onDestroy has set handler to
                        // null.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result starts no rotation, and the switcher keeps no
                                // text.
                                if (CollectionUtil.isNotEmpty(value.getData())) {
                                    mLoanNewsItemList = value.getData();
                                    List<LoanNewsItem> loanNewsItemList = value.getData();
                                    int i = 0;
                                    while (true) {
                                        Message message = Message.obtain();
                                        message.what = 0;
                                        message.arg1 = i % loanNewsItemList.size();
                                        // Read once, so onDestroy cannot null it between the
                                        // check and the send.
                                        Handler uiHandler = handler;
                                        if (uiHandler != null) {
                                            uiHandler.sendMessage(message);
                                        } else {
                                            break;
                                        }
                                        ThreadUtil.sleep(3000);
                                        i++;
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtil.exception(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 基础信息录取入口展示
     */
    private void showBaseInfoEntrance() {
        // Asks whether the base-info entrance applies to this user, sending the user id encrypted
        // with the default key.
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                Map<String, String> paramMap = new HashMap<>(1);
                String aesUid = AESServerImp.getInstant().encryptStrByDefaultKey(PreferencesUtils.getCurrentUserId());
                paramMap.put("uid", aesUid);
                String jsonString = NetworkRequests.getInstance().postRequest(ConfigSetting.LOAN_BASE_INFO_ENTRANCE, paramMap, null);
                JSONObject jsonObject = new JSONObject(jsonString);
                e.onNext(jsonObject);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject jsonObject) throws Exception {
                        boolean showEntrance = true;
                        // optInt gives 0 when resultCode is missing, so a missing code also hides
                        // the button. This filter runs after observeOn because it changes the
                        // title bar.
                        int resultCode = jsonObject.optInt("resultCode");
                        if (resultCode == 0) {
                            mNavTitleBarHelper.setRightBtnVisibility(View.INVISIBLE);
                            showEntrance = false;
                        }
                        return showEntrance;
                    }
                })
                .map(new Function<JSONObject, String>() {
                    @Override
                    public String apply(JSONObject jsonObject) throws Exception {
                        // data is Base64 of a JSON object. Newlines are removed before decoding,
                        // then its url field is read, which is empty when absent.
                        String dataBase64 = jsonObject.optString("data").replace("\n", "");
                        String dataStr = new String(Base64.decode(dataBase64));
                        return new JSONObject(dataStr).optString("url");
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String url) throws Exception {
                        mNavTitleBarHelper.setRightBtnVisibility(View.VISIBLE);
                        mNavTitleBarHelper.setRightBtnText("");
                        mNavTitleBarHelper.setRightImageBtnResource(R.drawable._loan_icon_base_info);
                        mNavTitleBarHelper.setRightImageBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Login is checked again on click, since the session may have
                                // ended after the button was set up.
                                if (PluginCommunicator.getPluginUserCenterInstance().isLogin()) {
                                    LoanWebBrowserActivity.navigateTo(LoanMainActivity.this, url);
                                } else {
                                    PluginCommunicator.getPluginNavLoginInstance().navLoginWithTarget(v.getContext(), null);
                                }
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugUtil.exception(throwable);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting handler to null is what ends the news rotation thread, which checks it before
        // each send.
        handler = null;
        // These click flags feed showCorrectDialog; clearing them here stops them carrying over to
        // the next visit.
        LoanPreferencesUtil.setClickSuiShouLoan(false);
        LoanPreferencesUtil.setClickOtherLoan(false);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mCbBroadcastReceive);
        mRouteWebView.destroy();
    }

    private String buildNewsText(LoanNewsItem loanNewsItem) {
        String newsText;
        // Joins phone, product and amount into one line; for example, phone P, product X and
        // amount 5000 give "P在X成功借款5000元". A null item gives an empty line.
        if (loanNewsItem == null) {
            newsText = "";
        } else {
            StringBuilder sb = new StringBuilder(loanNewsItem.getPhone());
            sb.append("在");
            sb.append(loanNewsItem.getProduct());
            sb.append("成功借款");
            sb.append(loanNewsItem.getLoan_amount());
            sb.append("元");
            newsText = sb.toString();
        }

        return newsText;
    }

    private Observable<String> createLoanNews() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // GET with no parameters; unlike the banner source it completes after its one
                // value.
                e.onNext(NetworkRequests.getInstance().getRequest(LoanUrlHelper.buildLoanInfoUrl(), null));
                e.onComplete();
            }
        });
    }

    private VoHolder convertTo(LoanInfoResult loanInfoResult) {
        VoHolder voHolder = new VoHolder();
        // The result carries only the tab list, but building it also fills mProductMap and
        // mProductIdList as a side effect, on the io thread.
        List<LoanInfoData> loanInfoData = loanInfoResult.getData();
        voHolder.setLoanProductTabVoList(extractLoanProductTabVoList(loanInfoData));
        DebugUtil.debug(TAG, voHolder.toString());
        return voHolder;
    }

    private List<LoanProductTabVo> extractLoanProductTabVoList(List<LoanInfoData> loanInfoDataList) {
        // The first data element is dropped before the tabs are built. An empty list makes get(0)
        // throw, which ends the loading chain in onError and shows the offline layout.
        LoanInfoData bannerOne = getBannerOne(loanInfoDataList);
        loanInfoDataList.remove(bannerOne);
        List<LoanProductTabVo> loanProductTabVoList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(loanInfoDataList)) {
            for (LoanInfoData loanInfoData : loanInfoDataList) {
                LoanProductTabVo loanProductTabVo = new LoanProductTabVo();
                loanProductTabVo.setTabName(loanInfoData.getProductName());
                List<LoanInfoData> children = loanInfoData.getChildren();
                ArrayList<LoanProductVo> loanProductVoList = new ArrayList<>();
                // Children with the two blocked codes are skipped, and the credit-centre entry is
                // kept only when the preference asks for it.
                for (LoanInfoData child : children) {
                    //过滤指定产品
                    if (StringUtil.isEquals(child.getInfoJson().getCode(), "aiqianjin_ap")
                            || StringUtil.isEquals(child.getInfoJson().getCode(), "fundloan")) {
                        continue;
                    }
                    //不需要展示征信中心时过滤
                    if (StringUtil.isEquals(child.getInfoJson().getCode(), "credit_center")
                            && !PluginCommunicator.getPluginPreferenceInstance().isNeedShowCreditCenter()) {
                        continue;
                    }
                    LoanProductVo loanProductVo = child.convertTo(loanProductTabVo.getTabName());
                    loanProductVoList.add(loanProductVo);
                    //将产品id和产品对象放入map
                    if (CollectionUtil.isEmpty(loanProductVo.getLoanProductVoList())) {
                        mProductMap.put(loanProductVo.getProductId(), loanProductVo);
                        mProductIdList.add(loanProductVo.getProductId());
                    } else {
                        for (LoanProductVo subVo : loanProductVo.getLoanProductVoList()) {
                            mProductMap.put(subVo.getProductId(), subVo);
                            mProductIdList.add(subVo.getProductId());
                        }
                    }
                }
                //本地计算评分
                calculateRatingScore(loanInfoData.getProductName(), loanProductVoList);
                loanProductTabVo.setLoanProductVoList(loanProductVoList);
                loanProductTabVoList.add(loanProductTabVo);
            }
        }
        return loanProductTabVoList;
    }

    /**
     * 计算 热门贷款、低息贷款 和 极速推荐 产品评分
     */
    private void calculateRatingScore(String productName, List<LoanProductVo> loanProductVoList) {
        // Hot tab scores by rank: positions 0–2 get 5.0, 3–5 get 4.5, 6–9 get 4.0, 10–14 get 3.5
        // and later ones 3.0. For example, the eighth product (index 7) gets 4.0.
        if (StringUtil.isEquals(productName, "热门贷款")) {
            for (int i = 0; i < loanProductVoList.size(); i++) {
                if (i < 3) {
                    loanProductVoList.get(i).setRatingScore(5.0f);
                } else if (i >= 3 && i < 6) {
                    loanProductVoList.get(i).setRatingScore(4.5f);
                } else if (i >= 6 && i < 10) {
                    loanProductVoList.get(i).setRatingScore(4.0f);
                } else if (i >= 10 && i < 15) {
                    loanProductVoList.get(i).setRatingScore(3.5f);
                } else {
                    loanProductVoList.get(i).setRatingScore(3.0f);
                }
            }
        }
        // Low-fee tab: positions 0–1 get 5.0, 2–3 get 4.5 and every later one 4.0.
        if (StringUtil.isEquals(productName, "低息贷款")) {
            for (int i = 0; i < loanProductVoList.size(); i++) {
                if (i < 2) {
                    loanProductVoList.get(i).setRatingScore(5.0f);
                } else if (i >= 2 && i < 4) {
                    loanProductVoList.get(i).setRatingScore(4.5f);
                } else {
                    loanProductVoList.get(i).setRatingScore(4.0f);
                }
            }
        }
        //极速推荐的产品按照返回的评分展现，用评分区间控制展示
        if (StringUtil.isEquals(productName, "贷款超市3.0")) {
            // Matched by the server's tab name, before initLoanList renames it. Server scores snap
            // to bands: 4.70 becomes 4.5, 4.65 becomes 4.0, 4.60 becomes 3.5, and 4.2 falls
            // through to 3.0.
            for (int i = 0; i < loanProductVoList.size(); i++) {
                float score = loanProductVoList.get(i).getRatingScore();
                if (score < 5.001f && score > 4.739) {
                    score = 5.0f;
                } else if (score < 4.739 && score > 4.679) {
                    score = 4.5f;
                } else if (score < 4.679 && score > 4.619) {
                    score = 4.0f;
                } else if (score < 4.619 && score > 4.559) {
                    score = 3.5f;
                } else {
                    score = 3.0f;
                }
                loanProductVoList.get(i).setRatingScore(score);
            }
        }
    }

    private LoanInfoData getBannerOne(List<LoanInfoData> loanInfoDataList) {
        // Picks by position only; an empty list throws IndexOutOfBoundsException.
        return loanInfoDataList.get(0);
    }

    private Observable<String> createTabObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // An exception from the fetch is caught by Observable.create and sent as
                    // onError.
                    e.onNext(fetchMainPageConfiguration());
                    e.onComplete();
            }
        });
    }

    private String fetchMainPageConfiguration() throws Exception {
        // Cache first. A cached tree is returned at once, and a background thread refreshes the
        // cache for the next load without changing the tabs now on screen. With no cache, the
        // request runs on this io thread and its result is cached.
        String result = JsonCacheHelper.readCacheMainPageInfo();
        if (StringUtil.isEmpty(result)) {
            DebugUtil.debug(TAG, "获取缓存失败，重新从网络获取");
            result = NetworkRequests.getInstance().postRequest(buildUrl());
            JsonCacheHelper.cacheMainPageInfo(result);
        } else {
            DebugUtil.debug(TAG, "获取缓存成功");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = NetworkRequests.getInstance().postRequest(buildUrl());
                        // Only a non-empty response overwrites the cache; a failed refresh is
                        // logged and the older cache stays.
                        if (StringUtil.isNotEmpty(result)) {
                            JsonCacheHelper.cacheMainPageInfo(result);
                            DebugUtil.debug(TAG, "新线程缓存成功");
                        }
                    } catch (NetworkException e) {
                        DebugUtil.exception(e);
                    }
                }
            }).start();
        }
        return result;
    }

    private String buildUrl() {
        // The user id goes into the query encrypted with the default key, and the app's version
        // name is sent as productversion.
        StringBuilder sb = new StringBuilder(URLConfig.OPERATION_FENRITRA_URL);
        sb.append("cardniuoperation-webservice/product/listProductTree.action?channel=firstPage&version=3.0&userid=");
        sb.append(AESServerImp.getInstant().encryptStrByDefaultKey(PreferencesUtils.getCurrentUserId()));
        sb.append("&productversion=");
        sb.append(MyMoneySmsUtils.getCurrentVersionName());
        sb.append("&productname=");
        sb.append("android-fenritra");
        sb.append("&isall=false");
        DebugUtil.debug(TAG, sb.toString());
        return sb.toString();
    }

    private void preProcess(List<LoanProductTabVo> loanProductTabVoList) {
        // Removes the server's own speed tab, then swaps the 3.0 tab to the front. For example,
        // [speed, hot, 3.0, low] becomes [hot, 3.0, low], then [3.0, hot, low], and initLoanList
        // gives the 3.0 tab the speed name.
        for (Iterator<LoanProductTabVo> iterator = loanProductTabVoList.iterator(); iterator.hasNext(); ) {
            LoanProductTabVo loanProductTabVo = iterator.next();
            if (StringUtil.isEquals(loanProductTabVo.getTabName(), "极速推荐")) {
                iterator.remove();
                break;
            }
        }

        for (int i = 0; i < loanProductTabVoList.size(); i++) {
            if (StringUtil.isEquals(loanProductTabVoList.get(i).getTabName(), "贷款超市3.0") && i != 0) {
                LoanProductTabVo loanProductTabVo = loanProductTabVoList.get(0);
                loanProductTabVoList.set(0, loanProductTabVoList.get(i));
                loanProductTabVoList.set(i, loanProductTabVo);
            }

        }
    }


    /**
     * 产品列表
     */
    private void initLoanList(List<LoanProductTabVo> loanProductTabVoList) {
        // With ads hidden, the tab strip disappears and the hot, low-fee and credit tabs are
        // skipped below.
        if (PluginCommunicator.getPluginPreferenceInstance().isNeedHideAdInfo()) {
            ViewUtil.setViewGone(mLoanTabLayout);
        }
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> tabTitleList = new ArrayList<>();
        // remove tab  ---极速推荐---
        preProcess(loanProductTabVoList);
        Iterator<LoanProductTabVo> iterator = loanProductTabVoList.iterator();
        // index counts only kept tabs, so fragment positions stay contiguous; for example, three
        // tabs with the middle one skipped get positions 0 and 1.
        int index = 0;
        mTabNameList.clear();
        while (iterator.hasNext()) {
            LoanProductTabVo loanProductTabVo = iterator.next();
            // The rename happens after preProcess has removed the server's speed tab, so the
            // renamed tab is not shown next to it.
            if (StringUtil.isEquals(loanProductTabVo.getTabName(), "贷款超市3.0")) {
                loanProductTabVo.setTabName("极速推荐");
            }

            if (PluginCommunicator.getPluginPreferenceInstance().isNeedHideAdInfo() &&
                    (StringUtil.isEquals(loanProductTabVo.getTabName(), "热门贷款")
                     || StringUtil.isEquals(loanProductTabVo.getTabName(), "低息贷款")
                    || StringUtil.isEquals(loanProductTabVo.getTabName(), "征信贷款"))) {
                continue;
            }

            LoanListFragment loanListFragment = LoanListFragment.newInstance(index++, loanProductTabVo.getLoanProductVoList(), loanProductTabVo.getTabName());
            tabTitleList.add(loanProductTabVo.getTabName());
            mTabNameList.add(loanProductTabVo.getTabName());
            fragmentList.add(loanListFragment);
        }
        //初始化ViewPager和Tab
        if (adapter == null) {
            adapter = new LoanProductViewPagerAdapter(getSupportFragmentManager(), tabTitleList, fragmentList);
            mLoanProductVp.setAdapter(adapter);
            mLoanTabLayout.setupWithViewPager(mLoanProductVp);
            mLoanProductVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The size check covers a selection arriving while mTabNameList has fewer
                    // entries than the pager.
                    if (mTabNameList.size() > position) {
                        LoanLogEvent.countViewEvent("卡牛贷款超市_" + mTabNameList.get(position));
                        if (mTabNameList.get(position).equals("热门贷款")) {
                            mIsEnterHotLoan = true;
                        }
                        uploadLoanViewEvent(mTabNameList.get(position));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            adapter.setDataSource(tabTitleList, fragmentList);
            // Uses element 0 of the pre-processed list, which is the 3.0 tab whenever the server
            // sent one.
            adapter.update(0, loanProductTabVoList.get(0).getLoanProductVoList());
        }

        // Runs after each rebuild, because a requested tab can only be found once the tab names
        // are known.
        showSpecificTabIfNeed();
        //优惠券活动逻辑
        showCouponIfNeed();
    }

    /**
     * 查看优惠券
     */
    private void showCouponIfNeed() {
        // Coupon checks need a logged-in user; the service reports back through callBack.
        if (PluginCommunicator.getPluginUserCenterInstance().isLogin()) {
            LoanCouponService.getInstance().checkCoupon(callBack);
        }

    }

    /**
     * Coupon service callbacks: show or hide the coupon icon, or show a tip dialog whose button
     * opens the coupon page or the activity page in the route web view.
     */
    private LoanCouponService.CouponCallBack callBack = new LoanCouponService.CouponCallBack() {
        @Override
        public void showCoupon() {
            ViewUtil.setViewVisible(mCouponIv);
        }

        @Override
        public void hideCoupon() {
            ViewUtil.setViewGone(mCouponIv);
        }

        @Override
        public void showSuccessDialog() {
            DialogHelper.showLoanTipsDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRouteWebView.loadUrl(LoanUrlHelper.buildCheckCouponUrl());
                }
            });
        }

        @Override
        public void showActivityEndDialog() {
            DialogHelper.showLoanTips2Dialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRouteWebView.loadUrl(LoanUrlHelper.buildCouponActivityUrl());
                }
            });
        }
    };


    private ArrayList<LoanProductVo> generateLoanProductList() {
        LoanProductVo loanProductVo = new LoanProductVo();
        loanProductVo.setIconUrl("http://test.fenritra.com/cardniuoperation-web/upload_loanconfig/qianbaodai1494293382362.png");
        loanProductVo.setLoanName("随手贷");
        loanProductVo.setLoanCount("1111000人");
        loanProductVo.setHasRedWallet(true);
        loanProductVo.setHot(true);
        loanProductVo.setNew(true);
        loanProductVo.setRecommended(true);
        loanProductVo.setLoanDescription("快速申请,实时审核,当天放款");

        ArrayList<LoanProductVo> loanProductVoList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            loanProductVoList.add(loanProductVo);
        }
        return loanProductVoList;
    }

    /**
     * 如果需要，展现用户指定的页签
     */
    private void showSpecificTabIfNeed() {
        // Maps the requested constant to a name, then to the current pager position. For example,
        // LOW_FEE_INDEX names the low-fee tab, which is position 2 in [speed, hot, low-fee]; when
        // ads are hidden the name is absent and the page does not change.
        if (mTargetIndex != ERROR_INDEX && mTargetIndex < mTitleTabs.length) {
            String tabName = mTitleTabs[mTargetIndex];
            if (mTabNameList.contains(tabName)) {
                int currentIndex = mTabNameList.indexOf(tabName);
                mLoanProductVp.setCurrentItem(currentIndex);
            }
        }
    }

    protected int getDimenSize(@DimenRes int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * 获取控件
     */
    private void findWidget() {
        // Synchronized: catalogue parsing on an io thread fills them while the back dialogs read
        // them on the main thread.
        mProductMap = Collections.synchronizedMap(new HashMap<String, LoanProductVo>());
        mProductIdList = Collections.synchronizedList(new ArrayList<String>());
        // Plain list: loadWhiteList fills it and showActivityRedDialog reads it, both on the main
        // thread.
        mWhiteList = new ArrayList<>();
        mAnimCircleIndicator = findViewById(R.id.banner_iil);
        mLoanProductVp = findViewById(R.id.loan_product_vp);
        mLoanTabLayout = findViewById(R.id.loan_product_tabs);
        mStrategyIv = findViewById(R.id.strategy_iv);
        mCouponIv = findViewById(R.id.activity_entrance_iv);
        mLoanInfoTs = findViewById(R.id.loan_info_ts);
        mMyLoanLl = findViewById(R.id.my_loan_ll);
        mMyWalletLl = findViewById(R.id.my_wallet_ll);
        mLoanStrategyLl = findViewById(R.id.loan_strategy_ll);
        mNoNetworkRl = findViewById(R.id.no_network_rl);
        mBannerPlaceHolderIv = findViewById(R.id.banner_place_holder_iv);
        mMyWalletIv = findViewById(R.id.my_wallet_iv);
        mMyWalletTv = findViewById(R.id.my_wallet_tv);
    }

    /**
     * 展现 网络异常 的界面
     */
    private void showNetworkErrorView() {
        // Shows the offline layout and the banner placeholder in place of the carousel.
        ViewUtil.setViewVisible(mNoNetworkRl);
        ViewUtil.setViewVisible(mBannerPlaceHolderIv);
        ViewUtil.setViewGone(mAnimCircleIndicator);
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        // Sizes the gif view from two dimension resources before its image is set further down.
        mStrategyIv.setShowDimension(getDimenSize(537199042), getDimenSize(537198968));
        mNavTitleBarHelper = new NavTitleBarHelper(this);
        mNavTitleBarHelper.setTitle("卡牛贷款超市");
        mNavTitleBarHelper.setBackBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Must come after the title bar helper is created, since it hooks that helper's title
        // view.
        initTestEntrance();

        // 我的贷款
        clickNavigateWithUrl(mMyLoanLl, LoanUrlHelper.buildMyLoanUrl());

        // 贷款攻略
        clickNavigateWithUrl(mLoanStrategyLl, LoanUrlHelper.buildLoanStrategyUrl());

        // The coupon gif is loaded from the network into mCouponIv; whether the icon is visible is
        // left to the coupon callbacks.
        loadCouponIv();

        mStrategyIv.setGifImage(R.drawable._loan_money);

        // 设置Tab属性
        mLoanTabLayout.setBackgroundColor(Color.WHITE);
        mLoanTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mLoanTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mLoanTabLayout.setTabTextColors(mContext.getResources().getColor(R.color._loan_tab_text_normal_color), mContext.getResources().getColor(R.color._loan_loan_tab_select_color));
        mLoanTabLayout.setSelectedTabIndicatorColor(mContext.getResources().getColor(R.color._loan_tab_selected_color));
        mLoanTabLayout.setSelectedTabIndicatorHeight(mContext.getResources().getDimensionPixelSize(R.dimen._loan_home_tab_indicator_height));
        //ViewPager控制滑动速度
        ViewPagerUtils.controlViewPagerSpeed(this, mLoanProductVp, 200);

        // Must run after findWidget, since it subscribes to clicks on mCouponIv.
        initCouponEvent();

        // 如果通过浏览器进入贷款超市，则显示返回浏览器入口
        if ("oppoBrowser".equalsIgnoreCase(mFrom)) {
            BackOppoBrowserHelper backOppoBrowserHelper = new BackOppoBrowserHelper(this);
            backOppoBrowserHelper.setViewVisible();
        }
    }

    private void loadCouponIv() {
        // Both listener methods return false, so Glide still does its default handling of setting
        // the gif or the error state.
        Glide.with(mContext)
                .asGif()
                .load("https://res.fenritra.com/daikuan/loan/operation_images/product_basicinfo/1506565309768.gif")
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        DebugUtil.exception(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable gifDrawable, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        DebugUtil.debug(TAG, "onResourceReady");
                        return false;
                    }
                })
                .into(mCouponIv);
    }

    /**
     * 优惠券
     */
    private void initCouponEvent() {
        // Clicks within 500 ms of a handled one are dropped. After the game, the first tap claims
        // the coupon and clears the flag; without it the tap opens the game page.
        RxView.clicks(mCouponIv)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (LoanPreferencesUtil.hasPlayedLoanGame()) {
                            LoanCouponService.getInstance().getCoupon(callBack);
                            LoanPreferencesUtil.setHasPlayedLoanGame(false);
                        } else {
                            mRouteWebView.loadUrl(LoanUrlHelper.buildLoanGameUrl());
                        }
                    }
                });
    }

    /**
     * 入口测试
     */
    private void initTestEntrance() {
        // 如果是测试环境，加载测试入口
        if (URLConfig.IS_CONNECT_TEST_SERVER) {
            // Test server only: a long press on the title opens the test entry page in the route
            // web view, and returning true consumes the press.
            mNavTitleBarHelper.getTitleTv().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mRouteWebView.loadUrl("https://test.fenritra.com/fiduciary-loan/loanTest/index.html");
                    return true;
                }
            });
        }
    }

    /**
     * Logs the click by matching url against the known page builders. Logged-out users go to login
     * with the target page as an intent, except for the strategy page; otherwise the page opens,
     * and a wallet click also advances the icon id used on the next onStart.
     */
    private void clickNavigateWithUrl(final View view, final String url) {
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (StringUtil.isEquals(url, LoanUrlHelper.buildMyLoanUrl())) {
                            NavInstance.getInstance().setpNav("My_loan");
                            LoanLogEvent.countClickEvent("卡牛贷款超市_我的贷款");
                        } else if (StringUtil.isEquals(url, LoanUrlHelper.buildMyWalletUrl())) {
                            NavInstance.getInstance().setpNav("My_wallet");
                            LoanLogEvent.countClickEvent("卡牛贷款超市_我的钱包");
                        } else if (StringUtil.isEquals(url, LoanUrlHelper.buildActivityCenterUrl())) {
                            LoanLogEvent.countClickEvent("卡牛贷款超市_活动中心");
                        } else if (StringUtil.isEquals(url, LoanUrlHelper.buildLoanStrategyUrl())) {
                            LoanLogEvent.countClickEvent("卡牛贷款超市_贷款攻略");
                        }
                        if (!PluginCommunicator.getPluginUserCenterInstance().isLogin()
                                && !StringUtil.isEquals(url, LoanUrlHelper.buildLoanStrategyUrl())) {
                            Intent intent = LoanWebBrowserActivity.getNavigateIntent(view.getContext(), url);
                            Small.wrapIntent(intent);
                            PluginCommunicator.getPluginNavLoginInstance().navLoginWithTarget(view.getContext(), intent);
                        } else {
                            switch (view.getId()) {
                                case R.id.my_wallet_ll:
                                    changeMyWalletIconId();
                                    break;
                                default:
                                    break;
                            }
                            LoanWebBrowserActivity.navigateTo(LoanMainActivity.this, url);
                        }
                    }
                });

    }

    /**
     * 展现banner
     */
    private void initBanner(List<BannerVo> bannerVoList) {
        // mBannerVoList must be set before clicks arrive, since onPageClick indexes it by carousel
        // position.
        mBannerVoList = bannerVoList;
        initData(bannerVoList);
        // Auto-scrolls every 5 seconds, pauses while touched, and reports page changes and clicks
        // to this activity. The circle indicator is configured but then hidden.
        IndicatorConfiguration configuration = new IndicatorConfiguration.Builder()
                .imageLoader(new GlideLoader())
                .isStopWhileTouch(true)
                .onPageChangeListener(this)
                .onPageClickListener(this)
                .direction(3)
                .internal(5 * 1000)
                .scrollDurationFactor(8.0)
                .position(IndicatorConfiguration.IndicatorPosition.Right_Bottom)
                .build();
        mAnimCircleIndicator.init(configuration);
        ((CircleIndicator) mAnimCircleIndicator.getPagerIndicator()).setRadius(getResources().getDimensionPixelOffset(537198813));
        int padding = getDimenSize(537198813);
        ((CircleIndicator) mAnimCircleIndicator.getPagerIndicator()).setPadding(padding, padding, padding, padding);
        ViewUtil.setViewGone((CircleIndicator) mAnimCircleIndicator.getPagerIndicator());
        mAnimCircleIndicator.notifyDataChange(mPageViews);
    }

    private void initData(List<BannerVo> bannerVoList) {
        mPageViews = new ArrayList<>();
        int index = 0;
        for (BannerVo bannerVo : bannerVoList) {
            // Each page's tag is its list position as a string: "0", "1", "2" and so on.
            mPageViews.add(new Page(String.valueOf(index++), bannerVo.getUrl(), this));
        }
    }

    /**
     * 初始化我的钱包
     */
    private void initMyWallet() {
        // For example, a first start with stored id 2 advances it to 3, so the entry shows the
        // invitation icon; later starts of this instance just show the stored id again.
        if (!mIsModifyMyWallet) {
            changeMyWalletIconId();
            mIsModifyMyWallet = true;
        }
        int iconId = LoanPreferencesUtil.getIconMyWallet();
        switch (iconId) {
            case ICON_MY_WALLET:
                mMyWalletIv.setImageResource(R.drawable._loan_my_wallet_icon);
                mMyWalletTv.setText("我的钱包");
                break;
            case ICON_POPULAR_ACTIVITY:
                mMyWalletIv.setImageResource(R.drawable._loan_popular_activity_icon);
                mMyWalletTv.setText("热门活动");
                break;
            case ICON_INVITATION_TO_RETURN:
                mMyWalletIv.setImageResource(R.drawable._loan_invitation_to_return_icon);
                mMyWalletTv.setText("邀请返现");
                break;
            case ICON_MY_TICKET:
                mMyWalletIv.setImageResource(R.drawable._loan_my_ticket_icon);
                mMyWalletTv.setText("我的卡券");
                break;
            // Ids outside 1 to 4, such as a value never set, fall back to the wallet icon and
            // label.
            default:
                DebugUtil.debug(TAG, "未设置我的钱包id");
                mMyWalletIv.setImageResource(R.drawable._loan_my_wallet_icon);
                mMyWalletTv.setText("我的钱包");
                break;
        }
        clickNavigateWithUrl(mMyWalletLl, LoanUrlHelper.buildMyWalletUrl());
    }

    /**
     * 给我的钱包设置图标
     */
    private void changeMyWalletIconId() {
        // Cycles 1, 2, 3, 4, 1: an id that has reached ICON_WALLET_END wraps to ICON_WALLET_START,
        // and any smaller value just gets 1 added.
        int iconId = LoanPreferencesUtil.getIconMyWallet();
        if (iconId < ICON_WALLET_END) {
            LoanPreferencesUtil.setIconMyWallet(iconId + 1);
        } else {
            LoanPreferencesUtil.setIconMyWallet(ICON_WALLET_START);
        }
    }

    //viewPager滑动时调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * These page callbacks belong to the carousel, registered in initBanner; none of them does
     * anything.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * banner点击回调
     *
     * @param position banner position
     * @param page     对应的page
     */
    @Override
    public void onPageClick(int position, Page page) {
        // position follows mPageViews order. A product-code banner opens that product in the route
        // web view, a URL banner is routed as a loan page opened from an ad, and other types do
        // nothing.
        BannerVo bannerVo = mBannerVoList.get(position);
        if (bannerVo != null) {
            if (StringUtil.isEquals(bannerVo.getBannerForwordType(), TYPE_PRODUCT_CODE)) {
                String url = LoanUrlHelper.buildProductUrl(bannerVo.getBannerForwordUrl());
                mRouteWebView.loadUrl(url);
            } else if (StringUtil.isEquals(bannerVo.getBannerForwordType(), TYPE_URL)) {
                URLRouteManager.routeToPage(this, bannerVo.getBannerForwordUrl(), URLRouteManager.GOTO_TYPE_PAGE_LOAN, URLRouteManager.ROUTE_FROM_MESSAGE_AD);
            }
        }
    }

    @Override
    public void onFragmentAttached(ScrollableListener listener, int position) {
        // Keyed by pager position, so a reattached fragment replaces the earlier entry.
        mScrollableListenerArrays.put(position, listener);
    }

    @Override
    public void onFragmentDetached(ScrollableListener fragment, int position) {
        mScrollableListenerArrays.remove(position);
    }

    /**
     * Shared by the back key and the title-bar back button. A dialog is considered only once a day
     * has passed since the last recorded one, and only with dialog info and a logged-in user;
     * otherwise the screen closes.
     */
    void goBack() {
        //获取上次弹窗的时间
        String lastDialogDateStr = LoanPreferencesUtil.getLoanLastDialogDate();

        // A missing or non-numeric date leaves 0, so the 24-hour test passes.
        Long lastDialogDate = 0L;
        try {
            lastDialogDate = Long.parseLong(lastDialogDateStr);
        } catch (Exception e) {
            DebugUtil.exception(e);
        }

        //判断距离上次弹窗是否已超过24小时
        boolean isMoreDialog24Hours = false;
        // 24 * 60 * 60 * 1000 is 86,400,000 ms; a dialog recorded at time T allows the next one
        // from T + 86,400,000 on.
        if (System.currentTimeMillis() >= (lastDialogDate + 24 * 60 * 60 * 1000)) {
            isMoreDialog24Hours = true;
        }

        //距上次弹窗超过24小时、弹窗信息不为空且已登录时进行弹窗逻辑，否则返回
        if (isMoreDialog24Hours && mDialogHolder != null && PluginCommunicator.getPluginUserCenterInstance().isLogin()) {
            // showCorrectDialog checks in order: red packet not yet claimed gives the red-packet
            // dialog, card data present gives the pre-approval dialog, and otherwise the click
            // flags choose a product dialog or closing.
            showCorrectDialog(mDialogHolder);
        } else {
            ActivityUtils.onBackPressed(this);
        }

    }

    /**
     * 展示正确的对话框
     */
    private void showCorrectDialog(DialogHolder dialogHolder) {
        //是否有信用卡数据
        boolean haveCreditCards = PluginCommunicator.getPluginMainProxyInstance().haveCreditCards();
        //是否点击随手贷
        boolean isClickSuiShouLoan = LoanPreferencesUtil.getIsClickSuiShouLoan();
        //是否点击其他贷款
        boolean isClickOtherLoan = LoanPreferencesUtil.getIsClickOtherLoan();
        //调试时使用--------------------
        DebugUtil.debug(TAG, "贷款红包弹窗--是否领取红包:" + mIsGetRed);
        // These values only go to the debug log; the decision below uses the same variables.
        DebugUtil.debug(TAG, "贷款红包弹窗--是否有信用卡数据:" + haveCreditCards);
        DebugUtil.debug(TAG, "贷款红包弹窗--是否点击随手贷:" + isClickSuiShouLoan);
        DebugUtil.debug(TAG, "贷款红包弹窗--是否进入热门贷款:" + mIsEnterHotLoan);
        DebugUtil.debug(TAG, "贷款红包弹窗--是否点击其他贷款:" + isClickOtherLoan);
        //调试时使用--------------------

        if (!mIsGetRed) {
            //弹活动红包弹窗
            showActivityRedDialog(dialogHolder);
        } else if (haveCreditCards) {
            //弹预授信弹窗
            showPreApprovalDialog(dialogHolder);
        } else {
            // Without card data: if the hot tab was entered but the LOAN_ID_SUISHOU_LOAN product
            // was never clicked, that product's dialog shows. If it was clicked but no other loan
            // was, a random product dialog shows; any other combination closes the screen.
            if (mIsEnterHotLoan && !isClickSuiShouLoan) {
                //展示随手贷弹窗
                showSuiShouDialog();
            } else if (isClickSuiShouLoan && !isClickOtherLoan) {
                //弹出任意贷款
                showHotLoanDialog();
            } else {
                //返回
                ActivityUtils.onBackPressed((LoanMainActivity) mContext);
            }
        }
    }

    /**
     * 显示随机热门贷款弹窗
     */
    private void showHotLoanDialog() {
        // Seeded with the current time, it picks uniformly from mProductIdList and draws again
        // while the id is LOAN_ID_SUISHOU_LOAN or contains either excluded substring.
        Random random = new Random(System.currentTimeMillis());
        String randomId = mProductIdList.get(random.nextInt(mProductIdList.size()));
        //不能是随手贷、qianzhan、zhongtengxin 的产品
        while (randomId.equals(LOAN_ID_SUISHOU_LOAN)
                || randomId.contains("qianzhan")
                || randomId.contains("zhongtengxin")) {
            randomId = mProductIdList.get(random.nextInt(mProductIdList.size()));
        }
        LoanProductVo randomVo = mProductMap.get(randomId);
        // A picked id with no product in the map closes the screen instead of showing a dialog.
        if (randomVo == null) {
            ActivityUtils.onBackPressed((LoanMainActivity) mContext);
        } else {
            String url = buildLoanItemUrl(randomVo);
            new LoanRecommendDialog
                    .Builder(mContext)
                    .setProductName(randomVo.getLoanName())
                    .setProductDesc(randomVo.getLoanDescription())
                    .setProductIcon(randomVo.getIconUrl())
                    .setForwardUrl(url)
                    .create()
                    .show();
            // Recording the time starts the one-day wait that goBack checks; every dialog shown
            // from goBack stores it the same way.
            LoanPreferencesUtil.setLoanLastDialogDate(String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * 显示随手贷弹窗
     */
    private void showSuiShouDialog() {
        // Looked up under the fixed LOAN_ID_SUISHOU_LOAN id, which is only there if the tree held
        // that product; the dialog shows an empty limit.
        LoanProductVo suiShouLoanVo = mProductMap.get(LOAN_ID_SUISHOU_LOAN);
        if (suiShouLoanVo == null) {
            ActivityUtils.onBackPressed((LoanMainActivity) mContext);
        } else {
            String url = buildLoanItemUrl(suiShouLoanVo);
            new LoanRecommendDialog.Builder(mContext)
                    .setProductName("随手贷")
                    .setProductLimit("")
                    .setProductIcon(suiShouLoanVo.getIconUrl())
                    .setForwardUrl(url)
                    .setProductDesc(suiShouLoanVo.getLoanDescription())
                    .create()
                    .show();
            LoanPreferencesUtil.setLoanLastDialogDate(String.valueOf(System.currentTimeMillis()));
        }

    }

    /**
     * 显示预授信弹窗
     */
    private void showPreApprovalDialog(DialogHolder dialogHolder) {
        // The product supplies only the icon and description. The name and forward URL come from
        // the server dialog info, and the limit is whatever loadDialogLimit stored, or null if
        // that request has not succeeded.
        LoanProductVo loanProductVo = mProductMap.get(dialogHolder.getRecommendCode());
        if (loanProductVo == null) {
            ActivityUtils.onBackPressed((LoanMainActivity) mContext);
        } else {
            new LoanRecommendDialog.Builder(mContext)
                    .setProductName(dialogHolder.getRecommendName())
                    .setProductLimit(mDialogLimit)
                    .setProductIcon(loanProductVo.getIconUrl())
                    .setForwardUrl(dialogHolder.getForwordUrl())
                    .setProductDesc(loanProductVo.getLoanDescription())
                    .create()
                    .show();
            LoanPreferencesUtil.setLoanLastDialogDate(String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * 构建贷款项link/跳转辅助js
     */
    private String buildLoanItemUrl(LoanProductVo loanProductVo) {
        String url;
        // 3.0 products open the new product page with their score and icon; other types get the
        // loan-bus script for the product id.
        if (loanProductVo.getLoanType() == LoanInfoData.LOAN_TYPE_FOR_3_0) {
            url = LoanUrlHelper.buildNewProductUrl(loanProductVo.getProductId(), loanProductVo.getRatingScore(), loanProductVo.getIconUrl());
        } else {
            url = LoanUrlHelper.buildLoanBusJs(loanProductVo.getProductId());
        }
        return url;
    }


    /**
     * 获取预授信额度
     *
     * @param dialogHolder 弹窗相关数据
     */
    private void loadDialogLimit(final DialogHolder dialogHolder) {
        // Fetches the pre-approval limit for the recommended product code, with the user id
        // encrypted. It runs once for each dialog-info URL that is caught.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                List<NameValuePair> params = new ArrayList<>(2);
                params.add(new BasicNameValuePair("userid", AESServerImp.getInstant().encryptStrByDefaultKey(PreferencesUtils.getCurrentUserId())));
                params.add(new BasicNameValuePair("cn", dialogHolder.getRecommendCode()));
                e.onNext(NetworkRequests.getInstance().getRequest(ConfigSetting.LOAN_MAIN_RECOMMEND_QUOTA, params));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String s) throws Exception {
                        // This runs after observeOn, so the JSON is parsed on the main thread.
                        return new JSONObject(s);
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject jsonObject) throws Exception {
                        boolean isMatch = false;
                        if (jsonObject.optString("ret").equals("SUCCESS")) {
                            DebugUtil.debug(TAG, "是否符合预授信规则标签:true");
                            isMatch = true;
                        } else {
                            DebugUtil.debug(TAG, "是否符合预授信规则标签:false");
                        }
                        return isMatch;
                    }
                })
                .map(new Function<JSONObject, String>() {
                    @Override
                    public String apply(JSONObject jsonResult) throws Exception {
                        // data is itself a JSON string; credit_limit is read from it and is empty
                        // when absent.
                        return new JSONObject(jsonResult.optString("data")).optString("credit_limit");
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String creditLimit) throws Exception {
                        mDialogLimit = creditLimit;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugUtil.exception(TAG, throwable);
                    }
                });
    }

    /**
     * 获取产品白名单
     */
    private void loadWhiteList() {
        Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                // The plain user id is sent only when logged in; the device udid is sent in both
                // cases.
                Map<String, String> paramMap = new HashMap<>();
                if (PluginCommunicator.getPluginUserCenterInstance().isLogin()) {
                    paramMap.put("userid", PreferencesUtils.getCurrentUserId());
                }
                paramMap.put("udid", PreferencesUtils.getDeviceUdid());
                JSONObject object = new JSONObject(NetworkRequests.getInstance().postRequest(ConfigSetting.LOAN_MAIN_PRODUCT_WHITE_LIST, paramMap, null));
                e.onNext(object);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject jsonObject) throws Exception {
                        return jsonObject.optString("ret").equals("SUCCESS");
                    }
                })
                .map(new Function<JSONObject, JSONArray>() {
                    @Override
                    public JSONArray apply(JSONObject jsonObject) throws Exception {
                        return jsonObject.optJSONArray("data");
                    }
                })
                .subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray jsonArray) throws Exception {
                        // Entries that are not objects are skipped. Codes are added without
                        // clearing, so a repeated load can add duplicates, which does not change
                        // the membership check in showActivityRedDialog.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = null;
                            try {
                                json = jsonArray.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (json != null) {
                                mWhiteList.add(json.optString("productCode"));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        DebugUtil.exception(throwable);
                    }
                });
    }

    /**
     * 展示活动红包
     */
    private void showActivityRedDialog(DialogHolder dialogHolder) {
        //是否有信用卡数据
        boolean haveCreditCards = PluginCommunicator.getPluginMainProxyInstance().haveCreditCards();
        // With card data, the red packet shows only for a listed product; for example, with cards
        // and an unlisted product the screen closes. Without card data the list result is ignored.
        boolean isInWhiteList = false;
        for (String productCode : mWhiteList) {
            if (dialogHolder.getRedProductId().equals(productCode)) {
                isInWhiteList = true;
            }
        }
        LoanProductVo loanProductVo = mProductMap.get(dialogHolder.getRedProductId());

        if (loanProductVo == null) {
            ActivityUtils.onBackPressed((LoanMainActivity) mContext);
        } else {
            //是否条件满足
            if (haveCreditCards && !isInWhiteList) {
                ActivityUtils.onBackPressed((LoanMainActivity) mContext);
            } else {
                new LoanRedDialog
                        .Builder(mContext)
                        .setProductName(dialogHolder.getRedName())
                        .setForwardUrl(dialogHolder.getForwordUrl())
                        .setRedAmount(dialogHolder.getRedAmount())
                        .setProductIcon(loanProductVo.getIconUrl())
                        .create()
                        .show();
                LoanPreferencesUtil.setLoanLastDialogDate(String.valueOf(System.currentTimeMillis()));
            }
        }
    }

    @Override
    public void onSetTitleRequest(String pageTitle) {

    }

    @Override
    public boolean onShouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for the dialog-info marker stops the web view from loading it; any other
        // URL is left to the web view.
        boolean isHandle = false;
        Uri uri = Uri.parse(url);
        //判断url
        if (url.contains(PROTOCOL_GOBACK_DIALOG_INFO)) {
            String data = uri.getQueryParameter("data");
            // The data query parameter is URL-encoded JSON for DialogHolder. Both follow-up
            // requests then fill mDialogLimit and mWhiteList for goBack to use.
            mDialogHolder = new Gson().fromJson(UrlEncoderUtil.urlDecode(data), DialogHolder.class);
            loadDialogLimit(mDialogHolder);
            loadWhiteList();
            isHandle = true;
        }
        return isHandle;
    }

    @Override
    public void onCloseActivity(Activity activity) {

    }

    @Override
    public void handleAddMail(WebView view) {

    }

    @Override
    public void handleAddEbank(WebView view) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void showPreApprovalDialog(double amount) {
        // The enter time is stored before the dialog shows. The icon comes from the _all product
        // entry, falling back to the _ap entry; with neither loaded the dialog shows without an
        // icon. The action is reported under the _all id either way.
        LoanPreferencesUtil.setEnterPreApprovalDialogTime(System.currentTimeMillis());
        LoanProductVo productVo = mProductMap.get("zhongtengxin_all");
        if (productVo == null) {
            productVo = mProductMap.get("zhongtengxin_ap");
        }

        DialogHelper.showPreApprovalRecommendDialog(mContext, amount, productVo == null ? null : productVo.getIconUrl(), LoanUrlHelper.buildPreApprovalUrl("index", amount));
        mDialogManager.uploadDialogAction(true, "zhongtengxin_all");
    }

    @Override
    public void showPaiPaiDialog() {
        // The guiding flag is stored before showing. The dialog forwards to a fixed product id
        // with a fixed score and the logo URL, and unlike the back dialogs it records no dialog
        // date.
        LoanPreferencesUtil.setHasShowGuidingDialog(true);
        new LoanRecommendDialog.Builder(mContext)
                .setProductName("拍拍贷·极速借款")
                .setFirstProductDesc("为您智能匹配拍拍贷")
                .setProductDesc("申请便捷，成功率更高")
                .setCancelButtonText("暂不申请")
                .setConfirmButtonText("立即申请")
                .setProductIcon(LoanUrlHelper.buildPaipaidaiLogoUrl())
                .setForwardUrl(LoanUrlHelper.buildNewProductUrl("paipaidai_all", 4.53f, LoanUrlHelper.buildPaipaidaiLogoUrl()))
                .create()
                .show();
    }

    /**
     * Receives the product-switch local broadcast and reloads the product tree from the network,
     * rebuilding the tabs in place.
     */
    private class FenritraLoanBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugUtil.debug("FenritraLoanBroadcastReceiver#onReceive, need refresh data.");
            forceRefreshLoanList();
        }
    }

}
