// Stand-in for the Tencent LBS search service (the maker's online service, not served): walking directions are worked out as the straight way between the two points; place suggestions are the places a run has set (TencentLocationManager.setPlaces) whose name or address holds the keyword.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.lbssearch.object.result.WalkingResultObject;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentPoi;

import java.util.Locale;

/** The search client. */
public class TencentSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /** One route: the straight way from the start to the end, with its length. */
    public void getDirection(WalkingParam param, HttpResponseListener listener) {
        if (param.from == null || param.to == null) {
            listener.onFailure(-1, "from and to are needed", null);
            return;
        }
        WalkingResultObject result = new WalkingResultObject();
        WalkingResultObject.Route route = new WalkingResultObject.Route();
        route.polyline.add(param.from);
        route.polyline.add(param.to);
        route.distance = (float) metres(param.from.lat, param.from.lng, param.to.lat, param.to.lng);
        result.result.routes.add(route);
        listener.onSuccess(0, result);
    }

    /**
     * The places whose name or address holds the keyword, answered later on the main thread as the
     * service's answer comes; none found is an answer with no data.
     */
    public void suggestion(SuggestionParam param, final HttpResponseListener listener) {
        final SuggestionResultObject result = new SuggestionResultObject();
        String keyword = param.keyword == null ? "" : param.keyword.trim().toLowerCase(Locale.ROOT);
        if (!keyword.isEmpty()) {
            for (TencentPoi poi : TencentLocationManager.getPlaces()) {
                if (holds(poi.getName(), keyword) || holds(poi.getAddress(), keyword)) {
                    SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
                    data.title = poi.getName();
                    data.address = poi.getAddress();
                    // no city is known without the service, as with the location stand-in
                    data.city = "";
                    data.location = new Location((float) poi.getLatitude(), (float) poi.getLongitude());
                    result.data.add(data);
                }
            }
        }
        result.message = "query ok";
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(0, result);
            }
        });
    }

    private static boolean holds(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
