/*
 * Adds a "back to browser" label in the bottom-start corner of an activity's content frame.
 * Tapping it moves the whole task to the background, so whatever was below it comes forward. Each
 * setViewVisible call adds another label.
 */
package com.fenritra.base.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 从浏览器跳进来的页面: 左下角显示"返回浏览器", 点击后把本任务退到后台, 回到打开我们的浏览器
 */
public class BackOppoBrowserHelper {
    private final Activity mActivity;

    public BackOppoBrowserHelper(Activity activity) {
        mActivity = activity;
    }

    public void setViewVisible() {
        TextView backView = new TextView(mActivity);
        backView.setText("返回浏览器");
        backView.setTextColor(Color.WHITE);
        // The colour is ARGB: black with alpha 0x99, so the page shows through the label.
        backView.setBackgroundColor(Color.parseColor("#99000000"));
        // Converts 8 dp to pixels, e.g. a density of 3.0 gives 24 px on each side.
        int padding = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
        backView.setPadding(padding, padding, padding, padding);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.moveTaskToBack(true);
            }
        });
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        content.addView(backView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }
}
