/*
 * Creates two folders in the app's private storage once, when the class is first loaded, and keeps
 * their absolute paths. Each path ends in a separator so callers can append a file name directly.
 */
package com.fenritra.base.constants;

import android.content.Context;

import com.fenritra.base.application.BaseApplication;

import java.io.File;

/**
 * 本应用私有存储下的目录，类加载时创建，路径以分隔符结尾
 */
public class DirConstants {

    /**
     * 隐藏目录：files/.fenritra/
     */
    public static final String APP_HIDE_DIR_PATH;

    /**
     * 卡片快速缓存目录：cache/cardFastCache/
     */
    public static final String CARD_FAST_CACHE_DIR;

    static {
        Context context = BaseApplication.getContext();
        APP_HIDE_DIR_PATH = makeDir(new File(context.getFilesDir(), ".fenritra"));
        CARD_FAST_CACHE_DIR = makeDir(new File(context.getCacheDir(), "cardFastCache"));
    }

    /**
     * The result of mkdirs is not checked, so the path comes back whether the folder was just made
     * or already existed. The added separator turns, e.g., ".../cache/cardFastCache" into
     * ".../cache/cardFastCache/".
     */
    private static String makeDir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
