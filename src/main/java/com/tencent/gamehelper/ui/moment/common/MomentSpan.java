/*
 * The span is itself the ImageLoader target: loadImage passes this to displayImage, and the loader
 * calls setImageBitmap or setImageDrawable. setDrawable then caches the image by url and resets
 * the TextView's text, so the span is measured and drawn again. getWidth and getHeight give the
 * loader the target size, and getId keeps each span a separate target. A drawable always exists
 * from construction on, because a cache miss falls back to the placeholder.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiCache;

/**
 * 显示网络图片的Span，加载完成前显示占位图
 */
public class MomentSpan extends ReplacementSpan implements ImageAware {

    /**
     * 加载图片的默认Options
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Holds options.width in pixels, while placeholderRes holds options.height. When both are set
     * they fix every drawable's bounds and the size reported to the loader.
     */
    private Integer sizeRes = null;
    private Integer placeholderRes = null;

    private boolean loading = true;
    private Drawable drawable = null;
    private SpanStyle options = new SpanStyle();

    private String url;
    private int size;
    /**
     * The host view; its resources give the placeholder and size, and its text is reset once the
     * image arrives.
     */
    private TextView textView;

    public MomentSpan(TextView textView, String url, SpanStyle options) {
        if (options != null) {
            this.options = options;
        }
        this.url = url;
        this.textView = textView;
        sizeRes = this.options.width;
        placeholderRes = this.options.height;
        size = textView.getResources().getDimensionPixelSize(this.options.sizeRes);
        drawable = EmojiCache.getInstance().get(url);
        //如果没有，则加载placeholder
        if (drawable == null) {
            // The placeholder resource has to resolve to a drawable, because bounds are set on it
            // right below.
            drawable = textView.getResources().getDrawable(this.options.placeholderRes);
            loading = true;
        } else {
            //否则设置为false
            loading = false;
        }
        //设置了宽高的按宽高设置bounds，否则使用默认大小
        if (placeholderRes != null && sizeRes != null) {
            drawable.setBounds(0, 0, sizeRes, placeholderRes);
        } else {
            // Without both width and height, the first drawable is a square of size pixels, taken
            // from R.dimen.t3 by default.
            drawable.setBounds(0, 0, size, size);
        }
        //显示占位图时加载url图片
        if (loading) {
            // Only a cache miss starts a download; a cached image is used as it is.
            loadImage();
        }
    }

    /**
     * After loading, a fixed width and height still win; otherwise the bitmap's intrinsic size is
     * used.
     */
    private void applyBounds(android.graphics.drawable.Drawable drawable) {
        if (drawable != null) {
            if (placeholderRes != null && sizeRes != null) {
                drawable.setBounds(0, 0, sizeRes, placeholderRes);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
    }

    private void loadImage() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        //使用displayImage用加载view自身来setImage
        imageLoader.displayImage(url, this, displayOptions);
    }

    /**
     * Picks the fixed width if set, the fallback size while loading, and the current bounds' width
     * otherwise. For example, with no width, size 30 and loading true, the result is 30.
     */
    @Override
    public int getWidth() {
        if (sizeRes != null) {
            return sizeRes;
        } else if (loading) {
            return size;
        } else {
            Drawable drawable = getDrawable();
            return drawable == null ? 0 : drawable.getBounds().width();
        }
    }

    /**
     * Same order as getWidth, using the fixed height.
     */
    @Override
    public int getHeight() {
        if (placeholderRes != null) {
            return placeholderRes;
        } else if (loading) {
            return size;
        } else {
            Drawable drawable = getDrawable();
            return drawable == null ? 0 : drawable.getBounds().height();
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Measures like LinkSpan: font metrics come from the paint, and width is bounds.right plus
     * spacingStart and spacingEnd.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d == null) {
            return 0;
        }

        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        return rect.right + options.spacingStart + options.spacingEnd;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b != null) {
            canvas.save();
            // Centers vertically, e.g. a 40px line and a 24px image give an offset of 8.
            int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x + options.spacingStart, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public ViewScaleType getScaleType() {
        // FIT_INSIDE lets the loader scale the bitmap to fit within getWidth by getHeight.
        return ViewScaleType.FIT_INSIDE;
    }

    @Override
    public View getWrappedView() {
        return textView;
    }

    @Override
    public boolean isCollected() {
        // Always false, so the loader never drops the task as belonging to a collected view.
        return false;
    }

    /**
     * Each span reports its own id.
     */
    @Override
    public int getId() {
        // Identity hash codes differ between live spans, so several spans in one TextView are not
        // taken for the same target and do not cancel each other's loads.
        return System.identityHashCode(this);
    }

    /**
     * A null drawable is ignored, and only BitmapDrawables get new bounds; clearing loading
     * switches getWidth and getHeight to the real bounds.
     */
    public void setDrawable(android.graphics.drawable.Drawable drawable, boolean isSetText) {
        if (drawable != null) {
            this.drawable = drawable;
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    applyBounds((BitmapDrawable) drawable);
                }
                //图片加载完成后需要重新放进cache
                EmojiCache.getInstance().put(url, drawable);
                //重新设置text使TextView重新绘制
                textView.setText(textView.getText());
                loading = false;
            }

        }
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Returning true tells the loader the image was accepted.
        setDrawable(drawable, true);
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        setDrawable(new BitmapDrawable(bitmap), true);
        return true;
    }

    /**
     * Defaults are size from R.dimen.t3 and the moment_hot placeholder. width and height have no
     * setters here, so without them bounds fall back to the square size.
     */
    public static class SpanStyle {
        Integer width = null;
        Integer height = null;
        int sizeRes = R.dimen.t3;
        int placeholderRes = R.drawable.moment_hot;
        int spacingStart = 0;//单位px
        int spacingEnd = 0;//单位px

        public SpanStyle setSizeRes(int sizeRes) {
            this.sizeRes = sizeRes;
            return this;
        }

        public SpanStyle setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public SpanStyle setSpacingEnd(int spacingEnd) {
            this.spacingEnd = spacingEnd;
            return this;
        }
    }

}
