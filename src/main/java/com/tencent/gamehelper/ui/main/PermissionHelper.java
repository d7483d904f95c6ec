/*
 * Gates the welcome flow on the phone-state and external-storage permissions. When both are held,
 * WelcomeActivity.checkCurrentVersion runs; otherwise the system request is made, possibly after
 * the activity's rationale dialog. The activity must forward its permission result to
 * onRequestPermissionsResult, which matches request code 5, the code used by both request paths.
 * Denials are sent on to onNeverAskPermission or onPermissionRefused.
 */
package com.tencent.gamehelper.ui.main;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final class PermissionRequestCallback implements PermissionRequest {
        /**
         * Held weakly so a pending rationale callback does not keep the activity alive; proceed
         * and cancel do nothing once the activity is gone.
         */
        private final WeakReference<WelcomeActivity> activityRef;

        private PermissionRequestCallback(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 5);
            }
        }

        @Override
        public void cancel() {
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPermissionRefused();
            }
        }
    }

    static void requestRequiredPermissions(WelcomeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.checkCurrentVersion();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                activity.showRationale2(new PermissionRequestCallback(activity));
            } else {
                ActivityCompat.requestPermissions(activity, PERMISSIONS, 5);
            }
        }
    }

    static void onRequestPermissionsResult(WelcomeActivity activity, int requestCode, int[] results) {
        switch (requestCode) {
            case 5:
                if (PermissionUtils.verifyPermissions(results)) {
                    activity.checkCurrentVersion();
                } else {
                    // After a denial, a false rationale answer means the system will no longer
                    // show the prompt, so the activity is told the user chose never to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSIONS)) {
                        activity.onNeverAskPermission();
                    } else {
                        activity.onPermissionRefused();
                    }
                }
                break;
            default:
                break;
        }
    }

}
