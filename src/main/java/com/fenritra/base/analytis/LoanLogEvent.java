package com.fenritra.base.analytis;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 贷款统计事件: build出事件, 设参数后recordEvent记录; count方法直接记录
 */
public class LoanLogEvent {
    private final String mType;
    private final String mName;
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    private LoanLogEvent(String type, String name) {
        mType = type;
        mName = name;
    }

    public static LoanLogEvent buildClickEvent(String name) {
        return new LoanLogEvent("loan_click", name);
    }

    public static void countClickEvent(String name) {
        new LoanLogEvent("loan_click", name).recordEvent();
    }

    public static void countViewEvent(String name) {
        new LoanLogEvent("loan_view", name).recordEvent();
    }

    public LoanLogEvent setProductId(String productId) {
        mParams.put("productId", productId);
        return this;
    }

    public void recordEvent() {
        AnalytisUtil.recordEvent(mType, mName, mParams);
    }
}
