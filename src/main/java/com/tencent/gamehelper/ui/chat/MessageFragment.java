package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.base.dialog.DialogHelper;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.PullOfficialMessageScene;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SetStrangerMessageBox;
import com.tencent.gamehelper.netscene.NetSceneChatGroup;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.adapter.MessageFragmentAdapter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.search.SearchActivity;
import com.tencent.gamehelper.ui.session.SessionFragment;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.view.ContactIndicator;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.TitleNavMenu;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseContentFragment implements View.OnClickListener, EventListener {

    private ViewPager viewPager;
    private ContactIndicator indicator;
    private MessageFragmentAdapter adapter;
    private EventBinder eventRegistry;
    private View chatTextFrame;
    private TextView chatText;
    private static boolean strangerNoticeShown = false;
    private HashMap<Long,Boolean> requestedRoles=new HashMap<>();

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //当页面滚动的时候隐藏软件键盘
            KeyboardUtil.hideSoftInput(getView());
        }

        @Override
        public void onPageSelected(int position) {
            Fragment fragment = adapter.getItem(position);
            indicator.notifyDataSetChanged();
            if (fragment instanceof SessionFragment) {
                SessionMgr.getInstance().updateSessionManual();
                SessionMgr.getInstance().setStopUpdateSession(false);
            } else {
                SessionMgr.getInstance().setStopUpdateSession(true);
            }
        }
    };

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        refreshNewMessageTip();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initSessions();
    }

    @Override
    public void onTabResume() {
        refreshChatState();
    }

    /**
     * 初始化
     */
    private void initSessions() {
        eventRegistry = new EventBinder();
        eventRegistry.bind(EventId.ON_GAME_SELECT_CHANGED, this);
        eventRegistry.bind(EventId.ON_SLIDE_CLOSED, this);
        eventRegistry.bind(EventId.ADD_TIP_ON_SESSION_TAB, this);
        eventRegistry.bind(EventId.HIDE_TIP_ON_SESSION_TAB, this);
        JSONArray order = loadTabOrder();
        adapter = new MessageFragmentAdapter(getChildFragmentManager(), order);
        viewPager.setAdapter(adapter);
        adapter.setViewPager(viewPager);
        indicator.setViewPager(viewPager);
        indicator.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(0);
        
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameInfo != null) {
            AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();          
            PullOfficialMessageScene pullOfficialMessageScene=new PullOfficialMessageScene(platformAccountInfo.userId,gameInfo.f_gameId);
            NetSceneQueue.getInstance().send(pullOfficialMessageScene);            
        }       
    }    

    @Override
    public void eventProc(EventId eventId, Object data) {
        final Activity activity = getActivity();
        switch (eventId) {
            case ON_GAME_SELECT_CHANGED:
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            getView().findViewById(R.id.tb_gradient).setVisibility(View.VISIBLE);
                            try {
                                if (viewPager != null) {
                                    JSONArray order = loadTabOrder();
                                    adapter.updateTabOrder(order);
                                    viewPager.setCurrentItem(0);
                                    indicator.notifyDataSetChanged();
                                    if (getUserVisibleHint()) {
                                        Role role= AccountMgr.getInstance().getCurrentRole();
                                        int gameId=AccountMgr.getInstance().getCurrentGameInfo()!=null?AccountMgr.getInstance().getCurrentGameInfo().f_gameId:0;
                                        if (role!=null){
                                            Boolean requested=requestedRoles.get(role.f_roleId);
                                            if (requested==null || !requested){
                                                requestedRoles.put(role.f_roleId, true);
                                                NetSceneChatGroup netSceneChatGroup=new NetSceneChatGroup(role.f_roleId,gameId);
                                                NetSceneQueue.getInstance().send(netSceneChatGroup);
                                            }
                                        }       
                                        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
                                        if (platformAccountInfo!=null) {
                                            PullOfficialMessageScene pullOfficialMessageScene=new PullOfficialMessageScene(platformAccountInfo.userId,gameId);
                                            NetSceneQueue.getInstance().send(pullOfficialMessageScene);
                                        }
                                    }
                                }
                            } catch (IllegalStateException e) {
                            }
                        }
                    });
                }
                break;
            case ADD_TIP_ON_SESSION_TAB:
                case HIDE_TIP_ON_SESSION_TAB:
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshNewMessageTip();
                        }
                    });
                }
        }
    }

    /**
     * 内部方法
     * 初始化view
     */
    protected void initViews(View view) {
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        TitleNavMenu titleNavMenu = view.findViewById(R.id.tgt_title_nav_menu);
        titleNavMenu.setVisibility(View.VISIBLE);
        titleNavMenu.bindActivity(getActivity());
        viewPager = view.findViewById(R.id.tgt_message_viewpager);
        viewPager.setOffscreenPageLimit(3);
        chatTextFrame = view.findViewById(R.id.chattextframe);
        chatText = view.findViewById(R.id.chattext);
        indicator = view.findViewById(R.id.tgt_message_indicator);
        indicator.setHorizontalFadingEdgeEnabled(true);
        int selectSize = (int) getResources().getDimension(R.dimen.n_textsize_32px);
        int normalSize = (int) getResources().getDimension(R.dimen.n_textsize_36px);
        indicator.setTextSizes(selectSize, normalSize);
        View iconSearch = view.findViewById(R.id.message_iv_search);
        iconSearch.setVisibility(View.VISIBLE);
        iconSearch.setOnClickListener(this);
        refreshChatState();
    }

    private JSONArray loadTabOrder() {
        JSONArray order;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            order = defaultTabOrder();
        } else {
            String savedOrder = gameItem.f_parentContactOrder;
            if (!TextUtils.isEmpty(savedOrder)) {
                try {
                    order = new JSONArray(savedOrder);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    order = defaultTabOrder();
                }
            } else {
                order = defaultTabOrder();
            }
        }
        return order;
    }

    private JSONArray defaultTabOrder() {
        JSONArray order = new JSONArray();
        JSONObject tab = new JSONObject();
        try {
            tab.put("id", "message");
            tab.put("name", "消息");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        order.put(tab);
        tab = new JSONObject();
        try {
            tab.put("id", "chat");
            tab.put("name", "聊天室");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        order.put(tab);
        tab = new JSONObject();
        try {
            tab.put("id", "friend");
            tab.put("name", "好友");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        order.put(tab);
        return order;
    }

    public void refreshChatState() {
        viewPager.setVisibility(View.VISIBLE);
        chatTextFrame.setVisibility(View.GONE);
        chatText.setVisibility(View.GONE);
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null && role.f_chatStatus == 2) {
            GameItem gameItem = GameStorage.getInstance().getItemByGameId(role.f_gameId);
            viewPager.setVisibility(View.GONE);
            chatTextFrame.setVisibility(View.VISIBLE);
            chatText.setVisibility(View.VISIBLE);
            if (gameItem != null && !TextUtils.isEmpty(gameItem.f_chatText)) {
                String text = gameItem.f_chatText.replace("\\n", "\n").replace("\\r", "\r");
                chatText.setText(text);
            }
        }
        refreshNewMessageTip();
    }

    private void refreshNewMessageTip() {
        if (indicator == null || adapter == null) {
            return;
        }
        int idx = adapter.getSessionTabIndex();
        if (idx == -1) {
            return;
        }
        indicator.setTabTip(idx, false);
        adapter.setTabTip(idx, false);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        Role role = AccountMgr.getInstance().getCurrentRole();
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (role == null || gameItem == null || platformAccountInfo == null) {
            return;
        }

        String roleId = role.f_roleId + "";
        boolean needShow = GlobalPrefs.getInstance().getBoolean2("session_tab_new_message_tip_"+gameItem.f_gameId + roleId);
        if (needShow) {
            indicator.setTabTip(idx, true);
            adapter.setTabTip(idx, true);
        } else {
            indicator.setTabTip(idx, false);
            adapter.setTabTip(idx, false);
        }
    }

    @Override
    public void onDestroyView() {
        eventRegistry.unbindAll();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            Role role = AccountMgr.getInstance().getCurrentRole();
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem!=null && role!=null){
                Boolean requested=requestedRoles.get(role.f_roleId);
                if (requested==null || !requested){
                    requestedRoles.put(role.f_roleId, true);
                    NetSceneChatGroup netSceneChatGroup=new NetSceneChatGroup(role.f_roleId,gameItem.f_gameId);
                    NetSceneQueue.getInstance().send(netSceneChatGroup);                    
                }                    
            }
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    checkStrangerNotice();
                    EventManager.getInstance().post(EventId.ON_MESSAGE_TAB_VISIBLE, new Object());
                }
            });
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null) {
            if (getActivity().getWindow() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
        if (isVisibleToUser) {
            // 埋点上报
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    GameStatReporter.reportEvent21427(21400, 501);
                    GameStatReporter.endTimingEvent(21400);
                }
            });

        } else {
            if (getActivity() != null) {
                ViewUtils.setSoftInputVisible(this.getActivity(), false);
            }
        }
        if(viewPager!=null && adapter!=null) {
            int index = viewPager.getCurrentItem();
            int count = adapter.getCount();
            if (isVisibleToUser && count > index && (adapter.getItem(index) instanceof SessionFragment)) {
                SessionMgr.getInstance().updateSessionManual();
                SessionMgr.getInstance().setStopUpdateSession(false);
            } else {
                SessionMgr.getInstance().setStopUpdateSession(true);
            }
        }
    }

    private final String strangerFolderKey() {
        return "-"+AccountMgr.getInstance().getPlatformAccountInfo().userId;
    }

    /**
     * 检查陌生人提示.
     */
    public void checkStrangerNotice() {
        if (strangerNoticeShown) {
            return;
        }
        if (isDestroyedOrFinishing()) {
            return;
        }

        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact == null) {
            return;
        }
        // 是否还需要提示
        boolean isNewUser = GlobalPrefs.getInstance().getBooleanOrDefault(strangerFolderKey(), true);
        if (!isNewUser) {
            return;
        }
        // 判断是否已开启消息盒子
        boolean show = GlobalPrefs.getInstance().getBoolean2("KEY_STRANGER_FOLDER" + contact.f_userId);
        if (show) {
            return;
        }

        if (!contact.isV()) {
            //获取弹框条件设置的消息数
            int count = GlobalPrefs.getInstance().getIntOrDefault(
                    "KEY_STRANGER_NOTIFY_MGS_COUNT" + contact.f_userId,
                    60);

            //未读消息数不足
            if (!hasEnoughUnread(count)) {
                return;
            }

            // 上次清空消息数的时间
            long minus = GlobalPrefs.getInstance().getLongOrDefault(
                    "KEY_STRANGER_LATEST_MSG_COUNT_CLEAR_TIME", -1);
            long now = System.currentTimeMillis();
            //如果小于一天，则不再提示
            if (minus > 0 && now - minus < 24 * 60 * 60 * 1000) {
                return;
            }
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!strangerNoticeShown) {
                    strangerNoticeShown = true;
                    showStrangerDialog();
                }
            }
        });
    }

    private boolean hasEnoughUnread(int e) {
        int total = 0;
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            SessionMgr sessionMgr = SessionMgr.getInstance();
            List<Session> sessions = sessionMgr.getRoleAndPlatformSession(role, role.f_gameId);
            long now = System.currentTimeMillis();
            for (Session session : sessions) {
                if (now - session.f_lastMsgUpdateTime * 1000L > 24 * 60 * 60 * 1000) {
                    continue;
                }
                if (session.f_sessionType == 0 ||
                        session.f_sessionType == 10) {
                    int shipType = -1;
                    if (session.f_sessionType == 0) {
                        RoleFriendShip ship =
                                RoleFriendShipManager.getInstance().getShipByRoleContact(session.f_belongRoleId, session.f_roleId);
                        if (ship != null) {
                            shipType = ship.f_type;
                        }
                    } else if (session.f_sessionType == 10) {
                        Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
                        if (contact != null && contact.f_groupType > 0) {
                            shipType = RoleFriendShip.getGroupShipType(contact.f_groupType, true);
                        }
                    }
                    if (shipType >= 0) {
                        switch (shipType) {
                            case 4:
                                if (shouldCountSession(session)) {
                                    total += session.f_newMsg;
                                }
                                break;
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            default:
                                break;
                        }
                    } else {
                        if (shouldCountSession(session)) {
                            total += session.f_newMsg;
                        }
                    }
                } else if (session.f_sessionType == 1) {
                    if (shouldCountSession(session)) {
                        total += session.f_newMsg;
                    }
                } else if (session.f_sessionType == 8) {
                    if (shouldCountSession(session)) {
                        total += session.f_newMsg;
                    }
                } else if (session.f_sessionType == 9) {
                    if (shouldCountSession(session)) {
                        total += session.f_newMsg;
                    }
                }
                if (total >= e) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean shouldCountSession(Session session) {
        boolean shouldCount = false;
        if (session == null) {
            return shouldCount;
        }
        if (session.f_sessionType == 0) {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(session.f_belongRoleId, session.f_roleId);
            if (ship == null || ship.f_type == 4) {
                shouldCount = true;
            }
        } else if (session.f_sessionType == 1) {
            AppFriendShip ship = AppFriendShipManager.getInstance().getShip(session.f_roleId, session.f_belongRoleId);
            if (ship == null || ship.f_type == 1) {
                shouldCount = true;
            }
        } else if (session.f_sessionType == 8) {
            shouldCount = true;
        } else if (session.f_sessionType == 9) {
            shouldCount = true;
        }
        return shouldCount;
    }

    /**
     * 开启陌生人消息盒子
     */
    private void showStrangerDialog() {
        final ViewGroup viewGroup =
            (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.layout_stranger_message_box, null);

        DialogInterface.OnClickListener homeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                GlobalPrefs.getInstance().putBoolean2(strangerFolderKey(), false);
                //点击开启
                if (-1 == which) {
                    SetStrangerMessageBox setStrangerScene = new SetStrangerMessageBox(1);
                    showProgressDialog("正在设置");
                    setStrangerScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errCode, int subCode, final String errMsg, JSONObject jsonObject, Object object) {
                            if (isDestroyedOrFinishing()) {
                                return;
                            }
                            final boolean success = errCode == 0 && subCode == 0;

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    if (success) {
                                        TGTToast.showToast("设置成功");
                                        EventManager.getInstance().post(EventId.ON_SESSION_FOLDER_DATA_CHANGE, (Object) null);
                                        dialog.dismiss();
                                    } else {
                                        TGTToast.showToast("设置失败");
                                    }
                                }
                            });
                        }
                    });
                    NetSceneQueue.getInstance().send(setStrangerScene);
                } else { //暂不开启
                    dialog.dismiss();
                }
            }
        };
        DialogHelper.showDialog(this.getActivity(),
            viewGroup,
            "温馨提示",
            "取消", "开启", homeClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_iv_search:
                // 埋点上报
                GameStatReporter.reportSearchClick();
                SearchActivity.start(this.getActivity(), 2);
                break;
            default:
                break;
        }
    }
}
