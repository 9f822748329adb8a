/*
 * Keeps loan product scripts in memory, keyed by file name. The two add methods read
 * "<siteCode>.js" or "<siteCode>_parser.js" from the loanjs folder under the hidden app folder as
 * UTF-8 text and store it. The getter then serves the text without touching the disk. A missing
 * file or a read error leaves any copy cached earlier in place.
 */
package com.fenritra.base.helper;

import com.fenritra.base.constants.DirConstants;
import com.fenritra.base.util.DebugUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 贷款产品的脚本: 宿主把从服务器取到的脚本存在 APP_HIDE_DIR_PATH + "loanjs/" 下,
 * 产品脚本为"<siteCode>.js", 解析脚本为"<siteCode>_parser.js". add方法把文件读进内存.
 */
public class LoanProductJsHelper {
    private static final String TAG = "LoanProductJsHelper";
    /**
     * Keys are file names, not site codes, so getJsParserBySiteCode rebuilds the "_parser.js"
     * suffix to find an entry. ConcurrentHashMap lets loads and lookups run on different threads.
     */
    private static final Map<String, String> sScripts = new ConcurrentHashMap<String, String>();

    public static void addProductJs(String siteCode) {
        load(siteCode + ".js");
    }

    public static void addJsParser(String siteCode) {
        load(siteCode + "_parser.js");
    }

    /**
     * 已读入的解析脚本, 没有时为""
     */
    public static String getJsParserBySiteCode(String siteCode) {
        String js = sScripts.get(siteCode + "_parser.js");
        return js == null ? "" : js;
    }

    private static void load(String fileName) {
        // APP_HIDE_DIR_PATH already ends in a separator, so this resolves to e.g.
        // ".../files/.fenritra/loanjs/abc.js".
        File file = new File(DirConstants.APP_HIDE_DIR_PATH + "loanjs", fileName);
        if (!file.isFile()) {
            DebugUtil.debug(TAG, "no script " + file);
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // put replaces an earlier copy of the same file, so calling an add method again picks
            // up a newer script.
            sScripts.put(fileName, out.toString("UTF-8"));
        } catch (IOException e) {
            DebugUtil.exception(TAG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugUtil.exception(TAG, e);
                }
            }
        }
    }
}
