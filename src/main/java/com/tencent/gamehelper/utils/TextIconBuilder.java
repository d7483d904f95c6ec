/*
 * Draws a text avatar. The ShapeDrawable superclass fills an oval or rectangle in the builder's
 * colour, and draw then centres the text over it in white. Builder collects size, shape, text and
 * colour, and build fixes them into the drawable, so a new look needs a new build. beginConfig and
 * endConfig only return the builder and change nothing.
 */
package com.tencent.gamehelper.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

/**
 * A text avatar: a coloured round or square shape with a short text in its middle, as a drawable.
 * Made with {@code builder().beginConfig().width(w).height(h).endConfig().round().build(text, color)}.
 */
public class TextIconBuilder extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;

    /**
     * The shape is chosen once here; the shape's own paint carries the fill colour, while the
     * separate textPaint draws the text.
     */
    private TextIconBuilder(Builder builder) {
        super(builder.round ? new OvalShape() : new RectShape());
        getPaint().setColor(builder.color);
        text = builder.text;
        width = builder.width;
        height = builder.height;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // A negative size means unset, so the bounds decide: bounds of 100x60 with both unset give
        // a text size of 30.
        int w = width < 0 ? r.width() : width;
        int h = height < 0 ? r.height() : height;
        textPaint.setTextSize(Math.min(w, h) / 2f);
        // Ascent is negative and descent positive, so subtracting their half-sum lowers the
        // baseline until the glyphs sit centred; with ascent -28 and descent 8 the baseline is
        // centerY + 10.
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        // Gives -1 when unset, which Drawable reads as no intrinsic size, leaving the size to the
        // view's bounds.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class Builder {
        /**
         * -1 marks an unset side; draw then uses the bounds instead.
         */
        private int width = -1;
        private int height = -1;
        private boolean round;
        private String text = "";
        private int color = Color.GRAY;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder round() {
            round = true;
            return this;
        }

        public TextIconBuilder build(String text, int color) {
            // Null text becomes "" so drawText never receives null.
            this.text = text == null ? "" : text;
            this.color = color;
            return new TextIconBuilder(this);
        }
    }
}
