/*
 * Keeps two kinds of cache: a process-wide in-memory map keyed by string, and several
 * Java-serialized object files under DirConstants.CARD_FAST_CACHE_DIR. Each public operate*Cache
 * method is static synchronized and dispatches an operation code (WRITE_CACHE, READ_CACHE or
 * CLEAR_CACHE) to the private writeObjectToFile, readObjectFromFile or clearCacheFile, using its
 * own fixed path or, for banner tips, a path built from a caller-supplied suffix. Writes go
 * through a "_temp" file that is then renamed onto the target. I/O and class-lookup failures are
 * logged through DebugUtil rather than thrown, so a failed read shows up as null. The class also
 * deletes WebView databases and a WebView directory tree.
 */
package com.fenritra.app.loan.helper;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenritra.base.constants.DirConstants;
import com.fenritra.base.util.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机缓存
 */
public class CacheHelper {

    public static final String KEY_CACHE_ALL_CARD_BALANCE = "key_cache_all_card_balance";

    /** 写入缓存 */
    public static final int WRITE_CACHE = 0;

    /** 读取缓存 */
    public static final int READ_CACHE = 1;

    /** 清除缓存 */
    public static final int CLEAR_CACHE = 2;

    /**
     * Shared by every get/set method below and by clearAll; it lives only as long as the class is
     * loaded and is never written to any cache file.
     */
    private static Map<String, Object> cacheObj = new HashMap<String, Object>();


    /**
     * Empties only the in-memory map; the serialized cache files on disk are left in place.
     */
    public static void clearAll() {
        if (null != cacheObj) {
            cacheObj.clear();
        }
    }


    /**
     * Returns null both for an absent key and for a key stored with a null value, so callers
     * cannot tell these two cases apart.
     */
    public static Object getObject(String key) {
        Object object = null;
        if (cacheObj.containsKey(key)) {
            object = cacheObj.get(key);
        }
        return object;
    }

    public static void setObject(String key, Object value) {
        cacheObj.put(key, value);
    }

    public static synchronized void setBigDecimalObject(String key, BigDecimal value) {
        cacheObj.put(key, value);
    }

    /**
     * Falls back to BigDecimal.ZERO when the key is absent, maps to null or holds another type;
     * for example, a Long 5 stored under the key yields ZERO, not 5.
     */
    public static BigDecimal getBigDecimalObject(String key) {
        Object object = getObject(key);
        if(object instanceof BigDecimal) {
            return (BigDecimal)object;
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Unlike the BigDecimal getter, this returns null rather than a zero default, so a caller that
     * unboxes the result to a long must check for null first.
     */
    public static Long getLongObject(String key) {
        Object object = getObject(key);
        if (object instanceof Long) {
            return (Long) object;
        }
        return null;
    }

    /**
     * 缓存缓存卡的列表信息存储路径
     */
    private static final String CARDCACHEFILEPATH = DirConstants.CARD_FAST_CACHE_DIR + "cards.dat";
    /**
     * 信用卡额度缓存
     */
    private static final String LIMIT_CACHE_FILE_PATH = DirConstants.CARD_FAST_CACHE_DIR + "limit.dat";
    /**
     * 申请卡列表缓存存储路径
     */
    private static final String APPLYCARDCACHEFILEPATH = DirConstants.CARD_FAST_CACHE_DIR + "applyCardBanner.dat";

    /**
     * 首页banner提示的缓存目录
     */
    private static final String CACHE_INDEXPAGE_BANNER_TIPS = DirConstants.CARD_FAST_CACHE_DIR;

    /**
     * 卡片隐藏按钮缓存
     */
    private static final String CACHE_HIDE_MONEY_TEXT = DirConstants.CARD_FAST_CACHE_DIR + "hideMoneyText.dat";

    /**
     * 卡片的历史账单图表数据缓存
     */
    private static final String CARD_ASSETS_CHART = DirConstants.CARD_FAST_CACHE_DIR + "cardAssertChart.dat";

    /**
     * 缓存方法
     *
     * @param obj      缓存对象
     * @param filePath 缓存路径
     */
    private static void writeObjectToFile(Object obj, String filePath) {
        // The object is serialized into filePath + "_temp", and the target is only replaced after
        // the write has been flushed; if writeObject throws, the previous target file is kept.
        File targetFile = new File(filePath);
        String tempPath = filePath + "_temp";
        File tempFile = new File(tempPath);
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            // Creates the cache directory on first use. If mkdirs fails, that is only logged, and
            // the FileOutputStream below then throws an IOException, which the catch logs.
            if (!tempFile.getParentFile().exists()) {
                boolean result = tempFile.getParentFile().mkdirs();
                if (!result) {
                    DebugUtil.debug(CacheHelper.class.getName(), "can't make dirs");
                }
            }
            if (!tempFile.exists()) {
                boolean result = tempFile.createNewFile();
                if (!result) {
                    DebugUtil.debug(CacheHelper.class.getName(), "can't make new file");
                }
            }
            // obj must be Serializable; otherwise writeObject throws NotSerializableException, an
            // IOException that is logged, and the target file is not touched.
            out = new FileOutputStream(tempFile);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(obj);
            objOut.flush();

            // The old target is removed first and then the temp file takes its name; between these
            // two steps no file exists at filePath.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            tempFile.renameTo(targetFile);

            DebugUtil.debug("CacheHelp", "write object success!" + filePath);
        } catch (IOException e) {
            DebugUtil.debug("CacheHelp", "write object failed " + Log.getStackTraceString(e) + filePath);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (objOut != null) {
                    objOut.close();
                }
            } catch (IOException e) {
                DebugUtil.exception(e);
            }
        }
    }

