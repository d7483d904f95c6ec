/*
 * Fetches a friend's avatar list from /user/avatars and writes it into the local contact store.
 * The constructor fixes the request parameters. On a successful response, onResult reads the data
 * array and takes the first entry's small image address. It then loads or creates the AppContact
 * for the friend id and saves it. The single avatar field changes only when that id is the
 * signed-in platform account, while the whole array is stored as JSON text for any friend.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AvatarsScene extends BaseNetScene {

    private Map<String, Object> params = new HashMap();

    @Override
    protected String getCommandPath() {
        return "/user/avatars";
    }

    public AvatarsScene(String friendUserId) {
        this.params.put("friendUserId", friendUserId);
        // Asks for both the small and original image addresses of each avatar.
        this.params.put("types", "smallUrl,originUrl");
        this.params.put("apiVersion", 2);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        try {
            if (errType == 0 && errCode == 0) {
                JSONArray avatars = new JSONArray();
                String smallUrl = "";
                // If data is missing or is not an array, the exception is caught and avatars stays
                // an empty array, so the contact is still saved with "[]" as its avatars text.
                try {
                    avatars = json.getJSONArray("data");
                    if (avatars.length() > 0) {
                        smallUrl = avatars.getJSONObject(0).optString("smallUrl");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The constructor stored friendUserId as a String, so this cast holds. It is
                // parsed back to a long to look up the contact.
                long friendUserId = JsonUtils.parseLong((String) this.params.get("friendUserId"));
                AppContact appContact = AppContactManager.getInstance().getAppContact(friendUserId);
                if (appContact == null) {
                    appContact = new AppContact();
                }
                appContact.f_userId = friendUserId;
                AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
                // For the current user an empty smallUrl falls back to the avatar saved in
                // GlobalPrefs. For other users f_avatar keeps whatever the existing contact had.
                if (platformAccountInfo != null && JsonUtils.parseLong(platformAccountInfo.userId) == friendUserId) {
                    if (TextUtils.isEmpty(smallUrl)) {
                        appContact.f_avatar = GlobalPrefs.getInstance().getString2("avatar");
                    } else {
                        appContact.f_avatar = smallUrl;
                    }
                }
                appContact.f_avatars = avatars.toString();
                // addOrUpdate handles both a contact found in the manager and the freshly created
                // one.
                AppContactStorage.getInstance().addOrUpdate(appContact);
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        return 0;
    }
}
