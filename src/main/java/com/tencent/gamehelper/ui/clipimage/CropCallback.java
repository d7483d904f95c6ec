package com.tencent.gamehelper.ui.clipimage;

/**
 * Told when a picture has been cropped: type says where it came from (ImageClipper.SOURCE_ALBUM
 * or SOURCE_CAMERA), filePath is the cropped file.
 */
public interface CropCallback {
    void onCropped(int type, String filePath);
}
