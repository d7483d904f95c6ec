// Stand-in for the Tencent LBS search service (the maker's online service, not served): walking directions are worked out as the straight way between the two points; place suggestions are the places a run has set (TencentLocationManager.setPlaces) whose name or address holds the keyword.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;
import java.util.List;

/** Walking directions: the routes found. */
public class WalkingResultObject extends BaseObject {

    public static class Route {
        /** In metres. */
        public float distance;
        public List<Location> polyline = new ArrayList<>();
    }

    public static class Result {
        public List<Route> routes = new ArrayList<>();
    }

    public Result result = new Result();
}
