/*
 * Solid-colour rounded-rectangle drawable whose radius is 5 dp unless one is given. Each bounds
 * change rebuilds the RoundRectShape from the four radius fields and resizes it to the bounds.
 * draw fills that shape with the anti-aliased paint, so setBounds must run before the first draw.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.utils.DisplayUtil;

public class OutgoingMessage extends Drawable {

	private int color = 0;
	/**
	 * Built only in onBoundsChange, so it stays null until bounds are first set.
	 */
	private RoundRectShape shape = null;
	private Paint paint = new Paint();
	
	private float[] radii = null;
	
	private float radiusTop = 0;
	private float radiusBottom = 0;
	private float radiusLeft = 0;
	private float radiusRight = 0;
	
	public OutgoingMessage(int color, int radius) {
		this.color = color;
		radiusTop = radius;
		radiusRight = radius;
		radiusBottom = radius;
		radiusLeft = radius;
		paint.setColor(this.color);
		paint.setAntiAlias(true);
	}
	
	public OutgoingMessage(int color) {
		this(color, DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 5));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		updateShape();
		shape.resize(bounds.right - bounds.left, bounds.bottom - bounds.top);
	}
	
	private void updateShape() {
		 // RoundRectShape reads eight values, an x and a y radius for each corner.
		 radii = new float[] {radiusTop, radiusTop, radiusRight, radiusRight, radiusBottom, radiusBottom, radiusLeft, radiusBottom};  
		 shape = new RoundRectShape(radii, null, null);
	}

	@Override
	public void draw(Canvas canvas) {
		shape.draw(canvas, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and colour filter are set on the paint, so they take effect on the next draw.
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return paint.getAlpha();
	}

}
