/*
 * Shows a player's battle record inside a home page: a summary header, an optional entry panel and
 * a pull-to-refresh list of battles fetched page by page. When the view is created, userId comes
 * from the parent page and the role from the fragment arguments. refreshHeader then resolves a
 * role through resolveRoleIds and switches to the bound state, which loads the first page, or to
 * the unbound state, which shows an empty view. Paging keeps nextCursor from each response and
 * currentCursor for the request in flight, and applyBattleList uses currentCursor to choose
 * between replacing and appending. Event-bus topics and dispatched events re-run the header
 * refresh or a full reload, and createShareBitmap renders the list into an image.
 */
package com.tencent.gamehelper.ui.personhomepage.view.pubgview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.base.dialog.DialogHelper;
import com.tencent.base.ui.ReadyCallback;
import com.tencent.util.UrlRouter;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.common.threadutil.NumberParser;
import com.tencent.gamehelper.BoundRoleService;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.PubgTmpRoleScene;
import com.tencent.gamehelper.netscene.SetPubgTmpRole;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.search.ChildSearchActivity;
import com.tencent.gamehelper.ui.smoba.view.SmobaShareBottomView;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.ui.LoadingDialog2;
import com.tencent.wegame.game_data.main.BattleDetailAdapter;
import com.tencent.wegame.game_data.main.PUBGBattleBasicStatView;
import com.tencent.wegame.game_data.main.PUBGBattleDetailActivity;
import com.tencent.wegame.game_data.main.PUBGBattleEmptyView;
import com.tencent.wegame.game_data.main.PUBGBattleListHeaderView;
import com.tencent.wegame.game_data.main.PubgEntryPanel;
import com.tencent.wegame.game_data.pb.BattleDetail;
import com.tencent.wegame.game_data.player.PlayerBattleListProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.json.JSONObject;

public class PUBGBattleMainFragment extends HomePageBaseFragment implements BaseTabHomeView.ContentViewProvider
{
    /**
     * Bundle keys written by fillArguments; the role keys are read back by the static getters
     * below.
     */
    public static final String BUNDLE_KEY_IS_GUEST_MODE = "BUNDLE_KEY_IS_GUEST_MODE";
    public static final String BUNDLE_KEY_ROLE_ID = "BUNDLE_KEY_ROLE_ID";
    public static final String BUNDLE_KEY_ROLE_NAME = "BUNDLE_KEY_ROLE_NAME";
    public static final String BUNDLE_KEY_HEAD_IMAGE_URL = "BUNDLE_KEY_HEAD_IMAGE_URL";

    /**
     * Puts the guest flag and the three role strings into the given bundle. A null bundle is
     * ignored without error, so the caller must pass the bundle it will attach to the fragment.
     */
    public static void fillArguments(Bundle arguments, boolean isGuestMode, String roleId, String roleName,
                                     String headImageUrl)
    {
        if (arguments != null)
        {
            arguments.putBoolean(BUNDLE_KEY_IS_GUEST_MODE, isGuestMode);
            arguments.putString(BUNDLE_KEY_ROLE_ID, roleId);
            arguments.putString(BUNDLE_KEY_ROLE_NAME, roleName);
            arguments.putString(BUNDLE_KEY_HEAD_IMAGE_URL, headImageUrl);
        }
    }

    /**
     * Returns an empty string for a null bundle, but null when the bundle lacks the key, so
     * callers test the result with TextUtils.isEmpty.
     */
    public static String getRoleId(Bundle arguments)
    {
        if (arguments == null)
        {
            return "";
        }
        return arguments.getString(BUNDLE_KEY_ROLE_ID);
    }

    /**
     * Same null rules as getRoleId.
     */
    public static String getRoleName(Bundle arguments)
    {
        if (arguments == null)
        {
            return "";
        }
        return arguments.getString(BUNDLE_KEY_ROLE_NAME);
    }

    /**
     * Same null rules as getRoleId.
     */
    public static String getHeadImageUrl(Bundle arguments)
    {
        if (arguments == null)
        {
            return "";
        }
        return arguments.getString(BUNDLE_KEY_HEAD_IMAGE_URL);
    }

