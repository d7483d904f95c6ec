package com.tencent.wegame.common.downloader;

import java.io.File;

/**
 * The file download's callback over https: it hands every result, an error too, to the caller's
 * callback, as the downloader's fallback to http is off.
 */
class FileKeyFallbackCallback extends HttpsFallbackDownloader.FallbackCallback<String> {
    final HttpsFallbackDownloader downloader;
    private final File path;

    FileKeyFallbackCallback(HttpsFallbackDownloader downloader, Downloader.DownloadListener2<String> delegate, File path) {
        downloader.super(delegate);
        this.downloader = downloader;
        this.path = path;
    }

    @Override
    void retryWithHttp() {
        new DefaultDownloader(downloader.getUrl(), DefaultDownloader.DownloadMode.ONLY_FROM_NET, downloader.cacheEnabled, downloader.charset).downloadToFile(new FileKeyResultForwarder(this), path);
    }
}
