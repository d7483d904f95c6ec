/*
 * RequestManager that hands out WGRequestBuilder instances and keeps its default options as
 * WGRequestOptions. as() is where builders are created. asBitmap, asDrawable and load cast
 * base-class results, which holds only while those base methods build through the overridden as().
 */
package com.tencent.wegame.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class WGRequestManager extends RequestManager {

    public WGRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    /**
     * Every typed builder starts here, so requests made through this manager support the WG option
     * methods.
     */
    public <ResourceType> WGRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new WGRequestBuilder<>(glide, this, resourceClass);
    }

    public WGRequestBuilder<Bitmap> asBitmap() {
        return (WGRequestBuilder<Bitmap>) super.asBitmap();
    }

    public WGRequestBuilder<Drawable> asDrawable() {
        return (WGRequestBuilder<Drawable>) super.asDrawable();
    }

    public WGRequestBuilder<Drawable> load(Object model) {
        return (WGRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are not yet WGRequestOptions are wrapped by applying them onto a fresh
        // instance, so options derived from these defaults keep the subclass and the builder's
        // instanceof checks succeed.
        if (requestOptions instanceof WGRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new WGRequestOptions().apply(requestOptions));
        }
    }

}
