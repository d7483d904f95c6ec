package com.tencent.wegame.common.downloadservice;

/**
 * A service that runs download tasks and tells their listener how they go.
 */
public interface DownloadService {

    void cancelDownload(String taskId);

    interface DownloadListener2 {
        void onStart(DownloadTask task);

        void onProgress(DownloadTask task, int progress);

        void onFinish(DownloadTask task, boolean success, boolean cancelled);
    }
}
