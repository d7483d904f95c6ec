// Stand-in for the TileView map renderer (not served) under the shrunk member names that the app calls: a plain view that keeps the map's scale, markers, paths and hot spots and lays them out.
package com.qozix.tileview.b;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

/** Gives the bitmap of a tile. */
public interface a_2 {
    Bitmap a(Tile tile, Context context);
}
