package com.tencent.gamehelper.ui.clipimage;

import android.content.Intent;

/**
 * Follows one picture through picking and cropping: the result path is where the crop is
 * written (kept across activity restarts by the page), and each activity result moves it on.
 */
public abstract class CropImageHelper {

    protected CropHelper cropHelper;
    protected String resultPath;

    public void setCropHelper(CropHelper cropHelper) {
        this.cropHelper = cropHelper;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    public abstract void onActivityResult(int resultCode, int requestCode, Intent data);
}
