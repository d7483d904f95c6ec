/*
 * Lazily builds one shared image loader, configured on first use. The configuration has a small
 * thread pool, a size-limited disk cache in the loader directory and a memory cache capped at a
 * share of the heap. Its downloader follows redirects and rejects responses carrying one fixed
 * Last-Modified header. Callers get the loader through getSharedLoader, which creates the cache
 * directory, builds the configuration and calls init before it first returns the instance.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.imagesave.MyImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomImageLoader extends ImageLoader {

    private static CustomImageLoader instance = null;

    private CustomImageLoader()
    {
    }

    /**
     * 获取单例的ImageLoader对象
     */
    public static synchronized CustomImageLoader getSharedLoader()
    {
        // The method itself is synchronized, so only one caller at a time can reach the creation
        // block. The instance is created and initialised there once.
        if (instance == null)
        {
            synchronized (MyImageLoader.class) {
                Application app = MainApplication.getMainApplication().getApplication();
                if (instance == null)
                {
                    instance = new CustomImageLoader();
                    ImageLoaderConfiguration config;
                    String imageStorepath = DirManager.getLoaderDir();
                    File cacheDir = new File(imageStorepath);
                    // The disk cache writes files under this directory, so it is created first
                    // when absent.
                    if (!cacheDir.exists()){
                        cacheDir.mkdirs();
                    }

                    // The disk limit is 100 × 1024 × 1024 = 104,857,600 bytes, and the memory
                    // cache may use 10 percent of the available memory.
                    config = buildConfiguration(app,
                             /*int corePoolSize*/                  1,
                            /*int maximumPoolSize*/			      4,
                                /*int keepAliveTime*/ 			  5000,
                                /*boolean allowCoreThreadTimeOut*/false,
                                    cacheDir, 100/*保存在硬盘上多少M*/ * 1024 * 1024/*int diskCacheSize*/,
                                 10 /*占用内存的百分比*/);

                    instance.init(config);
                }
            }
        }
        return instance;
    }

    /**
     * 创建图片加载配置
     */
    private static ImageLoaderConfiguration buildConfiguration(Context context, int corePoolSize, int maximumPoolSize, int keepAliveTime, boolean allowCoreThreadTimeOut, File cacheDir,int diskCacheSize,int memoryPercent)
    {
        // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor starts threads beyond
        // corePoolSize only when the queue refuses a task, and this queue never refuses. Tasks
        // therefore run on corePoolSize threads, here 1, in FIFO order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>()/*任务队列*/);
        executor.allowCoreThreadTimeOut(allowCoreThreadTimeOut);

        // denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory.
        // BaseImageDecoder(false) turns decoder logging off.
        ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new TotalSizeLimitedDiscCache(cacheDir,new Md5FileNameGenerator(), diskCacheSize))
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .taskExecutor(executor)
                .memoryCacheSizePercentage(memoryPercent)
                .imageDownloader(createDownloader(context))
                .imageDecoder(new BaseImageDecoder(false))
                .build();
        return config;
    }

    /**
     * 自定义下载器：跟随重定向，并拒绝服务器默认图片
     */
    private static BaseImageDownloader createDownloader(Context context)
    {
        // Replaces the network fetch while keeping the base downloader's connection setup from
        // createConnection.
        return new BaseImageDownloader(context){
            @Override
            protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException
            {
                HttpURLConnection conn = createConnection(imageUri, extra);
                int redirectCount = 0;
                // Follows up to 5 consecutive 3xx responses by opening each Location header. After
                // a 302 then a 200, redirectCount ends at 1. A sixth redirect response is passed
                // on unread.
                while (conn.getResponseCode() / 100 == 3 && redirectCount < 5) {
                    conn = createConnection(conn.getHeaderField("Location"), extra);
                    redirectCount++;
                }

                // A response with this exact Last-Modified value throws an unchecked
                // RuntimeException instead of returning a stream, so the load fails rather than
                // showing that image.
                if("Mon, 01 Jan 1990 00:00:00 GMT".equals(conn.getHeaderField("Last-Modified"))){
                    throw new RuntimeException("服务器默认图片");
                }

                InputStream imageStream;
                try {
                    imageStream = conn.getInputStream();
                } catch (IOException e) {
                    // Read all data to allow reuse connection
                    IoUtils.readAndCloseStream(conn.getErrorStream());
                    throw e;
                }
                // Wraps the body in a 32 KB buffer and reports the server's Content-Length, which
                // HttpURLConnection gives as -1 when it is unknown.
                return new ContentLengthInputStream(new BufferedInputStream(imageStream, 32 * 1024),
                        conn.getContentLength());
            }
        };
    }
}
