/*
 * Fetches every game account (uin) bound to the signed-in user from /user/alluin and brings the
 * local role and game tables into line with it. onResult upserts one Role per reported uin. Then,
 * for each game id seen in the response, it deletes local roles whose uin was not reported and
 * duplicate rows sharing a uin. Last, it marks exactly the reported games as selected in the game
 * table and asks GameManager to refresh. Deletions touch only games that appear in the response,
 * so local roles of other games stay.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleListScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    @Override
    protected String getCommandPath() {
        return "/user/alluin";
    }

    public RoleListScene() {
        // Account info is read without a null check, so a platform account must exist before
        // construction.
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("userId", platformAccountInfo.userId);
        this.params.put("token", platformAccountInfo.token);
        this.params.put("apiVersion", 2);
    }

    public RoleListScene(int gameId, String gameName) {
        this();
        // Adds a gameId parameter on top of the base ones; gameName is not put into the map.
        this.params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0 && json != null) {
            JSONArray data = json.optJSONArray("data");
            ArrayList arrayList = new ArrayList();
            HashSet<Integer> hashSet = new HashSet<>();
            HashMap hashMap = new HashMap();
            // An empty or missing data array leaves every table untouched, including the
            // selected-game flags.
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject item = data.getJSONObject(i);
                        int gameId = item.optInt("gameId");
                        String uin = item.optString("uin");
                        boolean isMainUin = item.optBoolean("isMainUin");
                        String icon = item.optString("icon");
                        String nickname = item.optString("nickname");
                        // The game id is recorded before the uin check. A game reported only with
                        // empty uins therefore still counts: all its local roles are deleted and
                        // it is marked selected.
                        hashSet.add(Integer.valueOf(gameId));
                        if (!TextUtils.isEmpty(uin)) {
                            // Reusing the stored row for the same game and uin lets addOrUpdate
                            // update it instead of inserting. f_roleId is reset to -1 on every
                            // reported account.
                            Role accountByGameIdAndUin = RoleManager.getInstance().getAccountByGameIdAndUin(gameId, uin);
                            if (accountByGameIdAndUin == null) {
                                accountByGameIdAndUin = new Role();
                            }
                            accountByGameIdAndUin.f_uin = uin;
                            accountByGameIdAndUin.f_roleId = -1;
                            accountByGameIdAndUin.f_gameId = gameId;
                            accountByGameIdAndUin.f_gameName = GameManager.getInstance().getGameNameById(accountByGameIdAndUin.f_gameId);
                            accountByGameIdAndUin.f_main = isMainUin;
                            accountByGameIdAndUin.f_roleIcon = icon;
                            accountByGameIdAndUin.f_accountType = item.optInt("uinType");
                            accountByGameIdAndUin.f_roleName = nickname;
                            arrayList.add(accountByGameIdAndUin);
                            // Maps each game id to its set of reported uins. For example, entries
                            // (5, "a") and (5, "b") give {5: {"a", "b"}}.
                            if (hashMap.containsKey(Integer.valueOf(gameId))) {
                                ((Set) hashMap.get(Integer.valueOf(gameId))).add(uin);
                            } else {
                                HashSet hashSet2 = new HashSet();
                                hashSet2.add(uin);
                                hashMap.put(Integer.valueOf(gameId), hashSet2);
                            }
                        }
                    } catch (Exception unused) {
                    }
                }
                if (arrayList.size() > 0) {
                    RoleStorage.getInstance().addOrUpdateList(arrayList);
                }
                // Roles stored locally whose uin the server no longer reports
                ArrayList<Role> arrayList2 = new ArrayList<>();
                for (Integer intValue : hashSet) {
                    int intValue2 = intValue.intValue();
                    // For example, with {5: {"a"}} and local game-5 roles "a" and "c", only "c" is
                    // queued for deletion.
                    for (Role role : RoleManager.getInstance().getAccountsByGameId(intValue2)) {
                        if (!hashMap.containsKey(Integer.valueOf(intValue2))) {
                            arrayList2.add(role);
                        } else if (!((Set) hashMap.get(Integer.valueOf(intValue2))).contains(role.f_uin)) {
                            arrayList2.add(role);
                        }
                    }
                }
                if (arrayList2.size() > 0) {
                    for (Role role2 : arrayList2) {
                        // For each stale account, every row matching its game and uin is also
                        // deleted, which covers uins stored in more than one row.
                        List<Role> roleByGameIdAndUin = RoleManager.getInstance().getRoleByGameIdAndUin(role2.f_gameId, role2.f_uin);
                        if (roleByGameIdAndUin != null && roleByGameIdAndUin.size() > 0) {
                            RoleStorage.getInstance().delList(roleByGameIdAndUin);
                        }
                    }
                    RoleStorage.getInstance().delList(arrayList2);
                }
                // Duplicate accounts with the same uin within a game
                ArrayList<Role> arrayList3 = new ArrayList<>();
                for (Integer intValue3 : hashSet) {
                    int intValue4 = intValue3.intValue();
                    HashSet hashSet3 = new HashSet();
                    for (Role role3 : RoleManager.getInstance().getAccountsByGameId(intValue4)) {
                        // The first row seen for each uin is kept and later ones are deleted.
                        // Which row survives depends on the order getAccountsByGameId returns.
                        if (hashSet3.contains(role3.f_uin)) {
                            arrayList3.add(role3);
                        } else {
                            hashSet3.add(role3.f_uin);
                        }
                    }
                }
                if (arrayList3.size() > 0) {
                    RoleStorage.getInstance().delList(arrayList3);
                }
                if (hashSet.size() > 0) {
                    // Every stored game is cleared first, and then only games in the response set
                    // are selected. Reported games missing from the table are ignored.
                    List<GameItem> allItem = GameStorage.getInstance().getAllItem();
                    HashMap hashMap2 = new HashMap();
                    for (GameItem gameItem : allItem) {
                        gameItem.f_isSelected = false;
                        hashMap2.put(gameItem.f_gameId, gameItem);
                    }
                    for (Integer num : hashSet) {
                        GameItem gameItem2 = (GameItem) hashMap2.get(num);
                        if (gameItem2 != null) {
                            gameItem2.f_isSelected = true;
                        }
                    }
                    GameStorage.getInstance().addOrUpdateList(allItem);
                    // The refresh runs after all game rows are written back, so it reads the new
                    // selection.
                    GameManager.getInstance().updateGames();
                }
            }
        }
        // Returns errType rather than 0, so a caller sees the transport error type on failure.
        return errType;
    }
}
