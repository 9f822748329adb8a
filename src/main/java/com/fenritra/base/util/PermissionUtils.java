/*
 * Opens the app's system settings page so the user can grant permissions.
 */
package com.fenritra.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限工具类
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * 打开本应用的系统设置页，让用户去开启权限
     */
    public static void goPermissionActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK allows starting from a non-Activity context such as the application context,
        // which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
