/*
 * A listener that ignores start and progress and passes only the final result to its owner's
 * delegate listener, when one is set. It reports the wrapped downloader's URL instead of the URL
 * it was called with.
 */
package com.tencent.wegame.common.downloader;

class FileKeyResultForwarder extends NoOpCallback<String> {
    final FileKeyFallbackCallback owner;

    FileKeyResultForwarder(FileKeyFallbackCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(String url, Downloader.ResultCode resultCode, String text) {
        if (owner.delegate != null) {
            owner.delegate.onComplete(owner.downloader.delegate.getUrl(), resultCode, text);
        }
    }
}
