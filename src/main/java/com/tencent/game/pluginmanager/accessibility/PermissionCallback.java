package com.tencent.game.pluginmanager.accessibility;

/** The end of a permission step: whether it was granted, and the step's code or version. */
public interface PermissionCallback {
    void onResult(boolean success, int code);
}
