/*
 * Shows the moment section as a tabbed pager whose tabs come from a server menu request.
 * onCreateView binds an unread event, builds the views and calls loadData, which sends a
 * MomentMenuNetScene for the current game. menuCallback parses the returned list, keeps only tabs
 * whose type is in TAB_TYPES, and refreshes TabPagerAdapter and the indicator on the UI thread.
 * TabPagerAdapter builds a child fragment for each TabInfo by its type and keeps a weak reference
 * to the friend-feed fragment, so that touching the tab strip scrolls that feed to the top. The
 * selected tab type is saved to GlobalPrefs in onDestroyView and selected again when the next menu
 * arrives.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.action.FragmentFactory;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.MomentMenuNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.view.pagerindicator.MomentTabPageIndicator;
import com.tencent.stat.StatService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentMainFragment extends BaseContentFragment implements View.OnClickListener, EventListener {

    /**
     * Accepted tab types from the server menu. Each one has its own case in createFragment, so
     * menu tabs that pass this filter never fall to the default EmptyFragment.
     */
    private static final List<Integer> TAB_TYPES = Arrays.asList(1001, 1002, 1003, 1004,
            1005, 1006, 1007, 1008, 1009);

    private ParentViewPager viewPager;
    private MomentTabPageIndicator tabIndicator;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Backs both the adapter and the indicator, and its index order is the page order. It is
     * replaced only inside the UI-thread runnable in menuCallback.
     */
    private List<TabInfo> tabs = new ArrayList<>();
    /**
     * Feed context handed to each FriendMomentFragment the adapter creates. It is built in
     * loadData, which runs before any tab exists.
     */
    private ContextWrapper feedConfig;
    private ViewStub suggestStub;
    private FriendMomentFragment.TitleBarConfig friendMomentConfig;
    /**
     * Points at the most recently created friend-feed fragment and is used only by scrollToTop. It
     * is weak so the pager can drop that page.
     */
    private WeakReference<FriendMomentFragment> friendFragmentRef;
    private EventBinder eventRegistry;

    private NetSceneCallback menuCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object request) {
            // Success needs both flag and errCode to be zero; in any other case only the server
            // message is shown.
            if (flag == 0 && errCode == 0) {
                try {
                    JSONObject rspData = data.getJSONObject("data");
                    TLog.d("MomentMainFragment", "moment／menus的数据：" + data);
                    JSONArray listArray = rspData.getJSONArray("list");
                    // The whole list is parsed before switching threads, and only the finished
                    // list is handed to the runnable, so tabs changes only on the UI thread.
                    final List<TabInfo> infos = new ArrayList<>();
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject tabData = listArray.getJSONObject(i);
                        infos.add(new TabInfo(tabData));
                    }
                    // If the fragment is no longer attached, the parsed menu is dropped and
                    // nothing is updated.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tabs.clear();
                                for (TabInfo tab : infos) {
                                    if (TAB_TYPES.contains(tab.type)) {
                                        tabs.add(tab);
                                    }
                                }
                                // The adapter is notified before refreshTabs so the indicator
                                // rebuilds from the new count and titles.
                                pagerAdapter.notifyDataSetChanged();
                                tabIndicator.refreshTabs();
                                // This is the tab type saved in onDestroyView. Matching by type
                                // rather than by index means a reordered menu still reopens the
                                // same tab.
                                int openedTab = GlobalPrefs.getInstance().getInt2("MOMENT_OPENED_TAB");
                                for (int i = 0; i < tabs.size(); i++) {
                                    TabInfo tab = tabs.get(i);
                                    // Per-type timestamp of the last badge shown. Example:
                                    // lastUpdate 500 against a stored 300 shows the red point and
                                    // stores 500, so the next load with 500 shows no badge. A
                                    // lastUpdate of 0 never shows one.
                                    String key = "MOMENT_LAST_HOT_TIME_" + tab.type;
                                    long lastMsgTime = GlobalPrefs.getInstance().getLong2(key);
                                    if (tab.lastUpdate > 0 && tab.lastUpdate > lastMsgTime) {
                                        tabIndicator.setTabBadge(i, R.drawable.indicator_red_point);
                                        GlobalPrefs.getInstance().putLong2(key, tab.lastUpdate);
                                    }
                                    if (tab.type == openedTab) {
                                        tabIndicator.setCurrentTab(i);
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(errMsg);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_moment_main, null);
        eventRegistry = new EventBinder();
        // Bound here and released with unbindAll in onDestroyView, so eventProc is called only
        // while the view exists.
        eventRegistry.bind(EventId.ON_STG_MOMENT_SLIDER_UNREAD, this);
        initViews(fragmentView);
        // Runs after initViews because menuCallback uses pagerAdapter and tabIndicator.
        loadData();
        return fragmentView;
    }

    private void initViews(View fragmentView) {
        //隐藏ActionBar
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        suggestStub = (ViewStub) fragmentView.findViewById(R.id.moment_suggest_id);
        View moreView = fragmentView.findViewById(R.id.more_menu);
        moreView.setOnClickListener(this);
        ViewGroup topViewGroup = (ViewGroup) fragmentView.findViewById(R.id.tgt_information_tab_items_view);

        // The phone layout keeps a back button, which finishes the activity in onClick. The tablet
        // layout keeps the title nav menu instead. The unused view is removed from the group, not
        // just hidden.
        if (!isTabletLayout(getActivity())) {
            topViewGroup.removeView(fragmentView.findViewById(R.id.tgt_title_nav_menu));
            View backView = topViewGroup.findViewById(R.id.tgt_information_iv_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(this);
        } else {
            topViewGroup.removeView(fragmentView.findViewById(R.id.tgt_information_iv_back));
            TitleNavMenu menu = (TitleNavMenu) topViewGroup.findViewById(R.id.tgt_title_nav_menu);
            menu.setVisibility(View.VISIBLE);
            menu.bindActivity(getActivity());
        }

        viewPager = (ParentViewPager) fragmentView.findViewById(R.id.tgt_information_viewpager);
        tabIndicator = (MomentTabPageIndicator) fragmentView.findViewById(R.id.tgt_information_indicator);
        tabIndicator.setOnTabTouchListener(indicatorListener);
        // Sends a stat event when the selected page's title equals one of two literal titles. It
        // then posts a video pause event for every page change.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter != null) {
                    CharSequence title = pagerAdapter.getPageTitle(position);
                    if (title != null) {
                        if ("话题".equals(title.toString())) {
                            Properties hotTopicTabEvent = GameStatReporter.buildBaseProperties("600");
                            StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23402", hotTopicTabEvent);
                        } else if ("好友".equals(title.toString())) {
                            Properties friendTabEvent = GameStatReporter.buildBaseProperties("600");
                            StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23403", friendTabEvent);
                        }
                    }
                }
                EventManager.getInstance().post(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);
            }
        });
        int fontSize32 = (int) getResources().getDimension(R.dimen.n_textsize_32px);
        int fontSize36 = (int) getResources().getDimension(R.dimen.n_textsize_36px);
        tabIndicator.setTextSizes(fontSize32, fontSize36);
        // Using the child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void loadData() {
        // Every load builds a new ContextWrapper and title-bar config. Friend pages created
        // afterwards get the new objects, while existing pages keep the old ones.
        initFeedConfig();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, no request is sent and the pager stays empty.
        if (gameInfo != null) {
            MomentMenuNetScene scene = new MomentMenuNetScene(gameInfo.f_gameId);
            scene.setListener(menuCallback);
            NetSceneQueue.getInstance().send(scene);
        }
    }

    private void initFeedConfig() {
        feedConfig = new ContextWrapper();
        feedConfig.init(0L, 0, 5);
        friendMomentConfig = new FriendMomentFragment.TitleBarConfig();
        // Friend pages shown inside this pager hide their own title bar.
        friendMomentConfig.hideTitleBar = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        eventRegistry.unbindAll();
        int pos = viewPager.getCurrentItem();
        // The bounds check covers a pager sitting at item 0 while tabs is still empty because no
        // menu has arrived.
        if (tabs != null && pos < tabs.size()) {
            TabInfo tabInfo = tabs.get(pos);
            int saveTabId = tabInfo.type;
            GlobalPrefs.getInstance().putInt2("MOMENT_OPENED_TAB", saveTabId);
        }
    }

    @Override
    public void eventProc(EventId id, Object arg) {
        switch (id) {
            case ON_STG_MOMENT_SLIDER_UNREAD:
                // Acts only on an Integer count greater than zero.
                if (arg != null && arg instanceof Integer && (int) arg > 0) {
                    final Activity activity = getActivity();
                    // On a tablet, when this section's home tab is not selected, type 1001 is
                    // saved as the tab to open. If tabs are already loaded, that tab is also
                    // selected now, so the next visit lands on it.
                    if (isTabletLayout(activity)) {
                        HomeConfigManager.TabState tabState = HomeConfigManager.getInstance().getTabState(tabId);
                        if (tabState != null && !tabState.selected) {
                            GlobalPrefs.getInstance().putInt2("MOMENT_OPENED_TAB", 1001);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (tabs.size() > 0 && tabIndicator != null) {
                                        for (int i = 0; i < tabs.size(); i++) {
                                            TabInfo tab = tabs.get(i);
                                            if (tab.type == 1001) {
                                                tabIndicator.setCurrentTab(i);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tgt_information_iv_back:
                Activity activity = getActivity();
                // Back finishes the activity only in the phone layout.
                if (activity != null && !isTabletLayout(activity)) {
                    activity.finish();
                }
                break;
            case R.id.more_menu:
                GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
                // Opening the message list needs a current game with a bound role; otherwise the
                // click does nothing. After the activity starts, a read event is posted for the
                // new-message indicator.
                if (currentGame != null && RoleBindAlertActivity.hasBoundRole(currentGame.f_gameId, getActivity())) {
                    activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, MessageMomentActivity.class);
                        activity.startActivity(intent);
                        EventManager.getInstance().post(EventId.ON_STG_MOMENT_NEW_MSG_READ, true);
                    }
                }
                break;
        }
    }

    /**
     * A touch on any tab scrolls the friend feed to the top, whichever tab was touched.
     */
    private MomentTabPageIndicator.OnTabTouchListener indicatorListener = new MomentTabPageIndicator.OnTabTouchListener() {
        @Override
        public void onTabTouch(MotionEvent ev) {
            scrollToTop();
        }
    };

    private void scrollToTop() {
        if (friendFragmentRef != null) {
            FriendMomentFragment fragment = friendFragmentRef.get();
            if (fragment != null) {
                fragment.scrollToTop();
            }
        }
    }

    /**
     * Holds one entry of the server menu. Missing fields get opt defaults: 0 for ints, an empty
     * string for strings and null for recommend.
     */
    public class TabInfo {

        public int id;
        public String name;
        public int type;
        public int headType;    // 头图样式
        public JSONObject recommend;
        public long lastUpdate;
        public String url;

        public TabInfo(JSONObject tabData) {
            id = tabData.optInt("id");
            type = tabData.optInt("type");
            name = tabData.optString("name");
            lastUpdate = JsonUtils.getLong(tabData, "lastUpdate");
            recommend = tabData.optJSONObject("recommend");
            url = tabData.optString("url");
            headType = tabData.optInt("headType");
        }
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by tab id. The references are weak so the pager can discard pages it no longer
         * holds.
         */
        private Map<Integer, WeakReference<BaseContentFragment>> fragmentCache;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new HashMap<>();
        }

        /**
         * If the weak reference has been cleared, fragment stays null and a new one is created.
         * Every creation also replaces the cache entry for that tab id.
         */
        @Override
        public Fragment getItem(int position) {
            TabInfo tab = tabs.get(position);
            BaseContentFragment fragment = null;
            if (fragmentCache.containsKey(tab.id)) {
                WeakReference<BaseContentFragment> reference = fragmentCache.get(tab.id);
                if (reference != null) {
                    fragment = reference.get();
                    // 已添加的实例不能再次使用，需重新创建
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(tab);
                    }
                }
            }
            if (fragment == null) {
                fragment = createFragment(tab);
            }
            return fragment;
        }

        /**
         * Turns a tab type into its page. Some types are built directly, with a bundle carrying
         * tagId, tagType and, when present, the recommend JSON as "suggest". The others go through
         * FragmentFactory with the args filled in. Each result is cached under the tab id.
         */
        private BaseContentFragment createFragment(TabInfo tab) {
            FragmentFactory.FragmentArgs args = new FragmentFactory.FragmentArgs();
            BaseContentFragment fragment = null;
            switch (tab.type) {
                case 1001:
                    fragment = new FriendMomentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("tagId", tab.id);
                    bundle.putInt("tagType", tab.type);
                    if (tab.recommend != null) {
                        bundle.putString("suggest", tab.recommend.toString());
                    }
                    bundle.putInt("headType", tab.headType);
                    fragment.setArguments(bundle);
                    // This is overwritten every time a friend page is created, so scrollToTop
                    // always targets the newest one.
                    friendFragmentRef = new WeakReference<FriendMomentFragment>((FriendMomentFragment) fragment);
                    ((FriendMomentFragment) fragment).setContextWrapper(feedConfig);
                    ((FriendMomentFragment) fragment).setTitleBarConfig(friendMomentConfig);
                    break;
                case 1002:
                    fragment = new NearMomentFragment();
                    bundle = new Bundle();
                    bundle.putLong("tagId", tab.id);
                    bundle.putInt("tagType", tab.type);
                    if (tab.recommend != null) {
                        bundle.putString("suggest", tab.recommend.toString());
                    }
                    fragment.setArguments(bundle);
                    break;
                case 1003:
                    fragment = new LobbyFragment();
                    break;
                // 1004 ~ 1006 各自创建对应页面
                case 1004:
                    // Each of 1004 through 1006 creates the page for its own args.type; only 1007
                    // uses args.type = 1003 and the tab url.
                    args.type = 1000;
                    args.tagId = String.valueOf(tab.id);
                    fragment = FragmentFactory.create(args);
                    break;
                case 1005:
                    args.type = 1001;
                    args.tagId = String.valueOf(tab.id);
                    fragment = FragmentFactory.create(args);
                    break;
                case 1006:
                    args.type = 1002;
                    args.tagId = String.valueOf(tab.id);
                    fragment = FragmentFactory.create(args);
                    break;
                case 1007:
                    args.url = tab.url;
                    args.type = 1003;
                    fragment = FragmentFactory.create(args);
                    break;
                case 1008:
                case 1009:
                    fragment = new TopicFragment();
                    bundle = new Bundle();
                    bundle.putLong("tagId", tab.id);
                    bundle.putInt("tagType", tab.type);
                    fragment.setArguments(bundle);
                    break;
                // Reached only by a type with no case above. TAB_TYPES filtering keeps menu tabs
                // out of it unless that list and this switch disagree.
                default:
                    fragment = new EmptyFragment();
                    TLog.e("MomentMainFragment", "unkown type:" + tab.type);
                    break;
            }
            if (fragment != null) {
                WeakReference<BaseContentFragment> reference = new WeakReference<BaseContentFragment>(fragment);
                fragmentCache.put(tab.id, reference);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles serve both the indicator and the title check in onPageSelected.
            return tabs.get(position).name;
        }

        @Override
        public int getCount() {
            // The count follows tabs, and the pager only picks up a new size after
            // notifyDataSetChanged in menuCallback.
            return tabs.size();
        }
    }
}
