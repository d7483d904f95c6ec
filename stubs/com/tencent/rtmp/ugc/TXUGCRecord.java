// Stand-in for the LiteAV UGC recorder (a camera device): no camera is read. A recording writes an
// empty clip file and a one-colour cover into the cache folder and reports them as the result.
package com.tencent.rtmp.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TXUGCRecord {
    private static TXUGCRecord instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener listener;
    private boolean previewing;
    private boolean recording;
    private long startTime;

    private TXUGCRecord(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord(context);
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /**
     * The config and view are not used, and no camera opens as in the real SDK; only the flag that
     * startRecord and switchCamera check is set.
     */
    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        previewing = true;
        return 0;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /**
     * Unlike the real SDK, no camera is switched; the answer only says whether a preview is on.
     */
    public boolean switchCamera(boolean front) {
        return previewing;
    }

    /** 0 when recording started; -1 without a preview, -2 while already recording. */
    public int startRecord() {
        if (!previewing) {
            return -1;
        }
        if (recording) {
            return -2;
        }
        recording = true;
        startTime = SystemClock.uptimeMillis();
        return 0;
    }

    public int stopRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        long stamp = System.currentTimeMillis();
        File video = new File(context.getCacheDir(), "ugc_" + stamp + ".mp4");
        File cover = new File(context.getCacheDir(), "ugc_" + stamp + ".jpg");
        try {
            new FileOutputStream(video).close();
            Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
            try (FileOutputStream out = new FileOutputStream(cover)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            result.retCode = 0;
            result.videoPath = video.getPath();
            result.coverPath = cover.getPath();
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.getMessage();
        }
        final long duration = SystemClock.uptimeMillis() - startTime;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Progress is reported once, after stopRecord, as the whole time since
                    // startRecord, rather than during recording as the real SDK does.
                    listener.onRecordProgress(duration);
                    listener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }
}
