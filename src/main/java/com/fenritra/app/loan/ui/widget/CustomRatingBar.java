package com.fenritra.app.loan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenritra.app.loan.R;

/**
 * 星级评分条：横排 maxStars 颗星，按分数显示亮星、半星和暗星
 */
public class CustomRatingBar extends LinearLayout {

    private int mStarOnRes;

    private int mStarOffRes;

    private int mStarHalfRes;

    private boolean mHalfStars;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingBar);
        int maxStars = a.getInt(R.styleable.CustomRatingBar_maxStars, 5);
        float stars = a.getFloat(R.styleable.CustomRatingBar_stars, 0f);
        mStarOffRes = a.getResourceId(R.styleable.CustomRatingBar_starOff, R.drawable._loan_star_off);
        mStarOnRes = a.getResourceId(R.styleable.CustomRatingBar_starOn, R.drawable._loan_star_on);
        mStarHalfRes = a.getResourceId(R.styleable.CustomRatingBar_starHalf, R.drawable._loan_star_half);
        int starPadding = a.getDimensionPixelSize(R.styleable.CustomRatingBar_starPadding, 0);
        // 默认只用于展示，点击交给列表行
        boolean onlyForDisplay = a.getBoolean(R.styleable.CustomRatingBar_onlyForDisplay, true);
        mHalfStars = a.getBoolean(R.styleable.CustomRatingBar_halfStars, true);
        a.recycle();

        for (int i = 0; i < maxStars; i++) {
            ImageView star = new ImageView(context);
            star.setPadding(0, 0, starPadding, 0);
            if (!onlyForDisplay) {
                // 可评分时点第 i 颗星即打 i+1 分
                final float score = i + 1;
                star.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setScore(score);
                    }
                });
            }
            addView(star);
        }
        setScore(stars);
    }

    /**
     * 例如 5 颗星、开启半星时 3.5 分显示为 3 亮 1 半 1 暗；关闭半星时显示 3 亮 2 暗
     */
    public void setScore(float score) {
        for (int i = 0; i < getChildCount(); i++) {
            int res = mStarOffRes;
            if (score >= i + 1) {
                res = mStarOnRes;
            } else if (mHalfStars && score >= i + 0.5f) {
                res = mStarHalfRes;
            }
            ((ImageView) getChildAt(i)).setImageResource(res);
        }
    }
}
