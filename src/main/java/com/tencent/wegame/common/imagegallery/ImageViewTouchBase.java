package com.tencent.wegame.common.imagegallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that lays its image out by a display type and keeps a zoom on top of it.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The image at its own size. */
        NONE,
        /** The image fitted to the view, up or down. */
        FIT_TO_SCREEN,
        /** The image shrunk to the view when it is bigger. */
        FIT_IF_BIGGER
    }

    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    protected float zoom = 1f;

    public ImageViewTouchBase(Context context) {
        this(context, null);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type == null ? DisplayType.FIT_TO_SCREEN : type;
        zoom = 1f;
        updateMatrix();
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoom = 1f;
        updateMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateMatrix();
    }

    protected void updateMatrix() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        if (d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float fit = Math.min(w / dw, h / dh);
        float base = displayType == DisplayType.FIT_TO_SCREEN ? fit
                : displayType == DisplayType.FIT_IF_BIGGER ? Math.min(1f, fit) : 1f;
        float scale = base * zoom;
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        RectF rect = new RectF(0, 0, dw * scale, dh * scale);
        m.postTranslate((w - rect.width()) / 2f, (h - rect.height()) / 2f);
        setImageMatrix(m);
    }
}
