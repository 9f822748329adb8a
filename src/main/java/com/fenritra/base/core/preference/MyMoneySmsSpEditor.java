/*
 * Static typed reads and writes over one private SharedPreferences file, fetched through the
 * application context on every call. Each get overload reads the type of its default value. Each
 * putAndApply writes one key and commits it with apply. Reading a key as a different type than it
 * was stored with reaches SharedPreferences' typed getters, which throw ClassCastException.
 */
package com.fenritra.base.core.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenritra.base.application.BaseApplication;

/**
 * 通用配置读写，存于SharedPreferences文件 mymoney_sms_preferences；get的返回类型随默认值
 */
public class MyMoneySmsSpEditor {

    private static final String PREFERENCES_NAME = "mymoney_sms_preferences";

    private MyMoneySmsSpEditor() {
    }

    private static SharedPreferences getPreferences() {
        return BaseApplication.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    /**
     * The overload is chosen from the literal's type: get(key, 0) reads an int and get(key, 0L)
     * reads a long, so the literal must match how the key was written.
     */
    public static int get(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static float get(String key, float defValue) {
        return getPreferences().getFloat(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * apply updates the in-memory copy at once and writes the file in the background, so a get
     * right after sees the new value.
     */
    public static void putAndApply(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void putAndApply(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putAndApply(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void putAndApply(String key, float value) {
        getPreferences().edit().putFloat(key, value).apply();
    }

    public static void putAndApply(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
