/*
 * Null-tolerant collection checks and removal, where a null collection counts as empty.
 */
package com.fenritra.common.util;

import java.util.Collection;
import java.util.List;

/**
 * 集合工具类
 */
public class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 从source中删除removed里的所有元素
     */
    public static <T> void removeAll(List<T> source, List<T> removed) {
        if (source != null && removed != null) {
            // List.removeAll drops every element equal to any in removed, duplicates included, so
            // [a, b, a] minus [a] leaves [b].
            source.removeAll(removed);
        }
    }
}
