/*
 * Key names for page parameters; KEY_P_NAV is the query parameter that ApplyCardAndLoanHelper
 * reads from templates and writes into apply links.
 */
package com.fenritra.app.loan.constant;

public final class WebConstant {
    public final static String KEY_URL = "url";
    public final static String KEY_P_NAV = "p_nav";
    public final static String KEY_INNER_MEDIA = "inner_media";
}
