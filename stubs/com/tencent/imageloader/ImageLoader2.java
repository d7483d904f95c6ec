// Stand-in for the image loader module: hands each display to the callback the app sets.
package com.tencent.imageloader;

import android.widget.ImageView;

public class ImageLoader2 {
    public interface ImageCallback {
        void display(String imageUrl, ImageView view, int placeHolder);
    }

    private static final ImageLoader2 INSTANCE = new ImageLoader2();
    private volatile ImageCallback callback;

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    /** Shows the placeholder until the callback (when set) displays the image. */
    public void load(String imageUrl, ImageView view, int placeHolder) {
        if (view == null) {
            return;
        }
        ImageCallback cb = callback;
        if (cb != null) {
            cb.display(imageUrl, view, placeHolder);
        } else if (placeHolder != 0) {
            view.setImageResource(placeHolder);
        }
    }
}
