/*
 * A scene built either for one user with a role id or for many users. The two constructors send
 * different parameter names, so the server tells the cases apart by which key is present.
 */
package com.tencent.gamehelper.netscene;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Follows one user (with the role it came from, -1 for none) or several users at once.
 */
public class AddFriendScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();

    public AddFriendScene(String friendUserId, long roleId) {
        params.put("friendUserId", friendUserId);
        params.put("roleId", roleId);
    }

    public AddFriendScene(Collection<Long> friendUserIds) {
        StringBuilder ids = new StringBuilder();
        for (Long id : friendUserIds) {
            // A comma goes before every id except the first. For example, ids 3, 5, 8 give
            // "3,5,8", and an empty collection gives an empty string.
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        params.put("friendUserIds", ids.toString());
    }

    @Override
    protected String getCommandPath() {
        return "/user/addfriend";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        return 0;
    }
}
