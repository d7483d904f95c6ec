package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.TabButton;
import com.tencent.gamehelper.entity.TabModule;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.GameStorage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The main screen's tabs. A game's tab bar comes from its menu config (GameItem.f_menuConfig, a
 * JSON array of buttons); a tab is known by its button id, which the tab bar keeps as the radio
 * button's tag, and its page by the button's type. The manager creates each tab's page once, shows
 * the selected one in the main content frame and hides the others.
 */
public class HomeConfigManager {
    private static final String TAG = "HomeConfigManager";

    /** Tab types and the pages that show them. A type with no page, or a page class that cannot be made, gets an EmptyFragment. */
    public static final int TAB_INFORMATION = 10002;
    public static final int TAB_HOME_PAGE = 10015;
    public static final int TAB_MESSAGE = 10020;
    public static final int TAB_BATTLE_INFO = 10021;
    public static final int TAB_PREVENT = 10023;
    public static final int TAB_AUXILIARY = 10024;
    public static final int TAB_MOMENT = 10026;
    public static final int TAB_TOOLBOX = 10030;

    private static final int[] TAB_TYPES = {TAB_INFORMATION, TAB_HOME_PAGE, TAB_MESSAGE, TAB_BATTLE_INFO,
            TAB_PREVENT, TAB_AUXILIARY, TAB_MOMENT, TAB_TOOLBOX};
    private static final String[] TAB_PAGES = {
            "com.tencent.gamehelper.ui.information.InfoFragment",
            "com.tencent.gamehelper.ui.personhomepage.HomePageFragmentV2",
            "com.tencent.gamehelper.ui.chat.MessageFragment",
            "com.tencent.gamehelper.ui.window.BattleInfoGuideFragment",
            "com.tencent.gamehelper.ui.window.PreventFragment",
            "com.tencent.gamehelper.ui.auxiliary.AuxiliaryFragment",
            "com.tencent.gamehelper.ui.moment.MomentMainFragment",
            "com.tencent.gamehelper.ui.toolbox.ToolboxFragment"};

    /** Tabs that need a role bound to the game before they can be opened. */
    private static final List<Integer> ROLE_TABS = Collections.unmodifiableList(Arrays.asList(TAB_HOME_PAGE, TAB_BATTLE_INFO));

    /** A tab's page and whether it is the selected one. */
    public static class TabState {
        public final int tabId;
        public final BaseContentFragment fragment;
        public boolean selected;

        TabState(int tabId, BaseContentFragment fragment) {
            this.tabId = tabId;
            this.fragment = fragment;
        }
    }

    private static HomeConfigManager instance;
    private final SparseArray<TabState> tabStates = new SparseArray<>();
    private FragmentManager fragmentManager;
    private int currentTabId;

    public static synchronized HomeConfigManager getInstance() {
        if (instance == null) {
            instance = new HomeConfigManager();
        }
        return instance;
    }

    /** The fragment manager of the main screen; pages of an earlier manager are forgotten. */
    public synchronized void bindFragmentManager(FragmentManager manager) {
        if (fragmentManager != manager) {
            tabStates.clear();
            currentTabId = 0;
            fragmentManager = manager;
        }
    }

    /** The tab types that need a bound role. */
    public List<Integer> getTabIds() {
        return ROLE_TABS;
    }

    private static GameItem getGame(int gameId) {
        return GameStorage.getInstance().getItemByGameId(gameId);
    }

