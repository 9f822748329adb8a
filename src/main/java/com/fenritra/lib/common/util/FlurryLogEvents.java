/*
 * Static pass-through that forwards a named event and its string parameters to
 * FlurryAgent.logEvent unchanged.
 */
package com.fenritra.lib.common.util;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * 埋点事件，转给统计服务
 */
public class FlurryLogEvents {

    private FlurryLogEvents() {
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        FlurryAgent.logEvent(eventName, params);
    }
}
