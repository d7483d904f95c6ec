package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.entity.HomePagePlayGameInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The battle records kept from the last loads, by role and game: saveBattles() keeps the pages as
 * they arrive, loadCache() picks a role's records, of which the first page is shown at once and
 * the rest is pending until the list is scrolled to its end.
 */
public class GameInfoCache<T> {

    static final int PAGE_SIZE = 10;

    private final List<T> cached = new ArrayList<>();
    private final List<T> pending = new ArrayList<>();
    private final Map<String, List<T>> store = new HashMap<>();

    /**
     * Keeps a page of battles (JSON rows) of a role; page 1 starts the role's list afresh.
     * Returns how many battles were kept.
     */
    @SuppressWarnings("unchecked")
    public int saveBattles(int page, JSONArray list, long roleId, int gameId) {
        String key = roleId + ":" + gameId;
        List<T> all = store.get(key);
        if (all == null || page <= 1) {
            all = new ArrayList<>();
            store.put(key, all);
        }
        int saved = 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject row = list.optJSONObject(i);
            if (row != null) {
                all.add((T) toGameInfo(row));
                saved++;
            }
        }
        return saved;
    }

    static HomePagePlayGameInfo toGameInfo(JSONObject row) {
        HomePagePlayGameInfo info = new HomePagePlayGameInfo();
        info.battleId = row.optString("battleId");
        info.battleSeq = row.optInt("battleSeq");
        info.battleServer = row.optInt("battleServer");
        info.battleRelay = row.optInt("battleRelay");
        info.battleMode = row.optInt("battleMode");
        info.battleExtra = row.optString("battleExtra");
        info.gameName = row.optString("gameName");
        info.iconUrl = row.optString("iconUrl");
        info.gameTime = row.optString("gameTime");
        info.gameAttr = row.optString("gameAttr");
        info.killCount = row.optInt("killCount");
        info.deadCount = row.optInt("deadCount");
        info.assistCount = row.optInt("assistCount");
        info.multiKillCount = row.optInt("multiKillCount");
        info.isMvp = row.optInt("isMvp") == 1;
        return info;
    }

    public void loadCache(long ownerId, int roleType) {
        cached.clear();
        pending.clear();
        List<T> all = store.get(ownerId + ":" + roleType);
        if (all != null) {
            cached.addAll(all.subList(0, Math.min(PAGE_SIZE, all.size())));
            pending.addAll(all.subList(cached.size(), all.size()));
        }
    }

    public List<T> getCachedItems() {
        return new ArrayList<>(cached);
    }

    /** The records past the first page. */
    public List<T> getPendingItems() {
        return new ArrayList<>(pending);
    }
}
