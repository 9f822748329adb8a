/*
 * Reads the system's running-task list to tell which activity is on top and whether the app's main
 * page started the current or any task, and gives back-button handling for plugin pages. Each
 * query asks the ActivityManager from the base application's context on every call, and nothing is
 * cached.
 */
package com.fenritra.app.loan.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.view.View;

import com.fenritra.app.loan.ui.LoanBaseActivity;
import com.fenritra.base.application.BaseApplication;
import com.fenritra.base.plugin.communicate.PluginCommunicator;

import java.util.List;

public class ActivityUtils {
    private static final String TAG = "ActivityUtils";
    private static final String FENRITRA_PACKAGENAME_MAIN_ACTIVITY = "com.beltezo.sms.ui.main.MainActivity";
    private static final String FENRITRA_PACKAGENAME_NEW_MAIN_ACTIVITY = "com.beltezo.sms.ui.main.MainActivity";
    private static final String FENRITRA_PACKAGENAME_SCAN_SMS_NO_DATA_ACTIVITY = "com.beltezo.sms.ui.guide.GuideScanSmsNoDataActivity";

    /**
     * Asks for at most one task, which is the current one, and returns its top activity's class
     * name, or an empty string when the list is null.
     */
    public static String getTopActivity() {
        ActivityManager acm = (ActivityManager) BaseApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = acm.getRunningTasks(1);
        return runningTaskInfos != null ? runningTaskInfos.get(0).topActivity.getClassName() : "";
    }

    /**
     * 判断卡牛首页是否在内存中
     */
    public static boolean isFenriTraMainActivityInMemory() {
        ActivityManager manager = (ActivityManager) BaseApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Every task is examined, so a main page sitting in a background task is counted too.
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(Integer.MAX_VALUE);
        // Only each task's base activity is compared, and only against the first main-page name,
        // so a main page pushed above some other root does not count.
        if (runningTaskInfos != null) {
            for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                String baseActivityClassName = runningTaskInfo.baseActivity.getClassName();
                if (FENRITRA_PACKAGENAME_MAIN_ACTIVITY.equals(baseActivityClassName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断当前任务是否从卡牛首页入口进入
     */
    public static boolean isFromFenriTraMainActivityEntry() {
        ActivityManager manager = (ActivityManager) BaseApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the current task is fetched, and its root activity decides the answer.
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
            String baseActivityClassName = runningTaskInfo.baseActivity.getClassName();

            // The root is matched against three class names, so entering through the guide page
            // shown when no scanned messages exist also counts as coming from the main entry.
            return FENRITRA_PACKAGENAME_MAIN_ACTIVITY.equals(baseActivityClassName)
                    || FENRITRA_PACKAGENAME_NEW_MAIN_ACTIVITY.equals(baseActivityClassName)
                    || FENRITRA_PACKAGENAME_SCAN_SMS_NO_DATA_ACTIVITY.equals(baseActivityClassName);
        }

        return false;
    }

    /**
     * 点击返回键
     */
    public static void onBackPressed(Activity activity) {
        PluginCommunicator.getPluginNavInstance().navigateGoBack(activity);
    }

    /**
     * Loan pages use their own back handling, and any other activity is sent back through the
     * plugin navigator instead.
     */
    public static View.OnClickListener getDefaultBackButtonOnClickListener(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof LoanBaseActivity) {
                    activity.onBackPressed();
                } else {
                    ActivityUtils.onBackPressed(activity);
                }
            }
        };
    }
}
