package com.fenritra.app.loan.helper;

import com.fenritra.app.loan.service.impl.AESServerImp;
import com.fenritra.base.constants.DirConstants;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.StringUtil;
import com.fenritra.encrypt.DefaultCrypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class JsonCacheHelper {
    private static final String TAG = "JsonCacheHelper";
    private static final String MAIN_PAGE_FILE_NAME = "mainPageData.json";

    /**
     * Replaces the main page cache with an encrypted copy of jsonStr. All failures are only
     * logged.
     */
    public static void cacheMainPageInfo(String jsonStr) {
        FileOutputStream fileOutputStream = null;
        try {
            File jsonFile = new File(DirConstants.APP_HIDE_DIR_PATH, MAIN_PAGE_FILE_NAME);
            if (jsonFile.exists()) {
                // If delete fails, createNewFile returns false and the old file is kept, so
                // readers still get the previous data.
                if (!jsonFile.delete()) {
                    DebugUtil.debug(TAG, "删除缓存文件失败");
                }
            }
            if (jsonFile.createNewFile()) {
                fileOutputStream = new FileOutputStream(jsonFile);
                // The read path decrypts with DefaultCrypt.decryptByDefaultKey, so the two keys
                // must stay matched.
                fileOutputStream.write(AESServerImp.getInstant().encryptStrByDefaultKey(jsonStr).getBytes());
            } else {
                DebugUtil.debug(TAG, "创建缓存文件失败");
            }
        } catch (IOException e) {
            DebugUtil.exception(e);
        } catch (Exception e) {
            DebugUtil.exception(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    DebugUtil.exception(e);
                }
            }
        }

    }

    public static String readCacheMainPageInfo() {
        // The path is joined by plain concatenation, so APP_HIDE_DIR_PATH must end with a
        // separator.
        String jsonStr = fileReader(DirConstants.APP_HIDE_DIR_PATH + MAIN_PAGE_FILE_NAME);
        if (StringUtil.isNotEmpty(jsonStr)) {
            jsonStr = DefaultCrypt.decryptByDefaultKey(jsonStr);
        } else {
            // A missing, unreadable or empty file gives "".
            jsonStr = "";
        }
        return jsonStr;
    }

    private static String fileReader(String filePath) {

        StringBuilder result = new StringBuilder(500);
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(new FileReader(filePath));
            String line;

            // readLine strips line breaks, so multi-line content comes back joined into one line.
            while ((line = buffer.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result.toString();
    }
}
