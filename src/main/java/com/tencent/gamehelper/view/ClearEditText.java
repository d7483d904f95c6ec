/*
 * Shows the system clear-cancel drawable in the right compound-drawable slot while the field has
 * focus and text. updateClearIcon is run again on each text change and each focus change. A touch
 * that ends within the icon's width of the right padding edge empties the field instead of
 * reaching EditText.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear button at its right end while it holds text and has focus.
 */
public class ClearEditText extends EditText {

    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform's text-field look when the view is inflated
        // from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearIcon != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they must be set here. For
            // example, a text size of 40px gives a 48px square icon.
            int size = (int) (getTextSize() * 1.2f);
            clearIcon.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the right state for the text and focus the field starts with.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The left, top and bottom drawables are kept; only the right slot is replaced.
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Only the x coordinate is tested, on ACTION_UP. A non-null right drawable means the icon
        // is currently shown.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Clearing the text runs the watcher, which removes the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
