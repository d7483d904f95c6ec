/*
 * Requests one page of the barrage list for the current platform user from /near/getbarragelist.
 * onResult ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BarrageListNetScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public BarrageListNetScene(int page) {
        // There is no null check, so missing platform account info throws here.
        params.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        params.put("page", page);
    }


    @Override
    protected String getCommandPath() {
        return "/near/getbarragelist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {
        return 0;
    }
}
