package com.fenritra.base.config;

/**
 * 基础库的服务地址
 */
public class BaseConfigSetting {

    /**
     * 大数据日志收集（H5页面停留时长上报）
     */
    public static final String BIG_DATA_LOG_COLLECT_URL = URLConfig.DATACENTER_SERVER_URL + "bigdata/logcollect";
}
