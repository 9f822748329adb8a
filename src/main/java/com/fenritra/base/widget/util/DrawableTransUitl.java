package com.fenritra.base.widget.util;

import android.graphics.drawable.Drawable;

import com.fenritra.app.loan.util.DrawableUtil;

/**
 * 与DrawableUtil.createStateListDrawable相同, 保留旧名字
 */
public class DrawableTransUitl {

    public static Drawable getStateDrawable(Drawable normalDrawable) {
        return DrawableUtil.createStateListDrawable(normalDrawable);
    }
}
