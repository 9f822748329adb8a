/*
 * Maps each page identifier to the fixed string given to its constructor. toString and getNav both
 * return that string, and notDefault reports whether it is non-empty.
 */
package com.fenritra.app.loan.helper;

import android.text.TextUtils;

import com.fenritra.app.loan.enums.PNav;

/**
 * P层所有页面Nav，便于维护和检索
 */
public enum LoanPNav implements PNav {
    /**
     * UNKNOWN carries the empty string, so among these constants it is the only one whose
     * notDefault() returns false.
     */
    UNKNOWN(""),
    SPLASH("Splash"),
    PUSH_MESSAGE("Push_Message"),
    AD_MESSAGE("Ad_Message"),
    BEGINNER_GUIDE("Beginner_Guide"),
    BEGINNER_TAB("Beginner_Tab"),
    HOMELOAN_TAB("HomeLoan_Tab"),
    CREDITREPORT_QUESTION_SPEEDLOAN("CreditReport_Question_SpeedLoan"),
    CREDITREPORT_SPEEDLOAN("CreditReport_SpeedLoan"),
    HOME_MAP("Home_Map"),
    HOMELOAN_WORDS("HomeLoan_Words"),
    AD_SQTJ("Ad_SQTJ"),
    AD_CALENDAR("Ad_Calendar"),
    AD_CJ("Ad_CJ"),
    AD_POST("Ad_Post");

    private String nav = "";

    private LoanPNav(String nav) {
        this.nav = nav;
    }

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
        return !TextUtils.equals("", getNav());
    }

}
