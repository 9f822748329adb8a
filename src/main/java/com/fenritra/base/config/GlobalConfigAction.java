package com.fenritra.base.config;

import com.fenritra.base.router.RouterParam;

/**
 * 插件向基础库提供的全局配置.
 */
public interface GlobalConfigAction {

    boolean isDebug();

    String getApplicationId();

    int getVersionCode();

    String getVersionName();

    String getProductName();

    String getProductDirName();

    String getCbSdkVersion();

    RouterParam getRouterParam();
}
