// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.load.resource.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

public final class DrawableTransitionOptions extends TransitionOptions<DrawableTransitionOptions, Drawable> {
    /** A cross fade. */
    public static DrawableTransitionOptions c() {
        DrawableTransitionOptions options = new DrawableTransitionOptions();
        options.fadeMillis = 300;
        return options;
    }
}
