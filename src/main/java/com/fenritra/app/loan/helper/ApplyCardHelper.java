/*
 * Classifies credit card links by substring. isOpenInCurrentPage lowercases the URL, so the
 * is_creditcard_fenritra_open=y flag matches in any letter case. isApplyCardMainPage matches the
 * card page path case-sensitively.
 */
package com.fenritra.app.loan.helper;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.common.util.StringUtil;

public class ApplyCardHelper {

    /**
     * 卡牛申请信用卡的链接
     */
    public static final String URL_CREDITCARD = ConfigSetting.APPLY_CREDITCARD_URL;

    /**
     * 是否当前页面打开申请信用卡链接
     *
     * @param linkUrl
     * @return
     */
    public static boolean isOpenInCurrentPage(String linkUrl) {
        return StringUtil.contains(linkUrl.toLowerCase(), "is_creditcard_fenritra_open=y");
    }
    /**
     * 是否是申请卡牛的入口页面
     */
    public static boolean isApplyCardMainPage(String linkUrl) {
        return linkUrl.contains("/money/creditcard.html");
    }
}
