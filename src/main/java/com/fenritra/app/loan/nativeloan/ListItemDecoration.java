/*
 * Draws a flat grey divider under every visible row of a RecyclerView. getItemOffsets reserves the
 * gap below each row, and onDraw paints a rectangle of the same height into that gap, so both must
 * use mDividerHeight.
 */
package com.fenritra.app.loan.nativeloan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 产品列表分割线：每一行下方画一条 dividerHeight 像素高的浅灰线
 */
public class ListItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDividerHeight;

    private final Paint mPaint = new Paint();

    public ListItemDecoration(Context context, int dividerHeight) {
        mDividerHeight = dividerHeight;
        mPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adds only bottom space, so the divider pushes later rows down instead of covering
        // content; with height 0 no gap is reserved and nothing shows.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Horizontal bounds follow the parent's padding, not each child's, so every line spans the
        // same width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Starts below the child's bottom margin, which is exactly where the reserved gap
            // begins; the last visible row gets a line too.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
