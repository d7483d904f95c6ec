/*
 * Builds a paged search request for one result type, filled with the current role, game and
 * platform account from AccountMgr. onResult does no processing and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultByTypeScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public SearchResultByTypeScene(int page, String type, String keyword) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        this.params.put("page", Integer.valueOf(page));
        // A missing role, game or account falls back to 0, or to an empty token, rather than
        // dropping the key, so the request always carries all nine keys.
        this.params.put("roleId", Long.valueOf(role != null ? role.f_roleId : 0));
        this.params.put("gameId", Integer.valueOf(gameItem != null ? gameItem.f_gameId : 0));
        this.params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : Integer.valueOf(0));
        this.params.put("token", platformAccountInfo != null ? platformAccountInfo.token : "");
        // apiVersion is fixed at 2 and cSystem at "android" for every request.
        this.params.put("apiVersion", Integer.valueOf(2));
        this.params.put("cSystem", "android");
        this.params.put("keyword", keyword);
        this.params.put("type", type);
    }

    @Override
    protected String getCommandPath() {
        return "/search/getresultbytype";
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
