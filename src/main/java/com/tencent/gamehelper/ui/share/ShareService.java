/*
 * Registers itself with the ServiceCenter under one action name. When invoked with a parameter
 * map, it shows a ShareDialog over the activity passed in that map. The optional callback gets
 * FAIL when there is no live activity and SUCCESS once the dialog is shown.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.wegame.common.servicecenter.ServiceAction;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.wegame.common.servicecenter.ServiceModule;
import com.tencent.wegame.common.servicecenter.ServiceProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Offers sharing to the modules that only know the ServiceCenter: "service_share_show_dialog"
 * opens the share dialog over the given activity with the given types, title, text, link, images
 * and extras.
 */
public class ShareService implements ServiceModule, ServiceProvider {
    public static final String ACTION_SHOW_DIALOG = "service_share_show_dialog";

    @Override
    public void onRegister(Context context, ServiceCenter serviceCenter) {
        serviceCenter.register(ACTION_SHOW_DIALOG, this);
    }

    @SuppressWarnings("unchecked")
    @ServiceAction(name = ACTION_SHOW_DIALOG)
    public void showShareDialog(Map<String, Object> params, ServiceCallback callback) {
        // A null map, or a missing, non-Activity or finishing key_activity, fails before any other
        // key is read.
        Object activity = params == null ? null : params.get("key_activity");
        if (!(activity instanceof Activity) || ((Activity) activity).isFinishing()) {
            if (callback != null) {
                callback.onServiceResult(ServiceCallback.ServiceState.FAIL, null);
            }
            return;
        }
        // key_share_types must hold an int[] and key_imgs a List of strings, or be absent; any
        // other type there makes these casts throw.
        int[] types = (int[]) params.get("key_share_types");
        List<String> images = (List<String>) params.get("key_imgs");
        ShareDialog dialog = new ShareDialog((Activity) activity);
        // Missing types fall back to 1, 2, 3 and 4, and missing images to an empty list. Given
        // images are copied into a new ArrayList for setShareData.
        dialog.setShareData(types != null ? types : new int[]{1, 2, 3, 4},
                (String) params.get("key_title"), (String) params.get("key_content"),
                (String) params.get("key_target_url"),
                images != null ? new ArrayList<>(images) : new ArrayList<String>(),
                (Bundle) params.get("key_extral"));
        dialog.show();
        // SUCCESS means the dialog was shown, not that anything was shared.
        if (callback != null) {
            callback.onServiceResult(ServiceCallback.ServiceState.SUCCESS, null);
        }
    }
}
