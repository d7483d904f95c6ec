/*
 * Builds the common person-center tab view: inflates its layout, fills the base class's view
 * fields, attaches an InternalAdapter over the shared tabs list and starts loadTabs. It reacts to
 * three events: a tab data change runs refreshTabs for the matching page, moment list scrolling
 * shows or hides the create button, and a gallery tab change rewires the panel's scroll view. The
 * create button opens the moment editor through startSubmitMoment.
 */
package com.tencent.gamehelper.personcenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.pg.PGTabHomeView;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

public class CommonPersonTabView extends BaseTabHomeView implements View.OnClickListener, EventListener {

	static final String TAG = PGTabHomeView.class.getSimpleName();

	/**
	 * initView runs first so adapter and indicator exist when loadTabs posts its tabs.
	 */
	public CommonPersonTabView(@NonNull Context context, HomePageBaseFragment homePageFragment) {
		super(context, homePageFragment);
		initView();

		loadTabs();
	}

	/**
	 * resumeEvents in the base class removes these bindings.
	 */
	private void initView() {
		eventRegistry = new EventBinder();
		eventRegistry.bind(EventId.ON_HOMEPAGE_TAB_DATA_CHANGE, this);
		eventRegistry.bind(EventId.ON_MOMENT_LIST_STATE, this);
		eventRegistry.bind(EventId.ON_GALLERY_TAB_CHANGE, this);

		LayoutInflater.from(getContext()).inflate(R.layout.common_tab_personcenter_page, this);
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.panel);
		slidingPanel.addPanelSlideListener(panelListener);
		transparentLayer = findViewById(R.id.transparentlayer);
		slidingLayout = findViewById(R.id.sliding_layout);
		pageIndicator = (CenterTabPageIndicator) findViewById(R.id.tab_view);
		((CenterTabPageIndicator) pageIndicator).setIndicatorStyle(R.attr.vpiLeagueTabPageIndicatorStyle);
		viewPager = (ViewPager) findViewById(R.id.view_pager);

		// The adapter needs a FragmentActivity's support fragment manager; without one pager and
		// indicator stay unconnected and pagerAdapter stays null, so tab data change events are
		// then ignored.
		Activity activity = ViewUtils.getActivity(this);
		if (activity != null && activity instanceof FragmentActivity && viewPager != null) {
			pagerAdapter = new InternalAdapter(((FragmentActivity) activity).getSupportFragmentManager(), tabs);
			viewPager.setAdapter(pagerAdapter);
			viewPager.addOnPageChangeListener(pageChangeListener);
			pageIndicator.setViewPager(viewPager);
		}
		momentCreateButton = findViewById(R.id.moment_create_float1);
		// Needs homePageInfo to be set. The button gets a click listener only when expireTime
		// equals lastUpdateTime; otherwise it is hidden here, and updateCurrentPage and eventProc
		// leave it alone under the same test.
		if (homePageInfo.expireTime == homePageInfo.lastUpdateTime) {
			momentCreateButton.setOnClickListener(this);
		} else {
			momentCreateButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void eventProc(EventId id, Object param) {
		switch (id) {
			case ON_HOMEPAGE_TAB_DATA_CHANGE: {
				if (homePageInfo != null && pagerAdapter != null) {
					if (param instanceof Long) {
						Long p = (Long) param;
						// Only the page whose lastUpdateTime matches the event's Long refreshes.
						if (p == homePageInfo.lastUpdateTime) {
							refreshTabs();
						}
					}
				}
			}
			break;

			case ON_MOMENT_LIST_STATE: {
				if (homePageInfo != null && homePageInfo.expireTime == homePageInfo.lastUpdateTime) {
					if (param != null && param instanceof ContextWrapper) {
						final  ContextWrapper wrapper = (ContextWrapper) param;
						Activity activity = homePageFragment.getActivity();
						if (activity != null) {
							LogUtil.debug(TAG, "onListScrollStateChange:" + wrapper.sourceType);

							// Only sourceType 1 lists drive the button, hiding it while the list
							// scrolls; the change is posted to the UI thread.
							if (wrapper.sourceType == 1) {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (momentCreateButton != null) {
											momentCreateButton.setVisibility(wrapper.listScroll ? View.GONE : View.VISIBLE);
										}
									}
								});
							}
						}
					}
				}
			}
			break;

			case ON_GALLERY_TAB_CHANGE: {
				Activity activity = homePageFragment.getActivity();
				if (activity != null) {
					// Rewires the panel to the gallery's current content view on the UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateCurrentPage();
						}
					});
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.moment_create_float1:
				startSubmitMoment();
				break;
		}
	}
}
