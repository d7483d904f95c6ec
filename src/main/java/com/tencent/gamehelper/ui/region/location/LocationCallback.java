package com.tencent.gamehelper.ui.region.location;

import com.tencent.common.log.TLog;

/**
 * The answer to one RegionLocationReporter request, on the UI thread.
 */
public abstract class LocationCallback {

    public abstract void onLocationSuccess(double latitude, double longitude);

    public void onLocationFailed(int errorCode, String errorInfo) {
        TLog.i("LocationCallback", "location failed " + errorCode + " " + errorInfo);
    }
}
