package cn.lightsky.infiniteindicator;

import android.support.v4.view.ViewPager;
import android.view.Gravity;

/**
 * Stand-in for IndicatorConfiguration of the outside banner carousel library: the settings
 * InfiniteIndicator.init takes, made through the Builder. This stand-in always turns pages forward
 * at the pager's own scroll speed, so direction and scrollDurationFactor are taken and not used.
 */
public class IndicatorConfiguration {

    /** 页码圆点的位置 */
    public enum IndicatorPosition {
        Right_Bottom(Gravity.RIGHT | Gravity.BOTTOM);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    final ImageLoader imageLoader;
    final boolean stopWhileTouch;
    final ViewPager.OnPageChangeListener onPageChangeListener;
    final OnPageClickListener onPageClickListener;
    final long interval;
    final IndicatorPosition position;

    private IndicatorConfiguration(Builder builder) {
        imageLoader = builder.imageLoader;
        stopWhileTouch = builder.stopWhileTouch;
        onPageChangeListener = builder.onPageChangeListener;
        onPageClickListener = builder.onPageClickListener;
        interval = builder.interval;
        position = builder.position;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private boolean stopWhileTouch;
        private ViewPager.OnPageChangeListener onPageChangeListener;
        private OnPageClickListener onPageClickListener;
        private long interval = 2500;
        private IndicatorPosition position = IndicatorPosition.Right_Bottom;

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        /** 手指按住时停止轮播 */
        public Builder isStopWhileTouch(boolean stopWhileTouch) {
            this.stopWhileTouch = stopWhileTouch;
            return this;
        }

        public Builder onPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Builder onPageClickListener(OnPageClickListener onPageClickListener) {
            this.onPageClickListener = onPageClickListener;
            return this;
        }

        public Builder direction(int direction) {
            return this;
        }

        /** 轮播间隔（毫秒） */
        public Builder internal(long interval) {
            this.interval = interval;
            return this;
        }

        public Builder scrollDurationFactor(double scrollDurationFactor) {
            return this;
        }

        public Builder position(IndicatorPosition position) {
            this.position = position;
            return this;
        }

        public IndicatorConfiguration build() {
            return new IndicatorConfiguration(this);
        }
    }
}
