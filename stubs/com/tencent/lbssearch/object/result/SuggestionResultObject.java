// Stand-in for the Tencent LBS search service (the maker's online service, not served): walking directions are worked out as the straight way between the two points; place suggestions are the places a run has set (TencentLocationManager.setPlaces) whose name or address holds the keyword.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

import java.util.ArrayList;
import java.util.List;

/** Place suggestions. */
public class SuggestionResultObject extends BaseObject {

    public static class SuggestionData {
        public String title;
        public String address;
        public String city;
        public com.tencent.lbssearch.object.Location location;
    }

    public List<SuggestionData> data = new ArrayList<>();
}