    /**
     * 缓存路径删除
     *
     * @param filePath
     */
    private static void clearCacheFile(String filePath) {
        boolean result;
        // An absent file is a no-op, and a failed delete is only logged, so CLEAR_CACHE never
        // reports failure to the caller.
        File cacheFile = new File(filePath);
        if (cacheFile.exists()) {
            result = cacheFile.delete();
            if (!result) {
                DebugUtil.debug(CacheHelper.class.getName(), "can't delete file");
            }
        }
    }


    /**
     * 信用卡额度缓存
     *
     * @param opration
     * @param obj
     * @return
     */
    public static synchronized Object operateLimitCache(int opration, Object obj) {
        // Only READ_CACHE sets result. WRITE_CACHE and CLEAR_CACHE return null, and so does any
        // opration value other than 0, 1 or 2, which does nothing at all. As a static synchronized
        // method it holds the class lock, so calls through it and the other operate methods run
        // one at a time.
        Object result = null;
        switch (opration) {
            case WRITE_CACHE:
                writeObjectToFile(obj, LIMIT_CACHE_FILE_PATH);
                break;
            case READ_CACHE:
                result = readObjectFromFile(LIMIT_CACHE_FILE_PATH);
                break;
            case CLEAR_CACHE:
                clearCacheFile(LIMIT_CACHE_FILE_PATH);
                break;
        }
        return result;
    }

    /**
     * 操作卡缓存，以读，写，删除方式操作
     *
     * @param opration
     * @param obj
     * @return
     */
    public static synchronized Object operateCardCache(int opration, Object obj) {
        // Same dispatch as the limit cache, against cards.dat.
        Object result = null;
        switch (opration) {
            case WRITE_CACHE:
                writeObjectToFile(obj, CARDCACHEFILEPATH);
                break;
            case READ_CACHE:
                result = readObjectFromFile(CARDCACHEFILEPATH);
                break;
            case CLEAR_CACHE:
                clearCacheFile(CARDCACHEFILEPATH);
                break;
        }
        return result;
    }

    /**
     * 操作卡账单图表的缓存，以读，写，删除方式操作
     */
    public static synchronized Object operateCardAssetChartCache(int opration, @Nullable Object obj) {
        // obj may be null on write. A serialized null reads back as null, which looks the same as
        // a missing file or a failed read.
        Object result = null;
        switch (opration) {
            case WRITE_CACHE:
                writeObjectToFile(obj, CARD_ASSETS_CHART);
                break;
            case READ_CACHE:
                result = readObjectFromFile(CARD_ASSETS_CHART);
                break;
            case CLEAR_CACHE:
                clearCacheFile(CARD_ASSETS_CHART);
                break;
        }
        return result;
    }


