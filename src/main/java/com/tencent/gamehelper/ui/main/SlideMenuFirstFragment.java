package com.tencent.gamehelper.ui.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.CollectionUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.feedback.FeedbackActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RemindMsg;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LastFeedScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RemindMsgStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.personhomepage.view.VipToast;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.LevelUpDialog;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Slide-out drawer with three stacked panels: the menu, the role picker and the game picker. Only
 * one is meant to be shown at a time, and they are swapped by the show/hide animations below. The
 * fragment also listens to storage, account and moment events through eventRegistry, and to a
 * "change_game_broadcast_action" broadcast through gameRoleReceiver.
 */
public class SlideMenuFirstFragment extends BaseFragment implements View.OnClickListener, EventListener {

    private static final String TAG = "menudev|" + SlideMenuFirstFragment.class.getSimpleName();
    private View menuLayout;
    private View menuTop;
    private ListView menuListView;
    private MenuAdapter menuAdapter;
    private List<ButtonInfo> menuItems = new ArrayList<ButtonInfo>();

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;

    private View currentRoleLayout;
    private View currentManagerLayout;

    private View roleLayout;
    private View roleTop;
    private ListView roleListView;
    private RoleAdapter roleAdapter;
    private View roleManagerView;

    private View gameLayout;
    private View gameTop;
    private ListView gameListView;
    private GameListAdapter gameAdapter;
    private View gameManagerView;

    private List<Role> roles = new ArrayList<>();
    private List<GameItem> games = new ArrayList<>();

    /**
     * These three fields start at -1, meaning nothing is selected yet. selectGame skips its work
     * only when both the index and the game id match what is stored. A fresh fragment therefore
     * always applies its first selection.
     */
    private int selectedGameIndex = -1;
    private int selectedGameId = -1;
    private long selectedRoleId = -1;

    /**
     * The value 1 means the drawer was opened straight into the role panel. The value 2, which is
     * also the default read from the arguments, means the normal drawer. With 1, tapping the top
     * does not open the game panel, and choosing a role closes the slider through BaseActivity
     * rather than MainActivity.
     */
    private int slideEnterType;
    private MomentItem momentItem;

    private EventBinder eventRegistry;

    public void refreshUserCard() {
        updateUserCard();
    }

