// Stand-in for the Tencent LBS search service (the maker's online service, not served): walking directions are worked out as the straight way between the two points; place suggestions need the service and report a failure.
package com.tencent.lbssearch;

import android.content.Context;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.param.WalkingParam;
import com.tencent.lbssearch.object.result.WalkingResultObject;

/** The search client. */
public class TencentSearch {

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

    public void suggestion(SuggestionParam param, HttpResponseListener listener) {
        listener.onFailure(-1, "no place search service on this machine", null);
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
