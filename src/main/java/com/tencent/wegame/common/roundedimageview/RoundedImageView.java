package com.tencent.wegame.common.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The common module's rounded image view: the roundedimageview library's, drawn as a circle.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
