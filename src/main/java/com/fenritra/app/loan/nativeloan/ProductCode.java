/*
 * Product id constants; CREDIT_CENTER selects ARouter URL routing in the adapter.
 */
package com.fenritra.app.loan.nativeloan;

public interface ProductCode {

    String AIQIANJIN_AP = "aiqianjin_ap";

    String CREDIT_CENTER = "credit_center";

    String FUND_LOAN = "fundloan";

}
