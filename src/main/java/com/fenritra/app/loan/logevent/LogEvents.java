/*
 * Wraps analytics logging for the loan module: each public method sends one event through
 * FlurryLogEvents.logEvent with a single-entry string map. Events fall under three names. The
 * card-apply-progress and lucky-draw methods go through private helpers that put a fixed Chinese
 * description under one parameter key, so cases are told apart by that value rather than by the
 * event name.
 */
package com.fenritra.app.loan.logevent;

import com.fenritra.lib.common.util.FlurryLogEvents;

import java.util.HashMap;

/**
 * loan网贷模块埋点日志
 *
 */
public class LogEvents {

    /**
     * This button label is passed by callers into countMyMoneyGuideBtnClick; unlike the private
     * constants it is a parameter value, not an event name.
     */
    public static final String MYMONEY_GUIDE_BTN_CLICK_DOWNLOAD_FROM_MARKET = "随手记下载向导界面_从市场下载";

    private static final String NAME_COUNT_MYMONEY_GUIDE = "count.mymoneyGuide";

    private static final String NAME_COUNT_CLICK_LUCK_DRAW_ACTIVITY = "count.luckDrawActivity";

    private static final String NAME_COUNT_CLICK_QUERY_CARD_APPLY_PROGRESS = "count.queryCardApplyProgress";

    /**
     * 统计随手记下载向导页按钮点击次数
     *
     * @param btnName
     *            点击的按钮名字
     */
    public static void countMyMoneyGuideBtnClick(String btnName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("btnClick", btnName);
        FlurryLogEvents.logEvent(NAME_COUNT_MYMONEY_GUIDE, map);
    }

    /**
     * Every card-progress counter goes through here, so all five share one event name and differ
     * only in the countClickQueryApplyCardProgress value.
     */
    private static void countCardApplyProgressEvents(String key) {
        HashMap<String, String> params = new HashMap<>();
        params.put("countClickQueryApplyCardProgress", key);
        FlurryLogEvents.logEvent(NAME_COUNT_CLICK_QUERY_CARD_APPLY_PROGRESS, params);
    }

    /**
     * 统计点击办卡进度之后需要登录的次数
     */
    public static void countQueryCardApplyProgressNeedLogin() {
        countCardApplyProgressEvents("点击查询办卡进度后需要登录的次数");
    }

    /**
     * 统计进度查询页面加载成功的次数
     */
    public static void countQueryCardApplyProgressLoaded() {
        countCardApplyProgressEvents("统计进度查询页面加载成功的次数");
    }

    /**
     * 统计push通知被点击的次数
     */
    public static void countCardApplyProgressPushNotificationClicked() {
        countCardApplyProgressEvents("打开进度推送的次数");
    }

    /**
     * 统计办卡成功后点击体验卡牛的次数
     */
    public static void countApplyActivatedExperienceClicked() {
        countCardApplyProgressEvents("办卡成功后点击体验卡牛的次数");
    }

    /**
     * 统计继续办卡本地提醒被点击次数
     */
    public static void countResumeApplyLocalNotificationClicked() {
        countCardApplyProgressEvents("继续办卡本地提醒点击次数");
    }

    private static void countLuckDrawEvents(String key) {
        HashMap<String, String> map = new HashMap<>();
        map.put("countLuckDraw", key);
        FlurryLogEvents.logEvent(NAME_COUNT_CLICK_LUCK_DRAW_ACTIVITY, map);
    }

    /**
     * 统计抽奖活动click绑定网银的次数
     */
    public static void countBindEbank() {
        countLuckDrawEvents("抽奖活动点击绑定网银次数");
    }
}
