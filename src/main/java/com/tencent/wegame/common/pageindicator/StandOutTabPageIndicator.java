/*
 * Extends the tab indicator with options read from XML: a custom tab layout, spacing between tabs,
 * and an optional colored divider along the bottom. bottomDividerHeight is only assigned in
 * a(Context, AttributeSet), so the constructor's divider check depends on that method having run
 * inside super(context, attrs). When tab_layout is set, b() builds the tabs itself, binding either
 * a TabView root or a b_2 wrapper, and fixes each tab's width at the width its larger text size
 * needs. a(Context, int) supplies the tab container, and onMeasure adjusts it when the indicator's
 * width is wrap_content.
 */
package com.tencent.wegame.common.pageindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.wegame.common.res.R;
import com.viewpagerindicator.AutoSeparateLinearLayout;
import com.viewpagerindicator.IcsLinearLayout;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class StandOutTabPageIndicator extends TabPageIndicator {
	private boolean autoSeparate = true;
	private int tabLayoutRes;
	private int tabSeparatorWidth;
	private float bottomDividerHeight;
	private int bottomDividerColor;

	public StandOutTabPageIndicator(Context context) {
		this(context, null);
	}

	public StandOutTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (bottomDividerHeight > 0) {
			addBottomDivider(context);
		}
	}

	@Override
	protected void a(Context context, AttributeSet attrs) {
		super.a(context, attrs);
		// Default separator width from resources; it stays in effect when attrs is null or omits
		// tab_separator_width.
		tabSeparatorWidth = (int) context.getResources().getDimension(
				R.dimen.tabseparator_default_width);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.StandOutTabPageIndicator, 0, 0);
			// 0 means no custom layout, which sends b() to super.b().
			tabLayoutRes = a.getResourceId(
					R.styleable.StandOutTabPageIndicator_tab_layout, 0);
			tabSeparatorWidth = (int) a
					.getDimension(
							R.styleable.StandOutTabPageIndicator_tab_separator_width,
							1.0f * tabSeparatorWidth);
			autoSeparate = a.getBoolean(
					R.styleable.StandOutTabPageIndicator_auto_separate, true);
			// A default of 0 keeps the constructor from adding a divider.
			bottomDividerHeight = a.getDimension(
					R.styleable.StandOutTabPageIndicator_bottom_divider_height, 0);
			bottomDividerColor = a.getColor(
					R.styleable.StandOutTabPageIndicator_bottom_divider, 0);
			// A result of 0 triggers a second read of the same attribute as a resource id,
			// resolved through Resources.getColor; if that id is also 0 the color stays 0.
			if (bottomDividerColor == 0) {
				// id resource
				int bottomDividerId = a.getResourceId(
						R.styleable.StandOutTabPageIndicator_bottom_divider, 0);
				if (bottomDividerId != 0) {
					Resources resources = context.getResources();
					bottomDividerColor = resources.getColor(bottomDividerId);
				}
			}
			a.recycle();
		}
	}

	private void addBottomDivider(Context context) {
		View dividerView = new View(context);
		dividerView.setBackgroundColor(bottomDividerColor);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) bottomDividerHeight);
		// Gravity BOTTOM pins the divider along the bottom edge, at full width.
		lp.gravity = Gravity.BOTTOM;
		c.addView(dividerView, lp);
	}

	@Override
	protected IcsLinearLayout a(Context context, int i) {
		// With auto_separate false the superclass container is used; otherwise an
		// AutoSeparateLinearLayout is created and handed tabSeparatorWidth.
		if (!autoSeparate) {
			return super.a(context, i);
		} else {
			AutoSeparateLinearLayout layout = new AutoSeparateLinearLayout(
					context, i);
			layout.a(tabSeparatorWidth);
			return layout;
		}
	}

	@Override
	public void b() {
		// Only a custom tab_layout takes the path below; the loop and the index check match the
		// superclass-style rebuild.
		if (tabLayoutRes == 0) {
			super.b();
		} else {
			d_3.removeAllViews();
			PagerAdapter adapter = e.getAdapter();
			List<View> tabViews = new ArrayList<View>();

			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				CharSequence title = adapter.getPageTitle(i);
				if (title == null) {
					title = a;
				}
				c_2 iconProvider = null;
				// The adapter is passed on as icon source only when it also implements c_2;
				// otherwise null goes through.
				if (adapter instanceof c_2)
					iconProvider = (c_2) adapter;
				// iconResId is always 0 here, so bindTabView never sets a compound drawable on
				// this path.
				tabViews.add(createTabView(i, title, 0, iconProvider));
			}

			addTabViews(tabViews);

			// If f is at or past count, index 0 is used instead, e.g. f = 5 with 5 pages gives 0.
			int selectIdx = f + 1 > count ? 0 : this.f;
			a(selectIdx);
			requestLayout();
		}
	}

	private View createTabView(int i, CharSequence text, int iconResId,
			c_2 iconProvider) {
		// A throwaway parent makes inflate build LinearLayout params from the XML root without
		// attaching it; addTabView reuses those params, and lockTabWidth writes its width into
		// them.
		LinearLayout tempContainer = new LinearLayout(getContext());
		View layout = LayoutInflater.from(getContext()).inflate(tabLayoutRes,
				tempContainer, false);

		// A layout that is neither a TabView nor a b_2 is returned as is, with no text, tag or
		// listener.
		if (layout instanceof TabView) {
			TabView tv = (TabView) layout;
			bindTabView(tv, i, text, iconResId);
			lockTabWidth(tv);
		}
		else if (layout instanceof b_2) {
			TabView tv = ((b_2) layout).a();
			bindTabView(tv, i, text, iconResId);

			// The inflated layout is not attached yet, so getRootView returns the layout itself;
			// giving it the tab's tag and listener makes taps on the wrapper reach b as well.
			View iconContainer = ((b_2) layout).getRootView();
			iconContainer.setTag(tv.getTag());
			iconContainer.setOnClickListener(b);
			((b_2) layout).a(i, iconProvider);

			lockTabWidth(tv);
		}
		return layout;
	}

	private void lockTabWidth(TabView tv) {
		// NOTE: assume the selected text size is the biggest
		float tvTextSize = tv.getTextSize();
		// The tab is measured at the larger size and that width kept, so a later switch to that
		// size does not reflow the row. For example, 14px normal and 18px from a(): it is measured
		// at 18px, the width is saved, and the text is set back to 14px.
		float tvBiggestTextSize = tv.a();
		// Already at or above the larger size, so the natural width is enough.
		if (tvTextSize >= tvBiggestTextSize) {
			// no need to lock width
			return;
		}
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvBiggestTextSize);
		tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Relies on the layout params made during inflation; setting the width here happens before
		// the view is added to d_3.
		tv.getLayoutParams().width = tv.getMeasuredWidth();
		// restore original text size
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
	}

	private void addTabViews(List<View> tabViews) {
		if (tabViews == null || tabViews.size() == 0) {
			return;
		}

		for (View v : tabViews) {
			addTabView(v);
		}
	}

	private void addTabView(View view) {
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (param == null) {
			// Zero width with weight 1 shares the row equally when the inflated view has no
			// params.
			param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		}
		d_3.addView(view, param);
	}

	@Override
	protected void a(View view, int i) {
		// Only b_2 views are forwarded; this override does nothing for other tab views.
		if (view instanceof b_2) {
			((b_2) view).a().a(i);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams param = getLayoutParams();
		// The switch is made before super.onMeasure so it takes effect in this same measure pass.
		if (param.width == LayoutParams.WRAP_CONTENT && d_3 instanceof AutoSeparateLinearLayout) {
			AutoSeparateLinearLayout separator = (AutoSeparateLinearLayout)d_3;
			separator.a(true);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void bindTabView(TabView tv, int i, CharSequence text,
			int iconResId) {
		tv.b(i);
		tv.setFocusable(true);
		tv.setOnClickListener(b);
		tv.setText(text);
		// The tag stores the page index; the same listener b is set on every tab.
		tv.setTag(i);
		// A 0 id leaves the tab without a left drawable.
		if (iconResId != 0) {
			tv.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
	}
}
