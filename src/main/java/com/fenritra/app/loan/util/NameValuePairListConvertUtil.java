/*
 * Copies the apply-loan widget's name/value pairs, in order, into a list of the network module's
 * BasicNameValuePair. The two NameValuePair types share a simple name, so the network one is
 * written fully qualified.
 */
package com.fenritra.app.loan.util;

import com.fenritra.cardniuhttp.model.BasicNameValuePair;
import com.feidee.widget.applyloanwidget.model.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * NameValuePair列表转换
 */
public class NameValuePairListConvertUtil {

    /**
     * 将申请贷款项目用到的NameValuePair转换成网络模块的NameValuePair
     *
     */
    public static List<com.fenritra.cardniuhttp.model.NameValuePair> convertApplyLoanNameValuePairListToStandard(
            List<NameValuePair> list) {

        List<com.fenritra.cardniuhttp.model.NameValuePair> standardResultList = null;
        // A null input yields an empty list, never null, so callers can iterate the result
        // directly.
        if (list == null) {
            standardResultList = new ArrayList<>();
        } else {
            // 转换
            standardResultList = new ArrayList<>();
            for (NameValuePair nameValuePair : list) {
                // Each element must be non-null; a null entry throws NullPointerException at
                // getName.
                BasicNameValuePair standardNameValuePair = new BasicNameValuePair(
                        nameValuePair.getName(), nameValuePair.getValue());
                standardResultList.add(standardNameValuePair);
            }
        }
        return standardResultList;
    }

}
