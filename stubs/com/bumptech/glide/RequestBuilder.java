// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * One request: its model (a URL, a file or a drawable id), options, transition and listener;
 * a(ImageView) and a(Target) start it, a(int, int) loads it at a size for a blocking get.
 * Universal Image Loader does the fetching, caching and decoding.
 */
public class RequestBuilder<TranscodeType> implements Cloneable {

    protected final Glide glide;
    protected final RequestManager requestManager;
    protected final Class<TranscodeType> transcodeClass;
    /** The options of this request. */
    protected RequestOptions b;
    private Object model;
    private TransitionOptions<?, ? super TranscodeType> transitionOptions;
    private RequestListener<TranscodeType> requestListener;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.b = requestManager.getDefaultRequestOptions().a();
    }

    /** The options of this request. */
    public RequestOptions a() {
        return b;
    }

    public RequestBuilder a(TransitionOptions options) {
        this.transitionOptions = options;
        return this;
    }

    public RequestBuilder a(RequestListener listener) {
        this.requestListener = listener;
        return this;
    }

    public RequestBuilder a(RequestOptions options) {
        this.b = b.a(options);
        return this;
    }

    public RequestBuilder a(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder a(String model) {
        this.model = model;
        return this;
    }

    /** A copy of this request. */
    public RequestBuilder b() {
        try {
            RequestBuilder copy = (RequestBuilder) super.clone();
            copy.b = b.a();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return b();
    }

    private String uri() {
        if (model instanceof Integer) {
            return "drawable://" + model;
        }
        if (model instanceof File) {
            return "file://" + ((File) model).getAbsolutePath();
        }
        return model == null ? null : model.toString();
    }

    private DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(!b.skipMemoryCache)
                .cacheOnDisk(b.diskCacheStrategy == null || b.diskCacheStrategy.cacheOnDisk)
                .bitmapConfig(b.format == DecodeFormat.PREFER_RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888)
                .showImageOnLoading(b.placeholder)
                .showImageForEmptyUri(b.placeholder)
                .showImageOnFail(b.placeholder);
        if (transitionOptions != null && transitionOptions.fadeMillis > 0) {
            builder.displayer(new FadeInBitmapDisplayer(transitionOptions.fadeMillis));
        }
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private TranscodeType transcode(Bitmap bitmap) {
        if (Drawable.class.isAssignableFrom(transcodeClass)) {
            return (TranscodeType) new BitmapDrawable(glide.context.getResources(), bitmap);
        }
        return (TranscodeType) bitmap;
    }

    /** Loads into the view, laid out by the options' fit, and tells the listener. */
    public Target<TranscodeType> a(final ImageView view) {
        switch (b.fit) {
            case CENTER_CROP:
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case CENTER_INSIDE:
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case FIT_CENTER:
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            default:
                break;
        }
        final Object requestModel = model;
        ImageLoader.getInstance().displayImage(uri(), view, displayOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (requestListener != null) {
                    requestListener.a(transcode(loadedImage), requestModel, null, DataSource.REMOTE, true);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                if (requestListener != null) {
                    requestListener.a(new GlideException("Failed to load " + imageUri, failReason == null ? null : failReason.getCause()),
                            requestModel, null, true);
                }
            }
        });
        return null;
    }

    /** Loads and hands the result to the target on the UI thread. */
    public <Y extends Target<TranscodeType>> Y a(final Y target) {
        final Object requestModel = model;
        final Handler main = new Handler(Looper.getMainLooper());
        ImageLoader.getInstance().loadImage(uri(), size(), displayOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, final Bitmap loadedImage) {
                TranscodeType resource = transcode(loadedImage);
                if (requestListener == null || !requestListener.a(resource, requestModel, target, DataSource.REMOTE, true)) {
                    target.a(resource, null);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                if (requestListener == null || !requestListener.a(new GlideException("Failed to load " + imageUri,
                        failReason == null ? null : failReason.getCause()), requestModel, target, true)) {
                    target.c(b.placeholder);
                }
            }
        });
        return target;
    }

    private ImageSize size() {
        return b.overrideWidth > 0 && b.overrideHeight > 0 ? new ImageSize(b.overrideWidth, b.overrideHeight) : null;
    }

    /** Loads at the size; get() waits for the result, null when it could not be loaded. */
    public Future<TranscodeType> a(int width, int height) {
        b = b.a(width, height);
        final String uri = uri();
        final DisplayImageOptions options = displayOptions();
        final ImageSize size = size();
        FutureTask<TranscodeType> task = new FutureTask<>(new Callable<TranscodeType>() {
            @Override
            public TranscodeType call() {
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, size, options);
                return bitmap == null ? null : transcode(bitmap);
            }
        });
        task.run();
        return task;
    }
}
