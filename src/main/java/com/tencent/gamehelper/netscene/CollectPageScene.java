/*
 * Collects a web page by sending its title, description, picture URL, page URL and a collect type.
 * The map the constructor fills becomes the request's parameters, and the reply is not read.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds a web page to the user's collection.
 */
public class CollectPageScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CollectPageScene(String title, String desc, String picUrl, String pageUrl, int cType) {
        params.put("title", title);
        params.put("desc", desc);
        params.put("picUrl", picUrl);
        params.put("pageUrl", pageUrl);
        // cType is passed through as given; none of these values are checked here.
        params.put("cType", cType);
    }

    @Override
    protected String getCommandPath() {
        return "/user/collectpage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }
}
