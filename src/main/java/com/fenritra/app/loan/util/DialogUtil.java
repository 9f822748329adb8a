/*
 * Static helpers that build and show the app's dialogs through the base AlertDialog.Builder, each
 * filling in title, message, buttons and listeners, then showing right away. Short overloads pass
 * default Chinese confirm and cancel labels, a null listener or a default cancelable flag to a
 * fuller variant. Two variants inflate a layout with a close button and fall back to a
 * dismiss-only click handler when the caller gives none. The input dialog checks the text before
 * letting the dialog close and reports non-empty input through InputDialogCallback. The day picker
 * turns a 1-based day into a list index.
 */
package com.fenritra.app.loan.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritra.app.loan.R;
import com.fenritra.app.loan.helper.DialogHelper;
import com.fenritra.base.widget.dialog.AlertDialog;
import com.fenritra.base.widget.util.ToastUtils;
import com.fenritra.common.util.SoftKeyboardUtils;
import com.fenritra.common.util.StringUtil;

public class DialogUtil {

    public static void showDeleteMessageDialog(Context context,
            OnClickListener positiveButtonOnClickListener) {
        // Passes null as the cancel listener, so the caller supplies only the confirm action.
        showDeleteMessageDialog(context, positiveButtonOnClickListener, null);
    }

    public static void showDeleteMessageDialog(Context context,
            OnClickListener positiveButtonOnClickListener, OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("是否删除该条消息?");
        builder.setPositiveButton("确定", positiveButtonOnClickListener);
        builder.setNegativeButton("取消", negativeListener);
        builder.show();
    }

    public static AlertDialog showCommonDialog(Context context, String title, String message,
            OnClickListener positiveButtonOnClickListener,
            OnClickListener negativeButtonOnClickListener) {
        // Fills in the fixed confirm and cancel labels and leaves the rest to the full overload.
        return showCommonDialog(context, title, message, "确定", positiveButtonOnClickListener, "取消",
                negativeButtonOnClickListener);
    }
    public static AlertDialog showCommonDialog(Context context, String title, String message,
            String positiveBtnTitle, OnClickListener positiveButtonOnClickListener,
            String negativeBtnTitle, OnClickListener negativeButtonOnClickListener) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(positiveBtnTitle,
                positiveButtonOnClickListener);
        alertDialogBuilder.setNegativeButton(negativeBtnTitle,
                negativeButtonOnClickListener);

