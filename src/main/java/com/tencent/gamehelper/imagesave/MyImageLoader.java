/*
 * Subclasses ImageLoader to offer three separate loader instances, one for each Type, each created
 * lazily on first request. Each instance has its own thread pool, disk cache directory and size
 * limit, and memory cache percentage, all set by buildConfig. The static DisplayImageOptions
 * presets are shared across the instances and passed by callers per request.
 */
package com.tencent.gamehelper.imagesave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.pubgm.R;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyImageLoader extends ImageLoader {

    public static enum Type {
        STEADY, FREQUENT, NORMAL
    }

    private static DisplayImageOptions exactScaleOptions;

    private static MyImageLoader steadyLoader = null;
    private static MyImageLoader frequentLoader = null;
    private static MyImageLoader normalLoader = null;

    /**
     * Decodes to RGB_565 and shows a light grey drawable while loading, for an empty URI and on
     * failure.
     */
    public static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
            .cacheInMemory(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(new ColorDrawable(Color.LTGRAY))
            .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
            .showImageOnFail(new ColorDrawable(Color.LTGRAY)).build();

    public static DisplayImageOptions placeholderOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
            .cacheInMemory(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(new ColorDrawable(Color.LTGRAY))
            .showImageForEmptyUri(new ColorDrawable(Color.LTGRAY))
            .showImageOnFail(R.drawable.sns_default)
            .showImageOnFail(new ColorDrawable(Color.LTGRAY)).build();

    /**
     * Caches on disk but not in memory.
     */
    public static DisplayImageOptions memoryUncachedOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
            .cacheInMemory(false).build();

    /**
     * Built once on first use and then reused; decoding uses inDensity 320 and EXACTLY scaling.
     */
    public static DisplayImageOptions getExactScaleOptions() {
        if (exactScaleOptions == null) {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inDensity = 320;
            exactScaleOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisc(true).decodingOptions(ops)
                    .imageScaleType(ImageScaleType.EXACTLY).build();
        }
        return exactScaleOptions;
    }

    private MyImageLoader() {
        super();
    }

    /**
     * Settings by type: STEADY uses the head dir with pool 1/3, 2000 ms keep-alive, core timeout
     * on, a 20 MB disk cache and 3% of memory. FREQUENT uses the loader dir with 3/5, 5 ms, core
     * timeout on, 50 MB and 8%. NORMAL uses the same loader dir with 1/4, 5000 ms, core timeout
     * off, 100 MB and 10%. A null type throws NullPointerException at the switch.
     */
    public synchronized static MyImageLoader getLoader(Context context, Type type) {
        MyImageLoader loader1 = null;
        switch (type) {
            case STEADY:
                if (steadyLoader == null) {
                    synchronized (MyImageLoader.class) {
                        if (null == steadyLoader) {
                            steadyLoader = new MyImageLoader();
                            String dir = DirManager.getHeadDir();
                            File headDir = new File(dir);
                            // Creates the cache directory before the disk cache is pointed at it.
                            if (!headDir.exists()) {
                                headDir.mkdirs();
                            }

                            ImageLoaderConfiguration configuration = buildConfig(context, 1, 3, 2000,
                                    true, headDir, 20 * 1024 * 1024, 3);
                            steadyLoader.init(configuration);
                        }
                    }
                }
                loader1 = steadyLoader;
                break;
            case FREQUENT:
                if (frequentLoader == null) {
                    synchronized (MyImageLoader.class) {
                        if (null == frequentLoader) {
                            frequentLoader = new MyImageLoader();
                            // FREQUENT and NORMAL share this directory, each under its own size
                            // limit.
                            String dir = DirManager.getLoaderDir();
                            File headDir = new File(dir);
                            if (!headDir.exists()) {
                                headDir.mkdirs();
                            }

                            ImageLoaderConfiguration configuration = buildConfig(context, 3, 5, 5,
                                    true, headDir, 50 * 1024 * 1024, 8);
                            frequentLoader.init(configuration);
                        }
                    }
                }
                loader1 = frequentLoader;
                break;
            case NORMAL:
                if (normalLoader == null) {
                    synchronized (MyImageLoader.class) {
                        if (null == normalLoader) {
                            normalLoader = new MyImageLoader();
                            String dir = DirManager.getLoaderDir();
                            File headDir = new File(dir);
                            if (!headDir.exists()) {
                                headDir.mkdirs();
                            }

                            ImageLoaderConfiguration configuration = buildConfig(context, 1, 4, 5000,
                                    false, headDir, 100 * 1024 * 1024, 10);
                            normalLoader.init(configuration);
                        }
                    }
                }
                loader1 = normalLoader;
                break;
            default:
                break;
        }
        return loader1;
    }

    /**
     * keepAliveTime is in milliseconds; maxCacheSizeThreshold is the disk cache limit in bytes,
     * and the last argument is the percentage of available memory given to the memory cache.
     */
    private static ImageLoaderConfiguration buildConfig(Context context,
                                                        int initialPoolSize, int maxPoolSize, int keepAliveTime, boolean allowCoreThreadTimeoutAble,
                                                        File cacheDir, int maxCacheSizeThreshold, int MaxMemoryCacheThresholdPercentage) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(initialPoolSize, maxPoolSize,
                keepAliveTime, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());

        // When true, idle core threads also stop after keepAliveTime.
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeoutAble);

        // Keeps one size of each image in memory, names disk files by MD5 of the URI, and runs
        // tasks in FIFO order on the executor built above.
        return new ImageLoaderConfiguration.Builder(context).denyCacheImageMultipleSizesInMemory()
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, new Md5FileNameGenerator(),
                        maxCacheSizeThreshold))
                .tasksProcessingOrder(QueueProcessingType.FIFO).taskExecutor(executor)
                .memoryCacheSizePercentage(MaxMemoryCacheThresholdPercentage)
                .imageDecoder(new BaseImageDecoder(false)).build();
    }
}
