/*
 * Hosts a person-center home page as a sliding-up panel whose content is a ViewPager of tabs, with
 * InternalAdapter turning each PageTab into a fragment. Tab lists come from loadTabs or
 * refreshTabs, which read an AppContact keyed by homePageInfo.lastUpdateTime and post the result
 * to the GameInitializer handler, where addTabs changes the shared tabs list, notifies adapter and
 * indicator and jumps to homePageInfo.currentTab. updateCurrentPage hands the shown page's scroll
 * view to the panel after each adapter change and page selection. onMeasure sizes the panel
 * against the parent and the fragment's top offset.
 */
package com.tencent.gamehelper.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.personcenter.battle.common.CommonBattleTabFragment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.information.ColumnInfoFragment;
import com.tencent.gamehelper.ui.information.InformationFragment;
import com.tencent.gamehelper.ui.main.BlackFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.moment.ContactMomentFragment;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FriendMomentFragment;
import com.tencent.gamehelper.ui.moment.GalleryMainFragment;
import com.tencent.gamehelper.ui.moment.MineMomentFragment;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab;
import com.tencent.gamehelper.ui.personhomepage.view.pubgview.PUBGBattleMainFragment;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.LogUtil;
import com.tencent.gamehelper.view.pagerindicator.IndicatorIconProvider;
import com.tencent.gamehelper.view.pagerindicator.PageIndicator;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Subclasses inflate a layout, assign the nullable view fields and create pagerAdapter; until they
 * do, those fields stay null.
 */
public class BaseTabHomeView extends FrameLayout {

	@Nullable
	protected PagerAdapter pagerAdapter;

	@Nullable
	protected PageIndicator pageIndicator;

	@Nullable
	protected ViewPager viewPager;

	@Nullable
	protected SlidingUpPanelLayout slidingPanel;

	@Nullable
	protected HomePageState homePageInfo;

	/**
	 * Shared with InternalAdapter when a subclass passes it in; it is only changed inside
	 * runnables posted to the GameInitializer handler, so adapter, indicator and this list see the
	 * same contents.
	 */
	protected final List<PageTab> tabs = new ArrayList<>();

	@Nullable
	protected View transparentLayer;

	@Nullable
	protected View slidingLayout;

	@Nullable
	protected View headerView;

	@Nullable
	protected View momentCreateButton;

	/**
	 * Bindings a subclass creates; resumeEvents removes all of them.
	 */
	@Nullable
	protected EventBinder eventRegistry;

	/**
	 * Owning fragment: supplies page info, top offset, activity and page view, and receives input
	 * and panel-state callbacks.
	 */
	protected HomePageBaseFragment homePageFragment;


	/**
	 * Takes the fragment's page info and clears its needInitTabs flag; if getPageInfo() returns
	 * null, homePageInfo stays null and loadTabs and refreshTabs do nothing.
	 */
	public BaseTabHomeView(@NonNull Context context, HomePageBaseFragment homePageFragment) {
		super(context);
		this.homePageFragment = homePageFragment;
		if (this.homePageFragment.getPageInfo() != null){
			this.homePageFragment.getPageInfo().needInitTabs = false;
			homePageInfo = this.homePageFragment.getPageInfo();
		}
		setId(R.id.tab_indicator_layout_id);
	}

