/*
 * Builds pressed, focused and selected looks for views from their existing images or colors. Most
 * methods wrap a normal drawable and a derived pressed drawable in a StateListDrawable, where the
 * first entry whose states all match the view wins, so catch-all entries come last. Pressed copies
 * are made in one of two ways: by drawing the source translucently into a new ARGB_8888 bitmap, or
 * through BitmapUtil by swapping one color in a BitmapDrawable's pixels. The remaining methods
 * tint drawables with a color filter, scale bounds, crop bitmaps to an aspect ratio and make
 * rounded color shapes. Every method is static, and the only field is a constant.
 */
package com.fenritra.app.loan.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenritra.base.widget.util.DimenUtil;
import com.fenritra.common.util.BitmapUtil;

public final class DrawableUtil {

    /**
     * 255 * 0.3f is 76.5, which the int cast truncates to 76.
     */
    public static final int ALPHA_30_PERCENT = (int) (255 * 0.3f);

    /**
     * Replaces the button's background with a state list whose pressed and focused look is a
     * translucent copy of the current background. That background needs a positive intrinsic size,
     * because createStateListDrawable sizes its bitmap from it.
     */
    public static void setBackgroundWithButton(Button button) {
        Drawable backgroundDrawable = createStateListDrawable(button.getBackground());
        button.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * Pressed and focused show a flat pressedColor, and the empty state set matches every other
     * state, so the previous background stays the normal look. It must be added after the specific
     * states, or it would match first.
     */
    public static void setBackgroundWith(View view, int pressedColor) {
        ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);//按压颜色
        StateListDrawable statelistDrawable = new StateListDrawable();
        statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        statelistDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        statelistDrawable.addState(new int[]{}, view.getBackground());
        view.setBackgroundDrawable(statelistDrawable);
    }

