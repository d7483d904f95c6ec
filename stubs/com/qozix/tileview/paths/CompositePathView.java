// Stand-in for the TileView map renderer (not served) under the shrunk member names that the app calls: a plain view that keeps the map's scale, markers, paths and hot spots and lays them out.
package com.qozix.tileview.paths;

import android.graphics.Paint;
import android.graphics.Path;

/** The paths drawn over the map. */
public class CompositePathView {

    /** A path in map pixels at scale 1, and how it is drawn. */
    public static class DrawablePath {
        public Path path;
        public Paint paint;
    }
}
