/*
 * Builds the emoji set once per process from a string array and serves it both as a lookup by code
 * and as picker pages. getInstance creates the single instance on its first call, and later calls
 * ignore their context. The map and the pages share the same EmojiItem objects, and both are
 * wrapped unmodifiable.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;

import com.tencent.gamehelper.pubgm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji set, read once from R.array.chat_emoji_set ("drawable name|text" entries), laid out in
 * picker pages of PAGE_SIZE emojis, each page ending with the delete key.
 */
public class EmojiManager {
    public static final int PAGE_SIZE = 20;
    private static EmojiManager instance;
    private final EmojiPages pages;

    private EmojiManager(Context context) {
        Map<String, EmojiItem> map = new LinkedHashMap<>();
        for (String entry : context.getResources().getStringArray(R.array.chat_emoji_set)) {
            // A limit of 2 splits at the first "|" only, so the text may itself contain "|"; each
            // entry needs at least one "|", or parts[1] throws.
            String[] parts = entry.split("\\|", 2);
            // getIdentifier returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier(parts[0], "drawable", context.getPackageName());
            // LinkedHashMap keeps the array's order; a repeated name keeps its first position but
            // takes the later text.
            map.put(parts[0], new EmojiItem(parts[0], resId, parts[1]));
        }
        List<List<EmojiItem>> rows = new ArrayList<>();
        List<EmojiItem> all = new ArrayList<>(map.values());
        // For example, 45 emojis make pages of 20, 20 and 5, each plus the delete key, so 21, 21
        // and 6 items; an empty set makes no pages.
        for (int i = 0; i < all.size(); i += PAGE_SIZE) {
            List<EmojiItem> page = new ArrayList<>(all.subList(i, Math.min(all.size(), i + PAGE_SIZE)));
            page.add(new EmojiItem(null, R.drawable.face_del_ico_dafeult, null));
            rows.add(page);
        }
        pages = new EmojiPages(Collections.unmodifiableMap(map), Collections.unmodifiableList(rows));
    }

    public static synchronized EmojiManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton holds no activity.
            instance = new EmojiManager(context.getApplicationContext());
        }
        return instance;
    }

    public EmojiPages getEmojiPages() {
        return pages;
    }

    /** The emoji set: by code, and as picker pages. */
    public static class EmojiPages {
        private final Map<String, EmojiItem> emojiMap;
        private final List<List<EmojiItem>> rows;

        EmojiPages(Map<String, EmojiItem> emojiMap, List<List<EmojiItem>> rows) {
            this.emojiMap = emojiMap;
            this.rows = rows;
        }

        public Map<String, EmojiItem> getEmojiMap() {
            return emojiMap;
        }

        public List<List<EmojiItem>> getRows() {
            return rows;
        }
    }
}
