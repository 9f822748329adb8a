/*
 * AES helpers: plaintext is UTF-8 encoded, encrypted with one of two keys and emitted as URL-safe
 * Base64. Decryption reverses this with the default key only. Every failure is logged and turned
 * into an empty string instead of an exception.
 */
package com.fenritra.encrypt;

import com.fenritra.base.util.DebugUtil;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（AES/ECB/PKCS5Padding，密文为URL安全、无换行无填充的Base64）
 * <p>
 * 密钥是本模块的设置，只在这里定义：系统属性 fenritra.aesKey（默认密钥）和
 * fenritra.loanUidKey（贷款uid密钥），值须为16、24或32个字节。
 */
public class DefaultCrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * URL_SAFE uses '-' and '_' in place of '+' and '/', and with no padding a 32-byte ciphertext
     * becomes 43 characters. Decryption must use the same flags.
     */
    private static final int BASE64_FLAGS = android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP
            | android.util.Base64.NO_PADDING;

    /**
     * Read once when the class loads; setting the property afterwards has no effect.
     */
    private static final String DEFAULT_KEY = System.getProperty("fenritra.aesKey", "FenritraLoanKey1");
    private static final String LOAN_UID_KEY = System.getProperty("fenritra.loanUidKey", "FenritraLoanUid1");

    private DefaultCrypt() {
    }

    /**
     * 用默认密钥加密，失败时返回空串
     */
    public static String encryptStrByDefaultKey(String str) {
        return encrypt(str, DEFAULT_KEY);
    }

    /**
     * 用默认密钥解密，失败时返回空串
     */
    public static String decryptByDefaultKey(String str) {
        try {
            // Cipher instances are stateful and not thread-safe, so creating one per call keeps
            // concurrent calls independent.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DEFAULT_KEY.getBytes(UTF_8), "AES"));
            return new String(cipher.doFinal(android.util.Base64.decode(str, BASE64_FLAGS)), UTF_8);
        } catch (Exception e) {
            DebugUtil.exception(e);
            return "";
        }
    }

    /**
     * 用贷款uid密钥加密，失败时返回空串
     */
    public static String encryptStrByLoanUidKey(String str) {
        return encrypt(str, LOAN_UID_KEY);
    }

    private static String encrypt(String str, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Key length is checked at init, and a bad length lands in the catch and returns "".
            // PKCS5 padding always adds 1 to 16 bytes, so a 16-byte input encrypts to 32 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return android.util.Base64.encodeToString(cipher.doFinal(str.getBytes(UTF_8)), BASE64_FLAGS);
        } catch (Exception e) {
            DebugUtil.exception(e);
            return "";
        }
    }
}
