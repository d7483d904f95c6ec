// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/** A target that only needs the resource; a failure is ignored unless c() is overridden. */
public abstract class SimpleTarget<R> implements Target<R> {
    @Override
    public void c(Drawable errorDrawable) {
    }
}
