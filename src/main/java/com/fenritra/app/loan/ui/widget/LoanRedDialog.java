/*
 * Shows a loan red-packet offer. The Builder collects the product name, red amount, icon URL and
 * forward URL, and create() passes each one through the dialog's setters. On first show, onCreate
 * inflates the layout, binds the views and fills them, drawing the amount in a font loaded from
 * app assets. Confirm cancels and opens the forward URL in LoanWebBrowserActivity, and cancel or
 * Back only close the dialog. An empty value cancels the dialog and sends Back to the hosting
 * LoanMainActivity.
 */
package com.fenritra.app.loan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenritra.app.loan.R;
import com.fenritra.app.loan.ui.LoanMainActivity;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.util.ActivityUtils;
import com.fenritra.common.util.StringUtil;

/**
 * 贷款红包
 *
 */
public class LoanRedDialog extends Dialog{
	private Context mContext;

	//构建参数
	private String mProductName;
	private String mRedAmount;
	private String mProductIconUrl;
	private String mForwardUrl;

	//组件
	private ImageView mLoanProductIv;
	private TextView mLoanNameTv;
	private TextView mRedAmountTv;
	private Button mNegativeBtn;
	private Button mPositiveBtn;

	/**
	 * A touch outside the dialog does not close it. The context is stored after the themed
	 * constructor returns and is later used for assets, Glide and navigation.
	 */
	public LoanRedDialog(@NonNull Context context) {
		this(context, 537264166);
		
		setCanceledOnTouchOutside(false);
		
		mContext = context;
	}

	public LoanRedDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated on first show, so the setters must run before show() for their
		// values to appear.
		setContentView(R.layout._loan_widget_loan_red_dialog);
		findWidget();
		initWidget();
	}

	private void findWidget() {
		mLoanProductIv = findViewById(R.id.loan_product_iv);
		mLoanNameTv = findViewById(R.id.loan_name_tv);
		mRedAmountTv = findViewById(R.id.loan_red_amount_tv);
		mNegativeBtn = findViewById(R.id.negative_button);
		mPositiveBtn = findViewById(R.id.positive_button);
	}


	private void initWidget(){
		mLoanNameTv.setText(mProductName);
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The typeface is read from assets/fonts/Suiguanjia-Medium.otf on each onCreate.
		// createFromAsset throws if the file is missing, so the dialog cannot be built without it.
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/" + "Suiguanjia-Medium.otf");
		mRedAmountTv.setTypeface(typeFace);
		mRedAmountTv.setText(mRedAmount);
		// Glide loads the icon URL asynchronously into the product image.
		Glide.with(mContext).load(mProductIconUrl).into(mLoanProductIv);
		mPositiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled first, then the forward URL is opened in the in-app
				// browser activity.
				cancel();
				LoanWebBrowserActivity.navigateTo(mContext, mForwardUrl);
			}
		});
		mNegativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

    }

	/**
	 * The name is stored even when empty. An empty or null value also cancels the dialog and calls
	 * onBackPressed on the context, which must be a LoanMainActivity.
	 */
	public void setProductName(String productName) {
		mProductName = productName;
		if(StringUtil.isNotEmpty(productName)){
			mProductName = productName;
		} else {
			cancel();
			ActivityUtils.onBackPressed((LoanMainActivity) mContext);
		}
	}

	/**
	 * An empty or null amount is not stored; it triggers the same cancel and Back.
	 */
	public void setRedAmount(String redAmount) {
		if(StringUtil.isNotEmpty(redAmount)){
			this.mRedAmount = redAmount;
		} else {
			cancel();
			ActivityUtils.onBackPressed((LoanMainActivity) mContext);
		}
	}

	/**
	 * As with the name, the icon URL is stored first, and an empty value then cancels and presses
	 * Back.
	 */
	public void setProductIcon(String productIconUrl) {
		mProductIconUrl = productIconUrl;
		if(StringUtil.isNotEmpty(productIconUrl)){
			this.mProductIconUrl = productIconUrl;
		} else {
			cancel();
			ActivityUtils.onBackPressed((LoanMainActivity) mContext);
		}
	}

	/**
	 * An empty forward URL is not stored and aborts in the same way.
	 */
	public void setForwardUrl(String forwardUrl) {
		if(StringUtil.isNotEmpty(forwardUrl)){
			this.mForwardUrl = forwardUrl;
		} else {
			cancel();
			ActivityUtils.onBackPressed((LoanMainActivity) mContext);
		}
	}

	/**
	 * Back only cancels the dialog and is reported as handled. Other keys fall through to Dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		boolean  handled = false;
		if( keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public static class Builder {
		private Context context;
		// 构建参数
		private String productName;
		private String redAmount;
		private String productIconUrl;
		private String forwardUrl;


		public Builder(Context context){
			this.context = context;
		}

		public Builder setProductName(String productName){
			this.productName = productName;
			return this;
		}

		public Builder setRedAmount(String redAmount){
			this.redAmount = redAmount;
			return this;
		}

		public Builder setProductIcon(String productIcon){
			this.productIconUrl =productIcon;
			return this;
		}

		public Builder setForwardUrl(String forwardUrl){
			this.forwardUrl = forwardUrl;
			return this;
		}

		/**
		 * All four setters run even after an earlier one has aborted, and the dialog is returned
		 * either way.
		 */
		public LoanRedDialog create(){
			LoanRedDialog loanRedDialog = new LoanRedDialog(context);
			loanRedDialog.setProductName(productName);
			loanRedDialog.setRedAmount(redAmount);
			loanRedDialog.setProductIcon(productIconUrl);
			loanRedDialog.setForwardUrl(forwardUrl);

			return loanRedDialog;
		}
	}
}
