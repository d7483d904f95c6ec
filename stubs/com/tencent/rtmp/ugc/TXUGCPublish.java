// Stand-in for the LiteAV UGC uploader (a video cloud service). There is no cloud here: a clip that
// exists is sent, with its cover, to the server stand-in's upload command (a plain http:// request,
// which the JVM's proxy setting takes to this machine) on a thread of its own, and reported published
// under the URLs the server gives them, its id the number the server gave the clip; a clip that does
// not exist, or whose upload fails (the COS stand-in refuses one with no signature), is reported failed.
package com.tencent.rtmp.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.COSClient;

import java.io.File;

public class TXUGCPublish {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context) {
    }

    public void setListener(TXRecordCommon.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(final TXRecordCommon.TXPublishParam param) {
        final TXRecordCommon.TXPublishResult result = new TXRecordCommon.TXPublishResult();
        final File video = param == null || param.videoPath == null ? null : new File(param.videoPath);
        if (video == null || !video.exists()) {
            result.retCode = 1;
            result.descMsg = "video file not found";
            report(result, 0);
            return result.retCode;
        }
        final long size = video.length();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result.videoURL = upload(video, param.signature);
                    result.coverURL = param.coverPath == null ? null : upload(new File(param.coverPath), param.signature);
                    // the server answers http://static-cdn.example/upload/ID/NAME: ID is the clip's
                    String[] parts = result.videoURL.split("/");
                    result.videoId = parts[parts.length - 2];
                    result.retCode = 0;
                } catch (Exception e) {
                    result.retCode = 1;
                    result.descMsg = "upload failed: " + e;
                }
                report(result, size);
            }
        }, "TXUGCPublish").start();
        return 0;
    }

    private void report(final TXRecordCommon.TXPublishResult result, final long size) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishProgress(size, size);
                    listener.onPublishComplete(result);
                }
            }
        });
    }

    /** Sends the file's bytes to the server stand-in's upload command, as the COS stand-in sends a picture, under the signature given; the URL it gives them. */
    private static String upload(File file, String signature) throws Exception {
        return new COSClient(null, signature, null, null).putObject(null, null, file.getPath(), null);
    }
}