    /**
     * Only the first child is checked, and only when it is a TextView; a null group or any other
     * child leaves everything unchanged.
     */
    public static void setBackgroundWithLayoutContainTextView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            View childView = viewGroup.getChildAt(0);
            if (childView != null && childView instanceof TextView) {
                TextView textView = (TextView) childView;
                setBackgroundWithTextViewTop(textView);
            }
        }
    }

    /**
     * getCompoundDrawables returns left, top, right, bottom, so index 1 is the top image. The
     * reset call passes null for the other three sides, so any left, right or bottom image is
     * removed. The top image must exist, since createStateListDrawable reads its size.
     */
    public static void setBackgroundWithTextViewTop(TextView tv) {
        Drawable topDrawable = tv.getCompoundDrawables()[1];//获取上图
        topDrawable = createStateListDrawable(topDrawable);
        tv.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);//设置上图
    }

    //创建StateListDrawable
    public static StateListDrawable createStateListDrawable(Drawable normalDrawble) {
        // The pressed copy is a bitmap of the source's intrinsic size, so a source reporting no
        // intrinsic size, such as a plain ColorDrawable with -1, makes createBitmap throw.
        Bitmap pressBitmap = Bitmap.createBitmap(normalDrawble.getIntrinsicWidth(), normalDrawble.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        BitmapDrawable pressDrawable = new BitmapDrawable(pressBitmap);
        Canvas canvas = new Canvas(pressBitmap);
        // Above API 19 the translucency is set on the pressed copy. At API 19 and below it is set
        // on the source drawable itself while that is drawn into the copy, and then taken off
        // again, since the source is also the normal state. mutate keeps the change off other
        // drawables loaded from the same resource. 0x59 is 89 of 255, about 35 percent.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
            pressDrawable.mutate().setAlpha(0x59);//设置透明度（0~255）
        } else {
            normalDrawble.mutate().setAlpha(0x59);
        }
        // draw paints within the source's current bounds, not the bitmap's, so the copy lines up
        // with the source only when those bounds start at 0,0 at intrinsic size.
        normalDrawble.draw(canvas);
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            normalDrawble.setAlpha(0xFF);
        }
        StateListDrawable statelistDrawable = new StateListDrawable();
        // Same first-match order as setBackgroundWith, except that the catch-all normal entry
        // holds the source object itself, not a copy.
        statelistDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        statelistDrawable.addState(new int[]{android.R.attr.state_focused}, pressDrawable);
        statelistDrawable.addState(new int[]{}, normalDrawble);
        return statelistDrawable;
    }

    /**
     * SRC_ATOP keeps each pixel's alpha and replaces its color, so the image keeps its outline and
     * takes one flat tint. A null lookup result is returned untouched.
     */
    public static Drawable getColorDrawable(@NonNull Context context, @DrawableRes int srcDrawableId, @ColorRes int desColorResId) {
        Drawable drawable = context.getResources().getDrawable(srcDrawableId);
        if (drawable != null) {
            drawable.setColorFilter(context.getResources().getColor(desColorResId), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /**
     * Tints the given object in place and returns that same object; null passes through despite
     * the annotation.
     */
    public static Drawable getColorDrawable(@NonNull Context context, @NonNull Drawable drawable, @ColorRes int desColorResId) {
        if (drawable != null) {
            drawable.setColorFilter(context.getResources().getColor(desColorResId), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /**
     * Loads the resource and hands it to the four-argument overload, so the resource must resolve
     * to a BitmapDrawable.
     */
    public static Drawable getColorDrawable(Context context, int srcId, int srcColor, int desColor) {
        Drawable srcDrawable = context.getResources().getDrawable(srcId);
        return getColorDrawable(context, srcDrawable, srcColor, desColor);
    }

    /**
     * 改变drawable颜色并生成相应的drawable
     *
     * @param context     上下文
     * @param srcDrawable 待改变颜色的drawable
     * @param srcColor    待替换的颜色值
     * @param desColor    目标颜色值
     * @return 新的drawable
     */
    public static Drawable getColorDrawable(Context context, Drawable srcDrawable, int srcColor, int desColor) {
        // Stays null, and null is returned, when the drawable or its bitmap is null. Otherwise it
        // wraps the bitmap returned by BitmapUtil.changeBitmapColor, called with false as its last
        // argument.
        BitmapDrawable colorDrawable = null;

        if (srcDrawable != null) {
            // The cast requires a BitmapDrawable; any other Drawable type throws
            // ClassCastException here.
            Bitmap srcBitmap = ((BitmapDrawable) srcDrawable).getBitmap();
            if (srcBitmap != null) {
                Bitmap desBitmap = BitmapUtil.changeBitmapColor(srcBitmap, srcColor, desColor, false);
                colorDrawable = new BitmapDrawable(context.getResources(), desBitmap);
            }
        }

        return colorDrawable;
    }

    /**
     * 改变drawable颜色并生成指定透明度的drawable
     *
     * @param context      上下文
     * @param drawable     原始的drawable资源，Drawable类型
     * @param replaceColor 待替换的颜色值
     * @param changedColor 目标颜色值
     * @param alpha        可见度的范围， 0为透明，255为不透明
     * @return 具有新的颜色的可见度的资源
     * @see Paint#setAlpha(int)
     */
    public static Drawable genColorTransDrawables(Context context, Drawable drawable, int replaceColor, int changedColor,
                                                  int alpha) {
        // Null and non-bitmap drawables are returned unchanged. Otherwise the result is a state
        // list: the recolored bitmap is the normal look, and that bitmap drawn at the given alpha
        // is the pressed look.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap srcBitmap = ((BitmapDrawable) drawable).getBitmap();
            Bitmap newBitmap = BitmapUtil.changeBitmapColor(srcBitmap, replaceColor, changedColor);

            Drawable changed = new BitmapDrawable(context.getResources(), newBitmap);
            drawable = genTranslucentDrawables(context, changed, alpha);
        }
        return drawable;
    }

    /**
     * Returns src unchanged unless it is a BitmapDrawable. Otherwise src stays the normal look,
     * and a copy drawn through a Paint with alpha 0 to 255 becomes the pressed look via
     * genStateListDrawable.
     */
    public static Drawable genTranslucentDrawables(Context context, Drawable src, int alpha) {
        if (src != null && src instanceof BitmapDrawable) {
            Bitmap normalBitmap = ((BitmapDrawable) src).getBitmap();

            // The canvas takes the drawable's intrinsic size, while the bitmap is drawn unscaled
            // from the top-left corner.
            int w = src.getIntrinsicWidth();
            int h = src.getIntrinsicHeight();
            Bitmap pressedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pressedBitmap);

            Paint paint = new Paint();
            paint.setAlpha(alpha);
            canvas.drawBitmap(normalBitmap, 0, 0, paint);

            Drawable pressed = new BitmapDrawable(context.getResources(), pressedBitmap);
            src = genStateListDrawable(src, pressed);
        }
        return src;
    }

    /**
     * Unlike the three-argument form, this returns one plain BitmapDrawable, not a state list: the
     * source bitmap drawn at the given alpha and centered on a transparent canvas of the requested
     * size.
     */
    public static Drawable genTranslucentDrawables(Context context, int pressedDrawableWidth, int pressedDrawableHeight, Drawable drawable,
                                                   int alpha) {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap pressedBitmap = ((BitmapDrawable) drawable).getBitmap();

            int destWidth = pressedDrawableWidth;
            int destHeight = pressedDrawableHeight;
            Bitmap bg = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bg);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAlpha(alpha);

            // Each offset is half the spare room: a 60x40 bitmap on a 100x100 canvas lands at
            // 20,30. A bitmap larger than the canvas gets negative offsets, and its edges are cut
            // off.
            canvas.drawBitmap(pressedBitmap, (destWidth - pressedBitmap.getWidth()) / 2,
                    (destHeight - pressedBitmap.getHeight()) / 2, paint);
            drawable = new BitmapDrawable(context.getResources(), bg);
        }
        return drawable;
    }

    /**
     * @param replaceColor 指定原始的drawable资源的中的颜色，即包含其ARGB值的颜色，color类型
     * @param normalColor  normal状态下新的颜色
     * @param pressedColor pressed状态下新的颜色
     */
    public static Drawable genColorDrawables(Context context, Drawable drawable, int replaceColor, int normalColor,
                                             int pressedColor) {
        // Both looks are recolored from the same source bitmap, so only pixels matching
        // replaceColor differ between normal and pressed. Non-bitmap input is returned unchanged.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Drawable normal = new BitmapDrawable(context.getResources(),
                    BitmapUtil.changeBitmapColor(bitmap, replaceColor, normalColor));
            Drawable pressed = new BitmapDrawable(context.getResources(),
                    BitmapUtil.changeBitmapColor(bitmap, replaceColor, pressedColor));
            drawable = genStateListDrawable(normal, pressed);
        }
        return drawable;
    }

    public static ColorStateList genColorStateList(int normal, int pressed) {
        // ColorStateList also takes the first matching row, so pressed or selected views get the
        // pressed color and the empty row covers every other state. The two arrays must keep the
        // same length and order.
        int[][] states_array = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected},
                new int[]{}};
        int[] color_array = new int[]{pressed, pressed, normal};
        return new ColorStateList(states_array, color_array);
    }

    /**
     * 根据普通状态、按压状态生成StateListDrawable
     */
    public static Drawable genStateListDrawable(Drawable normal, Drawable pressed) {
        // Entries are matched top to bottom, so any focused, pressed, checked or selected state
        // shows pressed before the plain enabled entry is reached. The final empty set covers
        // states nothing above matches, such as a disabled, unfocused view.
        StateListDrawable sd = new StateListDrawable();
        // Focused
        sd.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressed);
        sd.addState(new int[]{android.R.attr.state_focused}, pressed);
        // Pressed
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // Checked, selected
        sd.addState(new int[]{android.R.attr.state_checked}, pressed);
        sd.addState(new int[]{android.R.attr.state_selected}, pressed);
        sd.addState(new int[]{android.R.attr.state_enabled}, normal);
        sd.addState(new int[]{}, normal);
        return sd;
    }

    /**
     * Returns null for a null drawable. Otherwise the bounds keep the drawable's current left and
     * top, and their size is the intrinsic size scaled by the ratio of DimenUtil.getRealPx to the
     * platform dip conversion of the same 10 units.
     */
    public static Rect getScaleBounds(Context c, Drawable d) {
        final Rect bounds;
        if (d == null) {
            bounds = null;
        } else {
            int px = 10;
            int custom_dip = DimenUtil.getRealPx(c, px);
            int android_dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, c.getResources().getDisplayMetrics());
            // Example: if getRealPx gives 30 and the platform gives 20, scale is 1.5, and a 40x20
            // drawable gets 60x30 bounds; the int casts drop fractions.
            float scale = (float) custom_dip / android_dip;

            int w = (int) (d.getIntrinsicWidth() * scale);
            int h = (int) (d.getIntrinsicHeight() * scale);
            Rect src = d.getBounds();
            bounds = new Rect(src.left, src.top, src.left + w, src.top + h);
        }

        return bounds;
    }

    /**
     * Android 4.1（兼容android2.3） 以上可用
     */
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 按指定的宽高比从bitmap中截取一块新的区域
     *
     * @param aspect 指定的宽高比（高/宽）
     * @param bitmap 原始的bitmap类型
     * @return 根据aspect重绘处理完成的bitmap，若传入参数aspect小于0或者原始的bitmap为空，返回null
     */
    public static Bitmap captureSpecificScaleDrawable(float aspect, Bitmap bitmap) {
        Bitmap result = null;
        // Aspect is height over width; a negative value returns null at once, and a null bitmap
        // also yields null below.
        if (aspect < 0) {
            return null;
        }

        if (bitmap != null) {
            //原始的bitmap的宽
            int originalWidth = bitmap.getWidth();
            //原始的bitmap的高
            int originalHeight = bitmap.getHeight();

            //获取原始的宽高比
            float originalScale = (float) originalHeight / originalWidth;
            //原始宽高比与指定的宽高比比较
            if (Math.abs(aspect - originalScale) < 0.05) {
                // Within 0.05 of the requested ratio, the original bitmap object itself is
                // returned.
                result = bitmap;
            } else {
                int x, y;
                int targetWidth, targetHeight;
                // An image wider than the target keeps its full height and loses equal width on
                // both sides: 200x100 with aspect 1.0 gives a 100x100 crop at x 50. Otherwise the
                // full width is kept and the height is trimmed: 100x300 with aspect 1.0 gives a
                // 100x100 crop at y 100.
                if (originalScale < aspect) {
                    targetHeight = originalHeight;
                    targetWidth = (int) (targetHeight / aspect);
                    x = (originalWidth - targetWidth) / 2;
                    y = 0;
                } else {
                    targetWidth = originalWidth;
                    targetHeight = (int) (targetWidth * aspect);
                    x = 0;
                    y = (originalHeight - targetHeight) / 2;
                }
                result = Bitmap.createBitmap(bitmap, x, y, targetWidth, targetHeight);
            }
        }

        return result;
    }

    /**
     * Radius is in pixels, and alpha runs from 0 to 255, separate from any alpha inside argbColor.
     */
    public static Drawable createCornersDrawable(int alpha, int radius, int argbColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setAlpha(alpha);
        drawable.setColor(argbColor);
        return drawable;
    }
}
