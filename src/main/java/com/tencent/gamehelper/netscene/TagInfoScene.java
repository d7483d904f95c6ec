/*
 * Requests one page of an information tag's items. infoId, the string tagId and the page number
 * are fixed at construction and have no setters, so each page needs a new scene, and onResult
 * returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the items of an information tag.
 */
public class TagInfoScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public TagInfoScene(long infoId, String tagId, int page) {
        params.put("infoId", infoId);
        params.put("tagId", tagId);
        params.put("page", page);
    }

    @Override
    protected String getCommandPath() {
        return "/info/taginfo";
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
