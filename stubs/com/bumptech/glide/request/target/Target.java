// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/** What a load delivers to: a() gets the resource, c() the failure. */
public interface Target<R> {
    void a(R resource, Transition<? super R> transition);

    void c(Drawable errorDrawable);
}
