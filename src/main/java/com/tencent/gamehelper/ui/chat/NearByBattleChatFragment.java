/*
 * Runs the chat screen for a two-person team-up room. It checks the launch intent and builds the
 * chat list and input panels. It keeps a member list where index 0 is the owner and index 1 is the
 * other member, in step with room info and pushed group messages. Room snapshots come from the
 * launch intent or from GroupInfoRequest and pass through applyGroupInfo into members, identity,
 * mode and room flags, then into updateMemberViews and updateStartButton. onGroupMsg patches the
 * same fields from server pushes, and the start button, countdown timer and start animation read
 * them to decide whether the owner starts the game or the member joins it. enterRoom and openChat
 * are static entry points that fetch room info and launch the chat; onDestroy sends the leave
 * request when closeMode is 0 and the room was loaded.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.netscene.GamePrepareScene;
import com.tencent.gamehelper.netscene.GroupInfoRequest;
import com.tencent.gamehelper.netscene.EnterGameRequest;
import com.tencent.gamehelper.netscene.LeaveRoomRequest;
import com.tencent.gamehelper.netscene.ModeSelectRequest;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SponsorGameScene;
import com.tencent.gamehelper.netscene.UpdateRankRequest;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.receiver.NotificationReceiver;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.adapter.RecentPicAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.event.ChatMessageManager;
import com.tencent.gamehelper.ui.chat.event.NearByBattleEventHandler;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.region.PlayTogetherFoatingViewHelper;
import com.tencent.gamehelper.ui.region.PlayTogetherProxy;
import com.tencent.gamehelper.ui.region.RegionMapActivity;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;
import com.tencent.gamehelper.ui.window.OpenBlackManager;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.OpenBlackSwipeRefreshLayout;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ChatLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.gsdk.GHObserver;
import com.tencent.gsdk.GSDKManager;
import com.tencent.gsdk.KartinRet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByBattleChatFragment extends BaseChatFragment implements View.OnClickListener {

    /**
     * Which side of the room the current user holds. applyGroupInfo sets OWNER only when the
     * current user id equals the owner's f_userId, and MEMBER otherwise. updateStartButton,
     * playStartAnimation, startCountdown and refreshGroupHeader all branch on it.
     */
    private enum Identity {
        OWNER,   // 房主
        MEMBER   // 成员
    }

    /**
     * Canned messages offered by QuickNoteAdapter; a tapped entry is sent as-is through
     * sendMessage with contact type 1.
     */
    private static final String[] quickNotes = new String[] {
            "快快上车！！搞起来！！",
            "等我一下！调整下坐姿~ ",
            "来搞排位！直接带你飞~",
            "来场匹配练练车~",
            "跟紧我！带你飞！",
            "好想上分/(ㄒoㄒ)/~~大神带带我~",
            "好好表现~飙车成功有惊喜哦~",
            "车开的不错啊！再来一把吧~"
    };

    /**
     * Adapter behind chatListView; refreshList rebinds every message item and then notifies it,
     * and loadFromIntent hands it the accepted friendship.
     */
    private BaseChatFragment.ChatMsgAdapter messageAdapter;
    /**
     * Holds this room's contact, friendship and role and does loading, sending and photo work.
     * Many methods check its getters for null because loadFromIntent can finish the activity
     * before setting them.
     */
    private NearByBattleEventHandler chatHelper;

    /**
     * Action-bar text button relabelled "退出"; its id is R.id.funcation, and onClick answers it
     * with a leave confirmation dialog.
     */
    private TextView exitButton;

    // 根视图
    private RelativeLayout rootLayout;

    // 刷新控件
    private OpenBlackSwipeRefreshLayout refreshLayout;

    // 群信息
    private JSONObject groupInfo;

    // 自己拥有的身份
    private Identity identity = Identity.OWNER;

    // 组队模式
    private String modeId;
    /**
     * Display name of the selected mode, shown as the title by refreshGroupHeader. It is set from
     * modeInfo in applyGroupInfo, from a type 50 push, or after a successful ModeSelectRequest.
     */
    private String modeName;
    /**
     * Modes the owner may choose from, read from selModeList. The title tap and toggleModeView
     * both do nothing unless it holds at least two entries.
     */
    private JSONArray modeList;

    // 房主信息
    private View ownerInfoView;
    // 成员信息
    private View memberInfoView;
    // 启动按钮
    private View startButton;
    // 房间是否已创建
    private boolean hasGameRoom;
    // 是否创建中
    private boolean isCreatingRoom;
    // 是否有人退出
    private boolean hasQuitMember;

    private boolean isLoaded;

    private boolean shouldAutoRefresh;

    /**
     * Title container from the custom action bar. It gets a click listener only while identity is
     * OWNER, which is what makes the mode picker reachable.
     */
    private View titleFrame;
    // 倒计时
    private int countdownSeconds;

    /**
     * The running auto-start countdown, created by startCountdown. updateStartButton cancels and
     * clears it whenever it is called with a negative countdown, and onDestroy cancels it.
     */
    private CountDownTimer countdownTimer;

    // 模式选择
    private View modeView;
    // 快捷信息
    private View quickNoteView;

    // 启动动画View
    private ImageView animationView;

    /**
     * Current game from AccountMgr, read at construction and again in onViewCreated. The stat
     * reports use 0 as the game id when it is null.
     */
    private GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();

    // 群成员列表
    private List<Contact> members = new ArrayList<>();

    // 是否由用户主动退出
    private boolean exitByUser = false;

    /**
     * 快捷消息
     */
    private class QuickNoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return quickNotes.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // The ListView may hand back a recycled row. Text and click listener are set again on
            // every bind, so a reused row never keeps an earlier note.
            if (view == null) {
                view = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.nearby_battle_quicknote_item, null);
            }
            TextView textView = view.findViewById(android.support.design.R.id.text);
            textView.setText(quickNotes[i]);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Sends the tapped note with contact type 1, the same type the send button
                    // uses, then closes the overlay. When the network is down, sendMessage shows a
                    // toast and sends nothing.
                    if (view instanceof TextView) {
                        String content = ((TextView) view).getText().toString();
                        sendMessage(content, null, 1);
                        toggleQuickNoteView();
                    }
                }
            });
            return view;
        }
    }

    /**
     * On each connectivity broadcast it reloads group info through refreshListener, but only when
     * NetworkUtil reports the network available. A lost connection triggers nothing, and
     * reconnecting pulls the latest room state.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
                Log.e("test", "mNetReceiver onRefresh");
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearby_chat_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helper is created before loadFromIntent because loadFromIntent stores the contact,
        // friendship and role into it.
        chatHelper = new NearByBattleEventHandler(this);
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        isLoaded = false;
        initViews(view);

        // Must run after initViews: it uses messageAdapter, viewPager and the other views, and it
        // fills chatHelper's contact, friendship and role, which the checks below depend on.
        loadFromIntent(getActivity().getIntent());

        //注册网络状态变化监听器
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application context and unregistered in onDestroy. The unregister sits
        // in a try block because Android throws when the receiver was never registered.
        GameInitializer.getInstance().getContext().registerReceiver(netReceiver, filter);


        // Runs only when loadFromIntent accepted contact, friendship and role. The room snapshot
        // is the KEY_OPENBLACK_ROOMINFO extra, which openChat writes as the whole response JSON.
        // If that string is empty, cannot be parsed, or lacks data.btGroupInfo, the activity is
        // finished and the rest of setup is skipped.
        if (chatHelper != null && chatHelper.getContact() != null && chatHelper.getFriendShip() != null && chatHelper.getRole() != null) {
            String groupInfo = getActivity().getIntent().getStringExtra("KEY_OPENBLACK_ROOMINFO");
            JSONObject object = null;
            try {
                // The JSONObject constructor throws for an empty or null string. The swallowed
                // exception leaves object null, which leads to the finish branch below.
                object = new JSONObject(groupInfo);
            } catch (Exception e) {

            }
            if (object != null && object.optJSONObject("data") != null && object.optJSONObject("data").optJSONObject("btGroupInfo") != null) {
                JSONObject data = object.optJSONObject("data");
                Contact contact = Contact.parseGroupContact(data);
                if (contact != null) {
                    // The parsed group contact is given this fragment's roleId, the same key
                    // loadFromIntent used for its ContactManager lookup, before it is stored.
                    contact.f_roleId = roleId;
                    chatHelper.setContact(contact);
                    ContactStorage.getInstance().addOrUpdate(contact);
                }
                JSONObject btGroupInfo = data.optJSONObject("btGroupInfo");
                if (btGroupInfo != null) {
                    this.groupInfo = btGroupInfo;
                    // applyGroupInfo fills members, identity and mode. refreshGroupHeader has to
                    // follow because the title depends on both modeName and identity.
                    applyGroupInfo(this.groupInfo);
                    refreshGroupHeader();
                }

                //启动长连接
                ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
            }
            else {
                getActivity().finish();
                return;
            }
        }

        if (chatHelper != null && chatHelper.getContact() != null && chatHelper.getFriendShip() != null && chatHelper.getRole() != null) {
            //请求离线消息
            OfflineChatRoomMessageScene sc = new OfflineChatRoomMessageScene(chatHelper.getFriendShip().f_roleId);
            // Requests the chat room's offline messages for the friendship's f_roleId once the
            // room snapshot has been accepted.
            NetSceneQueue.getInstance().send(sc);
        }

        // 聊天界面显示
        if (chatHelper != null && chatHelper.getFriendShip() != null && chatHelper.getContact() != null) {
            Contact c = chatHelper.getContact();
            // Starts a timed stat event keyed by game id (0 when gameItem is null) and the
            // contact's f_roleId narrowed to int.
            GameStatReporter.startTimingEvent(gameItem != null ? gameItem.f_gameId : 0, (int) c.f_roleId);
        }

        registerDuplicateSceneFilter();
        sendSceneClosedBroadcast("OPENBLACK_CHAT_SCENES");
        // Publishes a fresh, empty OpenBlackManager state each time the view is created.
        countMediaMessages();
        if (shouldAutoRefresh && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 更新开黑窗口状态
     */
    private void countMediaMessages() {
        // Builds a state with an empty seat list, status 3 and timestamp -1, and hands it to
        // OpenBlackManager.
        OpenBlackManager.OpenBlackState state = new OpenBlackManager.OpenBlackState();
        state.seats = new ArrayList<>();
        state.status = 3;
        state.timestamp = -1L;
        OpenBlackManager.getInstance().updateState(state);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isStopped must be cleared before registerKartinObserver, which returns at once while it
        // is true; this order restarts the periodic signal query after onStop.
        isStopped = false;
        registerKartinObserver();
        // The floating room window stays hidden while this chat is in front; onStop shows it
        // again.
        PlayTogetherProxy.getInstance().setFloatingVisible(false);

        // 检查消息限制
        if (chatHelper != null) {
            updateCurrentRole(chatHelper.getRole());
        }
        if (chatHelper != null && chatHelper.getContact() != null) {
            // Rebuilds the text cooldown from the last send time, saved in seconds per roleId.
            // Example: f_duration 30 and a send 12 s ago give 18, so an 18 s countdown starts and
            // sending stays off. With 30 s or more elapsed the result is 0 or negative and sending
            // is enabled again.
            long lastSendTime = GlobalPrefs.getInstance().getLong2("KEY_LAST_SEND_TIME" + roleId);
            long currentTime = System.currentTimeMillis() / 1000;
            long delta = currentTime - lastSendTime;
            int duration = (int) (chatHelper.getContact().f_duration - delta);
            // 消息间隔控制
            if (duration > 0) {
                isMessageCountingDown = true;
                startMessageCountdown(duration);
                sendEnabled = false;
            } else {
                isMessageCountingDown = false;
                sendButton.setText("发送");
                // The send button comes back only when there is text and the picture panel is
                // closed, the same rule the function_pic branch of onClick applies.
                if (inputEditText.getText().length() > 0 && morePanel.getVisibility() != View.VISIBLE) {
                    sendButton.setEnabled(true);
                }
                sendEnabled = true;
            }
            //图片发送时间间隔控制
            long lastPhotoSendTime = GlobalPrefs.getInstance().getLong2("KEY_LAST_PHOTO_SEND_TIME" + roleId);
            long photoDelta = System.currentTimeMillis() / 1000 - lastPhotoSendTime;
            int photoDuration = (int) (chatHelper.getContact().f_photoDuration - photoDelta);
            if (photoDuration > 0) {
                isPhotoCountingDown = true;
                startPhotoCountdown(photoDuration);
                photoSendEnabled = false;
            } else {
                isPhotoCountingDown = false;
                photoSendButton.setText("发送");
                photoSendEnabled = true;
                if (!TextUtils.isEmpty(inputAdapter.getSelectedPath())) {
                    photoSendButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        // Clears both cooldown flags; onResume recomputes them from the saved send times when the
        // screen returns.
        isMessageCountingDown = false;
        isPhotoCountingDown = false;
        PlayTogetherProxy.getInstance().setFloatingVisible(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // closeMode 0 means the user is leaving the room, so a leave request is sent; it is also
        // set by both exit confirmations. The activity is captured now because the callback may
        // run after this fragment is detached.
        if (this.chatHelper != null && this.chatHelper.getContact() != null && chatHelper.getFriendShip() != null && closeMode == 0) {
            PlayTogetherProxy.getInstance().setFloatingVisible(false);
            Activity activity = getActivity();
            LeaveRoomRequest request = new LeaveRoomRequest(this.chatHelper.getContact().f_roleId);
            request.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object reqContext) {
                    // Only a successful leave has effects: an exit the user confirmed opens
                    // RegionMapActivity with 3, then stored group messages for roleId are deleted
                    // and the proxy quits the room. A failed request changes neither.
                    if (errCode == 0 && errSubCode == 0) {
                        if (exitByUser && activity != null) {
                            RegionMapActivity.start(activity, 3);
                        }
                        // 删除会话
                        MsgStorage.getInstance().deleteGroupMsg(roleId);
                        // 退出房间
                        PlayTogetherProxy.getInstance().quitRoom();
                    }
                }
            });
            NetSceneQueue.getInstance().send(request);
        }

        if (chatHelper != null) {
            chatHelper.shutdownExecutor();
        }

        //释放网络状态侦听器
        try {
            GameInitializer.getInstance().getContext().unregisterReceiver(netReceiver);
        } catch (Exception e) {}

        // Cancelling here keeps onFinish from calling startGame after the fragment is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        try {
            // Removing the observer ends the Kartin query loop. A re-query already posted also
            // checks for a missing activity or view and removes the observer itself.
            GSDKManager.RemoveObserver(kartinObserver);
        } catch (Exception e) {}

        if (animationView != null) {
            animationView.clearAnimation();
        }
    }

    @Override
    public void refreshList(int what, int first, int last) {
        // Every message is rebound with chatMode 0 and the current contactId before the adapter is
        // told to refresh.
        for (ChatMessageItem item : chatHelper.getMessages()) {
            item.chatMode = 0;
            if (item.msgInfo != null) {
                item.setMessage(item.getMsgInfo(), this.contactId);
            }
        }
        messageAdapter.notifyDataSetChanged();
        // The refresh header shifts list positions by one, so message index first sits at position
        // first+1. If first is the last message index while unread messages are counted, the user
        // has reached the bottom, so the badge hides and the count resets. With 10 messages, first
        // 9 clears it and first 8 does not.
        if (first >= 0) {
            chatListView.setSelectionFromTop(first+1, last);
            int position = chatHelper.getMessages().size();
            if (position != 0 && chatHelper.getUnreadCount() > 0 && --position == first) {
                unreadBadgeView.setVisibility(View.GONE);
                chatHelper.setUnreadCount(0);
            }
        }
    }

    @Override
    public boolean hasItemAt(int first) {
        // Ignores the position and reports only whether older messages are being loaded now.
        return isLoadingOlder;
    }

    @Override
    public void notifyItemsInserted(int unreadCount) {
        // Uses the helper's unread count rather than the argument. Counts above 99 show "99+", and
        // 0 hides the badge.
        if (chatHelper != null && chatHelper.getUnreadCount() > 0) {
            unreadBadgeView.setVisibility(View.VISIBLE);
            if (chatHelper.getUnreadCount() > 99) {
                unreadBadgeView.setText("99+");
            } else {
                unreadBadgeView.setText("" + chatHelper.getUnreadCount());
            }
        } else {
            unreadBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNotifiableMessages(List<MsgInfo> messages) {

    }

    @Override
    protected void initActionBar() {
        // Inflates the group action bar with no parent and hides online state, settings and share.
        // The exit button's listener is attached only when the activity has a support action bar.
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_action_bar_group, null);
        //自定义布局
        // 隐藏不需要的按钮
        customView.findViewById(R.id.chat_title_online).setVisibility(View.GONE);
        customView.findViewById(R.id.chat_action_set).setVisibility(View.GONE);
        customView.findViewById(R.id.chat_action_share).setVisibility(View.GONE);

        customView.findViewById(R.id.chat_action_back).setOnClickListener(this);

        titleFrame = customView.findViewById(R.id.chat_title_frame);
        titleView = customView.findViewById(R.id.chat_title_nickname);
        titleView.setCompoundDrawables(null, null, null, null);
        exitButton = customView.findViewById(R.id.funcation);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setText("退出");

        ActionBar actionbar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            actionbar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            actionbar.setDisplayShowCustomEnabled(true);
            exitButton.setOnClickListener(this);
        }
    }

    /**
     * 刷新标题栏
     */
    private void refreshGroupHeader() {
        // Returns early when detached, since it is also reached from network callbacks through
        // updateStartButton.
        if (getActivity() == null || getView() == null) return;

        // The mode-chooser arrow is hidden first and then shown for OWNER only. Members get a null
        // title listener, so for them the title frame cannot open the mode picker.
        if (groupInfo != null && titleView != null) {
            titleView.setText("" + modeName);
            titleFrame.findViewById(R.id.modechoose).setVisibility(View.GONE);
            if (identity == Identity.OWNER) {
                titleFrame.findViewById(R.id.modechoose).setVisibility(View.VISIBLE);
                titleFrame.setOnClickListener(this);
            } else {
                titleFrame.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void initViews(View v) {
        // The views assigned below are fields this class inherits rather than declares, so this
        // method is what binds them to this layout.
        super.initViews(v);
        initActionBar();

        // 初始化Header
        setupFunctionViews(v, gameItem, this);

        unreadBadgeView = (TextView) v.findViewById(R.id.msg_tip_num);
        unreadBadgeView.setOnClickListener(this);

        chatListView = (ListView) v.findViewById(R.id.listview);

        // Assumes older history exists at first; loadFromIntent's first successful load clears
        // this and hides the header's progress.
        hasMoreOlder = true;

        // 列表顶部的加载更多视图
        View refreshView = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.chat_refresh, null);
        // Added before setAdapter, which older Android releases require. It shifts every message's
        // list position by one, the offset that refreshList and the unread-badge click both add.
        chatListView.addHeaderView(refreshView);
        messageAdapter = new ChatMsgAdapter();
        chatListView.setAdapter(messageAdapter);
        chatListView.setOnScrollListener(olderScrollListener);
        // Touching the list closes panels and the keyboard. Returning false lets the list still
        // get the touch for scrolling.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeOpenPanels();
                KeyboardUtil.hideSoftInput(inputEditText);
                return false;
            }
        });

        inputEditText = (EditText) v.findViewById(R.id.chat_msg_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        sendButton = (TextView) v.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);

        viewPager = (ViewPager) v.findViewById(R.id.tgt_chat_emoji_viewpager);
        pageIndicator = (CirclePageIndicator) v.findViewById(R.id.tgt_chat_emoji_indicator);
        emojiToggle = v.findViewById(R.id.function_emoji);
        emojiToggle.setOnClickListener(this);
        emojiPanel = v.findViewById(R.id.tgt_chat_emoji_view);

        moreImageView = (ImageView) v.findViewById(R.id.function_pkg);

        rootLayout = v.findViewById(R.id.rootframe);

        //隐藏功能
        v.findViewById(R.id.ll_open_black).setVisibility(View.GONE);
        v.findViewById(R.id.ll_pkg_view).setVisibility(View.GONE);
        // 隐藏距离功能
        v.findViewById(R.id.ll_function_distance).setVisibility(View.GONE);
        // 显示组队功能
        v.findViewById(R.id.ll_nearby_battle).setVisibility(View.VISIBLE);
        // Of the optional function rows, only the team-up entry stays visible; its click opens the
        // quick-note overlay.
        v.findViewById(R.id.function_camera).setOnClickListener(this);
        v.findViewById(R.id.function_pic).setOnClickListener(this);
        v.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        v.findViewById(R.id.chat_emoji_dice).setOnClickListener(this);
        v.findViewById(R.id.function_nearby_battle).setOnClickListener(this);

        photoSendButton = (TextView) v.findViewById(R.id.chat_pic_send);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);
        // The function_pic view also serves as the CheckBox that onClick checks and unchecks
        // together with morePanel.
        moreToggle = (CheckBox) v.findViewById(R.id.function_pic);
        moreToggle.setOnClickListener(this);
        morePanel = v.findViewById(R.id.ll_recent_img_view);
        horizontalList = (HorizontalListView) v.findViewById(R.id.hlv_recent_pic);
        extraView = v.findViewById(R.id.hlv_recent_pic_empty);
        // A 3 dp divider, converted to pixels for the screen density.
        horizontalList.setDividerWidth(DisplayUtil.dp2px(getActivity().getApplicationContext(), 3));
        imagePaths = new ArrayList<String>();
        inputAdapter = new RecentPicAdapter(getActivity().getApplicationContext(), imagePaths);
        inputAdapter.setOnSelectListener(inputTextListener);
        horizontalList.setAdapter(inputAdapter);
        horizontalList.setOnItemClickListener(imageItemClickListener);

        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(inputWatcher);

        refreshLayout = v.findViewById(R.id.refresh_layout);
        // Tells the refresh layout which views it coordinates: the list, the chat area and both
        // bottom panels. A pull runs refreshListener, which reloads group info rather than older
        // messages.
        refreshLayout.setScrollView(chatListView);
        refreshLayout.setTopView(v.findViewById(R.id.chat_layout_view));
        refreshLayout.setEmojiPanelView(emojiPanel);
        refreshLayout.setImagePanelView(morePanel);
        refreshLayout.setOnRefreshListener(refreshListener);

        // 组队聊天相关
        ownerInfoView = v.findViewById(R.id.owner_info);
        memberInfoView = v.findViewById(R.id.member_info);
        startButton = v.findViewById(R.id.start_btn);
        animationView = (ImageView) v.findViewById(R.id.animation);
    }

    private void loadFromIntent(Intent data) {
        // openChat writes its roleId argument into the first extra and belongToRoleId into the
        // second. Here -1 stands for a missing extra.
        roleId = data.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        contactId = data.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        Contact contact = null;
        try {
            // A NullPointerException from the lookup counts as a missing contact, which finishes
            // the activity.
            contact = ContactManager.getInstance().getContact(roleId);
        } catch (NullPointerException ex) {}
        if (null == contact) {
            getActivity().finish();
        } else {
            RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(contactId, roleId);
            // Only friendships of type 17 are accepted, the type openChat creates when none
            // exists; anything else finishes the activity.
            if (friendShip == null || friendShip.f_type != 17) {
                getActivity().finish();
                return;
            }
            chatHelper.setContact(contact);
            chatHelper.setFriendShip(friendShip);
            Role role = RoleManager.getInstance().getRoleByRoleId(contactId);
            // A role with f_roleId -1 counts as missing and finishes the activity.
            if (role != null && role.f_roleId != -1) {
                chatHelper.setRole(role);
                messageAdapter.setFriendShip(friendShip);

                updateCurrentRole(role);

                // The first page loads 20 messages. On success the header's refresh frame and
                // spinner are hidden and hasMoreOlder is cleared.
                chatHelper.refreshMessages(new ChatMessageManager.LoadCallback() {
                    @Override
                    public void onLoadFinished(boolean succeed) {
                        if (succeed) {
                            hasMoreOlder = false;
                            chatListView.findViewById(R.id.chat_refresh_frame).setVisibility(View.GONE);
                            chatListView.findViewById(R.id.chat_refresh_progressbar).setVisibility(View.GONE);
                        }
                    }
                }, chatHelper.getRole(), chatHelper.getFriendShip(), chatHelper.getContact(), 20);

                emojiRows = EmojiManager.getInstance(GameInitializer.getInstance().getContext()).getEmojiPages().getRows();
                viewPager.setAdapter(new EmojiPagerAdapter(emojiRows, emojiClickListener, GameInitializer.getInstance().getContext()));
                pageIndicator.setViewPager(viewPager);

                try {
                    // Reports the role's openId to GSDK with type 2 when f_accountType is 1 and 1
                    // otherwise, then subscribes the signal observer. GSDK exceptions are
                    // swallowed so the chat still opens.
                    GSDKManager.SetUserName(role.f_accountType == 1 ? 2 : 1, role.f_openId);
                    GSDKManager.AddObserver(kartinObserver);
                } catch (Exception e) {}
            } else {
                getActivity().finish();
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_action_back: {
                // The back arrow asks for confirmation only after a member has quit; otherwise it
                // only finishes the activity.
                if (hasQuitMember) {
                    showLeaveRoomDialog();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
            }
            case R.id.chat_action_send: {
                // f_duration holds the speaking rule for non-admins (f_belongToAdmin below 1). A
                // negative value mutes them. After a send, a value above 1 saves the send time in
                // seconds and starts that many seconds of cooldown. Example: f_duration 10 locks
                // sending for 10 s; f_duration 1 gives no lock.
                int duration = chatHelper.getContact().f_duration;
                if (duration < 0 && chatHelper.getContact()
                        .f_belongToAdmin < 1) {
                    showToast("暂时无法发言哦");
                    break;
                }
                // Emoji tokens are replaced in the text before sending. If the send fails, the
                // input and token lists are kept so the text can be sent again.
                if (!sendMessage(replaceEmojiWithText(inputEditText.getText().toString(), emojiTokens), emojiTokens, 1)) {
                    break;
                }
                emojiTokensBackup.clear();
                emojiTokens.clear();
                inputEditText.setText("");
                if (duration > 1 && chatHelper.getContact().f_belongToAdmin < 1) {
                    isMessageCountingDown = true;
                    GlobalPrefs.getInstance().putLong2("KEY_LAST_SEND_TIME" + roleId,
                            System.currentTimeMillis() / 1000);
                    startMessageCountdown(duration);
                }
                KeyboardUtil.hideSoftInput(inputEditText);
                // When the emoji panel was open it is closed, and the list jumps to the adapter
                // count, which includes the header.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    emojiPanel.setVisibility(View.GONE);
                    emojiToggle.setChecked(false);
                    chatListView.setSelection(chatListView.getAdapter().getCount());
                }
                break;
            }
            case R.id.msg_tip_num: {
                // The -1 and +1 cancel out. The last message index is size-1 and the header adds
                // one, so the target position equals size; 12 messages give position 12.
                int lastVisibleIndex = chatHelper.getMessages().size() - 1 + 1;
                chatListView.setSelectionFromTop(lastVisibleIndex, 0);
                unreadBadgeView.setVisibility(View.GONE);
                chatHelper.setUnreadCount(0);
                break;
            }
            case R.id.funcation: {
                CustomDialogFragment fragment = new CustomDialogFragment();
                fragment.setLayoutType(8);
                fragment.setContent(new SpannableString("是否离开当前开黑组队？"));
                fragment.setCancelText("取消");
                fragment.setConfirmText("确认");
                fragment.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting closeMode to 0 makes onDestroy send the leave request once the
                        // activity finishes.
                        closeMode = 0;
                        exitByUser = true;
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                fragment.show(getFragmentManager(), "dialog");
                break;
            }
            case R.id.chat_title_frame: {
                // A title tap opens the picker only with two or more modes. refreshGroupHeader
                // attaches this listener for owners only.
                if (modeList != null && modeList.length() > 1) {
                    toggleModeView();
                }
                break;
            }
            case R.id.function_nearby_battle:
                toggleQuickNoteView();
                break;

            case R.id.chat_photo_store:
                // canSendPhoto blocks photos entirely, then photoSendEnabled enforces the cooldown
                // that sendImageShare starts. Both use return, which ends onClick just as break
                // would.
                if (!canSendPhoto()) {
                    showToast("暂时无法发送图片哦");
                    return;
                }
                if (!photoSendEnabled) {
                    showToast(photoDelaySeconds + "秒后才能继续发图哦");
                    return;
                }
                // The helper requests the permission for the photo store, then any open panels are
                // closed.
                chatHelper.requestPermission(getActivity(), this, true);
                closeOpenPanels();
                break;
            case R.id.chat_pic_send: {
                String path = inputAdapter.getSelectedPath();
                // Nothing is sent without a selected recent picture. After sending, the selection
                // is cleared.
                if (TextUtils.isEmpty(path)) {
                    showToast("请选择图片");
                    break;
                }
                sendImageShare(path);
                inputAdapter.clearSelection();
                break;
            }
            case R.id.chat_emoji_dice:
                // Sends the helper's dice message and closes the keyboard and panels.
                sendShareBroadcast();
                break;
            case R.id.chat_msg_input:
                if (emojiToggle.isChecked()) {
                    emojiToggle.setChecked(false);
                }
                break;
            case R.id.function_emoji: {
                // Switches between emoji panel and keyboard. Opening emojis also closes the
                // picture panel so only one bottom panel shows. Every tap reports stat event
                // 21426.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    // 隐藏表情，弹出键盘
                    KeyboardUtil.showSoftInput2(inputEditText);
                } else {
                    // 弹出表情，隐藏键盘
                    KeyboardUtil.hideSoftInput(inputEditText);
                    moreToggle.setChecked(false);
                    morePanel.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.VISIBLE);
                    emojiToggle.setChecked(true);
                }
                GameStatReporter.reportEvent21426(gameItem != null ? gameItem.f_gameId : 0);
                break;
            }
            case R.id.function_pic: {
                // 功能权限校验
                if (!RoleManager.getInstance().checkFunctionLimit(1, chatHelper.getRole())) {
                    showToast(getResources().getString(R.string.function_limit));
                    moreToggle.setChecked(false);
                    break;
                }
                if (morePanel.getVisibility() == View.GONE) {
                    KeyboardUtil.hideSoftInput(inputEditText);
                    emojiPanel.setVisibility(View.GONE);
                    emojiToggle.setChecked(false);
                    morePanel.setVisibility(View.VISIBLE);
                    // The send button stays disabled while the picture panel is open. Closing the
                    // panel enables it again only with text entered and sendEnabled set.
                    sendButton.setEnabled(false);
                    // Fills imagePaths in place, so the size check below sees the result.
                    chatHelper.loadRecentPhotos(getActivity().getApplicationContext(), imagePaths, inputAdapter);
                    if (imagePaths.size() == 0) {// 无最近图片，显示空的界面
                        horizontalList.setVisibility(View.GONE);
                        extraView.setVisibility(View.VISIBLE);
                    } else {
                        horizontalList.setVisibility(View.VISIBLE);
                        extraView.setVisibility(View.GONE);
                    }
                } else if (morePanel.getVisibility() == View.VISIBLE) {
                    if (inputEditText.getText().length() > 0 && sendEnabled) {
                        sendButton.setEnabled(true);
                    }
                    morePanel.setVisibility(View.GONE);
                    // 弹出键盘
                    KeyboardUtil.showSoftInput2(inputEditText);
                }
                break;
            }
            case R.id.function_camera: {
                // 功能权限校验
                if (!RoleManager.getInstance().checkFunctionLimit(2, chatHelper.getRole())) {
                    showToast(getResources().getString(R.string.function_limit));
                    break;
                }

                if (!canSendPhoto()) {
                    showToast("暂时无法发送图片哦");
                    return;
                }
                if (!photoSendEnabled) {
                    showToast(photoDelaySeconds + "秒后才能继续发图哦");
                    return;
                }

                closeOpenPanels();
                requestCameraPermission();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 显示模式选择
     */
    private void toggleModeView() {
        // Opens the mode picker overlay when none is shown and removes it otherwise. The backdrop
        // tap and a successful selection both call this method again to close it.
        if (chatHelper == null || chatHelper.getContact() == null
                || getActivity() == null || getView() == null || modeList == null
                || modeList.length() < 2) return;

        if (modeView == null) {
            closeOpenPanels();
            KeyboardUtil.hideSoftInput(inputEditText);

            modeView = LayoutInflater.from(getActivity()).inflate(R.layout.nearby_battle_modeview, null);
            modeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleModeView();
                }
            });
            ListView listView = modeView.findViewById(R.id.listview);
            // Captures the current modeList. An applyGroupInfo that replaces the array later does
            // not change the rows of an overlay already shown.
            final JSONArray modes = modeList;
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return modes.length();
                }

                @Override
                public Object getItem(int i) {
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    if (view == null) {
                        view = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.nearby_battle_modeview_item, null);
                    }

                    // Rows are recycled, so the listener is cleared first. Only rows other than
                    // the current modeId get a new one, which leaves the selected row inert.
                    view.setOnClickListener(null);

                    TextView nameView = view.findViewById(R.id.name);
                    ImageView selectView = view.findViewById(R.id.select);
                    try {
                        final String id = modes.getJSONObject(i).getString("id");
                        final String name = modes.getJSONObject(i).getString("name");
                        nameView.setText("" + name);

                        nameView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c3));
                        selectView.setVisibility(View.INVISIBLE);
                        if (TextUtils.equals(id, modeId)) {
                            nameView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c2));
                            selectView.setVisibility(View.VISIBLE);
                        } else {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sends ModeSelectRequest for this room with the tapped mode
                                    // id. On success the fields are set in the callback, and the
                                    // header refresh and overlay close are posted to the main
                                    // thread. On failure the server message is shown and the
                                    // overlay stays open.
                                    ModeSelectRequest request = new ModeSelectRequest(roleId, id);
                                    request.setListener(new NetSceneCallback() {
                                        @Override
                                        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object reqContext) {
                                            if (errCode == 0 && errSubCode == 0) {
                                                modeId = id;
                                                modeName = name;
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refreshGroupHeader();
                                                        toggleModeView();
                                                    }
                                                });
                                            } else {
                                                TGTToast.showToast("" + errMsg);
                                            }
                                        }
                                    });
                                    NetSceneQueue.getInstance().send(request);
                                }
                            });
                        }
                    } catch (Exception e) {}
                    return view;
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(modeView, params);
        } else {
            ListView listView = modeView.findViewById(R.id.listview);
            // Dropping the overlay and nulling modeView is how the other methods, such as
            // hideOpenPanelIfShown, tell that it is closed.
            listView.setAdapter(null);
            rootLayout.removeView(modeView);
            modeView = null;
        }
    }

    /**
     * 显示快捷消息
     */
    private void toggleQuickNoteView() {
        if (chatHelper == null || chatHelper.getContact() == null
                || getActivity() == null || getView() == null) return;

        if (quickNoteView == null) {
            closeOpenPanels();
            KeyboardUtil.hideSoftInput(inputEditText);

            quickNoteView = LayoutInflater.from(getActivity()).inflate(R.layout.nearby_battle_quicknoteview, null);
            quickNoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleQuickNoteView();
                }
            });
            ListView listView = quickNoteView.findViewById(R.id.list);
            listView.setAdapter(new QuickNoteAdapter());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(quickNoteView, params);
        } else {
            rootLayout.removeView(quickNoteView);
            quickNoteView = null;
        }
        // The refresh layout is told the current overlay after each toggle, and gets null once it
        // closes.
        if (refreshLayout != null) {
            refreshLayout.setQuickNoteOverlay(quickNoteView);
        }
    }

    @Override
    public boolean hideOpenPanelIfShown() {
        // Back-press order: the base panels close first. Then the quick-note overlay, or else the
        // mode picker, closes whatever the base result was. The leave dialog appears only when
        // nothing was closed and a member has quit. Returning true means the press was consumed.
        boolean result = super.hideOpenPanelIfShown();
        TLog.i("NearByBattleChatFragment", "onBackPressed");
        if (quickNoteView != null) {
            toggleQuickNoteView();
            result = true;
        }
        else if (modeView != null) {
            toggleModeView();
            result = true;
        }
        else if (!result && hasQuitMember) {
            showLeaveRoomDialog();
            result = true;
        }
        return result;
    }

    /**
     * 队员已离开房间，是否要退出房间
     */
    private void showLeaveRoomDialog() {
        // Confirming sets closeMode 0 and exitByUser before finishing. onDestroy then sends the
        // leave request and, on success, opens the region map. Cancelling changes nothing.
        CustomDialogFragment fragment = new CustomDialogFragment();
        fragment.setLayoutType(8);
        fragment.setContent(new SpannableString("队员已离开房间，是否退出？"));
        fragment.setCancelText("取消");
        fragment.setConfirmText("退出房间");
        fragment.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeMode = 0;
                exitByUser = true;
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        fragment.show(getFragmentManager(), "dialog");
    }

    /**
     * 播放启动动画
     */
    private void playStartAnimation(int resourceId) {
        // Shows the given ready image with the scale animation. When it ends the image hides and
        // the button is worked out again. An owner with both sides ready starts the countdown;
        // otherwise updateStartButton redraws with no countdown. With fewer than two members
        // nothing follows.
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            // Clearing first restarts the animation if an earlier one is still playing.
            animationView.clearAnimation();
            animationView.setImageResource(resourceId);
            ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(GameInitializer.getInstance().getContext(), R.anim.nearby_battle_prepare_scaleanim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animationView.setVisibility(View.GONE);
                    if (members != null && members.size() >= 2) {
                        if (identity == Identity.OWNER) {
                            if (members.get(0).f_hostType == 1 && members.get(1).f_hostType == 1) {
                                startCountdown();
                            } else {
                                updateStartButton(members.get(0), members.get(1), -1);
                            }
                        } else {
                            if (members != null && members.size() >= 2) {
                                updateStartButton(members.get(0), members.get(1), -1);
                            }
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationView.startAnimation(animation);
        }
    }

    /**
     * 处理群消息
     */
    public void onGroupMsg(MsgInfo msgInfo) {
        // Handles pushed group messages for this room. Invalid f_data becomes an empty object, so
        // every opt lookup below falls back to its default. Messages whose f_groupId is not roleId
        // are ignored.
        if (msgInfo == null) return;

        JSONObject data = null;
        try {
            data = new JSONObject(msgInfo.f_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null) {
            data = new JSONObject();
        }
        if (msgInfo.f_groupId != roleId) return;

        // 组队相关属性更改
        if (msgInfo.f_type == 26) {// 创建或关闭房间
            // A non-empty sponsorGameData marks the game room as created; empty or missing clears
            // it. The redraw with -1 also cancels a running countdown.
            if (!TextUtils.isEmpty(data.optString("sponsorGameData"))) {
                hasGameRoom = true;
            } else {
                hasGameRoom = false;
            }
            if (members != null && members.size() >= 2) {
                updateStartButton(members.get(0), members.get(1), -1);
            }
        } else if (msgInfo.f_type == 27) {// 刷新群信息
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else if (msgInfo.f_type == 29) {
            // status 1 sets isCreatingRoom, which gives the member the "创建中" state in
            // updateStartButton. Any other value, including a missing one read as -1, clears it.
            isCreatingRoom = data.optInt("status", -1) == 1;
            if (members != null && members.size() >= 2) {
                updateStartButton(members.get(0), members.get(1), -1);
            }
        } else if (msgInfo.f_type == 34) {// 信号和状态更新
            if (data.has("signalList")) {
                JSONArray signalArray = data.optJSONArray("signalList");
                if (signalArray != null) {
                    // Each signalList entry with both roleId and signal sets f_rank on the member
                    // with that roleId; entries missing either key are skipped. Views are redrawn
                    // once after the loop.
                    for (int i = 0; i < signalArray.length(); i++) {
                        JSONObject entry = signalArray.optJSONObject(i);
                        if (entry != null && entry.has("roleId") && entry.has("signal")) {
                            long roleId = JsonUtils.getLong(entry, "roleId", -1);
                            int signal = entry.optInt("signal");
                            if (members != null) {
                                for (Contact contact : members) {
                                    if (contact.f_roleId == roleId) {
                                        contact.f_rank = signal;
                                    }
                                }
                            }
                        }
                    }
                    if (members != null && members.size() >= 2) {
                        updateMemberViews(members.get(0), members.get(1));
                    }
                }
            }
            if (data.has("roleStatusDesc")) {
                // This local roleId shadows the room's roleId field inside this block.
                // roleStatusDesc becomes the status text that updateMemberViews shows for members
                // who quit or have an unlisted online status.
                long roleId = JsonUtils.getLong(data, "roleId", -1);
                String roleStatusDesc = data.optString("roleStatusDesc");
                if (members != null) {
                    for (Contact contact : members) {
                        if (contact.f_roleId == roleId) {
                            contact.f_friendGroupCountStr = roleStatusDesc;
                        }
                    }
                }
                if (members != null && members.size() >= 2) {
                    updateMemberViews(members.get(0), members.get(1));
                }
            }
        } else if (msgInfo.f_type == 50) {  // 模式选择
            if (data.has("id") && data.has("name")) {
                // A mode chosen by the owner reaches the member here; only the title is refreshed.
                modeId = data.optString("id");
                modeName = data.optString("name");
                refreshGroupHeader();
            }
        } else if (msgInfo.f_type == 51) {  // 成员离开房间
            // isQuitRoom is stored in f_photoDuration of the member with that userId.
            // hasQuitMember is only ever set true here; applyGroupInfo is the only place that
            // clears it. The redraw then shows the disabled "准备" state.
            if (data.has("userId")) {
                if (members != null) {
                    for (Contact contact : members) {
                        if (contact.f_userId == JsonUtils.getLong(data, "userId")) {
                            contact.f_photoDuration = data.optInt("isQuitRoom", 0);
                        }
                    }
                }
                if (members != null && members.size() >= 2) {
                    if (members.get(0).f_photoDuration == 1 || members.get(1).f_photoDuration == 1) {
                        hasQuitMember = true;
                    }
                    updateStartButton(members.get(0), members.get(1), -1);
                    updateMemberViews(members.get(0), members.get(1));
                }
            }
        } else if (msgInfo.f_type == 52) {  // 准备
            // Pushes about the current user's own prepare change are skipped, since the local tap
            // handler already updated members. The other side's isPrepare is stored in f_hostType.
            // For the owner, a member turning ready plays the right-side animation, whose end
            // starts the countdown if the owner is ready too. Turning unready redraws with -1.
            // Members see the owner's change the same way with the left image.
            if (data.has("userId") && !TextUtils.equals(ViewUtils.getCurrentUserId(), data.optString("userId"))) {
                int isPrepare = data.optInt("isPrepare", 0);
                if (members != null) {
                    for (Contact contact : members) {
                        if (contact.f_userId == JsonUtils.getLong(data, "userId")) {
                            contact.f_hostType = isPrepare;
                        }
                    }
                }
                if (members != null && members.size() >= 2) {
                    if (identity == Identity.OWNER) {
                        if (isPrepare != 1) {
                            if (members.get(0).f_hostType == 1 && members.get(1).f_hostType == 1) {
                                startCountdown();
                            } else {
                                updateStartButton(members.get(0), members.get(1), -1);
                            }
                        }
                        else {
                            // 播放动画
                            playStartAnimation(R.drawable.nearby_battle_right_on);
                        }
                    }
                    else {
                        if (isPrepare != 1) {
                            updateStartButton(members.get(0), members.get(1), -1);
                        }
                        else {
                            // 播放动画
                            playStartAnimation(R.drawable.nearby_battle_left_on);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getChatScene() {
        return "NEARBY_BATTLE_CHAT_SCENES";
    }

    /**
     * Pull-to-refresh, the connectivity receiver and type 27 pushes all end up here. It sends
     * GroupInfoRequest(contactId, roleId, 1), then on the main thread stops the spinner. It
     * applies the result the way onViewCreated applies the intent snapshot, or shows the server
     * message on error.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            GroupInfoRequest request = new GroupInfoRequest(contactId, roleId, 1);
            request.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject data, Object reqContext) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The response may come after the fragment has been detached. This
                            // guard keeps the updates below off a view hierarchy that is gone.
                            if (getActivity() == null || getView() == null) return;

                            refreshLayout.setRefreshing(false);
                            if (errCode == 0 && errSubCode == 0 && data != null) {
                                JSONObject data2 = data.optJSONObject("data");
                                Contact contact = Contact.parseGroupContact(data2);
                                if (contact != null) {
                                    contact.f_roleId = roleId;
                                    chatHelper.setContact(contact);
                                    ContactStorage.getInstance().addOrUpdate(contact);
                                }
                                JSONObject btGroupInfo = data2.optJSONObject("btGroupInfo");
                                if (btGroupInfo != null) {
                                    groupInfo = btGroupInfo;
                                    applyGroupInfo(groupInfo);
                                    refreshGroupHeader();
                                }
                            } else {
                                TGTToast.showToast("" + errMsg);
                            }
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().send(request);
        }
    };

    /**
     * 查询状态
     */
    private volatile boolean isStopped = false;
    /**
     * Keeps at most one Kartin query open: registerKartinObserver sets it and skips while it is
     * set, and the observer clears it when a result arrives.
     */
    private volatile boolean isQuerying = false;

    /**
     * Takes GSDK network-quality results and drives a polling loop. Each result updates the
     * current user's member entry and reports the star value. It posts a redraw if the entry
     * changed and schedules registerKartinObserver again 5 s later. The loop ends when the
     * fragment loses its activity or view and pauses while isStopped is set.
     */
    private final GHObserver kartinObserver = new GHObserver() {
        @Override
        public void OnQueryKartinNotify(KartinRet ret) {
            boolean isChanged = false;
            isQuerying = false;
            // A positive network_star is written to f_rank of the member whose f_roleId equals
            // contactId, and is reported even when unchanged. Example: star 3 on a rank-5 entry
            // sets 3 and redraws. Without a positive star and with no network, that member is
            // forced to rank 1, the icon also used for unknown values.
            if (ret != null && ret.network_star > 0) {
                if (members != null) {
                    for (Contact contact : members) {
                        if (contact.f_roleId == contactId) {
                            if (contact.f_rank != ret.network_star) {
                                contact.f_rank = ret.network_star;
                                isChanged = true;
                            }
                        }
                    }
                }
                // 上报网络信号
                UpdateRankRequest req = new UpdateRankRequest(JsonUtils.parseLong(ViewUtils.getCurrentUserId()), contactId, ret.network_star);
                NetSceneQueue.getInstance().send(req);
            } else {
                if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
                    if (members != null) {
                        for (Contact contact : members) {
                            if (contact.f_roleId == contactId) {
                                contact.f_rank = 1;
                                isChanged = true;
                            }
                        }
                    }
                }
            }
            if (getActivity() == null || getView() == null) {
                try {
                    GSDKManager.RemoveObserver(kartinObserver);
                } catch (Exception e) {}
                return;
            }
            if (identity != Identity.OWNER && identity != Identity.MEMBER) {
                try {
                    GSDKManager.RemoveObserver(kartinObserver);
                } catch (Exception e) {}
                return;
            }
            final boolean changed = isChanged;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getView() == null) {
                        try {
                            GSDKManager.RemoveObserver(kartinObserver);
                        } catch (Exception e) {}
                        return;
                    }
                    if (changed && members != null && members.size() >= 2 ) {
                        updateMemberViews(members.get(0), members.get(1));
                        return;
                    }
                }
            });
            // The re-query 5 s later checks for detachment again, because the fragment may be gone
            // by then.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getView() == null) {
                        try {
                            GSDKManager.RemoveObserver(kartinObserver);
                        } catch (Exception e) {}
                        return;
                    }
                    // 5秒后再次查询
                    registerKartinObserver();
                }
            }, 5 * 1000);
        }
    };

    /**
     * Starts one Kartin query. It does nothing while a query is open or the fragment is stopped;
     * otherwise it marks the query as open, adds the observer and queries with the current time in
     * milliseconds as the tag.
     */
    private void registerKartinObserver() {
        if (identity != Identity.OWNER && identity != Identity.MEMBER) {
            try {
                GSDKManager.RemoveObserver(kartinObserver);
            } catch (Exception e) {}
            return;
        }
        if (isQuerying) return;
        if (isStopped) return;
        isQuerying = true;
        try {
            GSDKManager.AddObserver(kartinObserver);
            GSDKManager.QueryKartin("" + System.currentTimeMillis());
        } catch (Exception e) {}
    }

    /**
     * 初始化一些数据
     */
    private void applyGroupInfo(JSONObject groupInfo) {
        // Rebuilds room state from a btGroupInfo object. Missing hasGameRoom and
        // createGameRoomStatus default to -1 and read as false, and a missing cdStart gives -1
        // seconds.
        if (groupInfo == null) return;
        this.groupInfo = groupInfo;

        JSONObject modeInfo = groupInfo.optJSONObject("modeInfo");
        if (modeInfo != null) {
            modeId = modeInfo.optString("id");
            modeName = modeInfo.optString("name");
        }
        modeList = groupInfo.optJSONArray("selModeList");

        hasGameRoom = (groupInfo.optInt("hasGameRoom", -1) == 1);
        isCreatingRoom = (groupInfo.optInt("createGameRoomStatus", -1) == 1);
        countdownSeconds = groupInfo.optInt("cdStart", -1);
        JSONObject ownerRoleInfo = groupInfo.optJSONObject("ownerRoleInfo");

        // 房主赋值
        identity = Identity.MEMBER;
        members.clear();
        if (ownerRoleInfo != null) {
            Contact owner = parseMemberContact(ownerRoleInfo);
            if (owner != null) {
                members.add(owner);
                if (TextUtils.equals(ViewUtils.getCurrentUserId(), owner.f_userId + "")) {
                    identity = Identity.OWNER;
                }
            }
        }
        // 房员赋值
        JSONArray memeberInfo = groupInfo.optJSONArray("teamList");
        if (memeberInfo != null) {
            for (int i = 0; i < memeberInfo.length(); i++) {
                JSONObject itemData = memeberInfo.optJSONObject(i);
                if (itemData != null) {
                    JSONObject memberData = itemData.optJSONObject("roleInfo");
                    Contact member = parseMemberContact(memberData);
                    if (member != null) {
                        members.add(member);
                    }
                }
            }
        }
        if (members.size() >= 2) {
            Contact target = identity == Identity.OWNER ? members.get(1) : members.get(0);
            TLog.d("NearByBattleChatFragment", "userIcon:" + target.f_userIcon);
        }
        // The floating room window gets the rebuilt list even when it holds fewer than two
        // entries.
        updateRoomInfo(members);
        // hasQuitMember is worked out again from each member's isQuitRoom; this is the only place
        // it can go back to false.
        hasQuitMember = false;
        if (members.size() >= 2) {
            if (members.get(0).f_photoDuration == 1 || members.get(1).f_photoDuration == 1) {
                hasQuitMember = true;
            }
            updateMemberViews(members.get(0), members.get(1));
            updateStartButton(members.get(0), members.get(1), -1);

            // Signal polling starts only once both sides of the room are known.
            registerKartinObserver();
        }
    }

    /**
     * 设置信号图标
     */
    private void setSignalIcon(int signal, ImageView signalView) {
        // Signals 1 to 4 pick the matching icon, 5 reuses icon 4, and any other value, 0 included,
        // shows icon 1. The default of 5 from parseMemberContact therefore shows icon 4.
        if (signalView != null) {
            if (signal == 1) {
                signalView.setImageResource(R.drawable.nearbybattle_singal1);
            } else if (signal == 2) {
                signalView.setImageResource(R.drawable.nearbybattle_singal2);
            } else if (signal == 3) {
                signalView.setImageResource(R.drawable.nearbybattle_singal3);
            } else if (signal == 4) {
                signalView.setImageResource(R.drawable.nearbybattle_singal4);
            } else if (signal == 5) {
                signalView.setImageResource(R.drawable.nearbybattle_singal4);
            } else {    // 未知
                signalView.setImageResource(R.drawable.nearbybattle_singal1);
            }
        }
    }

    /**
     * 显示成员和群主信息
     */
    private void updateMemberViews(final Contact owner, final Contact member) {
        // Draws the owner card, then the member card, the same way. A side with f_photoDuration 1
        // is dimmed to 0.4 alpha with grey name and status, its signal hidden and its
        // roleStatusDesc as text. Others get full alpha, the signal icon and setOnlineStatusText.
        // An avatar tap opens the battle card for that userId and roleId, and only the owner card
        // shows the owner flag.
        if (owner == null || member == null || getActivity() == null || getView() == null
                || ownerInfoView == null || memberInfoView == null) return;

        // 房主
        ComAvatarViewGroup avatarView = ownerInfoView.findViewById(R.id.common_avatar_view_1);
        ImageView ownerFlag = ownerInfoView.findViewById(R.id.owner_flag_1);
        ChatLeftNickNameGroup nicknameView = ownerInfoView.findViewById(R.id.common_nickname_view_1);
        ImageView signalView = ownerInfoView.findViewById(R.id.singal1);
        TextView onlineView = ownerInfoView.findViewById(R.id.online1);

        CommonHeaderItem headerItem = CommonHeaderItem.createItem(owner);
        avatarView.bind(getActivity(), headerItem);
        avatarView.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BattleCardActivity.startBattleCard(getActivity(), owner.f_userId, owner.f_roleId, true);
            }
        });

        ownerFlag.setVisibility(View.VISIBLE);
        nicknameView.bind(getActivity(), headerItem);
        setSignalIcon(owner.f_rank, signalView);
        if (owner.f_photoDuration == 1) {
            avatarView.setAlpha(0.4f);
            nicknameView.setNickNameColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5));
            signalView.setVisibility(View.GONE);
            onlineView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5));
            onlineView.setText(owner.f_friendGroupCountStr);
        } else {
            avatarView.setAlpha(1.0f);
            signalView.setVisibility(View.VISIBLE);
            setOnlineStatusText(onlineView, owner);
        }
        // Avatars are sized to 40 dp converted to pixels.
        avatarView.setAvatarSize(DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 40), DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 40));

        // 房员
        avatarView = memberInfoView.findViewById(R.id.common_avatar_view_2);
        nicknameView = memberInfoView.findViewById(R.id.common_nickname_view_2);
        signalView = memberInfoView.findViewById(R.id.singal2);
        onlineView = memberInfoView.findViewById(R.id.online2);

        headerItem = CommonHeaderItem.createItem(member);
        avatarView.bind(getActivity(), headerItem);
        avatarView.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BattleCardActivity.startBattleCard(getActivity(), member.f_userId, member.f_roleId, true);
            }
        });

        nicknameView.bind(getActivity(), headerItem);

        setSignalIcon(member.f_rank, signalView);
        if (member.f_photoDuration == 1) {
            avatarView.setAlpha(0.4f);
            nicknameView.setNickNameColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5));
            onlineView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5));
            signalView.setVisibility(View.GONE);
            onlineView.setText(member.f_friendGroupCountStr);
        } else {
            avatarView.setAlpha(1.0f);
            signalView.setVisibility(View.VISIBLE);
            setOnlineStatusText(onlineView, member);
        }

        avatarView.setAvatarSize(DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 40), DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 40));
    }

    /**
     * 设置在线状态的文本
     */
    private void setOnlineStatusText(TextView onlineView, Contact member) {
        if (onlineView == null || member == null) return;
        // 在线状态
        if (member.f_onlineStatus == 0) {
            onlineView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c4));
            onlineView.setText("离线");
        } else if (member.f_onlineStatus == 1) {
            onlineView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
            onlineView.setText("社区在线");
        } else if (member.f_onlineStatus == 3) {
            onlineView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
            onlineView.setText("游戏在线");
        } else if (member.f_onlineStatus == 4) {
            onlineView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
            onlineView.setText("游戏中");
        } else {
            onlineView.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
            onlineView.setText(member.f_friendGroupCountStr);
        }
    }

    private void updateRoomInfo(List<Contact> members) {
        // Hands the member list to PlayTogetherProxy.showRoom with contactId as roleId and roleId
        // as groupId, so the floating window shows this room.
        PlayTogetherFoatingViewHelper.RoomInfo roomInfo = new PlayTogetherFoatingViewHelper.RoomInfo();
        roomInfo.roleId = contactId;
        roomInfo.groupId = roleId;
        roomInfo.members = members;
        PlayTogetherProxy.getInstance().showRoom(roomInfo);

        TLog.i("NearByBattleChatFragment", "setroominfo " + members);
    }

    /**
     * 启动按钮状态变化
     */
    private void updateStartButton(final Contact owner, final Contact member, int countdown) {
        // Redraws the centre button from members and flags. A negative countdown, which every
        // caller except onTick passes, cancels the running timer, while onTick passes the seconds
        // left so the timer survives. The listener and animation are cleared first, and a listener
        // is added back only in states that allow an action. Example: both ready with countdown 4
        // shows "4\n启动" at 12 dp.
        if (startButton != null && owner != null && member != null
                && getActivity() != null && getView() != null) {
            // 清除动画
            if (animationView != null) {
                animationView.clearAnimation();
                animationView.setVisibility(View.GONE);
            }
            // 检测倒计时
            if (countdown < 0 && countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }

            refreshGroupHeader();

            startButton.setOnClickListener(null);
            TextView textView = startButton.findViewById(android.support.design.R.id.center);
            ImageView left = startButton.findViewById(android.support.design.R.id.left);
            ImageView right = startButton.findViewById(android.support.design.R.id.right);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

            // 离开操作
            if (hasQuitMember) {
                left.setVisibility(View.INVISIBLE);
                right.setVisibility(View.INVISIBLE);
                textView.setBackgroundResource(R.drawable.nearby_battle_off);
                textView.setText("准备");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                return;
            }

            // The left image follows the owner's ready flag and the right image the member's.
            if (owner.f_hostType == 1) {
                left.setImageResource(R.drawable.nearby_battle_left_on);
            }
            else {
                left.setImageResource(R.drawable.nearby_battle_left);
            }

            if (member.f_hostType == 1) {
                right.setImageResource(R.drawable.nearby_battle_right_on);
            }
            else {
                right.setImageResource(R.drawable.nearby_battle_right);
            }

            textView.setBackgroundResource(R.drawable.nearby_battle_center);
            // Owner states: not ready shows "准备", and a tap sends prepare 1, then on success marks
            // index 0 ready and plays the left animation. Owner ready and member not shows "已准备",
            // and a tap sends prepare 0. Both ready shows "启动", and a tap calls startGame.
            if (identity == Identity.OWNER) {
                if (owner.f_hostType == 1) {
                    if (member.f_hostType == 1) {
                        if (countdown > 0) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            textView.setText(countdown + "\n启动");
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                            textView.setText("启动");
                        }
                        // 启动游戏 （房主点击）
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startGame();
                            }
                        });
                    } else {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        textView.setText("已准备");
                        // 取消准备
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                GamePrepareScene scene = new GamePrepareScene(roleId, 0);
                                scene.setListener(new NetSceneCallback() {
                                    @Override
                                    public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object reqContext) {
                                        // Local state changes only after the server accepts the
                                        // cancel; otherwise the error message is shown.
                                        if (errCode == 0 && errSubCode == 0) {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (members != null && members.size() >= 2) {
                                                        members.get(0).f_hostType = 0;
                                                        updateStartButton(members.get(0), members.get(1), -1);
                                                    }
                                                }
                                            });
                                        } else {
                                            TGTToast.showToast("" + errMsg);
                                        }
                                    }
                                });
                                NetSceneQueue.getInstance().send(scene);
                            }
                        });
                    }
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setText("准备");
                    // 准备点击
                    startButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GamePrepareScene scene = new GamePrepareScene(roleId, 1);
                            scene.setListener(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object reqContext) {
                                    if (errCode == 0 && errSubCode == 0) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (members != null && members.size() >= 2) {
                                                    members.get(0).f_hostType = 1;
                                                }
                                                // 播放动画
                                                playStartAnimation(R.drawable.nearby_battle_left_on);
                                            }
                                        });
                                    } else {
                                        TGTToast.showToast("" + errMsg);
                                    }
                                }
                            });
                            NetSceneQueue.getInstance().send(scene);
                        }
                    });
                }
            }
            else if (identity == Identity.MEMBER) {
                // Member states: not ready shows "准备", which sends prepare 1, marks index 1 ready
                // and plays the right animation. Ready with the room created shows "启动", which
                // joins through enterGameAsMember. Ready while the room is being created shows
                // "创建中" with no listener. Ready otherwise shows "已准备", which cancels.
                if (member.f_hostType == 1) {
                    if (hasGameRoom) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        textView.setText("启动");
                        // 启动游戏 （房员点击）
                        startButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                enterGameAsMember();
                            }
                        });
                    } else {
                        if (isCreatingRoom) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            textView.setText("创建中");
                            left.setVisibility(View.INVISIBLE);
                            right.setVisibility(View.INVISIBLE);
                            textView.setBackgroundResource(R.drawable.nearby_battle_creating);
                        } else {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                            textView.setText("已准备");
                            // 取消准备
                            startButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GamePrepareScene scene = new GamePrepareScene(roleId, 0);
                                    scene.setListener(new NetSceneCallback() {
                                        @Override
                                        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object reqContext) {
                                            if (errCode == 0 && errSubCode == 0) {
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (members != null && members.size() >= 2) {
                                                            members.get(1).f_hostType = 0;
                                                            updateStartButton(members.get(0), members.get(1), -1);
                                                        }
                                                    }
                                                });
                                            } else {
                                                TGTToast.showToast("" + errMsg);
                                            }
                                        }
                                    });
                                    NetSceneQueue.getInstance().send(scene);
                                }
                            });
                        }
                    }
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setText("准备");
                    // 准备点击
                    startButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GamePrepareScene scene = new GamePrepareScene(roleId, 1);
                            scene.setListener(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data, Object reqContext) {
                                    if (errCode == 0 && errSubCode == 0) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (members != null && members.size() >= 2) {
                                                    members.get(1).f_hostType = 1;
                                                    // 播放动画
                                                    playStartAnimation(R.drawable.nearby_battle_right_on);
                                                }
                                            }
                                        });
                                    } else {
                                        TGTToast.showToast("" + errMsg);
                                    }
                                }
                            });
                            NetSceneQueue.getInstance().send(scene);
                        }
                    });
                }
            }
        }
    }

    /**
     * 开启倒计时
     */
    private void startCountdown() {
        // Only an attached owner with both members present gets a countdown. It runs for
        // countdownSeconds from cdStart, redraws the button each second and calls startGame at the
        // end. Android's CountDownTimer finishes at once for a length that is not positive, so a
        // missing cdStart of -1 starts the game straight away.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (getActivity() == null || getView() == null) return;
        if (members == null || members.size() < 2 || identity != Identity.OWNER) return;
        countdownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (members != null && members.size() >= 2) {
                    // Rounds to the nearest second: 2999 ms gives 2.999 + 0.5 = 3.499, shown as 3,
                    // and 2400 ms gives 2.9, shown as 2. Ticks often come just under a whole
                    // second, which truncation alone would show one lower.
                    updateStartButton(members.get(0), members.get(1), (int) (((double) millisUntilFinished) / 1000 + 0.5));
                }
            }

            @Override
            public void onFinish() {
                startGame();
            }
        };
        countdownTimer.start();
    }

    @Override
    public void onCameraPermissionGot() {
        super.onCameraPermissionGot();
        // The result of checkPermissionState is kept in pendingText, which onActivityResult passes
        // to sendImageShare when request 10001 returns OK.
        pendingText = chatHelper.checkPermissionState(getActivity(), this, true);
    }

    @Override
    protected boolean sendMessage(String text, List<EmojiItem2> emojiTokens, int contactType) {
        // Returns true once a message is built and handed to sendToShip, so it reports hand-off
        // rather than delivery. No network shows a toast and returns false, as does a null result
        // from buildMessage.
        boolean isSendSuccess = false;

        if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
        } else {
            EmojiMessageInfo emojiMessageInfo = chatHelper.buildMessage(text, emojiTokens, contactType);
            if (emojiMessageInfo != null) {
                chatHelper.sendToShip(emojiMessageInfo, chatHelper.getRole(), chatHelper.getFriendShip(), chatHelper.getContact());
                isSendSuccess = true;
            }
        }
        return isSendSuccess;
    }

    protected void sendShareBroadcast() {
        if (chatHelper != null) {
            chatHelper.sendDiceMessage();
            if (inputEditText != null) {
                KeyboardUtil.hideSoftInput(inputEditText);
            }
        }
        closeOpenPanels();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. 10000 gets a picked image's path from ImageUtils, and 10001
        // sends the path kept in pendingText. 6 sends the recent picture at
        // CHAT_IMG_SELECTED_INDEX when that index lies within imagePaths.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10000:
                    String imgPath = ImageUtils.getImagePath(getActivity().getApplicationContext(), data);
                    if (!TextUtils.isEmpty(imgPath)) {
                        sendImageShare(imgPath);
                    }
                    break;
                case 10001:
                    sendImageShare(pendingText);
                    break;
                case 6:
                    int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                    if (imagePaths != null && index >= 0 && index < imagePaths.size()) {
                        String path = imagePaths.get(index);
                        sendImageShare(path);
                    }
                    break;
            }
        }
    }

    @Override
    protected boolean sendImageShare(String path) {
        boolean isSendSuccess = false;
        // An empty path is ignored and no network shows a toast. Otherwise the image is sent and
        // the picture panel closes. Non-admins with f_photoDuration above 1 get the photo
        // cooldown, with the send time saved in seconds per roleId.
        if (!TextUtils.isEmpty(path)) {
            if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
                showToast("网络不可用，请检查网络");
            } else {
                chatHelper.sendEmojiMessage(path, chatHelper.getRole(), chatHelper.getFriendShip(), chatHelper.getContact());
                int duration = chatHelper.getContact().f_photoDuration;
                moreToggle.setChecked(false);
                morePanel.setVisibility(View.GONE);
                // 同时记录图片发言的时间,图片间隔控制
                if (duration > 1 && chatHelper.getContact().f_belongToAdmin < 1) {
                    isPhotoCountingDown = true;
                    GlobalPrefs.getInstance().putLong2("KEY_LAST_PHOTO_SEND_TIME" + roleId, System.currentTimeMillis() / 1000);
                    startPhotoCountdown(duration);
                }
                isSendSuccess = true;
            }
        }
        return isSendSuccess;
    }

    @Override
    protected void loadMessages(int what, ChatMessageManager.LoadCallback callback, int pageSize) {
        // Loading older pages goes to the helper with the stored role, friendship and contact; the
        // what argument is not used.
        chatHelper.loadRecentMessages(callback, pageSize, chatHelper.getRole(), chatHelper.getFriendShip(), chatHelper.getContact());
    }

    /**
     * 进入房间
     */
    public static void enterRoom(final Context context, long sponsorId, long groupId, final NetSceneCallback cb) {
        // Fetches room info with GroupInfoRequest(sponsorId, groupId, 0), showing progress when
        // the caller is a BaseActivity. The result is handled on the app's main handler: progress
        // hides, then success opens the chat through openChat and failure shows errMsg. Afterwards
        // cb, when given, is called in both cases.
        if (context == null) return;
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(context.getString(R.string.nearby_battle_entering));
        }
        GroupInfoRequest request = new GroupInfoRequest(sponsorId, groupId, 0);
        final long roleId = sponsorId;
        final long contactId = groupId;
        request.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String errMsg, final JSONObject data, Object reqContext) {
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideProgress();
                        }
                        if (errCode == 0 && errSubCode == 0) {
                            openChat(context, roleId, contactId, data);
                        } else {
                            TGTToast.showToast("" + errMsg);
                        }
                        if (cb != null) {
                            cb.onNetEnd(errCode, errSubCode, errMsg, data, reqContext);
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(request);
    }

    /**
     * 跳转到组队聊天
     */
    public static void openChat(final Context context, final long belongToRoleId, final long roleId, JSONObject data) {
        if (context == null) return;
        // In the main app process it ensures a type 17 friendship exists, which loadFromIntent
        // requires. It stores the group contact parsed from data.data and starts ChatActivity in
        // the team-up scene. When the app is not running, the intent is saved as a URI under
        // alarmwebview_intent and WelcomeActivity starts in a cleared task. In any other process
        // the same values go to NotificationReceiver as a broadcast.
        if (TextUtils.equals(context.getPackageName(), ProcessUtil.getCurrentProcessName(context))) {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(belongToRoleId, roleId);
            if (ship == null) {
                ship = new RoleFriendShip();
                ship.f_belongToRoleId = belongToRoleId;
                ship.f_roleId = roleId;
                ship.f_type = 17;
                RoleFriendShipStorage.getInstance().addOrUpdate(ship);
            }

            Contact contact = null;
            if (data != null) {
                JSONObject eidData = data.optJSONObject("data");
                if (eidData != null) {
                    // groupId is filled from roleId only when absent, so parseGroupContact always
                    // sees the room id; a JSONException from put is only printed.
                    if (!eidData.has("groupId")) {
                        try {
                            eidData.put("groupId", roleId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    contact = Contact.parseGroupContact(eidData);
                }
            }

            if (contact != null) {
                ContactStorage.getInstance().addOrUpdate(contact);
            }

            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("KEY_CHAT_SCENES", "NEARBY_BATTLE_CHAT_SCENES");
            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", roleId);
            intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", belongToRoleId);
            // A null data becomes an empty string, which onViewCreated cannot parse, so it
            // finishes the activity.
            intent.putExtra("KEY_OPENBLACK_ROOMINFO", data != null ? data.toString() : "");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ProcessUtil.isAppRunning()) {
                context.startActivity(intent);
            } else {
                String alarmWebViewUri = intent.toUri(Intent.URI_INTENT_SCHEME);
                GlobalPrefs.getInstance().putString2("alarmwebview_intent", alarmWebViewUri);

                intent = new Intent(context, WelcomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        } else {
            Intent receivereIntent = new Intent(context, NotificationReceiver.class);
            receivereIntent.putExtra("ACTION_KEY", "ACTION_ENTERNEARBYBATTLE");
            receivereIntent.putExtra("VALUE_KEY", data != null ? data.toString() : "");
            receivereIntent.putExtra("ROLEID_KEY", belongToRoleId);
            receivereIntent.putExtra("GROUPID_KEY", roleId);
            context.sendBroadcast(receivereIntent);
        }
    }

    /**
     * 发起游戏
     */
    private void startGame() {
        // Shows progress and sponsors the game for this room with the current modeId. On success
        // the gameData string goes to OpenBlackChatFragment.openGame. Sub-code -30411 still opens
        // the game, but with empty data. Other errors that carry a message show a dialog the user
        // can dismiss. Both opening paths redraw the button with -1, which cancels any countdown.
        showProgressDialog("正在开启游戏...");
        SponsorGameScene scene = new SponsorGameScene(gameItem.f_gameId, roleId, contactId, modeId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, final int errSubCode, final String errMsg, final JSONObject data, Object reqContext) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        hideProgressDialog();
                        if (errCode == 0 && errSubCode == 0) {
                            JSONObject resData = data.optJSONObject("data");
                            String gameData = resData != null ? resData.optString("gameData") : "";
                            OpenBlackChatFragment.openGame(getActivity(), gameItem, chatHelper.getRole(), gameData);
                            if (members != null && members.size() >= 2) {
                                updateStartButton(members.get(0), members.get(1), -1);
                            }
                        } else if (errSubCode == -30411) {
                            OpenBlackChatFragment.openGame(getActivity(), gameItem, chatHelper.getRole(), "");
                            if (members != null && members.size() >= 2) {
                                updateStartButton(members.get(0), members.get(1), -1);
                            }
                        } else if (!TextUtils.isEmpty(errMsg)) {
                            CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setLayoutType(8);
                            fragment.setContent(errMsg);
                            fragment.setCancelable(true);
                            fragment.setCancelText("我知道了");
                            fragment.show(getFragmentManager(), "dialog");
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * 队友启动游戏
     */
    private void enterGameAsMember() {
        // Handles results the same way as startGame, but sends EnterGameRequest and shows no
        // progress dialog of its own.
        EnterGameRequest request = new EnterGameRequest(gameItem.f_gameId, roleId, contactId);
        request.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, final int errSubCode, final String errMsg, final JSONObject data, Object reqContext) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        hideProgressDialog();
                        if (errCode == 0 && errSubCode == 0) {
                            JSONObject resData = data.optJSONObject("data");
                            String gameData = resData != null ? resData.optString("gameData") : "";
                            OpenBlackChatFragment.openGame(getActivity(), gameItem, chatHelper.getRole(), gameData);
                            if (members != null && members.size() >= 2) {
                                updateStartButton(members.get(0), members.get(1), -1);
                            }
                        } else if (errSubCode == -30411) {
                            OpenBlackChatFragment.openGame(getActivity(), gameItem, chatHelper.getRole(), "");
                            if (members != null && members.size() >= 2) {
                                updateStartButton(members.get(0), members.get(1), -1);
                            }
                        } else if (!TextUtils.isEmpty(errMsg)) {
                            CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setLayoutType(8);
                            fragment.setContent(errMsg);
                            fragment.setCancelable(true);
                            fragment.setCancelText("我知道了");
                            fragment.show(getFragmentManager(), "dialog");
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(request);
    }

    /**
     * 解析群成员
     */
    private Contact parseMemberContact(JSONObject data) {
        // Copies room fields into the Contact fields the rest of the class reads: roleStatusDesc
        // into f_friendGroupCountStr, signal into f_rank (5 when absent), isPrepare into
        // f_hostType, isQuitRoom into f_photoDuration and roleStatus into f_onlineStatus. Missing
        // ints become 0, so a member without isPrepare counts as not ready. Returns null for null
        // input or when parseContact returns null.
        if (data != null) {
            Contact info = Contact.parseContact(data);
            if (info != null) {
                info.f_friendGroupCountStr = data.optString("roleStatusDesc", "");
                if (data.has("signal")) {
                    info.f_rank = data.optInt("signal", 5);
                } else {
                    info.f_rank = 5;
                }
                info.f_hostType = data.optInt("isPrepare");
                info.f_photoDuration = data.optInt("isQuitRoom");
                info.f_onlineStatus = data.optInt("roleStatus");
                return info;
            }
        }
        return null;
    }
}
