/*
 * Changes the user's sex and nickname on the server and, on success, copies the sent values into
 * the signed-in user's cached AppContact and saves it; on an error it shows the server's message.
 * The parameter map is both the request and the source of the new values in onResult, so its keys
 * and types must stay in step.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Changes the user's sex and nickname.
 */
public class UpdateUserInfoScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public UpdateUserInfoScene(int sex, String nickname) {
        params.put("sex", sex);
        params.put("nickname", nickname);
    }

    @Override
    protected String getCommandPath() {
        return "/user/updateuserinfo";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        // the signed-in user's own contact shows the new name and sex at once, and keeps the sex changes left (sexTimes)
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // The contact is looked up only on success with an account present; a success with no
        // account or no cached contact skips both branches and does nothing.
        AppContact contact = errType != 0 || errCode != 0 || account == null ? null
                : AppContactManager.getInstance().getAppContact(JsonUtils.toLong(account.userId));
        if (contact != null) {
            contact.f_nickname = (String) params.get("nickname");
            // The cast holds because the constructor boxed sex as an Integer.
            contact.f_sex = (Integer) params.get("sex");
            contact.f_sexTimes = json.optJSONObject("data").optInt("sexTimes");
            AppContactStorage.getInstance().addOrUpdate(contact);
        } else if (errType != 0 || errCode != 0) {
            TGTToast.showToast(errMsg);
        }
        return 0;
    }
}
