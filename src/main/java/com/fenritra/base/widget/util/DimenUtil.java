/*
 * Converts dip to whole pixels with the display density, rounding half up: 5 dip at density 1.5
 * gives 7.5 + 0.5 = 8 pixels.
 */
package com.fenritra.base.widget.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimenUtil {

    /**
     * dip转成当前屏幕的像素值(四舍五入)
     */
    public static int getRealPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
