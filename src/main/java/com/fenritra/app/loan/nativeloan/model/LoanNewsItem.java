/*
 * Holds one item of the loan news ticker: a phone, a product name and a loan amount, all kept as
 * strings.
 */
package com.fenritra.app.loan.nativeloan.model;

import android.support.annotation.Keep;

/**
 * 贷款轮播语：某用户在某产品成功借款若干元
 */
@Keep
public class LoanNewsItem {
    private String phone;
    private String product;
    private String loan_amount;

    public String getPhone() {
        return phone;
    }

    public String getProduct() {
        return product;
    }

    public String getLoan_amount() {
        return loan_amount;
    }
}
