/*
 * Reads the payment status out of a raw result string; resultStatus stays null when the input is
 * null or holds no resultStatus={...} part.
 */
package com.fenritra.app.loan.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝PayTask.pay返回串 resultStatus={9000};memo={...};result={...} 的解析.
 */
public class AlipayResult {

    /**
     * Captures the braces' content up to the first '}': "resultStatus={9000};memo={x}" gives
     * "9000", and "resultStatus={}" gives an empty string.
     */
    private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (rawResult != null) {
            Matcher matcher = RESULT_STATUS.matcher(rawResult);
            if (matcher.find()) {
                resultStatus = matcher.group(1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
