/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes; the class is only a static holder
 * with a private constructor.
 */
package com.fenritra.encrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class Md5Digest {

    private Md5Digest() {
    }

    /**
     * 返回UTF-8字节的MD5，32位小写十六进制
     */
    public static String digest(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : bytes) {
                // Masking turns the signed byte into 0..255 so %02x yields exactly two digits:
                // byte -1 gives ff, byte 10 gives 0a.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
