/*
 * Asks "/user/getnearby" for nearby users in a game, filtered by sex, for the current account and,
 * if one is set, its current role. On failure it shows the server's error message in a toast; a
 * successful reply is not parsed here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearbyUsersScene extends BaseNetScene {
    Map<String, Object> params = new HashMap<>();

    public NearbyUsersScene(int gameId, int countUnit, int sex) {
        // countUnit is scaled by 100, so countUnit 2 asks for 200 users.
        int count = 100 * countUnit;
        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("userId", accountInfo.userId);
        Role gameRole = AccountMgr.getInstance().getCurrentRole();
        // With no current role the roleId key is left out.
        if (gameRole != null) {
            this.params.put("roleId", gameRole.f_roleId);
        }
        this.params.put("gameId", gameId);
        this.params.put("count", count);
        this.params.put("sex", sex);
    }

    @Override
    protected String getCommandPath() {
        return "/user/getnearby";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        if (!(errCode == 0 && dataErrCode == 0)) {
            // Concatenating with "" turns a null errMsg into the text "null" instead of failing.
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }
}
