/*
 * Adds a full-width view at the top of the activity's decor view, hidden and zero height at first.
 * Whenever window insets are applied, the view's height is set to the top inset. Callers set its
 * colour and alpha and switch it on. It only shows through the status bar when the window draws
 * behind that bar.
 */
package com.fenritra.base.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * 状态栏着色: 在窗口DecorView顶部放一条与状态栏等高的View, 配合透明状态栏(FLAG_TRANSLUCENT_STATUS)使用.
 * 默认隐藏, setStatusBarTintEnabled(true)后显示.
 */
public class SystemBarTintManager {
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        mStatusBarTintView.setVisibility(View.GONE);
        // The height stays 0 until the insets listener runs, so enabling the view before the first
        // insets pass shows nothing.
        decorView.addView(mStatusBarTintView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        // 高度是窗口实际留给状态栏的顶部区域, 在首次绘制前分发的 insets 里得到
        mStatusBarTintView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // The top inset is in pixels, e.g. 72 px for a 24 dp bar at density 3.0. Returning
                // the insets unconsumed lets the decor view keep passing them to later children.
                v.getLayoutParams().height = insets.getSystemWindowInsetTop();
                v.requestLayout();
                return insets;
            }
        });
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    /**
     * @param alpha 0(透明)~1(不透明)
     */
    public void setTintAlpha(float alpha) {
        // The alpha applies to the whole view on top of the colour's own alpha.
        mStatusBarTintView.setAlpha(alpha);
    }
}
