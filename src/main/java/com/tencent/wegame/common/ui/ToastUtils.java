/*
 * Shows a centred toast with custom text and an optional icon, reusing one static Toast whose view
 * is inflated once from toast_container. Every entry point ends in showToastWithIcon, where resId
 * 0 means no icon. A call is dropped when the context is null, when it is a WGActivity that
 * reports itself not visible, or when it is made off the main thread. Later calls rewrite the
 * existing view's text, icon, duration and gravity and show the same Toast again.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.res.ResourceIds.LayoutIds;
import com.tencent.wegame.common.res.ResourceIds.StringIds;
import com.tencent.wegame.common.res.ResourceIds.ViewIds;

public class ToastUtils {
    public static final String TAG = ToastUtils.class.getSimpleName();

    /**
     * Shared by all callers and built from the application context, so it is reused across
     * Activities.
     */
    private static Toast currentToast;

    public static void showToast(Context context, CharSequence msg) {
        showToastWithDuration(context, msg, false);
    }

    public static void showNetworkErrorToast(Context context) {
        showToast(context,
                context.getResources().getString(
                        StringIds.common_toast_network_error_tips));
    }

    public static void showToastWithDuration(Context context, CharSequence msg,
                                             boolean longDuration) {
        showToastWithIcon(context, 0, msg, longDuration);
    }

    public static void showToastWithIcon(Context context, int resId, CharSequence msg,boolean longDuration){
        if (context == null) return;

        if (context instanceof WGActivity) {
            WGActivity activity = (WGActivity)context;
            if (!activity.isActivityVisible()) {
                Log.w(TAG, "Toast ignored when activity not visible ! " + context);
                return;
            }
        }

        // Compares with the main Looper's thread; off the main thread the call returns with no
        // toast and no log.
        long threadId = Thread.currentThread().getId();
        if (threadId != Looper.getMainLooper().getThread().getId()) {
            return;
        }


        // A new Toast is built only on first use or when its view is gone; otherwise the else
        // branch reuses it.
        if ( currentToast == null || currentToast.getView() == null) {
            currentToast = null;

            currentToast = new Toast(context.getApplicationContext());
            LayoutInflater inflater = (LayoutInflater) (context
                    .getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            View viewLayout = inflater
                    .inflate(LayoutIds.toast_container, null);
            TextView tv = (TextView) viewLayout
                    .findViewById(ViewIds.tv_toast_msg);
            tv.setText(msg);
            ImageView iv = (ImageView) viewLayout
                    .findViewById(ViewIds.iv_toast_icon);
            // The icon view may be absent from the layout; resId 0 hides it, and any other value
            // shows that image.
            if (iv != null) {
                if (resId != 0) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(resId);
                }else {
                    iv.setVisibility(View.GONE);
                }
            }

            currentToast.setView(viewLayout);
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast
                    .setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            currentToast.show();
        } else {
            // Reuse path: the existing view is updated in place, and a missing text or icon view
            // is simply skipped.
            TextView tv = (TextView) currentToast.getView().findViewById(
                    ViewIds.tv_toast_msg);
            if (tv != null) {
                tv.setText(msg);
            }
            ImageView iv = (ImageView) currentToast.getView().findViewById(ViewIds.iv_toast_icon);
            if (iv != null) {
                if (resId != 0) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageResource(resId);
                }else {
                    iv.setVisibility(View.GONE);
                }
            }

            currentToast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.show();
        }
    }
}
