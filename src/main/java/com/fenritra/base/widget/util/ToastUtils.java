/*
 * Shows toasts through the application context from BaseApplication, so they do not depend on any
 * activity. The debug variants check GlobalConfig's debug flag on each call and do nothing when it
 * is off.
 */
package com.fenritra.base.widget.util;

import android.widget.Toast;

import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.config.GlobalConfig;

/**
 * Toast工具, 使用Application的Context, 须在主线程调用
 */
public class ToastUtils {

    public static void showShortToast(String msg) {
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 只在调试版本显示
     */
    public static void showDebugToast(String msg) {
        if (GlobalConfig.getInstance().isDebug()) {
            showShortToast(msg);
        }
    }

    /**
     * 调试信息, 只在调试版本显示(本插件没有单独的功能测试版本)
     */
    public static void showDebugOrFeatureVersionToast(String msg) {
        showDebugToast(msg);
    }
}
