/*
 * Runs one upload pass per call on a new thread: each file is put aside if its signature has
 * expired, counted as failed if there is no client, and otherwise put to cloud storage. One result
 * is then posted to the main thread. The caller's lists are copied first, but the UploadFile
 * objects are shared and get their resourceUrl set. After signOutOfDate the caller re-signs and
 * calls the six-argument upLoadFileList, passing the files already uploaded as done so they carry
 * into the next pass.
 */
package com.tencent.gamehelper.manager;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.COSClient;
import com.tencent.gamehelper.model.UploadFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads signed files to cloud storage one after another on a background thread, and reports on
 * the main thread: all uploaded, some failed, or signatures that expired before their upload.
 */
public class UploadFileManager {

    public interface OnUploadListener {
        void uploadSuccess(List<UploadFile> uploadFiles);

        void uploadFailed(List<UploadFile> uploadFiles, int errorCode, String errorDesc);

        /** Some signatures expired: re-sign the failed files and call upLoadFileList again with both lists. */
        void signOutOfDate(List<UploadFile> failedUploadFiles, List<UploadFile> successfulUploadFiles);
    }

    public static final int ERROR_NO_CLIENT = 1;
    public static final int ERROR_UPLOAD = 2;

    private static volatile UploadFileManager sInstance;

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread
     * started the upload.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadFileManager() {
    }

    public static UploadFileManager getInstance() {
        if (sInstance == null) {
            synchronized (UploadFileManager.class) {
                if (sInstance == null) {
                    sInstance = new UploadFileManager();
                }
            }
        }
        return sInstance;
    }

    /** Uploads the files; type and total describe the batch for the caller's bookkeeping. */
    public void upLoadFileList(COSClient client, List<UploadFile> files, int type, int total, OnUploadListener listener) {
        // A first pass starts with nothing uploaded.
        upLoadFileList(client, files, new ArrayList<UploadFile>(), type, total, listener);
    }

    /** Uploads the files still to do; the ones already uploaded are reported with them at the end. */
    public void upLoadFileList(final COSClient client, final List<UploadFile> files, final List<UploadFile> done,
                               int type, int total, final OnUploadListener listener) {
        // Copies are taken because the worker thread reads these lists after this method returns.
        final List<UploadFile> todo = new ArrayList<>(files);
        final List<UploadFile> uploaded = new ArrayList<>(done);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<UploadFile> failed = new ArrayList<>();
                final List<UploadFile> expired = new ArrayList<>();
                String error = null;
                // Seconds since the epoch, the unit of UploadFile.expired; an expired of 0 or less
                // means the signature is not checked.
                long now = System.currentTimeMillis() / 1000;
                for (UploadFile file : todo) {
                    // Example: with expired = 100 and now = 200 the file is not sent and is
                    // reported back for re-signing.
                    if (file.expired > 0 && file.expired < now) {
                        expired.add(file);
                        continue;
                    }
                    // Without a client every unexpired file fails, but the loop goes on so that
                    // expired files are still sorted out.
                    if (client == null) {
                        failed.add(file);
                        error = "no upload client";
                        continue;
                    }
                    try {
                        file.resourceUrl = client.putObject(file.bucket, file.destPath, file.filePath, file.sign);
                        uploaded.add(file);
                    } catch (Exception e) {
                        failed.add(file);
                        // Only the message of the last failure is kept for errorDesc.
                        error = e.getMessage();
                    }
                }
                final String errorDesc = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the pass still runs and its result is dropped.
                        if (listener == null) {
                            return;
                        }
                        // Expired signatures win: with one expired, one failed and one uploaded
                        // file, signOutOfDate gets [expired, failed] and [uploaded], and
                        // uploadFailed is not called.
                        if (!expired.isEmpty()) {
                            List<UploadFile> notDone = new ArrayList<>(expired);
                            notDone.addAll(failed);
                            listener.signOutOfDate(notDone, uploaded);
                        } else if (!failed.isEmpty()) {
                            listener.uploadFailed(failed, client == null ? ERROR_NO_CLIENT : ERROR_UPLOAD, errorDesc);
                        } else {
                            listener.uploadSuccess(uploaded);
                        }
                    }
                });
            }
        }, "upload-files").start();
    }
}
