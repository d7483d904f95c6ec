/*
 * Reads one official account's settings for a user from "/user/offaccsetting" and copies them into
 * local storage. On success the "data" array is stored, as its JSON text, in the f_settings field
 * of each stored item whose f_accountId matches. Those items are then saved back in one batch.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffAccountSettingScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    /**
     * Kept for the storage lookup in onResult, since the request map is not read back.
     */
    private int accountId = 0;

    public OffAccountSettingScene(String userid, int accountId) {
        this.params.put("userId", userid);
        this.params.put("accountId", accountId);
        this.accountId = accountId;
    }

    @Override
    protected String getCommandPath() {
        return "/user/offaccsetting";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        if (errCode == 0 && dataErrCode == 0) {
            JSONArray jSettingArray = dataObj.optJSONArray("data");
            // A reply without a "data" array leaves storage untouched.
            if (jSettingArray != null) {
                // The id is bound as text, so accountId 7 queries f_accountId = "7".
                List<OfficialAccountsItem> itemList = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{""+this.accountId});
                // If no local item has this id, the settings are dropped rather than inserted.
                if (itemList != null && itemList.size() > 0) {
                    List<OfficialAccountsItem> tmpList = new ArrayList<>();
                    for (int i = 0; i < itemList.size(); i++) {
                        OfficialAccountsItem item = itemList.get(i);
                        item.f_settings = jSettingArray.toString();
                        tmpList.add(item);
                    }
                    OfficialAccountsStorage.getInstance().addOrUpdateList(tmpList);
                }

            }
        }
        return 0;
    }
}
