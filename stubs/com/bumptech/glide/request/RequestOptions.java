// Stand-in for the Glide image loader under the shrunk member names that the app calls; it hands the loading on to Universal Image Loader.
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's options. Each setter changes these options and returns them; once autoClone (l) is
 * set, setters work on a copy instead, and once locked (k) they refuse.
 */
public class RequestOptions implements Cloneable {

    /** How the image fits its view. */
    public enum Fit {
        NONE, CENTER_CROP, FIT_CENTER, CENTER_INSIDE
    }

    public float sizeMultiplier = 1f;
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    public Drawable placeholder;
    public Priority priority = Priority.NORMAL;
    public DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
    public Map<Option<?>, Object> options = new HashMap<>();
    public Map<Class<?>, Transformation<?>> transformations = new HashMap<>();
    public DownsampleStrategy downsampleStrategy;
    public boolean skipMemoryCache;
    public Key signature;
    public DiskCacheStrategy diskCacheStrategy;
    public Class<?> resourceClass = Object.class;
    public Fit fit = Fit.NONE;
    private boolean locked;
    private boolean autoClone;

    private RequestOptions target() {
        if (autoClone) {
            return copyOf().target();
        }
        if (locked) {
            throw new IllegalStateException("You cannot modify locked RequestOptions, consider clone()");
        }
        return this;
    }

    private RequestOptions copyOf() {
        try {
            RequestOptions copy = (RequestOptions) super.clone();
            copy.options = new HashMap<>(options);
            copy.transformations = new HashMap<>(transformations);
            copy.locked = false;
            copy.autoClone = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy. */
    public RequestOptions a() {
        return copyOf();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOf();
    }

    public RequestOptions a(float multiplier) {
        RequestOptions o = target();
        o.sizeMultiplier = multiplier;
        return o;
    }

    /** Loads at this size. */
    public RequestOptions a(int width, int height) {
        RequestOptions o = target();
        o.overrideWidth = width;
        o.overrideHeight = height;
        return o;
    }

    public RequestOptions a(Drawable drawable) {
        RequestOptions o = target();
        o.placeholder = drawable;
        return o;
    }

    public RequestOptions a(Priority priority) {
        RequestOptions o = target();
        o.priority = priority;
        return o;
    }

    public RequestOptions a(DecodeFormat format) {
        RequestOptions o = target();
        o.format = format;
        return o;
    }

    public RequestOptions a(Option option, Object value) {
        RequestOptions o = target();
        o.options.put(option, value);
        return o;
    }

    public RequestOptions a(Transformation transformation) {
        return a(android.graphics.Bitmap.class, transformation);
    }

    public RequestOptions a(DownsampleStrategy strategy) {
        RequestOptions o = target();
        o.downsampleStrategy = strategy;
        return o;
    }

    /** Takes over every option the other options set. */
    public RequestOptions a(RequestOptions other) {
        RequestOptions o = target();
        o.sizeMultiplier = other.sizeMultiplier;
        if (other.overrideWidth > 0) {
            o.overrideWidth = other.overrideWidth;
            o.overrideHeight = other.overrideHeight;
        }
        if (other.placeholder != null) {
            o.placeholder = other.placeholder;
        }
        o.priority = other.priority;
        o.format = other.format;
        o.options.putAll(other.options);
        o.transformations.putAll(other.transformations);
        if (other.downsampleStrategy != null) {
            o.downsampleStrategy = other.downsampleStrategy;
        }
        o.skipMemoryCache |= other.skipMemoryCache;
        if (other.signature != null) {
            o.signature = other.signature;
        }
        if (other.diskCacheStrategy != null) {
            o.diskCacheStrategy = other.diskCacheStrategy;
        }
        if (other.fit != Fit.NONE) {
            o.fit = other.fit;
        }
        return o;
    }

    public RequestOptions a(Class resourceClass, Transformation transformation) {
        RequestOptions o = target();
        o.transformations.put(resourceClass, transformation);
        return o;
    }

    public RequestOptions a(boolean skip) {
        RequestOptions o = target();
        o.skipMemoryCache = skip;
        return o;
    }

    public RequestOptions b(Key key) {
        RequestOptions o = target();
        o.signature = key;
        return o;
    }

    public RequestOptions b(DiskCacheStrategy strategy) {
        RequestOptions o = target();
        o.diskCacheStrategy = strategy;
        return o;
    }

    public RequestOptions b(Transformation transformation) {
        RequestOptions o = target();
        o.transformations.put(android.graphics.Bitmap.class, transformation);
        return o;
    }

    public RequestOptions b(Class resourceClass) {
        RequestOptions o = target();
        o.resourceClass = resourceClass;
        return o;
    }

    private RequestOptions fit(Fit fit, boolean optional) {
        RequestOptions o = target();
        if (!optional || o.fit == Fit.NONE) {
            o.fit = fit;
        }
        return o;
    }

    /** Optional centre crop. */
    public RequestOptions e() {
        return fit(Fit.CENTER_CROP, true);
    }

    /** Centre crop. */
    public RequestOptions f() {
        return fit(Fit.CENTER_CROP, false);
    }

    public RequestOptions g() {
        return fit(Fit.FIT_CENTER, true);
    }

    public RequestOptions h() {
        return fit(Fit.FIT_CENTER, false);
    }

    public RequestOptions i() {
        return fit(Fit.CENTER_INSIDE, true);
    }

    public RequestOptions j() {
        return fit(Fit.CENTER_INSIDE, false);
    }

    /** Locks these options. */
    public RequestOptions k() {
        locked = true;
        return this;
    }

    /** From now on setters work on copies. */
    public RequestOptions l() {
        RequestOptions o = target();
        o.autoClone = true;
        return o;
    }
}
