/*
 * Plain holder for one media item's id, URLs, kind and size.
 */
package com.tencent.gamehelper.ui.moment.model;

public class MediaInfo {
    public long id;
    public String thumb;
    public int kind;
    public String original;
    public int width;
    public int height;
    public String url;
}
