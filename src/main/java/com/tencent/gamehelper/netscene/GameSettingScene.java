/*
 * Requests the game settings from the server and applies the reply to local preferences and
 * storage. getRequestParams sends the user id, token, old last-login time and API version 5, plus
 * the md5 saved from an earlier reply when the constructor asked for it. onResult writes the
 * reply's flags and limits into GlobalPrefs and UserConfigManager. If keep is 1 it only preloads
 * menu icons for the selected games. Otherwise it stores the new md5, rebuilds the game table,
 * removes games the server no longer lists along with their roles, contacts and relations, marks
 * the user's chosen games and queues role sync scenes.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.ChatItemStyle;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.utils.ImageHelper;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取游戏配置
 */
public class GameSettingScene extends BaseNetScene {
    /**
     * When true, the request carries the md5 stored under "SCENE_MD5_" plus the command path;
     * onResult writes that key on every reply whose keep is not 1.
     */
    private boolean includeMd5 = false;
    public GameSettingScene(boolean md5) {
        includeMd5 = md5;
    }

    @Override
    protected String getCommandPath() {
        return "/game/setting";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> args = new HashMap<String, Object>();

        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        args.put("userId", account.userId);
        args.put("token", account.token);
        if (includeMd5){
            String md5 = GlobalPrefs.getInstance().getString2("SCENE_MD5_" + getCommandPath());
            args.put("md5", md5);
        }
        // 旧的上次登录时间
        args.put("lastLoginTime", GlobalPrefs.getInstance().getLong2("KEY_OLD_LAST_LOGIN_TIME"));

        args.put("apiVersion", 5);
        return args;
    }

