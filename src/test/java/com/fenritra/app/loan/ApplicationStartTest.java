/*
 * Robolectric tests that the application class declared in the manifest sets up the global config,
 * and that TestActivity starts without showing any toast.
 */
package com.fenritra.app.loan;

import com.fenritra.app.loan.application.LoanApplication;
import com.fenritra.app.loan.ui.TestActivity;
import com.fenritra.base.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The manifest's application starts the plug-in; TestActivity opens behind debug off. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationFromManifestInitialisesTheModule() {
        // Robolectric creates the manifest's application before each test runs, so the config
        // checks below read the state that its startup left behind.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LoanApplication);
        assertEquals("com.fenritra.app.loan", GlobalConfig.getInstance().getApplicationId());
        assertFalse(GlobalConfig.getInstance().isDebug());
    }

    @Test
    public void testActivityShowsNoDebugToastWithDebugOff() {
        Robolectric.buildActivity(TestActivity.class).setup();
        // getLatestToast is null only when no toast at all was shown in this test, so any toast,
        // not just a debug one, fails this check.
        assertNull(ShadowToast.getLatestToast());
    }
}
