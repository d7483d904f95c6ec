package com.tencent.camerasdk.ui;

/** Shows the state of a focus run. */
public interface FocusIndicator {
    void showStart();

    void showSuccess(boolean timeout);

    void showFail(boolean timeout);

    void clear();
}
