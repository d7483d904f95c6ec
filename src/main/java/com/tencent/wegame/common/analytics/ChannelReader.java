/*
 * Reads a channel name from two bundled asset files. First it takes a key from the CHANNEL
 * property of channel.ini, then looks that key up in channel_mapping.ini, which is read as UTF-8.
 * A failure at either step is printed and swallowed. The result falls back to the raw key, then to
 * "default".
 */
package com.tencent.wegame.common.analytics;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ChannelReader {

    public static String readChannel(Context ctx) {
        InputStream is = null;
        String channel = null;
        final AssetManager assetManager = ctx.getAssets();
        String mapKey = null;
        try {
            is = assetManager.open("channel.ini");
            Properties properties = new Properties();
            properties.load(is);
            mapKey = properties.getProperty("CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuitely(is);
        }

        InputStreamReader reader = null;
        try {
            is = assetManager.open("channel_mapping.ini");
            reader = new InputStreamReader(is, "UTF-8");
            Properties properties = new Properties();
            properties.load(reader);
            // If channel.ini was missing or had no CHANNEL entry, mapKey is null, so the mapping
            // file is still opened but nothing is looked up.
            if (mapKey != null) {
                channel = properties.getProperty(mapKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the asset stream under it.
            closeQuitely(reader);
        }

        // For example, key "a" with no mapping entry returns "a", and no key at all returns
        // "default".
        if (TextUtils.isEmpty(channel)) {
            channel = TextUtils.isEmpty(mapKey) ? "default" : mapKey;
        }

        return channel;
    }


    /**
     * Accepts null and prints any close error instead of throwing it, so cleanup never masks the
     * read result.
     */
    private static void closeQuitely(Closeable target) {
        try {
            if (target != null) {
                target.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