    /**
     * 缓存完善流程中获取的banner图
     */
    public static synchronized Object operateBannerTipsCache(int opration, String fileNamePostfix, Object obj) {
        Object result = null;
        // The suffix is appended directly to the cache directory path, so each distinct
        // fileNamePostfix addresses its own file; for example, "tips_a.dat" and "tips_b.dat" are
        // read, written and cleared independently.
        String cacheFilePath = CACHE_INDEXPAGE_BANNER_TIPS + fileNamePostfix;
        switch (opration) {
            case WRITE_CACHE:
                writeObjectToFile(obj, cacheFilePath);
                break;
            case READ_CACHE:
                result = readObjectFromFile(cacheFilePath);
                break;
            case CLEAR_CACHE:
                clearCacheFile(cacheFilePath);
                break;
        }
        return result;
    }

    /**
     * 缓存开卡背景banner图
     *
     * @param opration
     * @param obj
     * @return
     */
    public static synchronized Object operateApplyCardCache(int opration, Object obj) {
        // Same dispatch as the other caches, against applyCardBanner.dat.
        Object result = null;
        switch (opration) {
            case WRITE_CACHE:
                writeObjectToFile(obj, APPLYCARDCACHEFILEPATH);
                break;
            case READ_CACHE:
                result = readObjectFromFile(APPLYCARDCACHEFILEPATH);
                break;
            case CLEAR_CACHE:
                clearCacheFile(APPLYCARDCACHEFILEPATH);
                break;
        }
        return result;
    }


    /**
     * 缓存卡片页隐藏按钮状态
     *
     * @param opration
     * @param obj
     * @return
     */
    public static synchronized Object operateHideMoneyTextCache(int opration, Object obj) {
        // Same dispatch, against hideMoneyText.dat; whatever object the caller writes is what
        // READ_CACHE returns.
        Object result = null;
        switch (opration) {
            case WRITE_CACHE:
                writeObjectToFile(obj, CACHE_HIDE_MONEY_TEXT);
                break;
            case READ_CACHE:
                result = readObjectFromFile(CACHE_HIDE_MONEY_TEXT);
                break;
            case CLEAR_CACHE:
                clearCacheFile(CACHE_HIDE_MONEY_TEXT);
                break;
        }
        return result;
    }


    /**
     * 读取文件
     *
     * @param filePath
     * @return
     */
    private static Object readObjectFromFile(String filePath) {
        Object obj = null;
        File oldFile = new File(filePath);
        // A missing file returns null without opening any stream.
        if (!oldFile.exists()) {
            return null;
        }
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {
            in = new FileInputStream(oldFile);
            objIn = new ObjectInputStream(in);
            // The object comes back with the type it was written as; callers cast the Object
            // returned by the operate methods.
            obj = objIn.readObject();
            DebugUtil.debug("read object success!");
        } catch (IOException e) {
            // IOExceptions, such as a truncated or corrupt file, are logged and null is returned,
            // but the file is kept on disk.
            DebugUtil.debug("read object failed");
            DebugUtil.exception(e);
        } catch (ClassNotFoundException e) {
            // When the stored class can no longer be resolved, the file is deleted, so later reads
            // return null at once instead of failing again.
            clearCacheFile(filePath);
            DebugUtil.exception(e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (objIn != null) {
                    objIn.close();
                }
            } catch (IOException e) {
                DebugUtil.exception(e);
            }
        }
        return obj;
    }

    /**
     * 删除webview缓存
     * <p>删除webview的缓存和数据库</p>
     */
    public static void clearWebViewCache(Context context) {
        try {
            // Both databases are deleted by name through the Context; an absent database does not
            // throw.
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            DebugUtil.exception(e);
        }

        /***clear cache of webview***/
        String dataDir = context.getApplicationContext().getDir("WebView1", Context.MODE_PRIVATE).getAbsolutePath();
        File dataDirFile = new File(dataDir);
        if (dataDirFile.exists()) {
            deleteFile(dataDirFile);
        }
    }


    /**
     * 删除文件
     *
     * @param file 文件
     */
    public static void deleteFile(File file) {
        // Recursive: a directory's children are deleted first, then the directory itself, because
        // File.delete fails on a directory that is not empty.
        boolean result = false;
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    result = file.delete();
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File aFile : files) {
                        deleteFile(aFile);
                    }
                }
                // A file deleted above is not deleted a second time.
                result = result || file.delete();
            }
        } catch (Exception e) {
            DebugUtil.exception(e);
        }
        // A directory that still holds an undeletable child stays non-empty, so its own delete
        // fails and is logged here, in addition to the log from the child's recursive call.
        if (!result) {
            DebugUtil.debug(CacheHelper.class.getName(), "can't delete file");
        }
    }
}
