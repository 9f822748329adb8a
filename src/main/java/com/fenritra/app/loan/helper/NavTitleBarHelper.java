/*
 * Drives a title bar that already exists in the activity's layout. The constructors look up its
 * views by id, and initWidget then pushes the stored title, right-button text and click listeners
 * onto those views. Most setters store a value and call initWidget again, so the stored fields
 * decide what every refresh writes. Two theme methods recolour the bar from fixed resource ids.
 * Every lookup goes through the activity's findViewById, so the helper only finds views once the
 * layout is set.
 */
package com.fenritra.app.loan.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenritra.app.loan.R;
import com.fenritra.app.loan.util.ActivityUtils;
import com.fenritra.app.loan.util.DrawableUtil;
import com.fenritra.base.widget.util.DrawableTransUitl;
import com.fenritra.base.widget.util.ViewUtil;

/**
 * 统一封装导航栏控件
 */
public final class NavTitleBarHelper {
	private View mRootView;
	private Button mNavBackBtn;
	private Button mNavRightBtn;
	private Button mNavRightSecBtn;
	private ImageView mNavRightImageBtn;
	private ImageView mNavRightRedPointIv;
	private TextView mNavTitleTv;
	private View.OnClickListener mBackBtnOnClickListener;
	private View.OnClickListener mRightBtnOnClickListener;
	private View.OnClickListener mRightImageBtnClickListener;
	private View.OnClickListener mCloseBtnOnclickListener;
	private Button mBtnClose;

	private FragmentActivity mActivity;
	private String mTitle = "";
	private String mRightBtnText = "";
	private View mTitleShadow;

	/**
	 * A Context that is not a FragmentActivity leaves every field null. initWidget then does
	 * nothing, but setters that dereference a view or mActivity directly would throw.
	 */
	public NavTitleBarHelper(Context context) {
		if (context instanceof FragmentActivity) {
			FragmentActivity activity = (FragmentActivity) context;
			this.mActivity = activity;
			findWidget(mActivity);
			// true applies the main theme once at construction; later refreshes through
			// initWidget() pass false.
			initWidget(true);
		}
	}

	public NavTitleBarHelper(FragmentActivity activity) {
		this.mActivity = activity;
		findWidget(mActivity);
		initWidget(true);
	}

	public void setTitle(String title) {
		mTitle = title;
		initWidget();
	}

	public void setTitle(@StringRes int titleId) {
		mTitle = mActivity.getString(titleId);
		initWidget();
	}

	public ImageView getNavRightImageBtn() {
		return mNavRightImageBtn;
	}

	public void setRightBtnText(String rightBtnText) {
		mRightBtnText = rightBtnText;
		initWidget();
	}

	/**
	 * 设置右侧按钮
	 *
	 * @param drawable
	 */
	public void setRightBtnBackgroundDrawable(Drawable drawable) {
		mNavRightBtn.setVisibility(View.VISIBLE);
		mNavRightImageBtn.setVisibility(View.GONE);
		// Clearing the stored text means the initWidget call below sets an empty label over the
		// new background.
		mRightBtnText = "";

		mNavRightBtn.setBackgroundDrawable(drawable);
		// With no right listener stored, initWidget makes the button INVISIBLE again, so set the
		// listener first for the background to show.
		initWidget();
	}

	public void setRightBtnBackgroundResource(int drawableResId) {
		Drawable drawable = mActivity.getResources().getDrawable(
				drawableResId);
		setRightBtnBackgroundDrawable(drawable);
	}

