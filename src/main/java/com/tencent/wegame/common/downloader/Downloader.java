/*
 * Defines the downloader contract and a factory that builds downloaders. Each factory method ends
 * in createWithMode. It maps the bestUseLocalCache flag to USER_CACHE or ONLY_FROM_NET and builds
 * a DefaultDownloader. When the URL starts with https:, in any case, it wraps that downloader in
 * HttpsFallbackDownloader. Callers receive start, progress and completion through
 * DownloadListener2.
 */
package com.tencent.wegame.common.downloader;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public interface Downloader {
    public abstract class DownloaderFactory {
        public static Downloader create(String baseUrl, boolean bestUseLocalCache) {
            // Defaults to no tag and, through createWithTag, to flushing the cache.
            return createWithTag(baseUrl, bestUseLocalCache, null);
        }

        public static Downloader createWithTag(String baseUrl, boolean bestUseLocalCache, String tag) {
            return createWithMode(baseUrl, bestUseLocalCache ? DefaultDownloader.DownloadMode.USER_CACHE : DefaultDownloader.DownloadMode.ONLY_FROM_NET, true, tag);
        }

        public static Downloader createWithCacheFlag(String baseUrl, boolean bestUseLocalCache, boolean shouldFlushCache) {
            return createWithMode(baseUrl, bestUseLocalCache ? DefaultDownloader.DownloadMode.USER_CACHE : DefaultDownloader.DownloadMode.ONLY_FROM_NET, shouldFlushCache, null);
        }

        public static Downloader createWithMode(String baseUrl, DefaultDownloader.DownloadMode mode, boolean shouldFlushCache, String tag) {
            DefaultDownloader downloader = new DefaultDownloader(baseUrl, mode, shouldFlushCache, tag);
            // https URLs are wrapped in a fallback downloader
            return (TextUtils.isEmpty(baseUrl) || !baseUrl.toLowerCase().startsWith("https:")) ? downloader : new HttpsFallbackDownloader(downloader);
        }
    }

    public enum ResultCode {
        SUCCESS,
        TIMEOUT,
        NO_NET,
        ERROR,
        CANCEL,
        FROM_LOCAL
    }

    public interface DownloadListener2<T> {
        /**
         * T is the result type: String for downloadToFile and downloadToPath, and File for fetch.
         */
        void onComplete(String flag, ResultCode resultCode, T result);

        void onProgress(String flag, float progress);

        void onStart(String flag);
    }

    void downloadToFile(DownloadListener2<String> downloadListener2, File file);

    void downloadToPath(DownloadListener2<String> downloadListener2, String path);

    void fetch(File file, boolean enabled, DownloadListener2<File> downloadListener2) throws IOException;

    String getUrl();

    void setCacheEnabled(boolean enabled);

    void setSavePath(String path);

    void setUrl(String url);

    void stop();
}
