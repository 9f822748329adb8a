/*
 * Adapts the widget's AESServer interface to DefaultCrypt, with one lazily created shared
 * instance.
 */
package com.fenritra.app.loan.service.impl;

import com.fenritra.encrypt.DefaultCrypt;
import com.feidee.widget.applyloanwidget.utils.AESServer;

/**
 * AES加密服务，默认密钥的加密交给DefaultCrypt，
 * 所以用它加密的内容可以用DefaultCrypt.decryptByDefaultKey解密
 */
public class AESServerImp implements AESServer {

    private static AESServerImp instance;

    private AESServerImp() {
    }

    /**
     * synchronized so that concurrent first calls can't create two instances.
     */
    public static synchronized AESServerImp getInstant() {
        if (instance == null) {
            instance = new AESServerImp();
        }
        return instance;
    }

    /**
     * Delegates directly to DefaultCrypt, so its output is exactly what DefaultCrypt gives for the
     * same input.
     */
    public String encryptStrByDefaultKey(String str) {
        return DefaultCrypt.encryptStrByDefaultKey(str);
    }
}
