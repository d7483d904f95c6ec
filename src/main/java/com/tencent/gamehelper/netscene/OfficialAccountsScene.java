/*
 * Fetches the official account list for one game and brings local storage in line with it, then
 * seeds a chat session for each followed account. onResult parses each returned item, copies
 * f_settings from any stored row with the same account id, saves the batch, deletes stored
 * accounts of this game that the reply no longer lists, and re-reads the game's accounts to create
 * missing sessions. Nothing happens unless status and result code are both 0 and data is an array.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取官方帐号列表
 */
public class OfficialAccountsScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Kept so that parsing and every storage query in onResult are scoped to the game the request
     * was made for.
     */
    private int gameId = 0;

    public OfficialAccountsScene(String userId, int gameId) {
        this.gameId = gameId;
        params.put("userId", userId);
        params.put("gameId", gameId);
    }

    @Override
    protected String getCommandPath() {
        return "/user/offaccs";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int status, int resultCode, String resultMsg, JSONObject dataObj) {
        if (status == 0 && resultCode == 0) {
            JSONArray jsonArray = dataObj.optJSONArray("data");
            if (jsonArray != null) {
                List<OfficialAccountsItem> officialAccountsItemList = new ArrayList<OfficialAccountsItem>();
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject item = jsonArray.optJSONObject(i);
                    OfficialAccountsItem officialAccountsItem = OfficialAccountsItem.initFromJson(item, gameId);
                    if (officialAccountsItem != null) {
                        // Stored settings win over the server's, so local choices for an account
                        // survive each refresh; only the first matching row is used.
                        List<OfficialAccountsItem> officialAccountsItemsOld = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{"" + officialAccountsItem.f_accountId});
                        if (officialAccountsItemsOld != null && officialAccountsItemsOld.size() > 0) {
                            officialAccountsItem.f_settings = officialAccountsItemsOld.get(0).f_settings;
                        }
                        officialAccountsItemList.add(officialAccountsItem);
                    }
                }
                if (officialAccountsItemList.size() > 0) {
                    OfficialAccountsStorage.getInstance().addOrUpdateList(officialAccountsItemList);
                }
                // 删除多余的公众号
                Set<Long> ids = new HashSet<Long>();
                for (OfficialAccountsItem newItem : officialAccountsItemList){
                    ids.add(newItem.f_accountId);
                }
                List<OfficialAccountsItem> oldItemList = new ArrayList<OfficialAccountsItem>();
                List<OfficialAccountsItem> localItemList = OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{""+gameId});
                for (OfficialAccountsItem oldItem : localItemList){
                    if (!ids.contains(oldItem.f_accountId)){
                        oldItemList.add(oldItem);
                    }
                }
                OfficialAccountsStorage.getInstance().delList(oldItemList);
                //初始化关注成功的官方帐号sessionItem
                List<OfficialAccountsItem> followList = OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{""+gameId});
                AppContact selfContact = AppContactManager.getInstance().getMySelfContact();
                if (followList != null && followList.size() > 0 && selfContact != null){
                    for (OfficialAccountsItem account : followList){
                        // Only f_follow values 1 and 2 get a session; any other value is skipped.
                        if (account.f_follow == 1 || account.f_follow == 2){
                            Session session = SessionMgr.getInstance().getSession(3, account.f_accountId, selfContact.f_userId);
                            // The flag key is per signed-in user and per account, so each pair is
                            // seeded at most once, even if its session row is later gone.
                            String addedFlagKey = "KEY_OFFICIAL_SESSION_ALREADY_ADD__" + selfContact.f_userId + "_" + account.f_accountId;
                            if (session == null && !GlobalPrefs.getInstance().getBooleanOrDefault(addedFlagKey, false)) {
                                Session newSession = new Session();
                                newSession.f_belongRoleId = selfContact.f_userId;
                                newSession.f_roleId = account.f_accountId;
                                newSession.f_groupId = 0;
                                // With no welcome text the message falls back to the greeting
                                // followed by the account name, e.g. an account named "X" shows
                                // "欢迎进入X".
                                newSession.f_msgContent = TextUtils.isEmpty(account.f_welcome) ? ("欢迎进入" + account.f_name) : account.f_welcome;
                                newSession.f_showContent = TextUtils.isEmpty(account.f_welcome) ? ("欢迎进入" + account.f_name) : account.f_welcome;
                                newSession.f_msgStatus = 0;
                                newSession.f_sessionType = 3;
                                newSession.f_newMsg = 1; //有新消息
                                newSession.f_roleName = account.f_name;
                                // Stored in seconds, not milliseconds.
                                newSession.f_lastMsgUpdateTime = System.currentTimeMillis() / 1000;
                                GlobalPrefs.getInstance().putBoolean2(addedFlagKey, true);
                                SessionStorage.getInstance().addOrUpdate(newSession);
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }
}
