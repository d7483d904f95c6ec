package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.utils.KeyboardUtil;

/**
 * The panel (emoji, more actions) that takes the soft keyboard's place under a chat input.
 * {@link CustomRootLayout} tells it when the keyboard comes and goes: while the keyboard is up
 * the panel stays hidden, so the two never show at once.
 */
public class PanelLayout extends FrameLayout {

    private boolean hideOnMeasure;
    private boolean visibilityLocked;

    public PanelLayout(Context context) {
        super(context);
    }

    public PanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The next measure hides the panel: the keyboard has taken its space. */
    public void setHideOnMeasure(boolean hide) {
        hideOnMeasure = hide;
    }

    /** The keyboard went away: the panel may show again. */
    public void setShowAllowed(boolean allowed) {
        if (allowed) {
            visibilityLocked = false;
        }
    }

    /** While locked (keyboard up) the panel does not show. */
    public void setVisibilityLocked(boolean locked) {
        visibilityLocked = locked;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE && visibilityLocked) {
            return;
        }
        super.setVisibility(visibility);
    }

    /** Takes the keyboard's height, so switching between the two does not move the input. */
    public void updateHeight() {
        int height = KeyboardUtil.getPanelHeight();
        if (height > 0 && getLayoutParams() != null) {
            getLayoutParams().height = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hideOnMeasure) {
            hideOnMeasure = false;
            super.setVisibility(View.GONE);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
