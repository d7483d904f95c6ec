/*
 * Shows the toolbox tab for the game id saved in user config. refreshData reads that game's home
 * config to toggle the scan button, role card area and divider, loads the background image, then
 * parses the game's stored per-tab config into ButtonInfo items for the adapter. The list view is
 * set up only once contentMap holds content for every style id in knownIds; that content arrives
 * through ON_TOOLBOX_CHANGE_SIZE events. Game-modify and role storage events re-run the config
 * parse or the role card refresh on the UI thread while this tab is current. The event bindings
 * and the broadcast receiver set up when the view is created are released in onDestroyView.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.GameConfigScene;
import com.tencent.gamehelper.netscene.GetRoleCardScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.adapter.ToolboxAdapter;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.gamehelper.ui.scannercode.ScannerCodeActivity;
import com.tencent.gamehelper.utils.DebugLog;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.skin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具箱界面
 */

public class ToolboxFragment extends BaseContentFragment implements EventListener {

    /**
     * Starts as a blank GameItem and is replaced in loadGameConfig only when storage holds the
     * selected game. The click handlers read its fields without a null check.
     */
    private GameItem currentGame = new GameItem();
    private EventBinder eventCenter;
    private List<Role> roles;//登录过的游戏账号
    /**
     * Whether the home config allows the role card. It is read with a default of 1, so a missing
     * key means show. showRoleFrame also requires gameItem.f_role.
     */
    private boolean hasRole;
    private ToolboxAdapter adapter;
    private ToolboxListView listView;
    /**
     * Maps a button style id to the content list for that style. Entries are merged in from
     * ON_TOOLBOX_CHANGE_SIZE data and pruned to knownIds in showContentList.
     */
    private Map<Integer, List> contentMap = new HashMap<>();
    /**
     * Reset to true by every loadGameConfig call; setReady lets other code change it.
     */
    private boolean ready = true;
    private TipsViewHelper tipsHelper;
    /**
     * Style ids from the last parsed config; its size is the target contentMap must reach before
     * setup. Duplicate styles collapse, so buttons with styles 1, 1 and 2 give a size of 2.
     */
    private Set<Integer> knownIds = new HashSet<>();
    /**
     * Caches in memory and on disk and stretches the image to fit. The local toolbox_bg drawable
     * shows while loading, on failure and for an empty URI, so the background area is never left
     * without an image.
     */
    private DisplayImageOptions bgImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .showImageForEmptyUri(R.drawable.toolbox_bg)             // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.toolbox_bg)                  // 设置图片加载或解码过程中发生错误显示的图片
            .showImageOnLoading(R.drawable.toolbox_bg).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.toolbox_layout, container, false);
        // Creates listView and adapter before any event is bound, because the
        // ON_TOOLBOX_CHANGE_SIZE handling and refreshData use listView without guarding against
        // null.
        initViews(view);

        // 接管事件
        eventCenter = new EventBinder();
        // Every binding made here is dropped by unbindAll in onDestroyView.
        eventCenter.bind(EventId.ON_TOOLBOX_CHANGE_SIZE, this);
        eventCenter.bind(EventId.ON_STG_GAME_ADD, this);
        eventCenter.bind(EventId.ON_STG_GAME_DEL, this);
        eventCenter.bind(EventId.ON_STG_GAME_MOD, this);
        eventCenter.bind(EventId.ON_STG_ROLE_ADD, this);
        eventCenter.bind(EventId.ON_STG_ROLE_MOD, this);
        eventCenter.bind(EventId.ON_STG_ROLE_DEL, this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds the toolbox background layout to the activity's drawer_background container before
        // refreshData loads the image into an activity-level ImageView.
        showBackground();
        refreshData();

        // The receiver only calls notifyDataSetChanged on the adapter. It is unregistered in
        // onDestroyView.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UPDATE_GRIDVIEW_ACTION"));
    }

    public void initViews(View view) {
        View containerView = view.findViewById(R.id.tgt_id_toolbox);
        // Built with the application context. refreshData only gives it a retry listener, and only
        // when no home config exists.
        tipsHelper = new TipsViewHelper(getActivity().getApplicationContext(), (LinearLayout) view.findViewById(R.id.toolbox_tips_view), containerView);
        listView = (ToolboxListView) view.findViewById(R.id.scrollView);
        adapter = new ToolboxAdapter(getActivity(), this);
        listView.setAdapter(adapter);

        // 隐藏角落的一些控件
        view.findViewById(R.id.back).setVisibility(View.GONE);
        view.findViewById(R.id.nav_split).setVisibility(View.GONE);

        // 扫码与绑定账号按钮
        view.findViewById(R.id.tgt_id_toolbox_scanner).setOnClickListener(clickListener);
        view.findViewById(R.id.tgt_toolbox_tv_no_role).setOnClickListener(clickListener);
    }

    @Override
    public void refreshData() {
        // The title menu is touched only while the view exists. listView below is used
        // unconditionally, so initViews must already have run.
        View view = getView();
        if (view != null) {
            TitleNavMenu titleNavMenu = (TitleNavMenu) view
                    .findViewById(R.id.tgt_title_nav_menu);
            titleNavMenu.setVisibility(View.VISIBLE);
            titleNavMenu.bindActivity(getActivity());
        }

        // Resets the list to full width and content height on each refresh, before new items are
        // set.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
        listView.requestLayout();

        // roles here is the account list for this game. The scanner click uses it to decide
        // between a bind prompt and opening the scanner.
        int currentGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        roles = RoleManager.getInstance().getAccountsByGameId(currentGameId);
        ButtonInfo defaultButtonInfo = HomeConfigManager.getInstance().getHomeConfig(currentGameId, tabId);

        // Without a home config for this game and tab, the switches, background, list and role
        // card are left as they were.
        if (defaultButtonInfo != null) {
            // 根据配置决定是否显示角色卡
            int hasRole = defaultButtonInfo.param.optInt("hasRole", 1);
            this.hasRole = hasRole == 1;

            loadBackground(defaultButtonInfo.backgroundIcon);
            updateSwitches(defaultButtonInfo);
            // Passing true also queues a GameConfigScene for this game and tab before parsing the
            // stored config. It also keeps the first item's icon from replacing the background
            // just loaded from the home config.
            loadGameConfig(currentGameId, true);
            // Passing true forces a network role card request even when a cached card exists.
            showRoleFrame(currentGameId, true);
        } else {
            tipsHelper.setOnRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    protected void onRefreshData() {
        // Refreshes only the role card, forcing a network fetch; the button config is not parsed
        // again.
        int currentGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        showRoleFrame(currentGameId, true);
    }

    /**
     * 从网络加载背景图片
     */
    private void loadBackground(String imgUrl) {
        // Looks in the host activity's layout, not this fragment's view. If that view is absent,
        // nothing is loaded.
        ImageView backgroundImage = (ImageView) getActivity().findViewById(R.id.drawer_background_image);
        if (backgroundImage != null) {
            ImageLoader.getInstance().displayImage(imgUrl, backgroundImage, bgImageOptions);
        }
    }

    /**
     * 根据json配置更新view显示
     */
    private void updateSwitches(ButtonInfo defaultButtonInfo) {
        // Both flags default to 1. Any value other than 0 shows its view, but the divider needs
        // both to equal exactly 1: hasScan=2 with hasRole=1 shows the scanner and the role card
        // but hides the divider.
        int hasScan = defaultButtonInfo.param.optInt("hasScan", 1);
        int hasRole = defaultButtonInfo.param.optInt("hasRole", 1);
        View scannerView = getView().findViewById(R.id.tgt_id_toolbox_scanner);
        View rolecardView = getView().findViewById(R.id.tgt_toolbox_rolecard_view);
        View splitView = getView().findViewById(R.id.tgt_id_toolbox_header_divider);

        // 先判断是否需要分割线
        if (hasScan == 1 && hasRole == 1) {
            splitView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the header's layout space the same size.
            splitView.setVisibility(View.INVISIBLE);
        }

        if (hasScan == 0) {
            scannerView.setVisibility(View.INVISIBLE);
        } else {
            scannerView.setVisibility(View.VISIBLE);
        }

        if (hasRole == 0) {
            // showRoleFrame, called right after in refreshData, sets this view's visibility again
            // using gameItem.f_role as well.
            rolecardView.setVisibility(View.INVISIBLE);
        } else {
            rolecardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载游戏配置
     */
    private void loadGameConfig(int currentGameId, boolean remoteLoad) {
        // Empties knownIds before parsing, so showContentList prunes contentMap against the new
        // config's styles only. If storage has no such game, knownIds stays empty and the list is
        // left unchanged.
        this.ready = true;
        knownIds = new HashSet<>();
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(currentGameId);
        if (gameItem != null) {
            if (remoteLoad) {
                GameConfigScene gameConfigScene = new GameConfigScene(currentGameId, tabId);
                NetSceneQueue.getInstance().send(gameConfigScene);
            }
            currentGame = gameItem;
            String gameConfig = currentGame.f_gameConfig;
            // f_gameConfig is parsed as a JSON object keyed by the tab id as a string; tab 3 reads
            // key "3", whose value is a JSON array string. A missing key gives "" and so an empty
            // list. If the object parse throws, gameConfig keeps the whole raw string, which is
            // then parsed as an array below.
            try {
                JSONObject o = new JSONObject(gameConfig);
                gameConfig = o.optString(Integer.valueOf(tabId).toString(), "");
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(gameConfig)) {
                // An empty list makes showContentList hide the list and show the progress view.
                showContentList(new ArrayList<ButtonInfo>());
            } else {
                try {
                    List<ButtonInfo> buttonInfos = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(gameConfig);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ButtonInfo buttonInfo;
                        // A parse failure on any element jumps to the catch below. showContentList
                        // is then not called and the previous list stays on screen.
                        buttonInfo = new ButtonInfo(jsonArray.getString(i));
                        // Only reloads triggered by storage events (remoteLoad false) take the
                        // background from the first item. A remote load already applied the home
                        // config's background.
                        if (!remoteLoad && i == 0 && !TextUtils.isEmpty(buttonInfo.backgroundIcon)) { // 非远程加载时用第一项刷新背景图
                            loadBackground(buttonInfo.backgroundIcon);
                        }
                        buttonInfos.add(buttonInfo);
                        // Records the style id that content must arrive for before the list can be
                        // set up.
                        knownIds.add(buttonInfo.style);
                    }
                    showContentList(buttonInfos);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示子项内容数据
     */
    public void showContentList(List<ButtonInfo> buttonInfoList) {
        // 只保留当前配置中仍存在的内容
        Map<Integer, List> existMap = contentMap;
        // Swaps in a new map holding only entries whose key is still known. With existing keys {1,
        // 2, 5} and knownIds {1, 2}, the new map keeps 1 and 2. An empty knownIds clears it.
        contentMap = new HashMap<>();
        Set<Map.Entry<Integer, List>> set = existMap.entrySet();
        for (Map.Entry<Integer, List> entry : set) {
            Integer integer = entry.getKey();
            List list = entry.getValue();
            if (knownIds.contains(integer)) {
                contentMap.put(integer, list);
            }
        }

        if (buttonInfoList != null && buttonInfoList.size() > 0) {
            // The list stays INVISIBLE while items are set; this method never makes it VISIBLE.
            listView.setVisibility(View.INVISIBLE);
            getView().findViewById(R.id.content_progress).setVisibility(View.GONE);
            adapter.setItems(buttonInfoList);
            // Sizes are compared rather than key sets. The pruning above makes the keys a subset
            // of knownIds, so equal sizes mean every style is present. With knownIds {1, 2} and
            // only 1 loaded, setup waits for an ON_TOOLBOX_CHANGE_SIZE event that supplies 2.
            if (contentMap.size() == knownIds.size()) { // 两部分数据都已经就绪
                listView.setup(getView(), contentMap);
            }
        }
        else {
            // A null or empty list hides the list and the header and shows the progress view.
            listView.setVisibility(View.GONE);
            getView().findViewById(R.id.content_progress).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tgt_id_toolbox_header).setVisibility(View.GONE);
        }
    }

    protected void showBackground() {
        // Inflates and adds the background layout only when no tgt_id_toolbox_scroll_view is found
        // in the container, so repeated calls do not stack copies.
        if(getActivity() != null) {
            ViewGroup backgroundContainer =
                    (ViewGroup) getActivity().findViewById(R.id.drawer_background);
            backgroundContainer.setVisibility(View.VISIBLE);

            View toolboxBackground = backgroundContainer.findViewById(R.id.tgt_id_toolbox_scroll_view);
            if (toolboxBackground == null) {
                toolboxBackground = View.inflate(getActivity(), R.layout.toolbox_background, null);
                backgroundContainer.addView(toolboxBackground);
            }
        }
    }


    protected void hideBackground() {
        // Reverses showBackground: it removes the found view and hides the container. It is called
        // when the tab is left.
        if(getActivity() != null) {
            ViewGroup backgroundContainer =
                    (ViewGroup) getActivity().findViewById(R.id.drawer_background);
            View toolboxBackground = backgroundContainer.findViewById(R.id.tgt_id_toolbox_scroll_view);
            if (toolboxBackground != null) {
                backgroundContainer.removeView(toolboxBackground);
            }
            backgroundContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onTabLeave() {
        hideBackground();
    }

    public Drawable getItemBackground() {
        // res stays -1 when there is no activity or the skin lookup returns -1, and then falls
        // back to the default border drawable. With no activity, listView's context loads the
        // drawable.
        int res = -1;
        FragmentActivity activity = getActivity();
        if(activity != null) {
            // 171: 皮肤中工具箱子项背景
            res = SkinManager.getInstance().getSkinResId(171, activity);
        }
        if (res == -1) {
            res = R.drawable.toolbox_item_border;
        }
        return ContextCompat.getDrawable(activity != null ? activity : listView.getContext(), res);
    }

    @Override
    public void onDestroyView() {
        // Unbinding first stops further events from reaching this fragment as its views are torn
        // down. The unregister call is wrapped because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, and getActivity may
        // return null.
        eventCenter.unbindAll();
        listView.setArrowAnimating(false);
        adapter.setActive(false);
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    // 观察者模式
    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            case ON_TOOLBOX_CHANGE_SIZE:
                // Snapshots contentMap, then merges in the event's style-to-content map. Setup
                // runs only when every known style is present and the merge changed something.
                // Example: knownIds {1, 2}, contentMap {1:a}, event {2:b} gives size 2 and a
                // change, so setup runs; the same {2:b} again leaves the map equal and is skipped.
                HashMap<Integer, List> newContentMap = (HashMap<Integer, List>)data;
                Map<Integer, List> orgContentMap = new HashMap<>();
                orgContentMap.putAll(contentMap);
                contentMap.putAll(newContentMap);

                if (getActivity() != null
                        && getView() != null
                        && listView != null
                        && contentMap.size() == knownIds.size()
                        && !contentMap.equals(orgContentMap)) {
                    // Posted to the UI thread because setup changes views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the view can be destroyed before the posted
                            // runnable runs.
                            if (getView() != null) {
                                listView.setup(getView(), contentMap);
                            }
                        }
                    });
                }
                break;
            case ON_STG_GAME_MOD:
                // Acts only while this tab is current. It reloads only when the stored config
                // string for the current game differs from the one held. Passing false queues no
                // new config request and lets the first item's background apply. Any exception
                // from the cast or from null fields is caught and printed.
                if (isCurrentTab && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<GameItem> gameItems = (List<GameItem>) data;
                                for (GameItem item : gameItems) {
                                    if (currentGame != null && item.f_gameId == currentGame.f_gameId && !item.f_gameConfig.equals(currentGame.f_gameConfig)) {
                                        // loadGameConfig replaces currentGame from storage, so
                                        // later items in the loop are compared against the
                                        // reloaded game.
                                        loadGameConfig(currentGame.f_gameId, false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            // Role changes refresh the role card without forcing a network request; a request is
            // made only when no cached card exists.
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                if (isCurrentTab && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (currentGame != null) {
                                showRoleFrame(currentGame.f_gameId, false);
                            }
                        }
                    });
                }
                break;
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }


    /**
     * 显示角色卡区域
     */
    public void showRoleFrame(int gameId, boolean extraData) {
        DebugLog.d("test", "@@@@@@@@@@@@@@@@showRoleFrame");
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        // Needs both a stored game and a live view. roles is refreshed for the scanner click. The
        // card area shows only when the game has roles and the config allows it. If several roles
        // are flagged main, the loop does not stop early, so the last one wins.
        if (gameItem != null && getView() != null) {
            roles = RoleManager.getInstance().getAccountsByGameId(gameId);
            if (gameItem.f_role && hasRole) {
                getView().findViewById(R.id.tgt_toolbox_rolecard_view).setVisibility(View.VISIBLE);
                Role mainRole = null;//主账号
                List<Role> list = RoleManager.getInstance().getRolesByGameId(gameId);
                if (list != null) {
                    for (Role role : list) {
                        if (role.f_isMainRole) {
                            mainRole = role;
                        }
                    }
                }
                updateRoleCard(mainRole, extraData);
            } else {
                getView().findViewById(R.id.tgt_toolbox_rolecard_view).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateRoleCard(final Role finalMainRole, boolean extraData) {
        // The click is cleared first so a stale listener cannot open the card while loading. With
        // no main role, a GlobalPrefs flag keyed per game, such as "GAME_HAS_GET_ROLE_12" for game
        // 12, picks the state. If the flag is unset, only the spinner shows. If it is set, the
        // no-role prompt shows.
        if (currentGame != null) {
            getView().findViewById(R.id.role_frame_content).setOnClickListener(null);
            final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.role_frame_progress);
            if (finalMainRole == null) {
                String key = "GAME_HAS_GET_ROLE_" + currentGame.f_gameId;
                final boolean hasGetRole = GlobalPrefs.getInstance().getBoolean2(key);
                if (!hasGetRole) {
                    getView().findViewById(R.id.role_frame_content).setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.tgt_toolbox_tv_no_role).setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.role_frame_content).setVisibility(View.INVISIBLE);
                    getView().findViewById(R.id.tgt_toolbox_tv_no_role).setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            } else {
                getView().findViewById(R.id.role_frame_content).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.role_frame_content).setOnClickListener(null);
                getView().findViewById(R.id.tgt_toolbox_tv_no_role).setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                // Shows the cached card at once if present; an empty string leaves the spinner
                // showing.
                RoleCard card = RoleCardManager.getInstance().getRoleCardByRoleId(finalMainRole.f_roleId, finalMainRole.f_gameId);
                if (card != null) {
                    showMainRoleData(card.f_jsonData);
                } else {
                    showMainRoleData("");
                }

                if (extraData || card == null) {
                    DebugLog.d("test", "HomeRoleScene");
                    // The game id is passed as the extra so the callback can drop a response once
                    // a different game is current. On failure, the cached card stays if there was
                    // one; with no cache, the spinner is kept.
                    GetRoleCardScene scene = new GetRoleCardScene(finalMainRole.f_gameId, finalMainRole.f_roleId, 3);
                    scene.setExtra(Integer.valueOf(finalMainRole.f_gameId));
                    scene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resp, Object extra) {
                            if (errType == 0 && errCode == 0 && resp != null) {
                                if (extra != null && (extra instanceof Integer) && currentGame != null && (Integer)extra == currentGame.f_gameId) {
                                    showMainRoleData(resp.toString());
                                }
                            } else if (card == null) {
                                showMainRoleData("");
                            }
                        }
                    });
                    NetSceneQueue.getInstance().send(scene);
                }
            }
        }
    }

    private void showMainRoleData(final String jsonData) {
        // Posts to the UI thread because the network callback may call it from another thread.
        // Empty data shows the spinner. Otherwise it builds a new card view for the current game,
        // replaces any previous child, adds a 15dp left margin, and enables the click that opens
        // RoleCardActivity. In both cases the no-role prompt is hidden.
        DebugLog.d("", ">>>>>>>>>>>>>>>>>>>>>showMainRoleData");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.role_frame_progress);
                        getView().findViewById(R.id.tgt_toolbox_tv_no_role).setVisibility(View.INVISIBLE);

                        if (TextUtils.isEmpty(jsonData)) {
                            getView().findViewById(R.id.role_frame_content).setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                        } else {
                            getView().findViewById(R.id.role_frame_content).setOnClickListener(clickListener);
                            getView().findViewById(R.id.role_frame_content).setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);

                            ViewGroup viewGroup = (ViewGroup) getView().findViewById(R.id.role_frame_content);
                            BaseRoleCardView view = BaseRoleCardView.createCard(currentGame.f_gameId, 0, getActivity());
                            view.setCardData(jsonData, currentGame.f_gameId, 1, 0);
                            if (viewGroup.getChildCount() > 0) {
                                viewGroup.removeAllViews();
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.gravity = Gravity.CENTER;
                            params.leftMargin = DisplayUtil.dp2px(getActivity(), 15);
                            view.setLayoutParams(params);
                            viewGroup.addView(view);
                        }
                    }
                }
            });
        }
    }

    /**
     * 点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The role card opens RoleCardActivity with no extras. The scanner needs a game type
            // of 0. With no accounts, it shows a dialog whose confirm button simulates a click on
            // the no-role prompt, which leads to account binding.
            switch(v.getId()){
                case R.id.role_frame_content://角色界卡
                    if (getActivity() == null || currentGame == null) {
                        break;
                    }
                    Intent intent = new Intent(getActivity(), RoleCardActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.tgt_id_toolbox_scanner://扫一扫
                    if (currentGame.f_gameType != 0) {
                        showToast("只有PC游戏才支持扫码登录");
                    } else {
                        if (roles == null || roles.size() <= 0) {
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setTitle("绑定账号提示");
                            dialog.setContent("扫码登录功能需要先绑定QQ账号");
                            dialog.setConfirmText("绑定QQ账号");
                            dialog.setCancelText("看看其他的");
                            dialog.setNegativeTextColor(R.color.r_btn_orange_orange);
                            dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (getView() != null) {
                                        getView().findViewById(R.id.tgt_toolbox_tv_no_role).performClick();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            dialog.show(getFragmentManager(), "tgt_id_toolbox_scanner");
                        } else {
                            // Uses the account saved for this game, such as
                            // "key_current_selected_account_12", and falls back to the first
                            // account's f_uin.
                            String account = UserConfigManager.getInstance().getString("key_current_selected_account_" + currentGame.f_gameId);
                            if (TextUtils.isEmpty(account)) {
                                account = roles.get(0).f_uin;
                            }
                            Intent scanActivity = new Intent(getActivity(), ScannerCodeActivity.class);
                            scanActivity.putExtra("account", account);
                            scanActivity.putExtra("game_ID", currentGame.f_gameId);
                            startActivity(scanActivity);
                            GameStatReporter.reportEvent20901();
                        }
                    }
                    break;
                case R.id.tgt_toolbox_tv_no_role:
                    GameStatReporter.reportEvent20902();
                    // Games without roles whose type is not 1 open account management for that
                    // game. All others open the generic account screen.
                    if (!currentGame.f_role && currentGame.f_gameType != 1) {
                        AccountManageActivity2.startForGame(getActivity(), currentGame.f_gameId);
                    } else {
                        Intent intent2 = new Intent(getActivity(), AccountManageActivity2.class);
                        startActivity(intent2);
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped if the broadcast arrives before initViews has created the adapter.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
