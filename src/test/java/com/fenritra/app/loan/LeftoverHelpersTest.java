/*
 * Exercises helpers directly: wiping the web view cache directory, two DialogUtil dialogs, and
 * DrawableUtil's scaled bounds under a 440dpi configuration.
 */
package com.fenritra.app.loan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.TextView;

import com.fenritra.app.loan.helper.CacheHelper;
import com.fenritra.app.loan.ui.TestActivity;
import com.fenritra.app.loan.util.DialogUtil;
import com.fenritra.app.loan.util.DrawableUtil;
import com.fenritra.base.widget.dialog.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The helpers nothing in the module calls yet (web view cache wiping, dialogs, drawable bounds). */
@RunWith(RobolectricTestRunner.class)
public class LeftoverHelpersTest {

    @Test
    public void webViewCacheIsWiped() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getDir creates app_WebView1 under the app data directory; the nested file makes sure the
        // wipe removes a non-empty tree.
        File dir = app.getDir("WebView1", Context.MODE_PRIVATE);
        new File(dir, "sub").mkdirs();
        new File(dir, "sub/cache.bin").createNewFile();
        CacheHelper.clearWebViewCache(app);
        // The directory itself must be gone, not just emptied.
        assertFalse(dir.exists());
    }

    @Test
    public void dialogsShowTheirTitleAndButtonAsAsked() {
        Activity a = Robolectric.buildActivity(TestActivity.class).setup().get();
        AlertDialog d = DialogUtil.showDialogWithCloseBtn(a, "额度说明", "m", "好", "取消", null, null, null);
        assertEquals("额度说明", ((TextView) d.findViewById(android.R.id.title)).getText().toString());
        // These arguments must leave the confirm button GONE.
        d = DialogUtil.showAvailableLimitDialog(a, "可用额度", "m", "好", false, null, true);
        assertEquals(View.GONE, d.findViewById(R.id.confirm_btn).getVisibility());
    }

    /** At 440dpi ten units are 28 pixels by DimenUtil and 27 by the platform. */
    @Test
    @Config(qualifiers = "440dpi")
    public void scaleBoundsKeepAFractionalScale() {
        // A ShapeDrawable has no image of its own, so its intrinsic size is set by hand.
        ShapeDrawable d = new ShapeDrawable();
        d.setIntrinsicWidth(270);
        d.setIntrinsicHeight(270);
        // 280 equals 270 × 28 / 27, the two ten-unit conversions noted above taken as a ratio,
        // kept as a fraction instead of rounded to 1.
        assertEquals(280, DrawableUtil.getScaleBounds(RuntimeEnvironment.getApplication(), d).width());
    }
}
