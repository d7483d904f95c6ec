/*
 * Drives the runtime permission flow for camera, fine location and external storage on behalf of a
 * BaseActivity. Each request method takes one of three paths. If the permission is already held,
 * it calls the activity's work method directly. If Android says an explanation is due, it hands a
 * callback to the activity's rationale method. Otherwise it asks the system with request code 0, 1
 * or 2. The system's answer comes back through handlePermissionResult, which must receive those
 * same codes to pick the matching branch, and the three callback classes either re-issue the
 * request or report a denial once the user answers the rationale.
 */
package com.tencent.gamehelper;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ActivityPermissionRequester {
    private static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    private static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The checks run in a fixed order: held, then rationale, then a fresh system request. This
     * means the system dialog is skipped entirely when the permission is already granted.
     */
    static void requestCameraPermission(BaseActivity activity) {

        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.requestCamara();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity,CAMERA_PERMISSIONS)) {
            activity.cameraPermShowRationale(new ActivityCameraCallback(activity));
        } else {
            // Request code 0 ties this request to case 0 of handlePermissionResult and to
            // ActivityCameraCallback.proceed, so all three must change together.
            ActivityCompat.requestPermissions(activity,CAMERA_PERMISSIONS, 0);
        }
    }

    static void requestLocationPermission(BaseActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.requestLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
            activity.locationShowRationale(new ActivityLocationCallback(activity));
        } else {
            // Code 1 must match case 1 of handlePermissionResult and the code used in
            // ActivityLocationCallback.proceed.
            ActivityCompat.requestPermissions(activity,LOCATION_PERMISSIONS,1);
        }
    }

    static void requestStoragePermission(BaseActivity activity) {

        if (PermissionUtils.hasSelfPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.requestWriteExternalStorage();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS)) {
            activity.writeExternalStorageShowRationale(new ActivityStorageCallback(activity));
        } else {
            // Code 2 must match case 2 of handlePermissionResult and the code used in
            // ActivityStorageCallback.proceed.
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 2);
        }
    }

    /**
     * Expects the grantResults delivered by the activity's permission result callback.
     * verifyPermissions treats an empty array, as delivered for a cancelled request, as not
     * granted. After a denial, a false rationale answer means the user asked not to be asked
     * again, so the never-ask callbacks are used; otherwise the plain denied callbacks run.
     * Request codes other than 0, 1 and 2 fall through the switch and do nothing.
     */
    static void handlePermissionResult(BaseActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0: {// 相机权限
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestCamara();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.onCameraNeverAsk();
                    } else {
                        activity.cameraPermDenied();
                    }
                }
                break;
            }

            case 1: {//定位权限
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestLocation();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,LOCATION_PERMISSIONS)) {
                        activity.locationPermNeverAsk();
                    } else {
                        activity.locationPermDenied();
                    }
                }
                break;
            }

            case 2: {// 存储权限
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.requestWriteExternalStorage();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,STORAGE_PERMISSIONS)) {
                        // For storage the never-ask case is reported through
                        // writeExternalStorageDenied, while an ordinary denial goes to
                        // writeStoragePermDenied.
                        activity.writeExternalStorageDenied();
                    } else {
                        activity.writeStoragePermDenied();
                    }
                }
                break;
            }
        }
    }

    /**
     * Handed to the activity's rationale UI. It holds the activity only weakly so a pending
     * rationale does not keep a finished activity reachable, and both methods do nothing once the
     * activity has been collected.
     */
    private static final class ActivityCameraCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private ActivityCameraCallback(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                // Repeats the system request with code 0 so the result lands in the camera branch
                // of handlePermissionResult.
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 0);
            }
        }

        @Override
        public void cancel() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                // Declining the rationale is reported like an ordinary denial, not as never-ask.
                activity.cameraPermDenied();
            }
        }
    }

    /**
     * Same pattern for location: it re-requests with code 1 and reports locationPermDenied on
     * cancel.
     */
    private static final class ActivityLocationCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private ActivityLocationCallback(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 1);
            }
        }

        @Override
        public void cancel() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.locationPermDenied();
            }
        }
    }


    /**
     * Same pattern for storage: it re-requests with code 2 and reports writeStoragePermDenied on
     * cancel.
     */
    private static final class ActivityStorageCallback implements PermissionRequest {
        private final WeakReference<BaseActivity> activityRef;

        private ActivityStorageCallback(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 2);
            }
        }

        @Override
        public void cancel() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.writeStoragePermDenied();
            }
        }
    }
}
