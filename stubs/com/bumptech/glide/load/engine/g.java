// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.load.engine;

/** Disk cache strategies under their shrunk names. */
public class g {
    /** Keeps loaded images on disk. */
    public static final DiskCacheStrategy d = new DiskCacheStrategy(true);
}
