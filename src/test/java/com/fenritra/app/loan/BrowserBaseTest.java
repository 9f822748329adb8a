package com.fenritra.app.loan;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.base.events.EventsObservable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the loan browser inherits: LoanBaseActivity's start, BaseRefreshActivity's event registry, DialogUtil's dialog. */
@RunWith(RobolectricTestRunner.class)
public class BrowserBaseTest {

    /**
     * The script a browser loads when it receives the re-import event; the event test compares
     * each web view's last loaded URL with it.
     */
    private static final String REIMPORT_JS = "javascript:window.getDetailResultAjax()";

    /**
     * Every controller built by browser(), kept so destroy() can close the ones a test left open.
     */
    private final List<ActivityController<LoanWebBrowserActivity>> opened = new ArrayList<>();

    private ActivityController<LoanWebBrowserActivity> browser() {
        ActivityController<LoanWebBrowserActivity> c = Robolectric.buildActivity(LoanWebBrowserActivity.class,
                LoanWebBrowserActivity.getNavigateIntent(RuntimeEnvironment.getApplication(),
                        "http://127.0.0.1:18765/loan/detail.html")).setup();
        opened.add(c);
        return c;
    }

    @After
    public void destroy() {
        for (ActivityController<LoanWebBrowserActivity> c : opened) {
            // Skips screens the test already destroyed itself, as
            // eventsReachOnlyScreensStillRegistered does, so each screen is destroyed once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void startingTintsTheStatusBarInThemeColourAndLocksPortrait() {
        LoanWebBrowserActivity activity = browser().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        int theme = ContextCompat.getColor(activity, R.color._loan_main_theme_color);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The status bar colour is found by looking for any visible decor child whose background
        // is a ColorDrawable of the theme colour.
        boolean tinted = false;
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            tinted |= child.getVisibility() == View.VISIBLE && child.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) child.getBackground()).getColor() == theme;
        }
        assertTrue(tinted);
    }

    @Test
    public void eventsReachOnlyScreensStillRegistered() throws Exception {
        ActivityController<LoanWebBrowserActivity> closed = browser();
        LoanWebBrowserActivity open = browser().get();
        WebView closedPage = closed.get().getApplyCardWebView();
        // Destroying one browser before the event is sent is what must unregister it; its web view
        // is captured first for the later check.
        closed.pause().stop().destroy();

        EventsObservable.getInstance().notifyObservers("com.beltezo.sms.reImportFund", null);
        TestSupport.idle(100);
        assertEquals(REIMPORT_JS, shadowOf(open.getApplyCardWebView()).getLastLoadedUrl());
        // assertNotEquals rather than null, because the closed page may have loaded its own detail
        // page, just not the script.
        assertNotEquals(REIMPORT_JS, shadowOf(closedPage).getLastLoadedUrl());
    }

    @Test
    public void pageAlertShowsItsTitleAndItsButtonClosesIt() {
        LoanWebBrowserActivity activity = browser().get();
        WebView page = activity.getApplyCardWebView();
        // Calling the client's shouldOverrideUrlLoading directly plays the part of the page
        // following the link; the percent-encoded title must arrive as 提示, and showCloseBtn=1 asks
        // for the close button.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "fenritra://api/showWarnAlertDialog?title=%E6%8F%90%E7%A4%BA&message=retry%20later&button=OK&showCloseBtn=1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
        assertEquals("retry later", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(android.R.id.closeButton).getVisibility());
        TextView ok = dialog.findViewById(android.R.id.button1);
        assertEquals("OK", ok.getText().toString());
        // Clicking the button labelled by the link's button parameter must dismiss the dialog.
        ok.performClick();
        assertFalse(dialog.isShowing());
    }
}
