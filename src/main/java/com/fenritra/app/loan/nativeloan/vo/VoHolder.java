/*
 * Result holder for the converted home product tree: the list of tabs with their products.
 */
package com.fenritra.app.loan.nativeloan.vo;

import java.util.List;

/**
 * 首页产品树转换结果
 */
public class VoHolder {

    /**
     * Null until set; each entry becomes one pager page.
     */
    private List<LoanProductTabVo> loanProductTabVoList;

    public List<LoanProductTabVo> getLoanProductTabVoList() {
        return loanProductTabVoList;
    }

    public void setLoanProductTabVoList(List<LoanProductTabVo> loanProductTabVoList) {
        this.loanProductTabVoList = loanProductTabVoList;
    }
}
