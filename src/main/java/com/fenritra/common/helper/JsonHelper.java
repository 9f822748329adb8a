/*
 * Each getter parses the whole string again through toJsonObject, so reading several fields from
 * one string parses it once per field.
 */
package com.fenritra.common.helper;

import com.fenritra.base.util.DebugUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从JSON字符串中取字段；字符串不是JSON对象或字段不存在时返回默认值（0、""、null）
 */
public class JsonHelper {

    private JsonHelper() {
    }

    public static int getIntValue(String json, String key) {
        JSONObject object = toJsonObject(json);
        // optInt also converts numeric strings, so {"a":"5"} gives 5 for key "a"; a missing or
        // non-numeric value gives 0.
        return object == null ? 0 : object.optInt(key);
    }

    public static String getStringValue(String json, String key) {
        JSONObject object = toJsonObject(json);
        return object == null ? "" : object.optString(key);
    }

    public static JSONArray getJsonArrayValue(String json, String key) {
        JSONObject object = toJsonObject(json);
        return object == null ? null : object.optJSONArray(key);
    }

    private static JSONObject toJsonObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            DebugUtil.exception(e);
            return null;
        }
    }
}
