/*
 * Records a loan action on the shared LoanBehavior singleton and then asks ApplyLoanReportService
 * to send the loan statistic. The setters run before reportLoanStat so the report sees the updated
 * mode and zone.
 */
package com.fenritra.app.loan.helper;

import com.fenritra.app.loan.service.ApplyLoanReportService;
import com.fenritra.app.loan.webview.LoanBehavior;

/**
 * 上报工具类
 */
public class LoanReportHelper {

    public static void reportToLoan(String productId, int loanType) {
        // Only loanType 1 counts as a home-page click; any other value, such as 0 or 2, is
        // reported as a recommendation-list click.
        if (loanType == 1) {
            // 贷款大厅首页
            LoanBehavior.getInstance().setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_HOME_CLICK);

        } else {
            // 推荐列表
            LoanBehavior.getInstance().setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_CLICK);
        }
        LoanBehavior.getInstance().setStatZone(productId);

        ApplyLoanReportService.getInstance().reportLoanStat();
    }

    /**
     * Only the action mode changes here; the stat zone is left as the last reportToLoan set it.
     */
    public static void reportLoanLoadSuccess() {
        LoanBehavior behavior = LoanBehavior.getInstance();
        behavior.setLoanActionMode(LoanBehavior.LoanActionMode.LOAD_SUCCESS);

        ApplyLoanReportService.getInstance().reportLoanStat();
    }
}
