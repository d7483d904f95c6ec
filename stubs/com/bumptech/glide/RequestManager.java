// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestTracker;
import com.bumptech.glide.request.RequestOptions;

/**
 * Starts requests: as (a(Class)), asBitmap (g), asDrawable (h) and load (a(Object)), each with
 * a copy of this manager's default options.
 */
public class RequestManager {

    protected final Glide a;
    protected final Lifecycle lifecycle;
    protected final RequestTracker requestTracker;
    private RequestOptions requestOptions;

    public RequestManager(Glide glide, Lifecycle lifecycle, RequestTracker requestTracker) {
        this.a = glide;
        this.lifecycle = lifecycle;
        this.requestTracker = requestTracker;
        a(glide.defaultRequestOptions);
    }

    /** Sets this manager's default options (a copy). */
    protected void a(RequestOptions options) {
        this.requestOptions = options.a();
    }

    RequestOptions getDefaultRequestOptions() {
        return requestOptions;
    }

    public RequestBuilder a(Class resourceClass) {
        return new RequestBuilder<>(a, this, resourceClass);
    }

    public RequestBuilder g() {
        return a(Bitmap.class);
    }

    public RequestBuilder h() {
        return a(Drawable.class);
    }

    public RequestBuilder a(Object model) {
        return h().a(model);
    }
}
