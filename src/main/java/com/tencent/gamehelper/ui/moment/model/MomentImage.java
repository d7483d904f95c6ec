package com.tencent.gamehelper.ui.moment.model;

/** One image of a moment being written: a local path or url, or the "add" cell of the grid. */
public class MomentImage {
    public String id;
    public String image;
    public int position;
    public boolean isAddView;
    public boolean isGif;

    public MomentImage(String id, String image) {
        this.id = id;
        this.image = image;
        this.isGif = image != null && image.toLowerCase().endsWith(".gif");
    }
}
