package com.tencent.camerasdk.focus;

/** What the focus logic shows on screen. */
public interface FocusUI {
    boolean hasFaces();

    void clearFocus();

    void setFocusPosition(int x, int y);

    void showFocusStart();

    void showFocusSuccess(boolean success);

    void showFocusFail(boolean locked);

    void pauseFaceDetection();

    void resumeFaceDetection();
}
