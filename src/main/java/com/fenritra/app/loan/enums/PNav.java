package com.fenritra.app.loan.enums;

/**
 * PNav
 * 定义 p_nav 的方法
 */
public interface PNav {
    /**
     * The empty string marks "no source"; callers check notDefault() and add no p_nav for it.
     */
    String DEFAULT_STR = "";

    /**
     * 获取 p_nav 值
     */
    String getNav();

    /**
     * 是否不是默认值
     */
    boolean notDefault();
}
