/*
 * Runs the same three-way permission flow as for activities, but for a BaseFragment. The
 * held-permission check uses the fragment's host activity, while rationale checks and system
 * requests go through the fragment itself, with request code 9 for camera and 10 for location.
 * handlePermissionResult maps codes 9, 10 and 11 back to the fragment's granted, denied or
 * never-ask methods. The two callback classes let the fragment's rationale UI resume or abandon a
 * pending request.
 */
package com.tencent.gamehelper;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class FragmentPermissionRequester {
    private static final String[] CAMERA_PERMISSIONS = new String[] {Manifest.permission.CAMERA};
    private static final String[] LOCATION_PERMISSIONS = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestCameraPermission(BaseFragment fragment) {
        // Call this only while the fragment is attached, since getActivity() supplies the context
        // for the permission check.
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.requestCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_PERMISSIONS)) {
            fragment.onCameraShowRationale(new FragmentCameraCallback(fragment));
        } else {
            // Requesting through the fragment sends the result to the fragment's own result
            // callback. Code 9 must match case 9 below and FragmentCameraCallback.proceed.
            fragment.requestPermissions(CAMERA_PERMISSIONS, 9);
        }
    }

    static void requestLocationPermission(BaseFragment fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.getActivity(), LOCATION_PERMISSIONS)) {
            fragment.requestLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(fragment, LOCATION_PERMISSIONS)) {
            fragment.onLocationShowRationale(new FragmentLocationCallback(fragment));
        } else {
            // Code 10 must match case 10 below and FragmentLocationCallback.proceed.
            fragment.requestPermissions(LOCATION_PERMISSIONS, 10);
        }
    }

    /**
     * verifyPermissions returns false for an empty results array. After a denial, a false
     * rationale answer is read as "never ask again". Codes outside 9 to 11 are ignored.
     */
    static void handlePermissionResult(BaseFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 9: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.requestCamera();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, CAMERA_PERMISSIONS)) {
                        fragment.onCameraNeverAsk();
                    } else {
                        fragment.onCameraDenied();
                    }
                }
                break;
            }

            case 10: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.requestLocation();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, LOCATION_PERMISSIONS)) {
                        fragment.onLocationNeverAsk();
                    } else {
                        fragment.onLocationDenied();
                    }
                }
                break;
            }

            // Code 11 covers storage: the never-ask case calls onWriteExternalStorageDenied, and
            // an ordinary denial calls onWriteStorageDenied.
            case 11: {
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    fragment.requestWriteExternalStorage();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, STORAGE_PERMISSIONS)) {
                        fragment.onWriteExternalStorageDenied();
                    } else {
                        fragment.onWriteStorageDenied();
                    }
                }
                break;
            }
        }
    }

    /**
     * Holds the fragment weakly so a pending rationale does not keep it reachable; proceed and
     * cancel do nothing after it is collected.
     */
    private static final class FragmentCameraCallback implements PermissionRequest {
        private final WeakReference<BaseFragment> fragmentRef;

        private FragmentCameraCallback(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(CAMERA_PERMISSIONS, 9);
            }
        }

        @Override
        public void cancel() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Cancelling the rationale counts as an ordinary denial, not as never-ask.
                fragment.onCameraDenied();
            }
        }
    }

    /**
     * Location counterpart of FragmentCameraCallback: it re-requests with code 10 and reports
     * onLocationDenied on cancel.
     */
    private static final class FragmentLocationCallback implements PermissionRequest {
        private final WeakReference<BaseFragment> fragmentRef;

        private FragmentLocationCallback(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void proceed() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(LOCATION_PERMISSIONS, 10);
            }
        }

        @Override
        public void cancel() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onLocationDenied();
            }
        }
    }
}
