// Stand-in for trinea's AutoScrollViewPager (not served): a ViewPager that moves to its next page
// at an interval, back to the first after the last.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean autoScrolling;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private double autoScrollDurationFactor = 1.0;
    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= count ? 0 : next, next < count);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        startAutoScroll(interval);
    }

    public void startAutoScroll(int delayMillis) {
        startAutoScroll((long) delayMillis);
    }

    private void startAutoScroll(long delay) {
        autoScrolling = true;
        handler.removeCallbacks(scrollNext);
        handler.postDelayed(scrollNext, delay);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollNext);
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Only stored in this stub; nothing reads it. In the library it changes how a swipe past the
     * first or last page is handled.
     */
    public void setSlideBorderMode(int mode) {
        slideBorderMode = mode;
    }

    /**
     * Only stored in this stub, so pages change at the plain ViewPager speed. In the library the
     * factor scales the auto-scroll duration.
     */
    public void setAutoScrollDurationFactor(double factor) {
        autoScrollDurationFactor = factor;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }
}
