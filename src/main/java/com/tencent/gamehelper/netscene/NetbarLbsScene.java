/*
 * Asks "/circle/getnetbarlbs" about internet bars at a latitude and longitude, adding the current
 * user and game when they are known. Unlike InternetBarsScene it sends no page. onResult returns 0
 * without parsing.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetbarLbsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetbarLbsScene(double latitude, double longitude) {
        // Both lookups happen once, in the constructor.
        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // A missing account or game drops that key from the request instead of failing.
        if (accountInfo != null) {
            this.params.put("userId", accountInfo.userId);
        }
        if (gameInfo != null) {
            this.params.put("gameId", gameInfo.f_gameId);
        }
        this.params.put("latitude", latitude);
        this.params.put("longitude", longitude);
    }

    @Override
    protected String getCommandPath() {
        return "/circle/getnetbarlbs";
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
