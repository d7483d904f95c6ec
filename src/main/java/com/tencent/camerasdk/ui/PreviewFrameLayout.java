/*
 * A RelativeLayout that passes its new width and height to one listener after each layout size
 * change.
 */
package com.tencent.camerasdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The frame around the preview; reports its size when it changes. */
public class PreviewFrameLayout extends RelativeLayout {
    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private OnSizeChangedListener listener;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass runs first, so the layout's own handling is done before the listener sees
        // the size.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            // Only the new size is passed on; the old width and height are dropped.
            listener.onSizeChanged(w, h);
        }
    }
}
