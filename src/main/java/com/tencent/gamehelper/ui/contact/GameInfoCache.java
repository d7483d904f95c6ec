package com.tencent.gamehelper.ui.contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game records of one page owner and role type kept from the last load: loadCache() picks
 * the owner's records, of which the first page is shown at once and the rest is pending until the
 * list is scrolled to its end.
 */
public class GameInfoCache<T> {

    static final int PAGE_SIZE = 10;

    private final List<T> cached = new ArrayList<>();
    private final List<T> pending = new ArrayList<>();
    private final Map<String, List<T>> store = new HashMap<>();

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
