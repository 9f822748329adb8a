/*
 * Drives LoanWebBrowserActivity with the test acting as the page. It calls the WebViewClient and
 * WebChromeClient callbacks, the JavaScript interfaces and onActivityResult directly, then reads
 * the last loaded URL, the started intents, views, toasts, dialogs and the HostStandIn log. open
 * records each controller and stores the latest activity and web view in shared fields, and every
 * helper reads those fields, so helpers always act on the most recently opened screen. Delayed
 * work such as a postponed finish, the camera check and posted events only runs when a test
 * advances the main looper with idleFor or TestSupport.idle.
 */
package com.fenritra.app.loan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenritra.app.loan.R;
import com.fenritra.app.loan.TestSupport;
import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.enums.CardPNav;
import com.fenritra.app.loan.helper.ApplyCardAndLoanHelper;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.app.loan.webview.LoanWebView;
import com.fenritra.app.loan.webview.MyMoneySmsVersionJSInterface;
import com.fenritra.base.config.URLConfig;
import com.fenritra.base.constants.DirConstants;
import com.fenritra.base.helper.LoanProductJsHelper;
import com.fenritra.base.events.EventsObservable;
import com.fenritra.base.widget.webview.BaseWebChromeClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.fenritra.app.loan.TestSupport.count;
import static com.fenritra.app.loan.TestSupport.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loan web browser, with the test playing the page (client callbacks, JS objects). */
@RunWith(RobolectricTestRunner.class)
public class LoanWebBrowserActivityTest {

    private static final String PAGE = "http://127.0.0.1:18765/loan/tutorial/index.html";
    /**
     * Kept in open order: after each test every screen is torn down, and the photo test recreates
     * the first one by its index.
     */
    private final List<ActivityController<LoanWebBrowserActivity>> controllers = new ArrayList<>();
    /**
     * Replaced on each open and on recreate, so a test that opens several screens in turn only
     * inspects the latest.
     */
    private LoanWebBrowserActivity activity;
    private LoanWebView web;

    @After
    public void destroy() {
        for (ActivityController<LoanWebBrowserActivity> c : controllers) {
            // Walking pause, stop and destroy runs the full teardown, including any observers or
            // timers the screen unregisters on the way down.
            c.pause().stop().destroy();
        }
    }

    private LoanWebBrowserActivity open(Intent intent) {
        // The controller is recorded before setup runs, and the activity and web fields are then
        // pointed at the new screen.
        ActivityController<LoanWebBrowserActivity> c = Robolectric.buildActivity(LoanWebBrowserActivity.class, intent);
        controllers.add(c);
        activity = c.setup().get();
        web = activity.getApplyCardWebView();
        return activity;
    }

    private static Intent page(String url) {
        // Builds the intent through the activity's own factory, so the extras match what callers
        // in the app send.
        return LoanWebBrowserActivity.getNavigateIntent(RuntimeEnvironment.getApplication(), url, false);
    }

    private WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    /**
     * The last URL passed to loadUrl, including javascript: calls, which is how the tests see what
     * the activity sends to the page.
     */
    private String loaded() {
        return shadowOf(web).getLastLoadedUrl();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static void idleFor(long millis) {
        // Advances the main looper's virtual clock, running every task that falls due within the
        // given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void opensPagesAndShowsTitleProgressButtonsAndOfflineView() {
        open(page(PAGE));
        assertEquals(PAGE, loaded());
        // The _fenritra interface reports a non-empty version, and an interface named android is
        // also registered.
        assertFalse(((MyMoneySmsVersionJSInterface) shadowOf(web).getJavascriptInterface("_fenritra")).getVersion().isEmpty());
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));

