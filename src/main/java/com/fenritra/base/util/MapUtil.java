/*
 * Splits key=value strings into a mutable HashMap.
 */
package com.fenritra.base.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Map工具类
 */
public class MapUtil {

    private MapUtil() {
    }

    /**
     * 把"a=1&b=2"这样的串按separator拆成可修改的Map；值里可以含"="，没有"="的键值为空串
     */
    public static Map<String, String> toMap(String str, String separator) {
        Map<String, String> map = new HashMap<String, String>();
        if (str == null || str.length() == 0) {
            return map;
        }
        // Pattern.quote makes the separator literal, so "|" or "." split as plain text. For
        // example, "a=1&&b=c=d&e" with "&" gives {a=1, b=c=d, e=""}: the empty piece between && is
        // skipped, and a repeated key keeps its last value.
        for (String pair : str.split(Pattern.quote(separator))) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
