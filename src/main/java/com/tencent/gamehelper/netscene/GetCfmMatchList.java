/*
 * Fetches one page of match records for a role from /play/getcfmmatchlist, using the roleId and
 * page set once in the constructor.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 穿越火线：获取比赛列表
 */
public class GetCfmMatchList extends BaseNetScene {

    private Map<String, Object> params = new HashMap<>();

    public GetCfmMatchList(long roleId, int page) {
        params.put("roleId", roleId);
        params.put("page", page);
    }

    @Override
    protected String getCommandPath() {
        return "/play/getcfmmatchlist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject responseJson) {
        // Any transport or server error shows errMsg as a toast. The empty-string prefix turns a
        // null message into the text "null" instead of throwing. Success does nothing here, and 0
        // is returned either way.
        if (errType != 0 || errCode != 0) {
            TGTToast.showToast("" + errMsg);
        }
        return 0;
    }
}
