// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

/** Glide's settings: the decode format and the disk cache. */
public final class GlideBuilder {
    DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
    DiskLruCacheFactory diskCache;

    public GlideBuilder a(DecodeFormat format) {
        this.format = format;
        return this;
    }

    public GlideBuilder a(DiskLruCacheFactory factory) {
        this.diskCache = factory;
        return this;
    }
}
