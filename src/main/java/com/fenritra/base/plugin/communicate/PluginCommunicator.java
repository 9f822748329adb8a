/*
 * Static registry linking a plugin to its host. Each nested interface groups one set of host
 * functions. The host installs an implementation through the matching setter, and plugin code
 * fetches it through the getter. The fields are plain statics with no defaults and no locking, so
 * a getter returns null until its setter has run, and a later set replaces the earlier
 * implementation.
 */
package com.fenritra.base.plugin.communicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.fenritra.base.plugin.model.CreditReportInfo;
import com.fenritra.base.plugin.model.FundInfo;
import com.feidee.widget.applyloanwidget.model.FundLoginToken;

import java.util.HashMap;
import java.util.List;

/**
 * 插件与宿主之间的通信入口：宿主（或其替身）通过 setXxx 注入实现，插件通过 getXxxInstance 取用。
 */
public class PluginCommunicator {

    public interface NavPluginImportCard {
        void navigateToAddEBank(Context context);
        void navigateToBlackImport(Activity activity, String serverData);
        void navigateToFromLuckyDraw(Context context);
        void navigateToImportEmail(Context context);
        void navigateToImportFundForTry(Activity activity, String fundUdid, String from);
        void navigateToImportGetFundInfoIfNeed(Activity activity, FundLoginToken token);
        /**
         * The five booleans share one type, so their order matters: (ctx, true, false, false,
         * false, false) sets showAlipay only.
         */
        void navigateToWithProtocol(Context context, boolean showAlipay, boolean showMail, boolean showSms,
                                    boolean showManual, boolean showJd);
    }

    public interface PluginCardData {
        int getAccountNumber();
        List<String> getCreditCardHouseHolderList();
        List<FundInfo> getFundInfoList();
        boolean isEbankLoginParamNotNull(String fundUdid);
    }

    /**
     * The fetch methods take the same siteCode that LoanProductJsHelper uses to name the script
     * files it loads.
     */
    public interface PluginLoanJs {
        void fetchLoanJsFromServer(String siteCode, String userId);
        void fetchLoanJsParserFromServer(String siteCode, String userId);
        void pushLoanJsData(String data, String userId);
    }

    public interface PluginMainProxy {
        boolean haveCreditCards();
    }

    public interface PluginMemberPoint {
        boolean isMemberPointUrl(String url);
    }

    public interface PluginNav {
        void navigateGoBack(Activity activity);
        void navigateRequestLogin(WebView webView);
        void navigateToForum(Context context, String url);
        void navigateToMain(Context context);
        void navigateToMainWithForumGuide(Context context);
        void navigateToMemberPoint(Context context);
        void navigateToMessageCenter(Context context);
        void navigateToNewBindPhone(Context context);
        void navigateToVerifyGuide(Context context, int verifyType, String productId);
    }

    public interface PluginNavLogin {
        void navLoginWithTarget(Context context, Intent target);
        void navLoginWithTipsForResult(Context context, String tips, int requestCode);
    }

    public interface PluginNavPushRecommand {
        /**
         * Returns an Intent rather than starting one, so the caller decides how to launch it.
         */
        Intent buildIntent(Context context, String url, int requestType, String loadUrl);
    }

    public interface PluginPreApprovalInfo {
        String getCreditName();
        String getId5Name();
        int getMoneyStatus();
        String switchNeedAreaState();
    }

    public interface PluginPreference {
        List<CreditReportInfo> getCreditReportList();
        boolean isNeedHideAdInfo();
        boolean isNeedShowCreditCenter();
    }

    public interface PluginPushClient {
        String getToken();
    }

    public interface PluginService {
        /**
         * params is declared as HashMap, not Map, so callers must pass that concrete type.
         */
        void startServiceRefreshBill(WebView webView, String houseHolder, HashMap<String, String> params);
        /**
         * This FundInfo is the widget's model, named in full because the plugin's own FundInfo,
         * returned by PluginCardData, is also imported.
         */
        void startServiceSaveFundInfo(com.feidee.widget.applyloanwidget.model.FundInfo fundInfo);
    }

    public interface PluginShare {
        void share(Context context, String title, String content, String url);
    }

    public interface PluginUserCenter {
        boolean isLogin();
    }

    /**
     * Every field starts null, and nothing here checks them, so plugin code must handle null when
     * the host has not registered that part.
     */
    private static NavPluginImportCard sImportCard;
    private static PluginCardData sCardData;
    private static PluginLoanJs sLoanJs;
    private static PluginMainProxy sMainProxy;
    private static PluginMemberPoint sMemberPoint;
    private static PluginNav sNav;
    private static PluginNavLogin sNavLogin;
    private static PluginNavPushRecommand sPushRecommand;
    private static PluginPreApprovalInfo sPreApprovalInfo;
    private static PluginPreference sPreference;
    private static PluginPushClient sPushClient;
    private static PluginService sService;
    private static PluginShare sShare;
    private static PluginUserCenter sUserCenter;

    /**
     * The getters read non-volatile fields without locking, so a setter called on one thread is
     * only reliably seen by another thread after some other synchronization, such as completed
     * startup ordering.
     */
    public static NavPluginImportCard getNavPluginImportCardInstance() { return sImportCard; }
    public static PluginCardData getPluginCardDataInstance() { return sCardData; }
    public static PluginLoanJs getPluginLoanJsInstance() { return sLoanJs; }
    public static PluginMainProxy getPluginMainProxyInstance() { return sMainProxy; }
    public static PluginMemberPoint getPluginMemberPointInstance() { return sMemberPoint; }
    public static PluginNav getPluginNavInstance() { return sNav; }
    public static PluginNavLogin getPluginNavLoginInstance() { return sNavLogin; }
    public static PluginNavPushRecommand getPluginNavPushRecommandInstance() { return sPushRecommand; }
    public static PluginPreApprovalInfo getPluginPreApprovalInfoInstance() { return sPreApprovalInfo; }
    public static PluginPreference getPluginPreferenceInstance() { return sPreference; }
    public static PluginPushClient getPluginPushClientInstance() { return sPushClient; }
    public static PluginService getPluginServiceInstance() { return sService; }
    public static PluginShare getPluginShareInstance() { return sShare; }
    public static PluginUserCenter getPluginUserCenterInstance() { return sUserCenter; }

    public static void setNavPluginImportCard(NavPluginImportCard i) { sImportCard = i; }
    public static void setPluginCardData(PluginCardData i) { sCardData = i; }
    public static void setPluginLoanJs(PluginLoanJs i) { sLoanJs = i; }
    public static void setPluginMainProxy(PluginMainProxy i) { sMainProxy = i; }
    public static void setPluginMemberPoint(PluginMemberPoint i) { sMemberPoint = i; }
    public static void setPluginNav(PluginNav i) { sNav = i; }
    public static void setPluginNavLogin(PluginNavLogin i) { sNavLogin = i; }
    public static void setPluginNavPushRecommand(PluginNavPushRecommand i) { sPushRecommand = i; }
    public static void setPluginPreApprovalInfo(PluginPreApprovalInfo i) { sPreApprovalInfo = i; }
    public static void setPluginPreference(PluginPreference i) { sPreference = i; }
    public static void setPluginPushClient(PluginPushClient i) { sPushClient = i; }
    public static void setPluginService(PluginService i) { sService = i; }
    public static void setPluginShare(PluginShare i) { sShare = i; }
    /**
     * The setters do not check for null, so passing null clears a registration.
     */
    public static void setPluginUserCenter(PluginUserCenter i) { sUserCenter = i; }
}
