/*
 * Fetches a location fix through the location SDK and hands the latitude and longitude, or a
 * failure, to a callback. The request is started on the network looper's thread. The listener
 * reports the first result it gets and then unregisters itself, so each request ends after one
 * result.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.os.Handler;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class LocationHelper implements TencentLocationListener {
    private Context context;
    /**
     * This field is shared by all requests. A later requestLocation replaces it before an earlier
     * fix arrives, so only the latest callback hears the result.
     */
    private LocationCallback callback;

    public LocationHelper(Context ctx) {
        // Only the application context is kept, so the helper does not hold on to the caller's
        // context.
        context = ctx.getApplicationContext();
    }

    public void requestLocation(final LocationCallback callback) {
        Handler handler = new Handler(DeviceInfo.getInstance().getNetLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LocationHelper.this.callback = callback;
                    TencentLocationRequest request = TencentLocationRequest.create();
                    TencentLocationManager.getInstance(context)
                            .requestLocationUpdates(request, LocationHelper.this);
                } catch (Throwable e) {
                    // Any error while starting updates is logged and reported to the callback as a
                    // failure.
                    TLog.e("LocationHelper", "", e);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            if (callback != null) {
                callback.onLocationReceived(lat, lng);
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
        // Updates are removed after every result, success or not.
        stopLocationUpdates();
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    private void stopLocationUpdates() {
        TencentLocationManager.getInstance(context).removeUpdates(this);
    }

    public interface LocationCallback {
        public void onLocationReceived(double lat, double lng);
        public void onFailure();
    }

}
