/*
 * Maps a loan type code to a verify type code through one of two fixed tables, chosen by
 * isBsoftProduct; codes outside -1 to 3 pass through unchanged.
 */
package com.fenritra.app.loan.helper;

/**
 * 根据贷款类型以及是否为牛投产品，转换为对应的校验类型
 */
public class VerifyTypeHelper {

    public static int getVerifyType(int koudaiType, boolean isBsoftProduct) {
        int verifyType = koudaiType;
        // Both tables send -1 to 8 and 3 to 9; they differ only for 0, 1 and 2, which become 6, 7
        // and 0 here and 2, 3 and 5 below.
        if (isBsoftProduct) {
            // 牛投和牛投二期
            switch (koudaiType) {
                case -1:
                    verifyType = 8;
                    break;
                case 0:
                    verifyType = 6;
                    break;
                case 1:
                    verifyType = 7;
                    break;
                case 2:
                    verifyType = 0;
                    break;
                case 3:
                    verifyType = 9;
                    break;
                default:
                    break;
            }
        } else {
            // 钱宝和型号贷
            switch (koudaiType) {
                case -1:
                    verifyType = 8;
                    break;
                case 0:
                    verifyType = 2;
                    break;
                case 1:
                    verifyType = 3;
                    break;
                // For example, koudaiType 2 gives 5 here but 0 when isBsoftProduct is true, and 4
                // returns 4 in either table.
                case 2:
                    verifyType = 5;
                    break;
                case 3:
                    verifyType = 9;
                    break;
                default:
                    break;
            }
        }
        return verifyType;
    }
}
