package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import cn.lightsky.infiniteindicator.indicator.CircleIndicator;

/**
 * Stand-in for InfiniteIndicator of the outside banner carousel library: a banner carousel on a
 * ViewPager. Each Page is shown in an ImageView through the configuration's ImageLoader; with more
 * than one page the pages go round without end and turn forward every interval (paused while
 * touched if so configured, and while the view is off the window). Clicks go to the page's
 * listener (else the configuration's) and page changes to the configuration's listener, both with
 * the page's position in the list; a CircleIndicator at the configured corner shows the page.
 */
public class InfiniteIndicator extends FrameLayout {

    /** 多页时适配器的页数为列表长度的这么多倍，从中间开始，可左右无限滑动 */
    private static final int LOOPS = 1000;

    private final ViewPager mViewPager;
    private final CircleIndicator mIndicator;
    private final List<Page> mPages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IndicatorConfiguration mConfiguration;
    private boolean mTurning;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            mHandler.postDelayed(this, mConfiguration.interval);
        }
    };

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new CircleIndicator(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mViewPager.setAdapter(new BannerAdapter());
        // 布局时 ViewPager 可能在 init 之前回调，故判断 mConfiguration
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mConfiguration != null && mConfiguration.onPageChangeListener != null) {
                    mConfiguration.onPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.setPage(mPages.size(), realPosition(position));
                if (mConfiguration != null && mConfiguration.onPageChangeListener != null) {
                    mConfiguration.onPageChangeListener.onPageSelected(realPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mConfiguration != null && mConfiguration.onPageChangeListener != null) {
                    mConfiguration.onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void init(IndicatorConfiguration configuration) {
        mConfiguration = configuration;
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = configuration.position.gravity;
        mIndicator.requestLayout();
    }

    public CircleIndicator getPagerIndicator() {
        return mIndicator;
    }

    public void notifyDataChange(List<Page> pages) {
        stopTurning();
        mPages.clear();
        mPages.addAll(pages);
        mViewPager.getAdapter().notifyDataSetChanged();
        int start = mPages.size() > 1 ? mPages.size() * (LOOPS / 2) : 0;
        mViewPager.setCurrentItem(start, false);
        mIndicator.setPage(mPages.size(), 0);
        startTurning();
    }

    private int realPosition(int position) {
        return mPages.isEmpty() ? 0 : position % mPages.size();
    }

    private void startTurning() {
        if (!mTurning && mPages.size() > 1) {
            mTurning = true;
            mHandler.postDelayed(mTurnPage, mConfiguration.interval);
        }
    }

    private void stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mTurnPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mConfiguration != null && mConfiguration.stopWhileTouch) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopTurning();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startTurning();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size() > 1 ? mPages.size() * LOOPS : mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据变化后重建所有页
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int realPosition = realPosition(position);
            final Page page = mPages.get(realPosition);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnPageClickListener listener = page.onPageClickListener != null
                            ? page.onPageClickListener : mConfiguration.onPageClickListener;
                    if (listener != null) {
                        listener.onPageClick(realPosition, page);
                    }
                }
            });
            container.addView(imageView);
            mConfiguration.imageLoader.load(container.getContext(), imageView, page.data);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
