package com.tencent.gamehelper.video.vicontroller;

/**
 * What a player tells the view around it: loading, tips and errors, and when the video is
 * prepared or has played to its end.
 */
public interface PlayerUi {

    void showLoading();

    void hideLoading();

    void showTips(String tips);

    /** type 1: the network, 2: the video itself. */
    void showError(int type, String message);

    void onVideoPrepared();

    void onPlayComplete();

    PlayerUi EMPTY = new PlayerUi() {
        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void showTips(String tips) {
        }

        public void showError(int type, String message) {
        }

        public void onVideoPrepared() {
        }

        public void onPlayComplete() {
        }
    };
}
