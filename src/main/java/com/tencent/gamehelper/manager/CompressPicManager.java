/*
 * Prepares a list of CompressImg for upload, filling in outPath, width and height on each item.
 * With compression, a new thread decodes each picture with a power-of-two sample size and scales
 * it exactly to MAX_SIDE. It writes the result as a JPEG and then posts one callback on the main
 * thread. Without compression, the caller's thread only reads the picture sizes and calls back at
 * once.
 */
package com.tencent.gamehelper.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.tencent.gamehelper.model.CompressImg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Shrinks pictures before upload: each is scaled down to at most {@link #MAX_SIDE} pixels on its
 * longer side and saved as JPEG in the output folder, on a background thread; the listener hears
 * on the main thread.
 */
public class CompressPicManager {

    public interface OnCompressListener {
        void onSuccess(List<CompressImg> compressImgs);

        void onFailed(List<CompressImg> compressImgs, int errorCode, String desc);
    }

    /**
     * The upper bound, in pixels, for the longer side of a compressed picture.
     */
    public static final int MAX_SIDE = 1280;
    /**
     * The JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    public static final int QUALITY = 85;
    /** A source picture could not be read. */
    public static final int ERROR_DECODE = 1;
    /** The compressed picture could not be written. */
    public static final int ERROR_WRITE = 5;

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile CompressPicManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CompressPicManager() {
    }

    public static CompressPicManager getInstance() {
        if (sInstance == null) {
            synchronized (CompressPicManager.class) {
                if (sInstance == null) {
                    sInstance = new CompressPicManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Compresses the pictures into outDir; without needCompress they are only measured and sent
     * as they are.
     */
    public void compressFromTim(final List<CompressImg> images, final String outDir, final OnCompressListener listener,
                                boolean needCompress) {
        if (!needCompress) {
            handleWithNoCompress(images, listener);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int errorCode = 0;
                String desc = null;
                // Stops at the first failure. Pictures before it keep their new outPath, and later
                // ones are left untouched; the listener gets the whole list either way.
                for (CompressImg img : images) {
                    try {
                        compress(img, outDir);
                    } catch (IOException e) {
                        // An IOException from the folder, the file or the JPEG write maps to
                        // ERROR_WRITE.
                        errorCode = ERROR_WRITE;
                        desc = "图片保存失败";
                        break;
                    } catch (IllegalArgumentException e) {
                        // compress signals an unreadable source with IllegalArgumentException,
                        // which maps to ERROR_DECODE.
                        errorCode = ERROR_DECODE;
                        desc = "图片读取失败";
                        break;
                    }
                }
                final int code = errorCode;
                final String message = desc;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (code == 0) {
                            listener.onSuccess(images);
                        } else {
                            listener.onFailed(images, code, message);
                        }
                    }
                });
            }
        }, "compress-pictures").start();
    }

    /** Pictures that are sent as they are (GIFs): only their size is read, and the output is the source. */
    public void handleWithNoCompress(List<CompressImg> images, OnCompressListener listener) {
        // Runs on the caller's thread, and the listener is called synchronously. The sizes are
        // stored as read, with no validity check.
        for (CompressImg img : images) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(img.srcPath, options);
            img.width = options.outWidth;
            img.height = options.outHeight;
            img.outPath = img.srcPath;
        }
        if (listener != null) {
            listener.onSuccess(images);
        }
    }

    private static void compress(CompressImg img, String outDir) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(img.srcPath, bounds);
        // Reading only the bounds gives no size when the file is missing or not an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("cannot read " + img.srcPath);
        }
        int sample = 1;
        // Doubles the sample while the halved side still reaches MAX_SIDE, so decoding never drops
        // below it. For a 4000x3000 picture, 4000/2 = 2000 gives sample 2, and 4000/4 = 1000 stops
        // the loop.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(img.srcPath, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot read " + img.srcPath);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The exact step down to MAX_SIDE. In that example, the 2000x1500 decode scales by 0.64 to
        // 1280x960, while a 2560-wide source decodes to 1280 and is not scaled.
        if (longer > MAX_SIDE) {
            float scale = MAX_SIDE / (float) longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // The unscaled bitmap is freed as soon as the scaled copy exists.
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(outDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + outDir);
        }
        // The name combines the picture's position with the current time in milliseconds.
        File out = new File(dir, "compress_" + img.position + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            // A false return from compress is turned into an IOException, which becomes
            // ERROR_WRITE; the finally block closes the stream in both cases.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            stream.close();
        }
        // The results are set only after a successful write, and the size is read before recycle
        // frees the bitmap.
        img.outPath = out.getAbsolutePath();
        img.width = bitmap.getWidth();
        img.height = bitmap.getHeight();
        bitmap.recycle();
    }
}
