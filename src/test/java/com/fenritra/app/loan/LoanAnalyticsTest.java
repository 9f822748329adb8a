/*
 * Checks the loan-funnel reports that reach the local server's postBehaviorLog.do, and the Flurry
 * session and timed page-view events of LoanWebBrowserActivity. Each test opens screens through
 * open(), which records controllers for tearDown. It reads the server's post log through
 * behaviourLogs, which polls until enough report types have arrived.
 */
package com.fenritra.app.loan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.fenritra.app.loan.helper.URLRouteManager;
import com.fenritra.app.loan.ui.LoanMainActivity;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.ui.TestActivity;
import com.feidee.tinkerutils.TinkerUtils;
import com.feidee.widget.pullwebview.BasePullWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loanserver.LoanServer;

import static com.fenritra.app.loan.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Loan-funnel reports to the backend and the session analytics of the module's screens. */
@RunWith(RobolectricTestRunner.class)
public class LoanAnalyticsTest {

    private File data;
    private LoanServer server;
    /**
     * Controllers of every screen opened, of any activity type, destroyed in tearDown before the
     * server stops.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        data = TestSupport.sampleData();
        server = TestSupport.startServer(data);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
        server.stop();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    private static WebView webView(Activity a) {
        // The loan browser's web view sits inside a BasePullWebView with id pull_webview.
        return ((BasePullWebView) a.findViewById(R.id.pull_webview)).getmWebView();
    }

    /** The behaviour logs that reached the server (at least count of them), by type. */
    private Map<String, Uri> behaviourLogs(int count) throws Exception {
        // Keyed by type, so a later report of the same type replaces an earlier one; count is the
        // number of distinct types awaited.
        Map<String, Uri> byType = new HashMap<String, Uri>();
        // Up to 50 rounds of idle(100), rereading the whole post log each round.
        for (int i = 0; i < 50 && byType.size() < count; i++) {
            TestSupport.idle(100);
            for (String line : TestSupport.posted(data).split("\n")) {
                if (line.startsWith("POST /loanmanage/loan/precredit/postBehaviorLog.do\t")) {
                    // Each log line is the method and path, a tab, then the form body; prefixing a
                    // dummy URL lets Uri parse the body as a query string, and split with -1 keeps
                    // an empty body as an empty field.
                    Uri form = Uri.parse("http://h/?" + line.split("\t", -1)[1]);
                    byType.put(form.getQueryParameter("type"), form);
                }
            }
        }
        return byType;
    }

    /** The home screen's load and a product click go through LoanReportHelper to postBehaviorLog.do. */
    @Test
    public void homeLoadAndProductClickAreReported() throws Exception {
        View row = LoanUrlBuildersTest.waitForText(open(LoanMainActivity.class, null).get(), "样例极速贷");
        // Climbs from the text view to its nearest clickable ancestor, the row that handles
        // clicks.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Two types are awaited: LOAD_SUCCESS from the home load and LOAN_HOME_CLICK from the row.
        Map<String, Uri> reports = behaviourLogs(2);
        assertEquals("EASY_BORROW", reports.get("LOAD_SUCCESS").getQueryParameter("entry"));
        assertEquals("M-DK-CZCP-JQ", reports.get("LOAD_SUCCESS").getQueryParameter("innerMedia"));
        assertEquals("sample_speed", reports.get("LOAN_HOME_CLICK").getQueryParameter("statZone"));
    }

    /** A loan entry from a message ad: its click and the load of the page it opens reach postBehaviorLog.do; the page's session is timed. */
    @Test
    public void loanFunnelReachesBackendAndSessionIsTimed() throws Exception {
        Activity host = open(TestActivity.class, null).get();
        // A message-ad route to a loan URL; its inner_media and outer_media parameters reappear in
        // the click report as innerMedia and outerMedia.
        URLRouteManager.routeToPage(host, "http://127.0.0.1:18765/fiduciary-loan/knapp/a.html?loadUrl=L&isKNLoan4Stat=Y"
                + "&inner_media=IM&outer_media=OM", URLRouteManager.GOTO_TYPE_PAGE_LOAN, URLRouteManager.ROUTE_FROM_MESSAGE_AD);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<LoanWebBrowserActivity> page = open(LoanWebBrowserActivity.class, intent);
        WebView wv = webView(page.get());
        // The finished URL carries p_nav=Ad_Message, and the load report must echo this exact URL.
        String loaded = "http://127.0.0.1:18765/fiduciary-loan/knapp/a.html?p_nav=Ad_Message";
        shadowOf(wv).getWebViewClient().onPageFinished(wv, loaded);

        Map<String, Uri> reports = behaviourLogs(2);
        Uri click = reports.get("LOAN_CLICK");
        Uri load = reports.get("LOAD_SUCCESS");
        assertEquals("SPLASH", click.getQueryParameter("entry"));
        assertEquals("IM", click.getQueryParameter("innerMedia"));
        assertEquals("OM", click.getQueryParameter("outerMedia"));
        assertEquals("Ad_Message", Uri.parse(click.getQueryParameter("url")).getQueryParameter("p_nav"));
        assertEquals(loaded, load.getQueryParameter("url"));

        assertTrue(logs("FlurryAgent").contains("onStartSession LoanWebBrowserActivity"));
        assertTrue(logs("FlurryAgent").contains("logEvent pv.LoanWebBrowserActivity timed=true"));
        // Pausing the page ends the timed page view and marks the app as in the background;
        // stopping it ends the Flurry session.
        assertFalse(TinkerUtils.isBackground());
        page.pause();
        assertTrue(logs("FlurryAgent").contains("endTimedEvent pv.LoanWebBrowserActivity"));
        assertTrue(TinkerUtils.isBackground());
        page.stop();
        assertTrue(logs("FlurryAgent").contains("onEndSession LoanWebBrowserActivity"));
    }
}
