/*
 * start places a new ImageView holding the anchor's drawable in the container, at the anchor's
 * position. It scales the view from three times its size down to normal over 600 ms around its
 * centre, then removes it and calls the listener. The anchor itself is neither moved nor hidden.
 */
package com.tencent.gamehelper.ui.smoba;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The MVP badge's entrance: a copy of the badge grows over the page at the badge's place, then
 * goes away and tells the listener.
 */
public class MvpAnimView {

    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    private final Activity activity;
    private final ViewGroup container;
    private final View anchor;
    private final OnAnimEndListener listener;

    public MvpAnimView(Activity activity, ViewGroup container, View anchor, OnAnimEndListener listener) {
        this.activity = activity;
        this.container = container;
        this.anchor = anchor;
        this.listener = listener;
    }

    public void start() {
        final ImageView badge = new ImageView(activity);
        // An anchor that is not an ImageView gives an empty badge; only its place and size are
        // copied.
        if (anchor instanceof ImageView) {
            badge.setImageDrawable(((ImageView) anchor).getDrawable());
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        // Both positions are in window coordinates, so their difference is the anchor's offset
        // inside the container, which becomes the badge's x and y.
        anchor.getLocationInWindow(at);
        container.getLocationInWindow(origin);
        badge.setX(at[0] - origin[0]);
        badge.setY(at[1] - origin[1]);
        // Sizes are held to at least 1 pixel, so an anchor that has not been measured yet (width
        // 0) still gives a 1-pixel view.
        container.addView(badge, new ViewGroup.LayoutParams(Math.max(anchor.getWidth(), 1), Math.max(anchor.getHeight(), 1)));
        // Scales from 3 to 1 on both axes, pivoting on the badge's own centre. A 40 px badge
        // starts drawn at 120 px and shrinks back to 40 px.
        ScaleAnimation grow = new ScaleAnimation(3f, 1f, 3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        grow.setDuration(600);
        grow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal and the listener call are posted to the container's queue, so they run
                // after this animation callback has returned.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(badge);
                        // The badge is removed even when there is no listener.
                        if (listener != null) {
                            listener.onAnimEnd();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        badge.startAnimation(grow);
    }
}
