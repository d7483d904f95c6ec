package com.tencent.camerasdk.upload;

import android.os.Bundle;

/** Told when the user sends the shown photo; data holds the "imagePath" list. */
public interface UploadListener {
    void onUpload(int id, Bundle data);
}
