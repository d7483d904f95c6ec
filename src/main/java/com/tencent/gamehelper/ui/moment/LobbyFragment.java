/*
 * Builds a tabbed lobby whose tabs come from a tag list fetched for the current game. onCreateView
 * hides the action bar, connects the pager, its adapter and the centered tab indicator, then sends
 * the tag request. The network callback parses data.list into LobbyTag objects and, on the UI
 * thread, replaces the shared tags list and notifies both the adapter and the indicator. The
 * adapter reads tags for its page count and titles, and picks a fragment class per page from each
 * tag's tagType. Until the callback succeeds, tags is empty and the pager shows no pages.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.action.FragmentFactory;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.TagListScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.pagerindicator.CenterTabPageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LobbyFragment extends MomentBaseFragment {
    private ParentViewPager viewPager;
    private CenterTabPageIndicator indicator;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Shared by the adapter and tagCallback; it is only replaced inside the UI-thread runnable,
     * right before the adapter and indicator are notified, so the page count and the data change
     * together.
     */
    private List<LobbyTag> tags = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lobby, null);
        BaseActivity activity = (BaseActivity)getActivity();
        // Assumes the host activity is a BaseActivity with a support action bar; any other host
        // fails here with a cast or null error.
        activity.getSupportActionBar().hide();
        viewPager = (ParentViewPager) view.findViewById(R.id.tgt_moment_viewpager);
        indicator = (CenterTabPageIndicator) view.findViewById(R.id.tgt_moment_indicator);
        indicator.setTabStyle(R.attr.vpiLeagueTabPageIndicatorStyle);
        pagerAdapter = new LobbyPagerAdapter(getChildFragmentManager());
        // Keeps two pages on each side of the current one alive, so up to five tab fragments can
        // exist at once.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every tab change, including a swipe back to an earlier tab, posts the pause
                // event with 0L so playback in the page being left stops.
                EventManager.getInstance().post(EventId.ON_MOMENT_VIDEO_PAUSE, 0L);
            }
        });

        // Sent on every view creation; with no current game nothing is sent and the pager stays at
        // zero pages.
        requestTagList();
        return view;
    }

    @Override
    public void onPageVisible() {

    }

    /**
     * Sends one TagListScene for the current game's id; the reply arrives in tagCallback.
     */
    private void requestTagList() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            TagListScene scene = new TagListScene(gameItem.f_gameId);
            scene.setCallback(tagCallback);
            SceneCenter.getInstance().send((scene));
        }
    }

    class LobbyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a position to the last fragment created for it; weak references let the system
         * collect fragments the state adapter has dropped, and each createFragment call overwrites
         * the entry.
         */
        private Map<Integer, WeakReference<BaseContentFragment>> fragmentCache = new HashMap<>();

        public LobbyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses a cached fragment only when its reference is still alive and it is not added;
            // if it was collected or is still added, a new one is built, so getItem always returns
            // a fresh or detached instance.
            BaseContentFragment fragment = null;
            if (fragmentCache.containsKey(position)) {
                WeakReference<BaseContentFragment> ref = fragmentCache.get(position);
                if (ref != null) {
                    fragment = ref.get();
                    // a cached fragment that is still added cannot be reused
                    if (fragment != null && fragment.isAdded()) {
                        fragment = createFragment(position);
                    }
                }
            }
            if (fragment == null) {
                fragment = createFragment(position);
            }
            return fragment;
        }

        /**
         * Chooses the fragment class from tag.tagType and records the result in fragmentCache;
         * throws if position is outside tags.
         */
        public BaseContentFragment createFragment(int position) {
            LobbyTag tag = tags.get(position);
            BaseContentFragment fragment = null;
            switch (tag.tagType) {
                case 1:
                case 2:
                case 3:
                    fragment = new FocusMomentFragment();
                    Bundle bundle = new Bundle();
                    // The tag id arrives as a string and is converted with JsonUtils.toLong before
                    // going into the arguments.
                    bundle.putLong("tagId", JsonUtils.toLong(tag.tagId));
                    bundle.putInt("tagType", tag.tagType);
                    // The recommend text is passed under the key "suggest".
                    if (tag.recommend != null) {
                        bundle.putString("suggest", tag.recommend);
                    }
                    fragment.setArguments(bundle);
                    break;

                case 4: {
                    fragment = new NearFocusMomentFragment();
                    Bundle args = new Bundle();
                    args.putLong("tagId", JsonUtils.toLong(tag.tagId));
                    args.putInt("tagType", tag.tagType);
                    if (tag.recommend != null) {
                        args.putString("suggest", tag.recommend);
                    }
                    fragment.setArguments(args);
                    break;
                }
                // Types 1000 to 1003 hand the raw tagId string to FragmentFactory; types 1004 and
                // 1005 instead pass the numeric id and the tag name.
                case 1000:
                case 1001:
                case 1002:
                case 1003: {
                    FragmentFactory.FragmentArgs args = new FragmentFactory.FragmentArgs();
                    args.type = tag.tagType;
                    args.tagId = tag.tagId;
                    fragment = FragmentFactory.create(args);
                    break;
                }
                case 1004:
                case 1005: {
                    FragmentFactory.FragmentArgs args = new FragmentFactory.FragmentArgs();
                    args.type = tag.tagType;
                    args.id = JsonUtils.toLong(tag.tagId);
                    args.name = tag.tagName;
                    fragment = FragmentFactory.create(args);
                    break;
                }
                // Any other type, including 0 when the JSON had no tagType, gets an EmptyFragment,
                // so every position still yields a page.
                default: {
                    fragment = new EmptyFragment();
                    break;
                }
            }
            // Skips caching when FragmentFactory.create gives back null.
            if (fragment != null) {
                WeakReference<BaseContentFragment> ref = new WeakReference<BaseContentFragment>(fragment);
                fragmentCache.put(position, ref);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            LobbyTag tag = tags.get(position);
            return tag.tagName;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The superclass removes the fragment and saves its state; the extra line only logs.
            super.destroyItem(container, position, object);
            TLog.i("LobbyFragment", "destroyitem, position:" + position + ", obj:" + object);
        }
    }

    /**
     * Built with the opt* getters, so a missing key gives an empty string or 0 rather than
     * throwing.
     */
    static final class LobbyTag {
        public String tagName;
        public String tagId;
        public int tagType;
        public String recommend;

        public LobbyTag(JSONObject json) {
            tagName = json.optString("tagName");
            tagId = json.optString("tagId");
            tagType = json.optInt("tagType");
            recommend = json.optString("recommend");
        }
    }

    private NetSceneCallback tagCallback = new NetSceneCallback() {

        @Override
        public void onNetEnd(int errorCode, int errorType, final String errorMsg, JSONObject responseJson, Object reqData) {
            // Tags are only parsed when both errorCode and errorType are 0; any other result shows
            // errorMsg as a toast and leaves the tabs unchanged.
            if (errorCode == 0 && errorType == 0) {
                try {
                    // A missing "data" or "list" throws JSONException, which is caught below, so a
                    // malformed reply leaves the current tabs unchanged.
                    JSONObject dataJson = responseJson.getJSONObject("data");
                    JSONArray listJson = dataJson.getJSONArray("list");
                    final List<LobbyTag> tagList = new ArrayList<>();
                    for (int i = 0; i < listJson.length(); i++) {
                        JSONObject json = listJson.getJSONObject(i);
                        LobbyTag tag = new LobbyTag(json);
                        tagList.add(tag);
                    }
                    // getActivity returns null once the fragment is detached; the parsed list is
                    // then dropped.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tags.clear();
                                tags.addAll(tagList);
                                pagerAdapter.notifyDataSetChanged();
                                indicator.notifyDataSetChanged();
                                // With zero or one tag the tab strip is hidden; nothing in this
                                // class makes it visible again.
                                if (tags.size() <= 1) {
                                    indicator.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(errorMsg);
            }
        }
    };
}
