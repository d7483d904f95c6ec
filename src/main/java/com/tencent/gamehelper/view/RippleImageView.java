/*
 * Draws a radar-like pulse: a half-transparent circle grows from the center while three rings
 * expand and fade in a staggered sequence. init stacks the circle and the rings centered in the
 * layout and builds one animation set per view. start runs the circle and ring 0 at once and uses
 * the handler to launch rings 1 and 2 later; stop cancels pending launches and clears every
 * animation. Each start plays one cycle, and nothing repeats on its own.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.pubgm.R;

public class RippleImageView extends RelativeLayout {
    /**
     * Three entries, so ringCount is 3; the handler's cases 1 and 2 address ring indexes directly
     * and rely on that count.
     */
    private static final int[] ringDrawables = new int[]{R.drawable.radar03, R.drawable.radar03, R.drawable.radar03};
    private static final int ringCount = ringDrawables.length;
    /**
     * Base time unit: rings run 3x (1800 ms), the circle 5x (3000 ms), and rings 1 and 2 start 600
     * and 1200 ms after ring 0.
     */
    private int durationMs = 600;
    private AnimationSet[] ringAnimations;
    private ImageView[] ringViews;
    private ImageView circleView;
    private AnimationSet circleAnimation;

    private float widthDp = 20;
    private float heightDp = 20;


    public RippleImageView(Context context) {
        super(context);
        init(context);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ringAnimations = new AnimationSet[ringCount];
        ringViews = new ImageView[ringCount];

        // The circle is 10 px wider and taller than a ring; at density 2.0 a 20 dp ring is 40 px
        // and the circle 50 px.
        LayoutParams circleParam = new LayoutParams(dpToPx(context, widthDp) + 10, dpToPx(context, heightDp) + 10);
        circleParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        circleView = new ImageView(context);
        circleView.setImageResource(R.drawable.radar_circle);
        addView(circleView, circleParam);
        circleView.setAlpha(0.5f);
        circleAnimation = createCircleAnimation(circleView);

        LayoutParams param = new LayoutParams(dpToPx(getContext(), widthDp), dpToPx(getContext(), heightDp));
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        for (int i = 0; i < ringCount; i++) {
            this.ringViews[i] = new ImageView(getContext());
            this.ringViews[i].setImageResource(ringDrawables[i]);
            ringAnimations[i] = createRingAnimation(ringViews[i]);
            addView(ringViews[i], param);
            // Rings stay hidden until their animation starts; the alpha listener shows them on
            // start and hides them again at the end.
            ringViews[i].setVisibility(View.INVISIBLE);
        }
    }

    private AnimationSet createRingAnimation(final View view) {
        AnimationSet set = new AnimationSet(true);
        // Each ring grows to 20 times its size around its own center while fading from full to 0.1
        // opacity, slowing down as it goes.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 20.0f, 1.0f, 20.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(3 * durationMs);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(3 * durationMs);

        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setInterpolator(new DecelerateInterpolator());

        // The listener sits on the alpha part, which has the same length as the scale part, so
        // visibility follows the whole set.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });

        return set;
    }

    private AnimationSet createCircleAnimation(final View view) {
        AnimationSet set = new AnimationSet(true);
        // The circle grows from 5 percent to full size and fades to half opacity over five base
        // units.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.05f, 1.0f, 0.05f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(5 * durationMs);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
        alphaAnimation.setDuration(5 * durationMs);

        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setInterpolator(new DecelerateInterpolator());

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });

        return set;
    }

    private static int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 20 dp at density 1.33 gives
        // 26.6 + 0.5, cast to 27.
        int px = (int) (value * scale + 0.5f);
        return px;
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread that builds the
     * view; messages 1 and 2 start the delayed rings.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ringViews[1].startAnimation(ringAnimations[1]);
                    break;
                case 2:
                    ringViews[2].startAnimation(ringAnimations[2]);
                    break;
            }
        }
    };

    public void start() {
        this.ringViews[0].startAnimation(ringAnimations[0]);
        circleView.startAnimation(circleAnimation);
        handler.sendEmptyMessageDelayed(1, durationMs);
        handler.sendEmptyMessageDelayed(2, 2 * durationMs);
    }

    public void stop() {
        for (int i = 0; i < ringViews.length; i++) {
            ringViews[i].setVisibility(View.INVISIBLE);
        }
        // Removing the pending messages keeps rings 1 and 2 from starting after stop when stop is
        // called within the first 1200 ms.
        handler.removeMessages(1);
        handler.removeMessages(2);
        circleView.clearAnimation();
        for (int i = 0; i < ringViews.length; i++) {
            ringViews[i].clearAnimation();
        }
    }

}
