/*
 * Dialog whose views are built in code. The Builder writes straight into the dialog's fields, and
 * onCreate, which the platform runs on the first show, reads them once. It assembles a vertical
 * content column inside a FrameLayout and optionally overlays a close button at the top end. Later
 * changes to the fields do not rebuild the layout. Button, list and close clicks go to the stored
 * listeners, but only the two buttons and the close button dismiss the dialog.
 */
package com.fenritra.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenritra.base.widget.util.DimenUtil;

/**
 * 通用对话框: 标题、内容、单选列表、自定义View、确定/取消按钮和右上角关闭按钮, 界面在onCreate中用代码生成.
 * 控件id沿用系统的android.R.id.title/message/list/custom/button1(确定)/button2(取消)/closeButton.
 * 点按钮先回调监听再dismiss; 监听里把mShowing置为false(DialogHelper.invokeDialogCanDismiss)可让对话框留下.
 */
public class AlertDialog extends Dialog {
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    private CharSequence mTitle;
    private CharSequence mMessage;
    /**
     * Drawable id placed left of the title text. It is used only when a title is set, and 0, the
     * default, draws no icon.
     */
    private int mIconId;
    private View mView;
    private CharSequence[] mItems;
    /**
     * Index pre-checked in the single-choice list; it stays 0, so the first item is checked,
     * unless setSingleChoiceItems supplies another.
     */
    private int mCheckedItem;
    private DialogInterface.OnClickListener mItemsListener;
    private CharSequence mPositiveText;
    private DialogInterface.OnClickListener mPositiveListener;
    private CharSequence mNegativeText;
    private DialogInterface.OnClickListener mNegativeListener;
    /**
     * Read only in onCreate; when false, no close view is created at all.
     */
    private boolean mCloseButtonVisible;
    private View.OnClickListener mCloseListener;
    /**
     * Created in onCreate and null before it, so setProgressStyle works only after the dialog has
     * been shown once.
     */
    private LinearLayout mContentLayout;

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 自定义View, 须在显示(onCreate)前设置
     */
    public void setView(View view) {
        // Same field the Builder sets; a view assigned after onCreate is never added.
        mView = view;
    }

