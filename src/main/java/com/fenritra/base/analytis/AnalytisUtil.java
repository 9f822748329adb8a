package com.fenritra.base.analytis;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * 统计工具
 */
public class AnalytisUtil {

    /**
     * 统计会话的应用key
     */
    public static final String API_KEY = "fenritra_loan_plugin";

    /**
     * 记一条事件, 事件名为"类型.名称", 有参数时接上参数, 如"action.enterApplyloanPage{innerMedia=banner}"
     */
    static void recordEvent(String type, String name, Map<String, String> params) {
        String eventId = type + "." + name;
        if (!params.isEmpty()) {
            eventId += params.toString();
        }
        FlurryAgent.logEvent(eventId, false);
    }
}
