/*
 * Builds, in code, a RelativeLayout holding an image, a small red dot and a text badge, plus a
 * centred white text label. The dot and badge start hidden and are pinned to the image's top-right
 * corner, reaching past its right edge through negative right margins. Child focus is blocked so
 * the layout itself takes focus. setEnabled passes the state on to the image and the label only.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.wegame.common.utils.DeviceUtils;

public class WGImageButton extends RelativeLayout {

    ImageView imageView;
    ImageView redDot;

    public TextView badgeText;
    public TextView textView;

    public WGImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WGImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        // The id lets the dot and badge rules below align to this image.
        imageView.setId(ResourceIds.ViewIds.qt_image_button_image_id);
        addView(imageView);

        redDot = new ImageView(context);
        redDot.setBackgroundResource(ResourceIds.NavDrawableIds.red_point);
        // 8dp square dot.
        RelativeLayout.LayoutParams redDotLayout = new RelativeLayout.LayoutParams(DeviceUtils.dip2px(context, 8), DeviceUtils.dip2px(context, 8));
        redDotLayout.addRule(RelativeLayout.ALIGN_RIGHT, ResourceIds.ViewIds.qt_image_button_image_id);
        redDotLayout.addRule(RelativeLayout.ALIGN_TOP, ResourceIds.ViewIds.qt_image_button_image_id);
        // With ALIGN_RIGHT, a negative margin moves the dot 10dp beyond the image's right edge.
        redDotLayout.rightMargin = -DeviceUtils.dip2px(context, 10);
        redDot.setVisibility(View.GONE);
        addView(redDot, redDotLayout);

        badgeText = new TextView(context);
        badgeText.setBackgroundResource(ResourceIds.NavDrawableIds.red_point);
        // 16dp square badge pushed 12dp past the right edge, with 8dp text centred and raised by
        // 1dp of bottom padding.
        RelativeLayout.LayoutParams badgeTextParams = new RelativeLayout.LayoutParams(DeviceUtils.dip2px(context, 16), DeviceUtils.dip2px(context, 16));
        badgeTextParams.addRule(RelativeLayout.ALIGN_RIGHT, ResourceIds.ViewIds.qt_image_button_image_id);
        badgeTextParams.addRule(RelativeLayout.ALIGN_TOP, ResourceIds.ViewIds.qt_image_button_image_id);
        badgeTextParams.rightMargin = -DeviceUtils.dip2px(context, 12);
        badgeText.setVisibility(View.GONE);
        badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
        badgeText.setPadding(0, 0, 0, DeviceUtils.dip2px(context, 1));
        badgeText.setGravity(Gravity.CENTER);
        badgeText.setTextColor(Color.WHITE);
        addView(badgeText, badgeTextParams);

        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(CENTER_IN_PARENT);

        textView = new TextView(context);
        textView.setId(ResourceIds.ViewIds.qt_image_button_text_id);
        textView.setPadding(DeviceUtils.dip2px(context, 8), 0, DeviceUtils.dip2px(context, 8), 0);
        // setTextSize(float) uses sp units, as does the setTextSize method below.
        textView.setTextSize(14);
        textView.setLayoutParams(textViewParams);
        textView.setTextColor(Color.WHITE);
        addView(textView, textViewParams);
    }

    public final void setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The red dot and the badge keep their own enabled state.
        textView.setEnabled(enabled);
        imageView.setEnabled(enabled);
    }

    public enum Mode {
        left, right, center
    }
}
