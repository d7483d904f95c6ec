/*
 * Subscribes to a news column through /game/subinfocolumn, sending the column id, the type value
 * and the current game's id.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订阅资讯栏目
 */
public class SubscribeInfoColumn extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public SubscribeInfoColumn(long columnId, int type) {
        params.put("columnId", columnId);
        params.put("type", type);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the request still goes out with gameId 0. The game is read once at
        // construction, so a later game switch does not change this request.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
    }

    @Override
    protected String getCommandPath() {
        return "/game/subinfocolumn";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
