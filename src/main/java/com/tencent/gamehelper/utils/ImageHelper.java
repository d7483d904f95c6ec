/*
 * Holds one shared helper for images: it warms the image loader's caches for a URL and builds
 * round text icons whose color comes from a fixed palette picked by a numeric seed. Both calls use
 * the singleton's own fields, so callers reach them through getInstance.
 */
package com.tencent.gamehelper.utils;

import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.gamehelper.pubgm.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class ImageHelper {

    /**
     * volatile so a thread that skips the lock in getInstance sees a fully built object.
     */
    private static volatile ImageHelper instance;

    private int[] paletteColors = new int[]{
            0xFFF39800,
            0xFFCFDB00,
            0xFF8FC31F,
            0xFF00A0C1,
            0xFF920783,
            0xFFE5006A,
    };
    /**
     * Options used for every preload: the loaded bitmap is kept in both the memory cache and the
     * disk cache.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true).build();
    private List<Integer> drawableIds = Arrays.asList(
            R.drawable.session_me_normal,
            R.drawable.session_me_checked
    );

    private ImageHelper() {

    }

    /**
     * Double-checked locking: the outer test avoids the lock once the instance is set, and the
     * inner test stops two threads that both saw null from each building an instance.
     */
    public static ImageHelper getInstance() {
        if (instance == null) {
            synchronized (ImageHelper.class) {
                if (instance == null) {
                    instance = new ImageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty URLs are ignored. The memory cache is searched for keys of this URI first. The
     * disk cache is checked only when memory has no entry, and a null file from the disk lookup
     * leaves discCache false.
     */
    public void preloadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Boolean memoryCache = false;
            Boolean discCache = false;
            List<String> keys = MemoryCacheUtils.findCacheKeysForImageUri(url,
                    ImageLoader.getInstance().getMemoryCache());
            if (!keys.isEmpty()) {
                memoryCache = true;
            }
            if (!memoryCache) {
                File cache = DiskCacheUtils.findInCache(url,
                        ImageLoader.getInstance().getDiscCache());
                if (cache != null) {
                    discCache = cache.exists();
                }
            }
            if (!memoryCache || !discCache) {
                // No listener is passed, so the caller gets no callback; the image ends up only in
                // the caches that displayOptions turns on.
                ImageLoader.getInstance().loadImage(url, displayOptions, null);
            }
        }
    }

    public TextIconBuilder createTextIcon(String text, int width, int height, long seed) {
        // seed % 6 picks the palette color, e.g. seed 13 gives index 1. A negative seed wraps
        // into the palette range.
        int colorIndex = paletteColors[(int) (((seed % paletteColors.length) + paletteColors.length)
                % paletteColors.length)];
        // text must be non-null. It is upper-cased before drawing, and the icon is a rounded shape
        // of the given width and height filled with the chosen palette color.
        String upperText = text.toUpperCase();
        return TextIconBuilder.builder()
                .beginConfig()
                .width(width)
                .height(height)
                .endConfig()
                .round()
                .build(upperText, colorIndex);
    }

}
