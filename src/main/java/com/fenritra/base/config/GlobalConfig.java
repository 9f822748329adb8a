package com.fenritra.base.config;

/**
 * 全局配置: 读取插件 Application 启动时给出的 GlobalConfigAction.
 */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private GlobalConfigAction mAction;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(GlobalConfigAction action) {
        mAction = action;
    }

    public boolean isDebug() {
        return mAction != null && mAction.isDebug();
    }

    public String getApplicationId() {
        return mAction.getApplicationId();
    }

    public String getVersionName() {
        return mAction.getVersionName();
    }
}
