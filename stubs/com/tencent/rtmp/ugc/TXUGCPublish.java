// Stand-in for the LiteAV UGC uploader (a video cloud service): nothing is sent; a clip that
// exists is reported published under a local file URL, one that does not is reported failed.
package com.tencent.rtmp.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        } else {
            result.retCode = 0;
            result.videoId = Long.toString(video.lastModified());
            result.videoURL = "file://" + video.getPath();
            result.coverURL = param.coverPath == null ? null : "file://" + param.coverPath;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    long size = video == null ? 0 : video.length();
                    listener.onPublishProgress(size, size);
                    listener.onPublishComplete(result);
                }
            }
        });
        return result.retCode;
    }
}
