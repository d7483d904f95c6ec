package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;

import java.util.List;

/** The answer of a batch image load: every bitmap in the order of the urls, or a url that failed. */
public interface BatchCallback {
    void onSuccess(List<Bitmap> bitmaps);

    void onFailure(String url);
}
