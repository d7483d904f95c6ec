/*
 * Abstract RelativeLayout card that follows leftward finger drags and, on release, either animates
 * off to the left or snaps back. Its own touch listener passes each event to a GestureDetector
 * first, so on release onFling has already stored the fling velocity before ACTION_UP hands the
 * position and that velocity to resolveDirection. resolveDirection starts the x animation and
 * returns LEFT or NONE. That result goes, with the drag deltas and velocities, to
 * GestureCallback.onSlideReleased, and the other detector callbacks are forwarded under names
 * ending in 2. SlideFinishListener hears only about slide-out animations, once they end.
 */
package com.tencent.gamehelper.view.slideablecomponent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.skin.Direction;

/**
 * @description：让卡片可以向左滑出
 * @packagename：com.tencent.gamehelper.view.slideablecomponent
 */

public abstract class SlideableCardView extends RelativeLayout implements GestureDetector.OnGestureListener {

    /**
     * Says why a card slid out and is passed through to onSlideFinished; user releases use USER,
     * while slideOut passes on whatever trigger its caller gives.
     */
    public enum SlideTrigger {
        AUTO, FORCE, USER
    }

    private GestureDetector gestureDetector;
    protected Context context;
    private int slideIndex;
    private boolean singleTapEnabled;
    private float velocityX;
    private float velocityY;
    private float downX;
    private float downY;
    private float startTranslationX;
    private boolean dragging;
    private SlideFinishListener slideFinishListener;
    private GestureCallback gestureCallback;
    /**
     * Returns true for every event so the view keeps receiving MOVE and UP after DOWN.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs before the switch because GestureDetector calls onFling while it handles
            // ACTION_UP, which fills velocityX before resolveDirection reads it.
            gestureDetector.onTouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Velocities are cleared on each press, so a release with no fling is judged
                    // with velocity 0 and only distance can slide the card out.
                    velocityX = 0;
                    velocityY = 0;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslationX = getX();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    Direction selectedDirection = resolveDirection(event, velocityX, downX, startTranslationX);
                    if (gestureCallback != null) {
                        gestureCallback.onSlideReleased(selectedDirection, event.getRawX() - downX, event.getRawY() - downY, velocityX, velocityY);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float distanceX = event.getRawX() - downX;
                    float distanceY = event.getRawY() - downY;
                    // Only leftward drags move the card, and the translation equals the raw finger
                    // delta; a finger at 420 after pressing at 500 gives a translation of -80.
                    if(distanceX<0) {
                        ViewHelper.setTranslationX(SlideableCardView.this, event.getRawX() - downX);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public SlideableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SlideableCardView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(touchListener);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (gestureCallback != null) {
            gestureCallback.onDown2(e);
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (gestureCallback != null) {
            gestureCallback.onShowPress2(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are forwarded only after setSingleTapEnabled(true).
        if (singleTapEnabled && gestureCallback != null) {
            gestureCallback.onSingleTapUp2(e);
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (gestureCallback != null) {
            gestureCallback.onScroll2(e1, e2, distanceX, distanceY);
        }
        TLog.i("SlideableCardView", "onScroll " + e1.getX() + " " + e2.getX() + " distanceX " + distanceX + " action " + e2.getAction());
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (gestureCallback != null) {
            gestureCallback.onLongPress2(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Stores the detector's fling velocities for the ACTION_UP handling in the touch listener.
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        if (gestureCallback != null) {
            gestureCallback.onFling2(e1, e2, velocityX, velocityY);
        }
        TLog.i("SlideableCardView", "onFling  velocity " + velocityX);
        return false;
    }

    /**
     * Only a release to the left of the press point animates anything; a release at or right of it
     * returns NONE and starts no animation.
     */
    private Direction resolveDirection(MotionEvent motionEvent, float velocityX, float downX, float startTranslationX) {
        Direction direction = Direction.NONE;
        float destTranslationX;
        if (motionEvent.getRawX() < downX) {
            float distanceX = Math.abs(motionEvent.getRawX() - downX);
            //滑动不超过150像素且速度不够时，自动滑回去
            boolean slideOut = false;
            // Pressing at 500 and releasing at 300 gives 200 > 150, so the card goes to
            // -getWidth() and LEFT is returned. Releasing at 400 at -500 px/s gives 100 and 500,
            // below both limits, so the card returns to its x at press time and NONE is returned.
            if (distanceX > 150 || Math.abs(velocityX) > 1000) {
                destTranslationX = -getWidth();
                slideOut = true;
            } else {
                destTranslationX = startTranslationX;
            }

            // Snap-back passes notify as false, so only a slide-out reaches SlideFinishListener.
            animateTranslation(getX(), destTranslationX, "x", slideOut, SlideTrigger.USER);
            TLog.i("SlideableCardView", "slideAway  " + motionEvent.getX() + " velocity " + velocityX + "  distanceX " + distanceX + " translationX " + destTranslationX);
            if (slideOut) {
                direction = Direction.LEFT;
            }
        }
        return direction;
    }

    /**
     * Animates the named property from start to end linearly over 150 ms and, if notify is set,
     * calls the finish listener when the animation ends.
     */
    private void animateTranslation(float start, float end, String translation, final boolean notify, final SlideTrigger slideTrigger) {
        // When start equals end no animation runs and no listener is called, so slideOut on a card
        // already at -getWidth() never reports finishing.
        if (TextUtils.isEmpty(translation) || start == end) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, translation, start, end);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(150);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (notify && slideFinishListener != null) {
                    slideFinishListener.onSlideFinished(SlideableCardView.this, slideTrigger);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Slides the card fully off to the left from code, with the caller's trigger, and reports to
     * the finish listener when the animation ends unless the card is already there.
     */
    public void slideOut(SlideTrigger slideTrigger) {
        animateTranslation(getX(), -getWidth(), "x", true, slideTrigger);
    }

    public void onReset() {
    }

    public void setSlideIndex(int index) {
        slideIndex = index;
    }

    public void setSingleTapEnabled(boolean enabled) {
        singleTapEnabled = enabled;
    }

    public void setOnSlideFinishListener(SlideFinishListener slideFinishListener) {
        this.slideFinishListener = slideFinishListener;
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    public interface SlideFinishListener {
        void onSlideFinished(SlideableCardView view, SlideTrigger trigger);
    }

    /**
     * Receives the detector's callbacks under names ending in 2; onSingleTapUp2 arrives only while
     * single taps are enabled.
     */
    public interface GestureCallback {
        public void onDown2(MotionEvent e);

        public void onShowPress2(MotionEvent e);

        public void onSingleTapUp2(MotionEvent e);

        public void onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        public void onLongPress2(MotionEvent e);

        public boolean onFling2(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        /**
         * Gets the direction from resolveDirection, the raw finger deltas from press to release,
         * and the velocities from the last fling, or 0 if none happened during this press.
         */
        public void onSlideReleased(Direction direction, float distanceX, float distanceY, float velocityX, float velocityY);
    }
}
