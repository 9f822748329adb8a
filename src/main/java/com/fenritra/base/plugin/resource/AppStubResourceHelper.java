/*
 * Reads resource ids from host or library R classes by reflection, so plugin code still works when
 * such a class is absent and falls back to a caller-supplied id.
 */
package com.fenritra.base.plugin.resource;

import com.fenritra.base.util.DebugUtil;

/**
 * 插件取宿主/库的资源id
 */
public class AppStubResourceHelper {

    /**
     * 反射读取类className(如"android.support.v7.appcompat.R$style")的静态int字段fieldName, 读不到时返回defaultId
     */
    public static int getResInt(String className, String fieldName, int defaultId) {
        // getField sees only public fields, getInt(null) needs a static field, and nested R
        // classes must be named with '$'. Any failure, such as a missing class or a non-int field,
        // lands in the catch and yields defaultId.
        try {
            return Class.forName(className).getField(fieldName).getInt(null);
        } catch (Exception e) {
            DebugUtil.debug("AppStubResourceHelper", "use default id for " + className + "." + fieldName);
            return defaultId;
        }
    }
}
