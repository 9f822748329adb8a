/*
 * Lists click sources, each carrying the p_nav tag that ApplyCardAndLoanHelper adds to apply
 * links. UNKNOWN carries PNav.DEFAULT_STR and is the only constant for which notDefault returns
 * false, so its tag is never added.
 */
package com.fenritra.app.loan.enums;

import android.text.TextUtils;

/**
 * 点击来源标示枚举类型
 * 卡牛分类枚举
 */
public enum CardPNav implements PNav {
    UNKNOWN(DEFAULT_STR),
    FIRSTLAUNCH_CAHOME("FirstLaunch_CAHome"),
    HOME_CAHOME("Home_CAHome"), CARDGEEK_BORROW_CAGOODS("CardGeek_Borrow_CAGoods"),
    CARDGEEK_COMMUNITY_CAHOME("CardGeek_Community_CAHome"),
    CARDDETAIL_SERVICE_CAHOME("CardDetail_Service_CAHome"),
    USERCENTER_TASK_FCARD("UserCenter_Task_Fcard"),
    CALENDAR_APPLAY_CARD("Calendar_Card"),
    MINE_CARD("mine_card"),
    ASSETS_APPLY_CARD("Account_Card"),
    CREDIT_LIMIT("Promotion_Card");//信用卡额度提升/有机会提升额度

    /**
     * 可以是某个界面的名称，也可以是点击按钮的名称，
     */
    private String nav = DEFAULT_STR;

    CardPNav(String nav) {
        this.nav = nav;
    }

    /**
     * Returns the tag rather than the constant name, so concatenating MINE_CARD into a string
     * yields "mine_card".
     */
    @Override
    public String toString() {
        return getNav();
    }

    @Override
    public String getNav() {
        return nav;
    }

    @Override
    public boolean notDefault() {
        return !TextUtils.equals(DEFAULT_STR, getNav()
        );
    }
}
