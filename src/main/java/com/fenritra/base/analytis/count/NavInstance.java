package com.fenritra.base.analytis.count;

import com.fenritra.base.util.DebugUtil;

/**
 * 来源标记p_nav统计, 每次设置记一条日志
 */
public class NavInstance {
    private static final NavInstance INSTANCE = new NavInstance();

    public static NavInstance getInstance() {
        return INSTANCE;
    }

    public void setpNav(String pNav) {
        DebugUtil.debug("NavInstance", "p_nav: " + pNav);
    }
}
