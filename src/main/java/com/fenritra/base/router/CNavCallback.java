/*
 * Logs each stage of a route navigation with its target path. Found and arrival are logged at
 * debug level, while lost and interrupted are logged at error level so failed jumps stand out.
 * Each callback only logs and changes no navigation state.
 */
package com.fenritra.base.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.fenritra.base.util.DebugUtil;

/**
 * 路由跳转回调: 记录找到、未找到、到达和被拦截
 */
public class CNavCallback implements NavigationCallback {
    private static final String TAG = "CNavCallback";

    public CNavCallback(Context context) {
    }

    @Override
    public void onFound(Postcard postcard) {
        DebugUtil.debug(TAG, "found: " + postcard.getPath());
    }

    @Override
    public void onLost(Postcard postcard) {
        DebugUtil.error(TAG, "lost: " + postcard.getPath());
    }

    @Override
    public void onArrival(Postcard postcard) {
        DebugUtil.debug(TAG, "arrival: " + postcard.getPath());
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        DebugUtil.error(TAG, "interrupt: " + postcard.getPath());
    }
}
