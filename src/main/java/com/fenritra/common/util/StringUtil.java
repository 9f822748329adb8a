/*
 * TextUtils-based string helpers. Empty means null or length zero, so a string of spaces is not
 * empty.
 */
package com.fenritra.common.util;

import android.text.TextUtils;

/**
 * 字符串工具类，所有方法都允许传入null
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 两个都为null时也认为相等
     */
    public static boolean isEquals(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    /**
     * str包含subStr时返回true，任一为null返回false
     */
    public static boolean contains(String str, String subStr) {
        return str != null && subStr != null && str.contains(subStr);
    }

    /**
     * 按字典序比较，null视为空串
     */
    public static int compareTo(String str1, String str2) {
        // Both sides are trimmed first, so " b" and "b" compare as 0, while null against "a"
        // compares "" with "a" and gives a negative result.
        return getString(str1).compareTo(getString(str2));
    }

    /**
     * null返回空串，其余去掉首尾空白
     */
    public static String getString(String str) {
        return str == null ? "" : str.trim();
    }
}
