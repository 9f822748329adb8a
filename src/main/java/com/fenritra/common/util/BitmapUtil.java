/*
 * Recolors bitmaps pixel by pixel into a new ARGB_8888 bitmap, matching on RGB alone or on the
 * full ARGB value.
 */
package com.fenritra.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片工具类
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * 把图片中颜色为srcColor的像素替换为desColor（只比较RGB，保留像素原有透明度）
     */
    public static Bitmap changeBitmapColor(Bitmap src, int srcColor, int desColor) {
        return changeBitmapColor(src, srcColor, desColor, true);
    }

    /**
     * 返回新图片，原图不变
     *
     * @param ignoreAlpha true：只比较RGB，替换后保留像素原有透明度；false：ARGB完全相同才替换为desColor
     */
    public static Bitmap changeBitmapColor(Bitmap src, int srcColor, int desColor, boolean ignoreAlpha) {
        int width = src.getWidth();
        int height = src.getHeight();
        // Holds every pixel at once as width × height ints, for example 1,000,000 for a 1000×1000
        // image.
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int srcRgb = srcColor & 0x00FFFFFF;
        int desRgb = desColor & 0x00FFFFFF;
        for (int i = 0; i < pixels.length; i++) {
            if (ignoreAlpha) {
                // Fully transparent pixels are skipped. For example, with srcColor 0xFFFF0000 and
                // desColor 0xFF00FF00, pixel 0x80FF0000 becomes 0x8000FF00 here. With ignoreAlpha
                // false it stays unchanged, since its alpha differs from srcColor's.
                if ((pixels[i] & 0x00FFFFFF) == srcRgb && Color.alpha(pixels[i]) != 0) {
                    pixels[i] = (pixels[i] & 0xFF000000) | desRgb;
                }
            } else if (pixels[i] == srcColor) {
                pixels[i] = desColor;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
