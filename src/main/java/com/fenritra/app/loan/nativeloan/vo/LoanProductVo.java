/*
 * Loan product record, including optional child products, that can be sent through a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order: eight
 * strings, one six-element boolean array, an int, a float, the tag list and the child list.
 * Children use this same CREATOR, so a grouped product and its sub-products unparcel as one tree.
 * Any field added to one side must be added at the same spot on the other, or every later field is
 * read from the wrong bytes.
 */
package com.fenritra.app.loan.nativeloan.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款产品（由 LoanInfoData.convertTo 生成），经 Bundle/Intent 以 ArrayList 传递，故实现 Parcelable
 */
public class LoanProductVo implements Parcelable {

    private String loanName;
    private String productId;
    private String iconUrl;
    private String loanDescription;
    private String secondLoanDescription;
    private String loanCount;
    private String productUrl;
    private String preCreditAmount;
    /**
     * These six flags travel as one boolean array, in declaration order from recommended to
     * showEvaluate, at indexes 0 to 5.
     */
    private boolean recommended;
    private boolean isNew;
    private boolean hot;
    private boolean hasRedWallet;
    private boolean hasRedWalletEx1;
    private boolean showEvaluate;
    private int loanType;
    private float ratingScore;
    // LoanInfoData.convertTo 直接 add，必须非空
    private ArrayList<String> productTagList = new ArrayList<>();
    // 分组产品的子产品，无子产品时为 null
    private ArrayList<LoanProductVo> loanProductVoList;

    public LoanProductVo() {
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; Parcel has no field names, so
     * order is the only link.
     */
    protected LoanProductVo(Parcel in) {
        loanName = in.readString();
        productId = in.readString();
        iconUrl = in.readString();
        loanDescription = in.readString();
        secondLoanDescription = in.readString();
        loanCount = in.readString();
        productUrl = in.readString();
        preCreditAmount = in.readString();
        // readBooleanArray throws if the written array length differs from this one, so adding a
        // flag means growing both arrays together.
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        recommended = flags[0];
        isNew = flags[1];
        hot = flags[2];
        hasRedWallet = flags[3];
        hasRedWalletEx1 = flags[4];
        showEvaluate = flags[5];
        loanType = in.readInt();
        ratingScore = in.readFloat();
        // createStringArrayList returns null only if a null list was written; because the field
        // starts as an empty list and has no setter, it comes back non-null.
        productTagList = in.createStringArrayList();
        // createTypedArrayList turns a written null back into null, keeping "no sub-products"
        // distinct from an empty group; each child is rebuilt through CREATOR recursively.
        loanProductVoList = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loanName);
        dest.writeString(productId);
        dest.writeString(iconUrl);
        dest.writeString(loanDescription);
        dest.writeString(secondLoanDescription);
        dest.writeString(loanCount);
        dest.writeString(productUrl);
        dest.writeString(preCreditAmount);
        // Must list the flags in the same order as indexes 0 to 5 in the constructor.
        dest.writeBooleanArray(new boolean[]{recommended, isNew, hot, hasRedWallet, hasRedWalletEx1, showEvaluate});
        dest.writeInt(loanType);
        dest.writeFloat(ratingScore);
        dest.writeStringList(productTagList);
        // writeTypedList writes a null list as a marker, which the reader turns back into null.
        dest.writeTypedList(loanProductVoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required static field for Parcelable; Bundle and Intent use it to rebuild items of
     * putParcelableArrayList lists.
     */
    public static final Creator<LoanProductVo> CREATOR = new Creator<LoanProductVo>() {
        @Override
        public LoanProductVo createFromParcel(Parcel in) {
            return new LoanProductVo(in);
        }

        @Override
        public LoanProductVo[] newArray(int size) {
            return new LoanProductVo[size];
        }
    };

    public String getLoanName() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        this.loanName = loanName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLoanDescription() {
        return loanDescription;
    }

    public void setLoanDescription(String loanDescription) {
        this.loanDescription = loanDescription;
    }

    public String getSecondLoanDescription() {
        return secondLoanDescription;
    }

    public void setSecondLoanDescription(String secondLoanDescription) {
        this.secondLoanDescription = secondLoanDescription;
    }

    public String getLoanCount() {
        return loanCount;
    }

    public void setLoanCount(String loanCount) {
        this.loanCount = loanCount;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getPreCreditAmount() {
        return preCreditAmount;
    }

    public void setPreCreditAmount(String preCreditAmount) {
        this.preCreditAmount = preCreditAmount;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public boolean isHasRedWallet() {
        return hasRedWallet;
    }

    public void setHasRedWallet(boolean hasRedWallet) {
        this.hasRedWallet = hasRedWallet;
    }

    public boolean isHasRedWalletEx1() {
        return hasRedWalletEx1;
    }

    public void setHasRedWalletEx1(boolean hasRedWalletEx1) {
        this.hasRedWalletEx1 = hasRedWalletEx1;
    }

    public boolean isShowEvaluate() {
        return showEvaluate;
    }

    public void setShowEvaluate(boolean showEvaluate) {
        this.showEvaluate = showEvaluate;
    }

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public float getRatingScore() {
        return ratingScore;
    }

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    /**
     * Returns the live list, not a copy, so callers add tags to it directly; it is never null.
     */
    public List<String> getProductTagList() {
        return productTagList;
    }

    public ArrayList<LoanProductVo> getLoanProductVoList() {
        return loanProductVoList;
    }

    public void setLoanProductVoList(ArrayList<LoanProductVo> loanProductVoList) {
        this.loanProductVoList = loanProductVoList;
    }
}
