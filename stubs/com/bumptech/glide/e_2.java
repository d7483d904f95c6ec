// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide;

import android.content.Context;

/** The loader's entry under its shrunk class name. */
public final class e_2 {
    /** A request manager for the context. */
    public static RequestManager b(Context context) {
        return Glide.b(context);
    }
}
