package com.fenritra.app.loan;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.app.loan.webview.LoanWebView;
import com.fenritra.app.loan.webview.js.LoanUserInfoDataInterface;
import com.fenritra.base.constants.DirConstants;
import com.fenritra.base.lbs.LocalService;
import com.fenritra.encrypt.DefaultCrypt;
import com.fenritra.encrypt.Md5Digest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import loanserver.LoanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loan page's protocol URLs, played through the LoanWebView's client inside LoanWebBrowserActivity. */
@RunWith(RobolectricTestRunner.class)
public class PageProtocolTest {

    /**
     * Loaded into every opened activity. Its MD5 also names the stored HTML file in the
     * js_native_object test.
     */
    private static final String PAGE = "http://127.0.0.1:18765/loan/page.html";
    /**
     * Flattened key/value pairs: even indexes are property suffixes and odd ones their values, so
     * every loop steps by 2.
     */
    private static final String[] LOCATION = {"lat", "30.5", "lon", "114.3", "province", "湖北省", "city", "武汉市"};

    private File data;
    private LoanServer server;
    private LoanWebBrowserActivity activity;
    private LoanWebView web;
    /**
     * Holds every controller open has built, including earlier ones in the same test, so tearDown
     * destroys all of them.
     */
    private final List<ActivityController<LoanWebBrowserActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts with no stored location, so handleGetLocation answers without
        // coordinates until the properties are set and a reading is taken.
        LocalService.getInstant(RuntimeEnvironment.getApplication()).setInfo(null);
        data = TestSupport.sampleData();
        server = TestSupport.startServer(data);
    }

    @After
    public void tearDown() {
        for (ActivityController<LoanWebBrowserActivity> c : opened) {
            c.pause().stop().destroy(); // unregisters its event observers
        }
        server.stop();
        for (int i = 0; i < LOCATION.length; i += 2) {
            System.clearProperty("fenritra.location." + LOCATION[i]);
        }
    }

    /**
     * jsonData becomes the JsonData extra that hanldEbankImportList reads; the other tests pass
     * null. activity and web always point at the most recently opened screen.
     */
    private void open(String jsonData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanWebBrowserActivity.class)
                .putExtra("url", PAGE).putExtra("JsonData", jsonData);
        opened.add(Robolectric.buildActivity(LoanWebBrowserActivity.class, intent).setup());
        activity = opened.get(opened.size() - 1).get();
        web = activity.getApplyCardWebView();
    }

    /** The page asks for url, as a click on a link would. */
    private boolean page(String url) {
        // Returns whether the client kept the URL: protocol URLs return true, while a plain http
        // link returns false.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /**
     * The latest host log message, or null when there is none. Tests compare against it right
     * after each request, so only the most recent call counts.
     */
    private static String hostCall() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HostStandIn");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * The last URL loaded into the view, which is how javascript: callbacks into the page show up.
     */
    private String lastJs() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * The server's posted log, URL-decoded so that form values such as Chinese names compare as
     * plain text.
     */
    private String posted() throws Exception {
        return URLDecoder.decode(TestSupport.posted(data), "UTF-8");
    }

    private interface Cond {
        boolean ok() throws Exception;
    }

    /**
     * Up to 300 rounds of 50 ms, or 15 s. The final assertTrue checks again, so a timeout fails
     * the test.
     */
    private static void await(Cond cond) throws Exception {
        for (int i = 0; i < 300 && !cond.ok(); i++) {
            TestSupport.idle(50);
        }
        assertTrue(cond.ok());
    }

    /** requestNavLoan for card products: one holder goes to the binding check, several to the picker, none to the verify guide. */
    @Test
    public void requestNavLoanChoosesTheCardHolder() throws Exception {
        TestSupport.login("u1");
        TestSupport.host().edit().putString("creditCardHouseHolders", "[\"张三\"]").commit();
        open(null);
        // With one stored holder, the request goes straight to the binding check. canPullRefresh=0
        // also turns off pull refresh on the view.
        assertTrue(page("fenritra://api/requestNavLoan?productName=P&loanType=0&pathId=p1&productId=p1&canPullRefresh=0"));
        // A progress dialog shows while the check runs and is hidden once the result JavaScript
        // has loaded.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(new Cond() {
            public boolean ok() {
                return "javascript:window.onPreLoanCheckResult({\"resultCode\":\"0\"})".equals(lastJs());
            }
        });
        assertFalse(progress.isShowing());
        // The binding form goes to accountBinding.do with the single holder and the product id.
        assertTrue(posted().contains("/account/accountBinding.do\t"));
        assertTrue(posted().contains("houseHolder=张三&productId=p1"));
        assertFalse(web.getPullWebViewClient().isCanReflashable());

        // With two holders a picker dialog lists them, and the name chosen goes into a new binding
        // form.
        TestSupport.host().edit().putString("creditCardHouseHolders", "[\"张三\",\"李四\"]").commit();
        page("fenritra://api/requestNavLoan?productName=P&loanType=0&pathId=p1&productId=p1");
        await(new Cond() {
            public boolean ok() {
                // The dialog must be a new one showing the holder list, not the earlier progress
                // dialog.
                return ShadowDialog.getLatestDialog() != progress && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.house_holder_lv) != null;
            }
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.house_holder_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("李四", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Clicking position 1 picks the second holder and closes the picker before the form is
        // posted.
        list.performItemClick(null, 1, 1);
        assertFalse(picker.isShowing());
        await(new Cond() {
            public boolean ok() throws Exception {
                return posted().contains("houseHolder=李四&productId=p1");
            }
        });

        // An empty holder list posts no binding form and goes to verify guide type 2. The request
        // has no productId, yet the call still carries p1, taken from pathId.
        TestSupport.host().edit().putString("creditCardHouseHolders", "[]").commit();
        page("fenritra://api/requestNavLoan?productName=P&loanType=0&pathId=p1");
        await(new Cond() {
            public boolean ok() {
                return "navigateToVerifyGuide verifyType=2 productId=p1".equals(hostCall());
            }
        });
    }

    /** requestNavLoan for type-3 loans: the root check, then the location report to the backend, then its refusal. */
    @Test
    public void requestNavLoanChecksRootAndLocation() throws Exception {
        TestSupport.login("u1");
        // creditName is passed to the host as houseHolder once the location report succeeds.
        TestSupport.host().edit().putString("needAreaState", "2").putString("creditName", "王五").commit();
        for (int i = 0; i < LOCATION.length; i += 2) {
            System.setProperty("fenritra.location." + LOCATION[i], LOCATION[i + 1]);
        }
        open(null);
        // With test-keys build tags the request stops at a warning dialog titled 温馨提示, and nothing
        // is posted.
        ShadowBuild.setTags("test-keys");
        page("fenritra://api/requestNavLoan?productName=P&loanType=3&pathId=p3");
        await(new Cond() {
            public boolean ok() {
                View title = ShadowDialog.getLatestDialog().findViewById(R.id.title_tv);
                return title != null && "温馨提示".equals(((TextView) title).getText().toString());
            }
        });
        assertEquals("", TestSupport.posted(data));

        // With release-keys the check passes, the location report is posted, and on the default
        // answer the host is asked to refresh the bill.
        ShadowBuild.setTags("release-keys");
        page("fenritra://api/requestNavLoan?productName=P&loanType=3&pathId=p3");
        await(new Cond() {
            public boolean ok() {
                return String.valueOf(hostCall()).startsWith("startServiceRefreshBill houseHolder=王五 params=");
            }
        });
        String form = posted();
        assertTrue(form.startsWith("POST /report/logininfo.do\tlogininfojson="));
        // posted() has already URL-decoded the form, so the value after the first '=' is decrypted
        // directly. trim drops the line's trailing newline.
        JSONObject info = new JSONObject(DefaultCrypt.decryptByDefaultKey(form.substring(form.indexOf('=') + 1).trim()));
        assertEquals("u1", info.getString("userid"));
        assertEquals("湖北省", info.getJSONObject("locationinfojson").getString("province"));
        // The "30.5" property comes back as a number in the latitude field.
        assertEquals(30.5, info.getJSONObject("locationinfojson").getDouble("latitude"), 1e-9);

        // Even with a success flag, resultCode 9 refuses the loan: the next request opens the
        // error page with errorCode 0002 and productCode p3.
        TestSupport.write(data, "loginInfo.json", "{\"resuleSuccess\":\"success\",\"resultCode\":\"9\"}");
        page("fenritra://api/requestNavLoan?productName=P&loanType=3&pathId=p3");
        await(new Cond() {
            public boolean ok() {
                // peek leaves the intent queued, so repeated polls keep seeing it.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && next.getStringExtra("url").contains("?errorCode=0002&os=android")
                        && next.getStringExtra("url").contains("&productCode=p3&");
            }
        });
    }

    /** An import refusal goes to the re-import or verify screen its type names. */
    @Test
    public void importRefusalRoutesByType() {
        // The payload has type 2, a product and one card; only the type in the request URL changes
        // below.
        open("{\"type\":2,\"product\":\"x\",\"cardInfo\":[{\"bank_name\":\"B\",\"bank_code\":\"C\",\"bank_cards\":\"6225\"}]}");
        // Pairs of request type and expected host call prefix. Types 2 and 4 go to black import,
        // with type 2 passing the JsonData as serverData. Types 5, 7, 1 and 8 go to verify guide
        // types 2, 10, 1 and 4.
        String[] routes = {"2", "navigateToBlackImport serverData={\"type\":2", "5", "navigateToVerifyGuide verifyType=2 ",
                "4", "navigateToBlackImport ", "7", "navigateToVerifyGuide verifyType=10 ", "1", "navigateToVerifyGuide verifyType=1 ",
                "8", "navigateToVerifyGuide verifyType=4 "};
        for (int i = 0; i < routes.length; i += 2) {
            assertTrue(page("fenritra://app/hanldEbankImportList?type=" + routes[i]));
            assertTrue(routes[i], hostCall().startsWith(routes[i + 1]));
        }
        // Type 2 with an empty cardInfo list falls back to verify guide type 1 instead of black
        // import.
        open("{\"type\":2,\"cardInfo\":[]}");
        page("fenritra://app/hanldEbankImportList?type=2");
        assertTrue(hostCall().startsWith("navigateToVerifyGuide verifyType=1 "));
    }

    /** Re-import with stored login data, the fund binding page otherwise, saving fund data and the fund login. */
    @Test
    public void providentFundFlows() {
        // With stored login parameters the host re-imports the fund directly, and this activity
        // finishes.
        TestSupport.host().edit().putBoolean("isEbankLoginParamNotNull", true).commit();
        open(null);
        assertTrue(page("fenritra://app/onReImportFund?fundUdid=f1&from=loan"));
        assertEquals("navigateToImportFundForTry fundUdid=f1 from=loan", hostCall());
        assertTrue(activity.isFinishing());

        TestSupport.host().edit().putBoolean("isEbankLoginParamNotNull", false).commit();
        // Without stored parameters, from=loan loads the fund page into the same view with
        // entry=loan. Any other from value opens a new LoanWebBrowserActivity whose entry repeats
        // it, and this one stays open.
        open(null);
        page("fenritra://app/onReImportFund?fundUdid=f1&from=loan");
        assertTrue(lastJs().startsWith("http://127.0.0.1:18765/fund/?platform="));
        assertTrue(lastJs().endsWith("&entry=loan"));
        page("fenritra://app/onReImportFund?fundUdid=f1&from=infer");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanWebBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("&entry=infer"));
        assertFalse(activity.isFinishing());

        // onGetFundInfo hands the data to the host to save. onGetFundLoginInfo hands over the
        // login and finishes the activity.
        page("fenritra://api/onGetFundInfo?data=fund");
        assertTrue(hostCall().startsWith("startServiceSaveFundInfo "));
        page("fenritra://app/onGetFundLoginInfo?data=token");
        assertTrue(hostCall().startsWith("navigateToImportGetFundInfoIfNeed "));
        assertTrue(activity.isFinishing());
    }

    /** Login and phone-binding requests reach the host; plain links stay with the page. */
    @Test
    public void loginAndPhoneBindingRequests() {
        open(null);
        // The client returns false for an ordinary http link, so the WebView loads it itself.
        assertFalse(page("http://127.0.0.1:18765/loan/other.html"));
        page("fenritra://app/onGuideLogin");
        // Without a target parameter the host receives target=null.
        assertEquals("navLoginWithTarget target=null", hostCall());
        page("fenritra://app/onRequestGoLogin");
        assertTrue(hostCall().startsWith("navigateRequestLogin "));
        page("fenritra://app/goLogin");
        // goLogin asks the host for a result with request code 13.
        assertTrue(hostCall().startsWith("navLoginWithTipsForResult ") && hostCall().endsWith(" requestCode=13"));
        page("fenritra://app/gotoBindPhonePage");
        assertEquals("navigateToNewBindPhone", hostCall());
    }

    /** Apply-loan (with the phone a page reported), apply-card and add-card requests. */
    @Test
    public void applyLoanApplyCardAndAddCardRequests() throws Exception {
        open(null);
        // onNotifyScuess records the phone from value. The next apply-loan URL carries it as
        // phone, is opened with request_from 2, and a LOAN_CLICK behaviour log with innerMedia
        // M-DK-CZCP-DK is posted.
        page("fenritra://api/onNotifyScuess?businessId=rp2017001&value=13800000000");
        page("fenritra://app/onGotoApplyLoan?url=http%3A%2F%2F127.0.0.1%3A18765%2Floan%2Fapply.html");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoanWebBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").startsWith("http://127.0.0.1:18765/loan/apply.html?"));
        assertTrue(next.getStringExtra("url").contains("phone=13800000000"));
        assertEquals(2, next.getIntExtra("request_from", 0));
        await(new Cond() {
            public boolean ok() throws Exception {
                return posted().contains("postBehaviorLog.do") && posted().contains("type=LOAN_CLICK")
                        && posted().contains("innerMedia=M-DK-CZCP-DK");
            }
        });
        // Without a url parameter the request opens LoanMainActivity instead.
        page("fenritra://app/onGotoApplyLoan");
        assertEquals("com.fenritra.app.loan.ui.LoanMainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The card URL gains type=creditcard, and inner_media becomes the innerMedia extra.
        page("fenritra://app/onGotoApplyCard?url=http%3A%2F%2F127.0.0.1%3A18765%2Fcard.html&inner_media=M1");
        next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getStringExtra("url").startsWith("http://127.0.0.1:18765/card.html?"));
        assertTrue(next.getStringExtra("url").contains("type=creditcard"));
        assertEquals("M1", next.getStringExtra("innerMedia"));

        // The flag "1" becomes true and "0" false. mail and manual are absent from the URL and
        // come out false.
        page("fenritra://app/handleAddCard?isShowAlipay=1&isShowSms=1&isShowJd=0");
        assertEquals("navigateToWithProtocol alipay=true mail=false sms=true manual=false jd=false", hostCall());
        // handleAddEbank calls the host and then ends this activity.
        page("fenritra://app/handleAddEbank");
        assertEquals("navigateToFromLuckyDraw", hostCall());
        assertTrue(activity.isFinishing());
    }

    /** User, holder, signature and location data answered into the page. */
    @Test
    public void userSignatureAndLocationGoBackToThePage() throws Exception {
        TestSupport.login("u1");
        TestSupport.host().edit().putString("creditCardHouseHolders", "[\"张三\"]").putString("pushToken", "tok").commit();
        open(null);
        page("fenritra://api/handleGetLocation"); // no fix: no coordinates
        await(new Cond() {
            public boolean ok() {
                return lastJs().startsWith("javascript:window.onGetLocation(");
            }
        });
        assertFalse(lastJs().contains("latitude"));
        // The location is set before a requestNavLoan. After that request, both the user info and
        // handleGetLocation carry the reading.
        for (int i = 0; i < LOCATION.length; i += 2) {
            System.setProperty("fenritra.location." + LOCATION[i], LOCATION[i + 1]);
        }
        page("fenritra://api/requestNavLoan?productName=P&loanType=0&pathId=p1&productId=p1");
        await(new Cond() {
            public boolean ok() {
                return lastJs().startsWith("javascript:window.onPreLoanCheckResult(");
            }
        });
        // The callback parameter names the page function, so the answer arrives as
        // javascript:window.onInfo(json).
        page("fenritra://api/handleGetUserInfo?type=1&callback=onInfo");
        await(new Cond() {
            public boolean ok() {
                return lastJs().startsWith("javascript:window.onInfo(");
            }
        });
        // 25 is the length of "javascript:window.onInfo(", so the substring is the JSON argument
        // without the closing bracket.
        JSONObject user = new JSONObject(lastJs().substring(25, lastJs().length() - 1));
        assertTrue(user.getBoolean("isLogin"));
        assertEquals("u1", user.getString("userId"));
        assertEquals("张三", user.getString("holdName"));
        assertEquals(0, user.getInt("dataType"));
        assertEquals("tok", user.getString("pushToken"));
        // The sign is the user id, holder and product id concatenated ("u1", "张三", "p1") and
        // encrypted with the default key.
        assertEquals(DefaultCrypt.encryptStrByDefaultKey("u1张三p1"), user.getString("sign"));
        assertEquals("湖北省", user.getJSONObject("location").getString("province"));

        page("fenritra://api/handleGetLocation");
        await(new Cond() {
            public boolean ok() {
                return lastJs().startsWith("javascript:window.onGetLocation(");
            }
        });
        // 32 is the length of "javascript:window.onGetLocation(", which leaves only the JSON
        // argument.
        assertEquals(114.3, new JSONObject(lastJs().substring(32, lastJs().length() - 1)).getDouble("longitude"), 1e-9);
    }

    /** js_native_object on the loan web view marks the site's upload and pushes the data for a logged-in user. */
    @Test
    public void jsNativeObjectPushesLoanData() throws Exception {
        open(null);
        // The bridge is registered on the view under LOAN_USER_INFO_OBJ.
        LoanUserInfoDataInterface bridge = (LoanUserInfoDataInterface) shadowOf(web)
                .getJavascriptInterface(LoanUserInfoDataInterface.LOAN_USER_INFO_OBJ);
        // The current product id decides which upload flag sendData sets, so only the matching
        // flag becomes true.
        LoanPreferencesUtil.setProductId("paipaidai_all");
        bridge.sendData("{\"a\":1}");
        assertTrue(LoanPreferencesUtil.isUploadPaipaidai());
        assertFalse(LoanPreferencesUtil.isUploadDingdangdai());
        // While logged out the flag is still set but nothing reaches the host. String.valueOf
        // covers a null log.
        assertFalse(String.valueOf(hostCall()).startsWith("pushLoanJsData"));
        TestSupport.login("u1");
        bridge.sendData("{\"a\":1}");
        assertEquals("pushLoanJsData data={\"a\":1} userId=u1", hostCall());

        // NativeBridge (LoanJsHelper): sendHtml stores the page for the current product; other calls are only swallowed
        final String html = "<html><body>额度: 5000</body></html>";
        // The HTML is JSON-quoted and then URL-encoded into the call. It is stored under
        // html/<product id>/<MD5 of the page URL>.html.
        assertTrue(page("js2native-call:sendHtml:0:" + Uri.encode(JSONObject.quote(html))));
        // The callback URL is kept from the WebView too; no effect of it is checked.
        assertTrue(page("js2native-callback:1:%7B%7D"));
        final File stored = new File(DirConstants.APP_HIDE_DIR_PATH, "html/paipaidai_all/" + Md5Digest.digest(PAGE) + ".html");
        // The file is written after the call returns, so the test polls until it is non-empty.
        await(new Cond() {
            public boolean ok() {
                return stored.length() > 0;
            }
        });
        // The stored file is JSON whose pageHtml and pageUrl are each encrypted with the default
        // key.
        JSONObject cached = new JSONObject(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
        assertEquals(html, DefaultCrypt.decryptByDefaultKey(cached.getString("pageHtml")));
        assertEquals(PAGE, DefaultCrypt.decryptByDefaultKey(cached.getString("pageUrl")));
    }
}
