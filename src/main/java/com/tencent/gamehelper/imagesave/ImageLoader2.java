/*
 * Thin helpers over the shared Universal Image Loader that put a URL's image into an ImageView.
 */
package com.tencent.gamehelper.imagesave;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Shows images in views through the image loader, with a placeholder while loading or on failure. */
public class ImageLoader2 {

    /**
     * One placeholder covers loading, an empty URL and failure. The result is cached in both
     * memory and on disk, and a null view is ignored.
     */
    public static void loadImage(String url, ImageView view, int placeholder) {
        if (view == null) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void displayImage(String uri, ImageView view) {
        if (view == null) {
            return;
        }
        // Uses the loader's default display options, so no placeholder is set here.
        ImageLoader.getInstance().displayImage(uri, view);
    }
}
