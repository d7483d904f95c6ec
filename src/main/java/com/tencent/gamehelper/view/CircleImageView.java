/*
 * Draws the image through a clip path rebuilt on each onDraw from the view's current size. The
 * path is a rounded rectangle when a corner radius is set, otherwise a circle on the smaller
 * half-side, centred in the view. The border is stroked after the clip is undone, so it is never
 * cut by it. Each setter calls invalidate so the next draw picks up the change.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle, with an optional border ring around it; with a corner radius set, the
 * image is cut to a rounded square instead.
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private int cornerRadius;
    private final android.graphics.RectF bounds = new android.graphics.RectF();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP makes the image fill the whole view before it is clipped, so the circle has
        // no empty edges.
        setScaleType(ScaleType.CENTER_CROP);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Rounds the corners by this radius instead of cutting a circle; 0 goes back to the circle. */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 100x60 view gives cx 50, cy 30 and radius 30, so the circle touches the
        // top and bottom edges.
        float radius = Math.min(cx, cy);
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (cornerRadius > 0) {
            clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            clip.addCircle(cx, cy, radius, Path.Direction.CW);
        }
        // The canvas is saved and restored so that the clip applies only to the image and not to
        // the border drawn afterwards.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so moving it in by half the width keeps all of it
            // inside the view. For example, width 4 gives an inset of 2, and radius 30 becomes 28.
            float inset = borderWidth / 2f;
            if (cornerRadius > 0) {
                // This changes bounds in place, which is harmless because it is set again at the
                // start of every draw.
                bounds.inset(inset, inset);
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint);
            } else {
                canvas.drawCircle(cx, cy, radius - inset, borderPaint);
            }
        }
    }
}
