/*
 * Response wrapper for the loan news request. ret carries the status text, and data may be null
 * when the response has none.
 */
package com.fenritra.app.loan.nativeloan.model;

import android.support.annotation.Keep;

import java.util.List;

/**
 * loan_approval_inside.do 的返回，ret 为 "SUCCESS" 时 data 有效
 */
@Keep
public class LoanNewsResult {
    private String ret;
    private List<LoanNewsItem> data;

    public String getRet() {
        return ret;
    }

    public List<LoanNewsItem> getData() {
        return data;
    }
}
