package com.feidee.widget.pullwebview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for BasePullWebView of the outside pull-to-refresh web view widget. It holds the
 * container layout given to setContainerView (getmWebView() is the WebView found in it) and a head
 * image at the head margin top. When the page is at its top and the client allows it
 * (PullWebViewClient.isCanReflashable), pulling down shows the head with the pulling frames; let go
 * past the head height, it plays the refreshing animation and reloads the page, and the client ends
 * the refresh when the page finishes. In linear layout the page moves down with the head, otherwise
 * the head slides over the page.
 */
public class BasePullWebView extends FrameLayout {

    private final ImageView mHeadView;
    private final int mHeadHeight;
    private final int mTouchSlop;
    private View mContainerView;
    private WebView mWebView;
    private PullWebViewClient mClient;
    private int mReflashingDrawableId;
    private int mPullingDrawableId;
    private boolean mIsLineaLayout;
    private boolean mPulling;
    private boolean mReflashing;
    private float mDownY;

    public BasePullWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeadView = new ImageView(context);
        mHeadView.setVisibility(GONE);
        addView(mHeadView, new LayoutParams(LayoutParams.WRAP_CONTENT, mHeadHeight,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setContainerView(View containerView) {
        mContainerView = containerView;
        // 放在头部下面
        addView(containerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebView = findWebView(containerView);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView webView = findWebView(group.getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    public WebView getmWebView() {
        return mWebView;
    }

    public void setHeadMarginTop(float headMarginTop) {
        ((LayoutParams) mHeadView.getLayoutParams()).topMargin = (int) headMarginTop;
        mHeadView.requestLayout();
    }

    public void init(PullWebViewClient client) {
        mClient = client;
        client.setmScrollview(this);
        mWebView.setWebViewClient(client);
    }

    public void setReflashingDrawableId(int reflashingDrawableId) {
        mReflashingDrawableId = reflashingDrawableId;
    }

    public void setPullingDrawableId(int pullingDrawableId) {
        mPullingDrawableId = pullingDrawableId;
    }

    public void setIsLineaLayout(boolean isLineaLayout) {
        mIsLineaLayout = isLineaLayout;
    }

    private boolean canPull() {
        return !mReflashing && mClient != null && mClient.isCanReflashable() && mWebView.getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop && canPull()) {
            startPull();
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    startPull();
                }
                if (mPulling) {
                    showPull(Math.max(0, (ev.getY() - mDownY) / 2));
                }
                return mPulling;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if ((ev.getY() - mDownY) / 2 >= mHeadHeight) {
                        startReflash();
                    } else {
                        onReflashComplete();
                    }
                    return true;
                }
                return false;
            default:
                return mPulling;
        }
    }

    private void startPull() {
        mPulling = true;
        if (mPullingDrawableId != 0) {
            mHeadView.setImageResource(mPullingDrawableId);
        }
        mHeadView.setVisibility(VISIBLE);
    }

    /** 头部随手指下移；下拉帧按下拉距离选取 */
    private void showPull(float distance) {
        mHeadView.setTranslationY(Math.min(distance, mHeadHeight) - mHeadHeight);
        if (mIsLineaLayout) {
            mContainerView.setTranslationY(Math.min(distance, mHeadHeight));
        }
        Drawable drawable = mHeadView.getDrawable();
        if (drawable instanceof AnimationDrawable && !mReflashing) {
            AnimationDrawable frames = (AnimationDrawable) drawable;
            int frame = (int) (Math.min(distance / mHeadHeight, 1f) * (frames.getNumberOfFrames() - 1));
            frames.selectDrawable(frame);
        }
    }

    private void startReflash() {
        mReflashing = true;
        showPull(mHeadHeight);
        if (mReflashingDrawableId != 0) {
            mHeadView.setImageResource(mReflashingDrawableId);
        }
        if (mHeadView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mHeadView.getDrawable()).start();
        }
        mWebView.reload();
    }

    /** 结束刷新，收起头部 */
    void onReflashComplete() {
        mReflashing = false;
        if (mHeadView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mHeadView.getDrawable()).stop();
        }
        mHeadView.setVisibility(GONE);
        mHeadView.setTranslationY(0);
        if (mContainerView != null) {
            mContainerView.setTranslationY(0);
        }
    }
}
