/*
 * Chrome client base whose openFileChooser does nothing until a subclass overrides it to show a
 * chooser and pass the result to uploadMsg.
 */
package com.fenritra.base.widget.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient基类: 声明老版本系统(4.1-4.4)选择文件时回调的openFileChooser, 由子类实现
 */
public class BaseWebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }
}
