/*
 * UTF-8 helpers for URL encoding and decoding, Base64 encoding, joining name-value pairs into one
 * encoded string, and splitting a URL's query into a map. If the charset is unsupported, each
 * encoder logs the error and returns its input unchanged. urlEncode and urlDecode return "" for
 * null or empty input.
 */
package com.fenritra.app.loan.util;

import android.util.Base64;

import com.fenritra.base.util.DebugUtil;
import com.feidee.widget.applyloanwidget.model.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * URL一些方法工具类
 * 
 */
public class UrlEncoderUtil {
    private static final String TAG = "UrlEncoderUtil";

    /**
     * url编码
     * 
     * @param encodeStr
     * @return
     */
    public static String urlEncode(String encodeStr) {
        String encodeResultStr = "";
        if (encodeStr == null || encodeStr.equals("")) {
            return encodeResultStr;
        }
        try {
            // Uses form encoding, so "a b&c" becomes "a+b%26c".
            encodeResultStr = java.net.URLEncoder.encode(encodeStr, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            DebugUtil.exception(exception);
            encodeResultStr = encodeStr;
        }
        return encodeResultStr;
    }

    /**
     * url解码
     * 
     * @param decodeStr
     * @return
     */
    public static String urlDecode(String decodeStr) {
        String decodeResultStr = "";
        if (decodeStr == null || decodeStr.equals("")) {
            return decodeResultStr;
        }
        try {
            // Turns '+' back into a space; a malformed escape such as "%zz" makes URLDecoder throw
            // IllegalArgumentException to the caller.
            decodeResultStr = URLDecoder.decode(decodeStr, "UTF-8");
        } catch (UnsupportedEncodingException exception) {
            DebugUtil.exception(exception);
            decodeResultStr = decodeStr;
        }
        return decodeResultStr;
    }

    public static String parametesFormat(List<NameValuePair> parameters) {
        String encodeResultStr = "";
        // A null list is handled like an empty one and yields "".
        if (parameters == null) {
            parameters = new ArrayList<NameValuePair>();
        }

        StringBuilder sb = new StringBuilder();

        int size = parameters.size();
        for (int i = 0; i < size; i++) {
            NameValuePair param = parameters.get(i);
            sb.append(param.getName()).append("=").append(param.getValue());
            // The separator goes only between pairs, so [a=1, b=2] joins to "a=1&b=2".
            if (i < size - 1) {
                sb.append("&");
            }
        }
        try {
            // The whole joined string is encoded, separators included: "a=1&b=2" becomes
            // "a%3D1%26b%3D2".
            encodeResultStr = URLEncoder.encode(sb.toString(), "utf-8");
        } catch (UnsupportedEncodingException exception) {
            DebugUtil.exception(exception);
            encodeResultStr = sb.toString();
        }

        DebugUtil.debug(TAG, "编码前的字符串是:" + sb.toString());
        DebugUtil.debug(TAG, "编码后的字符串是:" + encodeResultStr);
        return encodeResultStr;
    }

    public static String encodeByBase64(String str) {
        String result = "";
        try {
            // Base64.DEFAULT wraps lines at 76 characters and appends a newline; a null str throws
            // NullPointerException here.
            result = android.util.Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException exception) {
            DebugUtil.exception(exception);
            result = str;
        }
        return result;
    }

    public static String encodeByBase64AndUrlEncode(String str) {
        String result = null;
        try {
            String base64Result = android.util.Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
            // URL encoding escapes the '+', '/', '=' and newline characters that Base64 output may
            // contain.
            result = urlEncode(base64Result);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = str;
        }
        return result;
    }

    /**
     * 解析Url
     * 
     * @param URL
     * @return
     */
    public static Map<String, String> parseParameter(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        String strUrlParam = null;
        // Only the text between the first and second '?' is parsed, and a URL of length 1 yields
        // an empty map.
        arrSplit = URL.split("[?]");
        if (URL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strUrlParam = arrSplit[1];
                }
            }
        }
        // 每个键值为一组, 注意特殊符号 &和=， 必须要encode,URLEncoder.encode(strUrlParam, "utf-8")
        if (strUrlParam != null) {
            arrSplit = strUrlParam.split("[&]");
            for (String strSplit : arrSplit) {
                String[] arrSplitEqual = null;
                // Values are not URL-decoded, "a=b=c" stores only "b", and a repeated key keeps
                // its last value.
                arrSplitEqual = strSplit.split("[=]");

                // 解析出键值
                if (arrSplitEqual.length > 1) {
                    // 正确解析
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

                } else {
                    // Empty segments from "&&" or a trailing '&' are skipped, while "flag" alone
                    // maps to "".
                    if (!arrSplitEqual[0].equals("")) {
                        // 只有参数没有值，值记为空串
                        mapRequest.put(arrSplitEqual[0], "");
                    }
                }
            }
        }
        return mapRequest;
    }
}