    /**
     * The animations are built from the application context so that they can exist before the
     * fragment is attached. Their listeners guard against a null menuListView for the same reason:
     * the constructor runs before onCreateView.
     */
    public SlideMenuFirstFragment() {
        final Context context = GameInitializer.getInstance().getContext();
        slideInAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right);
        slideInAnimation.setDuration(500);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(menuListView != null) {
                    menuListView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        slideOutAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.slide_out_from_left);
        slideOutAnimation.setDuration(500);
        // The slide-out animation starts the slide-in on the same list as soon as it begins, so
        // both run together. The slide-in listener then makes the list visible.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(menuListView != null) {
                    menuListView.startAnimation(slideInAnimation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root view's layout params come from
        // whatever container attaches it.
        View mainView = inflater.inflate(R.layout.slide_menu_drawer, null);
        // Every event is bound here and released in onDestroyView. Events posted after the view is
        // destroyed are therefore not delivered to this fragment.
        eventRegistry = new EventBinder();
        eventRegistry.bind(EventId.ON_STG_GAME_ADD, this);
        eventRegistry.bind(EventId.ON_STG_GAME_MOD, this);
        eventRegistry.bind(EventId.ON_STG_GAME_DEL, this);

        eventRegistry.bind(EventId.ON_STG_ROLE_ADD, this);
        eventRegistry.bind(EventId.ON_STG_ROLE_MOD, this);
        eventRegistry.bind(EventId.ON_STG_ROLE_DEL, this);

        eventRegistry.bind(EventId.ON_ACCOUNT_SWITCH, this);
        eventRegistry.bind(EventId.ON_GAMEINFO_UPDATE, this);
        eventRegistry.bind(EventId.ON_GAME_SELECT_CHANGED, this);
        eventRegistry.bind(EventId.ON_STG_APPCONTACT_ADD, this);
        eventRegistry.bind(EventId.ON_STG_APPCONTACT_MOD, this);
        eventRegistry.bind(EventId.ON_STG_APPCONTACT_DEL, this);
        eventRegistry.bind(EventId.ON_LEFT_SLIDE_MENU_CHANGE, this);

        eventRegistry.bind(EventId.ON_STG_MOMENT_HOMEPAGE_ENTER, this);
        eventRegistry.bind(EventId.ON_MOMENT_UNREAD_NUM, this);
        eventRegistry.bind(EventId.ON_NEW_MOMENT_TIP, this);
        eventRegistry.bind(EventId.ON_STG_FEED_ITEM_ADD, this);
        eventRegistry.bind(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventRegistry.bind(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventRegistry.bind(EventId.ON_STG_FRIEND_MOMENT_LAST_MOMENTID, this);
        eventRegistry.bind(EventId.ON_REMIND_MSG_RECEIVE, this);
        eventRegistry.bind(EventId.ON_REMIND_MSG_VISITED, this);

        eventRegistry.bind(EventId.ON_STG_MOMENT_NEW_MSG_READ, this);
        eventRegistry.bind(EventId.ON_STG_MOMENT_CIRCLE_VIEW_CREATED, this);

        return mainView;
    }

    @Override
    public void onDestroyView() {
        eventRegistry.unbindAll();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. initSelection fills games and roles and sets selectedGameIndex
        // before initViews hands those lists to the adapters. The receiver must be registered
        // before the pending change broadcast is sent, or this fragment would miss its own
        // broadcast.
        initSelection();
        //初始化视图
        initViews();
        //注册监听器
        getActivity().registerReceiver(gameRoleReceiver, new IntentFilter("change_game_broadcast_action"));
        // A positive HANDLE_GAME_CHANGE is a pending game switch. It is re-sent as the change
        // broadcast and then cleared to 0, so it is handled only once.
        int need_change_game_id = GlobalPrefs.getInstance().getInt2("HANDLE_GAME_CHANGE");
        if(need_change_game_id > 0){
            //发生自切换游戏广播
            Intent changeIntent = new Intent("change_game_broadcast_action");
            changeIntent.putExtra("key_change_current_game", need_change_game_id);
            getActivity().sendBroadcast(changeIntent);
            //修改状态
            GlobalPrefs.getInstance().putInt2("HANDLE_GAME_CHANGE", 0);
        }
        //更新推送标签
        updatePushTags();
        //选中对应的游戏
        if (selectedGameIndex == -1) {
            // The saved index is keyed by account name. A value that is missing or out of range is
            // clamped to 0 inside selectGame.
            String userName = GlobalPrefs.getInstance().getString2("account_name");
            int pos = GlobalPrefs.getInstance().getInt2("game_index_" + userName);
            // An entry of type 1 selects the game without activating it, because it only opens the
            // role panel. Every other entry passes active=true to setCurrentGame.
            if (slideEnterType == 1) {
                selectGame(pos, false);
            } else {
                selectGame(pos, true);
            }
        } else {
            if (slideEnterType == 1) {
                selectGame(selectedGameIndex, false);
            } else {
                selectGame(selectedGameIndex, true);
            }
        }
        updateUserCard();
        updateCurrentRole();
        //更新游戏圈信息
        requestLastMomentData();

        //如果是直接打开角色面板的入口
        if(slideEnterType == 1) {
            // The role panel opens after a 300 ms delay. By then the layouts have been measured,
            // so getHeight() gives the real offsets for the slide animation.
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //开启角色面板
                    showRolePanel();

                }
            }, 300);
        }
    }

    /**
     * This sets selectedGameIndex to the position of the current game in the ordered list. If the
     * current game is not in the list, the index keeps its previous value, which is -1 on first
     * use. The saved index is then used instead.
     */
    private void initSelection() {
        if (getArguments() != null) {
            slideEnterType = getArguments().getInt("slider_enter_type", 2);
        }
        loadGames();
        loadRoles();
        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        if(currentGame != null){
            for (int i = 0; i < games.size(); i++) {
                if(currentGame.f_gameId == games.get(i).f_gameId){
                    //记录
                    selectedGameIndex = i;
                    //退出
                    return;
                }
            }
        }else{
            TLog.e(TAG,"gameItem is null");
        }
    }

    private void loadGames() {
        games.clear();
        List<GameItem> tmpGames = GameManager.getInstance().getSelectedGameListByOrder();
        if (tmpGames != null) {
            games.addAll(tmpGames);
        } else {
            TLog.e(TAG,"gameinfos is null");
        }
    }

    /**
     * The main role is always placed at position 0. Other roles keep the order the RoleManager
     * returns. If there is no current game, the list is left empty.
     */
    private void loadRoles() {
        roles.clear();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if(gameItem == null){
            TLog.e(TAG, "gameItem is null, return");
            return;
        }
        List<Role> tmpRoles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
        // This loop assumes getRolesByGameId returns a list and never null.
        for (Role r : tmpRoles) {
            if (r.f_isMainRole) {
                roles.add(0, r);
            } else {
                roles.add(r);
            }
        }
    }

    /**
     * If getView() is null, none of the view fields are set. Later methods such as
     * updateCurrentRole and the panel animations read those fields without checking.
     */
    private void initViews() {
        View mainView = getView();
        if (mainView == null) {
            TLog.e(TAG,"getView(）is null, return");
            return;
        }
        menuLayout = mainView.findViewById(R.id.ll_menu);
        menuTop = menuLayout.findViewById(R.id.ll_menu_top);
        menuListView = (ListView) menuLayout.findViewById(R.id.lv_slider_menu);
        menuListView.setOnItemClickListener(menuItemClickListener);
        menuListView.setFooterDividersEnabled(false);
        menuAdapter = new MenuAdapter(menuItems);
        menuListView.setAdapter(menuAdapter);

        currentRoleLayout = menuLayout.findViewById(R.id.current_role);
        currentManagerLayout = menuLayout.findViewById(R.id.current_manager);

        // When ServerConfig.appId is 0, the top bar opens the game switcher (except when entered
        // as type 1). For any other app id, it opens the role panel.
        if(ServerConfig.appId == 0) {
            menuTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slideEnterType != 1) {
                        showGamePanel();
                    }
                }
            });
        } else {
            menuTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRolePanel();
                }
            });
        }

        currentRoleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRolePanel();
            }
        });

        currentManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManageActivity2.start(getContext());
            }
        });

        roleLayout = mainView.findViewById(R.id.ll_role);

        roleTop = roleLayout.findViewById(R.id.ll_role_top);
        roleListView = (ListView) roleLayout.findViewById(R.id.lv_slider_role);
        roleListView.setFooterDividersEnabled(false);

        roleAdapter = new RoleAdapter(roles);
        roleListView.setAdapter(roleAdapter);
        roleManagerView = roleLayout.findViewById(R.id.tv_role_manager);

        roleTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideRolePanel();
            }
        });
        roleManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManageActivity2.start(getContext());
            }
        });

        gameLayout = mainView.findViewById(R.id.ll_game);
        gameTop = gameLayout.findViewById(R.id.ll_game_top);
        gameListView = (ListView) gameLayout.findViewById(R.id.lv_slider_game);
        gameListView.setFooterDividersEnabled(false);
        gameAdapter = new GameListAdapter(getContext(), games);
        gameAdapter.setSelectedGame(AccountMgr.getInstance().getCurrentGameInfo());
        gameListView.setAdapter(gameAdapter);
        // After a tap, the highlight is re-read from AccountMgr rather than taken from the
        // position. The marked game then follows the current game that selectGame actually set.
        gameAdapter.setItemClickListener(new GameListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectGameAt(position);
                gameAdapter.setSelectedGame(AccountMgr.getInstance().getCurrentGameInfo());
                gameAdapter.notifyDataSetChanged();
            }
        });

        gameManagerView = gameLayout.findViewById(R.id.ll_game_manager);

        // Clicks on the root go to onClick, which matches no listed id, so they do nothing. This
        // keeps taps from falling through to views behind the drawer.
        mainView.setOnClickListener(this);

        gameTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGamePanel();
            }
        });

        gameManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddGameActivity.class);
                getActivity().startActivity(intent);
            }
        });

    }

    /**
     * This can be called repeatedly, for example on contact events or after the level-up dialog.
     * It re-binds the click listeners each time and does nothing until the view exists.
     */
    private void updateUserCard() {
        if(getView() == null){
            return;
        }
        ImageView rightEditView = (ImageView) getView().findViewById(R.id.iv_info_edit);
        rightEditView.setOnClickListener(this);
        final ImageView headView = (ImageView) getView().findViewById(R.id.slide_left_avatar);

        getView().findViewById(R.id.followed_layout).setOnClickListener(this);
        getView().findViewById(R.id.today_num_layout).setOnClickListener(this);
        getView().findViewById(R.id.total_num_layout).setOnClickListener(this);
        getView().findViewById(R.id.slide_left_avatar).setOnClickListener(this);

        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // getPlatformAccountInfo() is dereferenced without a null check, unlike in onClick.
        if( !isDestroyedOrFinishing()) {
            final AppContact contact = AppContactManager.getInstance().getAppContact(JsonUtils.parseLong(platformAccountInfo.userId));
            if (contact != null) {
                TextView nameView = (TextView) getView().findViewById(R.id.slide_left_name);
                if(!TextUtils.isEmpty(contact.f_nickname)) {
                    nameView.setText(contact.f_nickname);
                    // The name opens the score page only when the avatar URL carries a "level" query
                    // parameter. The same test decides whether the level layout below is shown.
                    if (!TextUtils.isEmpty(ComNickNameGroup.getQueryParameterText(getContext(), "level", contact.f_avatar))) {
                        ComNickNameGroup.setLevelClickListener(getActivity(), nameView, contact.f_scoreUrl);
                    }
                } else {
                    String nickname = GlobalPrefs.getInstance().getString2("nickname");
                    nameView.setText(nickname);
                }

                if(!TextUtils.isEmpty(contact.f_nickNameColor)) {
                    nameView.setTextColor(JsonUtils.parseColor(contact.f_nickNameColor));
                }

                ImageView vipView = (ImageView) getView().findViewById(R.id.vip_view);
                ComNickNameGroup.setVipView(GameInitializer.getInstance().getContext(),vipView,contact.f_vipTips, contact.f_avatar, false);

                View layout = getView().findViewById(R.id.user_level_layout);
                String level = ComNickNameGroup.getQueryParameterText(getContext(), "level", contact.f_avatar);
                if(TextUtils.isEmpty(level)){
                    layout.setVisibility(View.GONE);
                }else {
                    layout.setVisibility(View.VISIBLE);
                    final ImageView levelImage = (ImageView) getView().findViewById(R.id.user_level);
                    final View levelRedPiont = getView().findViewById(R.id.level_red_point);
                    levelRedPiont.setVisibility(View.GONE);
                    // The layout's listener is cleared first so that a badge from an earlier call
                    // does not keep a stale level-up click.
                    layout.setOnClickListener(null);
                    // The level-up prompt shows only when there is level-up text and the key for
                    // this user and level has not been saved yet. The red point and the click
                    // handler are offered only in that case.
                    if (TextUtils.isEmpty(contact.f_levelUpInfo) || isLevelUpShown(contact.f_userLevel)) {
                        ComNickNameGroup.showLevelBadge(getActivity(), levelImage, contact.f_userLevel, contact.f_avatar, contact.f_scoreUrl);
                    } else if(!isLevelUpShown(contact.f_userLevel)){
                        levelRedPiont.setVisibility(View.VISIBLE);
                        View.OnClickListener levelClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLevelUpDialog(contact);
                                // Once the dialog has been shown, the flag is saved and the card
                                // is rebuilt, so the red point does not return for this level.
                                GlobalPrefs.getInstance().putBoolean2(levelUpKey(contact.f_userLevel),true);
                                levelRedPiont.setVisibility(View.GONE);
                                updateUserCard();
                            }
                        };
                        layout.setOnClickListener(levelClick);
                        ComNickNameGroup.showLevelBadge(getActivity(), levelImage, contact.f_userLevel, contact.f_avatar, contact.f_scoreUrl);
                        levelImage.setOnClickListener(levelClick);
                    }
                }

                if (! TextUtils.isEmpty(contact.f_avatar)) {
                    ImageLoader.getInstance().displayImage(contact.f_avatar, headView);
                } else {
                    String headurl = GlobalPrefs.getInstance().getString2("avatar");
                    ImageLoader.getInstance().displayImage(headurl, headView);
                }
                ImageView sex = (ImageView) getView().findViewById(R.id.slide_left_sex);
                // 1 shows the male icon, 2 shows the female icon. Any other value hides the sex
                // view but keeps its space (INVISIBLE).
                if (contact.f_sex == 1) {
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.drawable.contact_male);
                } else if (contact.f_sex == 2) {
                    sex.setVisibility(View.VISIBLE);
                    sex.setImageResource(R.drawable.contact_female);
                } else {
                    sex.setVisibility(View.INVISIBLE);
                }

                ImageView borderView = (ImageView) getView().findViewById(R.id.slide_left_border);
                if (TextUtils.isEmpty(contact.f_border)) {
                    if(borderView != null) {
                        borderView.setVisibility(View.GONE);
                    }
                } else {
                    if(borderView != null) {
                        borderView.setVisibility(View.VISIBLE);
                        ComAvatarViewGroup.loadAvatarImage(borderView, sex, contact.f_border);
                    }
                }

                ((TextView) getView().findViewById(R.id.slide_left_followed)).setText(String.valueOf(contact.f_followed));
                ((TextView) getView().findViewById(R.id.slide_left_today_num)).setText(String.valueOf(contact.f_todayNum));
                ((TextView) getView().findViewById(R.id.slide_total_num)).setText(String.valueOf(contact.f_totalNum));
            }
        }
    }

    private void showLevelUpDialog(AppContact contact){
        if(contact != null){
            LevelUpDialog dialog = new LevelUpDialog(getActivity());
            dialog.showLevelUp(contact.f_userLevel, contact.f_levelUpInfo);
            dialog.show();
        }
    }

    /**
     * This reads the role id stored under key_current_selected_roleid_<gameId>, with gameId 0 when
     * there is no current game. It shows that role, or the manager entry if the role is not found.
     */
    private void updateCurrentRole() {

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        int selectedGameId = gameItem == null ? 0 : gameItem.f_gameId;
        long id = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + selectedGameId);
        selectedRoleId = id;
        TextView tv = (TextView) menuTop.findViewById(R.id.tv_current_text);
        ImageView iv = (ImageView) menuTop.findViewById(R.id.iv_current_img);

        if(ServerConfig.appId == 0) {
            iv.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            if(gameItem != null)
                tv.setText(gameItem.f_gameName);
        } else {
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText("切换游戏角色");
        }


        Role role = RoleManager.getInstance().getRoleByRoleId(id);
        if (role != null) {
            currentRoleLayout.setVisibility(View.VISIBLE);
            currentManagerLayout.setVisibility(View.GONE);

            TextView tvName = (TextView) currentRoleLayout.findViewById(R.id.tv_role_name);
            tvName.setText(role.f_roleName);
            ImageView iv_type = (ImageView) currentRoleLayout.findViewById(R.id.tv_role_type);
            if (role.f_isMainRole) {
                iv_type.setVisibility(View.VISIBLE);
                // The main-role badge is skinned as a Background here, but as Src in RoleAdapter.
                SkinManager.getInstance().applySkin(iv_type,new int[] {89},SkinSupportType.Background);
            } else if (role.f_vest == 1) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setBackgroundResource(R.drawable.slider_menu_type_vest);
            } else {
                iv_type.setVisibility(View.INVISIBLE);
            }
            // f_roleText is expected to be a JSON array of strings. If it is malformed, the
            // description row stays empty because it was cleared before parsing.
            try {
                LinearLayout llDesc = (LinearLayout) currentRoleLayout.findViewById(R.id.slider_role_desc);
                llDesc.removeAllViews();
                if (!TextUtils.isEmpty(role.f_roleText)) {
                    JSONArray array = new JSONArray(role.f_roleText);
                    fillRoleDescTags(getActivity(), array, llDesc, 12, false, GameInitializer.getInstance().getContext().getResources().getColor(R.color.c1_alpha_50), GameInitializer.getInstance().getContext().getResources().getColor(R.color.c1_alpha_20));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageView right = (ImageView) currentRoleLayout.findViewById(R.id.iv_role_right);
            right.setBackgroundResource(R.drawable.slider_menu_switch);
        } else {
            currentRoleLayout.setVisibility(View.GONE);
            currentManagerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info_edit:
                GameStatReporter.reportEventWithProps("23304", "3");
                Intent intent = new Intent(getActivity(), PrivateInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.slide_left_avatar:
                long userid = JsonUtils.parseLong(AccountMgr.getInstance().getPlatformAccountInfo().userId);
                Intent homeIntent = new Intent(getActivity(), HomePageActivity.class);
                homeIntent.putExtra("scene", 1);
                HomePageActivity.openPageWithIntent(getActivity(), homeIntent, userid);
                GameStatReporter.reportEventWithProps("23303", "3");
                GameStatReporter.reportEvent21501();
                break;
            case R.id.followed_layout:
                VisitHistoryActivity.start(getActivity(), JsonUtils.parseLong(ViewUtils.getCurrentUin()), 0);
                break;
            // The total and today counters both open the visit history with mode 1. Followers use
            // mode 0.
            case R.id.total_num_layout:
                VisitHistoryActivity.start(getActivity(), JsonUtils.parseLong(ViewUtils.getCurrentUin()), 1);
                break;
            case R.id.today_num_layout:
                VisitHistoryActivity.start(getActivity(), JsonUtils.parseLong(ViewUtils.getCurrentUin()), 1);
                break;
            case R.id.vip_view:
                AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
                if(platformAccountInfo !=  null){
                    AppContact userInfo = AppContactManager.getInstance().getAppContact(JsonUtils.parseLong(platformAccountInfo.userId));
                    if(userInfo != null && !TextUtils.isEmpty(userInfo.f_vipTips)){
                        GameStatReporter.reportEventWithProps("23305", "3");
                        new VipToast(getActivity(),userInfo.f_vipTips).show(v);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered inside a try/catch. If registration never happened, or
        // getActivity() is null at this point, the exception is caught and logged instead of
        // crashing the destroy.
        try {
            getActivity().unregisterReceiver(gameRoleReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    class MenuAdapter extends BaseAdapter {
        private List<ButtonInfo> items;

        public MenuAdapter(List<ButtonInfo> items) {
            this.items = items;
            if (this.items == null) {
                this.items = new ArrayList<ButtonInfo>();
            }
        }

        /**
         * Every refresh of the menu also re-posts the moment red-point count. That is why moment
         * state changes below only call notifyDataSetChanged.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            //更新游戏圈红点
            updateMomentRedPoint(momentItem);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.slider_listview_menu_item, parent, false);
            }

            // Only row 0 gets a 32 dp top padding. Because views are recycled, a row that once
            // held position 0 keeps that padding when it is reused for another position.
            if (pos == 0) {
                view.setPadding(0, DisplayUtil.dp2px(getContext(), 32f), 0, 0);
            }
            ButtonInfo itemInfo = items.get(pos);
            ImageView iconView = (ImageView) ViewUtils2.findView(view, R.id.slide_main_list_icon);

            ImageLoader.getInstance().displayImage(itemInfo.icon, iconView, imageOptions);
            TextView nameView = (TextView) ViewUtils2.findView(view, R.id.slide_main_list_name);
            nameView.setText(itemInfo.name);

            TextView redPoint = (TextView) ViewUtils2.findView(view, R.id.tv_slider_redpoint);
            View smallRedPoint = ViewUtils2.findView(view, R.id.tv_slider_small_redpoint);
            LinearLayout llRecent = (LinearLayout) ViewUtils2.findView(view, R.id.ll_recent);
            // The moment row gets recent content only when momentItem exists and its "lobby" param
            // is non-zero. When lobbyFlag is 0, this branch leaves the red points and the recent
            // block as they were. Setting lobbyFlag here also controls whether
            // updateMomentRedPoint posts the lobby event.
            if ("com.tencent.gamehelper.ui.moment.MomentMainActivity".equals(itemInfo.uri) && momentItem != null) {
                lobbyFlag = itemInfo.param.optInt("lobby", 0);
                if(lobbyFlag != 0) {
                    bindRecentMoment(view);
                }
            } else {
                redPoint.setVisibility(View.INVISIBLE);
                smallRedPoint.setVisibility(View.GONE);
                //最近的游戏圈内容不显示View.GONE
                llRecent.setVisibility(View.GONE);
            }
            return view;
        }

    }

    class RoleAdapter extends BaseAdapter {
        private List<Role> roles;

        public RoleAdapter(List<Role> roles) {
            this.roles = roles;
            if (this.roles == null) {
                this.roles = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return roles.size();
        }

        @Override
        public Object getItem(int position) {
            return roles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.slider_listview_role_item, parent, false);
            }
            final Role role = roles.get(pos);
            TextView tvName = (TextView) view.findViewById(R.id.tv_role_name);
            tvName.setText(role.f_roleName);
            ImageView iv_type = (ImageView) view.findViewById(R.id.tv_role_type);
            if (role.f_isMainRole) {
                iv_type.setVisibility(View.VISIBLE);
                SkinManager.getInstance().applySkin(iv_type,new int[] {89},SkinSupportType.Src);
            } else if (role.f_vest == 1) {
                iv_type.setVisibility(View.VISIBLE);
                iv_type.setBackgroundResource(R.drawable.slider_menu_type_vest);
            } else {
                iv_type.setVisibility(View.INVISIBLE);
            }
            try {
                LinearLayout llDesc = (LinearLayout) view.findViewById(R.id.slider_role_desc);
                llDesc.removeAllViews();
                if (!TextUtils.isEmpty(role.f_roleText)) {
                    JSONArray array = new JSONArray(role.f_roleText);
                    fillRoleDescTags(getActivity(), array, llDesc, 12, false, GameInitializer.getInstance().getContext().getResources().getColor(R.color.c1_alpha_50), GameInitializer.getInstance().getContext().getResources().getColor(R.color.c1_alpha_20));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageView iv_right = (ImageView) view.findViewById(R.id.iv_role_right);
            // The check mark is shown only for the stored role id. selectedRoleId is -1 until
            // updateCurrentRole runs.
            if (role.f_roleId == selectedRoleId && selectedRoleId != -1) {
                iv_right.setVisibility(View.VISIBLE);
                SkinManager.getInstance().applySkin(iv_right,new int[] {87},SkinSupportType.Src);
            } else {
                iv_right.setVisibility(View.INVISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameStatReporter.reportEventWithProps("23301", "3");
                    AccountMgr.getInstance().setCurrentRole(role);
                    hideRolePanel();
                    // The slider closes after a 300 ms delay, letting the 300 ms hide-role
                    // animation finish first. The getActivity() check covers a fragment that
                    // detached in the meantime.
                    BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                if (slideEnterType == 1) {
                                    ((BaseActivity) getActivity()).toCloseSliderMenu();
                                } else if (slideEnterType == 2) {
                                    GameStatReporter.reportEventWithProps("23302", "3");
                                    ((MainActivity) getActivity()).toggleDrawer();
                                }
                            }
                        }
                    }, 300);
                }
            });
            return view;
        }
    }

    private void selectGameAt(int position) {
        selectGame(position, true);
    }

    /**
     * If games is empty, this returns without changing anything. An index outside 0..size-1 falls
     * back to 0. For example, with a saved index of 5 and three games, game 0 is selected.
     */
    private void selectGame(int index, boolean active) {
        //match null
        if (CollectionUtils.isEmpty(games)) {
            return;
        }
        //match invalid params
        if (index < 0 || index >= games.size()) {
            index = 0;
        }
        //game item
        GameItem gameItem = games.get(index);
        if (gameItem == null) {
            return;
        }
        // Reselecting the same game at the same index is a no-op. This avoids resetting the home
        // config and re-switching the skin.
        if (selectedGameIndex == index && selectedGameId == gameItem.f_gameId) {
            return;
        }
        //reset
        HomeConfigManager.getInstance().reset();
        selectedGameIndex = index;
        selectedGameId = gameItem.f_gameId;

        String userName = GlobalPrefs.getInstance().getString2("account_name");
        GlobalPrefs.getInstance().putInt2("game_index_" + userName, selectedGameIndex);

        loadMenuItems(index);
        AccountMgr.getInstance().setCurrentGame(gameItem.f_gameId, active);
        SkinManager.getInstance().setGameSkin(getActivity(),gameItem.f_gameId);
    }

    private AdapterView.OnItemClickListener menuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            MenuAdapter adapter = (MenuAdapter) parent.getAdapter();
            ButtonInfo itemInfo = (ButtonInfo) adapter.getItem(pos);
            // This uses selectedGameIndex directly. It must point into games, so -1 (no selection)
            // would throw here.
            GameItem gameItem = games.get(selectedGameIndex);
            if (itemInfo != null) {
                if ("com.tencent.gamehelper.ui.moment.MomentMainActivity".equals(itemInfo.uri)) {
                    //消除红点
                    if(momentItem != null){
                        momentItem.hasNewFeed = 0;
                    }
                    EventManager.getInstance().post(EventId.ON_STG_MOMENT_SLIDER_ENTER, null);
                    //通知adapter改变
                    if (menuAdapter != null) {
                        menuAdapter.notifyDataSetChanged();
                    }
                }
                if (itemInfo.type == 10005 && TextUtils.equals(itemInfo.uri, "com.tencent.gamehelper.ui.main.SetActivity")) {
                    try {
                        Intent intent = new Intent(getActivity(), SetActivity.class);
                        intent.putExtra("game_ID", games.get(selectedGameIndex).f_gameId);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right_to_left, R.anim.empty);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (itemInfo.type == 10005 && TextUtils.equals(itemInfo.uri, "com.tencent.gamehelper.feedback.FeedbackActivity")) {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right_to_left, R.anim.empty);
                } else {
                    if (TextUtils.equals(itemInfo.uri, "com.tencent.gamehelper.ui.information.InfoActivity")) {
                        GameStatReporter.reportEventWithProps("146700", "211");
                    }
                    ButtonActionHandler.dispatchAction(getActivity(), gameItem, itemInfo);
                }
            }
        }
    };

    /**
     * The menu is rebuilt from the game's f_slideConfig JSON array. Items of type 10021 are kept
     * only when addLaunchGameButton is true. If parsing fails partway, the items read before the
     * failure are kept.
     */
    private void loadMenuItems(int selectedIndex) {
        menuItems.clear();
        String slideConfig = games.get(selectedIndex).f_slideConfig;
        if (slideConfig != null && !TextUtils.isEmpty(slideConfig)) {
            try {
                JSONArray array = new JSONArray(slideConfig);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ButtonInfo item = new ButtonInfo(object);
                    if (item.type == 10021) {
                        boolean add = GlobalPrefs.getInstance().getBooleanOrDefault("addLaunchGameButton", false);
                        if (add) {
                            menuItems.add(item);
                        }
                    } else {
                        menuItems.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each game in storage gets a "gameId_<id>" tag added or removed in both push services,
     * depending on f_isSelected.
     */
    private void updatePushTags() {
        if (getActivity() != null) {
            List<GameItem> gameList = GameStorage.getInstance().getAllItem();
            for (GameItem game : gameList) {
                if (game.f_isSelected) {
                    XGPushManager.setTag(GameInitializer.getInstance().getContext(), "gameId_" + game.f_gameId);
                    MiPushClient.subscribe(GameInitializer.getInstance().getContext(), "gameId_" + game.f_gameId, null);
                } else {
                    XGPushManager.deleteTag(GameInitializer.getInstance().getContext(), "gameId_" + game.f_gameId);
                    MiPushClient.unsubscribe(GameInitializer.getInstance().getContext(), "gameId_" + game.f_gameId, null);
                }
            }
        }
    }

    private void hideRolePanel() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The hide and show methods mirror each other. Hiding a panel slides the menu back down
        // from -height while the panel drops by its own height and fades. The panel is made
        // INVISIBLE only at the end.
        ObjectAnimator outMenuYAnim = ObjectAnimator.ofFloat(menuLayout, "translationY", -menuLayout.getHeight(), 0);
        ObjectAnimator outMenuAlphaAnim = ObjectAnimator.ofFloat(menuLayout, "alpha", 0, 1);
        ObjectAnimator inRoleYAnim = ObjectAnimator.ofFloat(roleLayout, "translationY", 0, roleLayout.getHeight());
        ObjectAnimator inRoleAlphaAnim = ObjectAnimator.ofFloat(roleLayout, "alpha", 1, 0);

        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(inRoleYAnim, inRoleAlphaAnim, outMenuYAnim, outMenuAlphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                roleLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(300).start();
    }

    /**
     * Adds one TextView per non-empty string, with a " | " separator after each one. The last
     * entry gets a separator only if last_show is true. Empty strings are skipped along with their
     * separator. For example, ["a","","b"] with last_show false gives "a | " then "b".
     */
    public static void fillRoleDescTags(Activity activity, JSONArray arr, LinearLayout linearLayout, int textSize, boolean last_show, int textColor, int splitterColor) {
        if (activity == null || arr == null || arr.length() <= 0)
            return;
        for (int i = 0; i < arr.length(); i++) {
            TextView tvTmp = new TextView(activity);
            tvTmp.setTextColor(textColor);
            tvTmp.setTextSize(textSize);

            String txt = arr.optString(i);
            if (!TextUtils.isEmpty(txt)) {
                tvTmp.setText(txt);
                linearLayout.addView(tvTmp);

                // The last index is judged by array position, not by the last non-empty entry. A
                // trailing empty string therefore leaves a dangling separator after the previous
                // text.
                boolean show = i == arr.length() -1 ? last_show : true;
                if (show) {
                    TextView tvSep = new TextView(activity);
                    tvSep.setText(" | ");
                    tvSep.setTextSize(textSize);
                    tvSep.setTextColor(splitterColor);
                    linearLayout.addView(tvSep);
                }
            }
        }
    }

    private void hideGamePanel() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator outMenuYAnim = ObjectAnimator.ofFloat(menuLayout, "translationY", -menuLayout.getHeight(), 0);
        ObjectAnimator outMenuAlphaAnim = ObjectAnimator.ofFloat(menuLayout, "alpha", 0, 1);
        ObjectAnimator inRoleYAnim = ObjectAnimator.ofFloat(gameLayout, "translationY", 0, gameLayout.getHeight());
        ObjectAnimator inRoleAlphaAnim = ObjectAnimator.ofFloat(gameLayout, "alpha", 1, 0);

        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(inRoleYAnim, inRoleAlphaAnim, outMenuYAnim, outMenuAlphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                menuLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                gameLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(300).start();
    }

    /**
     * The panel is made visible at the start so that it can slide in from its own height. The menu
     * is hidden only once it has slid up by -height and faded out.
     */
    private void showRolePanel() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator outMenuYAnim = ObjectAnimator.ofFloat(menuLayout, "translationY", 0, -menuLayout.getHeight());
        ObjectAnimator outMenuAlphaAnim = ObjectAnimator.ofFloat(menuLayout, "alpha", 1, 0);
        ObjectAnimator inRoleYAnim = ObjectAnimator.ofFloat(roleLayout, "translationY", roleLayout.getHeight(), 0);
        ObjectAnimator inRoleAlphaAnim = ObjectAnimator.ofFloat(roleLayout, "alpha", 0, 1);

        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(outMenuYAnim, outMenuAlphaAnim, inRoleYAnim, inRoleAlphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                roleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(300).start();
    }

    private void showGamePanel() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator outMenuYAnim = ObjectAnimator.ofFloat(menuLayout, "translationY", 0, -menuLayout.getHeight());
        ObjectAnimator outMenuAlphaAnim = ObjectAnimator.ofFloat(menuLayout, "alpha", 1, 0);
        ObjectAnimator inRoleYAnim = ObjectAnimator.ofFloat(gameLayout, "translationY", gameLayout.getHeight(), 0);
        ObjectAnimator inRoleAlphaAnim = ObjectAnimator.ofFloat(gameLayout, "alpha", 0, 1);

        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(outMenuYAnim, outMenuAlphaAnim, inRoleYAnim, inRoleAlphaAnim);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                gameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(300).start();
    }

    /**
     * Icons in the menu list are stretched to fill their view exactly.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();

    /**
     * gameId defaults to -1 and roleId to -2 when the extra is absent. Only a game in the current
     * list is acted on. A role, if given and found, is stored before selectGameAt so that
     * updateCurrentRole reads it.
     */
    private BroadcastReceiver gameRoleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int gameId = intent.getIntExtra("key_change_current_game", -1);
            long roleId = intent.getLongExtra("KEY_CHANGE_CURRENT_ROLE", -2);
            for (int i = 0; i < games.size(); i++) {
                if (games.get(i).f_gameId == gameId) {
                    Role role = null;
                    if (roleId != -2) {
                        role = RoleManager.getInstance().getRoleByRoleId(roleId);
                        if (role != null) {
                            UserConfigManager.getInstance().putLong("key_current_selected_roleid_" + gameId, role.f_roleId);
                        }
                    }
                    selectGameAt(i);
                    if (role != null) {
                        AccountMgr.getInstance().setCurrentRole(role);
                    }
                    updateCurrentRole();
                    break;
                }
            }
        }
    };

    /**
     * The events that reload data run on the background executor. The UI events are posted to the
     * UI thread only if the fragment is still attached.
     */
    @Override
    public void eventProc(EventId event, Object data) {
        switch (event) {
            case ON_STG_GAME_ADD:
            case ON_STG_GAME_MOD:
            case ON_STG_GAME_DEL:
            case ON_GAMEINFO_UPDATE: {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        loadGames();
                        loadRoles();
                        updatePushTags();
                        updateCurrentRole();
                        if (roleAdapter != null) {
                            roleAdapter.notifyDataSetChanged();
                        }
                        if (gameAdapter != null) {
                            gameAdapter.setSelectedGame(AccountMgr.getInstance().getCurrentGameInfo());
                            gameAdapter.setSelectedGame(AccountMgr.getInstance().getCurrentGameInfo());
                            gameAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            break;
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_DEL:
            case ON_STG_ROLE_MOD: {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        loadRoles();
                        if (roleAdapter != null) {
                            roleAdapter.notifyDataSetChanged();
                        }
                        // The current role row is refreshed only when a changed Role in the list
                        // has the selected id. Only the first element is type-checked before the
                        // whole list is cast to Role.
                        if (data != null && data instanceof List) {
                            List l = (List) data;
                            if (l.size() > 0 && l.get(0) instanceof Role) {
                                for (Object anL : l) {
                                    Role r = (Role) anL;
                                    if (r.f_roleId == selectedRoleId) {
                                        updateCurrentRole();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }
            break;
            case ON_ACCOUNT_SWITCH: {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        loadRoles();
                        if (roleAdapter != null) {
                            roleAdapter.notifyDataSetChanged();
                        }
                        updateCurrentRole();
                    }
                });
            }
            break;
            case ON_GAME_SELECT_CHANGED: {
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // data is expected to be a two-element GameItem array. When both ids match,
                        // including when both are null and so both are 0, the menu list is shown
                        // again.
                        GameItem[] arg = (GameItem[]) data;
                        int gameId1 = 0;
                        int gameId2 = 0;
                        if (arg[0] != null) {
                            gameId1 = arg[0].f_gameId;
                        }
                        if (arg[1] != null) {
                            gameId2 = arg[1].f_gameId;
                        }
                        if (gameId1 == gameId2) {
                            menuListView.setVisibility(View.VISIBLE);
                        }
                        GameItem astGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                        if (astGameInfo == null) {
                            return;
                        }
                        int target = -1;
                        for (int i = 0; i < games.size(); i++) {
                            if (astGameInfo.f_gameId == games.get(i).f_gameId) {
                                target = i;
                                break;
                            }
                        }
                        // A current game missing from the list sets the index to -1.
                        if (selectedGameIndex != target) {
                            selectedGameIndex = target;
                            updatePushTags();
                        }
                    }
                });
            }
            break;

            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUserCard();
                        }
                    });
                }
            }
            break;
            case ON_LEFT_SLIDE_MENU_CHANGE: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMenuItems(selectedGameIndex);
                        }
                    });
                }
            }
            break;
            case ON_STG_MOMENT_HOMEPAGE_ENTER: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(momentItem != null){
                                momentItem.hasNewFeed = 0;
                                if (menuAdapter != null) {
                                    menuAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
            break;
            case ON_MOMENT_UNREAD_NUM: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The unread count replaces the previous value. ON_REMIND_MSG_RECEIVE
                            // adds to it instead.
                            if (data == null || !(data instanceof JSONObject)) {
                                return;
                            }
                            int unreadNum = ((JSONObject) data).optInt("unreadNum");
                            TLog.d(TAG, "receive ON_MOMENT_UNREAD_NUM broadcast, unreadNum=" + unreadNum);
                            if(momentItem == null){
                                momentItem = new MomentItem();
                                momentItem.unreadNum = unreadNum;
                            }else{
                                momentItem.unreadNum = unreadNum;
                            }

                            //通知adapter更新
                            if(menuAdapter != null) {
                                menuAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
            break;
            case ON_NEW_MOMENT_TIP: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null || !(data instanceof JSONObject)) {
                                return;
                            }
                            JSONObject object = (JSONObject) data;
                            if(TextUtils.equals("momentFeed", object.optString("type"))){
                                //gameid
                                int gameId = object.optInt("gameId");
                                // Moment tips and reminders are ignored unless their gameId equals
                                // the stored key_current_selected_game_id.
                                int selectedGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
                                if(gameId != selectedGameId){
                                    TLog.e(TAG, "receive ON_NEW_MOMENT_TIP broadcast, gameid different, return");
                                    return;
                                }
                                //取moment
                                JSONObject momentObj = object.optJSONObject("momentInfo");
                                if(momentObj == null){
                                    TLog.e(TAG, "receive ON_NEW_MOMENT_TIP broadcast, momentInfo is null, return");
                                    return;
                                }
                                if(momentItem == null){
                                    momentItem = new MomentItem();
                                }
                                momentItem.momentId = JsonUtils.parseLong(momentObj.optString("momentId"));
                                momentItem.text = momentObj.optString("text");
                                momentItem.links = momentObj.optString("links");
                                momentItem.thumb = momentObj.optString("thumb");
                                momentItem.count = momentObj.optInt("count");
                                momentItem.icon = momentObj.optString("icon");
                                momentItem.name = momentObj.optString("name");
                                momentItem.desc = momentObj.optString("desc");
                                momentItem.hasNewFeed = 1;
                                TLog.d(TAG, "receive ON_NEW_MOMENT_TIP broadcast, momentItem=" + momentItem.toString());

                                //通知adapter更新
                                if(menuAdapter != null) {
                                    menuAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
            break;
            case ON_STG_FEED_ITEM_ADD:
            case ON_STG_FEED_ITEM_MOD:
            case ON_STG_FEED_ITEM_DEL: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestLastMomentData();
                        }
                    });
                }
            }
            break;
            case ON_STG_FRIEND_MOMENT_LAST_MOMENTID: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (momentItem == null || data == null) {
                                return;
                            }
                            long momentId = (Long) data;
                            TLog.d(TAG, "receive ON_STG_FRIEND_MOMENT_LAST_MOMENTID, lastid=" + momentId + " currentid=" + momentItem.momentId);
                            if (momentId != momentItem.momentId) {
                                requestLastMomentData();
                            }
                        }
                    });
                }
            }
            break;
            case ON_REMIND_MSG_RECEIVE: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data == null || !(data instanceof JSONObject)){
                                return;
                            }
                            JSONObject object = (JSONObject) data;
                            String messageType = object.optString("messageType");
                            if("momentRemind".equals(messageType)){
                                //gameid
                                int gameId = object.optInt("gameId");
                                int selectedGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
                                if(gameId != selectedGameId){
                                    TLog.e(TAG, "receive ON_REMIND_MSG_RECEIVE broadcast, gameid different, return");
                                    return;
                                }
                                //link
                                JSONArray links = object.optJSONArray("links");
                                if(links == null || links.length() < 1){
                                    TLog.e(TAG, "receive ON_REMIND_MSG_RECEIVE broadcast, links is empty, return");
                                    return;
                                }
                                // The increment is read from the fourth element of the first link.
                                // That element is a JSON string whose "param" object holds
                                // incrNum.
                                JSONArray link = links.optJSONArray(0);
                                if(link == null || link.length() < 4){
                                    TLog.e(TAG, "receive ON_REMIND_MSG_RECEIVE broadcast, links array size < 4, return");
                                    return;
                                }
                                try {
                                    JSONObject param = new JSONObject(link.optString(3)).optJSONObject("param");
                                    if(param != null) {
                                        int incrNum = param.optInt("incrNum");
                                        if (momentItem == null) {
                                            momentItem = new MomentItem();
                                            momentItem.unreadNum = incrNum;
                                        } else {
                                            momentItem.unreadNum += incrNum;
                                        }

                                        //通知adapter更新
                                        if (menuAdapter != null) {
                                            menuAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
            break;
            case ON_REMIND_MSG_VISITED: {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(data == null || !(data instanceof MsgInfo)){
                                return;
                            }
                            MsgInfo msgInfo = (MsgInfo) data;
                            RemindMsg remindMsg = RemindMsgStorage.getInstance().getRemindMsgBySvrId(msgInfo.f_svrId);
                            if(remindMsg != null && "momentRemind".equals(remindMsg.f_messageType)){
                                JSONObject linkinfo = ChatUtil.parseMsgLinkInfo(msgInfo);
                                if(linkinfo == null){
                                    return;
                                }
                                //gameid
                                int gameId = linkinfo.optInt("gameId");
                                int selectedGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
                                if(gameId != selectedGameId){
                                    TLog.e(TAG, "receive ON_REMIND_MSG_VISITED broadcast, gameid different, return");
                                    return;
                                }
                                //比对msgInfo
                                JSONObject param = linkinfo.optJSONObject("param");
                                // Counts are cleared only for a locally combined message that has
                                // a param object, and only if momentItem exists.
                                if(param != null && linkinfo.optBoolean("isLocalCombineMsg") && momentItem != null){
                                    momentItem.unreadNum = 0;
                                    momentItem.hasNewFeed = 0;
                                    //通知adapter更新
                                    if (menuAdapter != null) {
                                        menuAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });
                }
            }
            break;
            case ON_STG_MOMENT_NEW_MSG_READ:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(momentItem != null){
                                momentItem.unreadNum = 0;
                                momentItem.hasNewFeed = 0;
                                //通知adapter更新
                                if(menuAdapter != null) {
                                    menuAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
                break;
            case ON_STG_MOMENT_CIRCLE_VIEW_CREATED:
                // Unlike the other UI cases, this one runs on the caller's thread without
                // runOnUiThread.
                if(momentItem != null){
                    updateMomentRedPoint(momentItem);
                }
                break;
            default:
                break;
        }
    }

    private void requestLastMomentData(){
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        String userId = "";
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            userId = platformAccountInfo.userId;
        }
        // Nothing is sent without both a game id and a user id. Long.valueOf below throws if
        // userId is not numeric.
        if(gameId == 0 || TextUtils.isEmpty(userId)){
            TLog.e(TAG, "pullLastMomentData, gameid or useid is null, gameid=" + gameId + " userid=" + userId);
            return;
        }
        int type = 0;
        LastFeedScene lastFeedScene = new LastFeedScene(gameId, Long.valueOf(userId), type);
        lastFeedScene.setListener(lastFeedCallback);
        TLog.d(TAG, "GetLastFeedScene, gameid=" + gameId + " targetUserId=" + userId + " type=" + type);
        NetSceneQueue.getInstance().send(lastFeedScene);
    }

    private NetSceneCallback lastFeedCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(final int errCode, final int errorType, final String errMsg, final JSONObject respJson, final Object sessionData) {
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // The response is ignored once the fragment is detached or finishing. A
                    // non-zero error clears momentItem and shows errMsg.
                    if(isDetached() || isDestroyedOrFinishing()){
                        return;
                    }
                    if (errCode == 0 && errorType == 0) {
                        JSONObject dataJson = respJson.optJSONObject("data");
                        if(dataJson == null){
                            momentItem = null;
                        }else{
                            TLog.d(TAG, "GetLastFeedScene rsp, data=" + dataJson.toString());
                            momentItem = new MomentItem(dataJson);
                            // A moment that is not open (isOpen other than 1) is dropped. The
                            // adapter is still notified, so the red point is re-posted with the
                            // new state.
                            if(momentItem.isOpen != 1){//游戏圈已关闭
                                momentItem = null;
                            }
                            if (menuAdapter != null) {
                                menuAdapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        momentItem = null;
                        showToast(errMsg);
                    }
                }
            });
        }
    };

    /**
     * Holds the unread count, the new-feed flag and the latest moment preview for the moment menu
     * row. unreadNum takes priority over hasNewFeed wherever the red point is drawn.
     */
    private static class MomentItem{
        int isOpen;//游戏圈是否已开启  1表示已开启
        int unreadNum;//未读信息数量，0表示无未读消息
        int hasNewFeed;//是否有新的动态

        long momentId;
        String text;
        String links;
        String thumb;
        int count;
        String isVideo;

        String icon;
        String name;
        String desc;

        public MomentItem(){

        }

        public MomentItem(JSONObject jsonObject){
            if (jsonObject != null) {
                JSONObject momentObj = jsonObject.optJSONObject("moment");
                if(momentObj != null){
                    momentId = JsonUtils.parseLong(momentObj.optString("momentId"));
                    text = momentObj.optString("text");
                    links = momentObj.optString("links");
                    thumb = momentObj.optString("thumb");
                    count = momentObj.optInt("count");
                    isVideo = momentObj.optString("isVideo");

                    icon = momentObj.optString("icon");
                    name = momentObj.optString("name");
                    desc = momentObj.optString("desc");
                }

                isOpen = jsonObject.optInt("isOpen");
                unreadNum = jsonObject.optInt("unreadNum");
                hasNewFeed = jsonObject.optInt("hasNewFeed");
            }
        }

        @Override
        public String toString() {
            return "MomentItem{" +
                    "isOpen=" + isOpen +
                    ", unreadNum=" + unreadNum +
                    ", hasNewFeed=" + hasNewFeed +
                    ", momentId=" + momentId +
                    ", text='" + text + '\'' +
                    ", links='" + links + '\'' +
                    ", thumb='" + thumb + '\'' +
                    ", count=" + count +
                    ", isvideo='" + isVideo + '\'' +
                    ", icon='" + icon + '\'' +
                    ", name='" + name + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }

    /**
     * The posted number is unreadNum when it is non-zero. Otherwise it is 0 when there is a new
     * feed, and -1 when there is nothing to show. The lobby event is posted only while lobbyFlag
     * is non-zero. The fields are read from momentItem, not from item.
     */
    private void updateMomentRedPoint(MomentItem item){
        if(item != null){
            int number;
            if(momentItem.unreadNum != 0){
                number = momentItem.unreadNum;
            }else if(momentItem.hasNewFeed == 1){
                number = 0;
            }else{
                number = -1;
            }
            if(lobbyFlag != 0) {
                EventManager.getInstance().post(EventId.ON_STG_MOMENT_LOBBY_UNREAD, number);
            }
            EventManager.getInstance().post(EventId.ON_STG_MOMENT_SLIDER_UNREAD, number);
        }
    }

    private void bindRecentMoment(View view){
        if(view == null || momentItem == null){
            return;
        }
        TextView tvRedPoint = (TextView) view.findViewById(R.id.tv_slider_redpoint);//未读消息红点
        ImageView tvSmallRedPoint = (ImageView) view.findViewById(R.id.tv_slider_small_redpoint);//新动态小红点
        // A non-zero count shows the numbered dot and hides the small one. A new feed shows only
        // the small dot. Otherwise both are hidden, and the numbered dot keeps its space.
        if(momentItem.unreadNum != 0){
            tvSmallRedPoint.setVisibility(View.GONE);
            tvRedPoint.setVisibility(View.VISIBLE);
            tvRedPoint.setBackgroundResource(R.drawable.slider_menu_redpoint);
            tvRedPoint.setText(String.valueOf(momentItem.unreadNum));
            tvRedPoint.setVisibility(View.VISIBLE);
        }else if(momentItem.hasNewFeed == 1) {
            tvSmallRedPoint.setVisibility(View.VISIBLE);
            tvRedPoint.setVisibility(View.GONE);
        }else{
            tvSmallRedPoint.setVisibility(View.GONE);
            tvRedPoint.setVisibility(View.INVISIBLE);
        }

        //最近的游戏圈内容
        LinearLayout llRecent = (LinearLayout) view.findViewById(R.id.ll_recent);
        llRecent.setVisibility(View.VISIBLE);

        LinearLayout llRecentTop = (LinearLayout) view.findViewById(R.id.ll_recent_top);
        ImageView ivTopSep = (ImageView) view.findViewById(R.id.iv_top_sep);
        // The header row and its separator are hidden when icon, name and desc are all empty.
        if(TextUtils.isEmpty(momentItem.icon) && TextUtils.isEmpty(momentItem.name) && TextUtils.isEmpty(momentItem.desc)){
            llRecentTop.setVisibility(View.GONE);
            ivTopSep.setVisibility(View.GONE);
        }else{
            llRecentTop.setVisibility(View.VISIBLE);
            ivTopSep.setVisibility(View.VISIBLE);

            ImageView ivRecentHead = (ImageView) view.findViewById(R.id.iv_recent_head);
            ImageLoader.getInstance().displayImage(momentItem.icon, ivRecentHead);

            TextView tvRecentName = (TextView) view.findViewById(R.id.tv_recent_name);
            tvRecentName.setText(momentItem.name);

            ImageView ivTemp = (ImageView) view.findViewById(R.id.iv_recent_temp);
            TextView tvTemp = (TextView) view.findViewById(R.id.tv_recent_level);
            if(TextUtils.isEmpty(momentItem.desc)){
                ivTemp.setVisibility(View.INVISIBLE);
                tvTemp.setVisibility(View.INVISIBLE);
            }else{
                ivTemp.setVisibility(View.VISIBLE);
                tvTemp.setVisibility(View.VISIBLE);
                tvTemp.setText(momentItem.desc);
            }
        }

        RelativeLayout rlPic = (RelativeLayout) view.findViewById(R.id.rl_pic);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_recent_pic);
        TextView tvPicNum = (TextView) view.findViewById(R.id.tv_recent_pic_num);
        ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_recent_play);
        if(TextUtils.isEmpty(momentItem.thumb)){
            rlPic.setVisibility(View.GONE);
        }else{
            rlPic.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(momentItem.thumb, ivPic);
            // A count of 0 hides the picture-count label.
            if(momentItem.count == 0){
                tvPicNum.setVisibility(View.GONE);
            }else{
                tvPicNum.setText(String.valueOf(momentItem.count));
                tvPicNum.setVisibility(View.VISIBLE);
            }
            if("1".equals(momentItem.isVideo)){
                ivPlay.setVisibility(View.VISIBLE);
            }else{
                ivPlay.setVisibility(View.GONE);
            }
        }

        TextView tvContent = (TextView) view.findViewById(R.id.tv_recent_content);
        // Emoji in the preview text are drawn 23 dp square.
        int emojiWidth = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 23);
        CharSequence content = EmojiParser.parse(momentItem.text, momentItem.links, emojiWidth, emojiWidth);
        TLog.d(TAG, "updateMomentItem, content = " + content);
        tvContent.setText(content);
    }

    private int lobbyFlag = 0;

    /**
     * The key is per user and per level, so a new level shows its level-up prompt again.
     */
    private String levelUpKey(String level) {
        return AccountMgr.getInstance().getPlatformAccountInfo().userId + "_levelUp_" + level;
    }

    public boolean isLevelUpShown(String level){
        return GlobalPrefs.getInstance().getBoolean2( levelUpKey(level));
    }
}
