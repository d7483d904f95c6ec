package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Rect;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/** Coloured text that runs a click listener when it is tapped, and shows pressed while touched. */
public class ClickableForegroundColorSpan extends ForegroundColorSpan implements TouchableSpanListener {
    private final View.OnClickListener listener;
    private boolean pressed;

    public ClickableForegroundColorSpan(int color, View.OnClickListener listener) {
        super(color);
        this.listener = listener;
    }

    @Override
    public void setPressed(boolean isPressed) {
        pressed = isPressed;
    }

    @Override
    public void onTouchArea(View widget, Rect touchRect) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.bgColor = pressed ? 0x33000000 : 0;
    }
}
