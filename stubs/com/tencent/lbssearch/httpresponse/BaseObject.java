// Stand-in for the Tencent LBS search service (the maker's online service, not served): walking directions are worked out as the straight way between the two points; place suggestions need the service and report a failure.
package com.tencent.lbssearch.httpresponse;

/** A search result. */
public class BaseObject {
    public int status;
    public String message;
}
