package com.tencent.wegame.common.downloader;

/**
 * The text download's callback over https: on an error it downloads again over http, and hands
 * that result to the caller's callback.
 */
class TextFallbackCallback extends HttpsFallbackDownloader.FallbackCallback<String> {
    final HttpsFallbackDownloader downloader;
    private final String path;

    TextFallbackCallback(HttpsFallbackDownloader downloader, Downloader.DownloadListener2<String> delegate, String path) {
        downloader.super(delegate);
        this.downloader = downloader;
        this.path = path;
    }

    @Override
    void retryWithHttp() {
        new DefaultDownloader(downloader.getUrl(), DefaultDownloader.DownloadMode.ONLY_FROM_NET, downloader.cacheEnabled, downloader.charset).downloadToPath(new TextResultForwarder(this), path);
    }
}
