/*
 * Formats epoch milliseconds with a new SimpleDateFormat on each call, using the default locale
 * and time zone; a bad pattern makes SimpleDateFormat throw IllegalArgumentException.
 */
package com.fenritra.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 按给定格式（如yyyy-MM-dd HH:mm:ss）格式化毫秒时间
     */
    public static String formatByFormatStr(long timeInMillis, String formatStr) {
        return new SimpleDateFormat(formatStr, Locale.getDefault()).format(new Date(timeInMillis));
    }
}
