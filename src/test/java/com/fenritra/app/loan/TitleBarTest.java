package com.fenritra.app.loan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.ui.WebBrowserActivity;
import com.fenritra.app.loan.ui.widget.NavLeftButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The title bar that NavTitleBarHelper styles: clear of the status-bar tint, readable colours. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    /**
     * The address uses the same port as TestSupport.PORT, although this test class never starts
     * the server itself.
     */
    private static final String PAGE = "http://127.0.0.1:18765/loan/x.html";
    /**
     * Controllers of every activity opened by open, kept so that destroy can tear each one down
     * after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void destroy() {
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    /**
     * Idling the main looper runs work posted during setup, such as title styling, before anything
     * is asserted.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Translucent status (WebBrowserActivity): the bar keeps the status bar's height on top; the loan browser's is not translucent. */
    @Test
    public void titleBarTextsClearOfTheStatusBarTint() {
        WebBrowserActivity web = open(WebBrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
                .putExtra("keyUrl", PAGE).putExtra("keyTitle", "标题"));
        // Positive top padding is the room left for the translucent status bar.
        assertTrue(web.findViewById(R.id.title_bar_header_ll).getPaddingTop() > 0);
        assertNothingOverBar(web);

        LoanWebBrowserActivity loan = open(LoanWebBrowserActivity.class,
                LoanWebBrowserActivity.getNavigateIntent(RuntimeEnvironment.getApplication(), PAGE, false));
        // Zero padding here means the loan browser reserves no status-bar space.
        assertEquals(0, loan.findViewById(R.id.title_bar_header_ll).getPaddingTop());
        assertNothingOverBar(loan);
    }

    /**
     * Reads the back button's window position, then requires every visible direct child of the
     * decor view that does not contain the button to end at or above the button's top. For
     * example, a tint view with bottom 24 fails if the button starts at y 0.
     */
    private static void assertNothingOverBar(Activity a) {
        View back = a.findViewById(R.id.nav_back_btn);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View over = decor.getChildAt(i);
            // A child that contains the back button is the content itself and is skipped.
            if (over.getVisibility() == View.VISIBLE && over.findViewById(R.id.nav_back_btn) == null) {
                assertTrue(over + " covers the title bar", over.getBottom() <= at[1]);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void titleShareIconAndBackTextStandOutFromTheBar() {
        LoanWebBrowserActivity loan = open(LoanWebBrowserActivity.class,
                LoanWebBrowserActivity.getNavigateIntent(RuntimeEnvironment.getApplication(), PAGE, false));
        // The cast expects the bar background to be a plain ColorDrawable, and throws otherwise.
        int bar = ((ColorDrawable) loan.findViewById(R.id.title_bar_header_ll).getBackground()).getColor();
        assertReadable(bar, ((TextView) loan.findViewById(R.id.nav_title_tv)).getCurrentTextColor());
        assertReadable(bar, ((TextView) loan.findViewById(R.id.nav_back_btn)).getCurrentTextColor());
        Drawable share = ((ImageView) loan.findViewById(R.id.nav_right_img_btn)).getDrawable();
        // The icon is drawn into a bitmap of its intrinsic size and its centre pixel is sampled.
        // This relies on the NATIVE graphics mode doing real drawing.
        Bitmap bitmap = Bitmap.createBitmap(share.getIntrinsicWidth(), share.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        share.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        share.draw(new Canvas(bitmap));
        assertReadable(bar, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    /** WCAG contrast of at least 3:1. */
    private static void assertReadable(int background, int foreground) {
        // Adds 0.05 to each relative luminance and divides the larger by the smaller. For example,
        // white (1.05) against black (0.05) gives a ratio of 21.
        double a = luminance(background) + 0.05;
        double b = luminance(foreground) + 0.05;
        assertTrue(Integer.toHexString(foreground) + " on " + Integer.toHexString(background), Math.max(a, b) / Math.min(a, b) >= 3);
    }

    private static double luminance(int color) {
        // Weighted sum of the linearised red, green and blue channels; alpha is ignored.
        return 0.2126 * linear(Color.red(color)) + 0.7152 * linear(Color.green(color)) + 0.0722 * linear(Color.blue(color));
    }

    private static double linear(int channel) {
        // Maps an sRGB channel to linear light. For example, channel 128 gives c ≈ 0.502, and
        // ((0.502 + 0.055) / 1.055)^2.4 ≈ 0.216.
        double c = channel / 255.0;
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    /** The widget's comment allows no left drawable: then there is no arrow. */
    @Test
    public void navLeftButtonWithoutDrawableHasNoArrow() {
        // Index 0 of getCompoundDrawables is the left drawable.
        assertNull(new NavLeftButton(RuntimeEnvironment.getApplication()).getCompoundDrawables()[0]);
    }
}
