/*
 * Shows a loan product recommendation. The Builder collects the name, limit, icon URL,
 * description, forward URL, fallback text and button labels, and create() copies them into a new
 * dialog through its setters. The values are read only when onCreate inflates the layout and
 * initWidget binds them, so they must be set before the first show. Confirm closes the dialog and
 * loads the forward URL, while cancel and Back only close it. An empty name, icon or forward URL
 * cancels the dialog and sends Back to the hosting LoanMainActivity.
 */
package com.fenritra.app.loan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenritra.app.loan.R;
import com.fenritra.app.loan.helper.LoanUrlHelper;
import com.fenritra.app.loan.ui.LoanMainActivity;
import com.fenritra.app.loan.ui.LoanWebBrowserActivity;
import com.fenritra.app.loan.util.ActivityUtils;
import com.fenritra.app.loan.util.LoanMoneyFormatUtil;
import com.fenritra.app.loan.webview.RouteWebView;
import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.StringUtil;

import java.math.BigDecimal;

/**
 * 贷款推荐
 *
 */
public class LoanRecommendDialog extends Dialog{
	private Context mContext;
	
	/**
	 * The one-argument constructor creates this and preloads it with the loan page URL. It stays
	 * null when only the themed constructor runs, and confirm then opens the forward URL in
	 * LoanWebBrowserActivity instead.
	 */
	private RouteWebView mRouteWebView;

	//构建参数
	private String mProductName;
	private String mProductLimit;
	private String mProductIconUrl;
	private String mProductDesc;
	private String mForwardUrl;
	private String mFirstProductDesc;
	private String mCancelButtonText;
	private String mConfirmButtonText;

	//组件
	private ImageView mLoanProductIv;
	private TextView mLoanNameTv;
	private TextView mLoanLimitTv;
	private TextView mLoanDescTv;
	private Button mNegativeBtn;
	private Button mPositiveBtn;

	public LoanRecommendDialog(@NonNull Context context) {
		// The themed constructor runs first, so the fields below are assigned before any setter
		// can read mContext. A touch outside the dialog does not close it.
		this(context, 537264166);
		
		setCanceledOnTouchOutside(false);
		
		mContext = context;
		mRouteWebView = new RouteWebView(context);
		mRouteWebView.loadUrl(LoanUrlHelper.buildLoanPageUrl());
	}

	public LoanRecommendDialog(@NonNull Context context, @StyleRes int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated and bound on first show, so values changed by setters after this
		// point are not displayed.
		setContentView(R.layout._loan_widget_loan_recommend_dialog);
		findWidget();
		initWidget();
	}

	private void findWidget() {
		mLoanProductIv = findViewById(R.id.loan_product_iv);
		mLoanNameTv = findViewById(R.id.loan_name_tv);
		mLoanLimitTv = findViewById(R.id.loan_credit_limit_tv);
		mLoanDescTv = findViewById(R.id.loan_product_desc);
		mNegativeBtn = findViewById(R.id.negative_button);
		mPositiveBtn = findViewById(R.id.positive_button);
	}


