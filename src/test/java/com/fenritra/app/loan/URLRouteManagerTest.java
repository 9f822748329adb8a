/*
 * Drives URLRouteManager inside real Robolectric activities. It checks which route types and
 * sources start the loan browser, how loan URLs gain code, p_nav and os query parameters, and how
 * openNewWindow links are unwrapped. Each started activity is read back in order from the host's
 * shadow with getNextStartedActivity. Every activity built through open is kept in opened and
 * destroyed after its test, so no screen outlives the test that made it.
 */
package com.fenritra.app.loan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenritra.app.loan.helper.URLRouteManager;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.ui.TestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.fenritra.app.loan.helper.URLRouteManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The URL routing API the host, the home screen's banners and the route web view call. */
@RunWith(RobolectricTestRunner.class)
public class URLRouteManagerTest {

    /**
     * The routeRules test shows this URL gains code and p_nav from preHandleLoanUrl, while a plain
     * /loan/x.html URL comes back unchanged.
     */
    private static final String LOAN_PAGE = "http://127.0.0.1:18765/fiduciary-loan/knapp/a.html";

    /**
     * Holds the controllers in creation order so that destroy can tear down every screen a test
     * opened, including the browser started from a routed intent.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start and resume, so views and the web view
        // exist before the test touches them; the intent may be null, as it is for the plain host
        // screen.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Runs after each test, whether it passed or failed, so an activity left open by one test
     * cannot leak state into the next.
     */
    @After
    public void destroy() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    /** A routed http page opens the loan browser; the route source is no browser request source: a push message's page loads. */
    @Test
    public void routedPageLoadsInLoanBrowser() {
        Activity host = open(TestActivity.class, null);
        String url = "http://127.0.0.1:18765/loan/x.html";
        assertTrue(URLRouteManager.routeToPage(host, url, GOTO_TYPE_JUMP_THIRD_PARTY_PAGE, ROUTE_FROM_PUSH_MESSAGE));
        // getNextStartedActivity removes the intent it returns, so each call sees the next start
        // in order, or null when nothing else was started.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoanWebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));

        // Opening the browser with the exact intent the router built checks that the url extra
        // alone is enough for it to load the page.
        LoanWebBrowserActivity browser = open(LoanWebBrowserActivity.class, intent);
        assertEquals(url, shadowOf(browser.getApplyCardWebView()).getLastLoadedUrl());
        assertFalse(TestSupport.logs("HostStandIn").contains("navLoginWithTarget"));
    }

    /** Other schemes by gotoType; loan pages by the loan type get code and p_nav by source; the openNewWindow protocol. */
    @Test
    public void routeRules() {
        Activity host = open(TestActivity.class, null);
        // The same non-http link returns true for GOTO_TYPE_NONE_JUMP and false for
        // GOTO_TYPE_JUMP_BBS, and neither call starts an activity.
        assertTrue(URLRouteManager.routeToPage(host, "fenritra://app/x", GOTO_TYPE_NONE_JUMP, ROUTE_FROM_DEFAULT));
        assertFalse(URLRouteManager.routeToPage(host, "fenritra://app/x", GOTO_TYPE_JUMP_BBS, ROUTE_FROM_DEFAULT));
        assertNull(shadowOf(host).getNextStartedActivity());
        // With ROUTE_FROM_MAIN_ADVERT, the loan page is opened with p_nav=Home_Map and os=android
        // added to its query.
        assertTrue(URLRouteManager.routeToPage(host, LOAN_PAGE, GOTO_TYPE_PAGE_LOAN, ROUTE_FROM_MAIN_ADVERT));
        Uri opened = Uri.parse(shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        assertEquals("Home_Map", opened.getQueryParameter("p_nav"));
        assertEquals("android", opened.getQueryParameter("os"));

        // preHandleLoanUrl picks the code value by source: ROUTE_FROM_FLASHING gives
        // code=splash_loan and p_nav=Splash, while ROUTE_FROM_FINANCIAL_REPORT gives
        // code=caibao_loan and no p_nav at all.
        Uri splash = Uri.parse(URLRouteManager.preHandleLoanUrl(LOAN_PAGE, ROUTE_FROM_FLASHING));
        assertEquals("splash_loan", splash.getQueryParameter("code"));
        assertEquals("Splash", splash.getQueryParameter("p_nav"));
        Uri report = Uri.parse(URLRouteManager.preHandleLoanUrl(LOAN_PAGE, ROUTE_FROM_FINANCIAL_REPORT));
        assertEquals("caibao_loan", report.getQueryParameter("code"));
        assertNull(report.getQueryParameter("p_nav"));
        // A p_nav already in the page wins over the source's.
        Uri own = Uri.parse(URLRouteManager.preHandleLoanUrl(LOAN_PAGE + "?p_nav=Own", ROUTE_FROM_CALENDAR));
        assertEquals("Own", own.getQueryParameter("p_nav"));
        // A URL that does not match the loan page pattern is returned unchanged, even for a source
        // that would otherwise add parameters.
        assertEquals("http://127.0.0.1:18765/loan/x.html",
                URLRouteManager.preHandleLoanUrl("http://127.0.0.1:18765/loan/x.html", ROUTE_FROM_CALENDAR));

        // The url query value of an openNewWindow link is returned decoded, with its own query
        // string intact; any other path is returned exactly as given.
        assertEquals("http://127.0.0.1:18765/y?a=1", URLRouteManager.getNewUrlWhileUseOpenNewWindow(
                "fenritra://app/openNewWindow?url=" + Uri.encode("http://127.0.0.1:18765/y?a=1")));
        assertEquals("fenritra://app/other?url=z", URLRouteManager.getNewUrlWhileUseOpenNewWindow("fenritra://app/other?url=z"));
    }
}
