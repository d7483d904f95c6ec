/*
 * Loads a list of image URLs through ImageManager and reports once, after every URL has a bitmap.
 * Results keep the list order because each load listener writes into its own index of a pre-sized
 * list. When a target size is given, the finished list is scaled on an AsyncTask built by
 * createDecodeTask before the callback gets it. Each failed URL is reported to the callback on its
 * own.
 */
package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageBatchLoader {

    private static volatile ImageBatchLoader instance;

    public static ImageBatchLoader getInstance() {
        if (instance == null) {
            synchronized (ImageBatchLoader.class) {
                if (instance == null) {
                    instance = new ImageBatchLoader();
                }
            }
        }
        return instance;
    }

    public void loadImages(List<String> urls, final BatchCallback callback) {
        loadImages(urls, null, callback);
    }

    /**
     * The nulls give every index a slot, so loads that finish out of order can set their own
     * position.
     */
    public void loadImages(final List<String> urls, final ImageSize resizeTo, final BatchCallback callback) {

        final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < urls.size(); ++i) {
            bitmaps.add(null);
        }

        for (int i = 0; i < urls.size(); ++i) {
            String url = urls.get(i);
            final int index = i;
            ImageManager.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {

                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {
                    // Called once per failed URL; that slot stays null, so the all-loaded check
                    // below cannot succeed for this batch.
                    if (callback != null) {
                        callback.onFailure(url);
                    }
                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {

                    bitmaps.set(index, bitmap);

                    // Succeeds only when no slot is null; for an empty URL list no load starts, so
                    // no callback runs.
                    boolean success = true;
                    for (Bitmap b : bitmaps) {
                        if (b == null) {
                            success = false;
                            break;
                        }
                    }

                    if (success) {
                        if (resizeTo == null) {
                            if (callback != null) {
                                callback.onSuccess(bitmaps);
                            }
                        } else {
                            // A new task is made for each batch; the argument order (list, size,
                            // callback) must match the casts in decodeBitmaps.
                            createDecodeTask().execute(bitmaps, resizeTo, callback);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String url, View view) {

                }
            });
        }
    }

    /**
     * Each task keeps its own callback and output list, so tasks running at once do not share
     * results.
     */
    AsyncTask<Object, Void, Boolean> createDecodeTask() {
        return new AsyncTask<Object, Void, Boolean>() {

            private BatchCallback callback = null;

            // Holds the scaled output, separate from the input list passed in params[0].
            private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

            @Override
            protected Boolean doInBackground(Object... params) {
                return decodeBitmaps(params);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                notifyResult(result);
            }

            // Runs on the background thread; any exception, such as a bad cast or a failed scale,
            // returns false, and then no callback is made.
            protected Boolean decodeBitmaps(Object... params) {

                try {
                    List<Bitmap> bitmaps = (List<Bitmap>) params[0];
                    ImageSize targetSize = (ImageSize) params[1];
                    callback = (BatchCallback) params[2];

                    for (Bitmap bitmap : bitmaps) {
                        int targetWidth = targetSize.getWidth();
                        int targetHeight = targetSize.getHeight();
                        // A missing dimension is derived from the aspect ratio and rounded: target
                        // width 200 with a 400x300 bitmap gives 200*300/400 + 0.5 = 150.5, so 150.
                        if (targetWidth > 0 && targetHeight <= 0) {
                            targetHeight = (int) (targetWidth * 1f * bitmap.getHeight() / bitmap.getWidth() + 0.5);
                        } else if (targetWidth <= 0 && targetHeight > 0) {
                            targetWidth = (int) (targetHeight * 1f * bitmap.getWidth() / bitmap.getHeight() + 0.5);
                        }

                        if (targetWidth > 0 && targetHeight > 0) {
                            Bitmap resizedBitmap = BitmapUtils.scale(bitmap, targetWidth, targetHeight);
                            this.bitmaps.add(resizedBitmap);
                        } else {
                            this.bitmaps.add(bitmap);
                        }
                    }
                } catch (Exception e) {
                    return false;
                }

                return true;
            }

            // Runs on the main thread after doInBackground; a false result or a null callback ends
            // the batch with no notification.
            protected void notifyResult(Boolean success) {
                if (success && callback != null) {
                    callback.onSuccess(bitmaps);
                }
            }
        };
    }
}
