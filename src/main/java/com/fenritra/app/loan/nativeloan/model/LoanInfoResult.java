/*
 * Holds a result status (resuleSuccess, resultCode, resultCodeDescription) and a list of
 * LoanInfoData entries, each of which convertTo can turn into a LoanProductVo.
 */
package com.fenritra.app.loan.nativeloan.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class LoanInfoResult {
    private String resuleSuccess;
    private String resultCode;
    private String resultCodeDescription;
    /**
     * Top-level entries only; nesting lives in each entry's children list.
     */
    private List<LoanInfoData> data;

    public String getResuleSuccess() {
        return resuleSuccess;
    }

    public void setResuleSuccess(String resuleSuccess) {
        this.resuleSuccess = resuleSuccess;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCodeDescription() {
        return resultCodeDescription;
    }

    public void setResultCodeDescription(String resultCodeDescription) {
        this.resultCodeDescription = resultCodeDescription;
    }

    public List<LoanInfoData> getData() {
        return data;
    }

    public void setData(List<LoanInfoData> data) {
        this.data = data;
    }

}
