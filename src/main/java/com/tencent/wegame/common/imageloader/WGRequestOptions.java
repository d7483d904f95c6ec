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

    @Override
    public RequestOptions a() {
        return copy();
    }

    @Override
    public RequestOptions a(float multiplier) {
        return sizeMultiplier(multiplier);
    }

    @Override
    public RequestOptions a(int width, int height) {
        return override(width, height);
    }

    @Override
    public RequestOptions a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public RequestOptions a(Priority priority) {
        return priority(priority);
    }

    @Override
    public RequestOptions a(DecodeFormat format) {
        return format(format);
    }

    @Override
    public RequestOptions a(Option option, Object value) {
        return set(option, value);
    }

    @Override
    public RequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public RequestOptions a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    @Override
    public RequestOptions a(RequestOptions options) {
        return apply(options);
    }

    @Override
    public RequestOptions a(Class resourceClass, Transformation transformation) {
        return transform(resourceClass, transformation);
    }

    @Override
    public RequestOptions a(boolean skip) {
        return skipMemoryCache(skip);
    }

    @Override
    public RequestOptions b(Key key) {
        return signature(key);
    }

    @Override
    public RequestOptions b(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions b(Transformation transformation) {
        return optionalTransform(transformation);
    }

    @Override
    public RequestOptions b(Class resourceClass) {
        return decode(resourceClass);
    }

    /**
     * clone is also routed to copy(), so a clone is always a WGRequestOptions.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    @Override
    public RequestOptions e() {
        return optionalCenterCrop();
    }

    @Override
    public RequestOptions f() {
        return centerCrop();
    }

    @Override
    public RequestOptions g() {
        return optionalFitCenter();
    }

    @Override
    public RequestOptions h() {
        return fitCenter();
    }

    @Override
    public RequestOptions i() {
        return optionalCenterInside();
    }

    @Override
    public RequestOptions j() {
        return centerInside();
    }

    @Override
    public RequestOptions k() {
        return lock();
    }

    @Override
    public RequestOptions l() {
        return autoClone();
    }

    /**
     * These casts hold only while the base method returns the same instance or a copy of it. Each
     * copy is also a WGRequestOptions because clone() above returns copy().
     */
    public WGRequestOptions sizeMultiplier(float multiplier) {
        return (WGRequestOptions) super.a(multiplier);
    }

    public WGRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (WGRequestOptions) super.b(strategy);
    }

    public WGRequestOptions priority(Priority priority) {
        return (WGRequestOptions) super.a(priority);
    }

    public WGRequestOptions placeholder(Drawable drawable) {
        return (WGRequestOptions) super.a(drawable);
    }

    public WGRequestOptions skipMemoryCache(boolean skip) {
        return (WGRequestOptions) super.a(skip);
    }

    public WGRequestOptions override(int width, int height) {
        return (WGRequestOptions) super.a(width, height);
    }

    public WGRequestOptions signature(Key key) {
        return (WGRequestOptions) super.b(key);
    }

    /**
     * Calls super.a() rather than a(), because a() calls copy(), which would loop forever.
     */
    public WGRequestOptions copy() {
        return (WGRequestOptions) super.a();
    }

    public <T> WGRequestOptions set(Option<T> option, T value) {
        return (WGRequestOptions) super.a(option, value);
    }

    public WGRequestOptions decode(Class<?> resourceClass) {
        return (WGRequestOptions) super.b(resourceClass);
    }

    public WGRequestOptions format(DecodeFormat format) {
        return (WGRequestOptions) super.a(format);
    }

    public WGRequestOptions downsample(DownsampleStrategy strategy) {
        return (WGRequestOptions) super.a(strategy);
    }

    /**
     * The optional* methods are the variants of the same transforms that Glide skips when it does
     * not apply to the resource type.
     */
    public WGRequestOptions optionalCenterCrop() {
        return (WGRequestOptions) super.e();
    }

    public WGRequestOptions centerCrop() {
        return (WGRequestOptions) super.f();
    }

    public WGRequestOptions optionalFitCenter() {
        return (WGRequestOptions) super.g();
    }

    public WGRequestOptions fitCenter() {
        return (WGRequestOptions) super.h();
    }

    public WGRequestOptions optionalCenterInside() {
        return (WGRequestOptions) super.i();
    }

    public WGRequestOptions centerInside() {
        return (WGRequestOptions) super.j();
    }

    public WGRequestOptions transform(Transformation<Bitmap> transformation) {
        return (WGRequestOptions) super.a(transformation);
    }

    public WGRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (WGRequestOptions) super.b(transformation);
    }

    public <T> WGRequestOptions transform(Class<T> resourceClass, Transformation<T> transformation) {
        return (WGRequestOptions) super.a(resourceClass, transformation);
    }

    public WGRequestOptions apply(RequestOptions options) {
        return (WGRequestOptions) super.a(options);
    }

    public WGRequestOptions lock() {
        return (WGRequestOptions) super.k();
    }

    public WGRequestOptions autoClone() {
        return (WGRequestOptions) super.l();
    }
}
