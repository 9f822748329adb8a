/*
 * Robolectric tests of LoanMainActivity's entrances against a local loan server fed from sample
 * data files: the shortcut buttons and their login gate, the base-info button, the coupon game
 * icon, the red-packet dialog shown on back, and the pre-approval and guide pop-ups. Each test
 * starts a fresh server in @Before. start() opens the screen, sleeps for background work, idles
 * the main thread and records the controller so @After can destroy it. Tests change server answers
 * by rewriting data files between opens, and several steps sleep because the screen's network work
 * runs off the main thread.
 */
package com.fenritra.app.loan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.helper.LoanUrlHelper;
import com.fenritra.app.loan.ui.LoanMainActivity;
import com.fenritra.app.loan.ui.widget.LoanRecommendDialog;
import com.fenritra.app.loan.ui.widget.LoanRedDialog;
import com.fenritra.app.loan.ui.widget.LoanTips2Dialog;
import com.fenritra.app.loan.ui.widget.LoanTipsDialog;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.base.constants.DirConstants;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import loanserver.LoanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's shortcuts, base-info button, coupon, exit dialogs and entry pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntrancesTest {

    /**
     * Base URL of the local loan server; expected page URLs and product logo URLs are built from
     * it.
     */
    private static final String SERVER = "http://127.0.0.1:18765/";

    private File data;
    private LoanServer server;
    private final List<ActivityController<LoanMainActivity>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        data = TestSupport.sampleData();
        server = TestSupport.startServer(data);
    }

    @After
    public void stopServer() {
        // Undoes the single-thread io scheduler that the pre-approval test installs, so it does
        // not leak into later tests.
        RxJavaPlugins.reset();
        for (ActivityController<LoanMainActivity> c : opened) {
            c.destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds and sets up the home screen, then waits in two stages; returns the controller so
     * tests can also drive the lifecycle.
     */
    private ActivityController<LoanMainActivity> start() throws Exception {
        ActivityController<LoanMainActivity> c = Robolectric.buildActivity(LoanMainActivity.class).setup();
        opened.add(c);
        // background work first (catalogue parsing fills the product map), then the main thread
        Thread.sleep(1500);
        TestSupport.idle(300);
        return c;
    }

    private LoanMainActivity open() throws Exception {
        return start().get();
    }

    /**
     * Consumes the next started activity and returns its url extra, or null when nothing was
     * started; each call moves past one intent.
     */
    private static String nextUrl(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getStringExtra("url");
    }

    /**
     * Lists dialogs that are showing now and contain the given view id, which tells dialog kinds
     * apart, e.g. R.id.hint_tv for the pre-approval pop-up.
     */
    private static List<Dialog> shownWith(int viewId) {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                list.add(d);
            }
        }
        return list;
    }

    /** Gives the named product of the sample catalogue a logo (the dialogs need an icon). */
    private void logo(String code) throws Exception {
        File tree = new File(data, "productTree.json");
        String json = new String(Files.readAllBytes(tree.toPath()), "UTF-8");
        // Matches the code followed directly by an empty logo in this exact spacing; if the sample
        // file differs, the file is written back unchanged.
        TestSupport.write(data, "productTree.json", json.replace("\"code\": \"" + code + "\", \"logo\": \"\"",
                "\"code\": \"" + code + "\", \"logo\": \"" + SERVER + code + ".png\""));
    }

    @Test
    public void shortcutsAskForLoginExceptTheStrategyPage() throws Exception {
        // Logged out, my-loan and my-wallet start no activity; each instead logs
        // navLoginWithTarget under the HostStandIn tag, two entries in all.
        LoanMainActivity out = open();
        out.findViewById(R.id.my_loan_ll).performClick();
        out.findViewById(R.id.my_wallet_ll).performClick();
        assertNull(shadowOf(out).getNextStartedActivity());
        assertEquals(2, TestSupport.count(TestSupport.logs("HostStandIn"), "navLoginWithTarget target=Intent"));
        // The strategy page opens even while logged out.
        out.findViewById(R.id.loan_strategy_ll).performClick();
        assertEquals(LoanUrlHelper.buildLoanStrategyUrl(), nextUrl(out));

        // After login a fresh screen opens pages directly, and the login count stays at two
        // because the log still holds only the earlier entries.
        TestSupport.login("10001");
        LoanMainActivity in = open();
        in.findViewById(R.id.my_loan_ll).performClick();
        assertEquals(LoanUrlHelper.buildMyLoanUrl(), nextUrl(in));
        in.findViewById(R.id.my_wallet_ll).performClick();
        assertEquals(ConfigSetting.LOAN_MAIN_WALLET, nextUrl(in));
        assertEquals(2, TestSupport.count(TestSupport.logs("HostStandIn"), "navLoginWithTarget"));
    }

    @Test
    public void baseInfoButtonOpensTheDecodedUrlAndHidesOnResultCodeZero() throws Exception {
        TestSupport.login("10001");
        ActivityController<LoanMainActivity> c = start();
        View button = c.get().findViewById(R.id.nav_right_img_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(SERVER + "loan/baseinfo/index.html?os=android&productName=fenritra", nextUrl(c.get()));

        // resultCode 0 in the next entrance answer must hide the button; the screen reads that
        // answer again on the restart below.
        TestSupport.write(data, "baseInfoEntrance.json", "{\"resultCode\": 0}");
        // Cycling pause, stop, start and resume keeps the same views, so the button captured above
        // is the one checked afterwards.
        c.pause().stop().start().resume();
        Thread.sleep(500);
        TestSupport.idle(200);
        assertNotEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void couponGameThenClaimShowsTipsEndedDialogOrServerMessage() throws Exception {
        TestSupport.login("10001");
        // Stores a phone number for the logged-in user; switching it further down makes the screen
        // act as a different user.
        RuntimeEnvironment.getApplication().getSharedPreferences("fenritra_preferences", Context.MODE_PRIVATE).edit()
                .putString("currentUserPhoneNo", "13800001111").commit();
        LoanMainActivity a = open();
        View icon = a.findViewById(R.id.activity_entrance_iv);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // Before the game is played, the icon opens the game page.
        assertEquals(LoanUrlHelper.buildLoanGameUrl(), nextUrl(a));

        LoanPreferencesUtil.setHasPlayedLoanGame(true); // what the game page would leave behind
        Thread.sleep(600);
        icon.performClick();
        Thread.sleep(500);
        TestSupport.idle(200);
        // A successful claim hides the icon, clears the played flag and shows LoanTipsDialog,
        // whose button opens the coupon check page.
        assertEquals(View.GONE, icon.getVisibility());
        assertFalse(LoanPreferencesUtil.hasPlayedLoanGame());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof LoanTipsDialog && tips.isShowing());
        tips.findViewById(2131755193).performClick();
        assertEquals(LoanUrlHelper.buildCheckCouponUrl(), nextUrl(a));

        // A new screen keeps the icon hidden for this user.
        LoanMainActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.activity_entrance_iv).getVisibility());

        // another user: the server has no such reward, then the activity has ended
        RuntimeEnvironment.getApplication().getSharedPreferences("fenritra_preferences", Context.MODE_PRIVATE).edit()
                .putString("currentUserPhoneNo", "13800002222").commit();
        // A rewards answer with no gifts and message key 3 makes the claim show that message as a
        // toast and leave the icon visible.
        TestSupport.write(data, "rewards.json", "{\"gifts\": [], \"messages\": {\"3\": \"没有该奖励\"}}");
        LoanMainActivity other = open();
        View otherIcon = other.findViewById(R.id.activity_entrance_iv);
        LoanPreferencesUtil.setHasPlayedLoanGame(true);
        otherIcon.performClick();
        Thread.sleep(500);
        TestSupport.idle(200);
        assertEquals("没有该奖励", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, otherIcon.getVisibility());

        // With ended true and message key 2, the claim hides the icon and shows LoanTips2Dialog,
        // whose button opens the coupon activity page.
        TestSupport.write(data, "rewards.json", "{\"ended\": true, \"gifts\": [], \"messages\": {\"2\": \"活动已停止\"}}");
        LoanPreferencesUtil.setHasPlayedLoanGame(true);
        Thread.sleep(600);
        otherIcon.performClick();
        Thread.sleep(500);
        TestSupport.idle(200);
        assertEquals(View.GONE, otherIcon.getVisibility());
        Dialog ended = ShadowDialog.getLatestDialog();
        assertTrue(ended instanceof LoanTips2Dialog && ended.isShowing());
        ended.findViewById(2131755193).performClick();
        assertEquals(LoanUrlHelper.buildCouponActivityUrl(), nextUrl(other));
    }

    /**
     * Opens the home screen, optionally feeds it red-packet data through the goback-dialog
     * protocol link, then presses back; returning the activity lets callers check whether back
     * finished it or showed the dialog.
     */
    private LoanMainActivity backWithDialogData(String productId) throws Exception {
        LoanMainActivity a = open();
        if (productId != null) {
            // Dialog data goes as URL-encoded JSON in the data parameter; only redProductId varies
            // between calls, and recommendName and recommendCode are empty.
            String json = "{\"redName\":\"红包\",\"redProductId\":\"" + productId + "\",\"redAmount\":\"88\","
                    + "\"forwordUrl\":\"" + SERVER + "loan/red.html\",\"recommendName\":\"\",\"recommendCode\":\"\"}";
            // onShouldOverrideUrlLoading must return true, showing the screen handled the protocol
            // link itself.
            assertTrue(a.onShouldOverrideUrlLoading(null,
                    LoanMainActivity.PROTOCOL_GOBACK_DIALOG_INFO + "?data=" + URLEncoder.encode(json, "UTF-8")));
            Thread.sleep(500);
            TestSupport.idle(200);
        }
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return a;
    }

    @Test
    public void exitRedPacketDialogFollowsLoginCatalogueCardAndTimeRules() throws Exception {
        // Both products get logos because the dialog needs an icon; the checks then walk the rules
        // one at a time, each failing rule letting back finish the screen.
        logo("sample_speed");
        logo("sample_salary");
        assertTrue(backWithDialogData("sample_speed").isFinishing()); // not logged in
        TestSupport.login("10001");
        assertTrue(backWithDialogData(null).isFinishing()); // no dialog data
        assertTrue(backWithDialogData("not_in_catalogue").isFinishing());
        // From here the host reports credit cards, so only a whitelisted product may show the
        // dialog.
        TestSupport.host().edit().putBoolean("haveCreditCards", true).commit();
        assertTrue(backWithDialogData("sample_salary").isFinishing()); // cards, not whitelisted
        // No red dialog has been shown by any of the attempts so far.
        assertTrue(shownWith(R.id.loan_red_amount_tv).isEmpty());

        LoanMainActivity a = backWithDialogData("sample_speed"); // cards, whitelisted
        assertFalse(a.isFinishing());
        Dialog red = ShadowDialog.getLatestDialog();
        assertTrue(red instanceof LoanRedDialog && red.isShowing());
        assertEquals("88", ((TextView) red.findViewById(R.id.loan_red_amount_tv)).getText().toString());
        red.findViewById(R.id.positive_button).performClick();
        assertEquals(SERVER + "loan/red.html", nextUrl(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing()); // within 24 h of the last dialog
    }

    /**
     * Counts exposure reports for the zhongtengxin_all product in the server's post log, one per
     * matching line.
     */
    private static int exposures(String posted) {
        int n = 0;
        for (String line : posted.split("\n")) {
            n += line.contains("postBehaviorLog.do") && line.contains("type=exposure")
                    && line.contains("url=zhongtengxin_all") ? 1 : 0;
        }
        return n;
    }

    /**
     * The pre-approval answer is 5000, so the first open shows one dialog with the amount grouped
     * as 5,000 and posts one exposure; once the upload flag is set, a second open shows the guide
     * dialog instead and posts no new exposure; resetting the dialog time and deleting the cached
     * catalogue brings the pop-up back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths
    public void preApprovalDialogOnceInSevenDaysThenTheGuideDialog() throws Exception {
        TestSupport.login("10001");
        TestSupport.write(data, "preCreditPopup.json", "{\"resultCode\": \"0\", \"data\": 5000}");
        String tree = new String(Files.readAllBytes(new File(data, "productTree.json").toPath()), "UTF-8");
        // Inserts a product with code zhongtengxin_all before 样例极速贷; the exposure count looks for
        // this code.
        TestSupport.write(data, "productTree.json", tree.replace("{\"productName\": \"样例极速贷\"",
                "{\"productName\": \"样例中腾信\", \"infoJson\": {\"code\": \"zhongtengxin_all\", \"logo\": \""
                        + SERVER + "ztx.png\", \"introduce\": \"x\", \"starScore\": \"4.7\"}, \"children\": []}, "
                        + "{\"productName\": \"样例极速贷\""));
        // one io thread, so the catalogue the screen asks for first is in before the pop-up answer
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.single();
            }
        });
        LoanMainActivity a = open();
        List<Dialog> pre = shownWith(R.id.hint_tv);
        assertEquals(1, pre.size());
        assertEquals("您有5,000额度可提现", ((TextView) pre.get(0).findViewById(R.id.hint_tv)).getText().toString());
        TextView ok = (TextView) ((ViewGroup) pre.get(0).findViewById(R.id.positive_ll)).getChildAt(0);
        assertEquals(1, ok.getLineCount()); // "立即提现" whole on its one line
        String posted = TestSupport.posted(data);
        // The posted log is the failure message, so a wrong count prints what actually reached the
        // server.
        assertEquals(posted, 1, exposures(posted));
        pre.get(0).findViewById(R.id.positive_ll).performClick();
        // 5000d matches the amount served from preCreditPopup.json.
        assertEquals(LoanUrlHelper.buildPreApprovalUrl("index", 5000d), nextUrl(a));

        LoanPreferencesUtil.setUploadZhongtengxin(true); // as the page's js_native_object upload leaves it
        open();
        assertTrue(shownWith(R.id.hint_tv).isEmpty());
        assertEquals(1, exposures(TestSupport.posted(data)));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof LoanRecommendDialog && guide.isShowing());
        assertEquals("拍拍贷·极速借款", ((TextView) guide.findViewById(R.id.loan_name_tv)).getText().toString());

        // a catalogue without the pre-approval product still shows the pop-up
        LoanPreferencesUtil.setEnterPreApprovalDialogTime(0);
        // With the last dialog time reset to 0 the seven-day gate is open again; the original tree
        // is written back without the inserted product.
        TestSupport.write(data, "productTree.json", tree);
        // Deleting the cached catalogue makes the screen use the restored tree rather than the
        // cached one that still has the inserted product.
        new File(DirConstants.APP_HIDE_DIR_PATH, "mainPageData.json").delete();
        open();
        assertEquals(1, shownWith(R.id.hint_tv).size());
    }
}
