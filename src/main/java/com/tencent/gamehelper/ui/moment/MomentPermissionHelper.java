/*
 * Puts the camera and record-audio permissions in front of video recording in a
 * SubmitMomentFragment, using the same three-path request as the long-moment helper but with
 * request code 6. Results for code 6 start recording when the c_2.a check passes. Results for code
 * 7 run the static pendingCallback's c() instead, and pendingCallback is cleared after every
 * code-7 result, granted or not. A failed result of either code ends in dismissPermissionTip or
 * onPermissionDenied, depending on a check against the fragment.
 */
package com.tencent.gamehelper.ui.moment;

import android.Manifest;

import b.a.a_2;
import b.a.b_2;
import b.a.c_2;

import java.lang.ref.WeakReference;

/**
 * Moment 权限管理类
 * 用于处理 Camera、Record Audio 权限请求
 */
final class MomentPermissionHelper {

    /**
     * Static, so one value is shared by every fragment; within this class it is read and cleared
     * only in the code-7 result case.
     */
    private static a_2 pendingCallback;

    private static final String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Checked only on a failed code-7 result, to choose between dismissPermissionTip and
     * onPermissionDenied.
     */
    private static final String[] recordPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    // ============ Permission Request ============

    static void requestMomentPermissions(SubmitMomentFragment fragment) {
        // Records at once, hands the fragment a callback, or requests directly with code 6,
        // depending on the two checks.
        if (c_2.a(fragment.getActivity(), cameraPermissions)) {
            fragment.recordVideo();
        } else if (c_2.a(fragment, cameraPermissions)) {
            fragment.requestCameraPermission(new MomentPermissionCallback(fragment));
        } else {
            // Code 6 must match the first case in onMomentPermissionResult.
            fragment.requestPermissions(cameraPermissions, 6);
        }
    }

    static void onMomentPermissionResult(SubmitMomentFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 6:
                if (c_2.a(grantResults)) {
                    fragment.recordVideo();
                } else {
                    if (!c_2.a(fragment, cameraPermissions)) {
                        fragment.dismissPermissionTip();
                    } else {
                        fragment.onPermissionDenied();
                    }
                }
                break;
            // A grant with no pendingCallback does nothing.
            case 7:
                if (c_2.a(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.c();
                    }
                } else {
                    if (!c_2.a(fragment, recordPermissions)) {
                        fragment.dismissPermissionTip();
                    } else {
                        fragment.onPermissionDenied();
                    }
                }
                // Cleared on both outcomes, so a later code-7 result cannot run the same callback
                // again.
                pendingCallback = null;
                break;
        }
    }

    // ============ Internal Classes ============

    /**
     * Moment 权限回调实现类
     */
    private static final class MomentPermissionCallback implements b_2 {

        /**
         * Held weakly so the prompt does not keep the fragment alive; a() requests again with code
         * 6 and b() reports the denial, and both do nothing once the fragment is gone.
         */
        private final WeakReference<SubmitMomentFragment> fragmentRef;

        private MomentPermissionCallback(SubmitMomentFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void a() {
            SubmitMomentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(cameraPermissions, 6);
            }
        }

        @Override
        public void b() {
            SubmitMomentFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onPermissionDenied();
            }
        }
    }
}
