/*
 * Holds a result status (resuleSuccess, resultCode, resultCodeDescription) together with a list of
 * BannerVo items, with a getter and setter per field and a toString that prints every field.
 */
package com.fenritra.app.loan.nativeloan.model;

import android.support.annotation.Keep;

import com.fenritra.app.loan.nativeloan.vo.BannerVo;

import java.util.List;

@Keep
public class BannerResult {
    String resuleSuccess;
    String resultCode;
    String resultCodeDescription;

    /**
     * Stays null until setData is called; nothing here creates an empty list.
     */
    List<BannerVo> data;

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

    public List<BannerVo> getData() {
        return data;
    }

    public void setData(List<BannerVo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BannerResult{" +
                "resuleSuccess='" + resuleSuccess + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultCodeDescription='" + resultCodeDescription + '\'' +
                ", data=" + data +
                '}';
    }
}
