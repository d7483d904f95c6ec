/*
 * Hosts a sliding tab strip over a view pager whose tabs come from a JSON config in the fragment
 * arguments. readArguments parses the config's "subTag" array into SubTag entries and builds one
 * child fragment per entry through createTabFragment, handing down the user id, role id and tip
 * text as child arguments. onCreateView then gives both lists to TabPagerAdapter. onViewCreated
 * refreshes the adapter and the strip, and hides the strip when there is at most one tab.
 * getContentView forwards to the visible page's own content view.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.EmptyFragment;
import com.tencent.gamehelper.view.ParentViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryMainFragment extends BaseContentFragment implements BaseTabHomeView.ContentViewProvider {
    private FragmentStatePagerAdapter pagerAdapter;
    private ParentViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * The raw JSON config from "param_config". Only its "subTag" field is read.
     */
    private String config;
    long friendUserId;
    long roleId;

    //注意 加新增tab时 同时注意修改 createTabFragment方法
    private List<SubTag> subTags = new ArrayList<>();
    /**
     * Kept parallel to subTags: the entry at index i is built from subTags[i]. readArguments
     * clears and rebuilds both together.
     */
    private List<BaseContentFragment> fragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gallery_game, null);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        // The pager is nested inside a parent pager type.
        viewPager = (ParentViewPager) root.findViewById(R.id.tgt_moment_viewpager);
        tabLayout = (SlidingTabLayout) root.findViewById(R.id.tgt_moment_indicator);
        // Must run before the adapter is built, because TabPagerAdapter copies the lists in its
        // constructor. Later edits to these lists do not reach the pager.
        readArguments();

        // Uses the child fragment manager so that tab pages are nested under this fragment's
        // lifecycle.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, subTags);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        return root;
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-syncs the pager and the tab strip with the adapter's page count and
                    // titles.
                    pagerAdapter.notifyDataSetChanged();
                    tabLayout.notifyDataSetChanged();
                    // With a config holding zero or one tab, the strip is hidden and only the
                    // pager shows.
                    if (subTags.size() <= 1) {
                        tabLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        super.onViewCreated(view, savedInstanceState);

    }

    private void readArguments() {
        // Clearing first keeps a repeated onCreateView from duplicating tabs.
        subTags.clear();
        fragments.clear();
        Bundle bd = getArguments();
        if (bd != null) {
            friendUserId = bd.getLong("friendUserId");
            config = bd.getString("param_config");
            roleId = bd.getLong("roleId");
        }
        // Without current game info, both lists stay empty and the pager has no pages.
        if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
            JSONArray array = null;
            try {
                // A null config becomes "", which JSONObject rejects with a JSONException. A
                // missing "subTag" also throws. Because the catch wraps the whole loop, tags
                // parsed before a failure are kept.
                JSONObject configObj = new JSONObject(config == null ? "" : config);
                array = new JSONArray(configObj.getString("subTag"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject tagJson = array.getJSONObject(i);
                    subTags.add(new SubTag(tagJson));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One fragment is built per successfully parsed tag, including after a partial parse.
            for (int i = 0; i < subTags.size(); i++) {
                fragments.add(createTabFragment(i, subTags));
            }

        }
    }

    @Override
    public View getContentView() {
        // For an existing page, FragmentStatePagerAdapter.instantiateItem returns that fragment;
        // otherwise it creates one through getItem. The cast requires the current page to
        // implement ContentViewProvider.
        final BaseTabHomeView.ContentViewProvider viewProvider = (BaseTabHomeView.ContentViewProvider) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        return viewProvider.getContentView();
    }

    /**
     * The tag key chooses the page type. Every known key gets its own Bundle with friendUserId,
     * roleId and that tag's tips. For example, key "pGamePic" yields a GalleryGamePicFragment,
     * while an unknown or empty key yields an EmptyFragment with no arguments.
     */
    public BaseContentFragment createTabFragment(int i, List<SubTag> subTags) {
        BaseContentFragment nextTabFragment;
        SubTag subTag = subTags.get(i);
        switch (subTag.key) {
            case "pMoment":
                nextTabFragment = new GalleryFragment();
                Bundle moment_bd = new Bundle();
                moment_bd.putString("param_tips", subTag.tips);
                moment_bd.putLong("friendUserId", friendUserId);
                moment_bd.putLong("roleId", roleId);
                nextTabFragment.setArguments(moment_bd);
                ((GalleryFragment)nextTabFragment).setTopOffset(0);
                break;
            case "pGamePic":
                nextTabFragment = new GalleryGamePicFragment();
                Bundle photo_bd = new Bundle();
                photo_bd.putString("param_tips", subTag.tips);
                photo_bd.putLong("friendUserId", friendUserId);
                photo_bd.putLong("roleId", roleId);
                nextTabFragment.setArguments(photo_bd);
                break;
            case "pGameVio":
                nextTabFragment = new GalleryGameVideoFragment();
                Bundle video_bd = new Bundle();
                video_bd.putLong("friendUserId", friendUserId);
                video_bd.putString("param_tips", subTag.tips);
                video_bd.putLong("roleId", roleId);
                nextTabFragment.setArguments(video_bd);
                break;
            default:
                nextTabFragment = new EmptyFragment();
        }
        return nextTabFragment;
    }

    /**
     * One tab's config entry. "name" becomes the tab title and "key" selects the page type;
     * optString gives "" for either when it is missing.
     */
    static final class SubTag {
        public SubTag(JSONObject json) {
            title = json.optString("name");
            key = json.optString("key");
            try {
                // "param" is itself a JSON string nested inside the entry. When it is missing,
                // optString gives "", parsing throws, and tips stays null.
                JSONObject param = new JSONObject(json.optString("param"));
                tips = param.optString("tips");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String title;
        public String key;
        public String tips;
    }

    /**
     * Serves pages from a fixed snapshot of the two lists. The count comes from subTags and the
     * pages come from fragments, so both must be the same size, as readArguments ensures.
     */
    static class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseContentFragment> fragments = new ArrayList<>();
        private List<SubTag> subTags = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, List<BaseContentFragment> fragments, List<SubTag> subTags) {
            super(fm);
            // Copies the lists, so later clears in readArguments do not affect an adapter that
            // already exists.
            this.fragments.addAll(fragments);
            this.subTags.addAll(subTags);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.subTags.get(position).title;
        }

        @Override
        public int getCount() {
            return subTags.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Logs each page the state adapter removes, by position and object.
            TLog.i("GalleryMainFragment", "destroyitem, position:" + position + ", obj:" + object);
        }
    }

}
