/*
 * Heuristic root check based on build tags and well-known su locations; each check returns true on
 * its first hit.
 */
package com.fenritra.base.util;

import android.os.Build;

import java.io.File;

/**
 * 检查设备是否root
 */
public class RootUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su",
            "/system/app/Superuser.apk"};

    private RootUtil() {
    }

    /**
     * 系统用test-keys签名或存在su程序时认为已root
     */
    public static boolean isDevicesSystemRoot() {
        // Build.TAGS may be null, so it is checked before contains. The file paths are probed only
        // after that, in array order.
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
