/*
 * Draws a stroked circle at the last tapped point. Each focus state sets the color and shows it,
 * and clear hides it. The ring stays hidden while a zoom is in progress or before any position has
 * been set.
 */
package com.tencent.camerasdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A ring drawn where the user tapped to focus: white while focusing, green or red after. */
public class FocusView extends View implements FocusIndicator {
    private static final int RADIUS_DP = 36;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 marks "no position yet"; onDraw skips drawing until setPosition gives non-negative
     * coordinates.
     */
    private int x = -1;
    private int y = -1;
    private boolean zooming;
    private boolean showing;

    public FocusView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        // The 3 dp stroke width is converted to pixels once, using the density at construction.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        invalidate();
    }

    public void setZooming(boolean zooming) {
        this.zooming = zooming;
        invalidate();
    }

    private void show(int color) {
        paint.setColor(color);
        showing = true;
        invalidate();
    }

    @Override
    public void showStart() {
        show(Color.WHITE);
    }

    @Override
    public void showSuccess(boolean timeout) {
        show(Color.GREEN);
    }

    @Override
    public void showFail(boolean timeout) {
        show(Color.RED);
    }

    @Override
    public void clear() {
        showing = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zooming suppresses the ring without clearing it. When setZooming(false) is called, the
        // ring reappears in its last color.
        if (showing && !zooming && x >= 0 && y >= 0) {
            // The radius is 36 dp in pixels. At density 2 the circle has a 72 px radius.
            canvas.drawCircle(x, y, RADIUS_DP * getResources().getDisplayMetrics().density, paint);
        }
    }
}
