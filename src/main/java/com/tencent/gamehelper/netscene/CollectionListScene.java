/*
 * Builds the request that fetches the user's collection list, starting from a given index. The
 * constructor fills one parameter map, getRequestParams returns that same map, and onResult
 * ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取收藏列表
 */
public class CollectionListScene extends BaseNetScene {
    /**
     * Filled once in the constructor, so userId and gameId are the values current when the scene
     * is built, not when it is sent.
     */
    Map<String, Object> params = new HashMap<String, Object>();

    public CollectionListScene(int lastIndex) {
        params.put("lastIndex", lastIndex);
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account.userId);
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the request sends -1 as the game id.
        params.put("gameId", game != null ? game.f_gameId : -1);
    }

    @Override
    protected String getCommandPath() {
        return "/user/getcollections";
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
