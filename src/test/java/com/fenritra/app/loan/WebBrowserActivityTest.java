/*
 * Opens WebBrowserActivity from an intent carrying keyUrl, keyTitle and pageMode. It checks the
 * title, the loaded page and the mixed-content setting, then back behaviour by pageMode, a missing
 * URL, a load error with retry, a download no app can open, and a redirect to a login page. The
 * page side is played by calling the WebViewClient and DownloadListener that the shadow exposes.
 * Each opened controller is destroyed after its test.
 */
package com.fenritra.app.loan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenritra.app.loan.ui.WebBrowserActivity;
import com.feidee.widget.pullwebview.BasePullWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generic web page screen. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    private static final String PAGE = "http://127.0.0.1:18765/x";

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /**
     * Every screen uses the title "T"; pageMode varies, and 2 is the message-centre mode that
     * changes where back goes.
     */
    private WebBrowserActivity open(String url, int pageMode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("keyUrl", url).putExtra("keyTitle", "T").putExtra("pageMode", pageMode);
        ActivityController<WebBrowserActivity> c = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    @After
    public void destroy() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    /**
     * The WebView sits inside the pull-to-refresh container and is reached through its getmWebView
     * accessor, not found by id.
     */
    private static WebView webView(Activity a) {
        return ((BasePullWebView) a.findViewById(R.id.pull_webview)).getmWebView();
    }

    /** It loads keyUrl under keyTitle; in message-centre mode back goes to the host's message centre and closes. */
    @Test
    public void opensPageWithTitleAndBackFollowsPageMode() {
        WebBrowserActivity a = open(PAGE, 2);
        assertEquals("T", ((TextView) a.findViewById(R.id.nav_title_tv)).getText().toString());
        assertEquals(PAGE, shadowOf(webView(a)).getLastLoadedUrl());
        // Mixed content is never allowed, so an http resource on an https page is blocked.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(a).getSettings().getMixedContentMode());
        a.findViewById(R.id.nav_back_btn).performClick();
        assertTrue(TestSupport.logs("HostStandIn").contains("navigateToMessageCenter"));
        assertTrue(a.isFinishing());
    }

    /** No keyUrl: a toast and the screen closes. A load error shows the retry view, whose button reloads the current page; back closes. */
    @Test
    public void errorPaths() {
        // A null keyUrl makes the screen show its parameter-error toast and finish during setup.
        WebBrowserActivity empty = open(null, 0);
        assertEquals("系统参数错误!", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        WebBrowserActivity a = open(PAGE, 0);
        WebView wv = webView(a);
        // A finished load of PAGE?p=2 comes before the error, and the retry button reloads that
        // URL rather than the failing PAGE passed to onReceivedError, so the current page is
        // tracked from onPageFinished.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, PAGE + "?p=2");
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "down", PAGE);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_network_layout).getVisibility());
        assertEquals(View.GONE, wv.getVisibility());
        // Refresh swaps the views back: the web view is shown again and the no-network layout is
        // hidden.
        a.findViewById(R.id.no_network_refresh).performClick();
        assertEquals(PAGE + "?p=2", shadowOf(wv).getLastLoadedUrl());
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.no_network_layout).getVisibility());
        a.findViewById(R.id.nav_back_btn).performClick();
        assertTrue(a.isFinishing());
    }

    /** A download no app can open leaves the page open. The login page closes the screen and goes back to the first page in one step. */
    @Test
    public void downloadWithoutViewerAndLoginRedirect() {
        WebBrowserActivity a = open(PAGE, 0);
        WebView wv = webView(a);
        // checkActivities(true) makes startActivity throw when no activity can handle the intent,
        // so the download's viewer intent has nowhere to go; the screen must handle that and stay
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(wv).getDownloadListener().onDownloadStart(PAGE + "/a.pdf", "", "", "application/pdf", 1);
        assertFalse(a.isFinishing());
        // 真机上 goBack 是异步的：canGoBack 在本轮一直为 true
        WebView page = new WebView(a) {
            private int backs;

            @Override
            public void goBack() {
                assertTrue("goBack 循环卡死", ++backs < 10);
            }
        };
        shadowOf(page).pushEntryToHistory(PAGE);
        shadowOf(page).pushEntryToHistory(PAGE + "?p=2");
        // canGoBack is pinned to true for the whole step, as on a device where goBack has not yet
        // taken effect.
        shadowOf(page).setCanGoBack(true);
        // The login URL arrives in onPageStarted for this separate page, and the screen is
        // expected to step back exactly once and then finish.
        shadowOf(wv).getWebViewClient().onPageStarted(page, "https://plogin.m.jd.com/user/login.action", null);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertTrue(a.isFinishing());
    }
}
