/*
 * Bridge called from WebView JavaScript: each sendData call marks the current loan product as
 * uploaded in preferences, logs the payload, and forwards it with the current user id to the loan
 * plugin only when a user is logged in.
 */
package com.fenritra.app.loan.webview.js;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.fenritra.app.loan.util.LoanPreferencesUtil;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.StringUtil;

/**
 * Keeps the class from being stripped or renamed by code shrinking, since the WebView finds its
 * annotated methods by reflection.
 */
@Keep
public class LoanUserInfoDataInterface {
    public static final String LOAN_USER_INFO_OBJ = "js_native_object";

    private static final String SITE_CODE_PAIPAIDAI = "paipaidai_all";
    private static final String SITE_CODE_ZHONGTENGXIN = "zhongtengxin_all";
    private static final String SITE_CODE_DINGDANGDAI = "dingdang_all";

    @JavascriptInterface
    public void sendData(String data) {
        // Runs before the login check, so the product's flag is set even when the data is not
        // forwarded.
        saveInfo();
        DebugUtil.debug("loanjs", data);
        if(PluginCommunicator.getPluginUserCenterInstance().isLogin()) {
            PluginCommunicator.getPluginLoanJsInstance().pushLoanJsData(data, PreferencesUtils.getCurrentUserId());
        }
    }

    /**
     * Only the three listed site codes set a flag; any other product id changes nothing.
     */
    private void saveInfo() {
        String siteCode = LoanPreferencesUtil.getProductId();
        if(StringUtil.isEquals(siteCode, SITE_CODE_PAIPAIDAI)) {
            LoanPreferencesUtil.setUploadPaipaidai(true);
        }else if(StringUtil.isEquals(siteCode, SITE_CODE_ZHONGTENGXIN)) {
            LoanPreferencesUtil.setUploadZhongtengxin(true);
        }else if(StringUtil.isEquals(siteCode, SITE_CODE_DINGDANGDAI)) {
            LoanPreferencesUtil.setUploadDingdangdai(true);
        }
    }
}
