package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches a role that sent a message and is not known yet, and stores it as a contact so the
 * message can be dispatched.
 */
public class RoleMsgFetchScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RoleMsgFetchScene(long roleId) {
        params.put("roleId", roleId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/getroleinfo";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0 && json != null) {
            Contact contact = Contact.parseContact(json.optJSONObject("data"));
            if (contact != null) {
                ContactStorage.getInstance().addOrUpdate(contact);
            }
        }
        return 0;
    }
}
