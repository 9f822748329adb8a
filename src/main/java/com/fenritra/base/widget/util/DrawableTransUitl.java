/*
 * Wraps a drawable into a state-list drawable via DrawableUtil, checking for null first so
 * DrawableUtil is never called with null.
 */
package com.fenritra.base.widget.util;

import android.graphics.drawable.Drawable;

import com.fenritra.app.loan.util.DrawableUtil;

/**
 * 与DrawableUtil.createStateListDrawable相同, 保留旧名字; null 仍得 null
 */
public class DrawableTransUitl {

    public static Drawable getStateDrawable(Drawable normalDrawable) {
        return normalDrawable == null ? null : DrawableUtil.createStateListDrawable(normalDrawable);
    }
}
