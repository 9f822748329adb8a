/*
 * Checks that when the host preference isNeedHideAdInfo is true, the home screen hides its tab
 * strip and keeps only the 极速推荐 page, even though the catalogue is edited to carry an extra ad
 * category. The server serves the edited sample data and is stopped in finally.
 */
package com.fenritra.app.loan;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenritra.app.loan.ui.LoanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import loanserver.LoanServer;

import static org.junit.Assert.assertEquals;

/** The home screen reading the host: with isNeedHideAdInfo it hides its tab strip and its ad tabs. */
@RunWith(RobolectricTestRunner.class)
public class HideAdInfoTest {

    @Test
    public void hostHidingAdsLeavesOnlyTheSpeedTabWithoutTabStrip() throws Exception {
        File data = TestSupport.sampleData();
        String tree = new String(Files.readAllBytes(new File(data, "productTree.json").toPath()), StandardCharsets.UTF_8);
        // Inserts a 征信贷款 category holding one product right after the 首页banner entry, so there is
        // a second tab that the hiding must remove.
        TestSupport.write(data, "productTree.json", tree.replace("{\"productName\": \"首页banner\", \"children\": []},",
                "{\"productName\": \"首页banner\", \"children\": []}, {\"productName\": \"征信贷款\", \"children\": [{\"productName\": \"样例征信贷\", \"children\": [],"
                        + " \"infoJson\": {\"code\": \"sample_report\", \"starScore\": \"4.0\"}}]},"));
        TestSupport.host().edit().putBoolean("isNeedHideAdInfo", true).commit();
        LoanServer server = TestSupport.startServer(data);
        try {
            LoanMainActivity activity = Robolectric.buildActivity(LoanMainActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.loan_product_vp);
            // Polls for up to 50 rounds of idle(100) until the catalogue answer has given the
            // pager an adapter.
            for (int i = 0; i < 50 && pager.getAdapter() == null; i++) {
                TestSupport.idle(100);
            }
            assertEquals(View.GONE, activity.findViewById(R.id.loan_product_tabs).getVisibility());
            // One page, not two: the inserted category is dropped along with the tab strip.
            assertEquals(1, pager.getAdapter().getCount());
            assertEquals("极速推荐", pager.getAdapter().getPageTitle(0));
        } finally {
            server.stop();
        }
    }
}
