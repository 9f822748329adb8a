package com.fenritra.base.analytis;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 行为统计事件: build出事件, 设参数后recordEvent记录; count方法直接记录
 */
public class ActionLogEvent {
    private final String mType;
    private final String mName;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    private ActionLogEvent(String type, String name) {
        mType = type;
        mName = name;
    }

    public static ActionLogEvent buildActionEvent(String name) {
        return new ActionLogEvent("action", name);
    }

    public static ActionLogEvent buildViewEvent(String name) {
        return new ActionLogEvent("view", name);
    }

    public static void countClickEvent(String name) {
        new ActionLogEvent("click", name).recordEvent();
    }

    public static void countViewEvent(String name) {
        new ActionLogEvent("view", name).recordEvent();
    }

    public ActionLogEvent setInnerMedia(String innerMedia) {
        mParams.put("innerMedia", innerMedia);
        return this;
    }

    /**
     * @param tp 页面停留时长(毫秒)
     */
    public ActionLogEvent setTp(long tp) {
        mParams.put("tp", String.valueOf(tp));
        return this;
    }

    public void recordEvent() {
        AnalytisUtil.recordEvent(mType, mName, mParams);
    }
}
