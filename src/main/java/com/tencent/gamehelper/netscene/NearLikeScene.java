/*
 * Sends a nearby-people like for one friend user id, adding the current game's id when AccountMgr
 * reports a current game; the reply is not read.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 附近的人-点赞
 */
public class NearLikeScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NearLikeScene(long friendUserId){
        params.put("friendUserId", friendUserId);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Without a current game the request carries friendUserId alone instead of failing.
        if (gameItem != null){
            params.put("gameId", gameItem.f_gameId);
        }

    }
    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }

    @Override
    protected String getCommandPath() {
        return "/near/like";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }
}
