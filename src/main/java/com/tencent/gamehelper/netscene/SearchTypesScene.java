/*
 * Builds the request that lists the available search types for the current account, role and game,
 * falling back to 0 or an empty token when these are missing. onResult returns 0 without
 * processing.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchTypesScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public SearchTypesScene() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        this.params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : Integer.valueOf(0));
        this.params.put("token", platformAccountInfo != null ? platformAccountInfo.token : "");
        this.params.put("roleId", Long.valueOf(role != null ? role.f_roleId : 0));
        // The game ID goes under the key "cGameId", whereas the other search requests use
        // "gameId".
        this.params.put("cGameId", Integer.valueOf(gameItem != null ? gameItem.f_gameId : 0));
    }

    @Override
    protected String getCommandPath() {
        return "/search/gettypes";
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
