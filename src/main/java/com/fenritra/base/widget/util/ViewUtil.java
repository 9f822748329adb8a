/*
 * Null-tolerant visibility setters; GONE also gives up the view's layout space, unlike INVISIBLE.
 */
package com.fenritra.base.widget.util;

import android.view.View;

/**
 * View显示隐藏工具, view为null时不做处理
 */
public class ViewUtil {

    public static void setViewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