	private void initWidget(){
		mLoanNameTv.setText(mProductName);
		// The limit has priority. A non-empty limit appears inside an HTML sentence with the
		// amount in orange; otherwise the first-product description is shown; otherwise the line
		// is set to empty, overriding any text from the layout.
		if(StringUtil.isNotEmpty(mProductLimit)){
			String productLimit = mProductLimit;
			// If the limit is not a number, BigDecimal throws, the exception is logged, and the
			// raw limit string is shown unformatted.
			try{
				productLimit = LoanMoneyFormatUtil.formatMoneyForBigMoney(new BigDecimal(mProductLimit));
			}catch (Exception e){
				DebugUtil.exception(e);
			}
			String html = String.format("您已获得<font color=\"#f95c06\">%s</font><font color=\"#373737\">贷款额度</font>", productLimit);
			mLoanLimitTv.setText(Html.fromHtml(html));
		} else if(StringUtil.isNotEmpty(mFirstProductDesc)){
			mLoanLimitTv.setText(mFirstProductDesc);
		} else {
			mLoanLimitTv.setText("");
		}
		mLoanDescTv.setText(mProductDesc);
		// Glide loads the icon URL asynchronously into the product image using the dialog's stored
		// context.
		Glide.with(mContext).load(mProductIconUrl).into(mLoanProductIv);
		mPositiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled before navigating, so it is gone whether the URL opens
				// in the preloaded RouteWebView or in LoanWebBrowserActivity.
				cancel();
				if(mRouteWebView == null){
					LoanWebBrowserActivity.navigateTo(mContext, mForwardUrl);
				}else{
					mRouteWebView.loadUrl(mForwardUrl);
				}
			}
		});
		mNegativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

        // Custom labels replace the layout's button text only when non-empty; a null or empty
        // label keeps the default.
        if(StringUtil.isNotEmpty(mCancelButtonText)){
            mNegativeBtn.setText(mCancelButtonText);
        }
        if(StringUtil.isNotEmpty(mConfirmButtonText)){
            mPositiveBtn.setText(mConfirmButtonText);
        }
    }

	/**
	 * An empty or null name stores nothing and cancels the dialog, then presses Back on the
	 * context. The context must be a LoanMainActivity for that cast to succeed.
	 */
	public void setProductName(String mProductName) {
		if(StringUtil.isNotEmpty(mProductName)){
			this.mProductName = mProductName;
		} else {
			cancel();
			ActivityUtils.onBackPressed((LoanMainActivity) mContext);
		}
	}

	public void setProductLimit(String mProductLimit) {
		this.mProductLimit = mProductLimit;
	}

	/**
	 * An empty icon URL follows the same abort rule as an empty name.
	 */
	public void setProductIcon(String mProductIcon) {
		if(StringUtil.isNotEmpty(mProductIcon)){
			this.mProductIconUrl = mProductIcon;
		} else {
			cancel();
			ActivityUtils.onBackPressed((LoanMainActivity) mContext);
		}
	}

	public void setProductDesc(String mProductDesc) {
		this.mProductDesc = mProductDesc;
	}

	/**
	 * An empty forward URL is not stored and aborts the flow in the same way as an empty name.
	 */
	public void setForwardUrl(String mForwardUrl) {
		if(StringUtil.isNotEmpty(mForwardUrl)){
			this.mForwardUrl = mForwardUrl;
		} else {
			cancel();
			ActivityUtils.onBackPressed((LoanMainActivity) mContext);
		}
	}

	public void setmFirstProductDesc(String mFirstProductDesc) {
		this.mFirstProductDesc = mFirstProductDesc;
	}

	public void setmCancelButtonText(String mCancelButtonText) {
		this.mCancelButtonText = mCancelButtonText;
	}

	public void setmConfirmButtonText(String mConfirmButtonText) {
		this.mConfirmButtonText = mConfirmButtonText;
	}

	/**
	 * Back cancels the dialog and reports the key as consumed, so it never reaches Dialog's
	 * default handling. All other keys go to the superclass.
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

	/**
	 * Holds raw values until create(). No checks happen here, so empty values take effect only
	 * when create() passes them to the dialog's setters.
	 */
	public static class Builder {
		private Context context;
		// 构建参数
		private String productName;
		private String productLimit;
		private String productIconUrl;
		private String productDesc;
		private String forwardUrl;
		private String firstProductDesc;
		private String cancelButtonText;
		private String confirmButtonText;

		public Builder(Context context){
			this.context = context;
		}

		public Builder setProductName(String productName){
			this.productName = productName;
			return this;
		}

		public Builder setProductLimit(String productLimit){
			this.productLimit = productLimit;
			return this;
		}

		public Builder setProductIcon(String productIcon){
			this.productIconUrl =productIcon;
			return this;
		}

		public Builder setProductDesc(String productDesc){
			this.productDesc = productDesc;
			return this;
		}

		public Builder setForwardUrl(String forwardUrl){
			this.forwardUrl = forwardUrl;
			return this;
		}

		public Builder setFirstProductDesc(String firstProductDesc){
			this.firstProductDesc = firstProductDesc;
			return this;
		}

		public Builder setCancelButtonText(String cancelButtonText){
			this.cancelButtonText = cancelButtonText;
			return this;
		}

		public Builder setConfirmButtonText(String confirmButtonText){
			this.confirmButtonText = confirmButtonText;
			return this;
		}

		/**
		 * The setters run in a fixed order on a dialog that has not been shown. If the name, icon
		 * or forward URL is empty, the dialog cancels and presses Back during creation, but the
		 * remaining setters still run and the dialog is still returned.
		 */
		public LoanRecommendDialog create(){
			LoanRecommendDialog loanRecommendDialog = new LoanRecommendDialog(context);
			loanRecommendDialog.setProductName(productName);
			loanRecommendDialog.setProductLimit(productLimit);
			loanRecommendDialog.setProductIcon(productIconUrl);
			loanRecommendDialog.setProductDesc(productDesc);
			loanRecommendDialog.setForwardUrl(forwardUrl);
			loanRecommendDialog.setmFirstProductDesc(firstProductDesc);
			loanRecommendDialog.setmCancelButtonText(cancelButtonText);
			loanRecommendDialog.setmConfirmButtonText(confirmButtonText);

			return loanRecommendDialog;
		}
	}
}
