// Stand-in for the TileView map renderer (not served) under the shrunk member names that the app calls: a plain view that keeps the map's scale, markers, paths and hot spots and lays them out.
package com.qozix.tileview.hotspots;

import android.graphics.Region;

/** An area of the map, in map pixels at scale 1, that reports taps. */
public class HotSpot extends Region {

    public interface HotSpotTapListener {
        void onHotSpotTap(HotSpot hotSpot, int x, int y);
    }

    private Object tag;
    private HotSpotTapListener listener;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setHotSpotTapListener(HotSpotTapListener listener) {
        this.listener = listener;
    }

    public HotSpotTapListener getHotSpotTapListener() {
        return listener;
    }
}
