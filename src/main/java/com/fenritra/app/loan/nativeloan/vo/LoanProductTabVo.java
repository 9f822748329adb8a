/*
 * One tab of the product market: its title plus the products it lists.
 */
package com.fenritra.app.loan.nativeloan.vo;

import java.util.ArrayList;

/**
 * 贷款超市页签：页签名及其产品列表
 */
public class LoanProductTabVo {

    private String tabName;

    /**
     * Declared as ArrayList, the type Bundle.putParcelableArrayList accepts, so it can go into
     * fragment arguments without conversion.
     */
    private ArrayList<LoanProductVo> loanProductVoList;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public ArrayList<LoanProductVo> getLoanProductVoList() {
        return loanProductVoList;
    }

    public void setLoanProductVoList(ArrayList<LoanProductVo> loanProductVoList) {
        this.loanProductVoList = loanProductVoList;
    }
}
