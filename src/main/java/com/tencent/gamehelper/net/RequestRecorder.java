/*
 * A process-wide, bounded log of command paths, appended to and copied under the class lock.
 */
package com.tencent.gamehelper.net;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the command paths of the last requests sent, newest last.
 */
public class RequestRecorder {
    private static final int MAX = 50;
    private static final LinkedList<String> records = new LinkedList<>();

    public static synchronized void record(String cmd) {
        records.addLast(cmd);
        // At most 50 entries are kept: adding the 51st drops the oldest.
        if (records.size() > MAX) {
            records.removeFirst();
        }
    }

    public static synchronized List<String> getRecords() {
        // Returns a copy, so callers can iterate while new records arrive.
        return new ArrayList<>(records);
    }
}
