/*
 * Shows a tips dialog built on the base AlertDialog. The static show() constructs it with a
 * confirm listener and displays it at once. onCreate inflates the tips layout, makes the close
 * zone dismiss the dialog, and attaches the caller's listener to the confirm button before calling
 * the base onCreate and setProgressStyle.
 */
package com.fenritra.app.loan.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.fenritra.app.loan.R;
import com.fenritra.base.widget.dialog.AlertDialog;

/**
 * 提示对话框
 * @see AlertDialog
 */
public class LoanTipsDialog extends AlertDialog{
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 对话框
     */
    private AlertDialog mDialog;

    /**
     * 确定点击事件监听器
     */
    private View.OnClickListener mConfirmClickListener;

    public LoanTipsDialog(Context context) {
        this(context, 537264166);
        this.mContext = context;
    }

    public LoanTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // Stores this dialog as itself so the close listener can call dismiss on it.
        this.mDialog = this;
    }

    public LoanTipsDialog(Context context, View.OnClickListener confirmClickListener){
        this(context);
        this.mConfirmClickListener = confirmClickListener;
    }

    public static LoanTipsDialog show(Context context, View.OnClickListener confirmClickListener){
        LoanTipsDialog dialog = new LoanTipsDialog(context, confirmClickListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is inflated and set before super.onCreate, followed by the progress style.
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout._loan_dialog_loan_tips, null);
        this.setView(layoutView);
        // 关闭事件
        View closeZone = layoutView.findViewById(R.id.close_zone);
        closeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        //设置确定点击事件
        Button confirmBtn = layoutView.findViewById(2131755193);
        // If no listener was supplied, a null listener is attached and the confirm button has no
        // click action.
        confirmBtn.setOnClickListener(mConfirmClickListener);

        super.onCreate(savedInstanceState);
        setProgressStyle();
    }
}
