/*
 * Loads the moment home page that userId sees for friendUserId in a game and scene, and caches the
 * reply. On success it turns the "data" object into a MomentPersonalData keyed by the friend id
 * and stores it. It also saves any "config" object as a JSON string in global prefs.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.storage.MomentPersonalStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentHomeScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    /**
     * Kept because onResult parses the reply under this id, as text.
     */
    private long friendUserId;

    public MomentHomeScene(long userId, long friendUserId, int gameId, int scene) {
        this.friendUserId = friendUserId;
        params.put("userId", userId);
        params.put("friendUserId", friendUserId);
        this.params.put("gameId", gameId);
        this.params.put("scene", scene);
    }

    @Override
    protected String getCommandPath() {
        return "/moment/home";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        // Nothing is stored unless both error codes are 0 and the reply has a "data" object.
        if (errCode == 0 && dataErrCode == 0) {
            JSONObject json = dataObj.optJSONObject("data");
            if (json != null) {
                MomentPersonalData data = MomentPersonalData.initFromJson(json, String.valueOf(this.friendUserId));
                // A null result from initFromJson is skipped.
                if (data != null) {
                    MomentPersonalStorage.getInstance().addOrUpdate(data);
                }
                // The "config" object is stored only when it is present.
                JSONObject config = json.optJSONObject("config");
                if (config != null) {
                    // The whole config object is written as one JSON string under
                    // "moment_config_params".
                    GlobalPrefs.getInstance().putString2("moment_config_params", config.toString());
                }
            }
        }
        return 0;
    }
}
