/*
 * Plain data holder for a red-packet dialog entry (name, product id, amount, target URL) plus a
 * recommendation name and code, used only through getters and setters. @Keep stops code shrinking
 * from removing or renaming its members.
 */
package com.fenritra.app.loan.model;

import android.support.annotation.Keep;

@Keep
public class DialogHolder {
    private String redName;//红包名称
    private String redProductId;
    /**
     * The amount is held as text, so any formatting or arithmetic happens in callers.
     */
    private String redAmount;
    /**
     * The field and its accessors keep the spelling forwordUrl, so renaming any of them changes
     * the member names other code sees.
     */
    private String forwordUrl;//跳转到哪里的url

    private String recommendName;//推荐机制名字
    private String recommendCode;//推荐机制码

    public String getRedName() {
        return redName;
    }

    public void setRedName(String redName) {
        this.redName = redName;
    }

    public String getRedProductId() {
        return redProductId;
    }

    public void setRedProductId(String redProductId) {
        this.redProductId = redProductId;
    }

    public String getRedAmount() {
        return redAmount;
    }

    public void setRedAmount(String redAmount) {
        this.redAmount = redAmount;
    }

    public String getForwordUrl() {
        return forwordUrl;
    }

    public void setForwordUrl(String forwordUrl) {
        this.forwordUrl = forwordUrl;
    }

    public String getRecommendName() {
        return recommendName;
    }

    public void setRecommendName(String recommendName) {
        this.recommendName = recommendName;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }
}
