package com.tencent.wegame.common.downloader;

/**
 * The text download's callback over https: it hands every result, an error too, to the caller's
 * callback, as the downloader's fallback to http is off.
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
