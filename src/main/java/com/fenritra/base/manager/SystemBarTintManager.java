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
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        mStatusBarTintView = new View(activity);
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        // 高度跟随窗口实际留给状态栏的顶部区域
        mStatusBarTintView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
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
        mStatusBarTintView.setAlpha(alpha);
    }
}