	/**
	 * Sizes the panel to the parent's inner height and the transparent layer to the fragment's top
	 * offset, then sets the collapsed panel height to their difference before children are
	 * measured. Example: a parent 1920 px high with 40 px top and bottom padding gives a panel of
	 * 1840, and a top offset of 600 leaves a collapsed height of 1240.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (slidingPanel != null && slidingPanel.getLayoutParams() != null) {
			ViewGroup vg = (ViewGroup)this.getParent();
			if(vg != null) {
				slidingPanel.getLayoutParams().height = vg.getHeight() - vg.getPaddingBottom() - vg.getPaddingTop();
			}
		}
		if (transparentLayer != null && transparentLayer.getLayoutParams() != null) {
			transparentLayer.getLayoutParams().height = homePageFragment.getTopOffset();
		}
		if (slidingPanel!=null && slidingPanel.getLayoutParams() != null
				&& transparentLayer !=null && transparentLayer.getLayoutParams() != null
				&& slidingLayout !=null && slidingLayout.getLayoutParams() != null) {
			slidingPanel.setPanelHeight(slidingPanel.getLayoutParams().height-transparentLayer.getLayoutParams().height);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Points the panel's scroll tracking at the content view of the page now shown, so inner
	 * scrolling and panel drags go to that page. Does nothing when there are no pages or no panel.
	 */
	protected void updateCurrentPage() {
		if (viewPager != null && pagerAdapter != null && pagerAdapter.getCount() != 0) {
			if (slidingPanel != null) {
				int currentItem = viewPager.getCurrentItem();
				// instantiateItem returns the fragment for this position, creating it if needed;
				// only pages implementing ContentViewProvider give the panel a view.
				Object item = pagerAdapter.instantiateItem(viewPager, currentItem);
				if (item != null && item instanceof ContentViewProvider) {
					View scrollView = ((ContentViewProvider) item).getContentView();
					if (scrollView != null) {
						scrollView.setFocusable(false);
						scrollView.setFocusableInTouchMode(false);
						slidingPanel.setScrollableView(scrollView);
						if (scrollView instanceof PullToRefreshBase) {
							View child = ((PullToRefreshBase) scrollView).getRefreshableView();
							if (child != null) {
								child.setFocusable(false);
								child.setFocusableInTouchMode(false);
							}
						}
					}
				}

				if (momentCreateButton != null) {
					// The create button is only touched when expireTime equals lastUpdateTime, the
					// same test initView uses; then it shows on MOMENT tabs and hides on all
					// others.
					if (homePageInfo.expireTime == homePageInfo.lastUpdateTime) {
						int visibility = tabs.get(currentItem).type == PageTab.TabType.MOMENT ? View.VISIBLE : View.GONE;
						momentCreateButton.setVisibility(visibility);
					}
				}
			}
		}
	}

	/**
	 * Appends and refreshes adapter and indicator; every caller either checks the list is empty or
	 * clears it first, so the result replaces the tabs rather than extending them.
	 */
	private void addTabs(List<PageTab> tabs) {
		this.tabs.addAll(tabs);
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		if (pageIndicator != null) {
			pageIndicator.notifyDataSetChanged();
		}
		selectInitialTab();
	}

