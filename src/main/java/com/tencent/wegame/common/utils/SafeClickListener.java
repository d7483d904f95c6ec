package com.tencent.wegame.common.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within MIN_INTERVAL_MS of the one it handled
 * before, so a double tap does not run the action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onClicked(v);
    }

    protected void onClicked(View v) {
        onSafeClick(v);
    }

    protected void onSafeClick(View v) {
    }
}
