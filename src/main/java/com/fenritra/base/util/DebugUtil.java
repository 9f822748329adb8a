/*
 * Logging wrapper over android.util.Log with a default tag, plus infoToSDCard, which also appends
 * timestamped lines to a file in the app's hidden directory. Messages pass through String.valueOf,
 * so null logs as "null".
 */
package com.fenritra.base.util;

import android.util.Log;

import com.fenritra.base.constants.DirConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具，转给android.util.Log
 */
public class DebugUtil {

    private static final String TAG = "Fenritra";
    private static final String INFO_FILE_NAME = "info.log";

    private DebugUtil() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void exception(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /**
     * 打日志并追加到应用目录下的info.log
     */
    public static synchronized void infoToSDCard(String tag, String msg) {
        // synchronized keeps concurrent calls from interleaving their lines in the file. The file
        // is opened in append mode on every call and closed in finally. If the directory is
        // missing or the write fails, the IOException is only logged and the method returns
        // normally.
        Log.i(tag, String.valueOf(msg));
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(DirConstants.APP_HIDE_DIR_PATH, INFO_FILE_NAME), true);
            // The timestamp uses the default locale and time zone, so each line reads as time,
            // space, tag, colon, message and a newline.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
            writer.write(time + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "infoToSDCard failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "infoToSDCard close failed", e);
                }
            }
        }
    }
}
