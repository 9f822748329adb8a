/*
 * Reads and writes the loan module's persisted flags, ids, dates and times through
 * MyMoneySmsSpEditor. Each getter and setter pair shares one fixed key, and each getter supplies
 * its own default when nothing is stored. A further pair takes caller-chosen keys and stores them
 * under the "_Loan_" prefix, so they stay apart from the fixed keys. Nothing is cached here; every
 * call goes straight to the editor.
 */
package com.fenritra.app.loan.util;

import com.fenritra.base.core.preference.MyMoneySmsSpEditor;
import com.fenritra.common.util.StringUtil;

/**
 * desc:贷款模块的配置项
 */

public class LoanPreferencesUtil {

    /**
     * Prepended to every caller-supplied key in both setKeyAndValue and getValueByKey; changing it
     * leaves earlier stored values unreachable.
     */
    public static final String PREFIX_FOR_LOAN = "_Loan_";
    /**
     * These strings are the stored key names, so renaming one loses values already saved. Some
     * differ from their constant names, such as the last-dialog date, which is stored under
     * "loanDialog24Hours".
     */
    private static final String KEY_CONTROL_SHOW_DIALOG = "controlShowDialog";
    private static final String KEY_SHOW_GUIDING_DIALOG = "showDialog";
    private static final String KEY_HAS_PLAYED_LOAN_GAME = "hasPlayedLoanGame";
    private static final String KEY_SERVER_PRODUCT_ID = "serverProductId";
    private static final String KEY_NEED_START_LOAN_PROCESS = "needStartLoanProcess";
    private static final String KEY_RATING_SCORE = "ratingScore";
    private static final String KEY_ICON_URL = "iconUrl";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_ICON_MY_WALLET = "iconMyWallet";
    private static final String KEY_LOAN_RED_VALID_PERIOD = "loanRedValidPeriod";
    private static final String KEY_LOAN_LAST_DIALOG_DATE = "loanDialog24Hours";
    private static final String KEY_UPLOAD_PAIPAIDAI = "uploadPaipaidai";
    private static final String KEY_UPLOAD_ZHONGTENGXIN = "uploadZhongtengxin";
    private static final String KEY_UPLOAD_DINGDANGDAI = "uploadDingdangdai";
    private static final String KEY_IS_CLICK_OTHER_LOAN = "isClickOtherLoan";
    private static final String KEY_IS_CLICK_SUI_SHOU_LOAN = "isClickSuiShouLoan";
    private static final String KEY_ENTER_PRE_APPROVAL_DIALOG_TIME = "enterPreApprovalDialogTime";

    /**
     * 是否需要显示对话框
     */
    public static boolean needShowDialogByControl() {
        // Returns false until setShowDialogControl has stored a value.
        return MyMoneySmsSpEditor.get(KEY_CONTROL_SHOW_DIALOG, false);
    }

    public static void setShowDialogControl(boolean control) {
        MyMoneySmsSpEditor.putAndApply(KEY_CONTROL_SHOW_DIALOG, control);
    }

    /**
     * 是否已经显示了引导对话框
     */
    public static boolean hasShowGuidingDialog() {
        return MyMoneySmsSpEditor.get(KEY_SHOW_GUIDING_DIALOG, false);
    }

    public static void setHasShowGuidingDialog(boolean hasShow) {
        MyMoneySmsSpEditor.putAndApply(KEY_SHOW_GUIDING_DIALOG, hasShow);
    }

    /**
     * 是否需要上传数据
     */
    public static boolean isUploadPaipaidai() {
        return MyMoneySmsSpEditor.get(KEY_UPLOAD_PAIPAIDAI, false);
    }

    public static void setUploadPaipaidai(boolean isUpload) {
        MyMoneySmsSpEditor.putAndApply(KEY_UPLOAD_PAIPAIDAI, isUpload);
    }

    public static boolean isUploadZhongtengxin() {
        return MyMoneySmsSpEditor.get(KEY_UPLOAD_ZHONGTENGXIN, false);
    }

    public static void setUploadZhongtengxin(boolean isUpload) {
        MyMoneySmsSpEditor.putAndApply(KEY_UPLOAD_ZHONGTENGXIN, isUpload);
    }

    public static boolean isUploadDingdangdai() {
        return MyMoneySmsSpEditor.get(KEY_UPLOAD_DINGDANGDAI, false);
    }

    public static void setUploadDingdangdai(boolean isUpload) {
        MyMoneySmsSpEditor.putAndApply(KEY_UPLOAD_DINGDANGDAI, isUpload);
    }

    public static boolean hasPlayedLoanGame() {
        // Reads the same stored flag as getHasPlayedLoanGame, so both names always agree.
        return getHasPlayedLoanGame();
    }

    /**
     * True代表玩过游戏
     */
    public static boolean getHasPlayedLoanGame() {
        return MyMoneySmsSpEditor.get(KEY_HAS_PLAYED_LOAN_GAME, false);
    }

    public static void setHasPlayedLoanGame(boolean hasPlayedGame) {
        MyMoneySmsSpEditor.putAndApply(KEY_HAS_PLAYED_LOAN_GAME, hasPlayedGame);
    }

