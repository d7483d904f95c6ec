/*
 * Runs one LocationHelper request for each requestLocation call. On a fix, the coordinates are
 * written to GlobalPrefs. They are sent with AddLocationNetScene when an account is present, then
 * posted to the listener through a main-looper Handler. On failure the listener gets
 * ERROR_LOCATE_FAILED. setListener returns this so it can be chained before requestLocation.
 */
package com.tencent.gamehelper.ui.region.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.AddLocationNetScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.utils.LocationHelper;

/**
 * Asks for one location fix, keeps it as the last known location (LAST_LOCATE_LATITUDE and
 * LAST_LOCATE_LONGITUDE, read by the map views), reports it to the server for the signed-in user,
 * then hands it to the listener on the UI thread.
 */
public class RegionLocationReporter {
    public static final int ERROR_LOCATE_FAILED = -1;

    private final Context context;
    /**
     * Bound to the main looper, so callbacks reach the listener on the UI thread whatever thread
     * LocationHelper answers on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationCallback listener;

    public RegionLocationReporter(Context context) {
        this.context = context;
    }

    public RegionLocationReporter setListener(LocationCallback listener) {
        this.listener = listener;
        return this;
    }

    public void requestLocation() {
        new LocationHelper(context).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(final double lat, final double lng) {
                // Stored as text through "" + value, so readers must parse the strings back to
                // double.
                GlobalPrefs.getInstance().putString2("LAST_LOCATE_LATITUDE", "" + lat);
                GlobalPrefs.getInstance().putString2("LAST_LOCATE_LONGITUDE", "" + lng);
                // Without an account, the fix is still stored and delivered; only the server
                // report is skipped.
                if (AccountMgr.getInstance().getPlatformAccountInfo() != null) {
                    NetSceneQueue.getInstance().send(new AddLocationNetScene(lat, lng));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the posted task runs, not when the request
                        // starts. A listener set or cleared in between decides who hears the
                        // result, and a null listener drops it.
                        if (listener != null) {
                            listener.onLocationSuccess(lat, lng);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationFailed(ERROR_LOCATE_FAILED, "定位失败");
                        }
                    }
                });
            }
        });
    }
}
