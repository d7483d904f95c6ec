package com.tencent.gamehelper.ui.chat.emoji;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Emoji pictures fetched from the network, by address, so a picture is fetched once for all spans.
 */
public class EmojiCache {
    private static final EmojiCache instance = new EmojiCache();
    private final LruCache<String, Drawable> cache = new LruCache<>(100);

    public static EmojiCache getInstance() {
        return instance;
    }

    public Drawable get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void put(String url, Drawable drawable) {
        if (url != null && drawable != null) {
            cache.put(url, drawable);
        }
    }
}
