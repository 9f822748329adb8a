package com.fenritra.base.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类: 持有进程内唯一的 Application, 供各处取 Context.
 */
public class BaseApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
