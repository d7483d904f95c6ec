/*
 * Shows, for one game, the user's accounts and the game roles under each, and lets the user add,
 * delete, hide or promote them, or switch to another selected game. The start methods put the game
 * id in the intent. onCreate then runs initData, which resolves the game and fills the games and
 * roles lists, and then initViews, which attaches the adapters that read those lists. The roles
 * list is flat: each account row (f_roleId < 0) is followed by its roles, with main accounts
 * before the others. Each user action sends a network scene through SceneCenter, and most
 * callbacks move back to the UI thread before they change a Role or notify roleAdapter. Storage
 * role events bound in onCreate reload the whole list through eventProc.
 */
package com.tencent.gamehelper.ui.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.BindAccountScene;
import com.tencent.gamehelper.netscene.DeleteAccountScene;
import com.tencent.gamehelper.netscene.GetAccountRolesScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.RemoveRoleScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetMainRoleScene;
import com.tencent.gamehelper.netscene.SetReceiveScene;
import com.tencent.gamehelper.netscene.SetVestScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.ui.login.WXLoginCallback;
import com.tencent.gamehelper.ui.main.GameListAdapter;
import com.tencent.gamehelper.ui.main.SlideMenuFirstFragment;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.ChatActionPopup;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener so that the three storage role events bound in onCreate reach
 * eventProc, which reloads the role rows.
 */
public class AccountManageActivity2 extends BaseActivity implements EventListener {
    private static final String logTag = "jdoe|" + AccountManageActivity2.class.getSimpleName();

    /**
     * Game whose accounts and roles are shown. Because the field is static, it holds the last
     * value set by any instance; -1 means no id was passed, and initData replaces it with the
     * current game's id.
     */
    public static int currentGameId = -1;
    private LinearLayout roleListLayout;
    private ListView roleListView;
    private ListView gameListView;

    private GameListAdapter gameAdapter;

    private EventBinder eventManager;

    /**
     * GameItem that loadGameList looks up for currentGameId. It is null when GameManager has no
     * item for that id, and each refreshGameList call replaces it.
     */
    private GameItem currentGame;
    /**
     * True while a WeChat authorization started from the rebind dialog is still waiting. Both auth
     * callbacks clear it, and onResume also clears it and drops the progress if the page comes
     * back first.
     */
    private boolean loginPending;
    // 要删除的小号id
    private String deleteUin;
    // 要删除的角色
    private Role deleteRole;

    /**
     * Popup from the most recent long press. The two delete listeners dismiss it first, so they
     * depend on a long press having set it.
     */
    private PopupWindow popupWindow;
    /**
     * Highest number of role rows that may have f_receive == 1 at once. initData replaces it only
     * with a positive stored preference; otherwise it stays 4.
     */
    private int maxChatRoleNum = 4;

    private List<Role> roles = new ArrayList<>();       // 角色列表——大号或小号
    private List<GameItem> games = new ArrayList<>();   // 游戏列表，第一个game为当前分组

    // 显示角色还是游戏标识：true显示角色，false显示游戏
    private boolean roleListVisible = true;

    /**
     * Callback shared by every BindAccountScene that bindAccount sends. A reply with seqNo and
     * errCode both zero needs no action here. For error -30005 the code reads response as the
     * account string and asks whether to unbind that account from its other login and bind it
     * here. Every other error only shows the message.
     */
    private NetSceneCallback netEndListener = new NetSceneCallback() {
        @Override
        public void onNetEnd(int seqNo, int errCode, String errorMsg, JSONObject paramObject, Object response) {
            if (seqNo != 0 || errCode != 0) {
                switch(errCode){
                    case -30005: {
                        final String uin = (String) response;
                        // A value that ViewUtils.isUin accepts is bound again as type 1 using the
                        // same value. Anything else is treated as type 2, which needs a fresh
                        // authorization code instead of the old value.
                        final int type = ViewUtils.isUin(uin)?1:2;
                        new AlertDialog.Builder(AccountManageActivity2.this).setTitle("绑定提醒")
                                .setMessage("该账号已绑定到另外一个登录账号，是否确定解绑并添加?")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Type 2 starts a new WeChat authorization and binds the
                                        // returned code with isSwitchMajia true. While it waits,
                                        // loginPending and the progress stay set.
                                        if(type == 2) {
                                            showProgress(getString(R.string.login_loading));
                                            loginPending = true;
                                            AccountLoginUtils.startWxLogin(new WXLoginCallback() {
                                                @Override
                                                public void onAuthSuccess(SendAuth.Resp resp) {
                                                    loginPending = false;
                                                    hideProgress();
                                                    // A null response only clears the progress and
                                                    // loginPending, with no toast and no bind; an empty
                                                    // code shows the expired-login message instead.
                                                    if (resp!=null) {
                                                        String code = resp.code;
                                                        if (TextUtils.isEmpty(code)) {
                                                            showToast(getString(R.string.login_exp));
                                                        } else {
                                                            bindAccount(code, type, true);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onAuthFailed(SendAuth.Resp resp) {
                                                    loginPending = false;
                                                    hideProgress();
                                                    showToast("登录账号失败");
                                                }
                                            });
                                        }else if(type == 1){
                                            bindAccount(uin, type, true);
                                        }
                                    }
                                }).show();
                        break;
                    }
                    // The concatenation turns a null server message into the text "null" instead
                    // of passing null to showToast.
                    default:
                        showToast(errorMsg+"");
                        break;
                }
            }
        }
    };