    /**
     * 进度框样式: 去掉对话框的背景和边距, 只显示自定义View本身. 在onCreate之后调用.
     */
    public void setProgressStyle() {
        // A transparent window background hides the frame drawn by the theme, and zero padding
        // removes the inset set in onCreate, so the custom view fills the column.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContentLayout.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be turned off before setContentView, which comes last here; the
        // dialog's title is the TextView built below instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        FrameLayout root = new FrameLayout(context);
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        // At density 2.0 this padding is 40, 32, 40 and 16 pixels.
        mContentLayout.setPadding(dp(20), dp(16), dp(20), dp(8));
        root.addView(mContentLayout, new FrameLayout.LayoutParams(MATCH, WRAP));
        // Sections are added in a fixed order (title, message, list, custom view, buttons), which
        // is their top-to-bottom order on screen; each appears only if its field is set.
        if (mTitle != null) {
            TextView titleTv = addText(android.R.id.title, mTitle, 18);
            titleTv.setCompoundDrawablesWithIntrinsicBounds(mIconId, 0, 0, 0);
        }
        if (mMessage != null) {
            addText(android.R.id.message, mMessage, 15);
        }
        if (mItems != null) {
            ListView listView = new ListView(context);
            listView.setId(android.R.id.list);
            listView.setAdapter(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_single_choice, mItems));
            // Choice mode is set before setItemChecked because checking an item has no effect
            // while the mode is none. Together they show the mark on mCheckedItem before any tap.
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(mCheckedItem, true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mItemsListener != null) {
                        mItemsListener.onClick(AlertDialog.this, position);
                    }
                }
            });
            mContentLayout.addView(listView, new LinearLayout.LayoutParams(MATCH, WRAP));
        }
        if (mView != null) {
            // The caller's view is wrapped in a FrameLayout carrying android.R.id.custom so it can
            // be found by that id. mView must not already have a parent, or addView throws.
            FrameLayout custom = new FrameLayout(context);
            custom.setId(android.R.id.custom);
            custom.addView(mView);
            mContentLayout.addView(custom, new LinearLayout.LayoutParams(MATCH, WRAP));
        }
        // The bar is built if either text is set; addButton skips the null one, so a dialog can
        // have a single button.
        if (mPositiveText != null || mNegativeText != null) {
            LinearLayout buttonBar = new LinearLayout(context);
            buttonBar.setGravity(Gravity.END);
            // Negative is added before positive in an end-gravity bar, so the positive button sits
            // at the far end in left-to-right layouts.
            addButton(buttonBar, android.R.id.button2, mNegativeText, mNegativeListener, BUTTON_NEGATIVE);
            addButton(buttonBar, android.R.id.button1, mPositiveText, mPositiveListener, BUTTON_POSITIVE);
            mContentLayout.addView(buttonBar, new LinearLayout.LayoutParams(MATCH, WRAP));
        }
        // The close view is added to root after mContentLayout, so it draws over the content at
        // the top-end corner instead of taking its own row.
        if (mCloseButtonVisible) {
            TextView closeBtn = new TextView(context);
            closeBtn.setId(android.R.id.closeButton);
            closeBtn.setText("×");
            closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            closeBtn.setPadding(dp(12), dp(4), dp(12), dp(4));
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here dismiss runs before the listener, the reverse of the order used by the
                    // two buttons.
                    dismiss();
                    if (mCloseListener != null) {
                        mCloseListener.onClick(v);
                    }
                }
            });
            root.addView(closeBtn, new FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
    }

    /**
     * Adds a bottom-padded TextView with the given id and sp size to the column and returns it, so
     * the caller can decorate it as the title does with its icon.
     */
    private TextView addText(int id, CharSequence text, int sizeSp) {
        TextView textView = new TextView(getContext());
        textView.setId(id);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setPadding(0, 0, 0, dp(12));
        mContentLayout.addView(textView, new LinearLayout.LayoutParams(MATCH, WRAP));
        return textView;
    }

    private void addButton(LinearLayout buttonBar, int id, CharSequence text,
                           final DialogInterface.OnClickListener listener, final int which) {
        // A null label means no button is created, and its listener is ignored.
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss and receives BUTTON_POSITIVE or
                // BUTTON_NEGATIVE, so one listener can serve both buttons; a null listener still
                // dismisses.
                if (listener != null) {
                    listener.onClick(AlertDialog.this, which);
                }
                dismiss();
            }
        });
        buttonBar.addView(button, new LinearLayout.LayoutParams(WRAP, WRAP));
    }

    private int dp(int value) {
        // Converts dp to pixels through DimenUtil using the dialog's own context.
        return DimenUtil.getRealPx(getContext(), value);
    }

    /**
     * Fluent builder that writes into one dialog created up front with theme id 0. Every create or
     * show call returns that same instance, so one Builder yields one dialog.
     */
    public static class Builder {
        private final AlertDialog mDialog;

        public Builder(Context context) {
            mDialog = new AlertDialog(context, 0);
        }

        public Builder setTitle(CharSequence title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setIcon(int iconId) {
            mDialog.mIconId = iconId;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mDialog.mView = view;
            return this;
        }

        /**
         * 单选列表, 点选时回调listener(dialog, 下标), 不关闭对话框
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            mDialog.mItems = items;
            mDialog.mCheckedItem = checkedItem;
            mDialog.mItemsListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.mPositiveText = text;
            mDialog.mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mDialog.mNegativeText = text;
            mDialog.mNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Unlike the other setters, this applies to the dialog at once instead of being stored
            // for onCreate.
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setCloseButtonVisiable(boolean visible) {
            // Only stores the flag; the close view is built in onCreate when it is true.
            mDialog.mCloseButtonVisible = visible;
            return this;
        }

        /**
         * 关闭按钮点击时先关闭对话框再回调
         */
        public Builder setCloseButtonListener(View.OnClickListener listener) {
            mDialog.mCloseListener = listener;
            return this;
        }

        public AlertDialog create() {
            // Returns the dialog without showing it; a later show runs onCreate with whatever has
            // been set by then.
            return mDialog;
        }

        public AlertDialog show() {
            // The first show triggers onCreate, so every setter must be called before it.
            mDialog.show();
            return mDialog;
        }
    }
}
