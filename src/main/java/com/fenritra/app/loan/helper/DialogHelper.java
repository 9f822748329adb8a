/*
 * Static helpers that build and show loan-related dialogs. Each builder method inflates a layout,
 * binds the caller's text, adapter, image URL or listeners, creates the dialog through the base
 * AlertDialog.Builder, shows it and returns it so the caller can dismiss it later. Two methods
 * only delegate to LoanTipsDialog and LoanTips2Dialog. invokeDialogCanDismiss writes a dialog's
 * showing flag by reflection before dismissing it.
 */
package com.fenritra.app.loan.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenritra.app.loan.R;
import com.fenritra.app.loan.service.ApplyLoanReportService;
import com.fenritra.app.loan.service.dialog.DialogManager;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.ui.widget.LoanTips2Dialog;
import com.fenritra.app.loan.ui.widget.LoanTipsDialog;
import com.fenritra.app.loan.util.LoanMoneyFormatUtil;
import com.fenritra.app.loan.webview.LoanBehavior;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.base.widget.dialog.AlertDialog;

import java.lang.reflect.Field;
import java.math.BigDecimal;

/**
 * 弹窗工具类
 *
 */
public class DialogHelper {


    /**
     * 显示OneMore卡片提示框
     *
     * @param context                对话框Context
     * @param message                提示Message
     * @param submitOnClickListener  提交按钮点击事件监听器
     * @return 弹窗
     */
    public static AlertDialog showLoadOneMoreCardTipDialog(Context context, String title, String message,
                                                                 View.OnClickListener submitOnClickListener) {
        // The caller's listener is attached straight to the inner submit button; this method never
        // dismisses the dialog on that click, so the listener has to do so if needed.
        View rootView = LayoutInflater.from(context).inflate(R.layout._loan_dialog_onemore_card_tip, null);
        Button submitbtn = rootView.findViewById(R.id._loan_submit_btn);
        TextView messageTv = rootView.findViewById(R.id._loan_one_more_tv);
        messageTv.setText(message);
        submitbtn.setOnClickListener(submitOnClickListener);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(rootView)
                .setCancelable(true)
                .setCloseButtonVisiable(true)
                .create();
        // Runs only when the dialog is cancelled, not on a plain dismiss. It sets the loan action
        // mode to LOAN_LOAD_BREAK first and then asks ApplyLoanReportService to report loan stats.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoanBehavior.getInstance().setLoanActionMode(LoanBehavior.LoanActionMode.LOAN_LOAD_BREAK);
                ApplyLoanReportService.getInstance().reportLoanStat();
            }
        });
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 显示户主选择对话框
     * @param context                对话框Context
     * @param title                   标题
     * @param adapter                 适配器
     * @param onItemClickListener     item点击事件
     * @return
     */
    public static AlertDialog showSelectHouseHolderDialog(Context context, String title,ListAdapter adapter,
                                                          AdapterView.OnItemClickListener onItemClickListener){
        // No buttons or cancel listener are added; handling a selection and closing the dialog are
        // left to the caller's item listener, which can use the returned dialog.
        View rootView = LayoutInflater.from(context).inflate(R.layout._loan_dialog_select_house_holder, null);
        ListView houseHolderLv = rootView.findViewById(R.id.house_holder_lv);
        houseHolderLv.setAdapter(adapter);
        houseHolderLv.setOnItemClickListener(onItemClickListener);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(rootView);
        // builder.show() both creates and shows the dialog in one call.
        return builder.show();
    }

    /**
     * 获取预授信额度
     * @param amount
     */
    public static AlertDialog showPreApprovalRecommendDialog(final Context context, double amount, String icon, final String targetUrl) {
        View rootView = LayoutInflater.from(context).inflate(R.layout._loan_pre_approval_recommend, null);
        TextView contentTv = rootView.findViewById(R.id.hint_tv);
        ImageView logoIv = rootView.findViewById(R.id.product_iv);
        LinearLayout negativeBtn = rootView.findViewById(R.id.negative_ll);
        LinearLayout positiveBtn = rootView.findViewById(R.id.positive_ll);

        // If formatting throws, money stays empty and the dialog still shows, with no amount
        // inside the coloured span.
        String money = "";
        try {
            money = LoanMoneyFormatUtil.formatMoneyForBigMoney(new BigDecimal(amount));
        } catch (Exception e) {
            DebugUtil.exception(e);
        }
        String text = String.format("您有<font color=\"#FB814D\">%s</font><font color=\"#666666\">额度可提现</font>", money);
        // The Html markup colours the formatted amount and the trailing text in two different
        // colours within one TextView.
        contentTv.setText(Html.fromHtml(text));
        // Glide loads the icon URL asynchronously into the product image.
        Glide.with(context).load(icon).into(logoIv);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(rootView)
                .create();
        // A DialogManager is created for each dialog shown and is used only by the negative
        // button.
        final DialogManager dialogManager = new DialogManager(context);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button reports the action to DialogManager with false before
                // cancelling, while the positive button opens targetUrl in LoanWebBrowserActivity
                // and cancels without any report.
                dialogManager.uploadDialogAction(false, "zhongtengxin_all");
                dialog.cancel();
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanWebBrowserActivity.navigateTo(context, targetUrl);
                dialog.cancel();
            }
        });

        //屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Combined with setCanceledOnTouchOutside(false) below, the user can close this
                // dialog only through its two buttons; the returned dialog can still be dismissed
                // in code.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * 新的功能提示弹窗
     * @param context                  对话框Context
     * @param confirmClickListener     确定监听
     * @return
     */
    public static AlertDialog showLoanTipsDialog(Context context,  View.OnClickListener confirmClickListener) {
        // Pure delegation; the dialog's layout and behaviour come from LoanTipsDialog.
        return LoanTipsDialog.show(context,confirmClickListener);
    }

    public static AlertDialog showLoanTips2Dialog(Context context,  View.OnClickListener confirmClickListener) {
        // Same delegation, to the LoanTips2Dialog variant.
        return LoanTips2Dialog.show(context,confirmClickListener);
    }

    /**
     * 反射强制Dialog关闭
     *
     * @param dialog Dialog
     */
    public static void invokeDialogCanDismiss(DialogInterface dialog, boolean canDismiss) {
        // This relies on the dialog's direct superclass declaring a field named mShowing.
        // canDismiss is written into that field before dismiss() runs. If the field is not found,
        // the exception is logged and dismiss() is never called.
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, canDismiss);
            dialog.dismiss();
        } catch (Exception e) {
            // Only a fixed message is logged here, not the exception itself.
            DebugUtil.debug("invokeDialogCanDismiss failed");
        }
    }
}
