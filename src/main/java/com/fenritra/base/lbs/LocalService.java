/*
 * Location service for the whole process, wrapping one LocationClient. The single callback
 * registered in the constructor handles every fix. It converts the fix to LocationInfo and stores
 * it as the latest result. It passes the raw fix to the optional listener on the delivering
 * thread. Then it takes every listener queued by getLocalInfoNow and calls each once on the main
 * thread. getLocalInfoNow answers at once from a stored fix that has real coordinates; otherwise
 * it queues the listener and requests a fix.
 */
package com.fenritra.base.lbs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.fenritra.base.lbs.listener.LocationListener;
import com.fenritra.base.lbs.model.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位服务(进程内单例): 通过LocationClient取位置, 记住最近一次结果(getInfo).
 * 每次定位结果先存下, 再交给setLocalListener设置的监听(在定位线程), 再交给getLocalInfoNow等待中的监听(在主线程).
 */
public class LocalService {
    /**
     * Created lazily in getInstant, which holds the class lock so only one instance is ever built.
     */
    private static LocalService sInstance;

    private final LocationClient mClient = new LocationClient();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> mWaitingListeners = new ArrayList<LocationListener>();
    /**
     * volatile so a fix written on the location thread is seen by other threads without locking.
     */
    private volatile LocationInfo mInfo;
    private volatile BDLocationListener mLocalListener;

    private LocalService() {
        mClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                final LocationInfo info = mapLocation(location);
                mInfo = info;
                BDLocationListener localListener = mLocalListener;
                if (localListener != null) {
                    localListener.onReceiveLocation(location);
                }
                final List<LocationListener> waiting;
                synchronized (mWaitingListeners) {
                    // The queue is copied and cleared under its lock, so each waiting listener
                    // gets exactly one result. A listener added after this point waits for the
                    // next fix.
                    waiting = new ArrayList<LocationListener>(mWaitingListeners);
                    mWaitingListeners.clear();
                }
                // Posting to the main looper makes the queued callbacks run on the UI thread,
                // whatever thread delivered the fix.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (LocationListener listener : waiting) {
                            listener.onReceiveLocation(info);
                        }
                    }
                });
            }
        });
    }

    public static synchronized LocalService getInstant(Context context) {
        if (sInstance == null) {
            sInstance = new LocalService();
        }
        return sInstance;
    }

    public static LocationInfo mapLocation(BDLocation location) {
        LocationInfo info = new LocationInfo();
        info.setLatitude(location.getLatitude());
        info.setLongitude(location.getLongitude());
        info.setProvince(location.getProvince());
        info.setCity(location.getCity());
        info.setCityCode(location.getCityCode());
        info.setStreet(location.getStreet());
        info.setStreetNumber(location.getStreetNumber());
        return info;
    }

    /**
     * 最近一次定位结果, 还没有定位过时为null
     */
    public LocationInfo getInfo() {
        return mInfo;
    }

    public void setInfo(LocationInfo info) {
        mInfo = info;
    }

    /**
     * 设置接收原始定位结果的监听, 替换之前的
     */
    public void setLocalListener(BDLocationListener listener) {
        mLocalListener = listener;
    }

    public void startListen() {
        mClient.start();
    }

    public void stopListen() {
        mClient.stop();
    }

    /**
     * 发起一次定位
     */
    public void requestLocation() {
        mClient.start();
        mClient.requestLocation();
    }

    /**
     * 已有带经纬度的结果时立即回调; 否则发起定位, 结果到来后在主线程回调(定位失败也回调)
     */
    public void getLocalInfoNow(LocationListener listener) {
        LocationInfo info = mInfo;
        // Double.MIN_VALUE is LocationInfo's marker for "no coordinates", so a stored result
        // without them triggers a new request. This immediate path calls the listener on the
        // caller's thread, not the main thread.
        if (info != null && info.getLatitude() != Double.MIN_VALUE) {
            listener.onReceiveLocation(info);
            return;
        }
        synchronized (mWaitingListeners) {
            mWaitingListeners.add(listener);
        }
        requestLocation();
    }
}
