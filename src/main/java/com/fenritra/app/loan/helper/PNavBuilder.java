/*
 * Adapts a plain nav string to the PNav interface by returning an anonymous implementation that
 * captures it.
 */
package com.fenritra.app.loan.helper;

import android.text.TextUtils;

import com.fenritra.app.loan.enums.PNav;

/**
 * @Description: 创建PNav的帮助类
 */
public final class PNavBuilder {

    private PNavBuilder(){}

    /**
     * 传入“nav”,获取PNav
     */
    public static PNav getPNav(final String nav){
        return new PNav() {
            @Override
            public String getNav() {
                return TextUtils.isEmpty(nav)?"":nav;
            }

            @Override
            public boolean notDefault() {
                // True only for a non-empty nav; null and empty both read as the default, because
                // getNav maps both to an empty string.
                return !TextUtils.equals("",getNav());
            }
        };
    }
}
