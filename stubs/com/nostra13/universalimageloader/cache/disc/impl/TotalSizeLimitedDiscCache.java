// Stand-in for Universal Image Loader 1.8's TotalSizeLimitedDiscCache, which the served 1.9.5 no
// longer holds: hands the work on to 1.9.5's LruDiskCache with the same size limit.
package com.nostra13.universalimageloader.cache.disc.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A disc cache that drops the least recently used files once their total size passes the limit. */
public class TotalSizeLimitedDiscCache implements DiskCache {
    private final DiskCache cache;

    public TotalSizeLimitedDiscCache(File cacheDir, int maxCacheSize) {
        this(cacheDir, new HashCodeFileNameGenerator(), maxCacheSize);
    }

    public TotalSizeLimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int maxCacheSize) {
        DiskCache lru;
        try {
            cacheDir.mkdirs();
            lru = new LruDiskCache(cacheDir, fileNameGenerator, maxCacheSize);
        } catch (IOException e) {
            // the directory can't hold an LRU journal: keep the files without a size limit
            lru = new UnlimitedDiskCache(cacheDir, null, fileNameGenerator);
        }
        cache = lru;
    }

    @Override
    public File getDirectory() {
        return cache.getDirectory();
    }

    @Override
    public File get(String imageUri) {
        return cache.get(imageUri);
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        return cache.save(imageUri, imageStream, listener);
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        return cache.save(imageUri, bitmap);
    }

    @Override
    public boolean remove(String imageUri) {
        return cache.remove(imageUri);
    }

    @Override
    public void close() {
        cache.close();
    }

    @Override
    public void clear() {
        cache.clear();
    }
}
