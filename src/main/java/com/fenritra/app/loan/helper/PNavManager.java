/*
 * Keeps a single process-wide ForumPNav in an eagerly built singleton: it starts as UNKNOWN, each
 * setCurrentForumPNav call overwrites it, and removeLastForumPNav puts UNKNOWN back.
 */
package com.fenritra.app.loan.helper;

/**
 * @Description: ‘nav’管理器，目前仅针对于论坛内部页面跳转贷款的栈顶页面nav获取
 */
public class PNavManager {
    private static final PNavManager ourInstance = new PNavManager();
    private ForumPNav currentForumPNav;
    /**
     * 获取 ‘nav’管理器
     */
    public static PNavManager getInstance() {
        return ourInstance;
    }

    private PNavManager() {
        setDefaultPNav();
    }

    private void setDefaultPNav(){
        setCurrentForumPNav(ForumPNav.UNKNOWN);
    }

    /**
     *  记录最新的论坛跳转栈顶page nav
     */
    public void setCurrentForumPNav(ForumPNav currentForumPNav) {
        this.currentForumPNav = currentForumPNav;
    }

    /**
     * 获取论坛跳转栈顶page nav
     */
    public ForumPNav getCurrentForumPNav() {
        return currentForumPNav;
    }

    /**
     *  页面销毁处理
     */
    public void removeLastForumPNav(){
        // Only one value is held, not a stack, so after nested pages this resets to UNKNOWN rather
        // than restoring the previous page's nav.
        setCurrentForumPNav(ForumPNav.UNKNOWN);
    }



}
