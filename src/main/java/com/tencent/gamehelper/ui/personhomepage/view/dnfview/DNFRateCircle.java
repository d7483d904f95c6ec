/*
 * Draws a ring gauge: a light gray full circle with an orange arc on top, whose length is the
 * progress given as a percentage. doDraw animates the arc from 0 to the target over two seconds,
 * driving setProgress through an ObjectAnimator on the progress property.
 */
package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.utils.DisplayUtil;

public final class DNFRateCircle extends View {

    private static final String TAG = "devuser|" + DNFRateCircle.class.getSimpleName();

    private static int BACKGROUND_COLOR = Color.parseColor("#ededed");
    private static int PROGRESS_COLOR = Color.parseColor("#f94509");

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();

    /**
     * Arc length in degrees, 0 to 360 for progress values 0 to 100.
     */
    protected float sweepAngle;

    private int strokeWidth;

    public DNFRateCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DNFRateCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        strokeWidth = DisplayUtil.dp2px(context,10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the width for both axes, so the view is expected to be square. The radius pulls in
        // by half the stroke so the stroke stays inside the bounds. Example: a width of 200px and
        // a stroke of 30px give center 100 and radius 85.
        float center = getWidth() * 1.0f / 2;
        float radius = center - strokeWidth / 2;


        //画底部背景
        paint.setColor(BACKGROUND_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawCircle(center, center, radius, paint);

        //画进度
        paint.setColor(PROGRESS_COLOR);
        arcBounds.set(center - radius, center - radius, center + radius, center + radius);
        // Starts at 12 o'clock (-90 degrees). The negative sweep draws the arc counterclockwise.
        canvas.drawArc(arcBounds, -90, -sweepAngle, false, paint);
    }

    public void setProgress(float progress) {
        // Converts a percentage to degrees; for example, 25 gives 90.
        sweepAngle = 360 * progress / 100;
        invalidate();
    }

    /**
     * The animator finds setProgress by reflection from the property name progress, so renaming
     * that method stops the animation from updating the arc.
     */
    public void doDraw(float progress) {
        sweepAngle = progress;
        TLog.f(TAG, "doDraw, progress="+progress);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(this, "progress", 0, progress);
        objectAnimator1.setDuration(2000);
        objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(objectAnimator1);
        animatorSet.start();
    }


}
