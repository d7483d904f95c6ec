/*
 * Base fragment that adds progress-dialog and toast helpers run on the host activity, and a report
 * sent through StatService each time the fragment becomes visible to the user. It also tracks a
 * destroyed flag combined with the host's state and hands itself to a leak watcher after
 * onDestroy. Its permission hooks mirror BaseActivity's: real requests go through
 * FragmentPermissionRequester and results return through onRequestPermissionsResult.
 */
package com.tencent.gamehelper;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.squareup.leakcanary.RefWatcher;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.stat.StatService;

import java.util.Arrays;
import java.util.Properties;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

    /**
     * Created by showProgressDialog and reused by hideProgressDialog and onResume.
     */
    private TGTProgressDialog progressDialog;
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation and set in onDestroy, so isDestroyedOrFinishing reflects the
        // current lifecycle.
        destroyed = false;
    }

    protected void showProgressDialog(final String message) {
        // Both dialog helpers do nothing while the fragment is detached, because they need the
        // activity to post to its UI thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideProgressDialog();
                        progressDialog = TGTProgressDialog.showProgress(getActivity(), message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected void hideProgressDialog() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            // Uses cancel rather than dismiss, so a cancel listener set on the
                            // dialog also fires.
                            progressDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected void showToast(final String content) {
        // Unlike BaseActivity.showToast, this passes the host activity, which is null when
        // detached, and does not catch failures.
        TGTToast.showToast(getActivity(), content, Toast.LENGTH_SHORT);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The report runs as a task posted to TaskDispatcher. Any Throwable inside it, for example
        // from a missing '{' or a failed conversion, is only printed.
        if (isVisibleToUser) {
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Properties properties = GameStatReporter.buildBaseProperties("520");
                        String uriStr = BaseFragment.this.toString();
                        // The default Fragment toString starts with the class name followed by
                        // '{', so "NewsFragment{1a2b3c}" yields "NewsFragment". A toString without
                        // '{' makes indexOf return -1 and substring throw, which the catch
                        // absorbs.
                        properties.put("toUri", "" + uriStr.substring(0, uriStr.indexOf('{')));
                        properties.put("toExtras", "" + PageStatLifecycleCallbacks.bundleToJson(BaseFragment.this.getArguments()));

                        if (getActivity() != null && getActivity().getIntent() != null) {
                            String activityName = getActivity().getClass().toString();
                            // getClass().toString() gives text such as "class a.b.MainActivity",
                            // so cutting after the last dot leaves "MainActivity".
                            properties.put("activity", "" + activityName.substring(activityName.lastIndexOf(".") + 1));
                            // Stays empty when the intent has no extras or the conversion returns
                            // null.
                            String activityIntentExtras = "";
                            Bundle activityIntentBundle = getActivity().getIntent().getExtras();
                            if (activityIntentBundle != null) {
                                JSONObject extrasJson = PageStatLifecycleCallbacks.bundleToJson(activityIntentBundle);
                                if (extrasJson != null) {
                                    activityIntentExtras = extrasJson.toString();
                                }
                            }
                            properties.put("activityExtras", "" + activityIntentExtras);
                        }
                        StatService.trackCustomKVEvent(getContext(), "22401", properties);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so code reached from the framework's teardown already sees
        // true.
        destroyed = true;
        super.onDestroy();
        RefWatcher refWatcher = MainApplication.getRefWatcher();
        // Skipped when leak detection is disabled; otherwise the watcher checks that this fragment
        // can be garbage-collected.
        if (refWatcher != RefWatcher.DISABLED) {
            refWatcher.watch(this);
        }
    }

    /**
     * True when the fragment is destroyed, detached, or its host is finishing. A BaseActivity host
     * is asked through isDestroyed_, which also counts the host's own onDestroy.
     */
    public boolean isDestroyedOrFinishing() {
        if (destroyed) {
            return true;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return true;
        } else {
            if (activity instanceof BaseActivity) {
                return ((BaseActivity) activity).isDestroyed_();
            }
            return activity.isFinishing();
        }
    }

    //////////////////////////////////////////////////////////
    // 权限
    //////////////////////////////////////////////////////////

    void requestCamera() {
        // Logs and calls onCameraPermissionGot directly without asking the system; the location
        // and storage variants below do the same.
        TLog.i("BaseFragment", "requestCamara");
        onCameraPermissionGot();
    }

    void requestLocation() {
        TLog.i("BaseFragment", "requestLocation");

        onLocationPermissionGot();
    }

    void requestWriteExternalStorage() {
        TLog.i("BaseFragment", "requestWriteExternalStorage");

        onAccessExtStoragePermissionGot();
    }

    public void onCameraNeverAsk() {
        TLog.i("BaseFragment", "onCameraNeverAsk");

        // The denied-forever hook runs next; its camera default here does nothing, unlike
        // BaseActivity's.
        PermissionDialogs.onNeverAsk(getActivity(), "相机");
        onCameraPermissionDeniedForever();
    }

    public void onLocationNeverAsk() {
        TLog.i("BaseFragment", "locationPermNeverAsk");

        PermissionDialogs.onNeverAsk(getActivity(), "定位");
        onLocationPermissionDeniedForever();
    }

    public void onWriteExternalStorageDenied() {
        TLog.i("BaseFragment", "writeExternalStorageDenied");

        PermissionDialogs.onDenied();
        onAccessExtStoragePermissionDenied();
    }

    public void onCameraDenied() {
        TLog.i("BaseFragment", "cameraPermDenied");

        PermissionDialogs.onDenied();
        onCameraPermissionDenied();
    }

    public void onLocationDenied() {
        TLog.i("BaseFragment", "locationPermDenied");

        PermissionDialogs.onDenied();
        onLocationPermissionDenied();
    }


    public void onWriteStorageDenied() {
        TLog.i("BaseFragment", "writeStoragePermDenied");

        PermissionDialogs.onDenied();
        onAccessExtStoragePermissionDenied();

    }

    public void onCameraShowRationale(b.a.b_2 rationale) {
        TLog.i("BaseFragment", "cameraPermShowRationale");
        showRationale(rationale, "相机");
    }

    public void onLocationShowRationale(b.a.b_2 rationale) {
        TLog.i("BaseFragment", "locationShowRationale");
        showRationale(rationale, "位置");
    }

    /**
     * Real requests go through FragmentPermissionRequester, and their results arrive in
     * onRequestPermissionsResult below.
     */
    public void requestCameraPermission() {
        FragmentPermissionRequester.requestCameraPermission(this);
    }

    public void requestLocationPermission(){
        FragmentPermissionRequester.requestLocationPermission(this);
    }

    /**
     * Overridable hooks: only the two location denial defaults show a dialog, and the rest do
     * nothing.
     */
    public void onCameraPermissionGot() {
    }

    public void onLocationPermissionGot() {

    }

    public void onAccessExtStoragePermissionGot() {

    }

    public void onCameraPermissionDenied() {
    }

    public void onCameraPermissionDeniedForever() {
    }

    public void onLocationPermissionDenied() {

        PermissionDialogs.showDeniedDialog(getActivity(), "位置");
    }

    public void onLocationPermissionDeniedForever() {
        PermissionDialogs.showDeniedForeverDialog(getActivity(), "位置");
    }

    public void onAccessExtStoragePermissionDenied() {
    }

    /**
     * Protected, so subclasses can reuse it for other permissions. Confirming calls rationale.a()
     * and cancelling calls rationale.b().
     */
    protected void showRationale(final b.a.b_2 rationale, String permName) {
        PermissionDialogs.showRationaleDialog(getActivity(), permName, new PermissionDialogs.PermissionCallback() {
            @Override
            public void onConfirm() {
                rationale.a();
            }

            @Override
            public void onCancel() {
                rationale.b();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        TLog.i("BaseFragment", "onRequestPermissionResult " + requestCode + ", " + Arrays.toString(permissions) +
                ", " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after logging and the framework's own handling; only requestCode and grantResults
        // are passed on.
        FragmentPermissionRequester.handlePermissionResult(this, requestCode, grantResults);
    }
}
