package com.tencent.gamehelper.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Hidden gestures: the callback runs when a view is tapped a number of times within a time
 * window (five taps on the logo, ...). The view's click listener is replaced by a
 * {@link TouchClickListener}.
 */
public class ClickThrottle {

    /** The click listener that counts the taps. */
    public static class TouchClickListener implements View.OnClickListener {
        private final int clicks;
        private final long windowMs;
        private final Callback callback;
        private final long[] times;
        private int next;

        TouchClickListener(int clicks, long windowMs, Callback callback) {
            this.clicks = Math.max(1, clicks);
            this.windowMs = windowMs;
            this.callback = callback;
            this.times = new long[this.clicks];
        }

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            times[next % clicks] = now;
            next++;
            // The oldest of the last `clicks` taps must lie within the window.
            if (next >= clicks && now - times[next % clicks] <= windowMs) {
                next = 0;
                if (callback != null) {
                    callback.callback(v);
                }
            }
        }
    }

    /** Runs the callback when the view is tapped `clicks` times within windowMs milliseconds. */
    public void attach(View view, int clicks, long windowMs, Callback callback) {
        if (view != null) {
            view.setOnClickListener(new TouchClickListener(clicks, windowMs, callback));
        }
    }
}
