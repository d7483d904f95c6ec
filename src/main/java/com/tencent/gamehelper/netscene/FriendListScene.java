package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's friends in a game and stores them as contacts.
 */
public class FriendListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FriendListScene(int gameId) {
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/friendlist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0 && json != null) {
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                Contact contact = Contact.parseContact(data.optJSONObject(i));
                if (contact != null) {
                    ContactStorage.getInstance().addOrUpdate(contact);
                }
            }
        }
        return 0;
    }
}
