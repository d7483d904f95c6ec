// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.load.engine.cache;

/** Where the disk cache lives and how big it may grow. */
public class DiskLruCacheFactory {
    public final String directory;
    public final long maxSize;

    public DiskLruCacheFactory(String directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }
}