    /**
     * 设置serverProductId
     */
    public static void setServerProductId(String serverProductId) {
        MyMoneySmsSpEditor.putAndApply(KEY_SERVER_PRODUCT_ID, serverProductId);
    }

    /**
     * 获取serverProductId
     */
    public static String getServerProductId() {
        // An empty string means no id has been stored.
        return MyMoneySmsSpEditor.get(KEY_SERVER_PRODUCT_ID, "");
    }

    public static void setNeedStartLoanProcess(boolean needStartLoanProcess) {
        MyMoneySmsSpEditor.putAndApply(KEY_NEED_START_LOAN_PROCESS, needStartLoanProcess);
    }

    public static boolean getNeedStartLoanProcess() {
        return MyMoneySmsSpEditor.get(KEY_NEED_START_LOAN_PROCESS, false);
    }

    public static void setRatingScore(float ratingScore) {
        MyMoneySmsSpEditor.putAndApply(KEY_RATING_SCORE, ratingScore);
    }

    /**
     * 默认为2.5
     */
    public static float getRatingScore() {
        return MyMoneySmsSpEditor.get(KEY_RATING_SCORE, 2.5f);
    }

    public static void setIconUrl(String iconUrl) {
        MyMoneySmsSpEditor.putAndApply(KEY_ICON_URL, iconUrl);
    }

    public static String getIconUrl() {
        return MyMoneySmsSpEditor.get(KEY_ICON_URL, "");
    }

    public static void setProductId(String productId) {
        MyMoneySmsSpEditor.putAndApply(KEY_PRODUCT_ID, productId);
    }

    public static String getProductId() {
        return MyMoneySmsSpEditor.get(KEY_PRODUCT_ID, "");
    }

    public static void setIconMyWallet(int iconId) {
        MyMoneySmsSpEditor.putAndApply(KEY_ICON_MY_WALLET, iconId);
    }

    /**
     * Returns 0 when no icon id has been stored.
     */
    public static int getIconMyWallet() {
        return MyMoneySmsSpEditor.get(KEY_ICON_MY_WALLET, 0);
    }

    public static void setLoanRedValidPeriod(String date) {
        MyMoneySmsSpEditor.putAndApply(KEY_LOAN_RED_VALID_PERIOD, date);
    }

    public static String getLoanRedValidPeriod() {
        // Dates are kept as strings, and "0" is returned when none is stored, so callers get a
        // non-empty value even before the first write.
        return MyMoneySmsSpEditor.get(KEY_LOAN_RED_VALID_PERIOD, "0");
    }

    public static void setLoanLastDialogDate(String date) {
        MyMoneySmsSpEditor.putAndApply(KEY_LOAN_LAST_DIALOG_DATE, date);
    }

    public static String getLoanLastDialogDate() {
        // Same "0" fallback as getLoanRedValidPeriod.
        return MyMoneySmsSpEditor.get(KEY_LOAN_LAST_DIALOG_DATE, "0");
    }

    public static void setClickOtherLoan(boolean isClicked) {
        MyMoneySmsSpEditor.putAndApply(KEY_IS_CLICK_OTHER_LOAN, isClicked);
    }

    /**
     * 返回贷款推荐是否点击，默认值为false
     */
    public static boolean getIsClickOtherLoan() {
        return MyMoneySmsSpEditor.get(KEY_IS_CLICK_OTHER_LOAN, false);
    }

    public static void setClickSuiShouLoan(boolean isClicked) {
        MyMoneySmsSpEditor.putAndApply(KEY_IS_CLICK_SUI_SHOU_LOAN, isClicked);
    }

    /**
     * 返回随手贷款推荐是否点击，默认值为false
     */
    public static boolean getIsClickSuiShouLoan() {
        return MyMoneySmsSpEditor.get(KEY_IS_CLICK_SUI_SHOU_LOAN, false);
    }

    /**
     * 进入预审核对话框时间
     */
    public static void setEnterPreApprovalDialogTime(long time) {
        MyMoneySmsSpEditor.putAndApply(KEY_ENTER_PRE_APPROVAL_DIALOG_TIME, time);
    }

    /**
     * 获取进入预审核对话框时间
     */
    public static long getEnterPreApprovalDialogTime() {
        // 0L means no time has been recorded yet.
        return MyMoneySmsSpEditor.get(KEY_ENTER_PRE_APPROVAL_DIALOG_TIME, 0L);
    }

    /**
     * 关键字不为空时存储给定的值
     *
     * @param key   关键字
     * @param value 要保存的值
     */
    public static void setKeyAndValue(String key, String value) {
        // 判断关键字
        if (StringUtil.isEmpty(key)) {
            // Keys that StringUtil.isEmpty rejects are dropped without a write.
            return;
        }

        MyMoneySmsSpEditor.putAndApply(PREFIX_FOR_LOAN + key, value);
    }

    /**
     * 根据key获取相应的value值
     *
     * @param key 要获取值的key
     */
    public static String getValueByKey(String key) {
        // Starts as the empty string, so rejected keys and missing entries give the same result as
        // the stored default.
        String value = "";
        if (StringUtil.isEmpty(key)) {
            return value;
        }

        // Uses the same prefix as setKeyAndValue, so callers pass the bare key to both.
        value = MyMoneySmsSpEditor.get(PREFIX_FOR_LOAN + key, "");

        return value;
    }
}
