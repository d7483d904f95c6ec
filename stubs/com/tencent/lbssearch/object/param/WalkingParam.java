// Stand-in for the Tencent LBS search service (the maker's online service, not served): walking directions are worked out as the straight way between the two points; place suggestions are the places a run has set (TencentLocationManager.setPlaces) whose name or address holds the keyword.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

/** A walking directions query. */
public class WalkingParam {
    public Location from;
    public Location to;

    public WalkingParam from(Location from) {
        this.from = from;
        return this;
    }

    public WalkingParam to(Location to) {
        this.to = to;
        return this;
    }
}
