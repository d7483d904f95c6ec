package com.tencent.gamehelper.view.photoview;

/**
 * A picture of a feed: the feed it belongs to and its place among the feed's pictures.
 */
public class ImgUriEx extends ImgUri {

    public long feedId;
    public int index;

    public ImgUriEx(String key, String image) {
        super(key, image);
    }
}
