// Stand-in for the Tencent LBS search service (the maker's online service, not served): walking directions are worked out as the straight way between the two points; place suggestions are the places a run has set (TencentLocationManager.setPlaces) whose name or address holds the keyword.
package com.tencent.lbssearch.httpresponse;

/** A search result. */
public class BaseObject {
    public int status;
    public String message;
}
