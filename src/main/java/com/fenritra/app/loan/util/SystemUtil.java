/*
 * Gathers device facts: whether the screen counts as a tablet, total RAM read from /proc/meminfo,
 * screen resolution, current process name, random UUIDs, and a garbage-collection request. Total
 * RAM is cached in the public static sToTalMemorySize. getTotalMemorySize fills it lazily, and
 * getMemoryType turns it into whole gigabytes and maps them to one of three levels.
 * getTotalMemoryStandard re-reads the file on every call and formats the result for display. The
 * reader takes the first number on the file's first line as kilobytes.
 */
package com.fenritra.app.loan.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.config.GlobalConfig;
import com.fenritra.base.util.DebugUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统相关帮助类
 * 
 */
public class SystemUtil {
    private static final String TAG = "SystemUtil";

    /**
     * 1024 * 1024 * 1024 = 1073741824 fits in an int, so computing it in int arithmetic before
     * widening to long does not overflow.
     */
    private static final long UNIT_GB = 1024 * 1024 * 1024;

    /**
     * Total RAM in bytes, where 0 means not read yet; a failed read also leaves 0, so
     * getTotalMemorySize retries the file on its next call.
     */
    public static long sToTalMemorySize = 0;

    /**
     * The levels 0, 1 and 2 are compared directly against whole-gigabyte counts in getMemoryType.
     */
    public static final int MEMORY_LOW = 0;

    public static final int MEMORY_MID = MEMORY_LOW + 1;

    public static final int MEMORY_HIGHT = MEMORY_MID + 1;

    /**
     * 判断是否是平板
     * 
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // Only the size bits of screenLayout are kept, so both LARGE and XLARGE screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getMemoryType() {
        // Integer division truncates: 1.9 GB becomes 1, which matches neither of the first two
        // tests and lands in the final else as MEMORY_MID; 0 gives MEMORY_LOW and 2 or more gives
        // MEMORY_HIGHT.
        int memory = (int) (getTotalMemorySize() / UNIT_GB);
        if (memory >= MEMORY_HIGHT) {
            return MEMORY_HIGHT;
        } else if (memory > MEMORY_MID && memory < MEMORY_HIGHT) {
            return MEMORY_MID;
        } else if (memory < MEMORY_MID) {
            return MEMORY_LOW;
        } else {
            return MEMORY_MID;
        }
    }

    public static String getTotalMemoryStandard() {
        // Skips the cache check and overwrites the cached value with a fresh read.
        sToTalMemorySize = getMemorySizeWithUnitByte();
        return Formatter.formatFileSize(BaseApplication.getContext(), sToTalMemorySize);
    }

    public static long getTotalMemorySize() {
        // Reads /proc/meminfo only when nothing is cached yet.
        if (0 == sToTalMemorySize) {
            sToTalMemorySize = getMemorySizeWithUnitByte();
        }
        return sToTalMemorySize;
    }

    public static long getMemorySizeWithUnitByte() {

        String memInfoPath = "/proc/meminfo";

        long memorySize = 0;

        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;

        try {
            localFileReader = new FileReader(memInfoPath);

            localBufferedReader = new BufferedReader(localFileReader, 8192);

            // 第一行为总内存, 单位为kB
            String memoryInfoStr = localBufferedReader.readLine();
            // For a line like "MemTotal: 3882440 kB" this parses 3882440; a kB value too large for
            // an int makes Integer.valueOf throw, the generic catch logs it, and the result stays
            // 0.
            Integer mem_KB = Integer.valueOf(getNumber(memoryInfoStr));

            // The 1024L forces long arithmetic: 4000000 kB becomes 4096000000 bytes, which would
            // overflow an int.
            memorySize = mem_KB.intValue() * 1024L;

        } catch (IOException e) {
            DebugUtil.exception(TAG, e);

        } catch (Exception e) {
            DebugUtil.exception(TAG, e);

        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
                if (localFileReader != null) {
                    localFileReader.close();
                }
            } catch (IOException e) {
                DebugUtil.exception(TAG, e);
            }
        }

        return memorySize;
    }

    /**
     * Returns the first number found in inputStr, or "0" if there is none. The regex accepts
     * comma-grouped forms, integers without a leading zero, or a lone 0, each with an optional
     * decimal part.
     */
    private static String getNumber(String inputStr) {
        final String NUMBER_REGEX = "(((\\d{1,3},\\d{3},\\d{3})|(\\d{1,3},\\d{3})|([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,})?)";
        Pattern amountPattern = Pattern.compile("(" + NUMBER_REGEX + ")");
        Matcher amountMatcher = amountPattern.matcher(inputStr);

        String result = "0";

        if (amountMatcher.find()) {
            result = amountMatcher.group();
        }
        return result;
    }

    /**
     * 获取手机屏幕分辨率
     * 
     * @return
     */
    public static String getResolution() {
        DisplayMetrics metric = BaseApplication.getContext().getResources().getDisplayMetrics();
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        StringBuilder resolution = new StringBuilder();
        // Height comes first, so a display 1080 pixels wide and 1920 tall yields "1920x1080".
        resolution.append(height).append("x").append(width);
        return resolution.toString();
    }

    /**
     * 获取当前进程名
     * 
     * @param context
     * @return
     */
    public static String getCurProcessName(Context context) {
        // Looks up this process by pid among the running app processes and returns its name.
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            DebugUtil.error(TAG, "failed to get ActivityManager service");
        } else {
            List<RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            if (appProcessList != null) {
                int pid = android.os.Process.myPid();
                for (RunningAppProcessInfo appProcess : appProcessList) {
                    if (appProcess.pid == pid) {
                        DebugUtil.debug(TAG, "当前进程 name: " + appProcess.processName);
                        return appProcess.processName;
                    }
                }
            }
        }
        // Reached when the service is missing, the list is null, or no entry has this pid.
        return GlobalConfig.getInstance().getApplicationId();
    }

    // 产生UUID
    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * gc：通知系统回收垃圾，但是jvm不一定会立即执行
     */
    public static void gc() {
        System.gc();
        // Runs pending finalizers after asking for a collection; neither call guarantees when
        // memory is actually freed.
        System.runFinalization();// 强制调用使用引用的对象的finalize方法
    }
}
