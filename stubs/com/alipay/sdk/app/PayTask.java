package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for PayTask of the outside payment SDK. No payment can be made here: pay() always
 * answers unpaid, a result whose resultStatus 6001 is not success.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** 在后台线程调用；返回 "resultStatus={..};memo={..};result={..}" */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
