/*
 * Shows a centered dialog with a loading layout. The constructor applies the theme, then init sets
 * the content view and adjusts the window attributes so the screen behind is not dimmed and the
 * dialog is fully opaque.
 */
package com.fenritra.app.loan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fenritra.app.loan.R;

/**
 * 加载对话框
 * @see Dialog
 */
public class LoadingDialog extends Dialog{


    /**
     * 窗口属性
     */
    private WindowManager.LayoutParams lp ;

    /**
     * 构造函数
     * @param context 上下文
     */
    public LoadingDialog(Context context) {
        super(context , 537264130);
        init();
    }

    /**
     * 初始化
     */
    private void init (){
        View contentView = View.inflate(getContext(), R.layout._loan_widget_loading_dialog, null);
        setContentView(contentView);
        // The window's current attributes are changed in place and written back, so only gravity,
        // dim and alpha differ from the theme. A dimAmount of 0 leaves the content behind the
        // dialog undarkened.
        lp = getWindow().getAttributes();
        lp.gravity =  Gravity.CENTER;
        lp.dimAmount = 0.0f;
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }
}
