/*
 * Checked exception for failed network requests; the two-argument constructor keeps the underlying
 * cause for logging.
 */
package com.fenritra.cardniuhttp.exception;

/**
 * 网络请求失败：连接出错或服务器返回非2xx状态
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
