/*
 * Shows the PUBG profile screen: a recommendation strip that may be hidden, above a tab bar and a
 * ViewPager of item-category lists. onCreateView builds the TabPagerAdapter, whose constructor
 * resets the tab data to five defaults, and may start the recommendation request. Three lists
 * aligned by position drive the pager: the static titles list gives the tab count and labels,
 * tabTitles gives each tab's JSON cache name, and tabTypes gives the type that picks the fragment
 * and its layouts. setProfileItems later replaces all three from server items and refreshes the
 * adapter.
 */
package com.tencent.wegame.pubg.profile;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.util.MapUtil;
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.protocol.CommonHttpProtocol;
import com.tencent.wegame.common.protocol.EmptyProtocolCallback;
import com.tencent.wegame.common.pageindicator.CommonTabIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * PUBG profile tab fragment
 */
public class PUBGProfileMainFragment extends ProfileBaseFragment {

    private CommonTabIndicator tabIndicator;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    /**
     * Static, so every instance shares it: the adapter constructor replaces it, setProfileItems
     * clears and refills it, and getCount reads it to decide how many tabs exist.
     */
    public static ArrayList<String> titles;
    /**
     * Holds JSON cache file names, not display labels. These initializers call profileConfig while
     * the object is being built, which works because base-class fields are initialized before this
     * class's fields.
     */
    public ArrayList<String> tabTitles = defaultTabNames();
    /**
     * Types 1 to 4 map to expandable lists with their own layouts; type 5, and any type without a
     * layout entry, maps to a plain list.
     */
    public ArrayList<Integer> tabTypes = defaultTabTypes();
    public SparseArray<String> tabHeadNames = createTabHeadNames();
    public SparseArray<Integer> tabLayoutIds = createTabLayoutIds();
    public ArrayList<ProfileItem> profileItems = new ArrayList<>(0);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pubg_profile_main, container, false);
        // Stays hidden until loadRecommendations receives a non-empty list.
        view.findViewById(R.id.ll_head).setVisibility(View.GONE);
        headLayout = (LinearLayout) view.findViewById(R.id.ll_head);
        tabIndicator = (CommonTabIndicator) view.findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        // When isChineseOrNull is false, no request is made and the head strip stays hidden.
        if (ProfileJsonNames.isChineseOrNull(getActivity())) {
            loadRecommendations();
        }

        return view;
    }

    /**
     * Built in a field initializer, so the recommendation URL is read from profileConfig at
     * construction, not when the fetch starts.
     */
    private CommonHttpProtocol recommendRequest = new CommonHttpProtocol(profileConfig.getRecommendUrl());
    private LinearLayout headLayout;
    protected void loadRecommendations() {

        recommendRequest.fetch(new EmptyProtocolCallback() {
            @Override
            public void onMapResult(Map<String, Object> jsonObject, boolean fromCache) {
                // A missing code reads as -1, which takes the else branch and hides the strip.
                int code = MapUtil.getInt(jsonObject, "code", -1);
                if (code == 0) {

                    List<Map<String, Object>> list = MapUtil.getList(jsonObject, "list");
                    if (list.size() == 0) {
                        headLayout.setVisibility(View.GONE);
                        return;
                    }

                    headLayout.setVisibility(View.VISIBLE);
                    LinearLayout container = (LinearLayout) headLayout.findViewById(R.id.ll_recommend_container);
                    container.removeAllViews();
                    for (int i = 0; i < list.size(); ++i) {
                        Map<String, Object> item = list.get(i);
                        // The container is cleared first, so a second successful callback (for
                        // example cache then network) replaces the items.
                        View listItem = LayoutInflater.from(getContext()).inflate(R.layout.listitem_recommend, container, false);
                        container.addView(listItem);

                        TextView title = (TextView) listItem.findViewById(R.id.tv_title);
                        title.setText(MapUtil.getString(item, "name"));

                        ImageView image = (ImageView) listItem.findViewById(R.id.iv_image);
                        WGImageLoader.display(MapUtil.getString(item, "image_url"), image);

                        final String schemeUrl = MapUtil.getString(item, "scheme_url");
                        // Items without a scheme URL get no click handler.
                        if (!TextUtils.isEmpty(schemeUrl)) {
                            listItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(schemeUrl));
                                    // Any exception from startActivity, such as no installed
                                    // activity handling the URI, is caught, and the tap then does
                                    // nothing.
                                    try {
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                        }
                    }
                } else {
                    headLayout.setVisibility(View.GONE);
                }
            }

            // Errors leave the strip as it was, so before any success it stays hidden.
            @Override
            public void onError(int errCode, String errMsg) {
            }
        });
    }

    /**
     * 设置Tab列表
     */
    public void setProfileItems(ArrayList<ProfileItem> items) {
        // The call is ignored before onCreateView has created the adapter, or when the list is
        // null or empty, so the current tabs stay.
        if (pagerAdapter != null && items != null && items.size() > 0) {
            titles.clear();
            tabTitles.clear();
            tabTypes.clear();
            for (ProfileItem item : items) {
                titles.add(item.title); // 设置Tabs
                if (item.category != null) {

                    // The contains checks run in this order, so a category matching several
                    // keywords takes the first match; e.g. "weapon_armor" resolves to the weapon
                    // cache key.
                    if (item.category.contains("weapon")) {
                        tabTitles.add(ProfileJsonNames.buildJsonFileName(getActivity(), profileConfig.getWeaponCacheKey()));
                    } else if (item.category.contains("accessories")) {
                        tabTitles.add(ProfileJsonNames.buildJsonFileName(getActivity(), profileConfig.getAccessoryCacheKey()));
                    } else if (item.category.contains("armor")) {
                        tabTitles.add(ProfileJsonNames.buildJsonFileName(getActivity(),profileConfig.getArmorCacheKey()));
                    } else if (item.category.contains("decoration")) {
                        tabTitles.add(ProfileJsonNames.buildJsonFileName(getActivity(),profileConfig.getDecorationCacheKey()));
                    } else if (item.category.contains("props")) {
                        tabTitles.add(ProfileJsonNames.buildJsonFileName(getActivity(), profileConfig.getPropCacheKey()));
                    } else {
                        tabTitles.add(ProfileJsonNames.buildJsonFileName(getActivity(), profileConfig.getCacheKey(item.category)));
                    }
                } else {
                    // A null category uses getCacheKey("") directly, without the buildJsonFileName
                    // step the other branches apply.
                    tabTitles.add(profileConfig.getCacheKey(""));
                }
                // Each item adds exactly one entry to titles, tabTitles and tabTypes, keeping the
                // three lists aligned by position.
                tabTypes.add(item.type);
            }
            // The adapter then re-reads titles for the count and builds fragments from the new
            // tabTitles and tabTypes.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    protected ProfileExpandableListFragment createExpandableFragment() {
        return new ProfileExpandableListFragment();
    }

    protected ProfileListFragment createListFragment() {
        return new ProfileListFragment();
    }

    /**
     * Labels come in the same order as defaultTabNames and defaultTabTypes, so position i shows
     * type i + 1.
     */
    protected ArrayList<String> loadTabTitles() {
        Resources resources = getActivity().getResources();
        return new ArrayList<>(Arrays.asList(resources.getString(R.string.profile_weapon), resources.getString(R.string.profile_accessory),
                resources.getString(R.string.profile_armor), resources.getString(R.string.profile_decoration), resources.getString(R.string.profile_tools)));
    }

    protected ArrayList<String> defaultTabNames() {
        return new ArrayList<>(Arrays.asList(profileConfig.getWeaponCacheKey(), profileConfig.getAccessoryCacheKey(),
                profileConfig.getArmorCacheKey(), profileConfig.getDecorationCacheKey(), profileConfig.getPropCacheKey()));
    }

    protected ArrayList<Integer> defaultTabTypes() {
        return new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
    }

    private SparseArray<String> createTabHeadNames() {
        // Keyed by tab type; getItem reads it with an empty-string default.
        return new SparseArray<String>() {{
            put(1, profileConfig.getWeaponHeaderLayout());
            put(2, profileConfig.getAccessoryHeaderLayout());
            put(3, profileConfig.getArmorHeaderLayout());
            put(4, profileConfig.getDecorationHeaderLayout());
            put(5, profileConfig.getPropItemLayout());
        }};
    }

    /**
     * Type 5 has no entry, and getItem treats any type missing here as type 5.
     */
    protected SparseArray<Integer> createTabLayoutIds() {
        return new SparseArray<Integer>() {{
            put(1, R.layout.layout_profile_list_weapon);
            put(2, R.layout.layout_profile_list_accessories);
            put(3, R.layout.layout_profile_list_armor);
            put(4, R.layout.layout_profile_list_decoration);
        }};
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapterEx {

        /**
         * Runs from onCreateView, so each new view resets tabTitles, tabTypes and the static
         * titles to the defaults, dropping items set earlier. Each default cache key is converted
         * with buildJsonFileName.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            tabTitles = defaultTabNames();
            tabTypes = defaultTabTypes();
            for (int i = 0; i < tabTitles.size(); i++) {
                String name = ProfileJsonNames.buildJsonFileName(getActivity(), tabTitles.get(i));
                tabTitles.set(i, name);
            }

            titles = loadTabTitles();
        }

        @Override
        public Fragment getItem(int position) {
            // Example: with the five default types, position 2 yields type 3. A position past the
            // end of tabTypes, or a type such as 7 with no layout id, falls to type 5.
            int tabtype;
            if (tabTypes.size()>position) {
                tabtype = tabTypes.get(position);
            } else {
                tabtype = 5;
            }
            if (tabLayoutIds.get(tabtype) == null) {
                tabtype = 5;
            }
            Log.d(instanceTag, "getItem position="+position+",tabtype="+tabtype);
            if (tabtype != 5) {
                ProfileExpandableListFragment jsonTabFragment = createExpandableFragment();
                Bundle bundle = new Bundle();
                // When titles is longer than tabTitles, the bundle for the extra positions carries
                // no json_name.
                if (tabTitles.size()>position) {
                    bundle.putString("json_name", tabTitles.get(position));
                }
                bundle.putString("view_head_bar_name", tabHeadNames.get(tabtype, ""));
                // A type without a layout entry was turned into 5 above, so this entry exists.
                bundle.putInt("view_item_name", tabLayoutIds.get(tabtype));
                bundle.putInt("view_item_type", tabtype);
                jsonTabFragment.setArguments(bundle);
                return jsonTabFragment;

            } else {

                // Type-5 tabs get the prop item layout as a name string, while the expandable
                // branch passes an int layout id.
                ProfileListFragment profileList = createListFragment();
                Bundle bundle = new Bundle();
                if (tabTitles.size()>position) {
                    bundle.putString("json_name", tabTitles.get(position));
                }
                bundle.putString("view_item_name", profileConfig.getPropItemLayout());
                profileList.setArguments(bundle);

                return profileList;
            }
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past the end of titles reuse the last title.
            return position < titles.size() ? titles.get(position) : titles.get(titles.size() - 1);
        }
    }
}
