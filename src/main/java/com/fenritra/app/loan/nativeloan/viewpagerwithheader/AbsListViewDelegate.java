/*
 * Decides whether a vertical scroller owns the current drag. The touch must fall inside the view's
 * on-screen bounds, and the view must still be able to scroll up.
 */
package com.fenritra.app.loan.nativeloan.viewpagerwithheader;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 判断列表（RecyclerView 等可竖向滚动的 View）是否自己在消费拖动：
 * 事件落在列表内且列表未滚到顶部时，拖动归列表。
 */
public class AbsListViewDelegate implements ViewDelegate {

    private final int[] mLocation = new int[2];

    private final Rect mRect = new Rect();

    public boolean isViewBeingDragged(MotionEvent event, View view) {
        // Uses screen coordinates because getRawX and getRawY are screen-based. The array and Rect
        // are reused for every event rather than allocated per call.
        view.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());
        return mRect.contains((int) event.getRawX(), (int) event.getRawY())
                && !isReadyForPull(view, event.getRawX(), event.getRawY());
    }

    /**
     * 列表已在顶部（不能再向上滚）时可以下拉
     */
    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        // canScrollVertically(-1) is false only when the content can't scroll further toward the
        // top.
        return !view.canScrollVertically(-1);
    }
}
