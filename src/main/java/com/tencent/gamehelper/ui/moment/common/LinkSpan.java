/*
 * Draws a small image badge from a url inside text and can show a tip bubble when tapped. The
 * constructor takes the image from EmojiCache by url, may fall back to a placeholder resource,
 * fixes the bounds and starts an asynchronous ImageLoader request when needed. The loaded bitmap
 * arrives through setDrawable, which stores it back in the cache. getSize and draw only read the
 * current drawable, so a span without one takes no width and draws nothing, and a late image
 * appears the next time the text is laid out and drawn.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiCache;
import com.tencent.gamehelper.ui.personhomepage.view.VipToast;
import com.tencent.skin.SkinManager;

/**
 * vip标示和等级标示显示的ReplacementSpan
 */
public class LinkSpan extends ReplacementSpan implements TouchableSpanListener {

    // 加载图片的默认Options
    public static DisplayImageOptions displayOptions = MyImageLoader.getExactScaleOptions();

    /**
     * Holds options.width in pixels, while placeholderRes holds options.height. When both are set
     * they fix the bounds of every drawable.
     */
    private Integer sizeRes = null;
    private Integer placeholderRes = null;

    /**
     * True while a placeholder is shown and a download is still due. setDrawable clears it.
     */
    private boolean loading = true;
    private Drawable drawable = null;
    private Options options = new Options();

    private String url;
    private String tips;
    /**
     * Square edge in pixels from the options.sizeRes dimension, used by the constructor when width
     * or height is unset.
     */
    private int size;
    private Context context;

    public LinkSpan(Context context, String url, String tips, Options options) {
        if (options != null) {
            this.options = options;
        }
        this.context = context;
        this.url = url;
        this.tips = tips;
        sizeRes = this.options.width;
        placeholderRes = this.options.height;
        size = context.getResources().getDimensionPixelSize(this.options.sizeRes);
        drawable = EmojiCache.getInstance().get(url);
        // Nothing happens when the url is empty and the placeholder is 0. A non-empty url keeps
        // any cached drawable and clears loading. An empty url with a nonzero placeholder fails
        // the inner test, so the placeholder is loaded and loading is set.
        if (!TextUtils.isEmpty(url) || this.options.placeholderRes != 0) {
            //使用网络url的设置为false
            if (!TextUtils.isEmpty(url) || this.options.placeholderRes == 0) {
                loading = false;
            } else {
                //使用placeholder的，设置为true
                drawable = context.getResources().getDrawable(this.options.placeholderRes);
                loading = true;
            }

            //如果图片是本地资源或者已经加载成功，直接设置bounds
            if (drawable != null) {
                if (placeholderRes != null && sizeRes != null) {
                    drawable.setBounds(0, 0, sizeRes, placeholderRes);
                } else {
                    drawable.setBounds(0, 0, size, size);
                }
            }
            //仍为占位图或没有图片时，加载url图片
            if (loading || drawable == null) {
                // A download starts for a placeholder, or for a non-empty url not found in the
                // cache.
                loadImage();
            }
        }
    }

    /**
     * Unlike the constructor, this falls back to the drawable's intrinsic size rather than the
     * square size.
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
        // Only a completed load with a non-null bitmap changes the span. Failures and
        // cancellations keep the current drawable, which may be null.
        imageLoader.loadImage(url, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    setDrawable(new BitmapDrawable(loadedImage), true);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Copies the paint's font metrics into fm so the line height follows the text, not the image.
     * The width is the bounds' right edge plus both spacings, e.g. a 36px badge with no spacing
     * takes 36px.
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
            // Centers the image in the line: top 0, bottom 40 and a 24px image give 8.
            int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
            canvas.translate(x + options.spacingStart, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * A null drawable changes nothing, and only BitmapDrawables get new bounds.
     */
    public void setDrawable(android.graphics.drawable.Drawable drawable, boolean isSetText) {
        if (drawable != null) {
            this.drawable = drawable;
            if (drawable instanceof BitmapDrawable) {
                applyBounds((BitmapDrawable) drawable);
            }
            //图片加载完成后需要重新放进cache
            EmojiCache.getInstance().put(url, drawable);
            loading = false;
        }
    }

    /**
     * 显示气泡
     *
     * @param textView 被点击的控件
     */
    @Override
    public void showPopup(View textView, Rect bounds) {
        if (!TextUtils.isEmpty(tips)) {
            VipToast vipToast = new VipToast(context, tips);
            if (options.clickable) {
                // The second offset is the negative distance from the tapped bounds' bottom to the
                // view's bottom; a view height of 100 and bounds.bottom of 60 give -40.
                vipToast.showAtPosition(textView, bounds.left, -(textView.getHeight() - bounds.bottom));
            } else {
                vipToast.show(textView);
            }
        }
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
     * Fields are package-visible. width and height are pixels, sizeRes is a dimension resource and
     * placeholderRes is a drawable id from the skin manager by default. spacingStart and
     * spacingEnd have no setters here.
     */
    public static class Options {
        Integer width = null;
        Integer height = null;
        int sizeRes = R.dimen.t5;
        int placeholderRes = SkinManager.getInstance().getResourceId(181);
        int spacingStart = 0;//单位px
        int spacingEnd = 0;//单位px

        boolean clickable;

        public Options setWidth(int width) {
            this.width = width;
            return this;
        }

        public Options setHeight(int height) {
            this.height = height;
            return this;
        }

        public Options setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Options setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }
    }
}
