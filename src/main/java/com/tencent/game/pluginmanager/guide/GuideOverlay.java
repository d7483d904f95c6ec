/*
 * Keeps one app-wide floating hint window that is built on the first show that has overlay
 * permission and reused after that. Hide leaves the window in place for the next show, and
 * isShowing reads the window's own flag. Without overlay permission, show does nothing at all.
 */
package com.tencent.game.pluginmanager.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.window.FloatWindow;

/**
 * A hint laid over the system's settings screens while the user grants a permission there. One
 * for the app; it shows only where the app may draw over other apps.
 */
public class GuideOverlay {
    private static GuideOverlay instance;
    private final Context context;
    private FloatWindow window;

    private GuideOverlay(Context context) {
        // Keeps the application context, so the singleton does not hold on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Once the instance exists, the context passed to later calls is ignored.
     */
    public static synchronized GuideOverlay getInstance(Context context) {
        if (instance == null) {
            instance = new GuideOverlay(context);
        }
        return instance;
    }

    public void show() {
        // Returns before anything is built, so without permission the window stays null and
        // isShowing stays false.
        if (!ProcessUtil.canDrawOverlays(context)) {
            return;
        }
        if (window == null) {
            window = new FloatWindow(context);
            View view = LayoutInflater.from(context).inflate(R.layout.guide_overlay, null);
            window.setView(view);
            // Neither focusable nor touchable, so taps go through to the settings screen
            // underneath.
            window.setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        // Full width, wrapped height, at offset 0,0; it is called on every show, even when the
        // window is already up.
        window.show(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    public void hide() {
        if (window != null) {
            // Before any successful show there is nothing to hide, so the call is skipped.
            window.hide(false);
        }
    }

    public boolean isShowing() {
        return window != null && window.showing;
    }
}
