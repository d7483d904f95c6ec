// Stand-in for the React Native host (names as the app calls them): no JS engine runs here.
package com.facebook.react.devsupport;

import android.view.KeyEvent;
import android.view.View;

/** Recognises R pressed twice within 200 ms. */
public class DoubleTapReloadRecognizer {
    private long lastR;

    public boolean a(int keyCode, View focused) {
        if (keyCode != KeyEvent.KEYCODE_R) {
            return false;
        }
        long now = System.currentTimeMillis();
        boolean twice = now - lastR < 200;
        lastR = twice ? 0 : now;
        return twice;
    }
}
