package com.tencent.wegame.common.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestTracker;

/**
 * The common module's entry to Glide: request managers whose builders and options are the
 * WG ones.
 */
public final class WGGlideApp {

    private WGGlideApp() {
    }

    public static WGRequestManager with(Context context) {
        Glide glide = Glide.get(context);
        return new WGRequestManager(glide, glide.lifecycle, new RequestTracker());
    }
}
