/*
 * Subscribes the user to a list of games or unsubscribes them, then mirrors the change in local
 * game storage. A constructor joins the ids into one pipe-separated string and adds the account's
 * userId and token; for some accounts it also attaches an skey read from a refreshed ticket. The
 * mode it stores picks the command path and the branch that onResult takes. On success the add
 * branch marks games selected, refreshes the game manager and queues role and chat sync scenes for
 * each game; the remove branch only marks them unselected and refreshes.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.utils.AccountLoginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONObject;

public class GameSubscribeScene extends BaseNetScene {
    /**
     * Filled once by the constructor and returned as is by getRequestParams; it stays empty when
     * the constructor returns early.
     */
    private Map<String, Object> params = new HashMap<>();
    // 0 adds the games, 2 removes them
    private int mode = 0;
    /**
     * Kept so that onResult updates the same games that were sent; it stays null when the list
     * given was null or empty.
     */
    private ArrayList<Integer> gameIds;

    /**
     * This single-argument form keeps mode 0, so it always adds games.
     */
    public GameSubscribeScene(ArrayList<Integer> gameIds) {
        super();

        // A null or empty list leaves params empty and gameIds null, since nothing after this line
        // runs.
        if (gameIds == null || gameIds.size() == 0) {
            return;
        }

        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("userId", accountInfo.userId);
        this.params.put("token", accountInfo.token);
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        Iterator<Integer> iterator = gameIds.iterator();
        while (iterator.hasNext()) {
            int gameId = iterator.next();
            // The separator goes before every id except the first, so [1, 20001] becomes
            // "1|20001".
            if (i != 0) {
                stringBuilder.append("|");
            }
            stringBuilder.append(gameId + "");
            i++;
        }
        this.params.put("gameIds", stringBuilder.toString());
        // Only the first id is compared, and it must exceed 10000: with [20001, 1] the skey is
        // added, with [1, 20001] it is not. Tickets are refreshed first, then the ticket for
        // accountInfo.uin is read.
        if (accountInfo.loginType == 1 && gameIds.get(0).intValue() > 10000) {
            AccountLoginUtils.refreshAllTickets(GameInitializer.getInstance().getContext(), 1085664, null);
            Ticket ticket = GlobalPrefs.getInstance().getTicket(accountInfo.uin, 4096);
            String skey = "";
            // With no ticket the skey param is still sent, as an empty string.
            if (ticket != null) {
                skey = new String(ticket._sig);
            }
            this.params.put("skey", skey);
        }
        this.gameIds = gameIds;
    }

    /**
     * Works like the other constructor, except that mode is stored and the skey step also requires
     * mode 0, so a remove request never carries an skey. Here the ticket bytes are turned into
     * text with util.buf_to_string.
     */
    public GameSubscribeScene(ArrayList<Integer> gameIds, int mode) {
        super();

        if (gameIds == null || gameIds.size() == 0) {
            return;
        }

        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.params.put("userId", accountInfo.userId);
        this.params.put("token", accountInfo.token);
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        Iterator<Integer> iterator = gameIds.iterator();
        while (iterator.hasNext()) {
            int gameId = iterator.next();
            if (i != 0) {
                stringBuilder.append("|");
            }
            stringBuilder.append(gameId + "");
            i++;
        }
        this.params.put("gameIds", stringBuilder.toString());
        if (accountInfo.loginType == 1 && mode == 0 && gameIds.get(0).intValue() > 10000) {
            AccountLoginUtils.refreshAllTickets(GameInitializer.getInstance().getContext(), 1085664, null);
            Ticket ticket = GlobalPrefs.getInstance().getTicket(accountInfo.uin, 4096);
            String skey = "";
            if (ticket != null) {
                skey = util.buf_to_string(ticket._sig);
            }
            this.params.put("skey", skey);
        }
        // mode is set only after the early return, so an empty list keeps mode 0.
        this.mode = mode;
        this.gameIds = gameIds;
    }

    @Override
    protected String getCommandPath() {
        String url;
        // Mode 2 maps to "/user/delgames"; every other value, including 0, maps to
        // "/user/addgames".
        switch (this.mode) {
            case 0:
                url = "/user/addgames";
                break;
            case 2:
                url = "/user/delgames";
                break;
            default:
                url = "/user/addgames";
                break;
        }
        return url;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errCode, int dataErrCode, String errMsg, JSONObject dataObj) {
        // Local storage changes only when both error codes are 0, and a mode other than 0 or 2
        // changes nothing here.
        if (errCode == 0 && dataErrCode == 0) {
            if (this.mode == 0) {
                List<GameItem> gameItemList = new ArrayList<>();
                Iterator<Integer> iterator = this.gameIds.iterator();
                while (iterator.hasNext()) {
                    int gameId = iterator.next();
                    GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                    if (gameItem != null) {
                        gameItem.f_isSelected = true;
                        gameItemList.add(gameItem);
                    }
                }
                // Selected items are saved in one batch, and updateGames is called after that
                // save.
                GameStorage.getInstance().updateList(gameItemList);
                GameManager.getInstance().updateGames();
                // A second pass queues follow-up scenes. Every id gets a role fetch, then a chat
                // role sync if the stored game has f_chat, or else a role list if it has f_role.
                // Ids not found locally get only the role fetch.
                iterator = this.gameIds.iterator();
                while (iterator.hasNext()) {
                    int gameId = iterator.next().intValue();
                    NetSceneQueue.getInstance().send(new NetSceneGetGameRoles(gameId));
                    GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                    if (gameItem != null && gameItem.f_chat) {
                        NetSceneQueue.getInstance().send(new ChatRoleSyncScene(gameItem.f_gameId, true, true));
                    } else if (gameItem != null && gameItem.f_role) {
                        NetSceneQueue.getInstance().send(new RoleListScene(gameItem.f_gameId, gameItem.f_gameName));
                    }
                }
            } else if (this.mode == 2) {
                List<GameItem> gameItemList = new ArrayList<>();
                Iterator<Integer> iterator = this.gameIds.iterator();
                while (iterator.hasNext()) {
                    int gameId = iterator.next();
                    GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                    // As in the add branch, games missing from local storage are skipped.
                    if (gameItem != null) {
                        gameItem.f_isSelected = false;
                        gameItemList.add(gameItem);
                    }
                }
                GameStorage.getInstance().updateList(gameItemList);
                GameManager.getInstance().updateGames();
            }
        }
        return 0;
    }
}
