/*
 * Draws a round ring with a filled disc inside it, sized from the view's width alone.
 */
package com.tencent.wegame.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class MapCircleView extends View {
  private static final String TAG = "mapdev|" + MapCircleView.class.getSimpleName();

  private int fillColor;

  private int strokeColor;

  private int strokeWidth;

  private Paint paint;

  public MapCircleView(Context context) {
    super(context);
    paint = new Paint();
  }

  public MapCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint = new Paint();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    final float f = 1;
    // Height is ignored, because cx serves as both the x and the y of the centre.
    float cx = getWidth() * f / 2;
    // Half the stroke is inset so the ring stays inside the bounds; width 100 and stroke 10 give
    // cx 50 and radius 45, so the ring spans 40 to 50 and the fill radius of 40 meets its inner
    // edge. strokeWidth / 2 uses integer division.
    float radius = cx - strokeWidth / 2;

    paint.setColor(strokeColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    paint.setAntiAlias(true);
    paint.setStrokeCap(Paint.Cap.ROUND);
    canvas.drawCircle(cx, cx, radius, paint);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(fillColor);
    canvas.drawCircle(cx, cx, cx - strokeWidth, paint);
  }
}
