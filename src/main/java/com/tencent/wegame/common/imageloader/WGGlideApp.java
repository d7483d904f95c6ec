package com.tencent.wegame.common.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The common module's entry to Glide: request managers whose builders and options are the
 * WG ones.
 */
public final class WGGlideApp {

    private WGGlideApp() {
    }

    /**
     * Glide's request manager for the context; the app's Glide registration
     * (GeneratedAppGlideModuleImpl) makes each one a WGRequestManager.
     */
    public static WGRequestManager with(Context context) {
        return (WGRequestManager) Glide.with(context);
    }
}
