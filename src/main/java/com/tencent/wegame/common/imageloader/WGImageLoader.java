/*
 * Static helpers that load an image URL either into a Bitmap callback or into an ImageView. The
 * display overloads fill in defaults (null context, placeholder 0, no callback) and all reach
 * displayWithCallback. displayWithCallback resolves the context and the placeholder drawable, then
 * calls displayScaled with center-crop. displayScaled builds a cross-faded request, attaches a
 * listener and picks the scale mode. Results go to the small callback interfaces declared at the
 * bottom, with -1 as the failure code.
 */
package com.tencent.wegame.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.common.log.TLog;

public class WGImageLoader {

    /**
     * Uses Glide.with directly with a SimpleTarget, so the decoded bitmap reaches only the
     * callback and is not bound to any view.
     */
    public static void loadBitmap(Context context, String url, final BitmapLoadCallback callback) {
        // A null context or a null or empty url returns silently, and the callback is never told.
        if (null == context || TextUtils.isEmpty(url)) {
            return;
        }

        // Without a callback there is nowhere to deliver the bitmap, so no request is started.
        if (null == callback) {
            return;
        }

        Glide
                .with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callback.onLoadSucceeded(url, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // The error drawable is dropped, and the failure is reported with code -1
                        // and the original url.
                        callback.onLoadFailed(-1, url);
                    }
                });
    }

    /**
     * With a null context, displayWithCallback falls back to the ImageView's own context.
     */
    public static void display(String url, ImageView into) {
        displayInContext(null, url, into);
    }

    public static void displayInContext(Context context, String url, ImageView into) {
        displayWithPlaceholder(context, url, into, 0);
    }

    public static void displayWithPlaceholderDefaultContext(String url, ImageView into, int placeholder) {
        displayWithCallback(null, url, into, placeholder, null);
    }

    public static void displayWithPlaceholder(Context context, String url, ImageView into, int placeholder) {
        displayWithCallback(context, url, into, placeholder, null);
    }

    public static void displayWithCallback(Context context, String url, ImageView into, int placeholder, final DrawableLoadCallback callback) {
        if (null == into) {
            return;
        }

        // The request is then bound to whatever context the view was created with.
        if (null == context) {
            context = into.getContext();
        }

        Drawable placeholderDrawable = null;
        // Only a positive resource id is resolved; 0, which the shorter overloads pass, leaves
        // placeholderDrawable null.
        if (placeholder > 0) {
            placeholderDrawable = context.getResources().getDrawable(placeholder);
        }

        // This path always uses center-crop; call displayScaled directly for the other modes.
        displayScaled(context, url, into, placeholderDrawable, ScaleType.SCALE_TYPE_CENTER_CROP, callback);
    }

    /**
     * Repeats the null checks because it is public and can be called without going through
     * displayWithCallback.
     */
    public static void displayScaled(Context context, String url, ImageView into, Drawable placeholder, ScaleType scaleType, final DrawableLoadCallback callback) {
        if (null == into) {
            return;
        }

        if (null == context) {
            context = into.getContext();
        }

        try {
            // The builder returned here is a WGRequestBuilder, which is why placeholder(Drawable)
            // and the scale calls below keep the chain typed.
            WGRequestBuilder<Drawable> requestBuilder = WGGlideApp
                    .with(context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(placeholder)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (null != callback) {
                                callback.onLoadFailed(-1, url);
                            }
                            // Returning false from both listener methods lets Glide still deliver
                            // the result to the ImageView target; the callback is only notified
                            // alongside it.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (null != callback) {
                                callback.onLoadSucceeded(url, resource);
                            }
                            return false;
                        }
                    });
            // Any value other than CENTER_INSIDE or CENTER_CROP, including FIT_CENTER and null,
            // falls through to fitCenter.
            if (scaleType == ScaleType.SCALE_TYPE_CENTER_INSIDE) {
                requestBuilder.centerInside().into(into);
            } else if (scaleType == ScaleType.SCALE_TYPE_CENTER_CROP) {
                requestBuilder.centerCrop().into(into);
            } else {
                requestBuilder.fitCenter().into(into);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    public enum ScaleType {
        SCALE_TYPE_CENTER_INSIDE,
        SCALE_TYPE_CENTER_CROP,
        SCALE_TYPE_FIT_CENTER
    }

    public interface DrawableLoadCallback {

        void onLoadSucceeded(String uri, Drawable drawable);

        /**
         * Every caller in this class passes -1 as the int; uri is the url string given to the load
         * call.
         */
        void onLoadFailed(int i, String uri);
    }

    public interface BitmapLoadCallback {

        void onLoadSucceeded(String uri, Bitmap bitmap);

        void onLoadFailed(int i, String uri);

    }

}
