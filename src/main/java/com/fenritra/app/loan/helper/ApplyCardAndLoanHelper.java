/*
 * Builds the apply-for-card and apply-for-loan links and classifies link URLs by substring. A link
 * is a template URL with extra query parameters added by UrlUtil. When the template is empty, it
 * falls back to a ConfigSetting address. The extra parameters are the common os, versionName and
 * productName, then the card-specific or loan-specific ones. The p_nav value comes from the
 * template's own p_nav parameter if it has one, otherwise from the caller's PNav, and it is added
 * only when it is not the default. The PNav-only loan overloads all reach the deprecated
 * three-argument getApplyLoanUrl with an empty code.
 */
package com.fenritra.app.loan.helper;

import android.text.TextUtils;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.constant.WebConstant;
import com.fenritra.app.loan.enums.PNav;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.base.plugin.communicate.PluginCommunicator;
import com.fenritra.base.plugin.model.FundInfo;
import com.fenritra.base.util.MyMoneyCommonUtil;
import com.fenritra.base.util.MyMoneySmsUtils;
import com.fenritra.common.util.StringUtil;
import com.fenritra.common.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 去卡牛处申请信用卡/去卡牛处申请贷款UrlHelper
 */
public class ApplyCardAndLoanHelper {

    /**
     * 该字符串为埋点cookie字符串
     */
    public static final String KEY_LOAN_ANALYTICS_COOKIE = "_knAnalytics4client";

    /**
     * 闪屏到贷款的http请求的code字段值
     */
    @Deprecated
    public static final String CODE_FLASHINGSCREEN_TO_LOAN = "splash_loan";

    /**
     * 财报到贷款http请求的code字段值
     */
    @Deprecated
    public static final String CODE_FINANCIAL_REPORT_TO_LOAN = "caibao_loan";

	/**
     * 是否借款链接
     *
     * @param linkUrl
     * @return
     */
    public static boolean isBorrowMoneyUrl(String linkUrl) {
        // The URL is tested in order: the fiduciary-loan path, then the open-in-current-page flag
        // in any letter case, then the insurance home page. The first match returns true.
        return StringUtil.contains(linkUrl, "/fiduciary-loan/") || ApplyCardHelper.isOpenInCurrentPage(linkUrl) || isInsuranceMainPage(linkUrl);
    }
    /**
     * 是否为保险首页
     *
     * @param linkUrl
     * @return
     */
    public static boolean isInsuranceMainPage(String linkUrl) {
        if (StringUtil.contains(linkUrl, "/insurance/index.html")) {
            return true;
        }
        return false;
    }
    /**
     * 是否为贷款首页
     *
     * @param linkUrl
     * @return
     */
    public static boolean isLoanMainPage(String linkUrl) {
        // ConfigSetting.APPLY_LOAN_URL contains this path, so the default loan template counts
        // both as a loan home page and as a borrow URL.
        if (StringUtil.contains(linkUrl, "/fiduciary-loan/knapp/")) {
            return true;
        }
        return false;
    }

    /**
     * 获取去卡牛申请信用卡的url
     *
     * @param templateUrl      申请信用卡的模板链接
     * @param pNav             调用卡牛申请信用卡生成的Panv的Data内容
     * @return 去卡牛申请信用卡的链接
     */
    public static String getApplyCardUrl(String templateUrl, PNav pNav) {
        if (StringUtil.isEmpty(templateUrl)) {
            // The fallback already carries channel=kaniu, so the added parameters are appended
            // after it.
            templateUrl = ConfigSetting.APPLY_CREDITCARD_URL;
        }
        // The p_nav source is decided first, then the card parameter map is built from it, then
        // UrlUtil merges the map into the template.
        return UrlUtil.getUrlWithExtraParam(templateUrl,
                                            buildBaseCardParamMap(filterFromOriginalUrl(templateUrl, pNav)
                                            ));
    }

    public static String getApplyCardUrl(PNav pNav) {
        return getApplyCardUrl("", pNav);
    }

    /**
     * 获取去卡牛申请贷款的url
     *
     * @param templateUrl      申请贷款的模板链接
     * @param pNav      调用卡牛申请贷款生成的Panv的Data内容
     * @return 去卡牛申请贷款的链接
     */
    public static String getApplyLoanUrl(String templateUrl, PNav pNav) {
        // Passes an empty code, so no code parameter is added.
        return getApplyLoanUrl(templateUrl, "", pNav);
    }

