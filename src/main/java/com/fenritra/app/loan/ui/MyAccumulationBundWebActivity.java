package com.fenritra.app.loan.ui;

import com.fenritra.app.loan.config.ConfigSetting;

/**
 * 我的公积金页面.
 */
public class MyAccumulationBundWebActivity extends LoanWebBrowserActivity {

    /** 公积金首页 */
    public static final String ACCUMULATION_BUND_INDEX_PAGE = ConfigSetting.ACCUMULATION_BUND_URL;
}
