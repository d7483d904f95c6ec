package com.tencent.wegame.common.imageloader;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestBuilder whose chained calls return WGRequestBuilder, so the wrapper methods below stay
 * reachable in a chain.
 */
public class WGRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    WGRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    // Base-class calls are routed to the methods that return WGRequestBuilder.
    @Override
    public RequestBuilder a(TransitionOptions options) {
        return transitionOptions(options);
    }

    @Override
    public RequestBuilder a(RequestListener requestListener) {
        return listener(requestListener);
    }

    @Override
    public RequestBuilder a(RequestOptions requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public RequestBuilder a(Object model) {
        return loadObject(model);
    }

    @Override
    public RequestBuilder a(String model) {
        return loadString(model);
    }

    @Override
    public RequestBuilder b() {
        return copyBuilder();
    }

    /**
     * clone goes through copyBuilder so a copy keeps the WGRequestBuilder type.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyBuilder();
    }

    /**
     * If the current options are not yet WGRequestOptions, they are first copied into a new
     * WGRequestOptions via apply, so earlier settings carry over before the placeholder is set.
     */
    public WGRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        if (a() instanceof WGRequestOptions) {
            b = ((WGRequestOptions) a()).placeholder(drawable);
        } else {
            b = new WGRequestOptions().apply(b).placeholder(drawable);
        }

        return this;
    }

    /**
     * Same conversion as placeholder(). The result is stored back into b, because the options call
     * may return a different instance.
     */
    public WGRequestBuilder<TranscodeType> centerCrop() {
        if (a() instanceof WGRequestOptions) {
            b = ((WGRequestOptions) a()).centerCrop();
        } else {
            b = new WGRequestOptions().apply(b).centerCrop();
        }

        return this;
    }

    public WGRequestBuilder<TranscodeType> fitCenter() {
        if (a() instanceof WGRequestOptions) {
            b = ((WGRequestOptions) a()).fitCenter();
        } else {
            b = new WGRequestOptions().apply(b).fitCenter();
        }

        return this;
    }

    public WGRequestBuilder<TranscodeType> centerInside() {
        if (a() instanceof WGRequestOptions) {
            b = ((WGRequestOptions) a()).centerInside();
        } else {
            b = new WGRequestOptions().apply(b).centerInside();
        }

        return this;
    }

    /**
     * The named wrappers call super.a(...) directly. Calling the overridden a(...) here would
     * recurse endlessly.
     */
    public WGRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (WGRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public WGRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (WGRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    public WGRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> targetListener) {
        return (WGRequestBuilder<TranscodeType>) super.a(targetListener);
    }

    public WGRequestBuilder<TranscodeType> loadObject(Object model) {
        return (WGRequestBuilder<TranscodeType>) super.a(model);
    }

    public WGRequestBuilder<TranscodeType> loadString(String model) {
        return (WGRequestBuilder<TranscodeType>) super.a(model);
    }

    public WGRequestBuilder<TranscodeType> copyBuilder()
    {
        return (WGRequestBuilder<TranscodeType>) super.b();
    }


}