	/**
	 * Builds the first tab list on a TaskDispatcher task and posts it to the GameInitializer
	 * handler. VESTROLE pages get fixed default tabs; others look up the AppContact for
	 * lastUpdateTime and use black tabs if f_isBlack is 1, or else parse f_tabs as a JSON array of
	 * PageTab objects. No contact, empty f_tabs, an empty array or a JSON error leaves the tabs
	 * unchanged.
	 */
	protected void loadTabs() {
		TaskDispatcher.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (homePageInfo != null) {
					if (homePageInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
						final List<PageTab> tabs = getDefaultTabs();
						GameInitializer.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								// Checked on the handler thread: if another load or refresh
								// already filled the list, this result is dropped.
								if (BaseTabHomeView.this.tabs.size() <= 0 && tabs.size() > 0) {
									addTabs(tabs);
								}
							}
						});
					} else {
						AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.lastUpdateTime);
						if (contact != null && contact.f_isBlack == 1) {
							//看他人 黑名单灰态tab
							final List<PageTab> tabs = getBlackTabs();
							GameInitializer.getInstance().getHandler().post(new Runnable() {
								@Override
								public void run() {
									if (BaseTabHomeView.this.tabs.size() <= 0 && tabs.size() > 0) {
										addTabs(tabs);
									}
								}
							});
						} else if (contact != null && !TextUtils.isEmpty(contact.f_tabs)) {
							try {
								LogUtil.debug("BaseTabHomeView","f_tabs:" + contact.f_tabs);
								// Parsing happens before the post, so the handler only appends.
								JSONArray jsTabs = new JSONArray(contact.f_tabs);
								if (jsTabs.length() > 0) {
									final List<PageTab> tabs = new ArrayList<PageTab>();

									for (int i = 0; i < jsTabs.length(); ++i) {
										tabs.add(PageTab.fromJson(jsTabs.optJSONObject(i)));
									}

									GameInitializer.getInstance().getHandler().post(new Runnable() {
										@Override
										public void run() {
											if (BaseTabHomeView.this.tabs.size() <= 0 && tabs.size() > 0) {
												addTabs(tabs);
											}
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Only the first tab maps to a record page; NONE tabs fall to the adapter's default branch and
	 * get an EmptyFragment.
	 */
	private List<PageTab> getDefaultTabs() {
		return Arrays.asList(
				new PageTab("战绩", PageTab.TabType.RECORD),
				new PageTab("动态", PageTab.TabType.NONE),
				new PageTab("相册", PageTab.TabType.NONE),
				new PageTab("专栏", PageTab.TabType.NONE)
		);
	}

	/**
	 * Every entry is BLACK, so each page becomes a BlackFragment.
	 */
	private List<PageTab> getBlackTabs() {
		return Arrays.asList(
				new PageTab("战绩", PageTab.TabType.BLACK),
				new PageTab("动态", PageTab.TabType.BLACK),
				new PageTab("相册", PageTab.TabType.BLACK),
				new PageTab("作品", PageTab.TabType.BLACK)
		);
	}

	//刷新Tab
	protected void refreshTabs() {
		// currentTab is taken from the contact's f_toTab before any tabs are posted, so
		// selectInitialTab in addTabs jumps to it. With a positive lastUpdateTime and a black
		// contact, only an empty list gets black tabs; otherwise homePageInfo.tabs replaces the
		// list when its size or any element differs.
		if (homePageInfo != null) {
			AppContact contact = AppContactManager.getInstance().getAppContact(homePageInfo.lastUpdateTime);
			if (contact != null) {
				homePageInfo.currentTab = PageTab.TabType.get(contact.f_toTab);
			}
			if (homePageInfo.lastUpdateTime > 0 && contact != null && contact.f_isBlack == 1) {
				//黑名单关系tab获取
				final List<PageTab> tabs = getBlackTabs();
				GameInitializer.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (BaseTabHomeView.this.tabs.size() <= 0 && tabs.size() > 0) {
							addTabs(tabs);
						}
					}
				});
			} else {
				if (homePageInfo.tabs != null && homePageInfo.tabs.size() > 0) {
					// Example: current tabs A,B and page tabs A,C have equal size, but element 1
					// differs, so the list is rebuilt; identical lists skip the post.
					boolean bRefresh = this.tabs.size() != homePageInfo.tabs.size();
					if (!bRefresh) {
						for (int i=0;i<this.homePageInfo.tabs.size();i++) {
							if (!homePageInfo.tabs.get(i).equals(tabs.get(i))) {
								bRefresh = true;
							}
						}
					}
					if (bRefresh) {
						GameInitializer.getInstance().getHandler().post(new Runnable() {
							@Override
							public void run() {
								// Clearing first makes addTabs a replace; getItemPosition
								// returning POSITION_NONE then has the pager rebuild every page.
								tabs.clear();
								addTabs(homePageInfo.tabs);
							}
						});
					}
				}
			}
		}
	}

	public void resumeEvents() {
		if (eventRegistry != null) {
			eventRegistry.unbindAll();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			// A touch down hands input control to this view and stops parents from intercepting
			// the gesture; the page's pull-to-refresh is left on only while the panel is collapsed.
			case MotionEvent.ACTION_DOWN:
				setPanelLocked(true);
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * When locked, the fragment's page takes input only while the panel is collapsed and parents
	 * may not intercept; unlocking enables both again.
	 */
	private void setPanelLocked(boolean locked){
		if (locked) {
			if (homePageFragment !=null){
				homePageFragment.onInputEnabled(slidingPanel != null && slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
			requestDisallowInterceptTouchEvent(true);
		} else {
			if (homePageFragment !=null){
				homePageFragment.onInputEnabled(true);
			}
			requestDisallowInterceptTouchEvent(false);
		}
	}

	/**
	 * Forwards each new panel state to the page view; collapsing calls onHiddenChanged on the
	 * fragment, any other state calls onViewDestroy. Slide offsets are ignored.
	 */
	protected SlidingUpPanelLayout.PanelSlideListener panelListener = new SlidingUpPanelLayout.PanelSlideListener() {
		@Override
		public void onPanelSlide(View panel, float slideOffset) {
		}

		@Override
		public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
			if (homePageFragment != null && homePageFragment.getPageView() != null) {
				homePageFragment.getPageView().onPanelStateUpdated(newState);
				if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
					homePageFragment.onHiddenChanged();
				} else {
					homePageFragment.onViewDestroy();
				}
			}
		}
	};

	/**
	 * Opens SubmitMomentActivity only when the fragment has an activity, a current game exists and
	 * checkRoleBind returns true for its game id; otherwise nothing starts.
	 */
	protected void startSubmitMoment()
	{
		Activity activity = homePageFragment.getActivity();
		if (activity != null) {
			GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
			if (gameItem != null && RoleBindAlertActivity.checkRoleBind(gameItem.f_gameId, activity)) {
				Intent intent = new Intent(activity, SubmitMomentActivity.class);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * On selection, marks WORKS updates as read, rewires the panel's scroll view and tells the
	 * page view whether a RECORD tab is current.
	 */
	protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position >= 0 && position < tabs.size()) {
				PageTab tab = tabs.get(position);
				// Storing the tab's lastUpdateTime as the read time makes getIconResId drop the
				// red dot on the next indicator refresh. Example: config time 1500 against stored
				// 1000 shows the dot; after this put the stored value is 1500 and the dot goes.
				if (tab.type == PageTab.TabType.WORKS && tab.config != null && tab.config.has("lastUpdateTime")) {
					GlobalPrefs.getInstance().putLong2(
							"HOMEPAGE_WORK_REMIND_",
							JsonUtils.getLong(tab.config,"lastUpdateTime"));
					if (pageIndicator!=null) {
						pageIndicator.notifyDataSetChanged();
					}
				}
			}
			updateCurrentPage();
			if (homePageFragment != null && homePageFragment.getPageView() != null) {
				if (position >= 0 && position < tabs.size()) {
					if (tabs.get(position).type == PageTab.TabType.RECORD) {
						homePageFragment.getPageView().setRecordTabSelected(true);
					} else {
						homePageFragment.getPageView().setRecordTabSelected(false);
					}
				} else {
					homePageFragment.getPageView().setRecordTabSelected(false);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Moves the pager to the first tab whose type equals currentTab. NONE, an empty list, no match
	 * (-1) or a match at index 0 leaves the pager where it is.
	 */
	protected void selectInitialTab() {
		if (viewPager != null && homePageInfo != null) {
			if (homePageInfo.currentTab != PageTab.TabType.NONE && tabs.size() != 0) {
				int targetTabIdx = -1;

				for (int i = 0; i < tabs.size(); ++i) {
					if (tabs.get(i).type == homePageInfo.currentTab) {
						targetTabIdx = i;
						break;
					}
				}

				if (targetTabIdx > 0) {
					viewPager.setCurrentItem(targetTabIdx);
				}
			}
		}
	}

	/**
	 * Pages implement this so updateCurrentPage can hand their scrolling view to the panel.
	 */
	public interface ContentViewProvider {
		View getContentView();
	}

	/**
	 * Maps each PageTab to a new fragment by type. It keeps the list it is given, so when a
	 * subclass passes the outer tabs, changes made by addTabs reach it.
	 */
	public class InternalAdapter extends FragmentStatePagerAdapterEx implements IndicatorIconProvider {
		private List<PageTab> tabs;

		public InternalAdapter(FragmentManager fragmentManager, List<PageTab> tabs) {
			super(fragmentManager);
			this.tabs = tabs;
		}

		@Override
		public Fragment getItem(int i) {
			PageTab tab = tabs.get(i);

			BaseFragment fragment = null;

			switch (tab.type) {
				case RECORD:
					HomePageBaseFragment baseFragment = null;
					// pageIndex picks the record fragment; values not listed below, and 0 for a
					// null homePageInfo, end in EmptyFragment.
					int gameId = homePageInfo != null ? homePageInfo.pageIndex : 0;
					// 按游戏选择战绩页
					if (gameId == 10034) {
						// For 10034, scrollOffset 3 picks PUBGBattleMainFragment and any other
						// value CommonBattleTabFragment.
						if (homePageInfo.scrollOffset == 3) {
							baseFragment = new PUBGBattleMainFragment();
							fragment = baseFragment;
						} else {
							baseFragment = new CommonBattleTabFragment();
							fragment = baseFragment;
						}
					} else if (gameId == 20004 || gameId == 20005 || gameId == 10035) {
						baseFragment = new CommonBattleTabFragment();
						fragment = baseFragment;
					} else if (gameId == 20001) {
						baseFragment = new HomePageFragmentV2();
						fragment = baseFragment;
						baseFragment.setParentFragment(homePageFragment);
					}

					if (fragment != null) {
						baseFragment.setParentFragment(homePageFragment);
					} else {
						fragment = new EmptyFragment();
					}
					return fragment;

				case MOMENT:
					ContextWrapper wrapper = new ContextWrapper();
					MomentBaseFragment momentBaseFragment = null;
					// lastUpdateTime is compared with getMyselfUserId below; a match builds the
					// viewer's own moment list, any other value a ContactMomentFragment.
					long expireTime  = homePageInfo != null ? homePageInfo.lastUpdateTime : 0;
					int isEssenceMoment = tabs.get(i).config.optInt("essence");
					String leftTitle = "";
					String leftSubTitle = "";
					String rightTitle = "";
					String rightSubTitle = "";

					// title is read as [[left, leftSub], [right, rightSub]]; any missing part
					// stays an empty string.
					JSONArray titles = tabs.get(i).config.optJSONArray("title");
					if(titles != null) {
						JSONArray left = titles.optJSONArray(0);
						JSONArray right = titles.optJSONArray(1);
						if(left != null) {
							leftTitle = left.optString(0);
							leftSubTitle = left.optString(1);
						}
						if(right != null) {
							rightTitle = right.optString(0);
							rightSubTitle = right.optString(1);
						}


					}

					if(expireTime == AccountMgr.getInstance().getMyselfUserId()) {
						// config momentType 1 switches to wrapper type 5 and FriendMomentFragment;
						// anything else keeps type 1 and MineMomentFragment.
						int momentType = 1;
						if(tabs.get(i).config != null && tabs.get(i).config.optInt("momentType") == 1)
							momentType = 5;
						wrapper.init(expireTime, 0, momentType);

						if(momentType == 1) {
							momentBaseFragment = new MineMomentFragment();  //自己我发布的
							fragment = momentBaseFragment;
						}
						else {
							momentBaseFragment = new FriendMomentFragment(); //自己关注的
							fragment =  momentBaseFragment;
						}



						momentBaseFragment.setContextWrapper(wrapper);
						momentBaseFragment.setTopOffset(0);
						// Own lists set titles only when essence is 1 and the list is type 1;
						// setTitles receives the right title before the left one.
						if(isEssenceMoment == 1 && momentType == 1)
							momentBaseFragment.setTitles(true,rightTitle,leftTitle,leftSubTitle,rightSubTitle);
					} else {
						wrapper.init(expireTime, 0, 2);  //个人中心 查看他人的需要传他人动态
						momentBaseFragment = new ContactMomentFragment();  //看好友发布的
						fragment = momentBaseFragment;

						momentBaseFragment.setContextWrapper(wrapper);
						momentBaseFragment.setTopOffset(0);
						if(isEssenceMoment == 1)
							momentBaseFragment.setTitles(true,rightTitle,leftTitle,leftSubTitle,rightSubTitle);
					}
					momentBaseFragment.setEmbedded(true);
					return fragment;


				case PHOTO:
					fragment = new GalleryMainFragment();
					Bundle args = new Bundle();
					// Passes the whole tab config as a string, plus lastUpdateTime and sceneId; a
					// null homePageInfo sends 0 for both ids.
					args.putString("param_config", tab.config.toString());
					args.putLong("friendUserId", homePageInfo != null ? homePageInfo.lastUpdateTime : 0);  //动态传他人的userid
					args.putLong("roleId", homePageInfo != null ? homePageInfo.sceneId : 0);
					fragment.setArguments(args);
					return fragment;

				case COLUMN:
					fragment = new ColumnInfoFragment();
					Bundle columnArgs = new Bundle();
					columnArgs.putInt(ColumnInfoFragment.columnListType, 1);
					columnArgs.putLong("homePageUserId", homePageInfo != null ? homePageInfo.lastUpdateTime : 0);//传递主页的id
					fragment.setArguments(columnArgs);
					return fragment;

				//资讯类
				case WORKS:
					if (homePageInfo != null) {
						// The channel takes its game id from pageIndex and its channel id from
						// lastUpdateTime.
						Channel channel = new Channel();
						channel.gameId = homePageInfo.pageIndex;
						channel.channelName = "作品";
						channel.channelId = homePageInfo.lastUpdateTime;
						channel.type = "text";
						channel.cache = true;
						channel.buttonType = 5;
						Bundle informationArgs = new Bundle();
						informationArgs.putSerializable("channel", channel);
						InformationFragment informationFragment = new InformationFragment();
						informationFragment.setBottomPadding(0);
						fragment = informationFragment;
						informationFragment.setArguments(informationArgs);
					}
					return fragment;

				case BLACK:
					return new BlackFragment();

				default:
					return new EmptyFragment();
			}

		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		/**
		 * POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
		 * which refreshTabs relies on when it replaces the list.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return tabs.get(i).name;
		}

		/**
		 * After the base refresh, the offscreen limit grows to the tab count so every page stays
		 * alive, and the panel is rewired to the current page's view; viewPager must already be
		 * set.
		 */
		@Override
		public void notifyDataSetChanged() {
			Log.e("PUBGTabHomeView InternalAdapter","notifyDataSetChanged getCount = " + getCount());
			super.notifyDataSetChanged();
			viewPager.setOffscreenPageLimit(getCount());

			updateCurrentPage();
		}

		/**
		 * Returns the red-dot drawable for a WORKS tab whose config lastUpdateTime is newer than
		 * the stored read time, otherwise 0.
		 */
		@Override
		public int getIconResId(int i) {
			PageTab tab = tabs.get(i);
			if (tab.type == PageTab.TabType.WORKS && tab.config != null && tab.config.has("lastUpdateTime")) {
				long lastReadTime = GlobalPrefs.getInstance().getLong2("HOMEPAGE_WORK_REMIND_");
				if (JsonUtils.getLong(tab.config,"lastUpdateTime") > lastReadTime) {
					return R.drawable.homepage_indicator_red_point;
				}
			}
			return 0;
		}
	}
}