        // The shown dialog is returned so the caller can dismiss or inspect it later.
        return alertDialogBuilder.show();
    }

    public static void showWarnAlertDialog(Context context, String titleStr, CharSequence messageStr,
            String buttonStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        // A single button with a null listener, for a message the user only needs to acknowledge.
        builder.setPositiveButton(buttonStr, null);
        builder.show();
    }

    public static void showWarnAlertDialog(Context context, String titleStr, String messageStr,
            String buttonStr, OnClickListener positiveButtonOnClickListener, OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        builder.setPositiveButton(buttonStr, positiveButtonOnClickListener);
        // The dismiss listener belongs to the created dialog, not the builder, so create() must
        // come before it and show() after.
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }
    public static AlertDialog showWarnAlertDialog(Context context, String titleStr, String messageStr,
        String buttonStr, OnClickListener positiveButtonOnClickListener, View.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        builder.setPositiveButton(buttonStr, positiveButtonOnClickListener);
        // A visible close button is paired with a non-cancelable dialog, so the positive button
        // and the close listener are the exits the caller controls.
        builder.setCloseButtonVisiable(true);
        builder.setCancelable(false);
        builder.setCloseButtonListener(onClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
    public static AlertDialog showWarnAlertDialog(Context context, String titleStr, String messageStr,
        String buttonStr, OnClickListener positiveButtonOnClickListener) {
        // Uses true as the default for the cancelable flag.
        return showWarnAlertDialog(context, titleStr, messageStr, buttonStr, positiveButtonOnClickListener, true);
    }
    
    public static AlertDialog showWarnAlertDialog(Context context, String titleStr, String messageStr,
        String buttonStr, OnClickListener positiveButtonOnClickListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        builder.setPositiveButton(buttonStr, positiveButtonOnClickListener);
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
    
    public static AlertDialog showWarnAlertDialog(Context context, String titleStr, String messageStr,
        String buttonStr, boolean showCloseBtn,OnClickListener positiveButtonOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr);
        builder.setMessage(messageStr);
        // setPositiveButton returns the builder, so the close-button flag is set in the same
        // chain.
        builder.setPositiveButton(buttonStr, positiveButtonOnClickListener).setCloseButtonVisiable(showCloseBtn);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
    
    public static void showWarnAlertDialogWithTextView(Context context, String titleStr, View view,
                                         String buttonStr, OnClickListener positiveButtonOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleStr);
        // The caller's view goes where a message would be, so no message text is set.
        builder.setView(view);
        builder.setPositiveButton(buttonStr, positiveButtonOnClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 使用自定义布局的提示dialog，可选择是否显示关闭按钮
     */
    public static AlertDialog showWarnDialogWithCloseBtn(Context context, CharSequence title, CharSequence message,
            CharSequence btnStr, View.OnClickListener btnListener, boolean isShowCloseBtn, View.OnClickListener closeClickListener){
        // Title, text and buttons come from the inflated layout rather than the builder, so the
        // builder only carries the view.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout._loan_dialog_alert_with_close_btn,null);
        final TextView titleTv = dialogView.findViewById(R.id.title_tv);
        final TextView contentTv = dialogView.findViewById(R.id.content_tv);
        final ImageView closeBtn = dialogView.findViewById(R.id.close_btn);
        final Button confirmBtn = dialogView.findViewById(R.id.confirm_btn);
        titleTv.setText(title);
        contentTv.setText(message);
        confirmBtn.setText(btnStr);
        // GONE, not INVISIBLE, so the hidden close button also gives up its space.
        if(!isShowCloseBtn){
            closeBtn.setVisibility(View.GONE);
        }
        builder.setView(dialogView);
        // The dialog is created before listeners are wired so the default handlers can capture it
        // as final and dismiss it.
        final AlertDialog dialog = builder.create();
        // A caller listener replaces the default dismiss, so that listener must close the dialog
        // itself if needed.
        if(btnListener != null) {
            confirmBtn.setOnClickListener(btnListener);
        } else {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // Same fallback as the confirm button: without a caller listener, close just dismisses.
        if(closeClickListener != null) {
            closeBtn.setOnClickListener(closeClickListener);
        } else {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
        return dialog;
    }

    /**
     * Same layout as showWarnDialogWithCloseBtn, but the confirm button can be hidden and the
     * close button takes no caller listener.
     */
    public static AlertDialog showAvailableLimitDialog(Context context, CharSequence title, CharSequence message,
            CharSequence btnStr, boolean isShowBtn, View.OnClickListener btnListener, boolean isShowCloseBtn){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout._loan_dialog_alert_with_close_btn,null);
        final TextView titleTv = dialogView.findViewById(R.id.title_tv);
        final TextView contentTv = dialogView.findViewById(R.id.content_tv);
        final ImageView closeBtn = dialogView.findViewById(R.id.close_btn);
        final Button confirmBtn = dialogView.findViewById(R.id.confirm_btn);
        titleTv.setText(title);
        contentTv.setText(message);
        confirmBtn.setText(btnStr);
        if(!isShowBtn){
            confirmBtn.setVisibility(View.GONE);
        }
        if(!isShowCloseBtn){
            closeBtn.setVisibility(View.GONE);
        }
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        if(btnListener != null) {
            confirmBtn.setOnClickListener(btnListener);
        } else {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // The close button always just dismisses.
        closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        dialog.show();
        return dialog;
    }

    /**
     * @param callback                             输入dialog的callback
     */
    public static void showSimpleInputDialog(Context ctx, String title, String hint,
            String defaultText, final InputDialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View dialogView = LayoutInflater.from(ctx).inflate(R.layout._loan_dialog_simple_input, null);
        final EditText inputEt = dialogView.findViewById(R.id.input_et);
        // Not cancelable, so the dialog is meant to be left only through its two buttons.
        builder.setTitle(title).setCancelable(false).setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field's text is passed through StringUtil.getString before the
                        // emptiness check.
                        String inputStr = StringUtil.getString(inputEt.getEditableText().toString());
                        // Empty input passes false to DialogHelper.invokeDialogCanDismiss and
                        // shows a toast asking for content, so the callback never sees empty text.
                        if (TextUtils.isEmpty(inputStr)) {
                            DialogHelper.invokeDialogCanDismiss(dialog, false);
                            ToastUtils.showShortToast("请输入内容");
                        } else {
                            // The keyboard is hidden before the dialog is allowed to close, then
                            // the callback gets the field and the text.
                            SoftKeyboardUtils.hideSoftKeyboard(inputEt);
                            DialogHelper.invokeDialogCanDismiss(dialog,true);
                            if(callback != null){
                                callback.onReceiveInput(inputEt, inputStr);
                            }
                        }
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel hides the keyboard and passes true, with no callback.
                        SoftKeyboardUtils.hideSoftKeyboard(inputEt);
                        DialogHelper.invokeDialogCanDismiss(dialog,true);
                    }

                });
        // A hint or default text is applied only when non-empty, and a default text is fully
        // selected so typing replaces it.
        if(!TextUtils.isEmpty(hint)){
            inputEt.setHint(hint);
        }
        if(!TextUtils.isEmpty(defaultText)){
            inputEt.setText(defaultText);
            inputEt.selectAll();
        }
        builder.show();
        // The keyboard is requested after show(), once the dialog's view is on screen.
        SoftKeyboardUtils.showSoftKeybord(dialogView);
    }

    public static AlertDialog showDialogWithCloseBtn(Context context, String title, String message, String positiveStr, String negativeStr,
            final OnClickListener positiveListener, final OnClickListener negativeListener, View.OnClickListener closeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveStr, positiveListener);
        builder.setNegativeButton(negativeStr, negativeListener);
        // The close button is always shown here and runs the caller's view listener, separate from
        // the two dialog buttons.
        builder.setCloseButtonListener(closeListener);
        builder.setCloseButtonVisiable(true);
        return builder.show();
    }

    public static void showSelectDayDialog(final Context context, final String title, int currentDay, final OnClickListener listener) {
        // Builds 31 fixed labels, index 0 being "1号" and index 30 being "31号", with no regard for
        // the real month length.
        String[] days = new String[31];
        for (int i = 0; i < 31; i++) {
            days[i] = (i + 1) + "号";
        }

        // Converts the 1-based day to a list index, so currentDay 15 preselects index 14, label
        // "15号".
        int defaultSelectedIndex = currentDay - 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(0);
        // The listener gets the chosen 0-based index, so the day is that index plus one.
        builder.setSingleChoiceItems(days, defaultSelectedIndex, listener);
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Gets the field as well as its text, and only after the empty-input check has passed.
     */
    public interface InputDialogCallback{
        void onReceiveInput(EditText inputEt,String inputContent);
    }
}
