package com.tencent.gamehelper.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.gamehelper.pubgm.R;

/**
 * Small tag pictures (job, title, ...) beside a role: the view shows only once its picture has
 * loaded, and stays hidden when there is none.
 */
public class ImageTagUtils {

    /** The tag picture of this kind and id, from the icon server. */
    public static void loadTagImage(ImageView view, int type, int id) {
        String url = view.getContext().getString(R.string.config_icon_domain, type + "_" + id);
        loadTagImage(view, type, url);
    }

    /** The tag picture at this address. */
    public static void loadTagImage(final ImageView view, int type, String url) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        ImageLoader.getInstance().displayImage(url, view, DisplayUtil.defaultOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                v.setVisibility(loadedImage != null ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                v.setVisibility(View.GONE);
            }
        });
    }
}
