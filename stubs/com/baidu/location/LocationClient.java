package com.baidu.location;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for LocationClient of the outside location SDK: the device. While started, each
 * requestLocation reports one fix, on a thread of its own, to every registered listener. The fix is
 * the one the system properties give: fenritra.location.lat and fenritra.location.lon (decimal
 * degrees) and fenritra.location.province, .city, .cityCode, .street, .streetNumber; when lat or
 * lon is not set (or is not a number) the fix fails (no coordinates, no texts).
 */
public class LocationClient {
    private static final String PREFIX = "fenritra.location.";

    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile boolean mStarted;

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    public void requestLocation() {
        if (!mStarted) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BDLocation location = readFix();
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            }
        }, "location-device").start();
    }

    private static BDLocation readFix() {
        BDLocation location = new BDLocation();
        try {
            double latitude = Double.parseDouble(System.getProperty(PREFIX + "lat"));
            double longitude = Double.parseDouble(System.getProperty(PREFIX + "lon"));
            location.latitude = latitude;
            location.longitude = longitude;
            location.province = System.getProperty(PREFIX + "province");
            location.city = System.getProperty(PREFIX + "city");
            location.cityCode = System.getProperty(PREFIX + "cityCode");
            location.street = System.getProperty(PREFIX + "street");
            location.streetNumber = System.getProperty(PREFIX + "streetNumber");
        } catch (RuntimeException e) {
            // 未设置或不是数字: 定位失败
        }
        return location;
    }
}
