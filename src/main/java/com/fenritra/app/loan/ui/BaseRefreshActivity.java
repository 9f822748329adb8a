/*
 * Connects an activity to the shared EventsObservable and turns incoming events into dataRefresh
 * calls. onCreate registers one observer for each type from getObserverEventType and onDestroy
 * unregisters it for the same types, so that method must return the same types both times.
 * onChange does not call dataRefresh directly; it replaces any pending refresh message on the
 * activity's handler. A burst of events therefore yields one dataRefresh for the last of them.
 */
package com.fenritra.app.loan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenritra.base.events.EventObserver;
import com.fenritra.base.events.EventsObservable;

import java.lang.ref.WeakReference;

public abstract class BaseRefreshActivity extends LoanBaseActivity {
    /**
     * Bundle key under which the event type travels when an event carries data; it is written into
     * the sender's bundle.
     */
    public static final String KEY_EVENT_TYPE = "eventType";
    private static final int MSG_REFRESH = 0;
    private ActivityEventObserver activityEventObserver;

    /**
     * Created while the activity is constructed, so messages are handled on that thread's looper.
     */
    private ListenerHandler mHandler = new ListenerHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityEventObserver = new ActivityEventObserver();
        registerBussinessEventObserver(activityEventObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBussinessEventObserver(activityEventObserver);
    }

    private void registerBussinessEventObserver(EventObserver eventObserver) {
        String[] observerEventTypes = getObserverEventType();
        EventsObservable eventsObservable = EventsObservable.getInstance();
        for (String eventType : observerEventTypes) {
            eventsObservable.registerObserver(eventType, eventObserver);
        }
    }


    private void unregisterBussinessEventObserver(EventObserver eventObserver) {
        String[] observerEventTypes = getObserverEventType();
        EventsObservable eventsObservable = EventsObservable.getInstance();
        for (String eventType : observerEventTypes) {
            eventsObservable.unregisterObserver(eventType, eventObserver);
        }
    }

    /**
     * 取消某一事件监听
     *
     * @param eventType String
     */
    protected void unregisterEventType(String eventType) {
        EventsObservable.getInstance().unregisterObserver(eventType, activityEventObserver);
    }

    /**
     * 刷新
     *
     * @param eventType 刷新类型
     */
    protected abstract void dataRefresh(String eventType, Bundle data);

    /**
     * 观察着事件类型
     *
     * @return String[]
     */
    protected abstract String[] getObserverEventType();

    private static class ListenerHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a finished activity reachable.
         */
        private WeakReference<BaseRefreshActivity> activityRef;

        public ListenerHandler(BaseRefreshActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != MSG_REFRESH) {
                return;
            }
            BaseRefreshActivity activity = activityRef.get();
            String eventType = null;
            Bundle bundle = null;
            // A Bundle payload carries the type under KEY_EVENT_TYPE; a String payload is the type
            // itself and leaves the bundle null.
            if (msg.obj instanceof Bundle) {
                bundle = (Bundle) msg.obj;
                eventType = bundle.getString(KEY_EVENT_TYPE);
            } else if (msg.obj instanceof String) {
                eventType = (String) msg.obj;
            }
            // Messages are dropped once the activity has been collected or when no event type
            // could be found.
            if (activity != null && eventType != null) {
                activity.dataRefresh(eventType, bundle);
            }
        }
    }

    private class ActivityEventObserver extends EventObserver {

        public ActivityEventObserver() {

        }

        @Override
        public void onChange(String eventType, Bundle data) {
            // 防止多次连发的消息
            mHandler.removeMessages(MSG_REFRESH);
            Object payload;
            if (data != null) {
                // Stores the type in the caller's own bundle so a single object carries both the
                // type and the data.
                data.putString(KEY_EVENT_TYPE, eventType);
                payload = data;
            } else {
                payload = eventType;
            }
            // Replaces the message removed above, so at most one refresh is pending at a time.
            Message message = Message.obtain(mHandler, MSG_REFRESH, payload);
            message.sendToTarget();
        }
    }
}
