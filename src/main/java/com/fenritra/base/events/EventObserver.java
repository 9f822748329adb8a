package com.fenritra.base.events;

import android.os.Bundle;

/**
 * 事件观察者, 注册到EventsObservable后收到对应类型的事件
 */
public abstract class EventObserver {

    /**
     * 在发出事件的线程回调
     *
     * @param eventType 事件类型
     * @param data      事件数据, 可为null
     */
    public abstract void onChange(String eventType, Bundle data);
}
