package com.tencent.base.RoundedImage;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Stand-in for the base library's rounded image view that loads its image from a URL: a
 * RoundedImageView (makeramen, served); images are loaded into it with Universal Image Loader.
 */
public class AsyncRoundedImageView extends RoundedImageView {
    public AsyncRoundedImageView(Context context) {
        super(context);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