    /**
     * Filled from the parent page's lastUpdateTime as a string. It gates isSelfProfile and is sent
     * with every role, summary and battle-list request.
     */
    private String userId;
    /**
     * The role fields start from the arguments and are filled by resolveRoleIds only while roleId
     * is empty. reloadFirstPage clears all three.
     */
    private String roleId;
    private String roleName;
    private String roleIcon;
    /**
     * Set true only by the network branch of resolveRoleIds; it decides whether the unbind label
     * is offered.
     */
    private boolean roleBound = false;

    /**
     * Guards resolveRoleIds, so overlapping calls are dropped rather than queued.
     */
    private boolean loading = false;

    private PullToRefreshListView listView;
    private PUBGBattleBasicStatView basicStatView;
    private PubgEntryPanel miniEntryPanel;
    private PUBGBattleListHeaderView listHeaderView;
    private PUBGBattleEmptyView emptyView;
    private BattleDetailAdapter battleListAdapter;
    /**
     * Cursor returned by the last response, which the next loadBattleList sends. Null means the
     * first page.
     */
    private ByteString nextCursor;

    /**
     * Created only for the viewer's own profile, and handed back to the destroy service in
     * onDestroy.
     */
    private View navigationBar;

    private BattleMainListener listener;
    private LoadingDialog2 loadingDialog;
    private PlayerBattleListProtocol battleListProtocol;
    /**
     * Cursor sent with the request in flight. applyBattleList replaces the list when it is null
     * and appends otherwise.
     */
    private ByteString currentCursor;

    public interface BattleMainListener
    {
    }

