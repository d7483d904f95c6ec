/*
 * Requests nearby users from /near/getuserlist, sending two coordinate pairs plus optional filter
 * and region JSON. onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearUserListNetScene  extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public NearUserListNetScene(String userId, double latitude, double longitude, double cLatitude, double cLongitude,
                                JSONObject filter,JSONArray region) {
        params.put("userId", userId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("cLatitude", cLatitude);
        params.put("cLongitude", cLongitude);
        // filter and region are serialized with toString, so the request carries JSON text. A null
        // value leaves the key out of the map entirely instead of storing null.
        if(filter!=null) {
            params.put("filter",filter.toString());
        }

        if(region!=null) {
            params.put("region",region.toString());
        }


    }

    @Override
    protected String getCommandPath() {
        return "/near/getuserlist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {
        return 0;
    }



}
