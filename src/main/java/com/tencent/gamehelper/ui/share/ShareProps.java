package com.tencent.gamehelper.ui.share;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a share dialog offers and shares: the share types, title, text, link, images and extras.
 * The news code reads them as shareTitle, shareDesc, shareUrl, imagePaths; the moment code as
 * title, summary, targetUrl, imageUrls. Both sets are filled together.
 */
public class ShareProps implements Serializable {
    public int[] shareTypes;
    public String shareTitle;
    public String shareDesc;
    public String shareUrl;
    public ArrayList<String> imagePaths;
    public String title;
    public String summary;
    public String targetUrl;
    public ArrayList<String> imageUrls;
    public transient Bundle extras;

    public void setShareInfo(int[] shareTypes, String title, String desc, String url, ArrayList<String> images, Bundle extras) {
        this.shareTypes = shareTypes;
        this.shareTitle = title;
        this.title = title;
        this.shareDesc = desc;
        this.summary = desc;
        this.shareUrl = url;
        this.targetUrl = url;
        this.imagePaths = images;
        this.imageUrls = images;
        this.extras = extras;
    }
}
