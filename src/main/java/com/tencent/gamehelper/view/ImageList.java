/*
 * Lays out images from a list of ImgUri in a row or column, one ImageView per image, loaded
 * through Universal Image Loader. Each view gets a fixed margin before it along the layout's
 * orientation. When a bitmap finishes loading, the shared listener resizes its view. With
 * imageSize set, the height is fixed and the width follows the bitmap's aspect ratio. Otherwise
 * half the bitmap's pixel size is treated as dp. Changing the orientation later moves the margins
 * to the new axis.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.res.StyleableAttrs;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表控件（横向，纵向）
 * 自适应图片宽高，宽高已固定
 * 图片间距已固定，自适应横向纵向
 */
public class ImageList extends LinearLayout {
    /**
     * Kept for creating ImageViews and for the dp conversion in the loading listener.
     */
    private Context context;
    private List<ImgUri> images = new ArrayList<>();
    /**
     * One listener serves every child view; the view passed to each callback is the one being
     * resized.
     */
    private ImageLoadingListener loadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            
        }

        @Override
        synchronized public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            int imageW = 0;
            int imageH = 0;
            // Without imageSize, a 300x150 bitmap gives dpToPx of 150 and 75, since integer
            // division halves each side.
            if (imageSize == 0)
            {
                imageW = DisplayUtil.dpToPx(context, bitmap.getWidth() / 2);
                imageH = DisplayUtil.dpToPx(context, bitmap.getHeight() / 2);
            }
            else
            {
                // With imageSize 200 and a 300x150 bitmap, the width is 200 * 300 / 150 = 400 and
                // the height is 200.
                imageW = (int) (1f * imageSize * bitmap.getWidth() / bitmap.getHeight());
                imageH = imageSize;
            }
            // The view keeps its current size if it has no layout params or a computed side is not
            // positive.
            if (params == null || imageW <= 0 || imageH <= 0) {
                return;
            }
            params.width = imageW;
            params.height = imageH;
            view.setLayoutParams(params);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    /**
     * Read from styled attribute index 0 in pixels; 0 means size to the bitmap.
     */
    private int imageSize;
    /**
     * Read from styled attribute index 1; it goes before every child, the first one included.
     */
    private int imageMargin;
    public ImageList(Context context) {
        this(context, null);
    }

    public ImageList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.ImageList, defStyleAttr, 0);
        imageSize = array.getDimensionPixelSize(0, 0);
        imageMargin = array.getDimensionPixelOffset(1, 0);
        array.recycle();
    }

    @Override
    public void setOrientation(int orientation) {
        // Compared before the super call, so margins are reapplied only when the orientation
        // really changes.
        boolean needMargins = orientation != getOrientation();
        super.setOrientation(orientation);
        if (needMargins)
            applyMargins();
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setImages(List<ImgUri> imageUris) {
        // A null list leaves the current images untouched; any other list replaces every child
        // view.
        if(imageUris != null) {
            removeAllViews();
            images.clear();
            images.addAll(imageUris);
            for (ImgUri item : images) {
                ImageView imageView = new ImageView(context);
                ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                imageView.setScaleType(scaleType);
                // The width starts as wrap-content and the height is fixed to imageSize when set,
                // until onLoadingComplete resizes the view.
                int size = imageSize > 0 ? imageSize : ViewGroup.LayoutParams.WRAP_CONTENT;
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
                if (getOrientation() == HORIZONTAL) {
                    lp.leftMargin = imageMargin;
                } else {
                    lp.topMargin = imageMargin;
                }
                imageView.setLayoutParams(lp);
                ImageLoader.getInstance().displayImage(item.image, imageView, DisplayUtil.imageOptions, loadingListener);
                addView(imageView);
            }
        }
    }

    private void applyMargins() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Casts every child to ImageView, so it relies on children having been added only by
            // setImages.
            ImageView child = (ImageView) getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp != null) {
                // Zeroes the margin on the other axis so a switch between horizontal and vertical
                // leaves no stale gap.
                if (getOrientation() == HORIZONTAL) {
                    lp.leftMargin = imageMargin;
                    lp.topMargin = 0;
                } else {
                    lp.topMargin = imageMargin;
                    lp.leftMargin = 0;
                }
                child.setLayoutParams(lp);
            }
        }
    }
}
