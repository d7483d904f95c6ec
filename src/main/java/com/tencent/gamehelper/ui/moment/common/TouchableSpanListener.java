package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.view.View;

/**
 * A span of a moment's text that reacts to touch: pressed while touched, then released or held
 * long. A release is a touch on the span's area and a long press shows its popup, so spans may
 * implement either form.
 */
public interface TouchableSpanListener {
    void setPressed(boolean isPressed);

    default void onRelease(View widget, Rect touchRect) {
        onTouchArea(widget, touchRect);
    }

    default void onLongPress(View widget, Rect touchRect) {
        showPopup(widget, touchRect);
    }

    default void onTouchArea(View widget, Rect touchRect) {
    }

    default void showPopup(View widget, Rect touchRect) {
    }
}
