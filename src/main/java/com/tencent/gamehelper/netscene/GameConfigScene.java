/*
 * Fetches the buttons of one toolbox tab and merges them into the stored game's config JSON under
 * the tab's id. gameId and tabId are kept in fields because onResult needs them to find the game
 * and to build the key.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The configuration of a tab of a game's toolbox.
 */
public class GameConfigScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap<>();
    private int gameId;
    private int tabId;

    public GameConfigScene(int gameId, int tabId) {
        this.gameId = gameId;
        this.tabId = tabId;
        params.put("gameId", gameId);
        params.put("tabId", tabId);
    }

    @Override
    protected String getCommandPath() {
        return "/game/config";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        JSONArray buttons = json == null ? null : json.optJSONArray("data");
        // The game is looked up even when the request failed; if no game is stored for the id,
        // nothing is written.
        GameItem game = GameStorage.getInstance().getItemByGameId(gameId);
        if (errType == 0 && errCode == 0 && buttons != null && game != null) {
            // the game's config keeps each tab's buttons under the tab's id; the toolbox reloads on the change
            JSONObject config = new JSONObject();
            // A missing or unparsable f_gameConfig throws and is caught, leaving config empty, so
            // the saved config then holds only this tab.
            try {
                config = new JSONObject(game.f_gameConfig);
            } catch (Exception e) {
                // none stored yet
            }
            try {
                // Replaces only this tab's entry and keeps the other tabs: {"1":[a]} with tabId 2
                // becomes {"1":[a],"2":[b]}.
                config.put(String.valueOf(tabId), buttons);
            } catch (Exception e) {
                return 0;
            }
            game.f_gameConfig = config.toString();
            GameStorage.getInstance().update(game);
        }
        return 0;
    }
}
