/*
 * Tab text view that switches its text size and background resource on selection, both read from
 * XML, and returns its selected size from a(), which StandOutTabPageIndicator.lockTabWidth
 * compares against to reserve width.
 */
package com.tencent.wegame.common.pageindicator.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.res.R;
import com.viewpagerindicator.TabPageIndicator;

public class StandOutTabView extends TabPageIndicator.TabView {
	private int selectedBackground;
	private int defaultBackground;
	private float defaultTextSize;
	private float selectedTextSize;

	public StandOutTabView(Context context) {
		super(context);
	}

	public StandOutTabView(Context context, AttributeSet attrs) {
		// Both sizes start at the current text size, and backgrounds at 0; the one-argument
		// constructor leaves all four fields at 0.
		super(context, attrs);
		defaultTextSize = getTextSize();
		selectedTextSize = defaultTextSize;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.StandOutTabView, 0, 0);
			defaultBackground = a.getResourceId(
					R.styleable.StandOutTabView_android_background, 0);
			selectedBackground = a.getResourceId(
					R.styleable.StandOutTabView_selected_background, 0);
			// A pixel size rounded to an int; if the attribute is absent, the default size is
			// used.
			selectedTextSize = a.getDimensionPixelSize(
					R.styleable.StandOutTabView_selected_textsize,
					(int) defaultTextSize);
			a.recycle();
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		TLog.d("StandOutTabView", "setSelected selected:" + selected);

		setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize
				: defaultTextSize);
		// setBackgroundResource with 0 removes the background, which happens when the matching
		// attribute is absent.
		setBackgroundResource(selected ? selectedBackground : defaultBackground);
	}

	@Override
	public float a() {
		TLog.d("StandOutTabView", "getSelectedTextSize standOutTextSize:"
				+ selectedTextSize + " originalTextSize:" + defaultTextSize);
		return selectedTextSize;
	}
}
