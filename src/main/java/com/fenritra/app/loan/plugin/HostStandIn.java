/*
 * One object answers fourteen PluginCommunicator interfaces for the loan module. Each query reads
 * a fresh value from its preferences file, so values written there take effect on the next call
 * without a restart. List values are stored as JSON arrays and decoded with Gson. Of the
 * navigation and intent calls, only navigateGoBack and buildIntent do more than log.
 */
package com.fenritra.app.loan.plugin;

// Stands in for the host app: the module is a plug-in and the real host program is not rebuilt here.
// Host data is read from the SharedPreferences file "host_standin" (empty/false by default); requests to
// open host screens are only logged; login is never faked.

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.plugin.model.CreditReportInfo;
import com.fenritra.base.plugin.model.FundInfo;
import com.fenritra.base.util.DebugUtil;
import com.feidee.widget.applyloanwidget.model.FundLoginToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class HostStandIn implements PluginCommunicator.NavPluginImportCard, PluginCommunicator.PluginCardData,
        PluginCommunicator.PluginLoanJs, PluginCommunicator.PluginMainProxy, PluginCommunicator.PluginMemberPoint,
        PluginCommunicator.PluginNav, PluginCommunicator.PluginNavLogin, PluginCommunicator.PluginNavPushRecommand,
        PluginCommunicator.PluginPreApprovalInfo, PluginCommunicator.PluginPreference,
        PluginCommunicator.PluginPushClient, PluginCommunicator.PluginService, PluginCommunicator.PluginShare,
        PluginCommunicator.PluginUserCenter {

    /**
     * Name of the preferences file every stored value here is read from; writing a key into it
     * changes what the matching getter returns.
     */
    public static final String PREFS_NAME = "host_standin";
    private static final String TAG = "HostStandIn";

    /**
     * Looked up on each call; the platform caches SharedPreferences per file name within the
     * process, so this stays cheap.
     */
    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static <T> List<T> list(String key, TypeToken<List<T>> type) {
        // A missing key yields "[]" and an empty list. A stored "null" yields null, and malformed
        // JSON makes Gson throw.
        return new Gson().fromJson(sp().getString(key, "[]"), type.getType());
    }

    private static void log(String msg) {
        DebugUtil.debug(TAG, msg);
    }

    // ---- user center / login ----
    @Override
    public boolean isLogin() {
        // Depends only on the base module's current user id, not on this class's file: an empty or
        // null id means logged out.
        return !TextUtils.isEmpty(PreferencesUtils.getCurrentUserId());
    }

    @Override
    public void navLoginWithTarget(Context context, Intent target) {
        // Nothing is started; the target intent is only written to the debug log.
        log("navLoginWithTarget target=" + target);
    }

    @Override
    public void navLoginWithTipsForResult(Context context, String tips, int requestCode) {
        log("navLoginWithTipsForResult tips=" + tips + " requestCode=" + requestCode);
    }

    // ---- host data ----
    @Override
    public int getAccountNumber() {
        return sp().getInt("accountNumber", 0);
    }

    @Override
    public List<String> getCreditCardHouseHolderList() {
        return list("creditCardHouseHolders", new TypeToken<List<String>>() {});
    }

    @Override
    public List<FundInfo> getFundInfoList() {
        return list("fundInfos", new TypeToken<List<FundInfo>>() {});
    }

    @Override
    public List<CreditReportInfo> getCreditReportList() {
        return list("creditReports", new TypeToken<List<CreditReportInfo>>() {});
    }

    /**
     * fundUdid is ignored, so every fund gets the same stored answer.
     */
    @Override
    public boolean isEbankLoginParamNotNull(String fundUdid) {
        return sp().getBoolean("isEbankLoginParamNotNull", false);
    }

    @Override
    public boolean haveCreditCards() {
        return sp().getBoolean("haveCreditCards", false);
    }

    @Override
    public boolean isNeedHideAdInfo() {
        return sp().getBoolean("isNeedHideAdInfo", false);
    }

    @Override
    public boolean isNeedShowCreditCenter() {
        return sp().getBoolean("isNeedShowCreditCenter", false);
    }

    @Override
    public boolean isMemberPointUrl(String url) {
        // The stored value is used as a URL prefix; when it is missing or empty, no URL matches.
        String prefix = sp().getString("memberPointUrl", "");
        // Plain prefix test: with prefix "abc", "abcdef" matches and "xabc" does not; a null url
        // never matches.
        return !TextUtils.isEmpty(prefix) && url != null && url.startsWith(prefix);
    }

    @Override
    public String getToken() {
        return sp().getString("pushToken", "");
    }

    @Override
    public String getCreditName() {
        return sp().getString("creditName", "");
    }

    @Override
    public String getId5Name() {
        return sp().getString("id5Name", "");
    }

    @Override
    public int getMoneyStatus() {
        return sp().getInt("moneyStatus", 0);
    }

    @Override
    public String switchNeedAreaState() {
        return sp().getString("needAreaState", "");
    }

    // ---- navigation: going back finishes the screen, the rest is only logged ----
    @Override
    public void navigateGoBack(Activity activity) {
        // The only navigation call that acts: it closes the given Activity, which must be
        // non-null.
        activity.finish();
    }

    @Override
    public void navigateRequestLogin(WebView webView) {
        // Dereferences webView to log its URL, so a null WebView throws here.
        log("navigateRequestLogin url=" + webView.getUrl());
    }

    @Override
    public void navigateToForum(Context context, String url) {
        log("navigateToForum url=" + url);
    }

    @Override
    public void navigateToMain(Context context) {
        log("navigateToMain");
    }

    @Override
    public void navigateToMainWithForumGuide(Context context) {
        log("navigateToMainWithForumGuide");
    }

    @Override
    public void navigateToMemberPoint(Context context) {
        log("navigateToMemberPoint");
    }

    @Override
    public void navigateToMessageCenter(Context context) {
        log("navigateToMessageCenter");
    }

    @Override
    public void navigateToNewBindPhone(Context context) {
        log("navigateToNewBindPhone");
    }

    @Override
    public void navigateToVerifyGuide(Context context, int verifyType, String productId) {
        log("navigateToVerifyGuide verifyType=" + verifyType + " productId=" + productId);
    }

    // ---- import ----
    @Override
    public void navigateToAddEBank(Context context) {
        log("navigateToAddEBank");
    }

    @Override
    public void navigateToBlackImport(Activity activity, String serverData) {
        log("navigateToBlackImport serverData=" + serverData);
    }

    @Override
    public void navigateToFromLuckyDraw(Context context) {
        log("navigateToFromLuckyDraw");
    }

    @Override
    public void navigateToImportEmail(Context context) {
        log("navigateToImportEmail");
    }

    @Override
    public void navigateToImportFundForTry(Activity activity, String fundUdid, String from) {
        log("navigateToImportFundForTry fundUdid=" + fundUdid + " from=" + from);
    }

    @Override
    public void navigateToImportGetFundInfoIfNeed(Activity activity, FundLoginToken token) {
        log("navigateToImportGetFundInfoIfNeed token=" + token);
    }

    @Override
    public void navigateToWithProtocol(Context context, boolean showAlipay, boolean showMail, boolean showSms,
                                       boolean showManual, boolean showJd) {
        log("navigateToWithProtocol alipay=" + showAlipay + " mail=" + showMail + " sms=" + showSms
                + " manual=" + showManual + " jd=" + showJd);
    }

    // ---- share / services ----
    @Override
    public void share(Context context, String title, String content, String url) {
        log("share title=" + title + " content=" + content + " url=" + url);
    }

    @Override
    public void startServiceRefreshBill(WebView webView, String houseHolder, HashMap<String, String> params) {
        log("startServiceRefreshBill houseHolder=" + houseHolder + " params=" + params);
    }

    @Override
    public void startServiceSaveFundInfo(com.feidee.widget.applyloanwidget.model.FundInfo fundInfo) {
        log("startServiceSaveFundInfo fundInfo=" + fundInfo);
    }

    // ---- loan js ----
    @Override
    public void fetchLoanJsFromServer(String siteCode, String userId) {
        log("fetchLoanJsFromServer siteCode=" + siteCode + " userId=" + userId);
    }

    @Override
    public void fetchLoanJsParserFromServer(String siteCode, String userId) {
        log("fetchLoanJsParserFromServer siteCode=" + siteCode + " userId=" + userId);
    }

    @Override
    public void pushLoanJsData(String data, String userId) {
        log("pushLoanJsData data=" + data + " userId=" + userId);
    }

    // ---- push recommend ----
    @Override
    public Intent buildIntent(Context context, String url, int requestType, String loadUrl) {
        log("buildIntent url=" + url + " requestType=" + requestType + " loadUrl=" + loadUrl);
        // Logs all arguments but puts only url into the intent, as extra "url" for
        // LoanWebBrowserActivity; requestType and loadUrl are not forwarded.
        return new Intent(context, LoanWebBrowserActivity.class).putExtra("url", url);
    }
}
