/*
 * Static helpers for an android.hardware.Camera pipeline: capability checks on Camera.Parameters,
 * rotation arithmetic for preview and JPEG, choice of picture and preview sizes and of the preview
 * fps range, bitmap sampling, matrices between the driver's -1000..1000 area space and view
 * pixels, and capture file names. Size choice goes through getOptimalPictureSize or
 * getOptimalPreviewSize, which copy the sizes into Points and pass them to an index search that
 * reads CameraAttrs and the screen size. Most methods keep no state; formatFileName keeps the last
 * capture time and a sequence counter in static fields shared by every caller.
 */
package com.tencent.camerasdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.tencent.camerasdk.CameraManager;
import com.tencent.camerasdk.params.CameraHelper;
import com.tencent.ttpic.camerabase.CameraAttrs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Various utilities shared among different modules.
 */
public class CameraUtils {

    public static Context    context;

    private static final String TAG   = CameraUtils.class.getSimpleName();

    /**
     * Quoted 'IMG' is literal text and the rest is the date and time to the second, so two
     * captures in one second need formatFileName's suffix to differ.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");

    public static boolean containsValue(String val, List<String> list) {
        // A null list counts as not containing the value.
        return !(list == null || list.indexOf(val) < 0);
    }

    public static boolean listHasValue(String val, List<String> list) {
        return !(list == null || list.indexOf(val) < 0);
    }

    public static boolean isAutoExposureLockSupported(Camera.Parameters params) {
        // Reads the raw parameter string; a missing key yields null and so false, and only the
        // exact text "true" counts.
        return "true".equals(params.get("auto-exposure-lock-supported"));
    }

    public static boolean isAutoWhiteBalanceLockSupported(Camera.Parameters params) {
        return "true".equals(params.get("auto-whitebalance-lock-supported"));
    }

    @TargetApi(14)
    public static boolean isExposureMeteringSupported(Camera.Parameters params) {
        // Needs both the CameraSupport flag and at least one metering area from the driver.
        return CameraSupport.isMeteringSupported && params.getMaxNumMeteringAreas() > 0;
    }

    @TargetApi(14)
    public static boolean isAutoFocusSupported(Camera.Parameters params) {
        // All three must hold: the flag, at least one focus area, and auto among the focus modes
        // CameraHelper reports.
        return CameraSupport.isFocusSupported && params.getMaxNumFocusAreas() > 0 && containsValue(Camera.Parameters.FOCUS_MODE_AUTO, CameraHelper.getSupportedFocusModes(params));
    }

    public static boolean recycleBitmap(Bitmap bitmap) {
        boolean success = false;
        // Returns false for null or an already recycled bitmap, so a second call on the same
        // bitmap does nothing.
        if(bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            success = true;
        }
        return success;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Compares the shorter source side with reqWidth; e.g. a 4000x3000 source with 1000x1000
        // requested gives width 3000 and height 4000, and since 4000 > 1000 the result is
        // round(3000 / 1000) = 3.
        int width = Math.min(options.outWidth, options.outHeight);
        int height = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float)height / (float)reqHeight);

            } else {
                inSampleSize = Math.round((float)width / (float)reqWidth);
            }
        }
        return inSampleSize;
    }

    public static void assertTrue(boolean cond) {
        if (!cond) {
            throw new AssertionError();
        }
    }

    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        } else if (x < min) {
            return min;
        } else {
            return x;
        }
    }

    public static int getDisplayRotation(Activity context) {
        int rotation = context.getWindowManager().getDefaultDisplay()
                .getRotation();
        // Turns the Surface rotation constant into degrees; any unexpected value maps to 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                            return 180;
            case Surface.ROTATION_270:
                            return 270;
        }
        return 0;
    }

    public static int getDisplayOrientation(int degrees, int cameraId) {
        CameraLog.logDebug(TAG, "[getDisplayOrientation] device display orientation = " + degrees);
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int result;
        // A front camera is mirrored, so the sum is negated mod 360: a camera angle of 270 with
        // display 0 gives 270, then 90. A back camera with angle 90 and display 90 gives (90 - 90
        // + 360) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            CameraLog.logDebug(TAG, "[getDisplayOrientation] is FRONT camera, orientation = " + info.orientation);
            result = (CameraHelper.getCameraOrientation(cameraId, degrees) + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            CameraLog.logDebug(TAG, "[getDisplayOrientation] is BACK camera, orientation = " + info.orientation);
            result = (CameraHelper.getCameraOrientation(cameraId, degrees) - degrees + 360) % 360;
        }
        CameraLog.logDebug(TAG, "[getDisplayOrientation] need rotate degrees = " + result);
        return result;
    }

    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        // With no previous value any reading snaps at once; otherwise the reading must be at least
        // 50 degrees away on the circle, which keeps the result from flipping back and forth near
        // a 45-degree boundary.
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            // Takes the shorter way round: 350 against a history of 0 is 10 degrees apart, not
            // 350, so 0 is kept.
            dist = Math.min( dist, 360 - dist );
            changeOrientation = (dist >= 50);
        }
        if (changeOrientation) {
            // Snaps to the nearest multiple of 90: 60 gives 105 / 90 * 90 = 90, and 359 gives 404
            // / 90 * 90 = 360, wrapped to 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }

    @TargetApi(13)
    public static Point getScreenSize(Activity context, Point point) {
        Display display = context.getWindowManager().getDefaultDisplay();
        // Fills and returns the caller's point; the CameraSupport flag decides between
        // Display.getSize and the older getWidth and getHeight.
        if (CameraSupport.isSupported()) {
            display.getSize(point);
        } else {
            point.set(display.getWidth(), display.getHeight());
        }
        return point;
    }

    public static Camera.Size getOptimalPictureSize(Activity context, List<Camera.Size> sizes, double targetRatio) {
        int optimalIndex = -1;
        // Points keep the same indices as sizes, so the index found maps straight back into the
        // list; an empty list gives -1 and so null.
        Point[] sizeToSelect = new Point[sizes.size()];
        int index = 0;
        for (Camera.Size size : sizes) {
            sizeToSelect[index] = new Point(size.width, size.height);
            CameraLog.logDebug(TAG, "[getOptimalPictureSize] support picture size, width = " + size.width + ", height = " + size.height);
            index++;
        }
        optimalIndex = getOptimalPictureIndex(context, sizeToSelect, targetRatio);
        Camera.Size optimalSize = optimalIndex == -1 ? null : sizes.get(optimalIndex);
        return optimalSize;
    }

    private static int getOptimalPictureIndex(Activity context, Point[] sizes, double targetRatio) {
        int optimalSizeIndex = -1;
        CameraLog.logDebug(TAG, "[getOptimalPictureSize] + BEGIN, targetRatio = " + targetRatio);
        final double ASPECT_TOLERANCE;
        // Unless precise ratios are enabled, the target snaps to whichever of 1.33 and 1.77 is
        // closer, with a 0.02 tolerance: 1.6 is 0.27 from 1.33 and 0.17 from 1.77, so 1.77. With
        // precise ratios the exact target is kept with a 0.1 tolerance.
        if (!CameraAttrs.getInstance().usedPreciseScreenRatio) {
            if (Math.abs(targetRatio - 1.33f) < Math.abs(targetRatio - 1.77f)) {
                targetRatio = 1.33f;
            } else {
                targetRatio = 1.77f;
            }
            ASPECT_TOLERANCE = 0.02;
        } else {
            ASPECT_TOLERANCE = 0.1;
        }
        CameraLog.logDebug(TAG, "[getOptimalPictureSize] reset targetRatio = " + targetRatio + ", ASPECT_TOLERANCE = " + ASPECT_TOLERANCE);
        if (sizes == null) return optimalSizeIndex;

        double minDiff = Double.MAX_VALUE;
        Point screenSize = getScreenSize(context, new Point());
        CameraLog.logDebug(TAG, "screen size = " + screenSize);
        // Pictures aim for twice the screen's shorter side, e.g. 2160 on a 1080x1920 screen.
        int targetHeight = Math.min(screenSize.x * 2, screenSize.y * 2);
        CameraLog.logDebug(TAG, "targetHeight = " + targetHeight);

        for (int i = 0; i < sizes.length; i++) {
            CameraLog.logInfo(TAG, "i = " + i);
            Point size = sizes[i];
            CameraLog.logDebug(TAG, "size = " + size);
            double ratio = (double)size.x / size.y;
            CameraLog.logDebug(TAG, "ratio = " + ratio);
            // Width over height must lie within the tolerance of the target: 1920x1080 at 1.778 is
            // within 0.02 of 1.77, while 4000x3000 at 1.333 is skipped.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                CameraLog.logDebug(TAG, "over ASPECT_TOLERANCE");
                continue;
            } else {
                CameraLog.logInfo(TAG, "under ASPECT_TOLERANCE");
            }

            // Among matching sizes the height nearest targetHeight wins; the strict comparison
            // keeps the earlier size on a tie.
            if (Math.abs(size.y - targetHeight) < minDiff) {
                CameraLog.logDebug(TAG, "optimalSizeIndex = " + i);
                optimalSizeIndex = i;
                minDiff = Math.abs(size.y - targetHeight);
                CameraLog.logDebug(TAG, "minDiff = " + minDiff);
            }
        }

        // Cannot find the one match the aspect ratio.
        // Ignore the requirement.
        if (optimalSizeIndex == -1) {
            CameraLog.logWarning(TAG, "No preview size match the aspect ratio");
            // This pass drops the ratio test and picks by height alone, so a non-empty array
            // always yields an index.
            minDiff = Double.MAX_VALUE;
            for (int i = 0; i < sizes.length; i++) {
                Point size = sizes[i];
                if (Math.abs(size.y - targetHeight) < minDiff) {
                    optimalSizeIndex = i;
                    minDiff = Math.abs(size.y - targetHeight);
                }
            }
        }
        CameraLog.logDebug(TAG, "[getOptimalPictureSize] + END, optimalSizeIndex = " + optimalSizeIndex);
        return optimalSizeIndex;
    }

    public static Camera.Size getOptimalPreviewSize(Activity context, List<Camera.Size> sizes, double targetRatio) {
        Camera.Size optimalSize = null;
        // A null or empty list returns null before any search.
        if (sizes == null || sizes.isEmpty()) return optimalSize;
        int optimalIndex = -1;
        Point[] sizeToSelect = new Point[sizes.size()];
        int index = 0;
        for (Camera.Size size : sizes) {
            sizeToSelect[index] = new Point(size.width, size.height);
            CameraLog.logDebug(TAG, "[getOptimalPreviewSize] support preview size, width = " + size.width + ", height = " + size.height);
            index++;
        }
        optimalIndex = getOptimalPreviewIndex(context, sizeToSelect, targetRatio);
        optimalSize = optimalIndex == -1 ? null : sizes.get(optimalIndex);
        return optimalSize;
    }

    private static int getOptimalPreviewIndex(Activity context, Point[] sizes, double targetRatio) {
        int optimalSizeIndex = -1;
        CameraLog.logDebug(TAG, "[getOptimalPreviewSize] + BEGIN, targetRatio = " + targetRatio);
        final double ASPECT_TOLERANCE;
        // Same ratio snapping and tolerances as the picture search.
        if (!CameraAttrs.getInstance().usedPreciseScreenRatio) {
            if (Math.abs(targetRatio - 1.33f) < Math.abs(targetRatio - 1.77f)) {
                targetRatio = 1.33f;
            } else {
                targetRatio = 1.77f;
            }
            ASPECT_TOLERANCE = 0.02;
        } else {
            ASPECT_TOLERANCE = 0.1;
        }
        CameraLog.logDebug(TAG, "[getOptimalPreviewSize] reset targetRatio = " + targetRatio + ", ASPECT_TOLERANCE = " + ASPECT_TOLERANCE);
        if (sizes == null) return optimalSizeIndex;

        double minDiff = Double.MAX_VALUE;
        Point screenSize = getScreenSize(context, new Point());
        CameraLog.logDebug(TAG, "screen size = " + screenSize);
        // Previews aim for the screen's shorter side itself, e.g. 1080 on a 1080x1920 screen,
        // where a 1920x1080 size matches with a difference of 0.
        int targetHeight = Math.min(screenSize.x, screenSize.y);
        CameraLog.logDebug(TAG, "targetHeight = " + targetHeight);

        for (int i = 0; i < sizes.length; i++) {
            CameraLog.logInfo(TAG, "i = " + i);
            Point size = sizes[i];
            CameraLog.logDebug(TAG, "size = " + size);
            double ratio = (double)size.x / size.y;
            CameraLog.logDebug(TAG, "ratio = " + ratio);
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                CameraLog.logDebug(TAG, "over ASPECT_TOLERANCE");
                continue;
            } else {
                CameraLog.logInfo(TAG, "under ASPECT_TOLERANCE");
            }

            if (Math.abs(size.y - targetHeight) < minDiff) {
                CameraLog.logDebug(TAG, "optimalSizeIndex = " + i);
                optimalSizeIndex = i;
                minDiff = Math.abs(size.y - targetHeight);
                CameraLog.logDebug(TAG, "minDiff = " + minDiff);
            }
        }

        // Cannot find the one match the aspect ratio.
        // Ignore the requirement.
        if (optimalSizeIndex == -1) {
            CameraLog.logWarning(TAG, "No preview size match the aspect ratio");
            minDiff = Double.MAX_VALUE;
            for (int i = 0; i < sizes.length; i++) {
                Point size = sizes[i];
                if (Math.abs(size.y - targetHeight) < minDiff) {
                    optimalSizeIndex = i;
                    minDiff = Math.abs(size.y - targetHeight);
                }
            }
        }
        CameraLog.logDebug(TAG, "[getOptimalPreviewSize] + END, optimalSizeIndex = " + optimalSizeIndex);
        return optimalSizeIndex;
    }

    public static void logRect(RectF r, String s) {
        android.util.Log.v(TAG, s + "=(" + r.left + "," + r.top + "," + r.right + "," + r.bottom + ")");
    }

    public static void rectFToRect(RectF rectF, Rect rect) {
        rect.left   = Math.round(rectF.left);
        rect.top    = Math.round(rectF.top);
        rect.right  = Math.round(rectF.right);
        rect.bottom = Math.round(rectF.bottom);
    }

    public static Rect toRect(RectF rectF) {
        Rect rect = new Rect();
        rectFToRect(rectF, rect);
        return rect;
    }

    public static RectF toRectF(Rect r) {
        return new RectF(r.left, r.top, r.right, r.bottom);
    }

    public static void setPreviewTapMatrix(Matrix matrix, boolean mirror, int displayRotation, int previewWidth, int previewHeight) {
        // Maps driver coordinates, -1000..1000 on both axes, to preview pixels: mirror x for a
        // front camera, rotate, scale the 2000-wide range to the view, then move the origin to the
        // view centre. With no mirror or rotation and a 1000x800 preview, (1000, 1000) becomes
        // (500, 400) and then (1000, 800), the bottom-right corner.
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayRotation);
        matrix.postScale(previewWidth / 2000f, previewHeight / 2000f);
        matrix.postTranslate(previewWidth / 2f, previewHeight / 2f);
    }

    public static void setFocusAreaMatrix(Matrix matrix, boolean mirror, int displayRotation, Rect displayRect) {
        matrix.setScale(mirror ? -1 : 1, 1);
        matrix.postRotate(displayRotation);
        Matrix _matrix = new Matrix();
        // Maps the driver's -1000..1000 square onto displayRect; setConcat(_matrix, matrix)
        // applies the mirror and rotation first and this mapping after them.
        _matrix.setRectToRect(new RectF(-1000f, -1000f, 1000f, 1000f), toRectF(displayRect), Matrix.ScaleToFit.FILL);
        matrix.setConcat(_matrix, matrix);
    }

    public static void broadcastNewPicture(Context context, Uri uri) {
        CameraLog.logVerbose(TAG, "[broadcastNewPicture] + BEGIN");
        // Sends the platform's new-picture action and the older camera-app action string, each
        // carrying the image uri as data.
        context.sendBroadcast(new Intent(android.hardware.Camera.ACTION_NEW_PICTURE, uri));
        CameraLog.logDebug(TAG, "[broadcastNewPicture] android.hardware.action.NEW_PICTURE");
        context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
        CameraLog.logDebug(TAG, "[broadcastNewPicture] com.android.camera.NEW_PICTURE");
        CameraLog.logVerbose(TAG, "[broadcastNewPicture] + END");
    }

    public static int getJpegRotation(int cameraId, int orientation) {
        int rotation = 0;
        // An unknown orientation leaves the rotation at 0; cameraId must be a valid index into
        // CameraManager's info array.
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            Camera.CameraInfo info = CameraManager.getInstance().getCameraInfos()[cameraId];
            // Front and back use opposite signs: with a camera angle of 90 and device orientation
            // 90, a front camera gives (90 - 90 + 360) % 360 = 0 and a back camera 180.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (CameraHelper.getCameraOrientation(cameraId, orientation) - orientation + 360) % 360;
            } else {  // back-facing camera
                rotation = (CameraHelper.getCameraOrientation(cameraId, orientation) + orientation) % 360;
            }
        }
        return rotation;
    }

    public static int[] getPreviewFpsRange(Camera.Parameters params) {
        List<int[]> frameRates = params.getSupportedPreviewFpsRange();
        return selectFpsRange(frameRates);
    }

    public static int[] selectFpsRange(List<int[]> frameRates) {
        // Rates are frames per second times 1000; null or an empty list returns null.
        if (frameRates == null || frameRates.size() == 0) {
            Log.e(TAG, "No suppoted frame rates returned!");
            return null;
        }

        // Find the lowest min rate in supported ranges who can cover 30fps.
        int lowestMinRate = 400000;
        for (int[] rate : frameRates) {
            int minFps = rate[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int maxFps = rate[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            // Keeps ranges that include 30000 and tracks their smallest minimum; e.g. [15000,
            // 30000], [30000, 30000] and [7500, 30000] give 7500.
            if (maxFps >= 30000 && minFps <= 30000 && minFps < lowestMinRate) {
                lowestMinRate = minFps;
            }
        }

        // Find all the modes with the lowest min rate found above, the pick
        // the
        // one with highest max rate.
        int resultIndex = -1;
        int highestMaxRate = 0;
        for (int i = 0; i < frameRates.size(); i++) {
            int[] rate = frameRates.get(i);
            int minFps = rate[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int maxFps = rate[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            // Among ranges with that minimum the highest maximum wins, the first on a tie. If no
            // range covered 30000, lowestMinRate is still 400000 and only a range starting exactly
            // there could match; otherwise the result is null.
            if (minFps == lowestMinRate && highestMaxRate < maxFps) {
                highestMaxRate = maxFps;
                resultIndex = i;
            }
        }

        int[] fpsRangeSelect;
        if (resultIndex >= 0) {
            fpsRangeSelect = frameRates.get(resultIndex);
        } else {
            Log.e(TAG, "Can't find an appropiate frame rate range!");
            fpsRangeSelect = null;
        }
        return fpsRangeSelect;
    }

    /**
     * The full millisecond time of the latest capture that began a new second, and how many more
     * captures followed within that second.
     */
    private static long lastCaptureTime = 0;
    private static int captureSequence = 0;

    public static String formatFileName(long dateTaken) {
        Date date = new Date(dateTaken);
        String filename = dateFormat.format(date);
        long captureTime = dateTaken / 1000;
        // Whole seconds are compared: after a capture 100 ms into a second, one at 900 ms gets _1
        // and the next in that second _2, while the first capture of a new second gets no suffix
        // and resets the counter.
        if (captureTime == (lastCaptureTime / 1000)) {
            captureSequence++;
            filename += "_" + captureSequence;
        } else {
            // lastCaptureTime moves only when the second changes, so a burst stays measured
            // against its first capture.
            lastCaptureTime = dateTaken;
            captureSequence = 0;
        }
        return filename;
    }

}
