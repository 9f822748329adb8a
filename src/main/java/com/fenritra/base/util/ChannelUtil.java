/*
 * Static answers about this module's channel: a fixed partner code, the statistics SDK switched
 * off, and test status taken from the URLConfig test-server flag on each call.
 */
package com.fenritra.base.util;

import com.fenritra.base.config.URLConfig;

/**
 * 渠道工具类
 */
public class ChannelUtil {

    /**
     * 本模块的渠道号
     */
    private static final String PARTNER_CODE = "fenritra";

    private ChannelUtil() {
    }

    public static String getPartnerCode() {
        return PARTNER_CODE;
    }

    /**
     * 不接入该统计
     */
    public static boolean isNeedUseUmeng() {
        return false;
    }

    /**
     * 连接测试服务器时为测试版
     */
    public static boolean isTestOrDebugVersion() {
        return URLConfig.IS_CONNECT_TEST_SERVER;
    }
}
