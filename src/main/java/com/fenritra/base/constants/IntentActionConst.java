package com.fenritra.base.constants;

/**
 * 进程内广播的Action
 */
public class IntentActionConst {

    /**
     * 产品开关更新
     */
    public static final String ACTION_CB_PRODUCT_SWITCH_UPDATE = "com.fenritra.action.CB_PRODUCT_SWITCH_UPDATE";
}
