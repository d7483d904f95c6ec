/*
 * Builds a topic search request for the current game ID and a keyword; onResult returns 0 without
 * processing.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchTopicScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public SearchTopicScene(String keyword) {
        this.params.put("gameId", Integer.valueOf(AccountMgr.getInstance().getCurrentGameId()));
        this.params.put("keyword", keyword);
        // Always asks for page 1; there is no way to request later pages through this constructor.
        this.params.put("page", Integer.valueOf(1));
    }

    @Override
    protected String getCommandPath() {
        return "/moment/searchtopic";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        return 0;
    }
}
