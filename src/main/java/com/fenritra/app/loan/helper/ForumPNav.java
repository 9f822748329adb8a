/*
 * Lists forum page identifiers for the PNav interface, each carrying the string it reports as its
 * nav value; UNKNOWN holds the empty string and is the only constant for which notDefault returns
 * false.
 */
package com.fenritra.app.loan.helper;

import android.text.TextUtils;

import com.fenritra.app.loan.enums.PNav;

/**
 * 论坛界面P统计
 *
 */
public enum ForumPNav implements PNav {
    UNKNOWN(""),
    HOMECOM_TAB("HomeCom_Tab"),
    CALENDAR("CALENDAR"),
    /**
     * 贷款论坛
     */
    @Deprecated
    LOAN_RAIDERS("Loan_Raiders"),
    USER_CENTER("UserCenter"),
    /**
     * 信用卡论坛
     */
    @Deprecated
    CARD_RAIDERS("Card_Raiders"),
    POST_MESSAGE("Post_Message");

    private String nav = "";

    ForumPNav(String nav) {
        this.nav = nav;
    }

    @Override
    public String toString() {
        // Because toString returns nav, string concatenation yields, for example, "HomeCom_Tab"
        // rather than the constant name HOMECOM_TAB.
        return getNav();
    }

    @Override
    public String getNav() {
        return nav;
    }

    @Override
    public boolean notDefault() {
        return !TextUtils.equals("", getNav());
    }
}
