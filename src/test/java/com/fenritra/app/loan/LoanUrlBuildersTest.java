/*
 * Tests the builders for loan URLs, the credit-card p_nav parameter, the page uid and verify
 * types. One test runs LoanMainActivity against a local LoanServer fed with a product tree file.
 * It waits for the pre-credit row's text, clicks the row and parses the url extra of the activity
 * it starts. The other test calls the static builders directly and reads their output through Uri.
 * findText and waitForText are package-visible helpers that search the decor view between
 * TestSupport.idle calls.
 */
package com.fenritra.app.loan;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.enums.CardPNav;
import com.fenritra.app.loan.helper.ApplyCardAndLoanHelper;
import com.fenritra.app.loan.helper.LoanHelper;
import com.fenritra.app.loan.helper.VerifyTypeHelper;
import com.fenritra.app.loan.ui.LoanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import loanserver.LoanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The URL, p_nav and uid builders, where the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class LoanUrlBuildersTest {

    /**
     * Depth-first search from v for a TextView whose text equals the given text exactly. It
     * returns the first match in child order, or null if there is none.
     */
    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        // The instanceof test is part of the loop condition, so a leaf view never enters the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Waits (up to 10 s) until the screen shows the text. */
    static View waitForText(Activity a, String text) throws InterruptedException {
        View v = null;
        // 100 rounds of idle(100) give the 10 s bound. If the text never shows, this returns null,
        // and the caller's next call on the row fails.
        for (int i = 0; i < 100 && v == null; i++) {
            TestSupport.idle(100);
            v = findText(a.getWindow().getDecorView(), text);
        }
        return v;
    }

    /** The home screen's pre-credit row: the amount grouped by #,##0, and a click opens the pre-approval page with the raw amount. */
    @Test
    public void preCreditRowShowsGroupedAmountAndOpensPreApproval() throws Exception {
        File data = TestSupport.sampleData();
        // Only the second top-level node has a child product. Its preCreditAmount 1234567.89 is
        // shown as 1,234,568 and is passed unrounded on click.
        TestSupport.write(data, "productTree.json", "{\"resultCode\":\"0\",\"data\":[{\"productName\":\"首页banner\","
                + "\"children\":[]},{\"productName\":\"贷款超市3.0\",\"children\":[{\"productName\":\"P\",\"infoJson\":{"
                + "\"code\":\"zhongtengxin_all\",\"introduce\":\"d\",\"loanNo\":\"1\",\"starScore\":\"4.5\","
                + "\"preCreditAmount\":\"1234567.89\"},\"children\":[]}]}]}");
        LoanServer server = TestSupport.startServer(data);
        ActivityController<LoanMainActivity> home = null;
        try {
            home = Robolectric.buildActivity(LoanMainActivity.class).setup();
            // With the #,##0 pattern, 1234567.89 loses its fraction and rounds up to 1,234,568.
            View row = waitForText(home.get(), "您有1,234,568额度可提现");
            // The matched TextView need not take clicks itself, so the loop climbs to its first
            // clickable ancestor.
            while (!row.isClickable()) {
                row = (View) row.getParent();
            }
            row.performClick();
            // Lets the work queued by the click run before the started intent is read.
            TestSupport.idle(300);
            Uri opened = Uri.parse(shadowOf(home.get()).getNextStartedActivity().getStringExtra("url"));
            assertEquals("/loan/preApprovalZTX/", opened.getPath());
            assertEquals("loan", opened.getQueryParameter("entry"));
            assertEquals("1234567.89", opened.getQueryParameter("limit"));
        } finally {
            if (home != null) {
                home.destroy();
            }
            server.stop();
        }
    }

    /** The loan request's error page (its description), the loan browser's card page (p_nav), the page uid, the loan request's credit-invest verify types. */
    @Test
    public void builderRules() {
        // The error URL starts with ERRORPAGE_URL, then errorCode, os=android and versionName, in
        // that order. The product code and description come after them.
        String error = LoanHelper.getErrorUrl("0002", "无法获取您的位置信息哦~", "P1");
        assertTrue(error.startsWith(ConfigSetting.ERRORPAGE_URL + "?errorCode=0002&os=android&versionName="));
        assertEquals("P1", Uri.parse(error).getQueryParameter("productCode"));
        assertEquals("无法获取您的位置信息哦~", Uri.parse(error).getQueryParameter("mResultCodeDescription"));
        // With an empty description the parameter is left out entirely, so getQueryParameter
        // returns null.
        assertNull(Uri.parse(LoanHelper.getErrorUrl("0002", "", "P1")).getQueryParameter("mResultCodeDescription"));

        // UNKNOWN adds no p_nav, only type=creditcard after APPLY_CREDITCARD_URL.
        Uri card = Uri.parse(ApplyCardAndLoanHelper.getApplyCardUrl(CardPNav.UNKNOWN));
        assertTrue(card.toString().startsWith(ConfigSetting.APPLY_CREDITCARD_URL));
        assertEquals("creditcard", card.getQueryParameter("type"));
        assertNull(card.getQueryParameter("p_nav"));
        // A p_nav already in the given URL wins over the enum. Without one, HOME_CAHOME adds
        // "Home_CAHome".
        assertEquals("Own", Uri.parse(ApplyCardAndLoanHelper.getApplyCardUrl(
                "http://127.0.0.1:18765/card?p_nav=Own", CardPNav.HOME_CAHOME)).getQueryParameter("p_nav"));
        assertEquals("Home_CAHome", Uri.parse(ApplyCardAndLoanHelper.getApplyCardUrl(
                "http://127.0.0.1:18765/card", CardPNav.HOME_CAHOME)).getQueryParameter("p_nav"));

        String uid = LoanHelper.generateUid(" a@b.c ", " Name ");
        assertEquals(LoanHelper.generateUid("Name a@b.c"), uid);
        assertNotEquals("Name a@b.c", uid);
        assertEquals("", LoanHelper.generateUid("", "Name"));

        // credit-invest products (creditInvest 2) have their own verify types
        assertEquals(6, VerifyTypeHelper.getVerifyType(0, true));
        // With the same true flag, a creditInvest value of 2 turns the verify type from 6 into 0.
        assertEquals(0, VerifyTypeHelper.getVerifyType(2, true));
    }
}
