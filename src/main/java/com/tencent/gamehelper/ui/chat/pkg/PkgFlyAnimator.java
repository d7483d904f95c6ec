/*
 * Drops a batch of money images down a RelativeLayout. playFlyAnimation adds one ImageView per
 * PkgFlyItem at the item's left margin, gives it translationX and translationY animators, and runs
 * every animator of the batch together in one AnimatorSet with a linear interpolator. The shared
 * listener, on end or cancel, walks that set's child animators and removes their target views from
 * the container and from flyViews. Each batch therefore cleans up only its own views, even while
 * another batch is still falling.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PkgFlyAnimator {

    private Context context;
    private RelativeLayout container;
    private LinearInterpolator interpolator;
    /**
     * Views currently falling. Each animation set removes only its own views, from the container
     * and from this list, when it ends or is cancelled.
     */
    private List<View> flyViews = new ArrayList<>();

    /**
     * Shared by every set started here; it works because the animator it receives is the
     * AnimatorSet itself, whose children name the views to remove.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            removeFlyViews(animator);
            DebugLog.log("ababab", container.getChildCount() + "");
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            removeFlyViews(animator);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Each image is the target of two ObjectAnimators, so the loop reaches each view twice. The
     * second pass finds nothing left to remove in the container or the list.
     */
    private void removeFlyViews(Animator animator) {
        if (!(animator instanceof AnimatorSet)) {
            return;
        }
        for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
            if (child instanceof ObjectAnimator) {
                Object target = ((ObjectAnimator) child).getTarget();
                if (target instanceof View) {
                    container.removeView((View) target);
                    flyViews.remove(target);
                }
            }
        }
    }

    public PkgFlyAnimator(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        interpolator = new LinearInterpolator();
    }

    /**
     * A set started with playTogether ends only when its slowest child ends. Images with shorter
     * durations therefore stay in the container, translated past the edge, until the whole batch
     * finishes.
     */
    public void playFlyAnimation(List<PkgFlyItem> items) {
        List<Animator> animators = new ArrayList<>();
        for (PkgFlyItem item : items) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.pkg_money);
            RelativeLayout.LayoutParams params
                    = new RelativeLayout.LayoutParams(item.width, item.height);
            // Only the left margin is set, so every image starts at the container's top edge and
            // differs only in its horizontal offset.
            params.leftMargin = item.startMargin;
            container.addView(imageView, params);
            flyViews.add(imageView);

            // Both translations start at 0, relative to the laid-out position; PkgGenerator sets
            // translateY to the screen height so the image falls off the bottom.
            Animator xFly = ObjectAnimator.ofFloat(imageView, "translationX", 0, item.translateX);
            Animator yFly = ObjectAnimator.ofFloat(imageView, "translationY", 0, item.translateY);
            xFly.setDuration(item.duration);
            yFly.setDuration(item.duration);
            animators.addAll(Arrays.asList(xFly, yFly));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(animatorListener);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }
}
