/*
 * Wraps a DefaultDownloader. The wrapper itself is built as a network-only DefaultDownloader for
 * the same address, with https rewritten to http. Each download call runs first on the wrapped
 * downloader through a FallbackCallback, which on an ERROR result with fallback enabled would
 * retry through this class's inherited http download. No code in this class sets fallbackEnabled
 * to true, so errors reach the caller's listener directly.
 */
package com.tencent.wegame.common.downloader;

import android.text.TextUtils;

import com.tencent.common.log.TLog;

import java.io.File;
import java.io.IOException;

public class HttpsFallbackDownloader extends DefaultDownloader {
    /**
     * The wrapped downloader receives every call, and its URL is the one reported for http retry
     * results.
     */
    Downloader delegate;

    private boolean fallbackEnabled;

    private static String toHttpUrl(DefaultDownloader v) {
        String url = v.url;
        if(!TextUtils.isEmpty(url)){
            if(url.toLowerCase().startsWith("https:")){
                url = "http:"+url.substring("https:".length(), url.length());
            }
        }
        return url;
    }

    @Override
    public void setUrl(String url) {
        // Only the wrapped downloader changes here; the http URL inherited from the constructor
        // stays the one computed at construction.
        if (delegate != null) {
            delegate.setUrl(url);
        }
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void setSavePath(String cookie) {
        delegate.setSavePath(cookie);
    }

    public HttpsFallbackDownloader(DefaultDownloader delegate) {
        // Uses the http form of the wrapped URL, network only, and copies the wrapped downloader's
        // cache flag and charset.
        super(toHttpUrl(delegate), DownloadMode.ONLY_FROM_NET, delegate.cacheEnabled, delegate.charset);
        this.delegate = delegate;
        // an https failure is handed to the caller as it is: the content is never fetched again over plain http
        this.fallbackEnabled = false;
    }




    /**
     * An inner class, so it reads the outer fallbackEnabled on each completion. Start and progress
     * are forwarded, and completion either retries or forwards.
     */
    abstract class FallbackCallback<T> implements DownloadListener2<T>{

        final DownloadListener2<T> delegate;

        public FallbackCallback(DownloadListener2<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStart(String url) {
            if (delegate != null) {
                delegate.onStart(url);
            }
        }

        @Override
        public void onProgress(String url, float v) {
            if (delegate != null) {
                delegate.onProgress(url, v);
            }

        }

        @Override
        public void onComplete(String url, ResultCode resultCode, T data) {
            // Only ERROR with fallback enabled triggers a retry. Every other result, including
            // errors while fallback is off, goes to the listener, or is dropped when the listener
            // is null.
            if(resultCode == ResultCode.ERROR && fallbackEnabled){
                // 尝试以 http 协议加载
                TLog.w("HttpsFail2HttpDownloader","Https fail try http with url:" + getUrl());
                retryWithHttp();
            }else if (delegate != null) {
                delegate.onComplete(url, resultCode, data);
            }
        }

        abstract void retryWithHttp();

    }


    @Override
    public void downloadToPath(DownloadListener2<String> callback, String path) {
        // The wrapping callback receives this downloader, the caller's listener and the path.
        delegate.downloadToPath(new TextFallbackCallback(this, callback, path), path);
    }

    @Override
    public void downloadToFile(DownloadListener2<String> callback, File path) {
        delegate.downloadToFile(new FileKeyFallbackCallback(this, callback, path), path);
    }

    @Override
    public void fetch(File destDir, boolean returnPath, DownloadListener2<File> callback) throws IOException {
        // The retry calls HttpsFallbackDownloader.super.fetch, so it uses the http URL built in
        // the constructor rather than the wrapped downloader.
        delegate.fetch(destDir, returnPath, new FallbackCallback<File>(callback) {
            @Override
            void retryWithHttp() {
                try {
                    HttpsFallbackDownloader.super.fetch(destDir, returnPath, new NoOpCallback<File>(){
                        @Override
                        public void onComplete(String url, ResultCode resultCode, File data) {
                            if (delegate != null) {
                                // Here delegate is the caller's listener, while
                                // HttpsFallbackDownloader.this.delegate is the wrapped downloader,
                                // whose URL is reported instead of the http one.
                                delegate.onComplete(HttpsFallbackDownloader.this.delegate.getUrl(), resultCode, data);
                            }
                        }
                    });
                } catch (IOException e) {
                    // An IOException from the retry is only printed, and the caller's listener
                    // then gets no completion.
                    e.printStackTrace();
                }
            }
        });
    }

}
