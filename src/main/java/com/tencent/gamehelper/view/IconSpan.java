/*
 * Puts a drawable resource inline in text, sized to the paint's font height. getDrawable loads the
 * icon once and caches it, and getSize and draw both work out the icon's width from it in the same
 * way, so the space kept for the icon and the space drawn on stay the same.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

/**
 * An icon in a line of text, drawn at the text's height with space on its left and right. Without
 * a context or icon it draws nothing but its margins.
 */
public class IconSpan extends ImageSpan {

    private final Context context;
    private final int iconRes;
    private final int leftMargin;
    private final int rightMargin;
    private Drawable drawable;

    public IconSpan(Context context, int iconRes, int leftMargin, int rightMargin) {
        // The placeholder only satisfies ImageSpan's constructor; getDrawable is overridden, so
        // this drawable is never used.
        super(new ColorDrawable(0), ALIGN_BASELINE);
        this.context = context;
        this.iconRes = iconRes;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            Drawable d = null;
            if (context != null && iconRes != 0) {
                try {
                    d = ContextCompat.getDrawable(context, iconRes);
                } catch (Resources.NotFoundException e) {
                    d = null;
                }
            }
            // A transparent ColorDrawable has no intrinsic size, so its width works out to 0 and
            // only the margins take space.
            drawable = d != null ? d : new ColorDrawable(0);
        }
        return drawable;
    }

    private int iconSize(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Ascent is negative, so this is the full font height: an ascent of -30 and a descent of 8
        // give 38.
        return fm.descent - fm.ascent;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        int size = iconSize(paint);
        // Keeps the icon's aspect ratio at that height: a 48x24 icon at size 38 gets 38*48/24 =
        // 76.
        int width = d.getIntrinsicHeight() > 0 ? size * d.getIntrinsicWidth() / d.getIntrinsicHeight() : 0;
        if (fm != null) {
            // Copies the paint's own metrics into fm, so the span does not change the line height.
            paint.getFontMetricsInt(fm);
        }
        return leftMargin + width + rightMargin;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        int size = iconSize(paint);
        int width = d.getIntrinsicHeight() > 0 ? size * d.getIntrinsicWidth() / d.getIntrinsicHeight() : 0;
        if (width <= 0) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The icon's top sits at the font ascent above the baseline y, so it spans from ascent to
        // descent.
        int iconTop = y + fm.ascent;
        d.setBounds(0, 0, width, size);
        canvas.save();
        canvas.translate(x + leftMargin, iconTop);
        d.draw(canvas);
        canvas.restore();
    }
}
