/*
 * RequestOptions subclass that overrides each chained option to return WGRequestOptions instead of
 * the base type, so expressions like new WGRequestOptions().apply(o).centerCrop() stay typed.
 * WGRequestBuilder and WGRequestManager convert plain options into this class through apply() and
 * then rely on these typed returns. Each override only forwards to RequestOptions and casts the
 * result.
 */
package com.tencent.wegame.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls keep returning WGRequestOptions.
 */
public final class WGRequestOptions extends RequestOptions {

    /**
     * These casts hold only while the base method returns the same instance or a copy of it. Each
     * copy is also a WGRequestOptions because RequestOptions copies with Object.clone().
     */
    public WGRequestOptions sizeMultiplier(float multiplier) {
        return (WGRequestOptions) super.sizeMultiplier(multiplier);
    }

    public WGRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (WGRequestOptions) super.diskCacheStrategy(strategy);
    }

    public WGRequestOptions priority(Priority priority) {
        return (WGRequestOptions) super.priority(priority);
    }

    /**
     * WGRequestBuilder.placeholder(Drawable) calls this; a null drawable, which WGImageLoader
     * passes when no placeholder id is given, goes straight to the base class.
     */
    public WGRequestOptions placeholder(Drawable drawable) {
        return (WGRequestOptions) super.placeholder(drawable);
    }

    public WGRequestOptions skipMemoryCache(boolean skip) {
        return (WGRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * Width and height are passed to the base class unchanged; this class adds no range check.
     */
    public WGRequestOptions override(int width, int height) {
        return (WGRequestOptions) super.override(width, height);
    }

    public WGRequestOptions signature(Key key) {
        return (WGRequestOptions) super.signature(key);
    }

    /**
     * Because the copy is also a WGRequestOptions, the instanceof checks in WGRequestBuilder and
     * WGRequestManager still hold after copying.
     */
    public WGRequestOptions clone() {
        return (WGRequestOptions) super.clone();
    }

    public <T> WGRequestOptions set(Option<T> option, T value) {
        return (WGRequestOptions) super.set(option, value);
    }

    public WGRequestOptions decode(Class<?> resourceClass) {
        return (WGRequestOptions) super.decode(resourceClass);
    }

    public WGRequestOptions format(DecodeFormat format) {
        return (WGRequestOptions) super.format(format);
    }

    public WGRequestOptions downsample(DownsampleStrategy strategy) {
        return (WGRequestOptions) super.downsample(strategy);
    }

    public WGRequestOptions optionalCenterCrop() {
        return (WGRequestOptions) super.optionalCenterCrop();
    }

    /**
     * centerCrop, fitCenter and centerInside are reached through the matching WGRequestBuilder
     * methods, which displayScaled calls exactly once per request.
     */
    public WGRequestOptions centerCrop() {
        return (WGRequestOptions) super.centerCrop();
    }

    public WGRequestOptions optionalFitCenter() {
        return (WGRequestOptions) super.optionalFitCenter();
    }

    public WGRequestOptions fitCenter() {
        return (WGRequestOptions) super.fitCenter();
    }

    public WGRequestOptions optionalCenterInside() {
        return (WGRequestOptions) super.optionalCenterInside();
    }

    public WGRequestOptions centerInside() {
        return (WGRequestOptions) super.centerInside();
    }

    /**
     * The single-argument form targets Bitmap transformations; the overload below takes an
     * explicit resource class for other types.
     */
    public WGRequestOptions transform(Transformation<Bitmap> transformation) {
        return (WGRequestOptions) super.transform(transformation);
    }

    public WGRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (WGRequestOptions) super.optionalTransform(transformation);
    }

    public <T> WGRequestOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (WGRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Merges the given options into this one; the builder and the manager call it on a fresh
     * instance to turn plain RequestOptions into this class.
     */
    public WGRequestOptions apply(RequestOptions options) {
        return (WGRequestOptions) super.apply(options);
    }

    public WGRequestOptions lock() {
        return (WGRequestOptions) super.lock();
    }

    /**
     * Like lock(), this forwards to the base class, and the cast requires the result to be this
     * instance or a copy of it.
     */
    public WGRequestOptions autoClone() {
        return (WGRequestOptions) super.autoClone();
    }
}
