package com.fenritra.app.loan.helper;

import com.fenritra.app.loan.config.ConfigSetting;
import com.fenritra.app.loan.util.UrlEncoderUtil;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.util.MyMoneyCommonUtil;
import com.fenritra.base.util.MyMoneySmsUtils;
import com.fenritra.common.util.StringUtil;
import com.fenritra.encrypt.DefaultCrypt;

/**
 * @desc 贷款相关
 */
public class LoanHelper {

    private static final String TAG = LoanHelper.class.getSimpleName();
    //启动标识
    public static final String EXTRA_KEY_FROM = "from";
    /**
     * These are the values carried under EXTRA_KEY_FROM.
     */
    public static final int FROM_NORMAL = 0;   //正常启动
    public static final int FROM_PUSH = 1;//推送启动

    public static final String EXTRA_KEY_INDEX_URL = "indexUrl";

    public static final int RESULT_FOR_LOAN_SUCCESS = 1;
    public static final int RESULT_FOR_LOAN_FAIL = 2;

    /**
     * 生成UID
     *
     * @param billEmail       账单邮箱
     * @param billTrueName    账单姓名
     */
    public static String generateUid(String billEmail, String billTrueName) {
        // The result is "" unless both values are non-empty. If encryption throws, the plain
        // joined string is returned.
        String uid = "";
        if (StringUtil.isNotEmpty(billEmail) && StringUtil.isNotEmpty(billTrueName)) {
            // The result is the trimmed name, one space, then the trimmed email.
            uid = billTrueName.trim() + " " + billEmail.trim();
            try {
                uid = DefaultCrypt.encryptStrByLoanUidKey(uid);
            } catch (Exception e) {
                DebugUtil.exception(TAG, e);
            }
        }
        return uid;
    }

    /**
     * There is no empty check here. If encryption throws, the input is returned unchanged.
     */
    public static String generateUid(String billTrueName) {
        String uid = billTrueName;
        try {
            uid = DefaultCrypt.encryptStrByLoanUidKey(uid);
        } catch (Exception e) {
            DebugUtil.exception(TAG, e);
        }
        return uid;
    }

    public static String getErrorUrl(String errorCode, String desc, String productId) {
        // ERRORPAGE_URL must not carry a query of its own, since "?" is appended. Only desc is
        // URL-encoded; the other values go in raw. Example: errorCode E1 with product P gives
        // ERRORPAGE_URL?errorCode=E1&os=android&versionName=…&productCode=P&productName=….
        StringBuilder errorUrlB = new StringBuilder(ConfigSetting.ERRORPAGE_URL);
        errorUrlB.append("?errorCode=").append(errorCode);
        errorUrlB.append("&os=").append("android");
        errorUrlB.append("&versionName=").append(MyMoneySmsUtils.getCurrentVersionName());
        errorUrlB.append("&productCode=").append(productId);
        errorUrlB.append("&productName=").append(MyMoneyCommonUtil.getProductName());
        if (StringUtil.isNotEmpty(desc))
            errorUrlB.append("&mResultCodeDescription=").append(UrlEncoderUtil.urlEncode(desc));
        return errorUrlB.toString();
    }

    public static String getErrorUrl(String errorCode, String desc, String productId, String loanType, int createInvest) {
        StringBuilder errorUrlB = new StringBuilder(getErrorUrl(errorCode, desc, productId));
        errorUrlB.append("&loanType=").append(loanType);
        // Only the value 2 adds the creditinvest parameter.
        if (createInvest == 2) {
            errorUrlB.append("&creditinvest=2");
        }
        return errorUrlB.toString();
    }
}
