/*
 * Sends a request to add or remove a favourite hero in the current game; onResult ignores the
 * reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏喜欢的英雄
 */
public class SubHeroNetScene extends BaseNetScene {

    private Map<String, Object> params;

    public SubHeroNetScene(int id, int opreate, String name) {
        params = new HashMap<String, Object>();
        params.put("heroId", id);
        // The second constructor argument is sent as sub unchanged; its values are not checked
        // here.
        params.put("sub", opreate);
        params.put("heroName", name);
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId is 0 when no current game is set.
        params.put("gameId", gameInfo != null ? gameInfo.f_gameId : 0);
    }

    @Override
    protected String getCommandPath() {
        return "/user/subhero";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject jsonObj) {
        return 0;
    }
}
