package com.tencent.gamehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.tencent.gamehelper.pubgm.R;

/**
 * The dialogs shown around runtime permission requests: why a permission is asked for, what to do
 * after it was refused, and how to open the app's settings when it was refused for good.
 */
public class PermissionDialogs {

    /** The rationale dialog's answer. */
    public interface PermissionCallback {
        void onConfirm();

        void onCancel();
    }

    /** Asked again after the required permissions were refused. */
    public interface RefuseCallback {
        void onRetry();
    }

    private static volatile int deniedCount;

    /** The rationale dialog on screen, and the activity and permission it was shown for. */
    private static AlertDialog rationaleDialog;
    private static WeakReference<Activity> rationaleActivity;
    private static String rationalePermName;

    /** Counts a refused request. */
    public static void onDenied() {
        deniedCount++;
    }

    public static int getDeniedCount() {
        return deniedCount;
    }

    private static boolean usable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static void showRationaleDialog(Activity activity, String permName, final PermissionCallback callback) {
        if (!usable(activity)) {
            return;
        }
        dismiss();
        rationaleActivity = new WeakReference<Activity>(activity);
        rationalePermName = permName;
        rationaleDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(activity.getString(R.string.permission_rationale, permName))
                .setCancelable(false)
                .setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .show();
    }

    /** Closes the rationale dialog if it is still on screen. */
    public static void dismiss() {
        AlertDialog dialog = rationaleDialog;
        rationaleDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // its window is already gone
            }
        }
    }

    /** The permission last asked for with a rationale was refused: the note for it. */
    public static void showDeniedDialog() {
        showPermissionTips(rationaleActivity == null ? null : rationaleActivity.get(), rationalePermName);
    }

    /** The required permissions were refused: retry or leave. */
    public static void showRefuseDialog(final Activity activity, final RefuseCallback callback) {
        if (!usable(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(R.string.permission_refused)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onRetry();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    /** Refused with "never ask again": only the system settings can grant it now. */
    public static void showNeverAskDialog(Activity activity, String permName) {
        showSettingsDialog(activity, activity == null ? "" : activity.getString(R.string.permission_never_ask, permName));
    }

    /** A request came back refused for good ("never ask again"). */
    public static void onNeverAsk(Activity activity, String permName) {
        onDenied();
        showNeverAskDialog(activity, permName);
    }

    public static void showDeniedForeverDialog(Activity activity, String permName) {
        showSettingsDialog(activity, activity == null ? "" : activity.getString(R.string.permission_never_ask, permName));
    }

    public static void showDeniedDialog(Activity activity, String permName) {
        showPermissionTips(activity, permName);
    }

    public static void showPermissionDeniedDialog(Activity activity, String permName) {
        showPermissionTips(activity, permName);
    }

    /** A short note that the feature needs the permission. */
    public static void showPermissionTips(Activity activity, String permName) {
        if (!usable(activity)) {
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.permission_denied_tips, permName), Toast.LENGTH_SHORT).show();
    }

    private static void showSettingsDialog(final Activity activity, String message) {
        if (!usable(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setPositiveButton(R.string.permission_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // no settings screen on this device
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