    private static List<ButtonInfo> parseButtons(String json) {
        List<ButtonInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    list.add(new ButtonInfo(object));
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, "menu config", e);
        }
        return list;
    }

    /** The game's tab bar buttons, in order. */
    public List<ButtonInfo> getTabInfos(int gameId) {
        GameItem game = getGame(gameId);
        return game == null ? new ArrayList<ButtonInfo>() : parseButtons(game.f_menuConfig);
    }

    public List<ButtonInfo> getButtonInfos(int gameId) {
        return getTabInfos(gameId);
    }

    /** The tab of the given button id. */
    public ButtonInfo getTabInfo(int gameId, int tabId) {
        for (ButtonInfo info : getTabInfos(gameId)) {
            if (info.buttonId == tabId) {
                return info;
            }
        }
        return null;
    }

    private static ButtonInfo findButton(List<ButtonInfo> buttons, int buttonId) {
        for (ButtonInfo info : buttons) {
            if (info.buttonId == buttonId) {
                return info;
            }
            if (info.children != null) {
                List<ButtonInfo> children = new ArrayList<>();
                for (int i = 0; i < info.children.length(); i++) {
                    JSONObject child = info.children.optJSONObject(i);
                    if (child != null) {
                        children.add(new ButtonInfo(child));
                    }
                }
                ButtonInfo found = findButton(children, buttonId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A button of the game's tab bar or side menu (children included), by its buttonId. */
    public ButtonInfo getButtonInfo(int gameId, int buttonId) {
        GameItem game = getGame(gameId);
        if (game == null) {
            return null;
        }
        ButtonInfo info = findButton(parseButtons(game.f_menuConfig), buttonId);
        return info != null ? info : findButton(parseButtons(game.f_slideConfig), buttonId);
    }

    public ButtonInfo getButton(int gameId, int buttonId) {
        return getButtonInfo(gameId, buttonId);
    }

    /** A tab's page settings (its background, "hasRole" and the like): the tab's button. */
    public ButtonInfo getHomeConfig(int gameId, int tabId) {
        return getTabInfo(gameId, tabId);
    }

    /** The tab (button id) the game opens on when no role is bound: "defaultTab" in the game's param, or 0. */
    public int getDefaultTabId(int gameId) {
        GameItem game = getGame(gameId);
        if (game == null || TextUtils.isEmpty(game.f_param)) {
            return 0;
        }
        try {
            return new JSONObject(game.f_param).optInt("defaultTab", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when every tab icon names a drawable of the app rather than an image url. */
    public boolean useLocalIcons(int gameId) {
        List<ButtonInfo> tabs = getTabInfos(gameId);
        if (tabs.isEmpty()) {
            return false;
        }
        android.content.Context context = GameInitializer.getInstance().getContext();
        for (ButtonInfo tab : tabs) {
            if (TextUtils.isEmpty(tab.icon) || tab.icon.contains("/")
                    || context.getResources().getIdentifier(tab.icon, "drawable", context.getPackageName()) == 0) {
                return false;
            }
        }
        return true;
    }

    /** The module flag ("msg_btn", "moment") of the tab (button id) from its param. */
    public TabModule getTabModule(int gameId, int tabId) {
        ButtonInfo tab = getTabInfo(gameId, tabId);
        if (tab == null) {
            return null;
        }
        TabModule module = new TabModule();
        module.flag = tab.param == null ? "" : tab.param.optString("flag");
        return module;
    }

    /** The tab's report tag ("home_btn", "toolbox_btn") from its param. */
    public TabButton getTabButton(int gameId, int tabId) {
        ButtonInfo tab = getTabInfo(gameId, tabId);
        if (tab == null) {
            return null;
        }
        TabButton button = new TabButton();
        button.tag = tab.param == null ? "" : tab.param.optString("tag");
        return button;
    }

    private static BaseContentFragment createPage(int type) {
        for (int i = 0; i < TAB_TYPES.length; i++) {
            if (TAB_TYPES[i] == type) {
                try {
                    Object page = Class.forName(TAB_PAGES[i]).newInstance();
                    if (page instanceof BaseContentFragment) {
                        return (BaseContentFragment) page;
                    }
                } catch (Throwable e) {
                    TLog.w(TAG, "no page for tab type " + type + ": " + e);
                }
            }
        }
        return new EmptyFragment();
    }

    /**
     * Shows the page of the tab (a button id of the current game's menu; created the first time)
     * in the main content frame and hides the page shown before. Selecting the shown tab again
     * tells its page so.
     */
    public synchronized BaseContentFragment getFragment(int tabId) {
        if (fragmentManager == null) {
            return null;
        }
        TabState state = tabStates.get(tabId);
        TabState current = getCurrentTabState();
        if (state != null && state == current) {
            state.fragment.onTabReselected();
            return state.fragment;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (current != null) {
            current.selected = false;
            current.fragment.dispatchHide();
            transaction.hide(current.fragment);
        }
        boolean firstShow = state == null;
        if (firstShow) {
            GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
            ButtonInfo tab = game == null ? null : getTabInfo(game.f_gameId, tabId);
            BaseContentFragment page = createPage(tab == null ? 0 : tab.type);
            Bundle args = page.getArguments() != null ? page.getArguments() : new Bundle();
            args.putInt(BaseContentFragment.KEY_TAB_ID, tabId);
            page.setArguments(args);
            page.setTabId(tabId);
            transaction.add(R.id.main_content_frame, page, "tab_" + tabId);
            state = new TabState(tabId, page);
            tabStates.put(tabId, state);
        } else {
            transaction.show(state.fragment);
        }
        // the page is the current tab while it makes its view, so what it asks for there is shown when it comes
        state.fragment.isCurrentTab = true;
        transaction.commitNowAllowingStateLoss();
        state.selected = true;
        currentTabId = tabId;
        state.fragment.dispatchShow(firstShow);
        return state.fragment;
    }

    public synchronized TabState getTabState(int tabId) {
        return tabStates.get(tabId);
    }

    public synchronized TabState getCurrentTabState() {
        return currentTabId == 0 ? null : tabStates.get(currentTabId);
    }

    public synchronized int getCurrentTabId() {
        return currentTabId;
    }

    /** Drops the pages (another game's tabs come next). */
    public synchronized void reset() {
        if (fragmentManager != null && tabStates.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < tabStates.size(); i++) {
                Fragment fragment = tabStates.valueAt(i).fragment;
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
        tabStates.clear();
        currentTabId = 0;
    }

    /** Forgets the main screen that is going away. */
    public synchronized void release() {
        tabStates.clear();
        currentTabId = 0;
        fragmentManager = null;
    }
}