	public void setBackBtnImageSourceResource(int resId) {
		Drawable drawable = mActivity.getResources().getDrawable(resId);
		drawable = DrawableTransUitl.getStateDrawable(drawable);
		mNavBackBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
				null, null);
	}

	/**
	 * 设置关闭按钮图片
	 * 
	 * @param drawable
	 */
	public void setCloseImageSourceResource(Drawable drawable) {
		Drawable d = DrawableTransUitl.getStateDrawable(drawable);
		mBtnClose.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}

	/**
	 * 设置返回键的点击事件
	 */
	public void setBackBtnOnClickListener(View.OnClickListener onClickListener) {
		this.mBackBtnOnClickListener = onClickListener;
		initWidget();
	}

	/**
	 * 设置关闭按钮的点击事件,只有在返回按钮事件存在的情况下才有效果
	 * 
	 * @param closeBtnOnClickListener
	 */
	public void setCloseBtnOnClickListener(
			View.OnClickListener closeBtnOnClickListener) {
		this.mCloseBtnOnclickListener = closeBtnOnClickListener;
		// After construction, initWidget has already installed a default back listener whenever
		// the back button exists, so this check normally passes. initWidget never reads the close
		// listener, so a close listener saved while the check fails is not applied later.
		if (mBackBtnOnClickListener != null) {
			mBtnClose.setVisibility(View.VISIBLE);
			mBtnClose.setOnClickListener(closeBtnOnClickListener);
		}
	}

	public Button getNavBackBtn() {
		return mNavBackBtn;
	}

	public TextView getTitleTv() {
		return mNavTitleTv;
	}

	/**
	 * 设置返回按钮是否可用
	 * 
	 * @param enabled
	 */
	public void setBackBtnEnabled(boolean enabled) {
		mNavBackBtn.setEnabled(enabled);
	}

	/**
	 * 导航栏切换到常规模式（通用的）
	 */
	public void setMainThemeStatusUI() {
		if (getRootView() != null) {
			// In this class, 537329771 is used for the bar background and 537329886 for every
			// foreground colour, here and in setNormalMode.
			getRootView().setBackgroundDrawable(
					mActivity.getResources().getDrawable(537329771));
		}
		Drawable drawable = DrawableUtil.getColorDrawable(mActivity,
				R.drawable._loan_top_nav_close_btn_white, 537329886);
		setCloseImageSourceResource(drawable);
		mNavTitleTv.setTextColor(mActivity.getResources().getColor(
				537329886));
		mNavRightBtn.setTextColor(mActivity.getResources().getColor(
				537329886));
		// 设置右侧图片
		Drawable navRightImgDrawable = mNavRightImageBtn.getDrawable();
		// An image button with no drawable is skipped. A drawable set later through
		// setRightImageBtnDrawable is not recoloured unless this method runs again.
		if (navRightImgDrawable != null) {
			mNavRightImageBtn.setImageDrawable(
					DrawableTransUitl.getStateDrawable(DrawableUtil
							.getColorDrawable(mActivity, navRightImgDrawable,
									537329886)));
		}
	}

	/**
	 * 设置右侧按钮的点击事件
	 */
	public void setRightBtnOnClickListener(View.OnClickListener onClickListener) {
		this.mRightBtnOnClickListener = onClickListener;
		initWidget();
	}

	private void findWidget(FragmentActivity activity) {
		// findViewById returns null for ids absent from the current layout. The null checks in
		// initWidget, setTitleBarBgColor and removeTranslucentPadding guard only some of these
		// views.
		mRootView = activity.findViewById(R.id.title_bar_header_ll);
		mNavBackBtn = activity.findViewById(R.id.nav_back_btn);
		mBtnClose = activity.findViewById(R.id.btn_close);
		mNavRightBtn = activity.findViewById(R.id.nav_right_btn);
		mNavRightRedPointIv = activity.findViewById(R.id.nav_right_red_point_iv);
		mNavRightImageBtn = activity
				.findViewById(R.id.nav_right_img_btn);
		mNavRightSecBtn = activity.findViewById(R.id.nav_right_sec_btn);
		mNavTitleTv = activity.findViewById(R.id.nav_title_tv);
		mTitleShadow = activity.findViewById(R.id.title_shadow);
	}

	/**
	 * 隐藏下阴影
	 */
	public void hideShadow() {
		// 底部渐变
		ViewUtil.setViewGone(mTitleShadow);
	}

	private void initWidget() {
		initWidget(false);
	}

	private void initWidget(boolean isMainTheme) {
		// The presence of the back button gates the whole refresh; the title and right-button
		// views are dereferenced without their own checks.
		if (mNavBackBtn != null) {
			if (mBackBtnOnClickListener == null) {
				// Because a null field is refilled here, setBackBtnOnClickListener(null) restores
				// the default back behaviour on that refresh.
				mBackBtnOnClickListener = ActivityUtils
						.getDefaultBackButtonOnClickListener(mActivity);
			}
			mNavBackBtn.setOnClickListener(mBackBtnOnClickListener);
			// 设置标题
			mNavTitleTv.setText(mTitle);
			// With a right listener, the text button shows mRightBtnText, and the same listener
			// also goes on the image button. Without one, the text button becomes INVISIBLE and
			// keeps its layout space, even just after setRightImageBtnDrawable made it GONE.
			if (mRightBtnOnClickListener != null) {
				mNavRightBtn.setVisibility(View.VISIBLE);
				mNavRightBtn.setText(mRightBtnText);
				mNavRightBtn.setOnClickListener(mRightBtnOnClickListener);
				mNavRightImageBtn.setOnClickListener(mRightBtnOnClickListener);
			} else {
				mNavRightBtn.setVisibility(View.INVISIBLE);
			}
			if (isMainTheme) {
				setMainThemeStatusUI();
			}

		}
	}

	public void setVisible(boolean visible) {
		// Uses GONE rather than INVISIBLE, so the hidden bar frees its layout space.
		mRootView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public View getRootView() {
		return mRootView;
	}

	public Button getNavRightBtn() {
		return mNavRightBtn;
	}

	public Button getNavRightSecBtn() {
		return mNavRightSecBtn;
	}

	/**
	 * 设置右侧图片按钮
	 *
	 * @param resId
	 */
	public void setRightImageBtnResource(int resId) {
		Drawable imgDrawable = mActivity.getResources().getDrawable(
				resId);
		setRightImageBtnDrawable(imgDrawable);
	}

	/**
	 * 设置右侧图片按钮
	 * 
	 * @param imgDrawable
	 */
	public void setRightImageBtnDrawable(Drawable imgDrawable) {
		mNavRightImageBtn.setVisibility(View.VISIBLE);
		mNavRightBtn.setVisibility(View.GONE);
		imgDrawable = DrawableTransUitl.getStateDrawable(imgDrawable);
		mNavRightImageBtn.setImageDrawable(imgDrawable);
		initWidget();
	}

	/**
	 * 设置右侧图片按钮点击事件
	 * 
	 * @param imageBtnClickListener
	 */
	public void setRightImageBtnClickListener(
			View.OnClickListener imageBtnClickListener) {
		this.mRightImageBtnClickListener = imageBtnClickListener;
		// A null listener is stored but changes nothing on screen, and the image button keeps any
		// listener it already had.
		if (mRightImageBtnClickListener != null) {
			mNavRightImageBtn.setVisibility(View.VISIBLE);
			mNavRightBtn.setVisibility(View.GONE);
			mNavRightImageBtn.setOnClickListener(mRightImageBtnClickListener);
		}
	}

	/**
	 * 设置右侧图片显示隐藏
	 *
	 * @param rightImageBtnVisible
	 */
	public void setRightBtnVisibility(int rightImageBtnVisible) {
		mNavRightImageBtn.setVisibility(rightImageBtnVisible);
		// One visibility value is applied to both the text button and the image button.
		mNavRightBtn.setVisibility(rightImageBtnVisible);
	}

	/**
	 * 设置右侧红点是否显示隐藏
	 *
	 * @param visible
	 */
	public void setRightRedPointVisibility(int visible) {
		mNavRightRedPointIv.setVisibility(visible);
	}

	public ImageView getRightRedPointIv() {
		return mNavRightRedPointIv;
	}

	/**
	 * 暂时仅支持标题在右边
	 *
	 * @param rightDrawableResource
	 */
	public void setTitleRightDrawableResource(int rightDrawableResource) {
		Drawable rightDrawable = mActivity.getResources().getDrawable(
				rightDrawableResource);
		// Scales the icon to 75% of its minimum size; for example, 32×24 gives bounds of 24×18.
		// setCompoundDrawables uses these bounds as set.
		rightDrawable.setBounds(0, 0,
				(int) (rightDrawable.getMinimumWidth() * 0.75f),
				(int) (rightDrawable.getMinimumHeight() * 0.75f));
		mNavTitleTv.setCompoundDrawables(null, null, rightDrawable, null);
		initWidget();
	}

	public void setTitleMaxWidth(int maxWidth) {
		mNavTitleTv.setMaxWidth(maxWidth);
	}

	/**
	 * 设置导航栏的背景
	 *
	 * @param color
	 */
	public void setTitleBarBgColor(@ColorInt int color) {
		getRootView().setBackgroundColor(color);
		if (mTitleShadow != null) {
			// Only a colour equal to Color.TRANSPARENT (0) hides the shadow; any other colour,
			// including a partly transparent one, shows it.
			if (color == Color.TRANSPARENT)
				mTitleShadow.setVisibility(View.INVISIBLE);
			else
				mTitleShadow.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleVisiable(int visibility) {
		mNavTitleTv.setVisibility(visibility);
	}

	/**
	 * 去除沉浸式状态栏的Padding
	 */
	public void removeTranslucentPadding() {
		if (mRootView != null) {
			// Zeroes all four paddings, dropping any padding that makes room for a translucent
			// status bar.
			mRootView.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Has an empty body, so calling it changes nothing.
	 */
	public void setWebViewMode() {
	}

	/**
	 * Unlike setMainThemeStatusUI, this also recolours the second right button and resets the back
	 * icon, but it leaves the close icon and the right image unchanged.
	 */
	public void setNormalMode() {
		setTitleBarBgColor(mActivity.getResources().getColor(
				537329771));
		mNavTitleTv.setTextColor(mActivity.getResources().getColor(
				537329886));
		mNavRightBtn.setTextColor(mActivity.getResources().getColor(
				537329886));
		mNavRightSecBtn.setTextColor(mActivity.getResources().getColor(
				537329886));
		setBackBtnImageSourceResource(R.drawable._loan_nav_btn_back);
	}
}
