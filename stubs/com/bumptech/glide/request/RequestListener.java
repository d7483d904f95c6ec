// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/** Told how a load ended; returning true means the listener handled the target itself. */
public interface RequestListener<R> {
    boolean a(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean a(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
