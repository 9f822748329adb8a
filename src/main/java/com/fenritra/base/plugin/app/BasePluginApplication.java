/*
 * Plugin application base. After the base application's onCreate, it hands the subclass's
 * configuration action to the GlobalConfig singleton, so each plugin sets up its config the same
 * way.
 */
package com.fenritra.base.plugin.app;

import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.config.GlobalConfig;
import com.fenritra.base.config.GlobalConfigAction;

/**
 * 插件 Application 基类: 启动时把插件提供的全局配置交给 GlobalConfig.
 */
public abstract class BasePluginApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalConfig.getInstance().init(getPluginGlobalConfigAction());
    }

    protected abstract GlobalConfigAction getPluginGlobalConfigAction();
}
