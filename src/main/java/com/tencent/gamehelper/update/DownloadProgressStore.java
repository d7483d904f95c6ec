/*
 * Keeps download progress in a private SharedPreferences file, keyed by the url's hashCode: one
 * offset per thread id, a thread count, and a state. saveSegmentOffset grows the count so that
 * removeProgress can reach every offset key. Each method is synchronized on the single instance,
 * which is built lazily from GameInitializer's context. Writes use apply, so they reach disk
 * asynchronously.
 */
package com.tencent.gamehelper.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gamehelper.global.GameInitializer;

/**
 * Keeps, per download url, how far each download thread got (so a download resumes where it
 * stopped) and the download's state (1: finished).
 */
public class DownloadProgressStore {
    public static final int STATE_FINISHED = 1;
    private static final String PREFS = "download_progress";
    private static DownloadProgressStore instance;
    private final SharedPreferences prefs;

    private DownloadProgressStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized DownloadProgressStore getInstance() {
        if (instance == null) {
            instance = new DownloadProgressStore(GameInitializer.getInstance().getContext());
        }
        return instance;
    }

    private static String offsetKey(int threadId, String url) {
        // Thread 2 of a url gets "offset_" + hash + "_2"; the thread id keeps each range's offset
        // apart.
        return "offset_" + url.hashCode() + "_" + threadId;
    }

    private static String countKey(String url) {
        return "threads_" + url.hashCode();
    }

    private static String stateKey(String url) {
        return "state_" + url.hashCode();
    }

    public synchronized int getSegmentOffset(int threadId, String url) {
        // 0 when nothing was saved; DownloadSegmentThread raises that to its range start.
        return prefs.getInt(offsetKey(threadId, url), 0);
    }

    public synchronized void saveSegmentOffset(int threadId, int offset, String url) {
        // The count is the highest thread id seen plus one. If only thread 2 ever saved, it is 3,
        // so removal covers ids 0 to 2.
        int threads = Math.max(prefs.getInt(countKey(url), 0), threadId + 1);
        prefs.edit().putInt(offsetKey(threadId, url), offset).putInt(countKey(url), threads).apply();
    }

    /** True when a thread's offset has been saved for the url. */
    public synchronized boolean hasProgress(String url) {
        // Reads the count, which saveSegmentOffset sets together with the first offset.
        return prefs.getInt(countKey(url), 0) > 0;
    }

    /** Forgets the threads' offsets of the url. */
    public synchronized void removeProgress(String url) {
        int threads = prefs.getInt(countKey(url), 0);
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < threads; i++) {
            editor.remove(offsetKey(i, url));
        }
        editor.remove(countKey(url)).apply();
    }

    public synchronized void setState(String url, int state) {
        prefs.edit().putInt(stateKey(url), state).apply();
    }

    public synchronized boolean isFinished(String url) {
        // Any other value, including a state never set, counts as unfinished.
        return prefs.getInt(stateKey(url), 0) == STATE_FINISHED;
    }

    /** Forgets everything about the url. */
    public synchronized void remove(String url) {
        // Offsets and count are cleared first, then the state in a second edit.
        removeProgress(url);
        prefs.edit().remove(stateKey(url)).apply();
    }
}
