/*
 * String Base64 over UTF-8 bytes: encoding emits no line breaks, so "ab" becomes "YWI=", and
 * decoding uses the default flags.
 */
package com.fenritra.encrypt;

import java.nio.charset.Charset;

/**
 * 字符串的Base64编解码（UTF-8，标准字母表）
 */
public class Base64 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Base64() {
    }

    /**
     * 编码结果不换行
     */
    public static String encode(String str) {
        return android.util.Base64.encodeToString(str.getBytes(UTF_8), android.util.Base64.NO_WRAP);
    }

    public static String decode(String str) {
        return new String(android.util.Base64.decode(str, android.util.Base64.DEFAULT), UTF_8);
    }
}
