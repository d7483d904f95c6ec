/*
 * Sends a locally stored chat message to a recipient account and writes the outcome back into the
 * same MsgInfo. That MsgInfo is saved through MsgStorage.updateByMsgId whether the send succeeded
 * or failed. On success the server's copy overrides local fields; on failure the message is marked
 * with status 2 and the server's message is shown in a toast.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendOffMessageScene extends BaseNetScene {
    /**
     * Kept so onResult can change it in place; the caller's MsgInfo object sees every update.
     */
    private MsgInfo msg;
    private Map<String, Object> params = new HashMap();

    public SendOffMessageScene(MsgInfo msg) {
        this.params.put("accountId", msg.f_toRoleId);
        this.params.put("message", msg.f_content);
        this.params.put("links", msg.f_emojiLinks);
        this.msg = msg;
    }

    @Override
    protected String getCommandPath() {
        return "/user/sendoffmessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int code, int statusCode, String msg, JSONObject jsonData) {
        // Status 0 marks the message as sent, and status 2 (in the else branch) marks it as
        // failed.
        if (code == 0 && statusCode == 0) {
            this.msg.f_status = 0;
            JSONObject dataJsonObj = jsonData.optJSONObject("data");
            if (dataJsonObj != null) {
                try {
                    // The server's text replaces the local content only for f_type 0 and only when
                    // that text is non-empty.
                    if (this.msg.f_type == 0) {
                        String message = dataJsonObj.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            this.msg.f_content = message;
                        }
                    }
                    this.msg.f_svrId = JsonUtils.getLong(dataJsonObj, "messageId");
                    // links is replaced only when the key is present, while style, globalStyle and
                    // extInfo are always overwritten, with "" when absent, because optString
                    // defaults to "".
                    if (dataJsonObj.has("links")) {
                        this.msg.f_emojiLinks = dataJsonObj.optString("links");
                    }
                    this.msg.f_style = dataJsonObj.optString("style");
                    this.msg.f_globalStyle = dataJsonObj.optString("globalStyle");
                    this.msg.f_extroInfo = dataJsonObj.optString("extInfo");
                    if (dataJsonObj.has("time")) {
                        long time = JsonUtils.getLong(dataJsonObj, "time");
                        // The local time is kept unless the server time differs by more than 3;
                        // for example, local 1000 with server 1002 stays 1000, and server 1005
                        // replaces it.
                        if (Math.abs(this.msg.f_createTime - time) > 3) {
                            this.msg.f_createTime = time;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            this.msg.f_status = 2;
            // Here msg is the String parameter, which hides the field; "" + msg shows "null" when
            // no message came back.
            TGTToast.showToast(GameInitializer.getInstance().getContext(), "" + msg, Toast.LENGTH_SHORT);
        }
        // Runs on both branches, so the stored row always reflects the final status.
        MsgStorage.getInstance().updateByMsgId(this.msg);
        return 0;
    }
}
