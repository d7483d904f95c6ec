/*
 * A listener whose three callbacks do nothing, so subclasses such as the result forwarders
 * override only the callback they need.
 */
package com.tencent.wegame.common.downloader;

public class NoOpCallback<T> implements Downloader.DownloadListener2<T>{
    @Override
    public void onStart(String url) {
        // Do nothing
    }

    @Override
    public void onProgress(String url, float progress) {
        // Do nothing

    }

    @Override
    public void onComplete(String url, Downloader.ResultCode resultCode, T data) {
        // Do nothing
    }
}
