/*
 * Puts the camera and record-audio permissions in front of the long-moment video picker of a
 * SubmitLongMomentFragment. requestLongMomentPermissions takes one of three paths based on two
 * c_2.a checks: open the picker, give the fragment a callback that can issue the request again, or
 * request at once with code 8. The fragment's result handler must pass results to
 * onLongMomentPermissionResult, which opens the picker on success or ends in onPermissionDenied or
 * onReset.
 */
package com.tencent.gamehelper.ui.moment;

import android.Manifest;

import b.a.b_2;
import b.a.c_2;

import java.lang.ref.WeakReference;

/**
 * 长moment 的相机、录音权限请求
 */
final class LongMomentPermissionHelper {

    /**
     * The same array is used for the checks and for the request, so both cover the same two
     * permissions.
     */
    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    static void requestLongMomentPermissions(SubmitLongMomentFragment fragment) {
        if (c_2.a(fragment.getActivity(), cameraPermissions)) {
            fragment.onVideoPickerClick();
        } else if (c_2.a(fragment, cameraPermissions)) {
            fragment.requestCameraPermission(new LongMomentPermissionCallback(fragment));
        } else {
            // Request code 8 must match the case in onLongMomentPermissionResult; results with any
            // other code are ignored there.
            fragment.requestPermissions(cameraPermissions, 8);
        }
    }

    static void onLongMomentPermissionResult(SubmitLongMomentFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 8:
                if (c_2.a(grantResults)) {
                    fragment.onVideoPickerClick();
                } else {
                    // After a failed result, the check against the fragment chooses between
                    // onPermissionDenied and onReset.
                    if (!c_2.a(fragment, cameraPermissions)) {
                        fragment.onPermissionDenied();
                    } else {
                        fragment.onReset();
                    }
                }
                break;
        }
    }

    /**
     * Holds the fragment weakly, so a pending prompt does not keep it alive. a() requests again
     * with code 8 and b() resets; both do nothing once the fragment is gone.
     */
    private static final class LongMomentPermissionCallback implements b_2 {

        private final WeakReference<SubmitLongMomentFragment> fragmentRef;

        private LongMomentPermissionCallback(SubmitLongMomentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void a() {
            SubmitLongMomentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(cameraPermissions, 8);
            }
        }

        @Override
        public void b() {
            SubmitLongMomentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onReset();
            }
        }
    }
}
