/*
 * Reads the version name from the GlobalConfig singleton on every call, caching nothing.
 */
package com.fenritra.base.util;

import com.fenritra.base.config.GlobalConfig;

/**
 * 宿主应用信息
 */
public class MyMoneySmsUtils {

    private MyMoneySmsUtils() {
    }

    /**
     * 当前版本名，来自插件Application给出的全局配置
     */
    public static String getCurrentVersionName() {
        return GlobalConfig.getInstance().getVersionName();
    }
}