    public static String getApplyLoanUrl(PNav pNav) {
        return getApplyLoanUrl("", pNav);
    }

    /**
     * 获取去卡牛申请贷款的url
     *
     * @param templateUrl      申请贷款的模板链接
     * @param code             获取卡牛申请贷款入口code的值
     * @param pNav      调用卡牛申请贷款生成的Panv的Data内容
     * @return 去卡牛申请贷款的链接
     */
    @Deprecated
    public static String getApplyLoanUrl(String templateUrl, String code, PNav pNav) {
        if (StringUtil.isEmpty(templateUrl)) {
            templateUrl = ConfigSetting.APPLY_LOAN_URL;
        }
        return UrlUtil.getUrlWithExtraParam(templateUrl,
                                            buildBaseLoanParamMap(code, filterFromOriginalUrl(templateUrl, pNav)
                                            ));
    }

    /**
     * 构建基础参数
     *
     * @param pNav pNav
     * @return 用于卡牛申请信用卡链接的完整参数
     */
    private static Map<String, String> buildBaseCardParamMap(PNav pNav) {
        Map<String, String> params = new HashMap<>(buildBaseParamMap());
        // type=creditcard is the only parameter that separates card links from the common set.
        params.put("type", "creditcard");

        // A null or default PNav leaves p_nav out of the link entirely.
        if (pNav != null && pNav.notDefault()) {
            params.put(WebConstant.KEY_P_NAV, pNav.getNav());
        }
        return params;
    }

    /**
     * 构建主要参数
     *
     * @param code code值 传空字符串代表不需要该参数
     * @param pNav pNav
     * @return 用于卡牛申请贷款链接的完整参数
     */
    private static Map<String, String> buildBaseLoanParamMap(String code, PNav pNav) {
        Map<String, String> params = new HashMap<>(buildBaseParamMap());
        // An empty or missing code leaves the parameter out, as the deprecated overloads do.
        if (StringUtil.isNotEmpty(code)) {
            params.put("code", code);
        }

        if (pNav != null && pNav.notDefault()) {
            params.put(WebConstant.KEY_P_NAV, pNav.getNav());
        }

        // Reads the phone from stored party-event info under key "rp2017001" and adds it only when
        // present, so loan links may carry it but card links never do.
        String phone = PreferencesUtils.getPartyEventInfoValue("rp2017001");
        if (StringUtil.isNotEmpty(phone)) {
            params.put("phone", phone);
        }
        return params;
    }

    /**
     * 构建基础公共参数
     *
     * @return
     */
    private static Map<String, String> buildBaseParamMap() {
        // Returns a fresh map on each call; the card and loan builders copy it and then add their
        // own entries.
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("versionName", MyMoneySmsUtils.getCurrentVersionName());
        params.put("productName", MyMoneyCommonUtil.getProductName());

        return params;
    }

    /**
     * 从原始url过滤埋点参数（直接打开的带有p_nav要保留，防止页面跳转url丢失）
     * 根据原始URL中的是否带有p_nav值，决定是使用原始URL中的p_nav值，还是适配器传入的参数值作为p_nav值
     * 例如：  原始URL是'https://apply.example/money/creditcard.html?p_nav=A',
     *         在此URL的基础上获取二方链接URL时，就要使用原始URL中的p_nav参数值A。
     *
     * @param originalUrl 原始url
     * @param oldPNav     原始PNav
     * @return
     */
    private static PNav filterFromOriginalUrl(String originalUrl, PNav oldPNav) {
        PNav pNav = oldPNav;
        //从原始url中获取p_nav参数值
        String originalPNavStr = UrlUtil.getUrlParamValue(originalUrl, WebConstant.KEY_P_NAV);
        //如果不为空则用该值代替oldPNav的p_nav值
        if (!TextUtils.isEmpty(originalPNavStr)) {
            pNav = PNavBuilder.getPNav(originalPNavStr);
        }
        return pNav;
    }

    public static List<FundInfo> getFundInfos() {
        // Delegates to the card-data plugin instance.
        return PluginCommunicator.getPluginCardDataInstance().getFundInfoList();
    }
}
