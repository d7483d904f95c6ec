package com.tencent.gamehelper.ui.clipimage;

/**
 * Hands a finished crop to its callback (which uploads it).
 */
public class CropHelper {

    private final CropCallback callback;

    public CropHelper(CropCallback callback) {
        this.callback = callback;
    }

    public void onCropped(int type, String filePath) {
        if (callback != null) {
            callback.onCropped(type, filePath);
        }
    }
}
