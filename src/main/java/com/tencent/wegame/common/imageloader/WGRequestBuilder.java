/*
 * Glide RequestBuilder whose option and chaining methods return WGRequestBuilder, so WGImageLoader
 * can chain load, transition, placeholder(Drawable), listener and a scale call in one expression.
 * Each of the four option methods first makes sure requestOptions is a WGRequestOptions. It
 * converts plain RequestOptions by applying them onto a fresh instance, then applies the change
 * and stores the result back. The other overrides only forward to the base class and cast its
 * return.
 */
package com.tencent.wegame.common.imageloader;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class WGRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * WGRequestManager.as() creates instances with this package-private constructor.
     */
    WGRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public WGRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        // getMutableOptions() gives the options this builder may change; when they are already
        // WGRequestOptions, the typed method is called on them directly.
        if (getMutableOptions() instanceof WGRequestOptions) {
            requestOptions = ((WGRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            // Options copied in through apply() keep any settings made earlier on this builder,
            // and later option calls take the first branch.
            requestOptions = new WGRequestOptions().apply(requestOptions).placeholder(drawable);
        }

        return this;
    }

    /**
     * Same conversion as placeholder(). The result is stored back into requestOptions, because the
     * options call may return a different instance.
     */
    public WGRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof WGRequestOptions) {
            requestOptions = ((WGRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new WGRequestOptions().apply(requestOptions).centerCrop();
        }

        return this;
    }

    /**
     * Follows the same conversion as placeholder() and centerCrop(); displayScaled reaches it for
     * FIT_CENTER and for any unmatched scale type.
     */
    public WGRequestBuilder<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof WGRequestOptions) {
            requestOptions = ((WGRequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new WGRequestOptions().apply(requestOptions).fitCenter();
        }

        return this;
    }

    public WGRequestBuilder<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof WGRequestOptions) {
            requestOptions = ((WGRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new WGRequestOptions().apply(requestOptions).centerInside();
        }

        return this;
    }

    /**
     * The casts in these forwarding methods rely on the base class returning this builder
     * instance.
     */
    public WGRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (WGRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public WGRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (WGRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    public WGRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> targetListener) {
        return (WGRequestBuilder<TranscodeType>) super.listener(targetListener);
    }

    public WGRequestBuilder<TranscodeType> load(Object model) {
        return (WGRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * Overloads load(Object) so that a String argument binds here; both forward to the base class.
     */
    public WGRequestBuilder<TranscodeType> load(String model) {
        return (WGRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * The cast relies on the copy keeping the WGRequestBuilder runtime class.
     */
    public WGRequestBuilder<TranscodeType> clone()
    {
        return (WGRequestBuilder<TranscodeType>) super.clone();
    }


}
