package com.fenritra.app.loan.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.fenritra.base.util.DebugUtil;

import java.lang.reflect.Field;

/**
 * ViewPager 工具类
 */
public class ViewPagerUtils {

    /**
     * 通过反射替换 ViewPager 的 mScroller，使翻页动画固定为 duration 毫秒
     */
    public static void controlViewPagerSpeed(Context context, ViewPager viewPager, final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            DebugUtil.exception(e);
        }
    }
}