        // These factory calls do not open a screen in the test; each one only starts an intent,
        // which started() then pops and checks extra by extra.
        LoanWebBrowserActivity.navigateTo(activity, PAGE, 2, true);
        Intent i = started();
        assertEquals(LoanWebBrowserActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("request_from", 0));
        LoanWebBrowserActivity.navigateTo(activity, PAGE, "{\"type\":\"2\"}");
        assertEquals("{\"type\":\"2\"}", started().getStringExtra("JsonData"));
        // canGoBack=0 and canPullReflash=false travel as intent extras, and the -1 and true
        // defaults show that the values were actually set.
        LoanWebBrowserActivity.navigateTo(activity, PAGE, false, 0, false);
        i = started();
        assertEquals(0, i.getIntExtra("canGoBack", -1));
        assertFalse(i.getBooleanExtra("canPullReflash", true));
        LoanWebBrowserActivity.navigateToByBusinessType(activity, LoanWebBrowserActivity.BUSINESS_TYPE_APPLYCARD, "", "M-1");
        i = started();
        assertEquals(ConfigSetting.APPLY_CREDITCARD_URL, i.getStringExtra("url"));
        assertEquals("M-1", i.getStringExtra("innerMedia"));
        // The apply-loan business type and the bare APPLY_LOAN_URL, even with ?p_nav=1 appended,
        // both route to LoanMainActivity instead of the browser.
        LoanWebBrowserActivity.navigateToByBusinessType(activity, LoanWebBrowserActivity.BUSINESS_TYPE_APPLYLOAN, null, "");
        assertEquals(LoanMainActivity.class.getName(), started().getComponent().getClassName());
        LoanWebBrowserActivity.navigateTo(activity, ConfigSetting.APPLY_LOAN_URL + "?p_nav=1");
        assertEquals(LoanMainActivity.class.getName(), started().getComponent().getClassName());

