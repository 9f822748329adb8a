/*
 * Formats BigDecimal amounts as whole numbers with comma thousands grouping, through one shared
 * DecimalFormat.
 */
package com.fenritra.app.loan.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 *    desc:金额格式转换、处理工具类
 */

public class LoanMoneyFormatUtil {

    private static final DecimalFormat BIG_MONEY_DECIMAL_FORMAT = new DecimalFormat("#,##0");

    /**
     * 金额格式（主要针对的是大金额，如几百万）
     *
     * @param money 待格式化的金额
     */
    public static String formatMoneyForBigMoney(BigDecimal money) {
        // DecimalFormat rounds half-even by default, so 1234567.5 becomes "1,234,568".
        return BIG_MONEY_DECIMAL_FORMAT.format(money);
    }
}
