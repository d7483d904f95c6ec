package com.tencent.gamehelper.ui.chat;

/**
 * Told how far an image upload has come, in percent.
 */
public interface UploadProgressListener {
    void onProgress(int percent);
}
