/*
 * Reads and writes the current user's and device's settings in their own private SharedPreferences
 * file. Almost every getter goes through getString, which turns a missing key into an empty string
 * instead of null. Writers use apply, so a value is visible in memory right away and saved to disk
 * later. Party event results get one key per business id, made by adding a fixed prefix to the id.
 */
package com.fenritra.base.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenritra.base.application.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * 当前用户与设备的配置，存于SharedPreferences文件 fenritra_preferences。
 * 用户登录后宿主写入用户id等；未写入时字符串返回空串。
 */
public class PreferencesUtils {

    /**
     * This file name differs from the one MyMoneySmsSpEditor uses, so keys here never clash with
     * keys written there.
     */
    private static final String PREFERENCES_NAME = "fenritra_preferences";

    private static final String KEY_CURRENT_USER_ID = "currentUserId";
    private static final String KEY_CURRENT_USER_NAME = "currentUserName";
    private static final String KEY_CURRENT_USER_PHONE_NO = "currentUserPhoneNo";
    private static final String KEY_CURRENT_USER_EMAIL = "currentUserEmail";
    private static final String KEY_CURRENT_FEIDEE_MAIL = "currentFeideeMail";
    private static final String KEY_DEVICE_UDID = "deviceUdid";
    private static final String KEY_AUTH_EXTEND = "authExtend";
    private static final String KEY_FUND_INFOS = "fundInfos";
    private static final String KEY_LAST_OPEN_TIME = "lastOpenTime";
    private static final String KEY_LAST_CLOSE_TIME = "lastCloseTime";
    private static final String KEY_IS_ALREADY_UPLOAD_TIME = "isAlreadyUploadTime";
    private static final String KEY_LOAN_STATUS_CHANGE = "loanStatusChange";
    private static final String PREFIX_PARTY_EVENT_INFO = "partyEventInfo_";

    private PreferencesUtils() {
    }

    private static SharedPreferences getPreferences() {
        return BaseApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", so callers test isEmpty(); an empty stored value and a value that
     * was never set look the same.
     */
    private static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    private static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getCurrentUserId() {
        return getString(KEY_CURRENT_USER_ID);
    }

    public static String getCurrentUserName() {
        return getString(KEY_CURRENT_USER_NAME);
    }

    public static String getCurrentUserPhoneNo() {
        return getString(KEY_CURRENT_USER_PHONE_NO);
    }

    public static String getCurrentUserEmail() {
        return getString(KEY_CURRENT_USER_EMAIL);
    }

    public static String getCurrentFeideeMail() {
        return getString(KEY_CURRENT_FEIDEE_MAIL);
    }

    public static String getDeviceUdid() {
        return getString(KEY_DEVICE_UDID);
    }

    public static String getAuthExtend() {
        return getString(KEY_AUTH_EXTEND);
    }

    /**
     * 已导入的公积金信息，没有时返回空集合
     */
    public static Set<String> getFunInfos() {
        // A fresh empty HashSet is made on each call, so the default may be changed freely. A set
        // returned for a stored key belongs to SharedPreferences and must not be modified.
        return getPreferences().getStringSet(KEY_FUND_INFOS, new HashSet<String>());
    }

    public static String getLastOpenTime() {
        return getString(KEY_LAST_OPEN_TIME);
    }

    /**
     * 以毫秒数字符串保存
     */
    public static void setLastOpenTime(long time) {
        // The value is saved as decimal text, e.g. 1700000000000L becomes "1700000000000".
        // getLastOpenTime returns that text, or "" if it was never set, so parse it with that case
        // in mind.
        putString(KEY_LAST_OPEN_TIME, String.valueOf(time));
    }

    public static String getLastCloseTime() {
        return getString(KEY_LAST_CLOSE_TIME);
    }

    /**
     * Stays false until setIsAlreadyUploadTime(true) has been called.
     */
    public static boolean getIsAlreadyUploadTime() {
        return getPreferences().getBoolean(KEY_IS_ALREADY_UPLOAD_TIME, false);
    }

    public static void setIsAlreadyUploadTime(boolean isAlreadyUpload) {
        getPreferences().edit().putBoolean(KEY_IS_ALREADY_UPLOAD_TIME, isAlreadyUpload).apply();
    }

    public static String getLoanStatusChange() {
        return getString(KEY_LOAN_STATUS_CHANGE);
    }

    /**
     * Passing null to SharedPreferences putString removes the key, so the next getLoanStatusChange
     * returns "".
     */
    public static void setLoanStatusChange(String loanStatus) {
        putString(KEY_LOAN_STATUS_CHANGE, loanStatus);
    }

    /**
     * 活动事件结果，按businessId保存
     */
    public static void savePartyEventInfo(String businessId, String value) {
        // The key is the prefix plus the id, e.g. businessId "42" gives "partyEventInfo_42".
        // String concatenation turns a null id into "partyEventInfo_null".
        putString(PREFIX_PARTY_EVENT_INFO + businessId, value);
    }

    public static String getPartyEventInfoValue(String businessId) {
        return getString(PREFIX_PARTY_EVENT_INFO + businessId);
    }
}
