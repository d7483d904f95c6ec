/*
 * Requests a page of internet bars near a latitude and longitude from "/circle/getinternetbars",
 * adding the current user and game when they are known. onResult only returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InternetBarsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public InternetBarsScene(long page, double latitude, double longitude) {
        // The account and the current game are read once, here in the constructor.
        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // Without an account or a current game, the userId or gameId key is left out rather than
        // sent empty.
        if (accountInfo != null) {
            this.params.put("userId", accountInfo.userId);
        }
        if (gameInfo != null) {
            this.params.put("gameId", gameInfo.f_gameId);
        }
        this.params.put("latitude", latitude);
        this.params.put("longitude", longitude);
        // page is sent as given, with no offset added.
        this.params.put("page", page);
    }

    @Override
    protected String getCommandPath() {
        return "/circle/getinternetbars";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        return 0;
    }
}
