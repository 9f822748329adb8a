package com.fenritra.base.router;

/**
 * 路由参数, 由GlobalConfigAction.getRouterParam提供(本插件为null)
 */
public class RouterParam {
}
