package cn.lightsky.infiniteindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for CircleIndicator of the outside banner carousel library: one dot per page of the
 * carousel, the current page's dot white, the others half white, spaced by one radius.
 */
public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private int mCount;
    private int mCurrent;

    public CircleIndicator(Context context) {
        super(context);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
    }

    /** 由 InfiniteIndicator 告知页数和当前页 */
    public void setPage(int count, int current) {
        if (count != mCount) {
            mCount = count;
            requestLayout();
        }
        mCurrent = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, mCount * 3 - 1) * mRadius);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(getPaddingLeft() + mRadius + i * 3 * mRadius, getPaddingTop() + mRadius, mRadius, mPaint);
        }
    }
}
