/*
 * Supplies common request values taken from the clock, GlobalConfig, the build and stored
 * preferences. The encrypted udid is the stored udid passed through DefaultCrypt's default key.
 */
package com.fenritra.base.util;

import android.os.Build;

import com.fenritra.base.config.GlobalConfig;
import com.fenritra.base.core.preference.PreferencesUtils;
import com.fenritra.encrypt.DefaultCrypt;

/**
 * 公共信息工具类
 */
public class MyMoneyCommonUtil {

    private static final String PRODUCT_PLATFORM = "android";

    private MyMoneyCommonUtil() {
    }

    public static long getCurrentTimeInMills() {
        return System.currentTimeMillis();
    }

    /**
     * 产品名，与插件全局配置的产品名相同（即应用id）
     */
    public static String getProductName() {
        return GlobalConfig.getInstance().getApplicationId();
    }

    public static String getProductPlatform() {
        return PRODUCT_PLATFORM;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 同步用的设备udid
     */
    public static String getUdidForSync() {
        return PreferencesUtils.getDeviceUdid();
    }

    /**
     * 用默认密钥加密后的udid
     */
    public static String getEncryptUdidForSync() {
        // DefaultCrypt returns "" when encryption fails, including a null udid, because the
        // getBytes call that throws sits inside its try. Callers therefore get an empty string
        // rather than an exception.
        return DefaultCrypt.encryptStrByDefaultKey(getUdidForSync());
    }
}
