/*
 * Builds a keyword search request tagged with a caller-supplied source, filled with the current
 * role, game and platform account from AccountMgr. onResult does no processing and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public SearchResultsScene(String keyword, String source) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // As with the typed search, missing context falls back to 0 or to an empty token, so all
        // eight keys are always sent; unlike the typed search, there is no page or type.
        this.params.put("roleId", Long.valueOf(role != null ? role.f_roleId : 0));
        this.params.put("gameId", Integer.valueOf(gameItem != null ? gameItem.f_gameId : 0));
        this.params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : Integer.valueOf(0));
        this.params.put("token", platformAccountInfo != null ? platformAccountInfo.token : "");
        this.params.put("apiVersion", Integer.valueOf(2));
        this.params.put("cSystem", "android");
        this.params.put("source", source);
        this.params.put("keyword", keyword);
    }

    @Override
    protected String getCommandPath() {
        return "/search/getresults";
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
