/*
 * Builds the request that asks whether an info item is in the user's collection. The constructor
 * fills one parameter map with the item id, user id and current game id. getRequestParams returns
 * that map, and onResult ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 判断是否收藏
 */
public class InCollectionScene extends BaseNetScene {
    /**
     * Filled once at construction, so the user and game are those current when the scene is
     * created.
     */
    Map<String, Object> params = new HashMap<String, Object>();

    public InCollectionScene(long iInfoId) {
        params.put("iInfoId", iInfoId);
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the request sends -1 as the game id.
        params.put("gameId", game != null ? game.f_gameId : -1);
    }

    @Override
    protected String getCommandPath() {
        return "/user/incollection";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errorCode, int errorType, String errorMsg, JSONObject responseData) {
        return 0;
    }
}
