package com.tencent.gamehelper.ui.region.location;

import com.tencent.gamehelper.view.TGTToast;

/**
 * A location answer for screens that need the fix to go on: a failure also tells the user.
 */
public abstract class LocationCallback2 extends LocationCallback {

    @Override
    public void onLocationFailed(int errorCode, String errorInfo) {
        super.onLocationFailed(errorCode, errorInfo);
        TGTToast.showToast("定位失败，请检查定位权限后重试");
    }
}
