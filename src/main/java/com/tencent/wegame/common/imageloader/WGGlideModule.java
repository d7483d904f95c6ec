/*
 * Configures Glide for the app: decoded images prefer the 16-bit RGB_565 format, and the disk
 * cache is an LRU cache in DirManager's loader directory.
 */
package com.tencent.wegame.common.imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.tencent.common.threadutil.DirManager;

public final class WGGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        // The size limit is 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB).
        builder.setDiskCache(new DiskLruCacheFactory(DirManager.getLoaderDir(), 1024 * 1024 * 100));
    }
}
