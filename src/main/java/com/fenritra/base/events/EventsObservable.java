/*
 * In-process event hub: one instance maps each event type string to an ordered list of observers.
 * Register and unregister change the map while holding the instance lock. Notify copies the type's
 * list under that lock, then calls each observer outside it, on the caller's thread, in
 * registration order.
 */
package com.fenritra.base.events;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内事件中心: 按事件类型登记观察者, notifyObservers把事件交给该类型的每个观察者
 */
public class EventsObservable {
    private static final EventsObservable INSTANCE = new EventsObservable();

    /**
     * The map only holds types that still have observers, because unregister drops a list once it
     * is empty.
     */
    private final Map<String, List<EventObserver>> mObservers = new HashMap<String, List<EventObserver>>();

    public static EventsObservable getInstance() {
        return INSTANCE;
    }

    /**
     * 同一观察者对同一类型只登记一次
     */
    public synchronized void registerObserver(String eventType, EventObserver observer) {
        List<EventObserver> observers = mObservers.get(eventType);
        if (observers == null) {
            observers = new ArrayList<EventObserver>();
            mObservers.put(eventType, observers);
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(String eventType, EventObserver observer) {
        List<EventObserver> observers = mObservers.get(eventType);
        if (observers != null) {
            observers.remove(observer);
            if (observers.isEmpty()) {
                mObservers.remove(eventType);
            }
        }
    }

    /**
     * 发出事件, 在调用线程依次回调该类型的观察者
     */
    public void notifyObservers(String eventType, Bundle data) {
        List<EventObserver> observers;
        synchronized (this) {
            List<EventObserver> registered = mObservers.get(eventType);
            if (registered == null) {
                return;
            }
            // The copy lets an observer register or unregister inside onChange without a
            // ConcurrentModificationException, and keeps other threads unblocked while callbacks
            // run. An observer removed during a dispatch is still called in that round.
            observers = new ArrayList<EventObserver>(registered);
        }
        for (EventObserver observer : observers) {
            observer.onChange(eventType, data);
        }
    }
}
