package com.baidu.location;

/**
 * Stand-in for BDLocationListener of the outside location SDK: receives the fixes of a LocationClient.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
