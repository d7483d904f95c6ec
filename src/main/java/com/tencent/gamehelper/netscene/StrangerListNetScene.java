/*
 * Fetches the signed-in user's stranger list for one game and syncs it into local contact and
 * friendship storage. The constructor resolves the numeric user id. onResult turns each returned
 * user into a contact plus a type 1 friendship row ordered by its position in the list, saves both
 * lists, then deletes stored strangers of this user that the reply no longer contains.
 * replaceExisting is passed to every storage call.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取陌生人列表
 */
public class StrangerListNetScene extends BaseNetScene {

    private Map<String, Object> params;
    private long userId;
    private boolean replaceExisting = true;

    public StrangerListNetScene(int gameId) {
        userId = 0;
        params = new HashMap<String, Object>();

        // Any exception while getting or parsing the account's userId, such as a non-numeric id,
        // leaves userId 0, which is then sent and used as the owner of the rows.
        try {
            AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            userId = Long.valueOf(account.userId);
        } catch (Exception e) {
        }

        params.put("userId", userId);
        params.put("gameId", gameId);

        params.put("apiVersion", 2);
    }

    public StrangerListNetScene(int gameId, boolean replaceExisting) {
        // Reuses the main constructor and only overrides replaceExisting, which otherwise stays
        // true.
        this(gameId);
        this.replaceExisting = replaceExisting;
    }

    @Override
    protected String getCommandPath() {
        return "/user/strangers";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject jsonObj) {
        // Only errType and errCode are checked before the reply is processed.
        if (errType == 0 && errCode == 0) {
            JSONArray dataArr;
            List<AppContact> contacts = new ArrayList<>();
            List<AppFriendShip> appFriendShips = new ArrayList<>();
            JSONObject datas = jsonObj.optJSONObject("data");
            if (datas != null) {
                dataArr = datas.optJSONArray("list");
                if (dataArr != null) {
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject userJson = dataArr.optJSONObject(i);
                        if (userJson != null) {
                            AppContact cnt = AppContact.initFromJson(userJson);
                            if (cnt != null) {
                                contacts.add(cnt);
                                AppFriendShip rship = new AppFriendShip();
                                rship.f_belongToUserId = userId;
                                // The order is the index in the reply array, counting skipped
                                // entries; if entry 1 fails to parse, the saved orders are 0 and
                                // 2.
                                rship.f_order = i;
                                rship.f_type = 1;
                                rship.f_userId = cnt.f_userId;

                                appFriendShips.add(rship);
                            }
                        }
                    }
                }
            }

            if (contacts.size() > 0) {
                AppContactStorage.getInstance().addOrUpdateList(contacts, replaceExisting);
            }

            if (appFriendShips.size() > 0) {
                AppFriendShipStorage.getInstance().addOrUpdateList(appFriendShips, replaceExisting);
            }

            // Keys take the form userId_ownerId, e.g. 42_7, and are used to match stored rows
            // against the reply.
            Set<String> appFriendShipKeySet = new HashSet<>();
            List<AppFriendShip> needDelFriendShips = new ArrayList<>();
            for (AppFriendShip appFriendShip : appFriendShips) {
                String key = appFriendShip.f_userId + "_" + appFriendShip.f_belongToUserId;
                appFriendShipKeySet.add(key);
            }

            // Stored strangers are read after the save; any whose key is missing from the reply
            // are deleted, so a successful reply with no data or an empty list deletes all of this
            // user's stored strangers.
            List<AppFriendShip> appFriendShips1 = AppFriendShipManager.getInstance().getAppStrangerByUserId(userId);
            for (AppFriendShip appFriendShip : appFriendShips1) {

                String key = appFriendShip.f_userId + "_" + appFriendShip.f_belongToUserId;
                if (!appFriendShipKeySet.contains(key)) {
                    needDelFriendShips.add(appFriendShip);
                }
            }

            if (needDelFriendShips.size() > 0) {
                AppFriendShipStorage.getInstance().delList(needDelFriendShips, replaceExisting);
            }
        }

        return 0;
    }
}
