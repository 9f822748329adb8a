package com.fenritra.app.loan;

import android.net.Uri;
import android.webkit.CookieManager;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import loanserver.LoanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** The H5 page-stay upload of the loan browser (BasePageStayActivity). */
@RunWith(RobolectricTestRunner.class)
public class PageStayUploadTest {

    /**
     * Name of the cookie the test plants and later expects to be cleared.
     */
    private static final String COOKIE = "_knAnalytics4client";
    private File data;
    private LoanServer server;

    @Before
    public void setUp() throws Exception {
        data = TestSupport.sampleData();
        server = TestSupport.startServer(data);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Leaving the page sends the cookie's events, each with the stay time, to the collector once, then drops the cookie. */
    @Test
    public void pageStayCookieIsUploadedThenRemoved() throws Exception {
        // The second event already carries tp "-5", so the test can tell whether the upload
        // replaced it with a measured stay time.
        String events = "{\"events\":[{\"id\":\"e1\"},{\"id\":\"e2\",\"tp\":\"-5\"}]}";
        String content = Base64.getEncoder().encodeToString(events.getBytes(StandardCharsets.UTF_8));
        // The cookie value is a URL-encoded query string of the form content=<base64>&app=loan.
        CookieManager.getInstance().setCookie(ConfigSetting.APPLY_LOAN_URL,
                COOKIE + "=" + Uri.encode("content=" + content + "&app=loan"));

        // Pausing, stopping and destroying right after setup is what makes the page count as left.
        Robolectric.buildActivity(LoanWebBrowserActivity.class, LoanWebBrowserActivity.getNavigateIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18765/loan/x.html", false))
                .setup().pause().stop().destroy();
        String posted = "";
        // Polls up to 50 times at 100 ms each, about 5 seconds in all, stopping as soon as a
        // log-collect GET appears in the log.
        for (int i = 0; i < 50 && !posted.contains("GET /bigdata/logcollect"); i++) {
            TestSupport.idle(100);
            posted = TestSupport.posted(data);
        }
        // The extra wait gives a duplicate upload time to be recorded, so the count check below
        // can catch it.
        TestSupport.idle(300);
        posted = TestSupport.posted(data);
        // With limit -1, a log holding one upload splits into exactly 2 pieces, while two uploads
        // would give 3.
        String[] uploads = posted.split("GET /bigdata/logcollect\\?", -1);
        assertEquals(2, uploads.length);
        // The query string runs up to the first tab of the log line. A dummy host is prefixed so
        // that Uri can read its parameters.
        Uri sent = Uri.parse("http://h/?" + uploads[1].split("\t")[0]);
        assertEquals("loan", sent.getQueryParameter("app"));
        JSONArray sentEvents = new JSONObject(new String(Base64.getDecoder().decode(sent.getQueryParameter("content")),
                StandardCharsets.UTF_8)).getJSONArray("events");
        assertEquals(2, sentEvents.length());
        assertFalse(sentEvents.getJSONObject(0).getString("tp").isEmpty());
        assertNotEquals("-5", sentEvents.getJSONObject(1).getString("tp"));

        String left = CookieManager.getInstance().getCookie(ConfigSetting.APPLY_LOAN_URL);
        // If no cookies are left, String.valueOf turns null into "null", which does not match. The
        // pattern only fails the test when the cookie still has a non-empty value.
        assertFalse(String.valueOf(left).matches(".*" + COOKIE + "=[^;]+.*"));
    }
}
