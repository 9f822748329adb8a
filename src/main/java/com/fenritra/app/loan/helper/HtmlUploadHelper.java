package com.fenritra.app.loan.helper;

import com.fenritra.app.loan.service.impl.AESServerImp;
import com.fenritra.base.constants.DirConstants;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.StringUtil;
import com.fenritra.encrypt.Md5Digest;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlUploadHelper {
    private static final String TAG = "loanjs";
    private static final String HTML_DIR = DirConstants.APP_HIDE_DIR_PATH + "html" + File.separator;

    /**
     * Writes the page as AES-encrypted JSON to HTML_DIR/siteCode/<md5 of url without query>.html.
     * It returns at once, and the file work runs on the io scheduler. An empty siteCode, url or
     * htmlBody skips the write; pageCode is not checked.
     */
    public static void cacheHtml(String siteCode, String url, String pageCode, String htmlBody) {
        if (StringUtil.isEmpty(siteCode) || StringUtil.isEmpty(url) || StringUtil.isEmpty(htmlBody)) {
            return;
        }
        // Dropping the query lets URLs that differ only in parameters share one file, so the
        // newest call replaces the older one. A url made only of "?" splits to an empty array.
        String[] urlParts = url.split("\\?");
        if (urlParts.length <= 0) {
            return;
        }
        final String fileName = Md5Digest.digest(urlParts[0]) + ".html";
        DebugUtil.debug(TAG, urlParts[0] + " MD5 name " + fileName);
        // observeOn moves every map, filter and write below onto an io thread.
        Observable.just(HTML_DIR + siteCode + File.separator).observeOn(Schedulers.io()).map(new Function<String, File>() {
            @Override
            public File apply(String s) throws Exception {
                File cachePath = new File(s);
                // The mkdirs result is ignored. If the directory is still missing, createNewFile
                // throws and the error reaches onError.
                if (!cachePath.exists()) {
                    cachePath.mkdirs();
                }
                return cachePath;
            }
        }).map(new Function<File, File>() {
            @Override
            public File apply(File file) throws Exception {
                File htmlFile = new File(file, fileName);
                if (htmlFile.exists()) {
                    DebugUtil.debug(TAG, fileName + "已存在，先删除，再创建");
                    // A failed delete is only logged. createNewFile then returns false, the filter
                    // drops the item, and the old file stays.
                    if (!htmlFile.delete()) {
                        DebugUtil.debug(TAG, fileName + "删除失败");
                    }
                }
                return htmlFile;
            }
        }).filter(new Predicate<File>() {
            @Override
            public boolean test(File file) throws Exception {
                // False drops the item, so nothing is written and the stream completes without an
                // error.
                return file.createNewFile();
            }

        }).map(new Function<File, Object>() {
            @Override
            public Object apply(File htmlFile) throws Exception {
                FileOutputStream fileOutputStream = null;
                try {
                    String data = buildData(siteCode, url, pageCode, htmlBody);
                    fileOutputStream = new FileOutputStream(htmlFile);
                    // getBytes uses the platform default charset.
                    fileOutputStream.write(data.getBytes());
                } catch (FileNotFoundException e) {
                    DebugUtil.exception(e);
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
                // RxJava 2 map must not emit null, so a placeholder object is returned.
                return new Object();
            }
        }).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object object) {

            }

            @Override
            public void onError(Throwable e) {
                DebugUtil.exception(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Each field is encrypted on its own with the default key before going into the JSON.
     */
    private static String buildData(String siteCode, String url, String pageCode, String htmlBody) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("siteCode", AESServerImp.getInstant().encryptStrByDefaultKey(siteCode));
        jsonObject.put("pageUrl", AESServerImp.getInstant().encryptStrByDefaultKey(url));
        jsonObject.put("pageCode", AESServerImp.getInstant().encryptStrByDefaultKey(pageCode));
        jsonObject.put("pageHtml", AESServerImp.getInstant().encryptStrByDefaultKey(htmlBody));
        return jsonObject.toString();
    }

}
