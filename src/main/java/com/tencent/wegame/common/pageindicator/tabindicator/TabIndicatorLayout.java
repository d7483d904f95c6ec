/*
 * Keeps tab views in one LinearLayout inside the scroll view and tracks the selected index.
 * updateSelection marks only the matching child, and its ImageView in tabImages when there is one,
 * as selected, then posts a centering scroll. Only the latest scroll is kept; it is removed on
 * detach and posted again on attach. tabClickHandler reports every tap to the TabClickListener but
 * changes the selection only for a different tab.
 */
package com.tencent.wegame.common.pageindicator.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.wegame.common.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling row of tabs that scrolls the selected tab to the center.
 */
public class TabIndicatorLayout extends HorizontalScrollView {
	protected static final CharSequence emptyTitle = "";

	public interface TabClickListener {
		void onTabClick(int idx);
	}

	private TabClickListener tabClickListener;
	/**
	 * Set to true when a click moves the selection to another tab; nothing here resets it.
	 */
	protected boolean userSelected = false;
	private boolean autoScrollEnabled = true;
	/**
	 * Pending centering scroll; the runnable sets this to null after it runs, so non-null means a
	 * scroll is still due.
	 */
	private Runnable scrollRunnable;
	private int tabLayoutRes;
	private int tabSeparatorWidth;
	protected List<View> tabViews = new ArrayList<View>();
	protected List<ImageView> tabImages = new ArrayList<ImageView>();

	protected LinearLayout tabContainer;
	protected int currentIndex;

	public TabIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.StandOutTabPageIndicator, 0, 0);
			tabLayoutRes = a.getResourceId(
					R.styleable.StandOutTabPageIndicator_tab_layout, 0);
			tabSeparatorWidth = (int) a
					.getDimension(
							R.styleable.StandOutTabPageIndicator_tab_separator_width,
							0.0f);
			a.recycle();
		}
		setHorizontalScrollBarEnabled(false);
		// Tab container linear layout.
		tabContainer = new LinearLayout(context);
		addView(tabContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (scrollRunnable != null) {
			// Detaching removes the callback but keeps scrollRunnable, so a scroll cut off by a
			// detach is posted again here.
			post(scrollRunnable);
		}
		requestLayout();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
	}

	public void selectTab(final int tabIndex) {
		updateSelection(tabIndex, false);
	}

	public void updateSelection(final int tabIndex, boolean update) {
		currentIndex = tabIndex;
		// An index outside 0..tabCount-1 selects no child and starts no scroll, but currentIndex
		// still takes the value.
		final int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = tabContainer.getChildAt(i);
			final boolean isSelected = i == tabIndex;
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(tabIndex);
			}
			// tabImages may hold fewer entries than there are children; only the existing ones are
			// updated.
			if (tabImages.size() > i) {
				ImageView icon = tabImages.get(i);
				icon.setSelected(isSelected);
			}
		}
	}

	private void scrollToTab(int tabIndex) {
		final View tabView = tabContainer.getChildAt(tabIndex);
		// Dropping the earlier runnable keeps only the latest target, so quick selections end on
		// the last tab.
		if (scrollRunnable != null) {
			removeCallbacks(scrollRunnable);
		}
		scrollRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs after the post, so positions come from layout. Example: tab left 300, width
				// 100, view width 500 gives 300 - (500 - 100) / 2 = 100, which puts the tab's
				// center at the view's center.
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				scrollRunnable = null;
			}
		};
		post(scrollRunnable);
	}

	protected final OnClickListener tabClickHandler = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag must be an Integer; a missing tag or a tag of another type throws here.
			final int tabIndex = (Integer)view.getTag();
			if (tabClickListener != null) {
				tabClickListener.onTabClick(tabIndex);
			}
			// The listener hears every click, including one on the current tab; selection and
			// scrolling change only when the index differs.
			if (currentIndex != tabIndex) {
				userSelected = true;
				selectTab(tabIndex);
			}
		}
	};
}
