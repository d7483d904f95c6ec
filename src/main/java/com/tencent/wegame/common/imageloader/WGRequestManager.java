package com.tencent.wegame.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestTracker;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestManager that hands out WGRequestBuilder and keeps its default options as
 * WGRequestOptions.
 */
public class WGRequestManager extends RequestManager {

    // Base-class calls are routed to the methods that return WGRequestBuilder.
    @Override
    public RequestBuilder a(Class resourceClass) {
        return as(resourceClass);
    }

    @Override
    public RequestBuilder a(Object model) {
        return load(model);
    }

    @Override
    public RequestBuilder g() {
        return asBitmap();
    }

    @Override
    public RequestBuilder h() {
        return asDrawable();
    }

    public WGRequestManager(Glide glide, Lifecycle treeNode, RequestTracker requestTracker) {
        super(glide, treeNode, requestTracker);
    }

    /**
     * a is passed as the Glide instance argument of the builder constructor.
     */
    public <ResourceType> WGRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new WGRequestBuilder<>(a, this, resourceClass);
    }

    public WGRequestBuilder<Bitmap> asBitmap() {
        return (WGRequestBuilder<Bitmap>) super.g();
    }

    public WGRequestBuilder<Drawable> asDrawable() {
        return (WGRequestBuilder<Drawable>) super.h();
    }

    public WGRequestBuilder<Drawable> load(Object model) {
        return (WGRequestBuilder<Drawable>) super.a(model);
    }

    /**
     * Plain RequestOptions are wrapped in a new WGRequestOptions before they are stored, so the
     * builders' instanceof checks find a WGRequestOptions.
     */
    @Override
    protected void a(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof WGRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new WGRequestOptions().apply(requestOptions));
        }
    }

}
