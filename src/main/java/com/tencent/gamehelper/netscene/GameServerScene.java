/*
 * Requests the server list for one game from /game/server, using the signed-in platform account's
 * user id and token. onResult does not process the response.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameServerScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    @Override
    protected String getCommandPath() {
        return "/game/server";
    }

    public GameServerScene(int gameId) {
        // The account info is read without a null check, so this scene can only be built once a
        // platform account exists.
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("userId", platformAccountInfo.userId);
        this.params.put("token", platformAccountInfo.token);
        this.params.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }
}
