/*
 * Shows an ImgUri's image in the zoomable view through Universal Image Loader and keeps the ImgUri
 * for getImgUri.
 */
package com.tencent.gamehelper.view.photoview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.io.File;

/**
 * A zoomable picture (pinch, double tap, drag) that shows an {@link ImgUri}: its image, by URL or
 * by local path.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    private ImgUri imgUri;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImgUri getImgUri() {
        return imgUri;
    }

    public void setImgUri(ImgUri uri) {
        imgUri = uri;
        // A null uri or an empty image clears the picture; the uri is still stored first.
        if (uri == null || TextUtils.isEmpty(uri.image)) {
            setImageDrawable(null);
            return;
        }
        String image = uri.image;
        if (!image.contains("://") && new File(image).exists()) {
            image = "file://" + image;
        }
        ImageLoader.getInstance().displayImage(image, this, DisplayUtil.defaultOptions);
    }

    /** Back to the unzoomed picture. */
    public void reset() {
        // Minimum scale, applied without animation (false).
        setScale(getMinimumScale(), false);
    }
}
