/*
 * A touchable span with no icon whose callbacks do nothing. ClickableSpanMovementMethod checks it
 * first, so text it covers takes the touch and other spans there never react.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.view.View;

import com.tencent.gamehelper.view.IconSpan;

public class EmptyTouchSpan extends IconSpan implements TouchableSpanListener {
    protected EmptyTouchSpan() {
        super(null, 0, 0, 0);
    }

    @Override
    public void setPressed(boolean isSelected) {
        //do nothing
    }

    @Override
    public void onRelease(View widget, Rect touchRect) {
        //do nothing
    }

    @Override
    public void onLongPress(View widget, Rect touchRect) {
        //do nothing
    }
}
