// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.module;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/** The app's settings for Glide. */
public abstract class AppGlideModule {
    public void applyOptions(Context context, GlideBuilder builder) {
    }
}
