// Stand-in for the TileView map renderer (not served) under the shrunk member names that the app calls: a plain view that keeps the map's scale, markers, paths and hot spots and lays them out.
package com.qozix.tileview.tiles;

/** One tile of a detail level: its row, column and the level's data (a file name template). */
public class Tile {
    private final int row;
    private final int column;
    private final Object data;

    public Tile(int row, int column, Object data) {
        this.row = row;
        this.column = column;
        this.data = data;
    }

    /** The row. */
    public int a() {
        return row;
    }

    /** The column. */
    public int b() {
        return column;
    }

    /** The detail level's data. */
    public Object c() {
        return data;
    }
}
