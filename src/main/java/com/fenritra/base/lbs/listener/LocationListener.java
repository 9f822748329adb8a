/*
 * Receives one location result from LocalService.getLocalInfoNow.
 */
package com.fenritra.base.lbs.listener;

import com.fenritra.base.lbs.model.LocationInfo;

/**
 * 定位结果回调
 */
public interface LocationListener {
    void onReceiveLocation(LocationInfo info);
}
