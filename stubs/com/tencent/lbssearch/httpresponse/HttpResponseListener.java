// Stand-in for the Tencent LBS search service (the maker's online service, not served): walking directions are worked out as the straight way between the two points; place suggestions need the service and report a failure.
package com.tencent.lbssearch.httpresponse;

/** The answer of a search. */
public interface HttpResponseListener {
    void onSuccess(int statusCode, BaseObject object);

    void onFailure(int statusCode, String message, Throwable throwable);
}
