/*
 * Tracks the soft keyboard and sizes a panel shown in its place. The keyboard height is cached in
 * a static field and saved to global prefs when it changes. Before any height is known, it is read
 * back from prefs or from a default dimension. getPanelHeight clamps that height between min and
 * max dimensions, which are loaded lazily in the same way. The show and hide calls move focus and
 * go through the input method service.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;

public class KeyboardUtil {
    /**
     * 0 means not yet loaded. The getters reload whenever the cached value is 0, so a stored
     * height of 0 is read again on each call.
     */
    private static int keyboardHeight = 0;
    private static int maxPanelHeight = 0;
    private static int minPanelHeight = 0;

    /**
     * Focus is requested first so the input method has a focused view to attach to; a null view is
     * ignored.
     */
    public static void showSoftInput2(View view) {
        if (view != null) {
            view.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) view.getContext()
                    .getSystemService( Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(view, 0);
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            Context context = view.getContext();
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Focus is cleared before hiding, and the view's window token picks the window whose
            // keyboard is closed.
            view.clearFocus();
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A negative height or one equal to the current value is ignored and returns false. Otherwise
     * the field is updated and the result of the prefs write is returned.
     */
    public static boolean setKeyboardHeight(int height) {
        boolean change = false;
        if (keyboardHeight != height && height >= 0) {
            keyboardHeight = height;
            change = GlobalPrefs.getInstance().putInt2("KEY_SOFT_KEYBOARD_HEIGHT", height);
        }
        return change;
    }

    public static int getKeyboardHeight() {
        if (keyboardHeight == 0) {
            if (GlobalPrefs.getInstance().contains2("KEY_SOFT_KEYBOARD_HEIGHT")) {
                keyboardHeight = GlobalPrefs.getInstance().getInt2("KEY_SOFT_KEYBOARD_HEIGHT");
            } else {
                // With no saved height, this falls back to the default dimension, truncated to
                // whole pixels.
                keyboardHeight = (int) GameInitializer.getInstance().getContext()
                        .getResources().getDimension(R.dimen.emoji_view_default_height);
            }
        }
        return keyboardHeight;
    }

    public static boolean isKeyboardVisible(View rootView) {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // This is the number of screen pixels below the visible frame. More than 100 dp counts as
        // a keyboard; for example, with density 3.0 the gap must exceed 300 px.
        int heightDiff = dm.heightPixels - r.bottom;
        float bar_height = 100 * dm.density;
        if (heightDiff > bar_height) {
            return true;
        }
        return false;
    }

    public static int getPanelHeight() {
        // Clamp example: with min 200 and max 600, a keyboard height of 800 gives 600 and a height
        // of 100 gives 200.
        return Math.min(getMaxPanelHeight(), Math.max(getMinPanelHeight(), getKeyboardHeight()));
    }

    public static int getMaxPanelHeight() {
        if (maxPanelHeight == 0) {
            maxPanelHeight = GameInitializer.getInstance().getContext()
                    .getResources().getDimensionPixelSize(R.dimen.emoji_view_max_height);
        }
        return maxPanelHeight;
    }

    public static int getMinPanelHeight() {
        if (minPanelHeight == 0) {
            minPanelHeight = GameInitializer.getInstance().getContext()
                    .getResources().getDimensionPixelSize(R.dimen.emoji_view_min_height);
        }
        return minPanelHeight;
    }
}
