package com.fenritra.app.loan.webview;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.fenritra.base.util.MyMoneySmsUtils;

/**
 * 页面脚本通过 _fenritra 取客户端版本.
 */
@Keep
public class MyMoneySmsVersionJSInterface {

    @JavascriptInterface
    public String getVersion() {
        return MyMoneySmsUtils.getCurrentVersionName();
    }
}
