/*
 * An ImageView that reports press-state changes and visible clicks to one listener.
 */
package com.tencent.camerasdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The shutter: tells its listener when it is pressed and clicked. */
public class ShutterButton extends ImageView {
    public interface OnShutterButtonListener {
        void onShutterButtonFocus(boolean pressed);

        void onShutterButtonClick();
    }

    private OnShutterButtonListener listener;
    /**
     * The last press state reported, so the listener hears only real transitions.
     */
    private boolean oldPressed;

    public ShutterButton(Context context) {
        super(context);
    }

    public ShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShutterListener(OnShutterButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        boolean pressed = isPressed();
        // drawableStateChanged fires for any drawable state change, such as focus or enabled. Only
        // a change in pressed is passed on.
        if (pressed != oldPressed) {
            oldPressed = pressed;
            if (listener != null) {
                listener.onShutterButtonFocus(pressed);
            }
        }
    }

    @Override
    public boolean performClick() {
        // The superclass runs first, so any click listener and sound happen before the shutter
        // callback.
        boolean result = super.performClick();
        // A click on an invisible or gone button is not forwarded.
        if (listener != null && getVisibility() == VISIBLE) {
            listener.onShutterButtonClick();
        }
        return result;
    }
}