    public void setEntryParam(BattleMainListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * True only when userId is non-empty, the parent page exists, and its page info has
     * lastUpdateTime equal to expireTime. It therefore depends on userId having been set first.
     */
    private boolean isSelfProfile()
    {
        if (!TextUtils.isEmpty(userId) && getParentHomePage() != null)
        {
            HomePageState pageInfo = getParentHomePage().getPageInfo();
            return (pageInfo != null) && (pageInfo.lastUpdateTime == pageInfo.expireTime);
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // userId must be set before initViews, because initViews and initNavigationBar call
        // isSelfProfile to decide whether to add the entry panel and the navigation bar.
        if (TextUtils.isEmpty(userId) && getParentHomePage() != null)
        {
            userId = getParentHomePage().getPageInfo().lastUpdateTime + "";
        }
        Bundle arguments = getArguments();
        roleId = getRoleId(arguments);
        roleName = getRoleName(arguments);
        roleIcon = getHeadImageUrl(arguments);

        // Registered here and unregistered in onDestroy, so the @EventSubscribe handlers below
        // receive the login and binding topics.
        EventBus.getInstance().register(this);
        View root = inflater.inflate(R.layout.fragment_pubg_battle_main, container, false);
        initViews(root);
        // Passing false keeps a userId that is already set. The refresh resolves the role and then
        // either loads the list or shows the empty state.
        refreshHeader(false);

        // 切换统计id
        if (isSelfProfile())
        {
            GameStatReporter.reportIdEvent(550, 22721);
        }
        else
        {
            GameStatReporter.reportIdEvent(560, 22824);
        }

        return root;
    }

    @Override
    public View getContentView()
    {
        return listView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (navigationBar != null)
        {
            // Passes the bar created in initNavigationBar back to the same service under its
            // parameter key, then drops the reference so a second destroy skips this block.
            ServiceCenter.getInstance().callService("service_app_destroy_navigation_bar", new HashMap<String, Object>()
            {
                {
                    put("param_key_navigation_bar", navigationBar);
                }
            });
            navigationBar = null;
        }
    }

    @EventSubscribe(topic = "id_login_qq_status_changed")
    public void onBroadcastLoginState(Map<String, Object> data)
    {
        // Login changes keep the current userId, while the three binding topics below pass true so
        // userId is re-read from the parent page. In all four, the role fields are re-resolved
        // only if roleId is empty.
        BackgroundExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                refreshHeader(false);
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Game_Role")
    public void onGameRoleBound(Map<String, Object> data)
    {
        BackgroundExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                refreshHeader(true);
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Steam_Account")
    public void onSteamAccountBound(Map<String, Object> data)
    {
        BackgroundExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                refreshHeader(true);
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Delete_Bind")
    public void onSteamAccountUnBound(Map<String, Object> data)
    {
        BackgroundExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                refreshHeader(true);
            }
        });
    }

    private void initViews(View root)
    {
        initNavigationBar(root);
        listView = (PullToRefreshListView) root.findViewById(R.id.list_view);
        // Starts with pull-down only. applyBattleList switches to BOTH while more pages remain,
        // which enables the pull-up that calls loadNextPage.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ListView pullList = listView.getRefreshableView();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
                   {
                       @Override
                       public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
                       {
                           // Pull-down re-runs the header path instead of loading the list
                           // directly. The list reloads only if the role resolves to the bound
                           // state.
                           refreshHeader(false);
                       }

                       @Override
                       public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
                       {
                           loadNextPage();
                       }
                   }
        );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // ListView positions count the header views first. With three headers, position 3
                // maps to battle 0, and positions 0 to 2 are ignored.
                if ((position - listView.getRefreshableView().getHeaderViewsCount()) >= 0)
                {
                    BattleDetail detail = battleListAdapter.getBattle(position - listView.getRefreshableView()
                            .getHeaderViewsCount());
                    // The serialized battle is passed as a URL-safe Base64 string used as the
                    // battle id. The last argument is true when viewing someone else's profile.
                    String battleId = Base64.encodeToString(detail.toByteArray(), Base64.URL_SAFE);
                    PUBGBattleDetailActivity.launch(getContext(), battleId, roleName, roleIcon, !isSelfProfile());
                }
            }
        });

        basicStatView = new PUBGBattleBasicStatView(getActivity());
        // Header order is: summary, then the mini entry panel on the own profile only, then the
        // list header, then the empty view. Because the empty view is a header, it sits above the
        // battle rows.
        pullList.addHeaderView(basicStatView);

        if (isSelfProfile())
        {
            miniEntryPanel = new PubgEntryPanel(pullList, R.layout.layout_pubg_mini_entry_panel);
            pullList.addHeaderView(miniEntryPanel.getView());
            miniEntryPanel.getView().findViewById(R.id.tv_player_search_entry).setOnClickListener(new View
                    .OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ChildSearchActivity.start(getActivity(), "stranger", "");
                }
            });
            // Stays hidden until showBoundState or showUnboundState decides its visibility.
            miniEntryPanel.hideContainer();
        }

        listHeaderView = new PUBGBattleListHeaderView(getActivity());
        pullList.addHeaderView(listHeaderView);

        emptyView = new PUBGBattleEmptyView(getActivity());
        pullList.addHeaderView(emptyView);

        battleListAdapter = new BattleDetailAdapter(getActivity());
        listView.setAdapter(battleListAdapter);
    }

    private void initNavigationBar(View root)
    {
        final FrameLayout navigationBarContainer = (FrameLayout) root.findViewById(R.id.fl_nav_bar_container);
        // Other players' pages get no bar, so navigationBar stays null and onDestroy skips it.
        if (isSelfProfile())
        {
            navigationBar = (ViewGroup) ServiceCenter.getInstance().callService("service_app_create_navigation_bar",
                    new HashMap<String, Object>()
                    {
                        {
                            put("param_key_parent_view", navigationBarContainer);
                        }
                    });
        }
    }

    @Override
    public void dispatchIndex(int index)
    {
        // The index is ignored; both entry points post a full reload.
        dispatchEvent(null);
    }

    @Override
    public void dispatchEvent(Object event)
    {
        BackgroundExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                reloadFirstPage();
            }
        });
    }

    /**
     * Clears the role and the cursor, then applies an empty, finished result built here. That
     * empties the adapter, limits pulling to pull-down and shows the empty view, before
     * refreshHeader(true) resolves the role afresh.
     */
    public void reloadFirstPage()
    {
        roleName = null;
        roleIcon = null;
        roleId = null;
        currentCursor = null;
        PlayerBattleListProtocol.PlayerBattleListResult emptyResult = new PlayerBattleListProtocol
                .PlayerBattleListResult();
        emptyResult.isFinish = 1;
        emptyResult.battleDetails = new ArrayList();
        applyBattleList(emptyResult);
        refreshHeader(true);
    }

    private void refreshHeader(boolean isReload)
    {
        // Does nothing without a parent page or after destruction. The callback below checks
        // destruction again because role resolution may finish later over the network.
        if (getParentHomePage() == null)
        {
            return;
        }

        if (isPageDestroyed())
        {
            return;
        }

        // Example: a bind event passes true, so userId is re-read even when already set, while a
        // pull-down passes false and keeps it.
        if (isReload || TextUtils.isEmpty(userId))
        {
            userId = getParentHomePage().getPageInfo().lastUpdateTime + "";
        }

        resolveRoleIds(new ReadyCallback()
        {
            @Override
            public void onReady(Object object)
            {
                if (isPageDestroyed())
                {
                    return;
                }

                // The toast says userId must not be empty. Nothing loads in that case and the
                // current view state stays as it is.
                if (TextUtils.isEmpty(userId))
                {
                    TGTToast.showToast("userId 不能为空");
                    return;
                }

                // Summary loading and the bound or unbound state switch touch views: they run on
                // the UI thread.
                BackgroundExecutor.getInstance();
                BackgroundExecutor.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs on every refresh, before the state switch, so the summary reloads
                        // even when no role was found.
                        basicStatView.loadBattleSummary(true, userId, roleId, roleName, roleIcon);
                        // A non-empty roleId after resolution selects the bound state, which loads
                        // battles. Otherwise the empty state shows a bind button or a tip.
                        if (!TextUtils.isEmpty(roleId))
                        {
                            showBoundState();
                        }
                        else
                        {
                            showUnboundState();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills roleId, roleName and roleIcon only when roleId is empty. The sources are tried in
     * order: the parent's role model of account type 3, the first account-type-3 role on someone
     * else's page, the activity intent extras, and finally, on the own profile, a network lookup.
     * Each later source runs only while roleId is still empty. The callback fires synchronously
     * except in the network case.
     */
    private void resolveRoleIds(final ReadyCallback callback)
    {
        // A call made while another resolve is pending returns without invoking its callback, so
        // that refresh is skipped.
        if (loading)
        {
            return;
        }

        loading = true;

        final Activity activity = getActivity();
        if (ActivityHelper.isActivityDestroyed(activity))
        {
            return;
        }

        if (TextUtils.isEmpty(roleId))
        {
            // roleBound is reset whenever a lookup starts; only the network branch sets it back to
            // true.
            roleBound = false;
            RoleModel roleModel = getParentHomePage().getRoleModel();
            if (roleModel != null && roleModel.f_accountType == 3)
            {
                roleId = roleModel.f_newOriginalRoleId;
                roleName = roleModel.f_roleName;
                roleIcon = roleModel.f_roleIcon;
            }

            // 在他人页面看到的pubgm信息跟主页面保持一致
            if (!isSelfProfile() && TextUtils.isEmpty(roleId))
            {
                HomePageBaseFragment pageFragment = getParentHomePage();
                if (pageFragment != null)
                {
                    List<Role> roles = pageFragment.getRolesByAccountType(3);
                    if (roles.size() > 0)
                    {
                        Role role = roles.get(0);
                        roleId = role.f_newOriginalRoleId;
                        roleName = role.f_roleName;
                        roleIcon = role.f_roleIcon;
                    }
                }
            }

            // These extras come from the hosting activity's intent, not from the fragment
            // arguments.
            if (TextUtils.isEmpty(roleId))
            {
                Intent intent = activity.getIntent();
                if (intent != null)
                {
                    String newOriginalRoleId = intent.getStringExtra("NEWORIGINALROLEID");
                    if (!TextUtils.isEmpty(newOriginalRoleId))
                    {
                        roleId = newOriginalRoleId;
                        roleName = intent.getStringExtra("ROLE_NAME");
                        roleIcon = intent.getStringExtra("ROLE_ICON");
                    }
                }
            }

            // 如果还没找到
            if (isSelfProfile() && TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(userId))
            {
                // The scene's result code is not examined. Once the scene ends, the role is read
                // from the bound-role service by userId.
                PubgTmpRoleScene pubgTmpRoleScene = new PubgTmpRoleScene(userId);
                pubgTmpRoleScene.setListener(new NetSceneCallback()
                {
                    @Override
                    public void onNetEnd(int code, int code1, String message, JSONObject data, Object param)
                    {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("param_user_id", userId);
                        HashMap<String, Object> roleMap = (HashMap<String, Object>) ServiceCenter.getInstance()
                                .callService("service_app_get_bound_role", map);
                        if (roleMap != null)
                        {
                            roleId = (String) roleMap.get("param_key_role_id");
                            roleName = (String) roleMap.get("param_key_role_name");
                            roleIcon = (String) roleMap.get("param_key_role_url");
                        }
                        if (!TextUtils.isEmpty(roleId))
                        {
                            roleBound = true;
                        }
                        else
                        {
                            // When no role id came back but a helper id did, the helper id is
                            // parsed and reported, unless its parsed value is 0.
                            String helperId = roleMap != null ? (String) roleMap.get("PARAM_KEY_ROLE_HELPER_ID") : null;
                            if (!TextUtils.isEmpty(helperId))
                            {
                                long helperId1 = NumberParser.parseLongOrDefault(helperId, 0l);
                                if (helperId1 != 0l)
                                {
                                    BoundRoleService.reportBoundRole(userId, helperId1);
                                }
                            }
                        }

                        // Every result clears loading and continues with whatever role was found,
                        // which may be none.
                        loading = false;
                        callback.onReady(null);
                    }
                });
                NetSceneQueue.getInstance().send(pubgTmpRoleScene);
                // Returns early, so loading stays set until the network callback clears it.
                return;
            }
        }
        // Reached when roleId was already known or when every synchronous source has been tried.
        loading = false;
        callback.onReady(null);
    }

    private void loadNextPage()
    {
        // Uses the nextCursor left by the previous response, so a pull-up fetches the page after
        // the last one shown.
        loadBattleList();
    }

    private void showBoundState()
    {
        currentCursor = null;
        basicStatView.showContainer();
        final TextView bindText = (TextView) basicStatView.findViewById(R.id.tv_bind_text);
        // Hidden by default; each branch below shows it only in its own case.
        bindText.setVisibility(View.GONE);
        if (isSelfProfile())
        {
            if (miniEntryPanel != null)
            {
                miniEntryPanel.showContainer();
            }
            // Unbind is offered only on the own profile, and only when the role came from the
            // network lookup.
            if (roleBound)
            {
                bindText.setVisibility(View.VISIBLE);
                bindText.setText("解绑");
                bindText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        SpannableStringBuilder ssb = new SpannableStringBuilder("是否解除绑定角色");
                        // The span starts after the prompt text, so only the appended role name is
                        // colored. A null roleName appends nothing and the span covers nothing.
                        int s = ssb.length();
                        ssb.append(roleName != null ? roleName : "");
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getActivity().getResources().getColor
                                (R.color.c2_pubg));
                        ssb.setSpan(colorSpan, s, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        DialogHelper.showConfirmDialog(getActivity(), "", ssb, "确定", "取消",
                                new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Only the confirm button unbinds; cancel does nothing.
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            unbindRole();
                                        }
                                    }
                                });
                    }
                });
            }
        }
        else
        {
            if (miniEntryPanel != null)
            {
                miniEntryPanel.hideContainer();
            }
            // On another player's page, a switch label appears only when the parent holds more
            // than one account-type-3 role. Clicking it reports an event and calls onPageDetach on
            // the parent.
            if (getParentHomePage() != null && getParentHomePage().getRolesByAccountType(3).size() > 1)
            {
                bindText.setVisibility(View.VISIBLE);
                bindText.setText("切换");
                bindText.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        HomePageBaseFragment fragment = getParentHomePage();
                        if (fragment != null)
                        {
                            GameStatReporter.reportIdEvent(560, 22823);
                            fragment.onPageDetach();
                        }
                    }
                });
            }
        }
        emptyView.hideContainer();
        listHeaderView.showContainer();
        emptyView.hideActionButton();
        // Setting both cursors to null makes loadBattleList request the first page and
        // applyBattleList replace the list rather than append to it.
        nextCursor = null;
        currentCursor = null;
        loadBattleList();
    }

    private void showUnboundState()
    {
        // Clears the list and disables pull-up, so no page load can start without a role.
        // onRefreshComplete ends any pull-down spinner.
        emptyView.showContainer();
        if (isSelfProfile())
        {
            if (miniEntryPanel != null)
            {
                miniEntryPanel.showContainer();
            }
            emptyView.setTipText("绑定Steam账号，秀出你与好友的战绩~");
            emptyView.setActionButton("绑定", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the role-binding route under the app's own URL scheme.
                    UrlRouter.openUrl(getContext(), AppConfig.scheme + "://role_bind");
                }
            });
        }
        else
        {
            if (miniEntryPanel != null)
            {
                miniEntryPanel.hideContainer();
            }
            emptyView.setTipText("Ta还没有绑定Steam账号");
            emptyView.hideActionButton();
        }
        basicStatView.hideContainer();
        listHeaderView.hideContainer();
        battleListAdapter.clearBattles();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.onRefreshComplete();
    }

    private void unbindRole()
    {
        // Sends role 0 for this userId. Success means code 0 together with subCode 0.
        SetPubgTmpRole setRole = new SetPubgTmpRole(userId, 0L);
        setRole.setListener(new NetSceneCallback()
        {
            @Override
            public void onNetEnd(final int code, final int subCode, final String message, JSONObject data, Object
                    param)
            {
                // Posts through the executor's handler before touching views. Success reloads from
                // scratch so the role is resolved again; any other result shows the server
                // message.
                BackgroundExecutor.getHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (code == 0 && subCode == 0)
                        {
                            reloadFirstPage();
                        }
                        else
                        {
                            TGTToast.showToast(message);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(setRole);
    }

    private void loadBattleList()
    {
        if (isPageDestroyed())
        {
            return;
        }

        showLoadingDialog();
        if (battleListProtocol == null)
        {
            // Created once and reused for every page request.
            battleListProtocol = new PlayerBattleListProtocol();
        }

        // Copies the saved cursor into currentCursor at request time. applyBattleList later tests
        // this value to choose between replacing and appending.
        currentCursor = nextCursor;
        battleListProtocol.request(
                new PlayerBattleListProtocol.PlayerBattleListParam(userId, roleId, currentCursor),
                new SuccessCallback<PlayerBattleListProtocol.PlayerBattleListResult>()
        {
            @Override
            public void onSuccess(PlayerBattleListProtocol.PlayerBattleListResult data)
            {
                // Responses that arrive after destruction are ignored entirely.
                if (isPageDestroyed())
                {
                    return;
                }

                listView.onRefreshComplete();
                applyBattleList(data);
                hideLoadingDialog();
            }

            @Override
            public void onError(int code, String message)
            {
                if (isPageDestroyed())
                {
                    return;
                }

                // Errors keep the current list and nextCursor, so a later pull-up retries with the
                // same cursor.
                TLog.e("PUBGBattleMainFragment", "GetBattleListProtocol.onFail:code=" + code + ", msg=" + message);
                listView.onRefreshComplete();
                hideLoadingDialog();
            }
        });
    }

    private void applyBattleList(final PlayerBattleListProtocol.PlayerBattleListResult data)
    {
        if (currentCursor == null)
        {
            // A first page replaces whatever was shown; later pages are added to the end.
            battleListAdapter.setBattles(data.battleDetails);
        }
        else
        {
            battleListAdapter.appendBattles(data.battleDetails);
        }
        // Stored for the next loadBattleList. A null offset makes that request a first-page
        // request that replaces the list.
        nextCursor = data.offset;

        // isFinish equal to 1 means no further pages, so only pull-down remains; any other value
        // allows pull-up. The mode change is posted rather than applied inline.
        if (data.isFinish == 1)
        {
            BackgroundExecutor.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
        }
        else
        {
            BackgroundExecutor.getInstance().post(new Runnable()
            {
                @Override
                public void run()
                {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            });
        }
        // Counts only battle rows, not headers. An empty result keeps the list header visible in
        // its empty form and shows the empty view with a no-matches tip.
        if (battleListAdapter.getCount() == 0)
        {
            listHeaderView.showContainer();
            listHeaderView.onEmptyList();
            emptyView.showContainer();
            emptyView.setTipText("本赛季还没打过比赛");
        }
        else
        {
            emptyView.hideContainer();
        }
    }

    /**
     * Reuses one dialog while it is showing. Because hideLoadingDialog drops it, each load after a
     * hide creates a new one. Nothing is shown when the fragment is detached from an activity.
     */
    private void showLoadingDialog()
    {
        if (getActivity() != null)
        {
            if (loadingDialog == null)
            {
                loadingDialog = new LoadingDialog2(getActivity());
            }
            loadingDialog.showLoading(getResources().getString(R.string.loading_battle_list));
        }
    }

    private void hideLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismissLoading();
            loadingDialog = null;
        }
    }

    @Override
    public HomePageBaseFragment.HomePageView getPageView()
    {
        return null;
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onTabShown()
    {
    }

    /**
     * Renders the list's header views and battle rows, followed by a share footer, into one
     * RGB_565 bitmap as tall as their summed heights. Returns null when there is no list, the
     * adapter is empty, or the bitmap is null.
     */
    public Bitmap createShareBitmap(Context context)
    {
        Bitmap bitmap = null;
        if (listView == null)
        {
            return bitmap;
        }

        ListView listView = this.listView.getRefreshableView();

        // The list view's adapter wraps the headers, so its count and positions include them.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.getCount() == 0)
        {
            TGTToast.showToast("暂无分享内容！");
            return bitmap;
        }
        int w = listView.getWidth();
        // Caps the image at all headers plus ten more items. With four headers and 30 battles,
        // count is 14.
        int maxHeight = listView.getHeaderViewsCount() + 10;
        int count = Math.min(adapter.getCount(), maxHeight);

        List<View> views = new ArrayList<View>(count);
        // Battle rows are measured at a fixed 126 dp. Other items get the list width and a zero
        // spec, which is UNSPECIFIED mode, so they take their natural height.
        final int battleItemHeight = DisplayUtil.dp2px(context, 126);
        for (int i = 0; i < count; i++)
        {
            Object item = adapter.getItem(i);
            View view = adapter.getView(i, null, null);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            if (item instanceof BattleDetail)
            {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(battleItemHeight, View.MeasureSpec.EXACTLY);
                view.measure(widthSpec, heightSpec);
            }
            else
            {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
                view.measure(widthSpec, 0);
            }

            // Each view is laid out at the origin; its vertical place comes from the canvas
            // translation during drawing.
            view.layout(0, 0, w, view.getMeasuredHeight());
            views.add(view);
        }

        int h = 0;
        for (int i = 0; i < views.size(); i++)
        {
            h += views.get(i).getMeasuredHeight();
        }

        int shareH = SmobaShareBottomView.getBottomHeight(context);

        // Example: a width of 1080, views summing to 2400 px and a 200 px footer give a 1080 by
        // 2600 bitmap.
        bitmap = Bitmap.createBitmap(w, h + shareH, Bitmap.Config.RGB_565);

        if (bitmap == null)
        {
            TGTToast.showToast("内存不够,生成分享图片错误！");
            return null;
        }

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(View.MeasureSpec.EXACTLY + w,
                shareH);
        container.addView(new SmobaShareBottomView(context), layoutParams);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The footer container is measured without limits and laid out at the origin so it can be
        // drawn directly.
        container.measure(widthSpec, heightSpec);
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.save();
        // Each draw is followed by a translate by that view's height. After the loop the origin
        // sits at h, so the footer lands below the last row, and restore then undoes the
        // translations.
        for (int i = 0; i < views.size(); i++)
        {
            View view = views.get(i);
            view.draw(canvas);
            canvas.translate(0, view.getMeasuredHeight());
        }

        container.draw(canvas);
        canvas.restore();
        return bitmap;
    }
}
