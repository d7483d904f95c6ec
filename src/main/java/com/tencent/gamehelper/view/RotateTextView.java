/*
 * Text view centered by gravity that, on every draw, sets itself to a -45 degree rotation shifted
 * left and down, using the ViewHelper property helpers.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.gamehelper.res.StyleableAttrs;
import com.tencent.gamehelper.utils.DisplayUtil;

public class RotateTextView extends TextView{

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		this.setGravity(Gravity.CENTER);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RotateTextView);
		mTypedArray.recycle();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The transform is set after drawing, as view properties rather than on the canvas; the
		// offsets are -23 dp horizontally and 3.7 dp vertically, passed through
		// DisplayUtil.dpToPx.
		ViewHelper.setRotation(this,-45f);  
		ViewHelper.setTranslationX(this, DisplayUtil.dpToPx(getContext(),-23f));
		ViewHelper.setTranslationY(this, DisplayUtil.dpToPx(getContext(), 3.7f));
	}

}
