/*
 * Draws a custom two-band bar over a plain background instead of the stock ProgressBar graphics.
 * Each constructor loads the three colors from resources, sets default percentages of 50 and 70,
 * and calls initAttributes. setBarValues stores new percentages and invalidates, so onDraw calls
 * drawBars to paint the background, then the secondary band, then the primary band over it. The
 * percentages live in this class's own fields, so the base class's setProgress does not change
 * what is drawn. The public methods and the drawing are synchronized on the instance.
 */
package com.tencent.wegame.pubg.profile.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.resource.R;

public class PUBGProfileProgressBar extends ProgressBar {

  private static final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private int firstColor;
  private int secondColor;
  private int backgroundColor;
  private int progress;
  private int secondaryProgress;

  static {

    whitePaint.setColor(Color.WHITE);
  }

  public PUBGProfileProgressBar(Context context) {
    super(context);

    firstColor = getResources().getColor(R.color.C1);
    secondColor = getResources().getColor(R.color.C4);
    backgroundColor = getResources().getColor(R.color.C3);

    // Until setBarValues is called, the primary band fills 50% and the secondary band 70% of the
    // width.
    progress = 50;
    secondaryProgress = 70;
    initAttributes(null);
  }

  public PUBGProfileProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);

    firstColor = getResources().getColor(R.color.C1);
    secondColor = getResources().getColor(R.color.C4);
    backgroundColor = getResources().getColor(R.color.C3);

    progress = 50;
    secondaryProgress = 70;

    initAttributes(attrs);

  }

  public PUBGProfileProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    firstColor = getResources().getColor(R.color.C1);
    secondColor = getResources().getColor(R.color.C4);
    backgroundColor = getResources().getColor(R.color.C3);

    progress = 50;
    secondaryProgress = 70;
    initAttributes(attrs);
  }

  private synchronized void initAttributes(AttributeSet attributeSet) {

  }

  /**
   * Does not invalidate, so the new color shows on the next redraw, for example the one
   * setBarValues triggers.
   */
  public synchronized void setFirstColor(int color) {
    firstColor = color;
  }


  /**
   * Both values are percentages of the view width and are not clamped; invalidate schedules the
   * redraw that uses them.
   */
  public synchronized void setBarValues(int progress, int secondaryProgress) {
    this.progress = progress;
    this.secondaryProgress = secondaryProgress;

    invalidate();
  }


  @Override
  protected synchronized void onDraw(Canvas canvas) {

    drawBars(canvas);
  }

  // each bar is drawn as a slanted shape whose bottom edge is 10dp shorter than its top edge
  private synchronized void drawBars(Canvas canvas) {

    int height = getHeight();
    int width = getWidth();
    // A fresh Paint is built on each draw and reused for all three shapes, with its color changed
    // before each one.
    Paint paint = new Paint();

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(backgroundColor);
    canvas.drawRect(0, 0, width, height, paint);

    // For a 400 px wide view and secondaryProgress 70, the top edge of the secondary band ends at
    // 280 px. This band is drawn only when progress is nonzero, whatever secondaryProgress holds.
    int secPartSize = (int)(secondaryProgress / 100f * width);

    if(progress != 0) {
      paint.setStyle(Paint.Style.FILL);
      paint.setStrokeWidth(1);
      paint.setColor(secondColor);

      final Path path = new Path();
      path.moveTo(0, 0);
      if(progress == 100) {

        path.lineTo(secPartSize, 0);
      }else {
        path.lineTo(secPartSize, 0);
      }
      // When the band is narrower than 10dp, this bottom corner lands left of x = 0.
      path.lineTo(secPartSize - DeviceUtils.dp2px(getContext(), 10f), height);
      path.lineTo(0, height);
      path.close();

      canvas.drawPath(path, paint);
    }


    // Drawn after the secondary band so it sits on top; with progress 50 on the same 400 px view,
    // the top edge ends at 200 px.
    int partSize = (int)(progress / 100f * width);

    if(progress != 0) {
      paint.setStyle(Paint.Style.FILL);
      paint.setStrokeWidth(1);
      paint.setColor(firstColor);
      final Path path = new Path();
      path.moveTo(0 ,0);
      if(progress == 100) {

        path.lineTo(partSize, 0);
      }else {
        path.lineTo(partSize, 0);
      }
      path.lineTo(partSize - DeviceUtils.dp2px(getContext(), 10f), height);
      path.lineTo(0, height);
      path.close();

      canvas.drawPath(path, paint);
    }
  }
}
