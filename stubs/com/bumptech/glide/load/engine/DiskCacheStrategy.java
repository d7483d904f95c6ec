// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.load.engine;

/** Whether loaded images are kept on disk. */
public class DiskCacheStrategy {
    public final boolean cacheOnDisk;

    public DiskCacheStrategy(boolean cacheOnDisk) {
        this.cacheOnDisk = cacheOnDisk;
    }
}
