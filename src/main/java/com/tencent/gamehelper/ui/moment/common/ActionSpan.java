/*
 * Draws a run of text as a rounded, bordered label, with an optional bitmap icon placed before the
 * text. getSize and draw both go through measureText, which scales the icon to the text height and
 * stores the result in bitmapWidth and bitmapHeight, so draw depends on measuring again first.
 * Every size comes in pixels from the HeaderStyleBuilder, which is read at measure and draw time.
 * The touch callbacks do nothing.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * 带圆角边框和图标的文字标签
 */
public class ActionSpan extends ReplacementSpan implements TouchableSpanListener {

    /**
     * 样式的构造器，提供默认的参数，可单独调用某项方法设置指定的样式
     */
    public static class HeaderStyleBuilder {
        //单位:px
        private int verticalOffset = 0;
        private int paddingLeft = 4;
        /**
         * marginLeft moves the box right from the span's x, and marginRight adds space after it.
         * Both count in getSize but lie outside the border.
         */
        private int marginLeft = 4;
        private int marginRight = 4;
        private int textSize = 20;
        private int textColor = Color.parseColor("#000000");
        private int borderColor = Color.parseColor("#000000");
        private int cornerRadius = 10;
        private int backgroundColor = Color.parseColor("#ffffff");
        private Bitmap icon = null;
        /**
         * Inset of the icon from the top and bottom of the text block, so the icon height is the
         * text height minus twice this value.
         */
        private int iconPaddingTop = 0;
        private int iconSpacing = 0;

        public HeaderStyleBuilder setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public HeaderStyleBuilder setVerticalOffset(int verticalOffset) {
            this.verticalOffset = verticalOffset;
            return this;
        }

        public HeaderStyleBuilder setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
            return this;
        }

        public HeaderStyleBuilder setMarginRight(int marginRight) {
            this.marginRight = marginRight;
            return this;
        }

        public HeaderStyleBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public HeaderStyleBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public HeaderStyleBuilder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public HeaderStyleBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public HeaderStyleBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public HeaderStyleBuilder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        public HeaderStyleBuilder setIconPaddingTop(int iconPaddingTop) {
            this.iconPaddingTop = iconPaddingTop;
            return this;
        }

        public HeaderStyleBuilder setIconSpacing(int iconSpacing) {
            this.iconSpacing = iconSpacing;
            return this;
        }
    }

    /**
     * 外部可设置的样式
     */
    public HeaderStyleBuilder style = new HeaderStyleBuilder();

    /**
     * 由外部传入样式
     */
    public ActionSpan(HeaderStyleBuilder style) {
        // The builder reference is kept here, not copied, and is read on every getSize and draw,
        // so setters called on it later affect the next layout.
        this.style = style;
    }

    /**
     * Scaled icon size in pixels, written by measureText and read by draw. Both stay 0 while the
     * style has no icon.
     */
    private float bitmapWidth = 0;
    private float bitmapHeight = 0;

    @Override
    public void showPopup(View textView, Rect bounds) {
    }

    /**
     * 供外部设定特定的状态
     */
    @Override
    public void setPressed(boolean isPressed) {
        //默认不变色
    }

    @Override
    public void onTouchArea(View textView, Rect bounds) {
    }

    /**
     * Measures again with the style's text size and a normal typeface, then draws the filled box,
     * the 1px border, the text and, last, the icon. The paint passed in keeps every setting
     * changed here after the call returns.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setTextSize(style.textSize);

        //计算垂直方向居中的偏移量
        float textHeight = paint.descent() - paint.ascent();
        // Example: top 0, bottom 40 and text height 24 give 8, so the box spans 8 to 32. A
        // positive verticalOffset lowers this value, which grows the box by that amount above and
        // below rather than moving it.
        float paddingHeight = (bottom - top - textHeight) / 2 - style.verticalOffset;

        //计算Typeface.NORMAL时字体的实际宽度
        Typeface normalTypeface = Typeface.create(paint.getTypeface(), Typeface.NORMAL);
        // Measuring with the normal style keeps the box width independent of any bold or italic
        // typeface on the incoming paint.
        paint.setTypeface(normalTypeface);
        float rectWidth = measureText(paint, text, start, end);

        //画圆角矩形
        RectF rectF = new RectF(x + style.marginLeft, top + paddingHeight, x + style.marginLeft + rectWidth, bottom - paddingHeight);
        // The same rectangle is painted twice, first filled with the background color and then
        // stroked with the border color.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.backgroundColor);
        canvas.drawRoundRect(rectF, style.cornerRadius, style.cornerRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(style.borderColor);
        canvas.drawRoundRect(rectF, style.cornerRadius, style.cornerRadius, paint);

        //计算文字居中的位置
        RectF textRectF = new RectF(rectF);
        // right and bottom briefly hold the text block's width and height, then left and top shift
        // by half the leftover space. For example, a 30px high box with 24px of text moves top
        // down by 3. Only top is used afterwards.
        textRectF.right = rectWidth;
        textRectF.bottom = paint.descent() - paint.ascent();
        textRectF.left += (rectF.width() - textRectF.right) / 2;
        textRectF.top += (rectF.height() - textRectF.bottom) / 2;

        //画文字
        float textStartX = x + style.paddingLeft + style.marginLeft;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(style.textColor);
        // The baseline is top minus the negative ascent. Text starts after the left padding, the
        // icon width and the icon spacing.
        canvas.drawText(text, start, end, textStartX + bitmapWidth + style.iconSpacing, textRectF.top - paint.ascent(), paint);

        //画Bitmap
        if (style.icon != null) {
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The icon fills the gap left before the text, inset by iconPaddingTop from the text
            // block top; a null source rectangle scales the whole bitmap into the target.
            float iconStartY = textRectF.top + style.iconPaddingTop;
            RectF targetRect = new RectF(textStartX, iconStartY, textStartX + bitmapWidth, iconStartY + bitmapHeight);
            canvas.drawBitmap(style.icon, null, targetRect, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(style.textSize);
        // Example: 40px of text, paddingLeft 4, icon scaled to 30px and iconSpacing 1 give 79;
        // with marginLeft 0 and marginRight 4 the span is 83px wide.
        return Math.round(measureText(paint, text, start, end)) + style.marginLeft + style.marginRight;
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        if (style.icon != null) {
            // With a text height of 24 and an inset of 2, the icon is 20px tall.
            bitmapHeight = paint.descent() - paint.ascent() - style.iconPaddingTop * 2;
            bitmapWidth = scaleBitmapWidth(style.icon, bitmapHeight);
        }
        return paint.measureText(text, start, end) + style.paddingLeft * 2 + bitmapWidth + style.iconSpacing;
    }

    /**
     * Keeps the bitmap's aspect ratio: a 60x40 bitmap at height 20 becomes 30 wide. A missing
     * bitmap or zero height gives 0.
     */
    private float scaleBitmapWidth(Bitmap bitmap, float targetHeight) {
        if (bitmap == null || targetHeight == 0)
            return 0;
        return (float) bitmap.getWidth() / bitmap.getHeight() * targetHeight;
    }
}
