/*
 * Fades a view out from alpha 0.3 to 0 over 300 ms and then sets it to GONE; nothing happens when
 * CameraSupport reports no support. One static animator is shared by all calls, so a new fade
 * cancels one still running.
 */
package com.tencent.camerasdk.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ViewFader {

    private static ObjectAnimator fadeAnimator;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void fadeOut(final View view) {
        if (CameraSupport.isSupported()) {
            if (fadeAnimator != null && fadeAnimator.isRunning()) {
                // Cancelling runs the old listener's end callback, which hides that view and
                // clears the field before the new animator is stored.
                fadeAnimator.cancel();
            }
            fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 0.0f);
            fadeAnimator.setDuration(300L);
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setAlpha(0.0f);
                    view.setVisibility(View.GONE);
                    // Dropping the listeners and the reference lets the next fadeOut start without
                    // an animator.
                    fadeAnimator.removeAllListeners();
                    fadeAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });
            fadeAnimator.start();
        }
    }

}