    @Override
    public int onResult(int errorCode, int errorType, String errorMsg, JSONObject responseData) {
        // The error code is returned unchanged on every path; settings are applied only when both
        // errorCode and errorType are 0.
        int ret = errorCode;

        if (ret == 0 && errorType == 0) {
            // A missing body or missing "data" object returns early, leaving every stored setting
            // as it was.
            if (responseData == null) {
                return ret;
            }

            JSONObject data = responseData.optJSONObject("data");
            if (data == null) {
                return ret;
            }

            // optInt gives 0 when "keep" is absent, so a reply without it takes the full update
            // branch below.
            int keep = data.optInt("keep");

            int currentGameId = data.optInt("currentGameId");
            // With appId 0, the server's currentGameId is stored only if it is positive and no
            // game is selected yet. For example, stored 0 and currentGameId 7 stores 7, while
            // stored 3 stays 3. A nonzero appId always overwrites the selection.
            if (ServerConfig.appId == 0) {
                if (currentGameId > 0 && UserConfigManager.getInstance().getInt("key_current_selected_game_id") <= 0) {
                    UserConfigManager.getInstance().putInt("key_current_selected_game_id", currentGameId);
                }
            } else {
                UserConfigManager.getInstance().putInt("key_current_selected_game_id", ServerConfig.appId);
            }

            // Each flag defaults to true when the reply leaves it out.
            GlobalPrefs.getInstance().putBoolean2("KEY_NEEDCATEGORY2", data.optBoolean("needCategory2", true));
            GlobalPrefs.getInstance().putBoolean2("KEY_NEEDCATEGORY6", data.optBoolean("needCategory6", true));
            GlobalPrefs.getInstance().putBoolean2("KEY_NEEDUPDATE", data.optBoolean("needUpdate", true));

            String steamAuthUrl = data.optString("steamAuthUrl");
            // An empty or absent URL keeps the previously saved one. "snp" and "xp" are written
            // only when present, and an snp of 1 becomes true while any other value becomes false.
            if (!TextUtils.isEmpty(steamAuthUrl)) GlobalPrefs.getInstance().putString2("STEAM_BIND_URL", steamAuthUrl);
            if (data.has("snp")) {
                GlobalPrefs.getInstance().putBoolean2("STEAM_BING_USEPROXY", data.optInt("snp") == 1);
            }
            if (data.has("xp")) {
                GlobalPrefs.getInstance().putString2("WEBVIE_PROXY_ADDRESS", data.optString("xp"));
            }

            // The keep branch reuses the stored games' f_menuConfig and does not touch the saved
            // md5. A config that fails to parse is skipped for that game only, so the remaining
            // games still get their icons preloaded.
            if (1 == keep) {
                List<GameItem> list = GameManager.getInstance().getSelectedGameList();
                if (list != null) {
                    for (final GameItem game : list) {
                        try {
                            JSONArray menus = new JSONArray(game.f_menuConfig);
                            for (int j = 0; j < menus.length(); j++) {
                                JSONObject menu = menus.getJSONObject(j);
                                String iconUrl1 = menu.optString("icon", "");
                                String iconUrl2 = menu.optString("icon2", "");
                                ImageHelper.getInstance().preloadImage(iconUrl1);
                                ImageHelper.getInstance().preloadImage(iconUrl2);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                // optString yields an empty string when "md5" is absent, so the saved md5 is
                // replaced by that empty string and the next request sends it.
                String md5 = data.optString("md5");
                GlobalPrefs.getInstance().putString2("SCENE_MD5_" + getCommandPath(), md5);
                //聊天气泡样式
                JSONObject chatStyle = data.optJSONObject("chatStyle");
                if (chatStyle != null) {
                    ChatItemStyle style = ChatItemStyle.get();
                    style.save(chatStyle);
                }
                // 最多小号数
                int maxCount = data.optInt("maxUinCount", 5);
                if (maxCount > 0) {
                    GlobalPrefs.getInstance().putInt2("max_small_uin_num", maxCount + 1); // 主角色也算一个数
                }
                // 聊天群最多游戏、大区、角色数量
                int maxChatRoles = data.optInt("maxChatRoleCount", 4);
                if (maxChatRoles > 0) {
                    GlobalPrefs.getInstance().putInt2("MAX_CHAT_ROLE_NUM", maxChatRoles);
                }

                // 动态最多@人数
                int atPerson = data.optInt("momentAtMax", 3);
                if (atPerson > 0) {
                    GlobalPrefs.getInstance().putInt2("MOMENT_AT_MAX_SIZE", atPerson);
                }

                // The server sends seconds and the prefs store milliseconds. For example, the
                // default 30 becomes 30000. A product of zero or less leaves the old value; the
                // three intervals below follow the same rule.
                long interval = JsonUtils.optLong(data, "heartbeatInterval", 30L) * 1000L;
                if (interval > 0) {
                    GlobalPrefs.getInstance().putLong2("HEARTBEAT_INTERVAL", interval);
                }

                long clearTcp = JsonUtils.optLong(data, "delayCloseTcp", 150L) * 1000L;
                if (clearTcp > 0) {
                    GlobalPrefs.getInstance().putLong2("DELAYCLOSETCP", clearTcp);
                }

                long friendInterval = JsonUtils.optLong(data, "friendInterval", 30L) * 1000L;
                if (friendInterval > 0) {
                    GlobalPrefs.getInstance().putLong2("FRIENDINTERVAL", friendInterval);
                }

                long recommendUserInterval = JsonUtils.optLong(data, "recommendUserInterval", 3L) * 1000L;
                if (recommendUserInterval > 0) {
                    GlobalPrefs.getInstance().putLong2("RECOMMEND_USER_INTERVAL", recommendUserInterval);
                }
                // wifi下自动更新
                int wifiAutoUpdate = data.optInt("wifiAutoUpdate");
                GlobalPrefs.getInstance().putInt2("WIFI_AUTO_UPDATE", wifiAutoUpdate);

                //举报理由
                JSONArray reportReasonList = data.optJSONArray("reportReason");
                if (reportReasonList != null) {
                    // Reasons are joined with a trailing "_" after each one. For example,
                    // ["a","b"] becomes "a_b_", and an empty array gives "_" because optString(0)
                    // returns an empty string.
                    String reportReasonTxt = reportReasonList.optString(0) + "_";
                    for (int i = 1; i < reportReasonList.length(); i++) {
                        reportReasonTxt = reportReasonTxt + reportReasonList.optString(i) + "_";
                    }
                    GlobalPrefs.getInstance().putString2("REPORT_REASON", reportReasonTxt);
                }

                //邀请邀请可选组队成员上线
                int maxGroupMembers = data.optInt("maxGroupMember");
                GlobalPrefs.getInstance().putInt2("INVOKE_GROUP_MAX_MEMBERS", maxGroupMembers);

                //添加牵绊人数
                int maxFriendCount = data.optInt("maxAppFriend", 100);
                GlobalPrefs.getInstance().putInt2("MAX_APPFRIEND_NUM", maxFriendCount);

                JSONArray momentWordLimit = data.optJSONArray("momentWordLimit");
                // At least two entries are needed; index 0 is the minimum word count and index 1
                // the maximum. Otherwise the stored values stay.
                if (momentWordLimit != null && momentWordLimit.length() > 1) {
                    int minLength = momentWordLimit.optInt(0);
                    int maxLength = momentWordLimit.optInt(1);
                    GlobalPrefs.getInstance().putInt2("MIN_MOMENT_WORD_NUM", minLength);
                    GlobalPrefs.getInstance().putInt2("MAX_MOMENT_WORD_NUM", maxLength);
                }

                //获取cookie的渠道配置信息
                JSONArray array = data.optJSONArray("cookieDomain");
                // Stored as JSON text; an absent or empty array clears the stored value to an
                // empty string.
                if (array != null && array.length() > 0) {
                    GlobalPrefs.getInstance().putString2("COOKIEDOMAIN_ARRAY", array.toString());
                } else {
                    GlobalPrefs.getInstance().putString2("COOKIEDOMAIN_ARRAY", "");
                }

                //评论限制
                JSONArray commentWordLimit = data.optJSONArray("commentWordLimit");
                if (commentWordLimit != null && commentWordLimit.length() > 1) {
                    GlobalPrefs.getInstance().putInt2("MOMENT_COMMENT_MIN_LIMIT_LENGTH", commentWordLimit.optInt(0));
                    GlobalPrefs.getInstance().putInt2("MOMENT_COMMENT_MAX_LIMIT_LENGTH", commentWordLimit.optInt(1));
                }
                //视频限制
                JSONArray vidDurLimit = data.optJSONArray("vidDurLimit");
                // Index 0 is the short duration, index 1 the duration limit and index 2 the size
                // limit.
                if (vidDurLimit != null && vidDurLimit.length() > 1) {
                    GlobalPrefs.getInstance().putInt2("MOMENT_VIDEO_SHORT_DURATION", vidDurLimit.optInt(0));
                    GlobalPrefs.getInstance().putInt2("MOMENT_VIDEO_LIMIT_DURATION", vidDurLimit.optInt(1));
                    GlobalPrefs.getInstance().putInt2("MOMENT_VIDEO_LIMIT_SIZE", vidDurLimit.optInt(2));
                    TLog.d("AAA", "shortTime=" + vidDurLimit.optInt(0) + " limitTime=" + vidDurLimit.optInt(1));
                }
                //是否要上报腾讯性能平台
                int useSNGAPM = data.optInt("useSNGAPM", 1);
                GlobalPrefs.getInstance().putInt2("USE_SNGAPM", useSNGAPM);
                //发文章的相关配置
                GlobalPrefs.getInstance().putString2("MOMENT_ARTICLE_CONFIG", data.optString("momentArticle"));
                // 游戏列表
                JSONArray array1 = data.optJSONArray("games");
                // The whole game sync below, including deletion, runs only when the reply carries
                // a non-empty "games" array.
                if (array1 != null && array1.length() > 0) {
                    List<GameItem> list = new ArrayList<GameItem>();
                    for (int i = 0; i < array1.length(); i++) {
                        try {
                            GameItem item = null;
                            JSONObject itemObj = array1.getJSONObject(i);
                            // An existing row for the same id is reused, so fields this loop never
                            // writes, such as f_isSelected, keep their stored values. getInt
                            // throws when "id" is missing, and the outer catch then skips that
                            // entry.
                            GameItem dbItem = GameStorage.getInstance().getItemByGameId(itemObj.getInt("id"));
                            if (dbItem != null) {
                                item = dbItem;
                            } else {
                                item = new GameItem();
                            }
                            JSONArray array2 = null;
                            // Each menu's icons are preloaded, and entries of type 10010 get
                            // buttonId 0 before the array is written back to text. A parse failure
                            // stores "[]" and leaves array2 null, which skips the button pruning
                            // below.
                            String menuInfo = itemObj.optString("menuInfo", "[]");
                            try {
                                array2 = new JSONArray(menuInfo);
                                for (int j = 0; j < array2.length(); j++) {
                                    JSONObject menu = array2.getJSONObject(j);
                                    String iconUrl1 = menu.optString("icon", "");
                                    String iconUrl2 = menu.optString("icon2", "");
                                    ImageHelper.getInstance().preloadImage(iconUrl1);
                                    ImageHelper.getInstance().preloadImage(iconUrl2);
                                    int type = menu.optInt("type", 0);
                                    if (type == 10010) {
                                        menu.put("buttonId", 0);//该类型的buttonId默认给成0
                                    }
                                }
                                menuInfo = array2.toString();

                            } catch (Exception e) {
                                array2 = null;
                                menuInfo = "[]";
                            }
                            // The stored game config is a JSON object keyed by buttonId. If it is
                            // absent or unparsable, menuConfig stays null and pruning is skipped.
                            JSONObject menuConfig = null;
                            String config = item.f_gameConfig;
                            if (config != null) {
                                try {
                                    menuConfig = new JSONObject(config);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            boolean isMenu = itemObj.optBoolean("menu");
                            // Local config keys missing from the server's buttonIds are removed.
                            // For example, local keys {"1","2"} against server ["1"] drop "2".
                            // Menu entries whose buttonId cannot be read are left out of the list.
                            if (isMenu && menuConfig != null) {
                                if (array2 != null && array2.length() > 0) {
                                    boolean isChanged = false;//标志是否发生变化
                                    List<String> buttonIdList = new ArrayList<String>();
                                    for (int j = 0; j < array2.length(); j++) {
                                        try {
                                            JSONObject menu = array2.getJSONObject(j);
                                            String buttonId = menu.getString("buttonId");
                                            buttonIdList.add(buttonId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //去除本地有的，服务端没有的buttonId
                                    List<String> localIds = new ArrayList<String>();
                                    // Keys are copied to a list first, so removing them from
                                    // menuConfig does not happen while its keys iterator is still
                                    // in use.
                                    Iterator<String> keys = menuConfig.keys();
                                    while (keys.hasNext()) {
                                        localIds.add(keys.next());
                                    }
                                    for (String id : localIds) {
                                        if (!buttonIdList.contains(id)) {
                                            menuConfig.remove(id);
                                            isChanged = true;
                                        }
                                    }

                                    // f_gameConfig is rewritten only when at least one key was
                                    // removed.
                                    if (isChanged) {
                                        item.f_gameConfig = menuConfig.toString();
                                    }
                                }
                            }
                            item.f_gameName = itemObj.optString("name", "");
                            item.f_gameLogo = itemObj.optString("icon", "");
                            item.f_bigGameLogo = itemObj.optString("icon3", "");
                            item.f_gameId = itemObj.optInt("id");
                            item.f_chat = itemObj.optBoolean("chat");
                            item.f_role = itemObj.optBoolean("role");
                            item.f_menu = isMenu;
                            item.f_menuConfig = menuInfo;
                            item.f_slideConfig = itemObj.optString("sideInfo", "");
                            item.f_friendMenuConfig = itemObj.optString("friendMenu", "");
                            item.f_background = itemObj.optString("background");
                            // The order follows the position in the server array, so skipped
                            // entries leave gaps in the numbering.
                            item.f_order = i;
                            item.f_param = itemObj.optString("param", "");
                            item.f_chatText = itemObj.optString("chatText", "");
                            item.f_parentContactOrder = itemObj.optString("chatMenu", "");
                            item.f_shortDesc = itemObj.optString("shortDesc", "");
                            item.initGameType();
                            // Items whose type resolves to -1 are not saved. Because the delete
                            // check below compares against this list, a stored row with such a
                            // type is also treated as deleted.
                            if(item.f_gameType != -1) {
                                list.add(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Deletions are computed only when both the stored table and the new list are
                    // non-empty. If every remote entry failed, nothing is deleted.
                    List<GameItem> localList = GameStorage.getInstance().getAllItem();
                    List<GameItem> deletedList = new ArrayList<GameItem>();
                    if (localList != null && localList.size() > 0 && list != null && list.size() > 0) {
                        Set<Integer> remoteGameIds = new HashSet<Integer>();
                        for (GameItem remoteItem : list) {
                            remoteGameIds.add(remoteItem.f_gameId);
                        }
                        for (GameItem localItem : localList) {
                            if (!remoteGameIds.contains(localItem.f_gameId)) {
                                deletedList.add(localItem);
                            }
                        }
                    }

                    // Adds or updates rows only; removing stale games is handled by the cascade
                    // below.
                    GameStorage.getInstance().addOrUpdateList(list);

                    // For each removed game, the cascade deletes contacts and friendships per
                    // role, then the roles, then the accounts. It then deletes the game's contacts
                    // and game-role relations, and removes the game rows last.
                    if (deletedList.size() > 0) {
                        for (GameItem game : deletedList) {
                            List<Role> accounts = RoleManager.getInstance().getAccountsByGameId(game.f_gameId);
                            if (accounts != null && accounts.size() > 0) {
                                for (Role account : accounts) {
                                    List<Role> roles = RoleManager.getInstance().getRoleByGameIdAndUin(game.f_gameId, account.f_uin);
                                    if (roles != null && roles.size() > 0) {
                                        for (Role role : roles) {
                                            List<Contact> contacts = ContactManager.getInstance().getContactByRole(role);
                                            if (contacts != null && contacts.size() > 0) {
                                                ContactStorage.getInstance().delList(contacts, false);
                                            }
                                            List<RoleFriendShip> friendShips = RoleFriendShipManager.getInstance().getShipByRole(role.f_roleId);
                                            if (friendShips != null && friendShips.size() > 0) {
                                                RoleFriendShipStorage.getInstance().delList(friendShips);
                                            }
                                        }
                                        RoleStorage.getInstance().delList(roles, false);
                                    }
                                }
                                RoleStorage.getInstance().delList(accounts, false);
                            }
                            List<Contact> contacts = ContactManager.getInstance().getAllContact(game.f_gameId);
                            if (contacts != null && contacts.size() > 0) {
                                ContactStorage.getInstance().delList(contacts, false);
                            }
                            List<GameRoleShip> gameRoleShips = GameRoleShipStorage.getInstance().getShipByGameId(game.f_gameId);
                            if (gameRoleShips != null && gameRoleShips.size() > 0) {
                                GameRoleShipStorage.getInstance().delList(gameRoleShips);
                            }
                        }
                        GameStorage.getInstance().delList(deletedList);
                    }
                }

                // 用户选择的游戏
                List<GameItem> sortList = GameManager.getInstance().getAllGameByOrder();
                JSONArray myGameIds = data.optJSONArray("myGameIds");

                //有可能没有游戏
                Set<Integer> newSet = new HashSet<Integer>();
                if (myGameIds != null) {
                    for (int i = 0; i < myGameIds.length(); i++) {
                        int myGameId = myGameIds.optInt(i);
                        if (myGameId > 0)
                            newSet.add(myGameId);
                    }
                }

                if (newSet.size() > 0) {
                    // Every stored game is first cleared and then marked if chosen; chosen ids
                    // with no stored row are ignored.
                    List<GameItem> allGames = GameStorage.getInstance().getAllItem();
                    Map<Integer, GameItem> gameMap = new HashMap<Integer, GameItem>();
                    for (GameItem game : allGames) {
                        game.f_isSelected = false;
                        gameMap.put(game.f_gameId, game);
                    }
                    for (int id : newSet) {
                        GameItem item = gameMap.get(id);
                        if (item != null) {
                            item.f_isSelected = true;
                        }
                    }
                    GameStorage.getInstance().addOrUpdateList(allGames);
                }
                // Runs whether or not the selection changed.
                GameManager.getInstance().updateGames();
                // 对已选且尚未同步聊天角色的游戏，同步角色
                int defalutChatGameId = 0;
                if (sortList != null) {
                    for (GameItem game : sortList) {
                        if (newSet.contains(game.f_gameId)) {
                            defalutChatGameId = game.f_gameId;
                        }
                    }
                }

                if (sortList != null) {
                    for (GameItem game : sortList) {
                        if (newSet.contains(game.f_gameId)) {
                            // The flag is kept per user and per game, and a sync is queued only
                            // while it reads 0.
                            int hasChatRole = GlobalPrefs.getInstance().getInt2("KEY_HAS_CHATROLE_" + ViewUtils.getCurrentUserId() + "_" + game.f_gameId);
                            if (hasChatRole == 0) {
                                // Chat games get a ChatRoleSyncScene, and game 10012 also gets a
                                // RoleListScene first. Non-chat games with f_role get only a
                                // RoleListScene, and games with neither get nothing.
                                if (game.f_chat) {
                                    if (game.f_gameId == 10012) {
                                        RoleListScene netScene = new RoleListScene(game.f_gameId, game.f_gameName);
                                        NetSceneQueue.getInstance().send(netScene);
                                    }
                                    ChatRoleSyncScene netScene = new ChatRoleSyncScene(game.f_gameId, (game.f_gameId == defalutChatGameId), true);

                                    NetSceneQueue.getInstance().send(netScene);
                                } else if (game.f_role) {
                                    RoleListScene netScene = new RoleListScene(game.f_gameId, game.f_gameName);
                                    NetSceneQueue.getInstance().send(netScene);
                                }
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }
}
