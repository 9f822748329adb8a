/*
 * Holds one product's details, with a getter and setter for each field; LoanInfoData.convertTo
 * reads several of them to build a LoanProductVo. All fields are strings, including
 * numeric-looking ones such as starScore, loanNo and preCreditAmount, so any parsing is left to
 * the code that reads them.
 */
package com.fenritra.app.loan.nativeloan.model;

import android.support.annotation.Keep;

@Keep
public class InfoJson {
    /**
     * Copied into the product id of the converted LoanProductVo.
     */
    private String code;
    private String shortName;
    /**
     * Becomes the converted product's description.
     */
    private String introduce;
    /**
     * Either a full network URL or a path; convertTo prefixes a path with the server URL only when
     * connected to the test server, after dropping its first character.
     */
    private String logo;
    /**
     * Concatenated with a fixed Chinese label to form the loan count text; a null value appears as
     * the text "null" in that string.
     */
    private String loanNo;
    private String showEvaluate;
    private String marketCss;
    /**
     * Compared with "hb" and "hb1" through StringUtil.isEquals to set the two red-wallet flags of
     * the converted product.
     */
    private String activityCss;
    private String cornerCss;
    private String basicinfoParentId;
    private String productIndex;
    private String productState;
    private String productVercontroller;
    private String preloanCheck;
    private String productLinkType;
    /**
     * Passed through unchanged as the converted product's URL.
     */
    private String productUrl;
    private String name;
    private String personalizedIntroduce;
    /**
     * Kept as text; convertTo parses it as a float and falls back to 0 when parsing throws, so
     * "4.5" gives 4.5f while "abc" or null gives 0.
     */
    private String starScore;
    /**
     * Comma-separated; "a,b" adds "a" and "b" to the product's tag list, with no trimming, so "a,
     * b" keeps the leading space on the second tag.
     */
    private String productTag;
    /**
     * Copied to the converted product only when StringUtil.isNotEmpty reports content, so an empty
     * value leaves whatever the LoanProductVo already held.
     */
    private String preCreditAmount;


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLoanNo() {
        return loanNo;
    }

    public void setLoanNo(String loanNo) {
        this.loanNo = loanNo;
    }

    public String getShowEvaluate() {
        return showEvaluate;
    }

    public void setShowEvaluate(String showEvaluate) {
        this.showEvaluate = showEvaluate;
    }

    public String getMarketCss() {
        return marketCss;
    }

    public void setMarketCss(String marketCss) {
        this.marketCss = marketCss;
    }

    public String getActivityCss() {
        return activityCss;
    }

    public void setActivityCss(String activityCss) {
        this.activityCss = activityCss;
    }

    public String getCornerCss() {
        return cornerCss;
    }

    public void setCornerCss(String cornerCss) {
        this.cornerCss = cornerCss;
    }

    public String getBasicinfoParentId() {
        return basicinfoParentId;
    }

    public void setBasicinfoParentId(String basicinfoParentId) {
        this.basicinfoParentId = basicinfoParentId;
    }

    public String getProductIndex() {
        return productIndex;
    }

    public void setProductIndex(String productIndex) {
        this.productIndex = productIndex;
    }

    public String getProductState() {
        return productState;
    }

    public void setProductState(String productState) {
        this.productState = productState;
    }

    public String getProductVercontroller() {
        return productVercontroller;
    }

    public void setProductVercontroller(String productVercontroller) {
        this.productVercontroller = productVercontroller;
    }

    public String getPreloanCheck() {
        return preloanCheck;
    }

    public void setPreloanCheck(String preloanCheck) {
        this.preloanCheck = preloanCheck;
    }

    public String getProductLinkType() {
        return productLinkType;
    }

    public void setProductLinkType(String productLinkType) {
        this.productLinkType = productLinkType;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonalizedIntroduce() {
        return personalizedIntroduce;
    }

    public void setPersonalizedIntroduce(String personalizedIntroduce) {
        this.personalizedIntroduce = personalizedIntroduce;
    }

    public String getStarScore() {
        return starScore;
    }

    public void setStarScore(String starScore) {
        this.starScore = starScore;
    }

    public String getProductTag() {
        return productTag;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

    public String getPreCreditAmount() {
        return preCreditAmount;
    }

    public void setPreCreditAmount(String preCreditAmount) {
        this.preCreditAmount = preCreditAmount;
    }
}
