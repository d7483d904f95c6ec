/*
 * Draws a horizontal survival bar along the view's bottom edge. The bar has a thin full-width
 * track, a thicker line for the achieved fraction, a runtime icon whose right edge sits at the end
 * of that line, and the survival text beside the icon. setSurvivalTime stores the text and
 * percentage and requests a redraw. onDraw derives the line end from the measured width and passes
 * it to drawSurvivalIcon. Paints, the icon and the line height are loaded once in initPaints,
 * which every constructor calls.
 */
package com.tencent.gamehelper.personcenter.battle.common.recentbattlerecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamehelper.pubgm.R;

/**
 * 战绩页面生存时间view
 */
public class SurvivalTimeView extends View {

    /**
     * A fraction from 0 to 1, taken from the clamped percentage.
     */
    private float progress;
    private Paint maxPaint;
    private Paint actualPaint;
    private Paint textPaint;
    private Drawable runtimeIcon;
    private int lineHeight;
    private String survivalText;

    public SurvivalTimeView(Context context) {
        super(context);
        initPaints();
    }

    public SurvivalTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public SurvivalTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setSurvivalTime(String string, int proc) {
        survivalText = string;
        // Out-of-range percentages are clamped: 150 becomes 100 (progress 1.0), and -5 becomes 0.
        if(proc > 100) {
            proc = 100;
        }
        if(proc < 0) {
            proc = 0;
        }
        progress = 0.01f*proc;
        invalidate();
    }

    private void initPaints() {
        int maxLineColor = getContext().getResources().getColor(R.color.max_survivalline_color);
        int actualLineColor = getContext().getResources().getColor(R.color.actual_survivalline_color);
        int textColor = getContext().getResources().getColor(R.color.survivaltime_color);
        runtimeIcon = getContext().getResources().getDrawable(R.drawable.battle_icon_runtime);
        lineHeight = getResources().getDimensionPixelSize(R.dimen.survivalline_height);
        maxPaint = new Paint();
        // The track is drawn at half the line height, so the progress line is thicker than the
        // track.
        maxPaint.setStrokeWidth(lineHeight/2);
        maxPaint.setColor(maxLineColor);
        actualPaint = new Paint();
        actualPaint.setStrokeWidth(lineHeight);
        actualPaint.setColor(actualLineColor);

        textPaint = new Paint();
        textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.survivaltime_txt_size));
        textPaint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        //画最大生存时间线
        canvas.drawLine(0, height, width, height, maxPaint);

        //画实际生存时间线
        float proc = width * progress;
        // The progress line ends at width × progress; in a 200px view at 45%, it ends at x = 90.
        // It is drawn after the track so that it covers it.
        canvas.drawLine(0, height, proc, height, actualPaint);
        //画生存时间
        drawSurvivalIcon(canvas,proc);
    }

    private void drawSurvivalIcon(Canvas canvas,float x) {
        if(runtimeIcon != null) {
            int w = runtimeIcon.getIntrinsicWidth();
            int h = runtimeIcon.getIntrinsicHeight();
            int l,t,r,b;
            // The icon's right edge is placed at x, unless that would push it past the left edge,
            // in which case it starts at 0. With x = 90 and a 24px icon, l = 66 and r = 90.
            if((int)(x-w) < 0) {
                l = 0;
            }else{
                l = (int)(x-w);
            }
            // The icon is aligned to the bottom of the view.
            t = getMeasuredHeight()-h;
            r = l+w;
            b = t+h;
            runtimeIcon.setBounds(l,t,r,b);
            runtimeIcon.draw(canvas);
            //画生存时间文字
            if(!TextUtils.isEmpty(survivalText)) {
                Rect rect = new Rect();
                textPaint.getTextBounds(survivalText,0,survivalText.length()-1,rect);
                float x1;
                // The text starts 1.5 text widths to the left of the icon; if that position is
                // negative, it starts at the icon's right edge instead. With l = 66 and a 40px
                // text width, 66 - 60 = 6, so the text starts at x = 6.
                if((l-(rect.width()*3/2)) < 0) {
                    x1 = r;
                }else{
                    x1 =l-(rect.width()*3/2);
                }
                // The text baseline sits half the measured text height above the bottom.
                canvas.drawText(survivalText, x1, getMeasuredHeight()-(rect.height()/2),textPaint);
            }
        }
    }
}