    /**
     * Adapter over roles with two row kinds: an account header and a role row. Recycled views are
     * reused only within one kind, so each getView call resets the listeners and styling for the
     * row's current state instead of trusting what the recycled view carried.
     */
    private BaseAdapter roleAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return roles.size();
        }

        public Object getItem(int position) {
            return roles.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // 帐号行为0，角色行为1
            return roles.get(position).f_roleId < 0 ? 0:1;
        }

        // This count must match the two values getItemViewType returns (0 for accounts, 1 for
        // roles). ListView then hands getView only a convertView of the same layout.
        @Override
        public int getViewTypeCount() {
            // getView中inflate视图个数
            return 2;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final Role role = roles.get(position);

            View view = convertView;
            // Because view types are kept apart, a non-null convertView already has the right
            // layout and is reused without a check.
            if (view == null) {
                if(role.f_roleId < 0){
                    view = LayoutInflater.from(AccountManageActivity2.this).inflate(R.layout.account_item_view, null);
                }else{
                    view = LayoutInflater.from(AccountManageActivity2.this).inflate(R.layout.account_role_item_view, null);
                }
            }

            if(role.f_roleId < 0) {
                ImageView icon = (ImageView) ViewUtils2.findView(view, R.id.role_icon);
                ImageLoader.getInstance().displayImage(role.f_roleIcon, icon, DisplayUtil.ROLE_AVTAR_OPTIONS);

                TextView name = (TextView) ViewUtils2.findView(view, R.id.role_name);
                // An account with no name shows its uin instead.
                if (!TextUtils.isEmpty(role.f_roleName)) {
                    name.setText(role.f_roleName);
                } else {
                    name.setText(role.f_uin);
                }

                TextView type = (TextView) ViewUtils2.findView(view, R.id.role_type);
                // Only types 1, 2 and 3 get a label. Any other type sets no text, so the label
                // keeps whatever text the recycled view had.
                switch (role.f_accountType) {
                    case 1:
                        type.setText("(QQ帐号)");
                        break;
                    case 2:
                        type.setText("(微信帐号)");
                        break;
                    case 3:
                        type.setText("(Steam帐号)");
                        break;
                }

                // The add button keeps the account's uin in its tag, and addRoleClickListener
                // reads it back with toString.
                ImageView add = (ImageView) ViewUtils2.findView(view, R.id.role_add);
                add.setTag(role.f_uin);
                add.setOnClickListener(addRoleClickListener);

                // Only non-main accounts offer delete on long press. The main account's row clears
                // the listener, because its view may be recycled from a deletable row.
                if(!role.f_main){
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The uin goes into a field because deleteAccountClickListener is
                            // shared by all rows and reads the target from there.
                            deleteUin = role.f_uin;
                            popupWindow = ChatActionPopup.showSingleActionPopup(AccountManageActivity2.this, v, 0, 0, "删除", deleteAccountClickListener);
                            return false;
                        }
                    });
                } else {
                    view.setOnLongClickListener(null);
                }

            } else {
                TextView textName = (TextView) ViewUtils2.findView(view, R.id.tv_role_name);
                textName.setText(role.f_roleName);

                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.slider_role_desc);
                // The tag area is emptied on every bind so a recycled row does not keep the
                // previous role's descriptor tags.
                linearLayout.removeAllViews();
                try {
                    // f_roleText is parsed as a JSON array of descriptor entries. An empty value
                    // or malformed JSON leaves the tag area empty; the exception is only printed.
                    if (!TextUtils.isEmpty(role.f_roleText)) {
                        JSONArray roleTexts = new JSONArray(role.f_roleText);
                        SlideMenuFirstFragment.fillRoleDescTags(AccountManageActivity2.this, roleTexts, linearLayout, 12, false, GameInitializer.getInstance().getContext().getResources().getColor(R.color.c4), GameInitializer.getInstance().getContext().getResources().getColor(R.color.c4));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                TextView majiaText = (TextView) ViewUtils2.findView(view, R.id.set_majia);
                TextView mainText = (TextView) ViewUtils2.findView(view, R.id.set_main);

                TextView tvRecover = (TextView) ViewUtils2.findView(view, R.id.tv_recover);
                // The recover action is hidden on every role row here; the title bar's function
                // button opens RemovedRoleActivity instead.
                tvRecover.setVisibility(View.GONE);

                // Role rows have three states. A main role has set-main highlighted, vest refused
                // with a toast, and no delete. A non-main role has vest shown off when f_vest is 0
                // and on for any other value. The listeners follow the same split.
                if(role.f_isMainRole) {
                    // 大号文本颜色和背景
                    majiaText.setTextColor(getResources().getColor(R.color.c4));
                    majiaText.setBackgroundResource(R.drawable.accountmanager_majia_unchoosed);
                    mainText.setTextColor(getResources().getColor(R.color.c1));
                    SkinManager.getInstance().applySkin(mainText, new int[]{7}, SkinSupportType.Background);

                    // 大号无法设置为马甲、无法隐藏、删除
                    majiaText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TGTToast.showToast("该角色已为大号，无法设置为马甲");
                        }
                    });
                    // These listeners are cleared because a recycled view may still hold the
                    // set-main or delete listeners of a non-main role.
                    mainText.setOnClickListener(null);
                    view.setOnLongClickListener(null);
                } else {
                    if(role.f_vest == 0) {
                        // 马甲文本颜色和背景
                        majiaText.setTextColor(getResources().getColor(R.color.c4));
                        majiaText.setBackgroundResource(R.drawable.accountmanager_majia_unchoosed);
                        mainText.setTextColor(getResources().getColor(R.color.c4));
                        mainText.setBackgroundResource(R.drawable.accountmanager_main_unchoosed);
                    } else {
                        // 马甲文本颜色和背景
                        majiaText.setTextColor(getResources().getColor(R.color.c3));
                        majiaText.setBackgroundResource(R.drawable.accountmanager_majia_choosed);
                        mainText.setTextColor(getResources().getColor(R.color.c4));
                        mainText.setBackgroundResource(R.drawable.accountmanager_main_unchoosed);
                    }

                    // Each tag holds this row's Role, so the shared vest and main-role listeners
                    // know which role was tapped.
                    majiaText.setOnClickListener(vestToggleClickListener);
                    majiaText.setTag(role);
                    mainText.setOnClickListener(mainRoleClickListener);
                    mainText.setTag(role);
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            deleteRole = role;
                            popupWindow = ChatActionPopup.showSingleActionPopup(AccountManageActivity2.this, v, 0, 0, "删除", deleteRoleClickListener);
                            return false;
                        }
                    });
                }
            }
            return view;
        }
    };

    /**
     * Opens the page with game id -1, so initData falls back to the current game.
     */
    public static void start(Context context) {
        startForGame(context, -1);
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK before startActivity can
     * launch from it. A null context does nothing.
     */
    public static void startForGame(Context context, int gameId) {
        if (context != null) {
            Intent intent = new Intent(context, AccountManageActivity2.class);
            intent.putExtra("current_gameId", gameId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Any of the three storage role events reloads the rows. The reload goes through runOnUiThread
     * so that roles changes and the adapter is notified on the UI thread, whatever thread posts
     * the event. Other event ids are ignored.
     */
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                // Once the activity is destroyed, no refresh is scheduled.
                if(!isDestroyed_()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRoles();
                        }
                    });
                }
                break;
        }
    }

    /**
     * The order matters: initData must resolve currentGame and fill games and roles before
     * initViews sets the title from currentGame and attaches the adapters.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_manage2);
        if (getIntent() == null) {
            finish();
        } else {
            initData();

            // initData finishes the page when it has no game to show; its views are then left alone.
            if (!isFinishing()) {
                initViews();
            }

            // The events are bound whenever an intent exists, including when initData has already
            // called finish. onDestroy releases them with unbindAll.
            eventManager = new EventBinder();
            eventManager.bind(EventId.ON_STG_ROLE_ADD, this);
            eventManager.bind(EventId.ON_STG_ROLE_MOD, this);
            eventManager.bind(EventId.ON_STG_ROLE_DEL, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login still pending here means no auth callback has run yet. The progress is dropped
        // and the soft keyboard hidden so the page can be used again, and a late callback clears
        // the flag again.
        if (loginPending) {
            hideProgress();
            loginPending = false;
            KeyboardUtil.hideSoftInput(findViewById(R.id.select_game_layout));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventManager.unbindAll();
    }

    /**
     * Reads the game id from the intent. For example, startForGame(ctx, -1) with a current game of
     * id 20 sets currentGameId to 20; with no current game the page finishes before the chat limit
     * or any lists are loaded.
     */
    private void initData() {
        currentGameId = getIntent().getIntExtra("current_gameId", -1);
        if (currentGameId == -1) {
            // 如果游戏id为无效值，则取当前游戏；无当前游戏时页面无法填充
            GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
            if (currentGame == null) {
                finish();
                return;
            }
            currentGameId = currentGame.f_gameId;
        }

        // 查询支持的最大聊天角色数
        int chatMax = GlobalPrefs.getInstance().getInt2("MAX_CHAT_ROLE_NUM");
        // A zero or negative stored value keeps the default of 4.
        if (chatMax > 0) {
            maxChatRoleNum = chatMax;
        }

        // 加载游戏和角色数据
        loadGameList();
        loadRoles();
    }

    /**
     * Rebuilds games with the current game first, marked selected, followed by the other ordered
     * selected games, each unselected. For example, ordered ids [3, 7, 9] with current 7 give [7,
     * 3, 9]. If no GameItem exists for the current id, games is the ordered list minus that id.
     */
    private void loadGameList() {
        games.clear();
        List<GameItem> gameItemList = GameManager.getInstance().getSelectedGameListByOrder();
        currentGame = GameManager.getInstance().getGameItemById(currentGameId);
        if (currentGame != null) {
            currentGame.f_isSelected = true;
            games.add(currentGame);
        }
        for (GameItem gameItem : gameItemList) {
            if (gameItem.f_gameId != currentGameId) {
                gameItem.f_isSelected = false;
                games.add(gameItem);
            }
        }
    }

    // 加载当前gameId的角色列表：主帐号及其角色在前，其他帐号及其角色在后
    private void loadRoles() {
        // roles is cleared and filled in place because roleAdapter reads this same list object.
        roles.clear();
        List<Role> smallRoles = new ArrayList<>();
        List<Role> accounts = RoleManager.getInstance().getAccountsByGameId(currentGameId);
        // For example, accounts [A(main), B, C] give A, A's roles, B, B's roles, C, C's roles.
        // Every main account, with its roles, comes before all non-main accounts, in the order the
        // accounts were returned.
        for (Role role : accounts) {
            if (role.f_main) {
                roles.add(role);
                roles.addAll(getRolesByUin(role.f_uin));
            } else {
                smallRoles.add(role);
                smallRoles.addAll(getRolesByUin(role.f_uin));
            }
        }
        roles.addAll(smallRoles);
    }

    /**
     * 查询关联帐号下的角色列表，大号排在第一位
     * @param uin 主帐号uin
     */
    private List<Role> getRolesByUin(String uin) {
        // Main roles are inserted at index 0 and the others appended, so the rest keep cache
        // order. With two main roles, the later one ends up first.
        List<Role> resultList = new ArrayList<>();
        List<Role> cacheList = RoleManager.getInstance().getRoleByGameIdAndUin(currentGameId, uin);
        for (Role item : cacheList) {
            if (item.f_isMainRole) {
                resultList.add(0, item);
            } else {
                resultList.add(item);
            }
        }
        return resultList;
    }

    private void initViews() {
        // When appId is 0, the title is the game name with an arrow drawable, and tapping it
        // switches between the role panel and the game list. Any other appId gets a fixed title,
        // and the game list can then never be shown.
        if (ServerConfig.appId == 0) {
            setTitle(currentGame.f_gameName);

            // 右侧箭头提示
            TextView titleView = getTitleView();
            titleView.setCompoundDrawablePadding(DisplayUtil.dp2px(getApplicationContext(), 5));
            titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            SkinManager.getInstance().applySkin(titleView, new int[]{102}, SkinSupportType.TextDrawableRight);
            getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleRoleList();
                }
            });
        } else {
            setTitle("大小号管理");
        }

        // The function button opens RemovedRoleActivity for the game in currentGameId at the
        // moment of the tap. toggleRoleList blanks its text while the game list is shown.
        TextView functionView = getFunctionView();
        functionView.setText("角色恢复");
        functionView.setVisibility(View.VISIBLE);
        functionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemovedRoleActivity.start(AccountManageActivity2.this, currentGameId);
            }
        });

        roleListLayout = (LinearLayout)findViewById(R.id.ll_role);
        // The role adapter is attached only here, after initData has filled roles.
        roleListView = (ListView) roleListLayout.findViewById(R.id.role_list);
        roleListView.setAdapter(roleAdapter);

        View vAddBtn = roleListLayout.findViewById(R.id.tv_add_btn);
        vAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddRole();
            }
        });

        // The game adapter gets the same games list object, so refreshGameList can reload it in
        // place and then notify.
        gameListView = (ListView)findViewById(R.id.game_list);
        gameAdapter = new GameListAdapter(this, games);
        gameAdapter.setSelectedGame(currentGame);

        gameListView.setAdapter(gameAdapter);
        gameAdapter.setItemClickListener(new GameListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Switching games changes currentGameId first. refreshGameList then reloads games
                // and currentGame for that id, refreshRoles reloads the rows, and the title takes
                // the new game's name. The game list stays visible until the title is tapped
                // again.
                if (position < games.size()) {
                    currentGameId = games.get(position).f_gameId;
                    refreshGameList();
                    refreshRoles();
                    if (currentGame != null) {
                        setTitle(currentGame.f_gameName);
                    }
                }
            }
        });
    }

    /**
     * Switches between the role panel and the game list and reskins the title arrow to match.
     * INVISIBLE rather than GONE keeps each panel's layout space while it is hidden.
     */
    private void toggleRoleList() {
        if (roleListVisible) {
            // 切换到不可见
            TextView titleView = getTitleView();
            titleView.setCompoundDrawablePadding(DisplayUtil.dp2px(getApplicationContext(), 5));
            titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            SkinManager.getInstance().applySkin(titleView, new int[]{103}, SkinSupportType.TextDrawableRight);

            roleListVisible = false;
            getFunctionView().setText("");
            roleListLayout.setVisibility(View.INVISIBLE);
            gameListView.setVisibility(View.VISIBLE);
        } else {
            // 切换到可见
            TextView titleView = getTitleView();
            titleView.setCompoundDrawablePadding(DisplayUtil.dp2px(getApplicationContext(), 5));
            titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            SkinManager.getInstance().applySkin(titleView, new int[]{102}, SkinSupportType.TextDrawableRight);

            roleListVisible = true;
            getFunctionView().setText("角色恢复");
            roleListLayout.setVisibility(View.VISIBLE);
            gameListView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens LoginActivity for result with request code 100, which onActivityResult checks for.
     * f_gameType 0 and 1 pass different REQUEST_TYPE values; any other type, or a missing
     * GameItem, does nothing.
     */
    private void startAddRole() {
        GameItem gameItem = GameManager.getInstance().getGameItemById(currentGameId);
        if (gameItem != null) {
            Intent intent = new Intent();
            intent.putExtra("HAS_BACK", 1);
            if (gameItem.f_gameType == 0) {
                intent.putExtra("REQUEST_TYPE", 7);
                intent.setClass(this, LoginActivity.class);
                this.startActivityForResult(intent, 100);
            } else if (gameItem.f_gameType == 1) {
                intent.putExtra("REQUEST_TYPE", 4);
                intent.setClass(this, LoginActivity.class);
                this.startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * The reload must come before the notify, because the adapter reads roles directly.
     */
    private void refreshRoles() {
        loadRoles();
        roleAdapter.notifyDataSetChanged();
    }

    /**
     * loadGameList replaces currentGame, so the adapter is given the new selection before it is
     * notified.
     */
    private void refreshGameList() {
        loadGameList();
        gameAdapter.setSelectedGame(currentGame);
        gameAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a successful result of the add-account login (request 100) that carries data is
        // handled. REQUEST_TYPE in that data picks binding a type 1 account by name or uin (1), or
        // a type 2 authorization code (2).
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null){
            int reqType = data.getIntExtra("REQUEST_TYPE", -1);
            if(reqType == 1){
                // 根据登录帐号查找对应的uin
                String uin = "";
                String account = data.getStringExtra("account_name");
                WtloginHelper wtloginHelper = new WtloginHelper(getApplicationContext());
                List<WloginLoginInfo> loginAccounts = wtloginHelper.GetAllLoginInfo();
                if(loginAccounts!=null) {
                    // Every stored login whose mAccount equals the entered name overwrites uin, so
                    // the last match wins. With no match, uin stays empty.
                    for (WloginLoginInfo loginAccount:loginAccounts) {
                        uin = account.equals(loginAccount.mAccount) ? "" + loginAccount.mUin : uin;
                    }
                }
                // For example, the name "abc" matching a stored login with mUin 12345 is bound as
                // "12345"; an unmatched name is bound unchanged.
                account = TextUtils.isEmpty(uin)? account:uin;
                bindAccount(account,1, false);
            }else if(reqType == 2){
                String wxAuthCode = data.getStringExtra("WX_AUTH_CODE");
                if(!TextUtils.isEmpty(wxAuthCode)) {
                    bindAccount(wxAuthCode,2, false);
                } else {
                    showToast("添加失败，请稍候重试");
                }
            }
        }
    }

    /**
     * 绑定帐号
     * @param account 待绑定的帐号，有可能是明文，有可能是加密的code
     * @param type 绑定帐号的类型
     * @param isSwitchMajia true表示确认解绑已绑定的帐号后再绑定，false表示绑定新添加的帐号
     */
    private void bindAccount(String account, int type, boolean isSwitchMajia) {
        // Type 1 sends the account along with two tickets stored for it, each sent as an empty
        // string when none is stored. Type 2 sends the value in the third argument and leaves the
        // account and second ticket empty. Any other type sends nothing. Both paths use
        // netEndListener and attach the account with setExtra.
        if(type == 1) {
            Ticket ticket = GlobalPrefs.getInstance().getTicket(account+"", 64);
            Ticket clearSt = GlobalPrefs.getInstance().getTicket(account+"", 4096);

            // The two tickets are turned into strings in different ways: one through
            // util.buf_to_string, the other through the String constructor on the raw bytes.
            BindAccountScene netScene = new BindAccountScene(currentGameId, account, ticket==null?"":util.buf_to_string(ticket._sig),
                    clearSt==null?"":new String(clearSt._sig), isSwitchMajia, type);
            netScene.setListener(netEndListener);
            netScene.setExtra(account);
            SceneCenter.getInstance().send(netScene);
        } else if(type == 2) {
            BindAccountScene netScene = new BindAccountScene(currentGameId, "", account, "", isSwitchMajia, type);
            netScene.setListener(netEndListener);
            netScene.setExtra(account);
            SceneCenter.getInstance().send(netScene);
        }
    }

    /**
     * For f_gameType 1, the account's roles are first fetched from the server behind a progress
     * indicator, and RoleServerActivity opens only if that fetch fails. Every other game type, or
     * an unknown game, opens RoleServerActivity for the account right away.
     */
    private View.OnClickListener addRoleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GameItem gameItem = GameManager.getInstance().getGameItemById(currentGameId);
            final String account = v.getTag().toString();
            if(gameItem != null && gameItem.f_gameType == 1) {
                showProgress("加载中...");
                GetAccountRolesScene addScene = new GetAccountRolesScene(currentGameId, gameItem.f_gameName, account);
                addScene.setListener(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int nSeq, int errCode, String errMsg,
                                         JSONObject responseParams, Object extra) {
                        hideProgress();
                        if (nSeq == 0 && errCode == 0) {
                            showToast("加载角色完毕");
                        } else {
                            showToast(errMsg + "");
                            // The page is checked because the reply may arrive after it has been
                            // destroyed, and starting an activity from it would then be wrong.
                            if (!isDestroyed_()) {
                                Intent intent = new Intent(AccountManageActivity2.this, RoleServerActivity.class);
                                intent.putExtra("account", account);
                                startActivity(intent);
                            }
                        }
                    }
                });
                SceneCenter.getInstance().send(addScene);
            }else {
                Intent intent = new Intent(AccountManageActivity2.this, RoleServerActivity.class);
                intent.putExtra("account", account);
                startActivity(intent);
            }
        }
    };

    /**
     * Closes the popup and asks for confirmation. deleteUin is read when confirm is pressed, not
     * when the popup opened. The result is only toasted and reported; this listener does not
     * change roles itself.
     */
    private View.OnClickListener deleteAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();

            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitle("提示");
            dialog.setContent("是否确认删除小号？");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    showProgress("删除中...");
                    // Begin, success and failure are each reported with the same uin string, so
                    // the statistics events can be matched up.
                    GameStatReporter.reportDeleteAccountBegin("" + deleteUin);
                    DeleteAccountScene netScene = new DeleteAccountScene(currentGameId, deleteUin);
                    netScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int nSeq, int errCode, String errMsg,
                                             JSONObject responseParams, Object extra) {
                            hideProgress();
                            if (nSeq == 0 && errCode == 0) {
                                showToast("已删除帐号");
                                GameStatReporter.reportDeleteAccountSuccess("" + deleteUin);
                            } else {
                                showToast("" + errMsg);
                                GameStatReporter.reportDeleteAccountFailure("" + deleteUin, nSeq, errCode, errMsg, responseParams);
                            }
                        }
                    });
                    SceneCenter.getInstance().send(netScene);
                }
            });
            dialog.show(getSupportFragmentManager(), "del_account");
        }
    };

    /**
     * Turns a role's chat receiving on or off. Turning it on is refused when the role rows with
     * f_receive 1 already reach maxChatRoleNum, for example 4 of 4. Turning it off is always sent.
     * f_receive changes locally only after the server confirms.
     */
    private View.OnClickListener receiveToggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Role role = (Role)v.getTag();
            // Any f_receive other than 1 counts as off, so the tap turns it on.
            final boolean onTag = role.f_receive == 1? false:true;

            if(onTag) {
                // 切换为打开状态，检查是否超过限制
                int chatCount = 0;
                for(Role inRole : roles) {
                    // Account rows have negative ids and are not counted, and neither are rows
                    // with id 0.
                    if(inRole.f_roleId > 0 && inRole.f_receive == 1) {
                        ++chatCount;
                    }
                }

                if(chatCount >= maxChatRoleNum){
                    if(!(AccountManageActivity2.this == null)) {
                        Toast.makeText(AccountManageActivity2.this, "当前聊天角色数量已经是" + maxChatRoleNum + "个，不能再添加聊天角色",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 小于限制则继续
                    SetReceiveScene netScene = new SetReceiveScene(role);
                    netScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(final int code, final int seq, final String desc, final JSONObject responseData,
                                             final Object userData) {
                            if(!(AccountManageActivity2.this == null)) {
                                // The reply is applied on the UI thread because the role list and
                                // its adapter belong to that thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        if(code == 0 && seq == 0) {
                                            role.f_receive = onTag? 1:0;
                                            roleAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(AccountManageActivity2.this, "" + desc, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }
                    });
                    SceneCenter.getInstance().send(netScene);
                    showProgress("设置中，请稍候...");
                }
            } else {
                // 切换为关闭状态，直接请求
                SetReceiveScene netScene = new SetReceiveScene(role);
                netScene.setListener(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(final int code, final int seq, final String desc, final JSONObject responseData,
                                         final Object userData) {
                        if(!(AccountManageActivity2.this == null)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    if (code == 0 && seq == 0) {
                                        role.f_receive = onTag ? 1 : 0;
                                        roleAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(AccountManageActivity2.this, "" + desc, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
                SceneCenter.getInstance().send(netScene);
                showProgress("设置中，请稍候...");
            }
        }
    };

    /**
     * Flips f_vest: 1 becomes 0 and any other value becomes 1. The new value is sent first and
     * written to the Role only on success, and the row then restyles through notifyDataSetChanged.
     * On failure the old value stays and the server message is shown.
     */
    private View.OnClickListener vestToggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Role role = (Role)v.getTag();
            final int newVest = role.f_vest == 1? 0:1;

            // 发起请求前显示进度条
            String progress = newVest == 0 ? "取消隐藏身份..." : "设置隐藏身份...";
            showProgress(progress);
            SetVestScene netScene = new SetVestScene(role, newVest);
            netScene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int code, final int seq, final String desc, final JSONObject responseData,
                                     final Object userData) {
                    // If the page has been destroyed when the reply arrives, the UI update is
                    // skipped, which leaves the progress and the Role as they were.
                    if(!isDestroyed_()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                if(code == 0 && seq == 0) {
                                    role.f_vest = newVest;
                                    if(newVest == 0) {
                                        showToast("已取消马甲号设置");
                                    } else {
                                        showToast("已设为马甲号，其他人只看到你的游戏帐号信息，\n" + "无法查看社区帐号信息");
                                    }

                                    roleAdapter.notifyDataSetChanged();
                                } else {
                                    showToast(desc);
                                }
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().send(netScene);
        }
    };

    /**
     * The tag must be a Role; getView sets it only on non-main role rows. After confirmation, the
     * current main role is found among the role rows and reported along with the selected role
     * before the request goes out.
     */
    private View.OnClickListener mainRoleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag() == null || !(v.getTag() instanceof Role)) {
                return;
            }

            final Role selectedRole = (Role)v.getTag();

            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitle("提示");
            dialog.setContent("确定把该角色设为大号吗？");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    final Role currentMain;
                    showProgress("请稍后...");
                    Role main = null;
                    // The scan stops at the first role row with f_isMainRole set. Since main
                    // accounts and main roles come first in roles, one under a main account is
                    // found first; with none, currentMain stays null and is reported as null.
                    for (Role role : roles) {
                        if (role.f_roleId > 0 && role.f_isMainRole) {
                            main = role;
                            break;
                        }
                    }

                    // 调用设置
                    currentMain = main;
                    GameStatReporter.reportSetMainRoleBegin(currentMain, selectedRole);
                    GameStatReporter.logSetMainRoleBegin(currentMain, selectedRole);
                    SetMainRoleScene netScene = new SetMainRoleScene(
                            currentGameId, selectedRole.f_roleId, selectedRole.f_uin);
                    netScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(final int code, final int seq,
                                             final String desc, final JSONObject responseData, Object userData) {
                            if (!isDestroyed_()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        if (code == 0 && seq == 0) {
                                            showToast("已设为大号，则为默认显示的帐号");
                                            // Success changes no Role flag here. It posts
                                            // ON_MAIN_ROLE_CHANGE with the selected role, and the
                                            // rows change only when they are reloaded.
                                            EventManager.getInstance().post(EventId.ON_MAIN_ROLE_CHANGE, selectedRole);
                                            GameStatReporter.reportSetMainRoleSuccess(currentMain, selectedRole);
                                            GameStatReporter.logSetMainRoleSuccess(currentMain, selectedRole);
                                        } else {
                                            showToast(desc);
                                            GameStatReporter.reportSetMainRoleFailure(currentMain, selectedRole, code, seq, desc, responseData);
                                            GameStatReporter.logSetMainRoleFailure(currentMain, selectedRole, code, seq, desc, responseData);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    SceneCenter.getInstance().send(netScene);
                }
            });
            dialog.show(getSupportFragmentManager(), "change_main_role");
        }
    };

    /**
     * Acts on the role saved by the last long press. A null deleteRole is logged and nothing is
     * sent. The scene gets the role's id, uin, name, area, server and level, with 0 as its fifth
     * argument.
     */
    private View.OnClickListener deleteRoleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popupWindow.dismiss();

            if (deleteRole == null) {
                TLog.e(logTag, "mmDeleteRole is null");
                return;
            }
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitle("提示");
            dialog.setContent("确定移除角色吗？");
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    showProgress("移除常用角色...");
                    // deleteRole is read when confirm is pressed, so a long press on another row
                    // before confirming changes which role is removed.
                    RemoveRoleScene netScene = new RemoveRoleScene(currentGameId, deleteRole.f_roleId, deleteRole.f_uin,
                            deleteRole.f_roleName, 0, deleteRole.f_areaId, deleteRole.f_serverId,
                            deleteRole.f_stringLevel);
                    netScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(final int code, final int seq,
                                             final String desc, final JSONObject responseData, Object userData) {
                            if (!isDestroyed_()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        // On success the adapter is only notified. roles is not
                                        // edited in this method, so the removed row stays until
                                        // loadRoles runs again, for example through eventProc.
                                        if (code == 0 && seq == 0) {
                                            showToast("已删除角色");
                                            roleAdapter.notifyDataSetChanged();
                                        } else {
                                            showToast(desc);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    SceneCenter.getInstance().send(netScene);
                }
            });
            dialog.show(getSupportFragmentManager(), "change_common_role");
        }
    };
}
