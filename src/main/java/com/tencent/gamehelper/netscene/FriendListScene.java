package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the user's friends in a game (the page's "list") and stores them as contacts, each
 * with a game-friend ship (type 0) of the current role, which the friend lists read; a friend
 * with an app account (userId) is stored as its app contact too, with this role as its main role.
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
            JSONObject page = json.optJSONObject("data");
            JSONArray data = page == null ? null : page.optJSONArray("list");
            Role role = AccountMgr.getInstance().getCurrentRole();
            for (int i = 0; data != null && i < data.length(); i++) {
                Contact contact = Contact.parseContact(data.optJSONObject(i));
                if (contact != null) {
                    ContactStorage.getInstance().addOrUpdate(contact);
                }
                if (contact != null && role != null) {
                    RoleFriendShip ship = new RoleFriendShip();
                    ship.f_roleId = contact.f_roleId;
                    ship.f_belongToRoleId = role.f_roleId;
                    ship.f_order = i;
                    RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                }
                AppContact user = AppContact.initFromJson(data.optJSONObject(i));
                if (user != null) {
                    AppContactStorage.getInstance().addOrUpdate(user);
                }
            }
        }
        return 0;
    }
}
