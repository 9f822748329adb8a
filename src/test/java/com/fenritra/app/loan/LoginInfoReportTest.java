/*
 * Sends a type-3 requestNavLoan through LoanWebBrowserActivity's WebViewClient three times. The
 * location comes from system properties, and the build tags are set to release-keys. The first run
 * gets the server's default answer and ends at navigateToVerifyGuide. Its posted login-info form
 * decrypts to JSON with the user id and province. A failing answer file and then no answer file
 * each end on an error page carrying errorCode 0002 and the product code, for three reports in
 * all. setUp and tearDown set and clear the location properties and start and stop the server.
 */
package com.fenritra.app.loan;

import android.content.Intent;
import android.webkit.WebView;

import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.base.lbs.LocalService;
import com.fenritra.encrypt.DefaultCrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import loanserver.LoanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The loan request's location check (real loan type 3): the page asks for the loan, a fresh fix is taken through
 * UploadReportService and reported to the data centre; the answer decides verify guide or error page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginInfoReportTest {

    /**
     * loanType=3 selects the location check. pathId p9 is the product id echoed back by the
     * verify-guide call and the error URL.
     */
    private static final String NAV_LOAN =
            "fenritra://api/requestNavLoan?productName=speed&loanType=3&pathId=p9&startLoanType=-1&creditInvest=0";

    private File data;
    private LoanServer server;
    private ActivityController<LoanWebBrowserActivity> controller;

    @Before
    public void setUp() throws Exception {
        // These properties supply the location reading that ends up in the report; tearDown clears
        // all four.
        System.setProperty("fenritra.location.lat", "31.2");
        System.setProperty("fenritra.location.lon", "121.5");
        System.setProperty("fenritra.location.province", "上海市");
        System.setProperty("fenritra.location.city", "上海市");
        // With release-keys tags the request gets past the root check. PageProtocolTest shows that
        // test-keys stops it at a warning dialog with nothing posted.
        ShadowBuild.setTags("release-keys");
        data = TestSupport.sampleData();
        server = TestSupport.startServer(data);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Running the activity down through pause and stop before destroy.
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        // System properties outlive the test, so each key set in setUp is cleared here.
        for (String key : new String[]{"lat", "lon", "province", "city"}) {
            System.clearProperty("fenritra.location." + key);
        }
    }

    @Test
    public void locationReportDecidesBetweenVerifyGuideAndErrorPage() throws Exception {
        TestSupport.login("u1001");
        TestSupport.host().edit().putString("needAreaState", "2").commit();
        controller = Robolectric.buildActivity(LoanWebBrowserActivity.class,
                LoanWebBrowserActivity.getNavigateIntent(RuntimeEnvironment.getApplication(),
                        "http://127.0.0.1:18765/loan/detail.html")).setup();
        LoanWebBrowserActivity activity = controller.get();
        WebView page = activity.getApplyCardWebView();
        // Clearing the stored location makes the first request take a new reading.
        LocalService.getInstant(activity).setInfo(null);

        // Calling the client directly plays the page navigating to the protocol URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, NAV_LOAN);
        waitFor("navigateToVerifyGuide verifyType=1 productId=p9");
        // The form value after the first '=' is URL-decoded, then decrypted with the default key
        // to get the JSON.
        String line = reports()[0];
        assertTrue(line, line.startsWith("POST /report/logininfo.do\tlogininfojson="));
        String json = DefaultCrypt.decryptByDefaultKey(URLDecoder.decode(
                line.substring(line.indexOf('=') + 1), StandardCharsets.UTF_8.name()));
        assertTrue(json, json.contains("\"userid\":\"u1001\"") && json.contains("\"province\":\"上海市\""));

        // A "fail" answer turns the next request to the error page instead of the verify guide.
        TestSupport.write(data, "loginInfo.json", "{\"resuleSuccess\":\"fail\",\"resultCode\":\"1\"}");
        assertLocationErrorPage(activity, page);
        new File(data, "loginInfo.json").delete(); // no answer file: the stand-in answers 404
        assertLocationErrorPage(activity, page);
        // Three requests gave three reports: each request posts afresh rather than reusing an
        // earlier answer.
        assertEquals(3, reports().length);
    }

    private static void assertLocationErrorPage(LoanWebBrowserActivity activity, WebView page) throws InterruptedException {
        // Clears earlier started intents so the loop below sees only this request's one.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, NAV_LOAN);
        Intent error = null;
        // 75 rounds of 200 ms give about 15 s. If no activity starts, error stays null and the
        // getStringExtra call fails.
        for (int i = 0; i < 75 && error == null; i++) {
            TestSupport.idle(200);
            error = shadowOf(activity).getNextStartedActivity();
        }
        String url = error.getStringExtra("url");
        assertTrue(url, url.contains("loan/exception/error.html?errorCode=0002") && url.contains("productCode=p9"));
    }

    private String[] reports() throws Exception {
        // In multiline mode each line not starting with the login-info POST is removed along with
        // its newline, and the rest is split into lines. For example, "POST /a\nPOST
        // /report/logininfo.do\tx\n" gives one element. An empty log gives one empty string.
        return TestSupport.posted(data).replaceAll("(?m)^(?!POST /report/logininfo.do).*\n", "").split("\n");
    }

    /**
     * Polls the host log for the exact text for up to about 15 s, then fails, naming the text it
     * expected.
     */
    private static void waitFor(String hostLog) throws InterruptedException {
        for (int i = 0; i < 75; i++) {
            TestSupport.idle(200);
            if (TestSupport.logs("HostStandIn").contains(hostLog)) {
                return;
            }
        }
        throw new AssertionError("host never got: " + hostLog);
    }
}
