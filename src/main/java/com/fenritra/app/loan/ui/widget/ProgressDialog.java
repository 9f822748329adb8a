package com.fenritra.app.loan.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.fenritra.app.loan.R;

/**
 * 带 show(...) 工厂方法的加载对话框，外观即 LoadingDialog，文字显示在转圈旁边
 */
public class ProgressDialog extends LoadingDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false, false);
    }

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message,
                                      boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        ((TextView) dialog.findViewById(R.id.loading_message_tv)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
