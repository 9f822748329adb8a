/*
 * Robolectric tests of LoanMainActivity against the local loan server: catalogue tabs and their
 * refresh by local broadcast, the encrypted cache used when the server is down, row and banner
 * clicks, the news ticker, auto-start of a stored product, and the test entrance. Each test gets a
 * blank host activity and a fresh server in setUp. open() starts the home screen and waits until
 * its pager has an adapter or its error view shows, and tearDown pauses, stops and destroys every
 * controller. Data files are edited between steps with edit(), and waitFor polls the main looper
 * against a 20-second limit rather than sleeping for fixed times.
 */
package com.fenritra.app.loan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenritra.app.loan.helper.LoanUrlHelper;
import com.fenritra.app.loan.helper.URLRouteManager;
import com.fenritra.app.loan.ui.LoanListActivity;
import com.fenritra.app.loan.ui.LoanMainActivity;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.app.loan.webview.LoanWebView;
import com.fenritra.base.config.URLConfig;
import com.fenritra.base.constants.DirConstants;
import com.fenritra.base.constants.IntentActionConst;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import loanserver.LoanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and what its rows and banners open, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LoanHomeScreenTest {

    /**
     * Every controller these tests create, torn down in order in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * A plain activity used as the context that starts the home screen; the intents it starts are
     * read back with shadowOf.
     */
    private Activity host;
    private File data;
    private LoanServer server;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.setupActivity(Activity.class);
        data = TestSupport.sampleData();
        server = TestSupport.startServer(data);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        // server is null when a test stopped it on purpose and did not restart it.
        if (server != null) {
            server.stop();
        }
    }

    /** Tabs from listProductTree.action, the "index" extra picks a tab, the local broadcast reloads (rows and tags). */
    @Test
    public void catalogueTabsFromServerSelectedByIndexRefreshedByBroadcast() throws Exception {
        // navigateToSpecificTab starts an intent from host, and open builds the home screen from
        // that intent, so the index extra travels as it would in the app.
        LoanMainActivity.navigateToSpecificTab(host, "", LoanMainActivity.LOW_FEE_INDEX);
        final LoanMainActivity a = open(shadowOf(host).getNextStartedActivity());
        // 贷款超市3.0 moves to the front renamed 极速推荐; the first server entry is no tab
        assertEquals(Arrays.asList("极速推荐", "低息贷款", "热门贷款"), tabs(a));
        // LOW_FEE_INDEX selects position 1, the 低息贷款 tab.
        assertEquals(1, pager(a).getCurrentItem());
        // Row texts include the product's tagline, lent count and both tags split from one
        // comma-separated field.
        assertTrue(texts(rows(a, 0)).containsAll(Arrays.asList("样例极速贷", "最快3分钟到账", "88016人已放款", "极速到账", "无抵押")));
        assertTrue(texts(rows(a, 2)).contains("样例信用贷"));
        List<String> dialogTexts = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialogTexts.addAll(texts(d.getWindow().getDecorView()));
        }
        assertTrue(dialogTexts.contains("请稍候")); // the loading dialog shows its caller's message

        // a shown row bound again to a product without tags hides its labels
        edit("productTree.json", "\"最快3分钟到账\"", "\"3分钟到账\"");
        edit("productTree.json", "\"极速到账,无抵押\"", "\"\"");
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(IntentActionConst.ACTION_CB_PRODUCT_SWITCH_UPDATE));
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return texts(rows(a, 0)).contains("3分钟到账");
            }
        });
        assertEquals(View.GONE, rows(a, 0).getChildAt(0).findViewById(R.id.label_1_tv).getVisibility());

        pager(a).setCurrentItem(2); // page 0 leaves the pager
        // Renames a product and a tab; two refreshes must apply them, and the results are checked
        // after returning to page 0.
        edit("productTree.json", "样例极速贷", "样例极速贷Plus");
        edit("productTree.json", "\"热门贷款\"", "\"人气贷款\"");
        // Each round leaves page 2 before the next broadcast, so the wait can tell that the
        // refresh reselected index 1.
        for (int refresh = 0; refresh < 2; refresh++) {
            LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent(IntentActionConst.ACTION_CB_PRODUCT_SWITCH_UPDATE));
            waitFor(new Check() {
                @Override
                public boolean ok() {
                    return pager(a).getCurrentItem() == 1; // each refresh ends on the "index" tab
                }
            });
            pager(a).setCurrentItem(2);
        }
        // Back on page 0, the list must show the product name from the last refresh.
        pager(a).setCurrentItem(0);
        TestSupport.idle(100);
        assertTrue(texts(rows(a, 0)).contains("样例极速贷Plus"));
        // one listener, the current names: a tab change counts once under its new name
        String before = TestSupport.logs("FlurryAgent");
        pager(a).setCurrentItem(2);
        // Only the log added by this tab change is examined, so earlier page views do not count.
        String after = TestSupport.logs("FlurryAgent").substring(before.length());
        // One matching event only: each extra listener would add one more, and a name kept from
        // before the rename would read 热门贷款.
        assertEquals(1, TestSupport.count(after, "loan_view.卡牛贷款超市_"));
        assertTrue(after.contains("loan_view.卡牛贷款超市_人气贷款"));
    }

    /** No server and no cache shows the error view; the encrypted cache shows the tabs on the next start. */
    @Test
    public void encryptedCacheShowsTabsWhenServerIsDown() throws Exception {
        // With the server stopped and no cache yet, the screen shows its error view and no tabs.
        server.stop();
        LoanMainActivity down = open(LoanMainActivity.buildIntent(host));
        assertEquals(View.VISIBLE, down.findViewById(R.id.no_network_rl).getVisibility());
        assertTrue(tabs(down).isEmpty());

        server = TestSupport.startServer(data);
        open(LoanMainActivity.buildIntent(host));
        // The cache file written on the successful start holds no plain sample product names, so
        // its contents are not stored as readable text.
        String stored = new String(Files.readAllBytes(new File(DirConstants.APP_HIDE_DIR_PATH, "mainPageData.json").toPath()), StandardCharsets.UTF_8);
        assertFalse(stored.contains("样例"));
        // Setting server to null makes tearDown skip a second stop.
        server.stop();
        server = null;

        // This third start has only the cache to read from.
        LoanMainActivity cached = open(LoanMainActivity.buildIntent(host));
        assertEquals(Arrays.asList("极速推荐", "低息贷款", "热门贷款"), tabs(cached));
        assertTrue(texts(rows(cached, 0)).contains("样例极速贷"));
        assertEquals(View.GONE, cached.findViewById(R.id.no_network_rl).getVisibility());
    }

    /** A speed-tab row opens the product detail page, another row pulls the loan scripts, credit_center goes to ARouter. */
    @Test
    public void productRowClicks() throws Exception {
        // The host preference enables the credit-centre product, then a credit_center product is
        // inserted before 样例小额贷.
        TestSupport.host().edit().putBoolean("isNeedShowCreditCenter", true).commit();
        edit("productTree.json", "{\"productName\": \"样例小额贷\"", "{\"productName\": \"征信中心\", \"infoJson\": {\"code\": \"credit_center\", \"productUrl\": \"fenritra://app/creditCenter\"}, \"children\": []},\n"
                + "{\"productName\": \"样例小额贷\"");
        LoanMainActivity a = open(LoanMainActivity.buildIntent(host));

        // the RouteWebView hands the page to the loan browser; star 5.0 is the band of the server's 4.8
        click(rows(a, 0), "样例极速贷");
        // The detail page opens in LoanWebBrowserActivity, and the product id is stored as the
        // chosen product.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanWebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LoanUrlHelper.buildNewProductUrl("sample_speed", 5.0f, ""), page.getStringExtra("url"));
        assertEquals("sample_speed", LoanPreferencesUtil.getProductId());

        click(rows(a, 1), "样例低息贷");
        // The leading newline means the match must start a log line, not sit inside a longer
        // entry.
        assertTrue(("\n" + TestSupport.logs("HostStandIn")).contains("\nfetchLoanJsFromServer siteCode=sample_lowrate"));
        // That row starts no activity; it only asks for the loan scripts.
        assertNull(shadowOf(a).getNextStartedActivity());

        // the credit centre is a host route, absent here
        pager(a).setCurrentItem(2, false);
        TestSupport.idle(100);
        click(rows(a, 2), "征信中心");
        // No handler for /creditCenter is registered in tests, so the navigation callback logs it
        // as lost; the product id is still stored.
        assertTrue(("\n" + TestSupport.logs("CNavCallback")).contains("\nlost: /creditCenter"));
        assertEquals("credit_center", LoanPreferencesUtil.getProductId());
    }

    /** A grouped row opens the sub-list; missing params show "参数异常" and finish. */
    @Test
    public void groupedRowOpensSubList() throws Exception {
        LoanMainActivity a = open(LoanMainActivity.buildIntent(host));
        click(rows(a, 1), "样例分期贷");
        // The intent is written to a Parcel and read back so the list screen receives its extras
        // as they would be after crossing processes, catching values that do not survive
        // parceling.
        Intent intent = shadowOf(a).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ActivityController<LoanListActivity> c = Robolectric.buildActivity(LoanListActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
        opened.add(c);
        TestSupport.idle(200);
        List<String> shown = texts(c.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("样例分期贷", "样例分期贷·12期", "分12期还款", "样例分期贷·24期")));
        assertFalse(c.get().isFinishing());

        // Only a title extra is supplied, which the screen must reject.
        LoanListActivity bad = Robolectric.buildActivity(LoanListActivity.class, new Intent(host, LoanListActivity.class).putExtra("title", "x")).setup().get();
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    /** Banner "0" loads the product URL through the RouteWebView, "1" routes the URL to the loan browser. */
    @Test
    public void bannerClicks() throws Exception {
        LoanMainActivity a = open(LoanMainActivity.buildIntent(host));
        // The banner's ViewPager is the first child of the banner_iil container.
        final ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner_iil)).getChildAt(0);
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return banner.getChildCount() > 0;
            }
        });
        clickShown(banner); // the RouteWebView hands the product page to the loan browser
        Intent product = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanUrlHelper.buildProductUrl("sample_speed"), product.getStringExtra("url"));
        // ROUTE_FROM_KEY defaults to 0 here, so this passes both when the extra is 0 and when it
        // is absent.
        assertEquals(0, product.getIntExtra(URLRouteManager.ROUTE_FROM_KEY, 0));

        // Moves to the next banner page without animation, so clickShown finds it at the current
        // scroll offset.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        TestSupport.idle(100);
        clickShown(banner);
        Intent routed = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanWebBrowserActivity.class.getName(), routed.getComponent().getClassName());
        // The second banner is routed to the loan browser under the configured server URL, not the
        // local one.
        assertEquals(URLConfig.FENRITRA_SERVER_URL + "loan/tutorial/index.html?os=android&id=loan_tutorial&productName=fenritra", routed.getStringExtra("url"));
        assertEquals(0, routed.getIntExtra(URLRouteManager.ROUTE_FROM_KEY, 0));
    }

    /** The news ticker line from loan_approval_inside.do. */
    @Test
    public void newsTicker() throws Exception {
        final View ticker = open(LoanMainActivity.buildIntent(host)).findViewById(R.id.loan_info_ts);
        waitFor(new Check() {
            @Override
            public boolean ok() {
                return texts(ticker).contains("138****1024在样例极速贷成功借款3000元");
            }
        });
    }

    /** navigateTo(ctx, from, true) opens the stored product's detail page, whose browser then runs LoanBus. */
    @Test
    public void autoStartOpensStoredProductAndStartsLoanProcess() throws Exception {
        // Stores the product id, rating and icon that navigateTo(host, "", true) uses to open the
        // detail page on start.
        LoanPreferencesUtil.setProductId("sample_speed");
        LoanPreferencesUtil.setRatingScore(5.0f);
        LoanPreferencesUtil.setIconUrl("");
        LoanMainActivity.navigateTo(host, "", true);
        final LoanMainActivity a = open(shadowOf(host).getNextStartedActivity());
        waitFor(new Check() {
            @Override
            public boolean ok() {
                // peek rather than get, so the intent stays queued for the next line.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        Intent page = shadowOf(a).getNextStartedActivity();
        String url = LoanUrlHelper.buildNewProductUrl("sample_speed", 5.0f, "");
        assertEquals(url, page.getStringExtra("url"));
        assertTrue(LoanPreferencesUtil.getNeedStartLoanProcess());

        ActivityController<LoanWebBrowserActivity> c = Robolectric.buildActivity(LoanWebBrowserActivity.class, page).setup();
        opened.add(c);
        LoanWebView web = find(c.get().getWindow().getDecorView(), LoanWebView.class);
        // Calling onPageFinished on the client ext plays the part of the page finishing; idleFor
        // then advances the main looper by 600 ms so work posted with a delay up to that can run.
        web.getFenritraWebViewClientExt().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("javascript:window.LoanBus('sample_speed');", shadowOf(web).getLastLoadedUrl());
        assertFalse(LoanPreferencesUtil.getNeedStartLoanProcess());
    }

    /** With the test-server setting a long press on the title opens the test entrance; without it nothing. */
    @Test
    public void testEntranceOnTitleLongPress() throws Exception {
        // IS_CONNECT_TEST_SERVER is a static flag, so finally resets it to keep later tests on the
        // normal setting.
        URLConfig.IS_CONNECT_TEST_SERVER = true;
        try {
            LoanMainActivity a = open(LoanMainActivity.buildIntent(host));
            a.findViewById(R.id.nav_title_tv).performLongClick();
            assertEquals("https://test.fenritra.com/fiduciary-loan/loanTest/index.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        } finally {
            URLConfig.IS_CONNECT_TEST_SERVER = false;
        }
        LoanMainActivity off = open(LoanMainActivity.buildIntent(host));
        // performLongClick returns false when no listener consumed the press.
        assertFalse(off.findViewById(R.id.nav_title_tv).performLongClick());
        assertNull(shadowOf(off).getNextStartedActivity());
    }

    /** Opens the home screen and waits for its tabs, or for its error view. */
    private LoanMainActivity open(Intent intent) throws Exception {
        ActivityController<LoanMainActivity> c = Robolectric.buildActivity(LoanMainActivity.class, intent).setup();
        opened.add(c);
        final LoanMainActivity a = c.get();
        waitFor(new Check() {
            @Override
            public boolean ok() {
                // Either outcome ends the wait: the pager's adapter once catalogue data arrives,
                // or the error view when the server is down.
                return pager(a).getAdapter() != null || a.findViewById(R.id.no_network_rl).getVisibility() == View.VISIBLE;
            }
        });
        TestSupport.idle(200);
        return a;
    }

    private interface Check {
        boolean ok();
    }

    /** Runs the main looper until the check holds (the machine may be slow), then fails if it never did. */
    private static void waitFor(Check check) throws InterruptedException {
        // A 20-second deadline, checked before each idle, so a condition that is never met fails
        // with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            TestSupport.idle(50);
        }
    }

    /**
     * Rewrites a data file by plain text replacement of every occurrence; a from string that does
     * not match leaves the file as it was.
     */
    private void edit(String name, String from, String to) throws Exception {
        String json = new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
        TestSupport.write(data, name, json.replace(from, to));
    }

    private static ViewPager pager(LoanMainActivity a) {
        return a.findViewById(R.id.loan_product_vp);
    }

    private static List<String> tabs(LoanMainActivity a) {
        TabLayout tabs = a.findViewById(R.id.loan_product_tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    /** The product list of page n (FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<n>"). */
    private static ViewGroup rows(LoanMainActivity a, int page) {
        // findFragmentByTag returns null for a page the adapter does not currently hold, so
        // callers keep the page current or next to it before reading it.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.loan_product_vp + ":" + page);
        return f.getView().findViewById(R.id.loan_list_rv);
    }

    private static void click(ViewGroup list, String text) {
        // Clicks the first child whose descendant texts contain the given string; the assertion
        // message lists every text found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Clicks the banner page on screen. */
    private static void clickShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset,
            // since ViewPager lays its pages side by side.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no page on screen");
    }

    /**
     * Depth-first collection of every TextView's text, buttons included since they extend
     * TextView; other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Depth-first search returning the first view of the given type, the root included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
