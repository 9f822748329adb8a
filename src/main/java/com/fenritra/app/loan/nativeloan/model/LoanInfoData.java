/*
 * Models a loan product entry that may nest child entries, and turns it into a LoanProductVo for
 * display. convertTo copies name, id, icon, description, tags, activity flags and star score from
 * the attached InfoJson, picks a loan type from the name passed in, and recurses into each child
 * using the child's own product name as its type. After converting the children it overwrites
 * their rating scores by position, so list order decides their ranking. infoJson must be set
 * before convertTo is called.
 */
package com.fenritra.app.loan.nativeloan.model;

import android.support.annotation.Keep;
import android.webkit.URLUtil;

import com.fenritra.app.loan.nativeloan.vo.LoanProductVo;
import com.fenritra.base.config.URLConfig;
import com.fenritra.common.util.CollectionUtil;
import com.fenritra.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LoanInfoData {
    /**
     * Given to products whose loanType matches one of the two fixed names checked in convertTo;
     * LOAN_TYPE_FOR_OTHERS covers every other name.
     */
    public static final int LOAN_TYPE_FOR_3_0 = 1;
    public static final int LOAN_TYPE_FOR_OTHERS = 2;

    private static final String LOAN_TYPE_HOT = "rm";
    private static final String LOAN_TYPE_NEW = "xp";
    private static final String LOAN_TYPE_RECOMMEND = "tj";
    /**
     * Matched against InfoJson.activityCss; "hb" and "hb1" set separate flags, so an exact match
     * on one leaves the other flag false.
     */
    private static final String LOAN_TYPE_RED_WALLET = "hb";
    private static final String LOAN_TYPE_RED_WALLET_EX1 = "hb1";

    private String channelId;
    private String basicinfoId;
    private String productName;
    private InfoJson infoJson;
    private String leval;
    /**
     * Nested entries; convertTo converts each one recursively, so a child's own children are
     * handled the same way.
     */
    private List<LoanInfoData> children;
    private int index;
    private float ratingScore;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getBasicinfoId() {
        return basicinfoId;
    }

    public void setBasicinfoId(String basicinfoId) {
        this.basicinfoId = basicinfoId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public InfoJson getInfoJson() {
        return infoJson;
    }

    public void setInfoJson(InfoJson infoJson) {
        this.infoJson = infoJson;
    }

    public String getLeval() {
        return leval;
    }

    public void setLeval(String leval) {
        this.leval = leval;
    }

    public List<LoanInfoData> getChildren() {
        return children;
    }

    public void setChildren(List<LoanInfoData> children) {
        this.children = children;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getRatingScore() {
        return ratingScore;
    }

    public void setRatingScore(float ratingScore) {
        this.ratingScore = ratingScore;
    }

    public LoanProductVo convertTo(String loanType) {
        LoanProductVo loanProductVo = new LoanProductVo();

        // Dereferenced below without a null check, so a null infoJson makes convertTo throw
        // NullPointerException.
        InfoJson infoJson = getInfoJson();

        loanProductVo.setLoanName(getProductName());
        loanProductVo.setProductId(infoJson.getCode());
        String logoUrlWithoutDomain = infoJson.getLogo();
        // Without the test-server flag, or when the logo is already an http or https URL, it is
        // used as is; an empty logo gives an empty icon URL.
        if (StringUtil.isNotEmpty(logoUrlWithoutDomain)) {
            // Example: "/img/a.png" becomes HTTPS_FENRITRA_SERVER_URL + "img/a.png". The first
            // character is always dropped, whatever it is.
            if (URLConfig.IS_CONNECT_TEST_SERVER && !URLUtil.isNetworkUrl(logoUrlWithoutDomain)) {
                logoUrlWithoutDomain = logoUrlWithoutDomain.substring(1, logoUrlWithoutDomain.length());
                loanProductVo.setIconUrl(URLConfig.HTTPS_FENRITRA_SERVER_URL + logoUrlWithoutDomain);
            } else {
                loanProductVo.setIconUrl(logoUrlWithoutDomain);
            }
        } else {
            loanProductVo.setIconUrl("");
        }

        loanProductVo.setLoanDescription(infoJson.getIntroduce());
        // Recommended, new, hot and show-evaluate flags are always false here, whatever InfoJson
        // holds.
        loanProductVo.setRecommended(false);
        loanProductVo.setNew(false);
        loanProductVo.setHot(false);
        loanProductVo.setHasRedWallet(StringUtil.isEquals(infoJson.getActivityCss(), LOAN_TYPE_RED_WALLET));
        loanProductVo.setHasRedWalletEx1(StringUtil.isEquals(infoJson.getActivityCss(), LOAN_TYPE_RED_WALLET_EX1));
        loanProductVo.setShowEvaluate(false);
        loanProductVo.setLoanCount(infoJson.getLoanNo() + "人已放款");
        loanProductVo.setSecondLoanDescription("");
        loanProductVo.setProductUrl(infoJson.getProductUrl());
        if (StringUtil.isNotEmpty(infoJson.getProductTag())) {
            // Each piece is appended, in order, to the list returned by getProductTagList.
            String[] tags = infoJson.getProductTag().split(",");
            for (String tag : tags) {
                loanProductVo.getProductTagList().add(tag);
            }
        }

        // The caller's loanType string decides the type: either fixed name gives LOAN_TYPE_FOR_3_0
        // (1), anything else LOAN_TYPE_FOR_OTHERS (2).
        if (StringUtil.isEquals(loanType, "贷款超市3.0") || StringUtil.isEquals(loanType, "极速推荐")) {
            loanProductVo.setLoanType(LOAN_TYPE_FOR_3_0);
        } else {
            loanProductVo.setLoanType(LOAN_TYPE_FOR_OTHERS);
        }

        if (CollectionUtil.isNotEmpty(getChildren())) {
            ArrayList<LoanProductVo> loanProductVoList = new ArrayList<LoanProductVo>();
            // Each child is converted with its own product name as loanType, so a child carrying
            // one of the fixed names gets type 1 even under a parent of type 2.
            for (LoanInfoData child : getChildren()) {
                loanProductVoList.add(child.convertTo(child.getProductName()));
            }
            // Must run after all children are converted, because it overwrites the star score each
            // child's convertTo has just set.
            calculateRatingScore(getProductName(), loanProductVoList);
            loanProductVo.setLoanProductVoList(loanProductVoList);
        }

        // Any parse failure, including a null starScore, leaves 0.0f because the exception is
        // swallowed.
        float starScore = 0.0f;
        try {
            starScore = Float.parseFloat(infoJson.getStarScore());
        } catch (Exception e) {
        }
        if (StringUtil.isNotEmpty(infoJson.getPreCreditAmount())) {
            loanProductVo.setPreCreditAmount(infoJson.getPreCreditAmount());
        }
        // Applies only to this entry; the children's scores were already replaced by position
        // above.
        loanProductVo.setRatingScore(starScore);

        return loanProductVo;
    }

    /**
     * Example: five children get 5.0, 4.5, 4.0, 3.5 and 3.0, and every child after the fifth also
     * gets 3.0.
     */
    private void calculateRatingScore(String productName, List<LoanProductVo> loanProductVoList) {
        for (int i = 0; i < loanProductVoList.size(); i++) {
            switch (i) {
                case 0:
                    loanProductVoList.get(i).setRatingScore(5.0f);
                    break;
                case 1:
                    loanProductVoList.get(i).setRatingScore(4.5f);
                    break;
                case 2:
                    loanProductVoList.get(i).setRatingScore(4.0f);
                    break;
                case 3:
                    loanProductVoList.get(i).setRatingScore(3.5f);
                    break;
                default:
                    loanProductVoList.get(i).setRatingScore(3.0f);
                    break;
            }
        }
    }
}
