/*
 * Mutable state for a person's home page. It groups loading and refresh flags, visibility,
 * ownership and privacy flags, paging and timing values, the selected tab, and data lists keyed by
 * scene. It also holds the tab list that parseTabs rebuilds from a JSON array. All fields are
 * public and are read and written directly.
 */
package com.tencent.gamehelper.ui.personhomepage.entity;

import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.model.HomePageModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HomePageState {
    public String menuList;
    public boolean isLoading;
    public boolean isLoadingMore;
    public boolean isRefreshing;
    /**
     * isVisible, refreshable, needInitTabs and momentVisible start true; the other flags start
     * false.
     */
    public boolean isVisible = true;
    public boolean isFollowed;
    public boolean isPrivate;
    public boolean isBlocked;
    public boolean isOwner;
    public boolean showEmpty;

    public HomePageBaseFragment.HomePageType pageType;

    public long lastRefreshTime;
    public long sceneId;
    public long lastUpdateTime;
    public long expireTime;
    public long requestTime;

    public int pageIndex;
    public int pageSize;

    public long realUserId;
    public boolean canChat;
    public boolean gameSelectable;
    public boolean refreshable = true;
    public boolean needInitTabs = true;
    public boolean roleEmpty;
    public boolean roleLoaded;
    public boolean momentReady;
    public boolean momentVisible = true;
    public String momentSource;

    public int scrollOffset = 0;
    public int selectedTabIndex = 0;
    public PageTab.TabType currentTab;
    public int tabCount;
    public String pageTitle;

    /**
     * Values are raw Lists, so each scene's element type is not checked here.
     */
    public Map<HomePageModel.HomePageScene, List> sceneDataMap = new HashMap<>();

    public List<PageTab> tabs = new ArrayList<>();

    /**
     * A null or empty array keeps the current tabs; otherwise the list is replaced in array order.
     */
    public void parseTabs(JSONArray tabs) {
        if (tabs != null && tabs.length() != 0) {
            this.tabs.clear();
            for (int i = 0; i < tabs.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and fromJson then
                // returns null, so the list can hold null entries.
                PageTab tab = PageTab.fromJson(tabs.optJSONObject(i));
                this.tabs.add(tab);
            }
        }
    }
}
