/*
 * Replaces a text range with the same text drawn inside a one-pixel rounded outline. getSize sets
 * the paint's text size and reserves the text width plus padding*8 (24 px with padding 3). draw
 * outlines a box that is padding*6 wider than the text, prints the text padding*3 in, and leaves 3
 * px spare on the right. draw relies on the text size set in getSize and leaves the paint in FILL
 * style with textColor.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.tencent.gamehelper.pubgm.R;

/**
 * 支持圆角背景的span
 */

public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * Default corner radius in pixels for drawRoundRect, used until setCornerRadius replaces it.
     */
    private static int DEFAULT_RADIUS = 10;
    private int strokeColor=0x00000000;
    private int textColor=0x00000000;
    private int textSize=0;
    private int cornerRadius;
    private int padding = 3;

    public RoundedBackgroundSpan(Context context,int storkeColor, int textColor) {
        this.strokeColor = storkeColor;
        this.textColor = textColor;
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.textsize_16px);
        this.cornerRadius = DEFAULT_RADIUS;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float strokeWidth = measureWithPadding(paint, text, start, end);
        float fontHeight = paint.descent() - paint.ascent();//文字高度
        // This local padding shadows the field; it is the vertical inset that leaves a band of
        // font height plus 2*padding. Example: with a line of 60 and a font of 40, (60-40)/2-3 =
        // 7, so the box runs from top+7 to bottom-7 and is 46 high.
        float padding = ((bottom - top) - fontHeight) / 2 - this.padding;
        //写出rect
        RectF rect;
        RectF rectBorder;
        float baseline;
        rect = new RectF(x, top + padding, x + strokeWidth, bottom - padding);
        //画出border
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        paint.setColor(strokeColor);
        rectBorder = rect;
        canvas.drawRoundRect(rectBorder, cornerRadius, cornerRadius, paint);

        //画出text
        RectF rectFroText = new RectF(rect);
        rectFroText.right = strokeWidth;
        rectFroText.bottom = paint.descent() - paint.ascent();
        rectFroText.left += (rect.width() - rectFroText.right) / 2.0f;
        rectFroText.top += (rect.height() - rectFroText.bottom) / 2.0f;
        paint.setStyle(Paint.Style.FILL);
        // The baseline sits half the spare height below the box top, minus ascent; for a box of 46
        // and a font of 40 that is box top + 3 - ascent, which centers the glyphs.
        baseline = rectFroText.top - paint.ascent();
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + this.padding * 3, baseline, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize); //为了要绘制的文字大小准确，设置文字大小
        return Math.round(paint.measureText(text, start, end)) + getRoundedPadding();
    }

    private int getRoundedPadding()
    {
        return padding * 8;
    }

    private float measureWithPadding(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end) + (padding * 6);
    }


    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
