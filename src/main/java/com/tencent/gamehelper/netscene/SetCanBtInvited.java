/*
 * Sends the user's choice of whether to accept invitations, coded as 1 or 0. On success it copies
 * that choice into HonorCaptureUtil.canBtInvited and confirms it with one of two toasts.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.honor_img.HonorCaptureUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetCanBtInvited extends BaseNetScene {

    private Map<String, Object> params;
    private boolean canBtInvited;

    public SetCanBtInvited(boolean canBtInvited) {
        params = new HashMap<String, Object>();
        // The userId is read from the stored user_id preference, not from AccountMgr as most other
        // requests here do.
        params.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        params.put("isCanBtInvited", canBtInvited ? 1 : 0);
        this.canBtInvited = canBtInvited;
    }

    @Override
    protected String getCommandPath() {
        // Shares this path with SetSmobaAssistsShow, sending only isCanBtInvited besides userId.
        return "/play/setsmobaassists";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int retCode, int resultCode, String resultMsg, JSONObject param) {
        // On any failure the shared flag keeps its old value and no toast appears.
        if (retCode == 0 && resultCode == 0) {
            HonorCaptureUtil.canBtInvited = canBtInvited;
            if (canBtInvited) {
                TGTToast.showToast("已开启开黑邀请信息接收");
            } else {
                TGTToast.showToast("已关闭开黑邀请信息接收");
            }
        }
        return 0;
    }
}
