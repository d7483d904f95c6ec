// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestTracker;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The loader: one for the app, over Universal Image Loader, which it sets up on first use.
 */
public class Glide {

    private static Glide glide;

    public final Context context;
    public final GlideBuilder builder;
    public final RequestOptions defaultRequestOptions = new RequestOptions();
    public final Lifecycle lifecycle = new Lifecycle() {
    };

    Glide(Context context, GlideBuilder builder) {
        this.context = context;
        this.builder = builder;
        defaultRequestOptions.a(builder.format);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide(context.getApplicationContext() != null ? context.getApplicationContext() : context, new GlideBuilder());
        }
        return glide;
    }

    /** A request manager for the context. */
    public static RequestManager b(Context context) {
        Glide g = get(context);
        return new RequestManager(g, g.lifecycle, new RequestTracker());
    }
}
