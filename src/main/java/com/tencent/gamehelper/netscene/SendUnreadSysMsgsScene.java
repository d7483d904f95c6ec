/*
 * Sends a request for a role's unread system messages and shows a toast when it fails.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendUnreadSysMsgsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    public SendUnreadSysMsgsScene(long roleId) {
        this.params.put("roleId", Long.valueOf(roleId));
    }

    @Override
    protected String getCommandPath() {
        return "/game/sendunreadsysmsgs";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        if (code != 0 || statusCode != 0) {
            // Any nonzero code or statusCode shows the server message; "" + msg makes a null
            // message read "null".
            TGTToast.showToast("" + msg);
        }
        return 0;
    }
}
