package com.fenritra.app.loan.webview;

import java.util.HashMap;
import java.util.Map;

/**
 * 贷款行为：记录用户从哪个入口、以何种动作进入贷款页面，由 ApplyLoanReportService 上报
 */
public class LoanBehavior {

    /** 进入贷款的入口 */
    public enum LoanActionEntry {
        EASY_BORROW, COMMUNITY, SPLASH, FINANCIAL_REPORT
    }

    /** 贷款动作 */
    public enum LoanActionMode {
        LOAN_HOME_CLICK, LOAN_CLICK, LOAD_SUCCESS, LOAN_LOAD_BREAK
    }

    private static LoanBehavior sInstance;

    private LoanActionEntry mLoanActionEntry;

    private LoanActionMode mLoanActionMode;

    private String mStatZone;

    private String mInnerMedia;

    private String mOuterMedia;

    private String mUrl;

    private long mActionTime;

    private LoanBehavior() {
    }

    public static synchronized LoanBehavior getInstance() {
        if (sInstance == null) {
            sInstance = new LoanBehavior();
        }
        return sInstance;
    }

    /**
     * 换一个入口重新开始：媒体来源和地址属于上一条路径，一并清空
     */
    public void resetLoanActionEntry(LoanActionEntry entry) {
        mLoanActionEntry = entry;
        mInnerMedia = null;
        mOuterMedia = null;
        mUrl = null;
    }

    public LoanActionMode getLoanActionMode() {
        return mLoanActionMode;
    }

    public void setLoanActionMode(LoanActionMode loanActionMode) {
        mLoanActionMode = loanActionMode;
    }

    public String getStatZone() {
        return mStatZone;
    }

    public void setStatZone(String statZone) {
        mStatZone = statZone;
    }

    public void setInnerMedia(String innerMedia) {
        mInnerMedia = innerMedia;
    }

    public void setOuterMedia(String outerMedia) {
        mOuterMedia = outerMedia;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setActionTime(long actionTime) {
        mActionTime = actionTime;
    }

    /**
     * 当前状态的快照，作为上报表单；未设置的项为 ""
     */
    public Map<String, String> toParamMap() {
        Map<String, String> paramMap = new HashMap<>(9);
        paramMap.put("type", text(mLoanActionMode));
        paramMap.put("entry", text(mLoanActionEntry));
        paramMap.put("statZone", text(mStatZone));
        paramMap.put("innerMedia", text(mInnerMedia));
        paramMap.put("outerMedia", text(mOuterMedia));
        paramMap.put("url", text(mUrl));
        paramMap.put("actionTime", String.valueOf(mActionTime));
        return paramMap;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
