// Stand-in for the Tencent location module: a device; no position is ever found, refreshes are counted.
package com.tencent.location;

public class LocationHelper {
    private static final LocationHelper INSTANCE = new LocationHelper();
    private int refreshCount;

    public static LocationHelper getInstance() {
        return INSTANCE;
    }

    /** Asks for a new position; none comes here. */
    public synchronized void refresh() {
        refreshCount++;
    }

    public synchronized int getRefreshCount() {
        return refreshCount;
    }
}
