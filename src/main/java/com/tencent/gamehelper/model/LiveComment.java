/*
 * A plain holder for one comment in the live strip: its text, avatar, the ImageView that shows it,
 * and a support label with its color. Every constructor ends in the one that takes an id.
 */
package com.tencent.gamehelper.model;

import android.widget.ImageView;

/**
 * A comment shown in the live comment strip; commendId -1 marks an empty filler row.
 */
public class LiveComment {
    public long commendId;
    public String content;
    public String avatar;
    public int mode;
    public ImageView imageView;
    public String support;
    public int supportColor;

    public LiveComment(String content, String avatar, ImageView imageView, String support, int supportColor) {
        // Delegates with id 0, so comments built this way start with id 0 rather than the -1
        // filler mark.
        this(0, content, avatar, imageView, support, supportColor);
    }

    public LiveComment(String content, String avatar, int mode, ImageView imageView, String support, int supportColor) {
        this(0, content, avatar, imageView, support, supportColor);
        // mode is set after delegating because the full constructor takes no mode. The other two
        // constructors leave it at 0.
        this.mode = mode;
    }

    public LiveComment(long commendId, String content, String avatar, ImageView imageView, String support, int supportColor) {
        this.commendId = commendId;
        this.content = content;
        this.avatar = avatar;
        this.imageView = imageView;
        this.support = support;
        this.supportColor = supportColor;
    }
}