        // 申卡首页：右侧分享
        String cardPage = "http://127.0.0.1:18765/money/creditcard.html";
        // A page start shows the loading title and progress bar; its finish hides the bar and
        // clears the title.
        client().onPageStarted(web, cardPage, null);
        assertEquals("正在加载...", ((TextView) view(R.id.nav_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.data_loading_pb).getVisibility());
        client().onPageFinished(web, cardPage);
        assertEquals(View.GONE, view(R.id.data_loading_pb).getVisibility());
        assertEquals("", ((TextView) view(R.id.nav_title_tv)).getText().toString());
        // On the credit-card page the right image button is shown, and it shares with a fixed
        // title.
        assertEquals(View.VISIBLE, view(R.id.nav_right_img_btn).getVisibility());
        view(R.id.nav_right_img_btn).performClick();
        assertTrue(logs("HostStandIn").contains("share title=卡牛办卡,极速审核"));

        // 页面自定义标题；isNeedFeedback=1 的页面有"反馈"
        client().shouldOverrideUrlLoading(web, "fenritra://api/requestCustomizeTitle?title=" + Uri.encode("我的借款"));
        assertEquals("我的借款", ((TextView) view(R.id.nav_title_tv)).getText().toString());
        String feedbackPage = PAGE + "?isNeedFeedback=1";
        // The query isNeedFeedback=1 puts a feedback text button on the right, and that button
        // opens FEEDBACK_URL in a new browser.
        client().onPageStarted(web, feedbackPage, null);
        client().onPageFinished(web, feedbackPage);
        TextView right = view(R.id.nav_right_btn);
        assertEquals("反馈", right.getText().toString());
        right.performClick();
        assertEquals(ConfigSetting.FEEDBACK_URL, started().getStringExtra("url"));

        // 无网络页与刷新
        client().onReceivedError(web, -2, "net::ERR", feedbackPage);
        assertEquals(View.VISIBLE, view(R.id.no_network_layout).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        view(R.id.no_network_refresh).performClick();
        assertEquals(View.GONE, view(R.id.no_network_layout).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(feedbackPage, loaded());
    }

    @Test
    public void emptyUrlToastsAndFinishes() {
        // Only create() runs, because the screen finishes inside onCreate; the controller is
        // destroyed here because it never goes into controllers.
        ActivityController<LoanWebBrowserActivity> c = Robolectric.buildActivity(LoanWebBrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoanWebBrowserActivity.class)).create();
        assertEquals("无法打开网址，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void forumMemberPointAndNewWindowLinksAreIntercepted() {
        // The member-point prefix is read from host preferences, so it must be stored before the
        // screen opens.
        TestSupport.host().edit().putString("memberPointUrl", "http://127.0.0.1:18765/member/").commit();
        open(page(PAGE));
        String forum = "http://bbs.forumhost.example/thread-1.html";
        // An openNewWindow link to a forum thread goes to the host's forum screen instead of a new
        // browser.
        assertTrue(client().shouldOverrideUrlLoading(web, "fenritra://app/openNewWindow?url=" + Uri.encode(forum)));
        assertTrue(logs("HostStandIn").contains("navigateToForum url=" + forum));
        // Any URL under the stored member-point prefix is handed to the host's member-point
        // screen.
        assertTrue(client().shouldOverrideUrlLoading(web, "http://127.0.0.1:18765/member/index.html"));
        assertTrue(logs("HostStandIn").contains("navigateToMemberPoint"));
        // 论坛分享页和普通链接留在本页
        assertFalse(client().shouldOverrideUrlLoading(web, "http://bbs.forumhost.example/m/1"));
        assertFalse(client().shouldOverrideUrlLoading(web, PAGE + "?step=2"));
        // None of the links so far started an activity; the forum and member-point links went to
        // the host log only.
        assertNull(started());
        // 其它 openNewWindow 链接开新的贷款浏览页
        assertTrue(client().shouldOverrideUrlLoading(web,
                "fenritra://app/openNewWindow?url=" + Uri.encode(PAGE + "?step=3")));
        assertEquals(PAGE + "?step=3", started().getStringExtra("url"));
        // 没有 url 参数：与空 url 相同，新页自己提示并关闭
        assertTrue(client().shouldOverrideUrlLoading(web, "fenritra://app/openNewWindow"));
        assertEquals("", started().getStringExtra("url"));
    }

    @Test
    public void backWalksHistoryAndSkipsStandardLoanSteps() {
        open(page(PAGE));
        // Two history entries let the back button step back once inside the page instead of
        // closing the screen.
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "?step=2");
        view(R.id.nav_back_btn).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // 连续的标准贷款页一并退掉，然后离开
        shadowOf(web).pushEntryToHistory(PAGE + "?type=commonloan");
        shadowOf(web).pushEntryToHistory(PAGE + "?type=speedloan");
        activity.onBackPressed();
        assertEquals(3, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndCloseRulesBySource() {
        // canGoBack=0：直接退出，不走网页历史
        open(LoanWebBrowserActivity.getNavigateIntent(RuntimeEnvironment.getApplication(), PAGE, 0, false, 0, true, "", "", ""));
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "?step=2");
        activity.onBackPressed();
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
        // 极速贷款页：回贷款首页
        open(page(PAGE));
        // Finishing a load of APPLY_LOAN_URL marks the current page as the express loan page, so
        // back starts LoanMainActivity and closes.
        client().onPageFinished(web, ConfigSetting.APPLY_LOAN_URL);
        activity.onBackPressed();
        assertEquals(LoanMainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // 新手引导来源：回带论坛引导的首页
        open(LoanWebBrowserActivity.getNavigateIntent(RuntimeEnvironment.getApplication(), PAGE,
                LoanWebBrowserActivity.REQUEST_FROM_TIRO_GUIDE_LOAN_PAGE, false, ""));
        activity.onBackPressed();
        assertTrue(logs("HostStandIn").contains("navigateToMainWithForumGuide"));
        assertTrue(activity.isFinishing());
        // 首次引导申卡且有账户：回主页
        TestSupport.host().edit().putInt("accountNumber", 2).commit();
        open(LoanWebBrowserActivity.getNavigateIntent(RuntimeEnvironment.getApplication(), PAGE,
                LoanWebBrowserActivity.REQUEST_FROM_FIRST_GUIDE_APPLY_CARD, false, ""));
        activity.onBackPressed();
        // The trailing newline tells a plain navigateToMain apart from
        // navigateToMainWithForumGuide, which was logged earlier in this test and is still in the
        // log.
        assertTrue(logs("HostStandIn").contains("navigateToMain\n"));
        assertTrue(activity.isFinishing());
        // 关闭按钮
        open(page(PAGE));
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(PAGE + "?step=2");
        // The close button finishes the screen straight away, even with web history that back
        // would walk.
        view(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAPageWithInjectedScriptLetsItUploadFirst() throws Exception {
        // A logged-in user, a product id and a site9_parser.js file under the hidden loanjs dir
        // are all set up before addJsParser registers the parser for site9.
        TestSupport.login("u1");
        LoanPreferencesUtil.setProductId("site9");
        File dir = new File(DirConstants.APP_HIDE_DIR_PATH, "loanjs");
        dir.mkdirs();
        Files.write(new File(dir, "site9_parser.js").toPath(), "parse();".getBytes("UTF-8"));
        LoanProductJsHelper.addJsParser("site9");
        open(page(PAGE));
        client().onPageStarted(web, PAGE, null);
        client().onPageFinished(web, PAGE);
        // After a finished load, the script calls excutePageJS with the quoted page URL and then
        // appends the parser's own code.
        assertTrue(loaded().contains("excutePageJS(" + JSONObject.quote(PAGE) + ");parse();"));
        activity.onBackPressed();
        // Back runs the same script with an extra "1" argument and does not finish at once; the
        // screen only finishes after 500 ms, which gives the page's script time to run first.
        assertTrue(loaded().contains("excutePageJS(" + JSONObject.quote(PAGE) + ",\"1\");parse();"));
        assertFalse(activity.isFinishing());
        idleFor(500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressPageAsksForLoginWithoutUserName() throws Exception {
        // The push token tk becomes the token query value of the progress URL built by
        // getNavigateToApplyCardProgress.
        TestSupport.host().edit().putString("pushToken", "tk").commit();
        String progress = ConfigSetting.BANK_PROGRESS_URL + "?token=tk";
        Intent intent = LoanWebBrowserActivity.getNavigateToApplyCardProgress(RuntimeEnvironment.getApplication());
        assertEquals(progress, intent.getStringExtra("url"));
        intent.putExtra("request_from", LoanWebBrowserActivity.REQUEST_FROM_LOCAL_NOTIFICATION);
        open(intent);
        // With no currentUserName stored, the screen asks the host to log in with an Intent target
        // and loads the apply-card URL for CardPNav.UNKNOWN instead of the progress page.
        assertTrue(logs("HostStandIn").contains("navLoginWithTarget target=Intent"));
        assertEquals(ApplyCardAndLoanHelper.getApplyCardUrl(CardPNav.UNKNOWN), loaded());

        // The log is cleared so that the next check only sees what the second screen logs.
        ShadowLog.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("fenritra_preferences", Context.MODE_PRIVATE).edit()
                .putString("currentUserName", "u").commit();
        open(intent);
        assertEquals(progress, loaded());
        assertFalse(logs("HostStandIn").contains("navLoginWithTarget"));
        // 具体进度页第二次加载完成后回到进度总页
        String specific = progress + "&bankType=cmb&id=7";
        // The specific progress page stays loaded on its first finished load, and the second one
        // sends the web view back to the progress list URL.
        web.loadUrl(specific);
        client().onPageFinished(web, specific);
        assertEquals(specific, loaded());
        client().onPageFinished(web, specific);
        assertEquals(progress, loaded());
        // 回到进度总页后返回：退回第一页；真机上 goBack 是异步的，canGoBack 仍为 true
        shadowOf(web).pushEntryToHistory(progress);
        shadowOf(web).pushEntryToHistory(specific);
        shadowOf(web).pushEntryToHistory(progress);
        shadowOf(web).setCanGoBack(true);
        // Back runs on a daemon thread joined with a 10-second limit, so an endless back loop
        // fails the isAlive check instead of blocking the run.
        Thread back = new Thread() {
            @Override
            public void run() {
                activity.onBackPressed();
            }
        };
        back.setDaemon(true);
        back.start();
        back.join(10000);
        assertFalse("返回卡死", back.isAlive());
        // Back makes exactly three goBack calls and then stops, although canGoBack stays true the
        // whole time.
        assertEquals(3, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void aliPayIsUnpaidSoTheUserIsToldItWasCancelled() throws Exception {
        open(page(PAGE));
        // The hzins interface is the object the page calls for payment; the test calls it directly
        // as the page would.
        LoanWebBrowserActivity.HzinsJsInterface hzins =
                (LoanWebBrowserActivity.HzinsJsInterface) shadowOf(web).getJavascriptInterface("hzins");
        // A request with data ends with the cancelled toast after 800 ms of looper time, and the
        // page URL is not changed.
        hzins.aliPay("{\"data\":\"partner=1&total_fee=9.90\"}");
        TestSupport.idle(800);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(PAGE, loaded());
        // 没有 data 的请求不付款
        ShadowToast.reset();
        hzins.aliPay("{}");
        TestSupport.idle(800);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void filePhotoPickingAndCameraPrompt() throws Exception {
        open(page(PAGE));
        ShadowActivity sa = shadowOf(activity);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A one-slot array lets the anonymous callback hand its value back to the test, since a
        // local variable it captures must stay final.
        final Uri[][] files = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                files[0] = value;
            }
        };
        // 图片：相册或拍照的选择器
        chrome.onShowFileChooser(web, callback, accept("image/*"));
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(LoanWebBrowserActivity.INPUT_FILE_REQUEST_CODE, r.requestCode);
        Intent[] initial = (Intent[]) r.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, initial[0].getAction());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, files[0]);
        // 视频：录像，结果是录像文件
        chrome.onShowFileChooser(web, callback, accept("video/*"));
        r = sa.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        sa.receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(files[0][0].toString().endsWith("/video.mp4"));
        // 旧接口 openFileChooser：取消时页面收到 null
        final List<Uri> old = new ArrayList<>();
        ((BaseWebChromeClient) chrome).openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                old.add(value);
            }
        }, "image/*", "");
        r = sa.getNextStartedActivityForResult();
        assertEquals(LoanWebBrowserActivity.FILECHOOSER_RESULTCODE, r.requestCode);
        sa.receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, old.size());
        assertNull(old.get(0));

        // 页面要照片：从相册选，图片回给页面
        client().shouldOverrideUrlLoading(web, "fenritra://api/pickPhoto");
        // The pickPhoto dialog's item 1 starts request 102; a real 4x4 PNG in the cache dir gives
        // that result something to decode, and the page then receives window.onPickPhoto.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        r = sa.getNextStartedActivityForResult();
        assertEquals(102, r.requestCode);
        File png = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sa.receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(loaded().startsWith("javascript:window.onPickPhoto('"));
        // 拍照：相机 1 秒内没打开(页面没有暂停)时提示去设置
        client().shouldOverrideUrlLoading(web, "fenritra://api/pickPhoto");
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 starts the camera under request 100; if the screen has not paused within 1000 ms,
        // a dialog about the camera appears, and its positive button opens the app's details
        // settings.
        shadowOf(chooser).clickOnItem(0);
        assertEquals(100, sa.getNextStartedActivityForResult().requestCode);
        idleFor(1000);
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) warn.findViewById(android.R.id.message)).getText().toString().contains("相机"));
        warn.findViewById(android.R.id.button1).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        // 意外销毁恢复后，拍照改用内置相机(101)
        activity = controllers.get(0).recreate().get();
        web = activity.getApplyCardWebView();
        client().shouldOverrideUrlLoading(web, "fenritra://api/pickPhoto");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /** The camera's photo goes back to the page, with real image decoding. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoGoesBackToThePage() throws Exception {
        open(page(PAGE));
        client().shouldOverrideUrlLoading(web, "fenritra://api/pickPhoto");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, r.requestCode);
        // The camera result below carries no data, so the photo the page receives comes from this
        // JPEG in external storage.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "loan_photo.jpg"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(loaded().startsWith("javascript:window.onPickPhoto('"));
    }

    private static WebChromeClient.FileChooserParams accept(final String type) {
        // Only the accept type varies: open mode, no capture, and null title, hint and intent, so
        // the accept type alone decides which chooser the activity builds.
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void hostResultsAndEventsReachThePage() throws Exception {
        open(page(PAGE));
        // The bill-refresh result with RESULT_OK calls window.onPreLoanCheckResult;
        // RESULT_FIRST_USER loads the error page, mapping product to productCode and apCode to
        // errorCode.
        activity.onActivityResult(LoanWebBrowserActivity.REQUEST_CODE_REFRESH_BILL, Activity.RESULT_OK, null);
        assertEquals("javascript:window.onPreLoanCheckResult()", loaded());
        activity.onActivityResult(LoanWebBrowserActivity.REQUEST_CODE_REFRESH_BILL, Activity.RESULT_FIRST_USER,
                new Intent().putExtra("product", "p1").putExtra("apCode", "E7").putExtra("resultCodeDescription", "fail"));
        assertEquals(URLConfig.HTTPS_FENRITRA_SERVER_URL
                + "loan/exception/error.html?productCode=p1&errorCode=E7&resultCodeDescription=fail", loaded());
        // The login result sends its cookie to the page as JSON, and a cancel sends an empty
        // cookie string rather than nothing.
        activity.onActivityResult(LoanWebBrowserActivity.REQUEST_CODE_TAOBAO_LOGIN, Activity.RESULT_OK,
                new Intent().putExtra("loginResultCookie", "c=1"));
        assertEquals("javascript:window.onTaobaoLoginResponse({\"cookie\":\"c=1\"})", loaded());
        activity.onActivityResult(LoanWebBrowserActivity.REQUEST_CODE_TAOBAO_LOGIN, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:window.onTaobaoLoginResponse({\"cookie\":\"\"})", loaded());
        activity.onActivityResult(LoanWebBrowserActivity.REQUEST_CODE_PHONE_BINDING, Activity.RESULT_OK, null);
        assertTrue(loaded().startsWith("javascript:window.onGetUserInfo({"));

        // 登录/导入返回和导入邮箱事件：重发最近一次贷款请求
        client().shouldOverrideUrlLoading(web, "fenritra://api/requestNavLoan?productName=P&loanType=2&pathId=p9");
        TestSupport.idle(800);
        assertEquals(1, count(logs("HostStandIn"), "navigateToVerifyGuide"));
        activity.onActivityResult(LoanWebBrowserActivity.REQUEST_CODE_LOGIN, Activity.RESULT_OK, null);
        TestSupport.idle(800);
        EventsObservable.getInstance().notifyObservers("com.beltezo.sms.mailImportHasTransaction", null);
        TestSupport.idle(800);
        assertEquals(3, count(logs("HostStandIn"), "navigateToVerifyGuide verifyType=5 productId=p9"));

        Bundle bill = new Bundle();
        bill.putString("productId", "p1");
        // The bill-refresh event passes the bundle's productId to window.onVerifyCardsResult, and
        // the fund re-import event calls window.getDetailResultAjax.
        EventsObservable.getInstance().notifyObservers("com.beltezo.sms.refreshBillSuccess", bill);
        TestSupport.idle(50);
        assertEquals("javascript:window.onVerifyCardsResult({\"productId\":\"p1\"})", loaded());
        EventsObservable.getInstance().notifyObservers("com.beltezo.sms.reImportFund", null);
        TestSupport.idle(50);
        assertEquals("javascript:window.getDetailResultAjax()", loaded());

        // 页面要绑网银：抽奖入口，关闭本页
        client().shouldOverrideUrlLoading(web, "fenritra://app/handleAddEbank");
        assertTrue(logs("HostStandIn").contains("navigateToFromLuckyDraw"));
        assertTrue(activity.isFinishing());
    }
}
