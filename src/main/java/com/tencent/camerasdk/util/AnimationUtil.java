/*
 * Fades a view from opaque to clear over 300 ms, shown at the start and gone at the end, for the
 * capture flash.
 */
package com.tencent.camerasdk.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** The white flash shown when a photo is taken. */
public final class AnimationUtil {
    private static final int FLASH_DURATION_MS = 300;

    private AnimationUtil() {
    }

    public static void flash(final View view) {
        if (view == null) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(FLASH_DURATION_MS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
                // Visibility is set in the listener, so a view that starts out gone becomes
                // visible only when the fade begins.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // After the fade, the view is set to GONE so it does not stay drawn at zero alpha.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
