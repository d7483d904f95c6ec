// Stand-in for the Tencent location SDK, a device: it answers from Android's own last known
// location, on the main thread. With no fix on the device the listener gets ERROR_NETWORK, as the
// SDK reports a failed lookup. No city is known without the SDK's server; the places around the
// fix (its POI list) are the ones a run sets with setPlaces, as it sets the device's location;
// the place search stand-in (com.tencent.lbssearch) finds its suggestions among the same places.
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private static final List<TencentPoi> places = new ArrayList<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TencentLocationListener> listeners = new ArrayList<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // a new application (a new process) gets a manager of its own, reading its own device
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /** Starts updates; returns 0 when the request was taken. */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                final Location last = lastKnown();
                if (last == null) {
                    listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "no location");
                } else {
                    listener.onLocationChanged(fix(last), TencentLocation.ERROR_OK, "");
                }
            }
        });
        return 0;
    }

    /** The places that a fix lists around it, as the SDK's server would find them. */
    public static void setPlaces(List<TencentPoi> near) {
        synchronized (places) {
            places.clear();
            places.addAll(near);
        }
    }

    /** The places a run has set; the search stand-in (com.tencent.lbssearch) looks among them. */
    public static List<TencentPoi> getPlaces() {
        synchronized (places) {
            return new ArrayList<>(places);
        }
    }

    public void removeUpdates(TencentLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @SuppressLint("MissingPermission")
    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return best;
    }

    private static TencentLocation fix(final Location location) {
        return new TencentLocation() {
            @Override
            public double getLatitude() {
                return location.getLatitude();
            }

            @Override
            public double getLongitude() {
                return location.getLongitude();
            }

            @Override
            public String getCity() {
                return "";
            }

            @Override
            public List<TencentPoi> getPoiList() {
                synchronized (places) {
                    return new ArrayList<>(places);
                }
            }
        };
    }
}
