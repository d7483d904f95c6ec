/*
 * Shows a popup that lists radar-chart entries inside a container, placed just below a given dot
 * view, and hides it after three seconds or when it is tapped. The controller owns a main-looper
 * Handler and two Runnables, so hiding always runs on the UI thread and at most one of each hide
 * task is queued. show checks its arrays, lazily builds a RadarTipPopup, binds one row per entry
 * and schedules the timed dismiss. The popup fades its alpha with one shared ObjectAnimator; each
 * fade adds a FadeListener that sets the final visibility and then detaches itself.
 */
package com.tencent.gamehelper.personcenter.battle.common.seasonoverview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class RadarTipController {

    /**
     * Bound to the main looper, so posted tasks run on the UI thread even when dismiss is called
     * from another thread.
     */
    private Handler      handler;
    private RadarTipPopup tipPopup;
    private ViewFader fader;
    /**
     * Set to true after a popup is shown and cleared only in hidePopup; while true, show does
     * nothing, so a second show neither moves nor rebinds the popup.
     */
    private boolean showing;

    private Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            hideFader(true);
        }
    };
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            hidePopup(true);
        }
    };

    RadarTipController() {
        handler = new Handler(Looper.getMainLooper());
    }

    private void hideFader(boolean animate) {
        if (fader != null) {
            fader.fade(animate);
        }
    }

    /**
     * Both hides are posted rather than run directly, and each post first removes any pending
     * copy, so repeated dismiss calls queue only one hide of each kind.
     */
    void dismiss() {
        postFaderHide();
        postPopupHide();
    }

    private void postFaderHide() {
        handler.removeCallbacks(fadeOutTask);
        handler.post(fadeOutTask);
    }



    /**
     * The three arrays are parallel: entry i uses tags[i], arr[i] and colors[i]. A null array or
     * any length mismatch makes the call a no-op, and no dismiss is scheduled.
     */
    void show(String[] tags,
              float[] arr,
              String[] colors,
              ViewGroup container,
              View dot) {


        if (tags == null || arr == null || colors == null) {
            return;
        }

        if (tags.length != arr.length) {
            return;
        }
        if (tags.length != colors.length) {
            return;
        }

        if (showing) {
            return;
        }

        // Hides the fader at once, without animation, and cancels any queued fade, so a queued
        // fade task cannot fade it out while the popup is showing.
        hideFader(false);
        handler.removeCallbacks(fadeOutTask);
        // The popup is built once and added to the first container passed in; later calls reuse
        // it, even when they pass a different container.
        if (tipPopup == null) {
            tipPopup = new RadarTipPopup(container.getContext(), container);
            tipPopup.tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopup(true);
                }
            });
        }

        tipPopup.showAt(tags, arr, colors, dot, true);
        showing = true;

        // The earlier dismiss task is removed first, so a dismiss posted from a previous show
        // cannot fire before three seconds have passed.
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, 3000);
    }

    private void hidePopup(boolean animate) {
        if (tipPopup != null) {
            tipPopup.hide(animate);
        }
        showing = false;
    }

    void postPopupHide() {
        handler.removeCallbacks(dismissTask);
        handler.post(dismissTask);
    }

    /**
     * Always one decimal place, so 8 becomes "8.0" and the row shows "8.0分".
     */
    private static String formatScore(float score) {
        return new DecimalFormat("0.0").format(score);
    }

    /**
     * A one-shot listener on the shared animator. It removes itself on end or cancel so listeners
     * do not pile up across fades; only onAnimationEnd sets the target to VISIBLE or GONE.
     */
    private static class FadeListener extends AnimatorListenerAdapter {
        private boolean visible;
        private View target;
        private ObjectAnimator animator;
        public FadeListener(boolean visible, View target, ObjectAnimator animator) {
            this.visible = visible;
            this.target = target;
            this.animator = animator;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (visible) {
                target.setVisibility(View.VISIBLE);
            } else {
                target.setVisibility(View.GONE);
            }
            animator.removeListener(this);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            animator.removeListener(this);
        }
    }

    static class ViewFader  {
        private View view;
        private ObjectAnimator animator;

        /**
         * Same rule as RadarTipPopup.hide: with animate the alpha goes from 1 to 0 and the
         * listener sets GONE at the end; without animate it is set GONE at once. Nothing happens
         * when there is no view or it is already GONE.
         */
        private void fade(boolean animate) {
            if (view != null && view.getVisibility() != View.GONE) {
                if (animate) {
                    animator.setFloatValues(1.f, 0.f);
                    animator.addListener(new FadeListener(false, view, animator));
                    animator.start();
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }



    static class RadarTipPopup {
        private ViewGroup tipView;
        private ObjectAnimator animator;
        private ViewGroup anchor;

        RadarTipPopup(Context context, ViewGroup anchorView) {
            anchor = anchorView;
            // Inflated with attachToRoot false so the layout params come from the container, then
            // added by hand; it starts GONE until showAt.
            tipView = (ViewGroup) LayoutInflater.from(context).inflate(
                    R.layout.pop_window_radar_tip_all,
                    anchorView,
                    false
            );
            tipView.setVisibility(View.GONE);
            // One animator on the ALPHA property is reused for every fade in and out, so each fade
            // sets new float values and adds a fresh FadeListener.
            animator = new ObjectAnimator();
            animator.setTarget(tipView);
            animator.setProperty(View.ALPHA);
            animator.setDuration(300);
            anchorView.addView(tipView);
        }

        /**
         * Reuses existing row children and inflates a new cell only when there are more entries
         * than rows. Rows past the entry count are set GONE, so showing 3 entries after 5 leaves
         * rows 3 and 4 hidden.
         */
        private void bindItems(String[] tags, float[] arr, String[] colors) {
            if (tags == null || arr == null || colors == null) {
                return;
            }

            if (tags.length != arr.length) {
                return;
            }
            if (tags.length != colors.length) {
                return;
            }

            // View.inflate with a root appends the new cell to tipView, so getChildAt(i) right
            // after it returns that new row.
            for (int i = 0; i < arr.length; i++) {
                if (i >= tipView.getChildCount()) {
                    View.inflate(tipView.getContext(), R.layout.pop_window_radar_tip_all_cell, tipView);
                }
                View child = tipView.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
                TextView tv_tag = child.findViewById(R.id.tv_name);
                TextView tv_num = child.findViewById(R.id.tv_values);
                TextView tv_color = child.findViewById(R.id.tv_text);

                String tag = tags[i];
                float value = arr[i];
                String color = colors[i];

                tv_tag.setText(tag);
                tv_num.setText(String.format("%s分", formatScore(value)));
                tv_color.setText(color);
            }
            if (tipView.getChildCount() > arr.length) {
                List<View> needHide = new ArrayList<>();
                // hide
                for (int i = arr.length; i < tipView.getChildCount(); i++) {
                    View view = tipView.getChildAt(i);
                    needHide.add(view);
                }
                for (int i = 0; i < needHide.size(); i++) {
                    View hide = needHide.get(i);
                    hide.setVisibility(View.GONE);
                }
            }
        }

        private void showAt(String[] tags, float[] arr, String[] colors, View dot, boolean animate) {
            bindItems(tags, arr, colors);
            // Starts at (0,0), the dot's own top-left corner, which is then mapped into the
            // container's coordinates.
            int[] points = new int[2];
            mapPointsToAncestor(anchor, dot, points);

            // Places the tip 12dp below the dot's top edge. For example, with the dot mapped to
            // y=150 and density 3, translationY is 150 + 36 = 186.
            tipView.setTranslationY(points[1] + dpToPx(dot.getContext(), 12.f));
            // Any running fade is cancelled first, so the end of a fade-out cannot set the view
            // to GONE again.
            animator.cancel();
            // If the view is hidden, it is made VISIBLE and, with animate, faded in from alpha 0.
            // If it is already visible, for example during a fade, its alpha is simply reset to 1.
            if (tipView != null && tipView.getVisibility() != View.VISIBLE) {
                tipView.setVisibility(View.VISIBLE);

                if (animate) {
                    animator.setFloatValues(0.f, 1.f);
                    animator.addListener(new FadeListener(true, tipView, animator));
                    animator.start();
                }
            } else {
                tipView.setAlpha(1.f);
            }

        }

        /**
         * With animate, the view stays VISIBLE while its alpha goes from 1 to 0 over 300 ms, and
         * it becomes GONE only when the fade ends.
         */
        private void hide(boolean animate) {
            if (tipView != null && tipView.getVisibility() != View.GONE) {
                if (animate) {
                    animator.setFloatValues(1.f, 0.f);
                    animator.addListener(new FadeListener(false, tipView, animator));
                    animator.start();
                } else {
                    tipView.setVisibility(View.GONE);
                }
            }
        }


    }

    // Maps a point from descendant's coordinates into ancestor's, returning the accumulated X scale.
    private static float mapPointsToAncestor(
             View ancestor,
             View descendant,
             int[] point
    ) {
       // The point is first passed through the descendant's own transform matrix (translation,
       // rotation, scale) and then offset by its left/top in its parent.
       float[] matrix = { point[0], point[1] };
       Matrix parentMatrix = descendant.getMatrix();
       parentMatrix.mapPoints(matrix);
        float scaleX = 1.0f * descendant.getScaleX();

        matrix[0] += descendant.getLeft();
        matrix[1] += descendant.getTop();
        ViewParent parent = descendant.getParent();
        // Climbs parent by parent, applying each parent's transform and its position minus its
        // scroll offset. It stops before the ancestor's own offset is added, or at the root if the
        // ancestor is never reached. For example, a dot at left 40, top 100 inside an
        // untransformed frame at top 50 maps to (40, 150).
        while (parent instanceof View) {
            descendant = (View) parent;
            if (descendant == ancestor) {
                break;
            }

            Matrix m = descendant.getMatrix();
            m.mapPoints(matrix);
            scaleX *= descendant.getScaleX();

            matrix[0] += descendant.getLeft() - descendant.getScrollX();
            matrix[1] += descendant.getTop() - descendant.getScrollY();

            parent = descendant.getParent();
        }

       // Rounded to whole pixels; showAt reads only the Y value and ignores the returned scale.
       point[0] = Math.round(matrix[0]);
       point[1] = Math.round(matrix[1]);
       return scaleX;
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 12dp at density 1.5 is
        // 18.5, which becomes 18.
        return (int) (dp * scale + 0.5f);
    }

}
