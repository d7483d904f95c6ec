/*
 * Runs a chat room shown under a live video. onViewCreated builds the views, registers a local
 * receiver for package orders and asks the server to enter the room named in the activity intent.
 * The server's answer reaches bindContact, which joins the IM group, builds a new
 * ChatMessageEventHandler as chatPresenter and loads messages. Rooms under a parent group
 * (groupContact non-null) get a hall overlay inside chatFrame, filled by loadHallList and driven
 * through uiHandler, and a chosen hall goes through switchToHall back into bindContact. A match
 * cheering panel is redrawn by refreshCheerPanel whenever setMatch, onMatchMessage or a support
 * request changes match, and most handlers dereference chatPresenter, so they rely on bindContact
 * having run first.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Match;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.GetSubLargeGroupsScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.TeamSupportScene;
import com.tencent.gamehelper.netscene.SwitchChatRoleRequest;
import com.tencent.gamehelper.netscene.ChatRoomEnterScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.RecentPicAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.event.ChatMessageEventHandler;
import com.tencent.gamehelper.ui.chat.event.ChatMessageManager;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.HallView;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.im.IMClient;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for its own controls, and onClick dispatches on the view id.
 */
public class PageChatFragment extends BaseChatFragment implements View.OnClickListener {

    /**
     * Stays null until bindContact runs. Each bind shuts down the previous presenter's executor
     * and replaces it, so code holding an old reference works on the previous room.
     */
    private ChatMessageManager chatPresenter;

    /**
     * Created once in initViews and kept across room switches; bindContact only hands it the new
     * friendship.
     */
    private ChatMsgAdapter messageAdapter;

    private GameItem gameItem;

    /**
     * Registered in onViewCreated and unregistered in onDestroy, both through the application
     * context's LocalBroadcastManager.
     */
    private OrderSuccessReceiver orderReceiver;

    /**
     * chatFrame and inputFrame are hidden while a room is being entered, and connectingView is
     * shown in their place; chatFrame also hosts the hall overlay added by toggleHallView.
     */
    private View chatFrame;
    private View inputFrame;
    private View connectingView;

    /**
     * When null, refreshCheerPanel hides both cheer views. onMatchMessage drops updates whose
     * currentTime is older than this match's.
     */
    private Match match;
    /**
     * Expanded panel with both teams, their support buttons and the share bar; cheerKeepView below
     * is the folded bar that stays visible while a match exists.
     */
    private View cheerUnfoldedView;
    private View cheerKeepView;
    /**
     * Makes the automatic unfold in onViewCreated happen only the first time the view is created
     * for this fragment instance.
     */
    private boolean firstLoad = true;
    private boolean pendingPkgMoney;
    /**
     * Set when a fold or unfold animation starts and cleared in its onAnimationEnd; while it is
     * true, animateCheerPanel ignores new requests.
     */
    private boolean cheerAnimating;

    /**
     * Non-null only while the hall overlay is attached to chatFrame; toggleHallView uses that to
     * decide between opening and closing.
     */
    private HallView hallView;
    /**
     * Parent group of the current room. It is set when the server answers with a room different
     * from the one requested, and it makes hasGroupContact true.
     */
    private Contact groupContact;
    /**
     * Label for the live hall button, taken from the bound room's name or from the matching entry
     * of the hall list.
     */
    private String liveHallTitle;
    /**
     * Passed to each new presenter in bindContact so that a room switch keeps the tips setting.
     */
    private boolean showTips = true;

    private boolean viewReady;

    private long viewCreatedTime;
    /**
     * Shared with HallView; loadHallList replaces its contents only when the server returns at
     * least one valid entry.
     */
    private List<HallChatFragment.HallRoomItem> hallEntries = new ArrayList<>();
    /**
     * Button inside the parent fragment's PlayerView; it is held only for hall rooms and cleared
     * otherwise.
     */
    private TextView liveHallButton = null;
    /**
     * The IM group joined last; bindContact quits it before joining the next one.
     */
    private Contact currentContact = null;
    /**
     * Seconds from the room-entry response, used as the full-room countdown; zero or missing falls
     * back to 60 in both dialogs.
     */
    private int enterDelay = 0;

    // 处理大厅视图发来的关闭与切换请求
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // HallView posts here after toggleHallView hands it this handler: code 1234501 closes
            // the overlay, and 1234502 carries the HallRoomItem to switch to.
            switch (message.what) {
                case 1234501:
                    if (hallView != null) {
                        toggleHallView();
                    }
                    break;
                case 1234502:
                    // The fragment manager check keeps the dialog from being shown after the
                    // fragment has been detached.
                    if (message.obj != null && message.obj instanceof HallChatFragment.HallRoomItem
                            && getFragmentManager() != null) {
                        final HallChatFragment.HallRoomItem item = (HallChatFragment.HallRoomItem) message.obj;
                        // A volume of 1.0 or more gets the full-room dialog instead of an
                        // immediate switch. Its retry button calls switchToHall directly, so the
                        // server decides the second time.
                        if (item.volume >= 1.0) {
                            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
                            dialogFragment.setTitle("提示");
                            dialogFragment.setContent("你选择进入的" + item.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
                            dialogFragment.setCountdownEnabled(true);
                            // Example: an entry response with enterDelay 30 counts down 30
                            // seconds, and one without the field counts down 60.
                            dialogFragment.setCountdownSeconds(enterDelay > 0 ? enterDelay : 60);
                            dialogFragment.setConfirmText("重试");
                            dialogFragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogFragment.dismiss();
                                    switchToHall(item);
                                }
                            });
                            dialogFragment.show(getFragmentManager(), "hall_dialog");
                            // This break skips the direct switch below, so a full room is entered
                            // only through the dialog's retry.
                            break;
                        }
                        switchToHall(item);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private class OrderSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to orders for the room now bound, because bindContact sets roleId to the
            // room's id; the -1 default keeps intents without the extra from matching a bound
            // room.
            if (intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1) == roleId) {
                String orderId = intent.getStringExtra("PKG_ORDER_ID");
                String msg = intent.getStringExtra("PKG_MSG");
                // Sends the order as a chat message through the presenter, the same path
                // onActivityResult takes for request codes 1000, 2000 and 3000.
                sendPkgOrder(orderId, msg);
            }
        }
    }

    public void setMatch(Match match){
        this.match = match;
        // The update is posted to the main looper so that a caller on any thread can set the
        // match; the panel is redrawn only once the fragment has both an activity and a view.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null ||getView() == null)
                    return;
                refreshCheerPanel();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.plugin_chat_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before initViews because setupFunctionViews receives it, and later the stat reports
        // and the room request use its game id.
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        viewReady = true;
        // Views must exist before connectChatRoom, because its network callback and
        // refreshCheerPanel below write into them.
        initViews(view);
        Intent intent = getActivity().getIntent();
        // Intent extras for sharing are handled before the room connection starts.
        handleShareIntent(intent);
        IntentFilter filter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        orderReceiver = new OrderSuccessReceiver();
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(orderReceiver, filter);
        connectChatRoom(getActivity().getIntent());

        // At this point bindContact has usually not run yet, so the admin check finds no presenter
        // and text copying is disabled.
        showInputIfAllowed(inputEditText);
        viewCreatedTime = System.currentTimeMillis();
        registerDuplicateSceneFilter();
        refreshCheerPanel();
        // The panel unfolds by itself only when a match is set, the user supports neither team and
        // the panel is not already open.
        if (firstLoad) {
            firstLoad = false;
            if (match != null &&
                    !TextUtils.equals(match.supTeamId, match.aid) &&
                    !TextUtils.equals(match.supTeamId, match.bid) &&
                    cheerUnfoldedView.getVisibility() != View.VISIBLE) {
                animateCheerPanel(true);
            }
        }
    }

    /**
     * Both intent extras are looked up here: the value under KEY_CHAT_CONTACT_PRIMARY_KEY is the
     * room requested, and the value under KEY_CHAT_ROLE_PRIMARY_KEY is stored both as targetRoleId
     * and as contactId, the user's role that bindContact later looks up in RoleManager.
     */
    private void connectChatRoom(Intent intent) {
        final long currentRoleId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        final long targetRoleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        contactId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        // Read from the activity's intent rather than the parameter, and defaults to true, so only
        // an explicit false skips entering the room.
        boolean establishConnection = getActivity().getIntent().getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true);
        if (establishConnection) {
            // The chat and input frames are hidden while the request runs; loadChatRoom receives
            // these views along with the status text.
            chatFrame.setVisibility(View.GONE);
            inputFrame.setVisibility(View.GONE);
            connectingView.setVisibility(View.VISIBLE);
            TextView tv = (TextView) connectingView.findViewById(R.id.connectingtext);
            // The id of the last hall entered under this room, which bindContact saves under
            // "HCI_" plus the parent id, so that entering the parent again can aim at the same
            // hall.
            long lastRoleId = GlobalPrefs.getInstance().getLong2("HCI_" + currentRoleId);
            loadChatRoom("" + targetRoleId, currentRoleId, gameItem != null ? gameItem.f_gameId : 0, new NetSceneCallback() {
                @Override
                public void onNetEnd(int status, int code, String msg, JSONObject response, Object extra) {
                    if (status == 0 && code == 0 && response != null) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            Contact contact = Contact.parseGroupContact(data);
                            enterDelay = data.optInt("enterDelay");
                            if (contact != null) {
                                // When the server returns a different room than requested, the
                                // requested id is treated as a parent group: groupContact is
                                // loaded from ContactManager and the returned contact becomes the
                                // hall. An equal id means a standalone room with no parent.
                                if (contact.f_roleId != currentRoleId) {
                                    groupContact = ContactManager.getInstance().getContact(currentRoleId);
                                    // The upgrade dialog is shown only when updateShipType returns
                                    // true and the fragment still has an activity.
                                    if (updateShipType(groupContact, contactId) && getActivity() != null) {
                                        showUpgradeDialog();
                                    }
                                } else {
                                    groupContact = null;
                                    if (updateShipType(contact, contactId) && getActivity() != null) {
                                        showUpgradeDialog();
                                    }
                                }
                                // Group info is set before bindContact, with groupContact null in
                                // the standalone case.
                                MsgInfo.initGroupInfoByGroup(contact, groupContact);
                                bindContact(contact);
                                // Runs after bindContact so that liveHallTitle already holds the
                                // new room's name.
                                updateLiveHallButton();
                            }
                        }
                    }
                }
            }, chatFrame, connectingView, tv, inputFrame, "正在进入聊天室……", lastRoleId, 0);
        }
    }

    /**
     * Shows or hides the hall button on the parent fragment's PlayerView. Standalone rooms return
     * at once, so their button is left untouched.
     */
    private void updateLiveHallButton() {
        if (isStandaloneChat()) {
            return;
        }

        // 获取父窗口
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null || parentFragment.getView() == null) {
            return;
        }
        PlayerView playerView = (PlayerView) parentFragment.getView().findViewById(R.id.live_video);

        if (playerView != null) {
            // Live mode is switched on for every hall room whose parent layout has a PlayerView,
            // before the button lookup.
            playerView.setLiveMode(true);
            TextView button = (TextView) playerView.findViewById(R.id.live_hall_btn);
            if (hasGroupContact() && button != null) {
                liveHallButton = button;
                liveHallButton.setText(liveHallTitle);
                liveHallButton.setVisibility(View.VISIBLE);
                liveHallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleHallView();
                    }
                });
            } else {
                // Clearing the field stops bindContact and toggleHallView from updating a button
                // that belongs to a room no longer shown.
                liveHallButton = null;
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onAppReturnedFront() {
        // Returning to the foreground enters the room again from the activity's intent.
        Intent intent = getActivity().getIntent();
        connectChatRoom(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips everything until bindContact has filled in contact, friendship and role.
        if (!isChatReady()) {
            return;
        }
        if (chatPresenter != null) {
            updateCurrentRole(chatPresenter.getRole());
        }
        if (chatPresenter != null && chatPresenter.getContact() != null) {
            // Timestamps are stored in seconds. Example: f_duration 30, last send at 1000 s and
            // now 1012 s gives 12 s elapsed and 18 s left, so an 18 second countdown starts and
            // sending is blocked.
            long lastMessageTime = GlobalPrefs.getInstance().getLong2("KEY_LAST_SEND_TIME" + roleId);
            long duration = System.currentTimeMillis() / 1000 - lastMessageTime;
            int messageLeft = (int) (chatPresenter.getContact().f_duration - duration);
            if (messageLeft > 0) {
                isMessageCountingDown = true;
                startMessageCountdown(messageLeft);
                sendEnabled = false;
            } else {
                isMessageCountingDown = false;
                sendButton.setText("发送");
                // Send is re-enabled only when the input has text and the photo panel is closed,
                // because that panel keeps send disabled.
                if (inputEditText.getText().length() > 0 && morePanel.getVisibility()!=View.VISIBLE) {
                    sendButton.setEnabled(true);
                }
                sendEnabled = true;
            }

            long lastPhotoTime = GlobalPrefs.getInstance().getLong2("KEY_LAST_PHOTO_SEND_TIME" + roleId);
            long photoDuration = System.currentTimeMillis() / 1000 - lastPhotoTime;
            // Same calculation as for text, using the room's f_photoDuration and the photo
            // timestamp.
            int photoLeft = (int) (chatPresenter.getContact().f_photoDuration - photoDuration);
            if (photoLeft > 0) {
                isPhotoCountingDown = true;
                startPhotoCountdown(photoLeft);
                photoSendEnabled = false;
            } else {
                isPhotoCountingDown = false;
                photoSendButton.setText("发送");
                photoSendEnabled = true;
                // The photo send button comes back only if a recent picture is still selected.
                if (!TextUtils.isEmpty(inputAdapter.getSelectedPath())) {
                    photoSendButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onChatPause() {
        super.onChatPause();
    }

    @Override
    public void onStop() {
        // Clears the countdown flags; onResume rebuilds them from the stored timestamps.
        super.onStop();
        isMessageCountingDown = false;
        isPhotoCountingDown = false;
    }

    @Override
    protected void initViews(View frame) {
        // Base views are set up first, and onPrepareListeners runs before the views here are
        // looked up.
        super.initViews(frame);

        onPrepareListeners();

        setupFunctionViews(frame, gameItem, this);

        unreadBadgeView = (TextView) frame.findViewById(R.id.msg_tip_num);
        unreadBadgeView.setOnClickListener(this);

        chatListView = (ListView) frame.findViewById(R.id.listview);
        // The refresh view is added as a header at position 0, so the list position of message i
        // is i + 1; refreshList and the unread badge both add that one.
        hasMoreOlder = true;
        View refreshView = LayoutInflater.from(GameInitializer.getInstance().getContext())
                .inflate(R.layout.chat_refresh, null);
        chatListView.addHeaderView(refreshView);
        messageAdapter = new ChatMsgAdapter();
        chatListView.setAdapter(messageAdapter);
        chatListView.setOnScrollListener(olderScrollListener);
        // Touching the list closes open panels and the keyboard. Returning false leaves the touch
        // to the list, so scrolling still works.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeOpenPanels();
                KeyboardUtil.hideSoftInput(inputEditText);
                return false;
            }
        });

        inputEditText = (EditText) frame.findViewById(R.id.chat_msg_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.addTextChangedListener(emojiTextWatcher);

        sendButton = (TextView) frame.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);

        viewPager = (ViewPager) frame.findViewById(R.id.tgt_chat_emoji_viewpager);
        pageIndicator = (CirclePageIndicator) frame.findViewById(R.id.tgt_chat_emoji_indicator);

        // Both the emoji checkbox and the more panel toggle below use this fragment as their click
        // listener, and onClick keeps their checked state in line with the panels.
        emojiToggle = (CheckBox) frame.findViewById(R.id.function_emoji);
        emojiToggle.setOnClickListener(this);
        emojiPanel = frame.findViewById(R.id.tgt_chat_emoji_view);
        moreImageView = (ImageView) frame.findViewById(R.id.function_pkg);

        // Found on the activity, not on this fragment's view, so the activity layout has to
        // contain chat_layout_view.
        CustomRootLayout customLayout = (CustomRootLayout) getActivity().findViewById(R.id.chat_layout_view);
        customLayout.setTouchInterceptor(rootTouchListener);

        leftIcon = (ImageView) frame.findViewById(R.id.function_open_black);

        chatFrame = frame.findViewById(R.id.chat_frame);
        inputFrame = frame.findViewById(R.id.input_frame);
        connectingView = frame.findViewById(R.id.connecting);

        cheerUnfoldedView = frame.findViewById(R.id.live_cheer_unfloded);
        cheerKeepView = frame.findViewById(R.id.live_cheer_keep);
        cheerUnfoldedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateCheerPanel(false);
            }
        });
        cheerKeepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cheerUnfoldedView.getVisibility() == View.VISIBLE) {
                    animateCheerPanel(false);
                } else {
                    animateCheerPanel(true);
                }
            }
        });

        frame.findViewById(R.id.function_camera).setOnClickListener(this);
        frame.findViewById(R.id.function_pic).setOnClickListener(this);
        frame.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        frame.findViewById(R.id.function_distance).setOnClickListener(this);
        // 骰子入口
        frame.findViewById(R.id.chat_emoji_dice).setOnClickListener(this);

        photoSendButton = (TextView) frame.findViewById(R.id.chat_pic_send);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);

        // The same view as function_pic above, kept as a checkbox so onClick can uncheck it when
        // the panel closes or access is refused.
        moreToggle = (CheckBox) frame.findViewById(R.id.function_pic);
        moreToggle.setOnClickListener(this);
        morePanel = frame.findViewById(R.id.ll_recent_img_view);
        horizontalList = (HorizontalListView) frame.findViewById(R.id.hlv_recent_pic);
        extraView = frame.findViewById(R.id.hlv_recent_pic_empty);
        // Three dp between recent-picture thumbnails.
        horizontalList.setDividerWidth(DisplayUtil.dpToPx(getActivity().getApplicationContext(), 3));
        // Filled by loadRecentPhotos when the photo panel opens; onActivityResult request code 6
        // indexes into it.
        imagePaths = new ArrayList<String>();
        inputAdapter = new RecentPicAdapter(getActivity().getApplicationContext(), imagePaths);
        inputAdapter.setOnSelectListener(inputTextListener);
        horizontalList.setAdapter(inputAdapter);
        horizontalList.setOnItemClickListener(imageItemClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(inputWatcher);

    }

    /**
     * Empty hook that initViews calls before any listeners are attached; a subclass may override
     * it.
     */
    public void onPrepareListeners() {
    }

    // A room without a parent group contact stands alone (friendship type 6).
    private boolean isStandaloneChat() {
        return !hasGroupContact();
    }

    /**
     * True exactly when a parent group is set, that is, when the bound room is a hall.
     */
    private boolean hasGroupContact() {
        if (groupContact != null) {
            return true;
        }
        return false;
    }

    /**
     * Makes contact the active room. It swaps IM group membership, replaces the presenter, records
     * the friendship, loads messages, clears the session's new-message count, builds the emoji
     * pager, reads the tap limits, requests offline messages, reports the entry and starts the
     * long connection. Both connectChatRoom and switchToHall call it.
     */
    private void bindContact(Contact contact) {
        if (contact != null) {
            // The previous IM group is quit before the new one is joined; neither callback does
            // anything, so failures go unnoticed here.
            if (currentContact != null) {
                IMClient.getInstance().quitGroup(""+currentContact.f_roleId, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
            currentContact = contact;
            // 连接聊天通道
            IMClient.getInstance().joinGroup(""+currentContact.f_roleId, "", new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                }
            });
        } else {
            // A null contact closes the whole activity.
            getActivity().finish();
            return;
        }
        // The old presenter's executor is shut down before a new presenter replaces it.
        if (chatPresenter != null) {
            chatPresenter.shutdownExecutor();
        }
        if (hasGroupContact()) {
            // A hall remembers its parent and is persisted. The parent's id keys the last hall
            // entered, which connectChatRoom reads back as lastRoleId.
            contact.f_parentGroupId = groupContact.f_roleId;
            ContactStorage.getInstance().addOrUpdate(contact);
            liveHallTitle = contact.f_roleName;
            if (liveHallButton != null && !TextUtils.isEmpty(liveHallTitle)) {
                liveHallButton.setText(liveHallTitle);
            }
            // 记录最后进的聊天室，用于重连
            GlobalPrefs.getInstance().putLong2("HCI_" + groupContact.f_roleId, contact.f_roleId);
        } else {
            // a room on a screen of its own (ChatActivity, no live page around it) names itself and
            // its online count in the title bar
            getActivity().setTitle(contact.f_roleName + " " + contact.f_friendGroupCountStr);
        }
        // A fresh presenter per room, so messages, unread count and role all start empty for the
        // new room.
        chatPresenter = new ChatMessageEventHandler(this);

        // roleId becomes the room id. The cooldown keys in onClick, onResume and sendImageShare
        // are built from it, so cooldowns are kept per room.
        roleId = contact.f_roleId;
        chatPresenter.setContact(contact);

        // Links the user's role (contactId) to the room. Type 12 marks a hall and type 6 a
        // standalone room, and the record is saved before the presenter uses it.
        RoleFriendShip friendShip = new RoleFriendShip();
        friendShip.f_belongToRoleId = contactId;
        friendShip.f_roleId = roleId;
        if (hasGroupContact()) {
            friendShip.f_type = 12;
        } else {
            friendShip.f_type = 6;
        }
        RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);

        chatPresenter.setContact(contact);
        chatPresenter.setFriendShip(friendShip);
        chatPresenter.setShowTips(showTips);

        // Without a valid role for the user the activity closes, even though the friendship has
        // already been saved.
        Role role = RoleManager.getInstance().getRoleByRoleId(contactId);
        if (role != null && role.f_roleId != -1) {
            chatPresenter.setRole(role);
        } else {
            getActivity().finish();
            return;
        }

        messageAdapter.setFriendShip(friendShip);
        updateCurrentRole(role);
        // The first page asks for 20 messages. On success both header views are hidden, so the
        // refresh header takes no space.
        chatPresenter.refreshMessages(new ChatMessageManager.LoadCallback() {
            @Override
            public void onLoadFinished(boolean success) {
                if (success) {
                    // 没有聊天记录
                    hasMoreOlder = false;
                    chatListView.findViewById(R.id.chat_refresh_frame).setVisibility(View.GONE);
                    chatListView.findViewById(R.id.chat_refresh_progressbar).setVisibility(View.GONE);
                }
            }
        }, chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact(), 20);
        Session session;
        int groupType = contact.f_groupType;
        // Group rooms whose ship type counts as a chat group use session type 10 keyed by game id,
        // and all others use type 0 keyed by role id; onDestroy clears counts with the same two
        // keys.
        if (groupType > 0 &&  RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType,true)))
            session = SessionMgr.getInstance().getSession(10, contact.f_roleId, role.f_gameId);
        else
            session = SessionMgr.getInstance().getSession(0, contact.f_roleId, role.f_roleId);
        if (session != null)
        {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session,true);
        }

        // The emoji pager is rebuilt from EmojiManager's rows on every bind.
        emojiRows = EmojiManager.getInstance(GameInitializer.getInstance().getContext()).getEmojiPages().getRows();
        viewPager.setAdapter(new EmojiPagerAdapter(emojiRows, emojiClickListener, GameInitializer.getInstance().getContext()));
        pageIndicator.setViewPager(viewPager);

        // The package flow starts here only when no package config is stored for the game and
        // pendingPkgMoney is set.
        if (!GlobalPrefs.getInstance().contains2(role.f_gameId + "PKG_MONEY_JSON") && pendingPkgMoney) {
            startPkgFlow(gameItem, false, 1, role, roleId, chatPresenter.getFriendShip(), chatPresenter.getContact());
        }
        // An empty or missing config falls back to the values in the else branch, which equal what
        // the example string gives.
        String supportConfig = GlobalPrefs.getInstance().getString2("KEY_CHAT_CLICK_MONITOR_CONFIG");
        if (!TextUtils.isEmpty(supportConfig)) {
            // The config has four dash-separated integers. Example: "60-50-20-300" gives an
            // tapIntervalMs of 60000 ms, tapCountLimit 50, tapWindowLimit 20 and tapSlopPercent 300. A shorter or
            // non-numeric string throws here.
            String[] params = supportConfig.split("-");
            tapIntervalMs = Integer.valueOf(params[0]) * 1000;
            tapCountLimit = Integer.valueOf(params[1]);
            tapWindowLimit = Integer.valueOf(params[2]);
            tapSlopPercent = Integer.valueOf(params[3]);
        } else {
            tapIntervalMs = 60000;
            tapCountLimit = 50;
            tapWindowLimit = 20;
            tapSlopPercent = 300;
        }
        // The offline messages request uses the room id from the friendship just saved.
        if (chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getFriendShip() != null) {
            OfflineChatRoomMessageScene offlineScene = new OfflineChatRoomMessageScene(chatPresenter.getFriendShip().f_roleId);
            SceneCenter.getInstance().send(offlineScene);
        }

        if (chatPresenter != null && chatPresenter.getFriendShip() != null && chatPresenter.getContact() != null) {
            Contact c = chatPresenter.getContact();
            GameStatReporter.reportEnterChat(gameItem == null ? 0 : gameItem.f_gameId, c.f_roleId);
        }
        if (chatPresenter!=null &&  chatPresenter.getContact() != null && chatPresenter.getFriendShip() != null) {
            loadChatMessagesAsync();
        }
        // The long connection service is started again after every bind, including hall switches.
        ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_action_send:
                // A negative duration blocks non-admins from speaking at all; admins have
                // f_belongToAdmin of 1 or more and skip every cooldown.
                int duration = chatPresenter.getContact().f_duration;
                if (0 > duration && chatPresenter.getContact().f_belongToAdmin < 1) {
                    showToast("暂时无法发言哦");
                    break;
                }
                // Emoji tokens are turned into text, and the message goes out with a count of 1.
                boolean sendResult = sendMessage(replaceEmojiWithText(inputEditText.getText().toString(), emojiTokens), emojiTokens, 1);
                // On failure the input and the emoji tokens are kept, so the user can send again.
                if (sendResult) {
                    emojiTokensBackup.clear();
                    emojiTokens.clear();
                    inputEditText.setText("");

                    // A countdown starts only for durations above 1. Example: duration 30 stores
                    // the current time in seconds and counts 30 down, and onResume later works out
                    // what remains from that stored time.
                    if (duration > 1 && chatPresenter.getContact().f_belongToAdmin < 1) {
                        isMessageCountingDown = true;
                        GlobalPrefs.getInstance().putLong2("KEY_LAST_SEND_TIME" + roleId, System.currentTimeMillis() / 1000);
                        startMessageCountdown(duration);
                    }
                    KeyboardUtil.hideSoftInput(inputEditText);
                    if (emojiPanel.getVisibility() == View.VISIBLE) {
                        emojiPanel.setVisibility(View.GONE);
                        emojiToggle.setChecked(false);
                        // After the emoji panel closes, the list jumps to its last row.
                        chatListView.setSelection(chatListView.getAdapter().getCount());
                    }
                }
                break;
            case R.id.chat_emoji_dice:
                sendDice();
                break;
            case R.id.chat_msg_input:
                if (emojiToggle.isChecked()) {
                    emojiToggle.setChecked(false);
                }
                break;

            case R.id.function_emoji:
                // When the emoji panel is open, tapping the toggle brings the keyboard back.
                // Otherwise the keyboard and the photo panel close before the emoji panel opens.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showSoftInput2(inputEditText);
                } else {
                    KeyboardUtil.hideSoftInput(inputEditText);
                    moreToggle.setChecked(false);
                    morePanel.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.VISIBLE);
                    emojiToggle.setChecked(true);
                }
                GameStatReporter.reportEmojiClick(gameItem != null ? gameItem.f_gameId : 0);
                break;
            case R.id.function_pic:
                // Function 1 gates the photo panel for the current role; on refusal the checkbox
                // is unchecked so it does not look active.
                if (!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter.getRole())) {
                    showToast(getResources().getString(R.string.function_limit));
                    moreToggle.setChecked(false);
                    break;
                }

                if (morePanel.getVisibility() == View.GONE) {
                    KeyboardUtil.hideSoftInput(inputEditText);
                    emojiPanel.setVisibility(View.GONE);
                    emojiToggle.setChecked(false);
                    morePanel.setVisibility(View.VISIBLE);
                    // Text send stays off while the photo panel is open, because the panel has its
                    // own send button.
                    sendButton.setEnabled(false);
                    // imagePaths is checked right after loading, so an empty result shows the
                    // placeholder view instead of the list.
                    chatPresenter.loadRecentPhotos(getActivity().getApplicationContext(), imagePaths, inputAdapter);
                    if (imagePaths.size() == 0) {
                        horizontalList.setVisibility(View.GONE);
                        extraView.setVisibility(View.VISIBLE);
                    } else {
                        horizontalList.setVisibility(View.VISIBLE);
                        extraView.setVisibility(View.GONE);
                    }
                } else if (morePanel.getVisibility() == View.VISIBLE) {
                    // Closing the panel re-enables send only when there is text and no text
                    // cooldown.
                    if (inputEditText.getText().length() > 0 && sendEnabled)
                        sendButton.setEnabled(true);
                    morePanel.setVisibility(View.GONE);
                    KeyboardUtil.showSoftInput2(inputEditText);
                }

                break;
            case R.id.function_camera:
                // The camera is gated by function 2, then by canSendPhoto, then by the photo
                // cooldown; each refusal shows a toast and stops.
                if (!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter.getRole())) {
                    showToast(getResources().getString(R.string.function_limit));
                    break;
                }
                if (!canSendPhoto()) {
                    showToast("暂时无法发送图片哦");
                    break;
                } else if (!photoSendEnabled) {
                    showToast(photoDelaySeconds + "秒后才能继续发图哦");
                    break;
                }
                closeOpenPanels();
                // On grant, onCameraPermissionGot stores the camera file in pendingText, which
                // request code 10001 sends.
                requestCameraPermission();
                break;
            case R.id.function_pkg:
                closeOpenPanels();
                // Opens the package flow with the current room; the click is reported only when a
                // friendship exists.
                startPkgFlow(gameItem, true, 1, chatPresenter.getRole(), roleId, chatPresenter.getFriendShip(), chatPresenter.getContact());
                if (chatPresenter.getFriendShip() != null) {
                    GameStatReporter.reportPkgClick(gameItem.f_gameId, contactId);
                }
                break;
            case R.id.function_distance:
                closeOpenPanels();
                requestLocationPermission();
                break;
            case R.id.function_open_black:
                showRoleBattleDialog(contactId, roleId);
                break;
            case R.id.chat_photo_store:
                if (!canSendPhoto()) {
                    showToast("暂时无法发送图片哦");
                    break;
                } else if (!photoSendEnabled) {
                    showToast(photoDelaySeconds + "秒后才能继续发图哦");
                    break;
                } else
                    chatPresenter.requestPermission(getActivity(), this, true);
                closeOpenPanels();
                break;
            case R.id.chat_pic_send:
                String selectedPath = inputAdapter.getSelectedPath();
                if (TextUtils.isEmpty(selectedPath)) {
                    showToast("请选择图片");
                    break;
                }
                // Sends the selected recent picture, then clears the selection so it cannot go out
                // twice.
                sendImageShare(selectedPath);
                inputAdapter.clearSelection();
                break;
            case R.id.msg_tip_num:
                // 滚动到最底
                Runnable runnable = new Runnable() {
                    public void run() {
                        if (chatPresenter != null && chatPresenter.getMessages() != null && chatListView != null) {
                            // Example: 5 messages give a last index of 4, and with the header that
                            // is list position 5.
                            int count = chatPresenter.getMessages().size() - 1;
                            // 头部有一个下拉的header
                            chatListView.setSelectionFromTop(count + 1, 0);
                        }
                    }
                };
                // Posting the same scroll at 10, 50 and 100 ms applies it again if the list is
                // still laying out rows.
                mainHandler.postDelayed(runnable, 10l);
                mainHandler.postDelayed(runnable, 50l);
                mainHandler.postDelayed(runnable, 100l);
                unreadBadgeView.setVisibility(View.GONE);
                // Hides the badge and resets the presenter's unread count, which
                // notifyItemsInserted reads.
                chatPresenter.setUnreadCount(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationPermissionGot() {
        // Sends the location as a message in the current room, using the presenter's role,
        // friendship and contact.
        chatPresenter.sendLocationForRole((BaseActivity) getActivity(), chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact(), false);
    }

    @Override
    public void onCameraPermissionGot() {
        super.onCameraPermissionGot();
        // checkPermissionState returns the file path that the camera result later reads back from
        // pendingText.
        pendingText = chatPresenter.checkPermissionState(getActivity(), this, true);
    }

    /**
     * Sends a dice message, hides the keyboard and closes panels; with no presenter it only closes
     * panels.
     */
    protected void sendDice() {
        if (chatPresenter != null) {
            chatPresenter.sendDiceMessage();
            if (inputEditText != null) {
                KeyboardUtil.hideSoftInput(inputEditText);
            }
        }
        closeOpenPanels();
    }

    /**
     * Reads the unread official messages off the main thread, then posts the view work back, and
     * adds the banner only when there is at least one message.
     */
    private void loadChatMessagesAsync() {
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (chatPresenter == null || chatPresenter.getFriendShip() == null) {
                    return;
                }
                final List<MsgInfo> messages = ChatMsgHelper.getUnreadOfficialMsgs(
                        chatPresenter.getFriendShip().f_roleId, chatPresenter.getFriendShip().f_belongToRoleId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messages != null && messages.size() > 0)
                            addOfficialMessageView(messages);
                    }
                });
            }
        });
    }

    @Override
    public void showNotifiableMessages(List<MsgInfo> messages) {
        if (messages != null && messages.size() > 0) {
            if (officialMessageView == null) {
                addOfficialMessageView(messages);
            } else {
                officialMessageView.setVisibility(View.VISIBLE);
                officialMessageView.addMessages(messages);
            }
        }
    }

    @Override
    public void onMessageAction(MsgInfo info, int code) {
        // 获取父窗口
        Fragment parentFragment = getParentFragment();
        if (parentFragment == null || parentFragment.getView() == null) {
            return;
        }
        PlayerView playerView = (PlayerView) parentFragment.getView().findViewById(R.id.live_video);
        if (playerView != null) {
            playerView.showLiveMessage(info.f_content, code);
        }
    }

    /**
     * Banner for official messages, created by the first non-empty batch and reused afterwards.
     */
    private OfficiallyMessageView officialMessageView;

    @SuppressLint("InflateParams")
    private void addOfficialMessageView(List<MsgInfo> messages) {
        if (getActivity()== null ||getView()== null)
            return;

        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(GameInitializer.getInstance().getContext())
                .inflate(R.layout.officially_message_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup detailView = (ViewGroup) getActivity().findViewById(R.id.chat_frame);
        if (detailView != null)
            detailView.addView(officialMessageView, layoutParams);

        officialMessageView.setMessages(messages);
    }

    @Override
    public void refreshList(int type, int position, int offset) {
        setShowTips(showTips);
        if (position >= 0) {
            chatListView.setSelectionFromTop(position + 1, offset);
            int size = chatPresenter.getMessages().size();
            if (size == 0)
                return;
            if (chatPresenter.getUnreadCount() > 0) {
                if (--size == position) {
                    unreadBadgeView.setVisibility(View.GONE);
                    chatPresenter.setUnreadCount(0);
                }
            }
        }
    }

    @Override
    public void notifyItemsInserted(int unreadCount) {
        if (chatPresenter != null && chatPresenter.getUnreadCount() > 0) {
            unreadBadgeView.setVisibility(View.VISIBLE);
            if (chatPresenter.getUnreadCount() > 99) {
                unreadBadgeView.setText("99+");
            } else
                unreadBadgeView.setText("" + chatPresenter.getUnreadCount());
        } else {
            unreadBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasItemAt(int viewType) {
        return isLoadingOlder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A leave report is sent only on a normal close. The ids of every role that owns a
        // friendship with this room are joined with "|", so roles 11 and 22 give "11|22".
        if (!closedByDuplicate) {
            if (chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getFriendShip() != null && !finishOnUpgrade) {
                Contact contact = chatPresenter.getContact();
                List<RoleFriendShip> friendShipList = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
                if (friendShipList != null && friendShipList.size() > 0) {
                    String belongRoles = "";
                    for (int i = 0; i < friendShipList.size(); i++) {
                        belongRoles = belongRoles + friendShipList.get(i).f_belongToRoleId;
                        if (i < friendShipList.size() - 1) {
                            belongRoles = belongRoles + "|";
                        }
                    }
                    ChatRoomEnterScene enterScene = new ChatRoomEnterScene(belongRoles, contact.f_roleId, 0, 0, gameItem != null ? gameItem.f_gameId : 0, 0, 0);
                    SceneCenter.getInstance().send(enterScene);
                }
            }
        }

        if (chatPresenter != null) {
            chatPresenter.shutdownExecutor();
        }

        // Unregistering is wrapped, so a receiver that was never registered only logs the
        // exception.
        try {
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(orderReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        // Unread counts are cleared on the parent group for a hall, and on the room itself
        // otherwise.
        long targetContactId = roleId;
        if (hasGroupContact()) {
            targetContactId = groupContact.f_roleId;
        }

        // Uses the same two session keys as bindContact: type 10 with the game id for chat groups,
        // type 0 with the user's role otherwise.
        if (chatPresenter != null && chatPresenter.getFriendShip() != null && RoleFriendShip.isChatGroup(chatPresenter.getFriendShip()) && gameItem != null) {
            clearNewMessageCount(10, targetContactId, gameItem.f_gameId);
        } else {
            clearNewMessageCount(0, targetContactId, contactId);
        }
        // 正常返回时退出群
        if (!closedByDuplicate && !finishOnUpgrade) {
            IMClient.getInstance().quitGroup(""+roleId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        // 返回新的页面
        if (finishOnUpgrade && chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getFriendShip() != null && getActivity() != null && getActivity().getIntent() != null) {
            RoleFriendShip friendShip = chatPresenter.getFriendShip();
            RoleFriendShip friendShipStored = RoleFriendShipManager.getInstance().getShipByRoleContact(chatPresenter.getFriendShip().f_belongToRoleId, chatPresenter.getFriendShip().f_roleId);
            if (friendShipStored != null) {
                friendShip = friendShipStored;
            }
            Bundle shareBundle = getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE");
            ChatActivity.startChat(getActivity(), contactId, roleId, getActivity().getIntent().getLongExtra("imageGroupId", 0), getActivity().getIntent().getStringExtra("groupOnlineNum"), friendShip, shareBundle);
        }

        if (cheerUnfoldedView != null) {
            ImageView dao = (ImageView) cheerUnfoldedView.findViewById(R.id.dao);
            if (dao != null && dao.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) dao.getDrawable();
                animationDrawable.start();
            }
        }
        if (cheerKeepView != null) {
            ImageView dao = (ImageView) cheerKeepView.findViewById(R.id.dao);
            if (dao != null && dao.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) dao.getDrawable();
                animationDrawable.start();
            }
        }
    }

    /**
     * Has no effect until a presenter and an adapter exist. It then sets each item's chatMode to 0
     * in hall mode and 1 otherwise, rebuilds each item's message for contactId, and redraws the
     * list.
     */
    public void setShowTips(boolean show) {
        if (chatPresenter != null && messageAdapter != null) {
            showTips = show;
            chatPresenter.setShowTips(show);

            for (ChatMessageItem item : chatPresenter.getMessages()) {
                item.chatMode =  chatPresenter.isHallMode() ? 0 : 1;
                if (item.msgInfo != null) {
                    item.setMessage(item.getMsgInfo(), contactId);
                }
            }
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Admins keep text copying, and everyone else, including the case with no presenter yet, gets
     * disableTextCopy.
     */
    private void showInputIfAllowed(EditText input) {
        if (input != null) {
            if (chatPresenter != null && chatPresenter.getContact()!= null && chatPresenter.getContact().f_belongToAdmin > 0) {
                return;
            } else {
                disableTextCopy(input);
            }
        }
    }

    @Override
    public boolean sendMessage(String input, List<EmojiItem2> emojiTokens, int count) {
        boolean hasSent = false;
        if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
        } else {
            EmojiMessageInfo messageInfo = chatPresenter.buildMessage(input, emojiTokens, count);
            if (messageInfo != null) {
                chatPresenter.sendToShip(messageInfo, chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact());
                hasSent = true;
            }
        }

        return hasSent;
    }

    /**
     * Hides the keyboard and the message list.
     */
    public void countTextMessages() {
        if (inputEditText != null)
            KeyboardUtil.hideSoftInput(inputEditText);
        if (chatListView != null)
            chatListView.setVisibility(View.GONE);
    }

    /**
     * Clicking the badge runs onClick's scroll-to-bottom path, which resets unread; an exception
     * there, such as one from a missing presenter, is only logged. The hall button refresh is
     * posted until after the list becomes visible.
     */
    public void countMediaMessages() {
        try {
            if (unreadBadgeView != null) {
                unreadBadgeView.performClick();
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        if (chatListView != null)
            chatListView.setVisibility(View.VISIBLE);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateLiveHallButton();
            }
        });
    }

    @Override
    public String getChatScene() {
        return "LIVE_VIDEO_CHAT_SCENES";
    }

    @Override
    protected void loadMessages(int type, ChatMessageManager.LoadCallback callback, int offset) {
        chatPresenter.loadRecentMessages(callback, offset, chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1000, 2000 and 3000 return a package order, 10000 a
        // gallery image, 10001 the camera file kept in pendingText, and 6 an index into
        // imagePaths.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000 || requestCode == 2000 || requestCode == 3000) {
                // Package results are sent and reported with the game id; only RESULT_OK reaches
                // here.
                String orderId = data.getStringExtra("PKG_ORDER_ID");
                String pkgMsg = data.getStringExtra("PKG_MSG");
                sendPkgOrder(orderId, pkgMsg);
                GameStatReporter.reportPkgSent(gameItem.f_gameId, contactId);
            } else if (requestCode == 10000) {
                // The gallery path is resolved from the returned intent, and an empty path is
                // skipped.
                String photofile = ImageUtils.getImagePath(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(photofile))
                    sendImageShare(photofile);
            } else if (requestCode == 10001) {
                sendImageShare(pendingText);
            } else if (requestCode == 6) {
                int position = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                // Out-of-range or missing indexes, with -1 as the default, send nothing.
                if (position >= 0 && position < imagePaths.size())
                    sendImageShare(imagePaths.get(position));
            }
        }
    }

    /**
     * Shared by the broadcast receiver and onActivityResult.
     */
    private void sendPkgOrder(String orderId, String pkgMsg) {
        chatPresenter.sendShipPayMessage(orderId, pkgMsg, chatPresenter.getRole(),
                chatPresenter.getFriendShip(), chatPresenter.getContact());
    }

    @Override
    protected boolean sendImageShare(String source) {
        boolean hasSent = false;
        if (!TextUtils.isEmpty(source)) {
            if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
                showToast("网络不可用，请检查网络");
            } else {
                chatPresenter.sendEmojiMessage(source, chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact());

                int count = chatPresenter.getContact().f_photoDuration;
                moreToggle.setChecked(false);
                morePanel.setVisibility(View.GONE);
                if (count > 1 && chatPresenter.getContact().f_belongToAdmin < 1) {
                    isPhotoCountingDown = true;
                    GlobalPrefs.getInstance().putLong2("KEY_LAST_PHOTO_SEND_TIME" + roleId, System.currentTimeMillis() / 1000);
                    startPhotoCountdown(count);
                }
                hasSent = true;
            }
        }

        return hasSent;
    }

    public void onMatchMessage(final MsgInfo msgInfo) {
        // Messages with no data are ignored, and the check for a view happens before posting, so a
        // detached fragment drops the update.
        if (msgInfo != null && !TextUtils.isEmpty(msgInfo.f_data)) {
            if (getActivity() == null || getView() == null)
                return;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(msgInfo.f_data);
                        // 不接受老数据
                        if (match != null && JsonUtils.getLong(json, "currentTime") < match.currentTime)
                            return;

                        // A payload without mId ends the match and hides the panel.
                        if (!json.has("mId")) {
                            match = null;
                            refreshCheerPanel();
                        } else {
                            // A different mId counts as a new match, and parseMatch receives the
                            // previous match to build on.
                            boolean firstMatch = match == null || (match != null && !TextUtils.equals(json.optString("mId"), match.mId));
                            match = Match.parseMatch(json, match);
                            refreshCheerPanel();
                            // A new match unfolds the panel once, unless the user already supports
                            // one of its teams or the panel is already open.
                            if (firstMatch &&
                                    !TextUtils.equals(match.supTeamId, match.aid) &&
                                    !TextUtils.equals(match.supTeamId, match.bid) &&
                                    cheerUnfoldedView != null &&
                                    cheerUnfoldedView.getVisibility() != View.VISIBLE) {
                                animateCheerPanel(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns while an animation runs or before the views exist. Both views' animations are
     * cleared first, so a new one starts from a clean state.
     */
    private void animateCheerPanel(boolean unFolded) {
        if (cheerUnfoldedView == null || cheerKeepView == null || cheerAnimating) {
            return;
        }
        cheerUnfoldedView.clearAnimation();
        cheerKeepView.clearAnimation();
        if (unFolded) {
            cheerAnimating = true;
            cheerUnfoldedView.setVisibility(View.VISIBLE);
            // Before the first layout the measured height is 0, so the height falls back to the
            // sum of two dimension resources.
            int unFoldedHight = cheerUnfoldedView.getMeasuredHeight();
            if (unFoldedHight <= 0) {
                unFoldedHight = (int) (GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.cheer_unfolded_height) +
                        GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.cheer_btn_height));
            }
            // Slides in from above by the unfolded height minus the folded bar's height. Example:
            // 300 px unfolded and 80 px folded start at -220 and end at 0, fading from 0 to 1.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -unFoldedHight + cheerKeepView.getMeasuredHeight(), 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setRepeatCount(0);
            // Both directions last 200 ms with no repeat.
            animationSet.setDuration(200);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cheerAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cheerUnfoldedView.startAnimation(animationSet);
        } else {
            cheerAnimating = true;
            // The view is set to GONE before the fold animation starts, and the slide goes the
            // opposite way with the alpha fading out.
            cheerUnfoldedView.setVisibility(View.GONE);
            int unFoldedHight = cheerUnfoldedView.getMeasuredHeight();
            // Reuses the measured height from the last layout; there is no fallback here, unlike
            // the unfold branch.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -unFoldedHight + cheerKeepView.getMeasuredHeight());
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setRepeatCount(0);
            animationSet.setDuration(200);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cheerAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cheerUnfoldedView.startAnimation(animationSet);
        }
    }

    /**
     * Asks the server to move the user from the current hall to the chosen one; it does nothing
     * for standalone rooms or a null item.
     */
    private void switchToHall(final HallChatFragment.HallRoomItem item) {
        if(!hasGroupContact() || item == null) {
            return;
        }
        showProgressDialog("正在切换到" + item.contact.f_roleName + "...");
        SwitchChatRoleRequest switchChatRoleRequest = new SwitchChatRoleRequest(contactId, roleId, item.contact.f_roleId, 0);
        switchChatRoleRequest.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int status, final int code, final String message, final JSONObject json, Object object) {
                // The progress dialog is hidden in the callback itself, and the result is handled
                // on the main thread only while the fragment still has a view.
                hideProgressDialog();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getView() == null)
                            return;
                        // On success the overlay closes, group info is set from the parent and the
                        // new hall, and bindContact rebinds everything to that hall.
                        if (status == 0 && code == 0) {
                            if (hallView != null) {
                                toggleHallView();
                            }
                            MsgInfo.initGroupInfoByGroup(groupContact, item.contact);
                            bindContact(item.contact);
                        } else if (code == -30161) {
                            final CustomDialogFragment dialogFragment = new CustomDialogFragment();
                            dialogFragment.setTitle("提示");
                            dialogFragment.setContent("你选择进入的" + item.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
                            dialogFragment.setCountdownEnabled(true);
                            dialogFragment.setCountdownSeconds(enterDelay > 0 ? enterDelay : 60);
                            dialogFragment.setConfirmText("重试");
                            dialogFragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogFragment.dismiss();
                                    switchToHall(item);
                                }
                            });
                            dialogFragment.show(getFragmentManager(), "hall_dialog");
                        } else {
                            showToast("" + message);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(switchChatRoleRequest);
    }

    /**
     * Opens the hall overlay when it is closed and closes it when it is open; both need chatFrame
     * and a parent group.
     */
    private void toggleHallView() {
        final ViewGroup parent = (ViewGroup) this.chatFrame;
        if (parent != null && groupContact != null) {
            if (hallView == null) {
                GameStatReporter.reportHallOpen(groupContact.f_roleId);
                closeOpenPanels();
                KeyboardUtil.hideSoftInput(inputEditText);
                // The overlay first shows the cached hallEntries, then loadHallList refreshes them
                // from the server.
                hallView = (HallView) LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.hall_layout, null);
                hallView.setHandler(uiHandler);
                hallView.showItems(hallEntries,roleId);
                loadHallList(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int status, int code, String msg, JSONObject response, Object extra) {
                        if (status == 0 && code == 0 && response!= null && hallView != null) {
                            hallView.setItems(hallEntries);
                            if (hallEntries != null) {
                                for (HallChatFragment.HallRoomItem hallRoomItem : hallEntries) {
                                    // Finds the entry for the bound hall and takes its name as
                                    // liveHallTitle; entries with no online count text are
                                    // skipped.
                                    if (isChatReady() && hasGroupContact() && hallRoomItem.contact != null
                                            && hallRoomItem.contact.f_roleId == chatPresenter.getContact().f_roleId
                                            && groupContact != null
                                            && !TextUtils.isEmpty(hallRoomItem.contact.f_friendGroupCountStr)) {
                                        liveHallTitle = hallRoomItem.contact.f_roleName;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
                // The overlay fills chatFrame, and the hall button is marked selected while it is
                // open.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                parent.addView(hallView, params);
                if (liveHallButton != null) {
                    liveHallButton.setSelected(true);
                }
            } else {
                // The overlay is removed only after its hide animation ends; hallView stays
                // non-null until then, so a toggle during the animation calls hide again.
                hallView.hide(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        parent.removeView(hallView);
                        hallView = null;
                        if (liveHallButton != null) {
                            liveHallButton.setSelected(false);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
    }

    private boolean isChatReady() {
        // True once bindContact has given the presenter a contact, a friendship and a role.
        return chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getFriendShip() != null && chatPresenter.getRole() != null && chatPresenter.getRole() != null;
    }

    /**
     * Requests the sub-halls of the parent group for the user's role. Without a parent it returns
     * without calling the listener.
     */
    private void loadHallList(final NetSceneCallback listener) {
        if (groupContact == null) {
            return;
        }
        GetSubLargeGroupsScene getSubLargeGroupsScene = new GetSubLargeGroupsScene(contactId, groupContact.f_roleId);
        getSubLargeGroupsScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int status, final int code, final String msg, final JSONObject response, final Object extra) {
                final List<HallChatFragment.HallRoomItem> items = new ArrayList<>();
                if (status == 0 && code == 0 && response != null) {
                    JSONArray array = response.optJSONArray("data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Only entries with a groupId above zero become hall items, each with its
                        // parsed contact and its volume.
                        if (object != null && JsonUtils.getLong(object, "groupId") > 0) {
                            HallChatFragment.HallRoomItem item = new HallChatFragment.HallRoomItem();
                            item.contact = Contact.parseGroupContact(object);
                            item.volume = object.optDouble("volume");
                            items.add(item);
                        }
                    }
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or failed answer keeps the previous hallEntries; the listener
                        // is still called on the main thread with the original status.
                        if (items.size() > 0) {
                            hallEntries.clear();
                            hallEntries.addAll(items);
                        }
                        if (listener != null) {
                            listener.onNetEnd(status, code, msg, response, extra);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(getSubLargeGroupsScene);
    }

    /**
     *  刷新助威界面
     */
    private void refreshCheerPanel() {
        if (match == null) {
            cheerUnfoldedView.setVisibility(View.GONE);
            cheerKeepView.setVisibility(View.GONE);
        } else {
            // When a match appears and neither view shows, the folded bar becomes visible and the
            // expanded panel stays hidden.
            if (cheerUnfoldedView.getVisibility() != View.VISIBLE && cheerKeepView.getVisibility() != View.VISIBLE) {
                cheerUnfoldedView.setVisibility(View.GONE);
                cheerKeepView.setVisibility(View.VISIBLE);
            }
            // progress is team A's share in thousandths, with -1 meaning nobody has supported
            // either team yet.
            int progress = -1;
            if (match.aSupNum > 0 && match.bSupNum > 0) {
                // Example: 30 against 70 gives 0.3. With a bar 200 wide and a knob 40 wide, the
                // half-knob is 20, so the range is 0.1 to 0.9; 0.3 stays, rounds up to 0.300 and
                // becomes 300.
                double rate = match.aSupNum * 1.0 / (match.aSupNum + match.bSupNum);
                float progressWidth = GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.cheer_progress_width);
                // This value is already half the knob width, which keeps the knob's centre inside
                // the bar at both ends.
                float daoWidth = GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.cheer_dao_width) / 2;
                double min = daoWidth / progressWidth;
                double max = (progressWidth - daoWidth) / progressWidth;
                if (rate < min) {
                    rate = min;
                } else if (rate > max) {
                    rate = max;
                }
                // Rounding up at three decimals means a share such as 0.1234 becomes 124.
                BigDecimal decimal = new BigDecimal(rate).setScale(3, RoundingMode.UP);
                double value = decimal.doubleValue();
                progress = (int) (value * 1000);
            } else if (match.aSupNum > 0 && match.bSupNum <= 0) {
                progress = 1000;
            } else if (match.aSupNum <= 0 && match.bSupNum > 0) {
                progress = 0;
            } else if (match.aSupNum <= 0 && match.bSupNum <= 0) {
                progress = -1;
            }

            ImageView team1Icon = (ImageView) cheerUnfoldedView.findViewById(R.id.team1icon);
            TextView team1Name = (TextView) cheerUnfoldedView.findViewById(R.id.team1name);
            TextView team1Support = (TextView) cheerUnfoldedView.findViewById(R.id.team1cheer);
            TextView team1SupportCount = (TextView) cheerUnfoldedView.findViewById(R.id.team1count);

            TextView team2SupportCount = (TextView) cheerUnfoldedView.findViewById(R.id.team2count);
            ImageView team2Icon = (ImageView) cheerUnfoldedView.findViewById(R.id.team2icon);
            TextView team2Name = (TextView) cheerUnfoldedView.findViewById(R.id.team2name);
            TextView team2Support = (TextView) cheerUnfoldedView.findViewById(R.id.team2cheer);

            View frame = cheerUnfoldedView.findViewById(R.id.progress_frame);
            View left = cheerUnfoldedView.findViewById(R.id.progress1);
            View right = cheerUnfoldedView.findViewById(R.id.progress2);
            ImageView dao = (ImageView) cheerUnfoldedView.findViewById(R.id.dao);
            if (dao.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) dao.getDrawable();
                animationDrawable.start();
            }

            // INVISIBLE keeps the bar's space, so the panel's height does not change.
            if (progress < 0) {
                // progress 布局都要隐藏
                frame.setVisibility(View.INVISIBLE);
            } else {
                frame.setVisibility(View.VISIBLE);
                // At 0 the whole bar goes to team B and the knob is hidden.
                if (progress == 0) {
                    dao.setVisibility(View.INVISIBLE);
                    if (left.getLayoutParams() != null && left.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) left.getLayoutParams();
                        params.weight = 0;
                        left.setLayoutParams(params);
                    }
                    if (right.getLayoutParams() != null && right.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) right.getLayoutParams();
                        params.weight = 1;
                        right.setLayoutParams(params);
                    }
                } else if (progress >= 1000) {
                    dao.setVisibility(View.INVISIBLE);
                    if (left.getLayoutParams() != null && left.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) left.getLayoutParams();
                        params.weight = 1;
                        left.setLayoutParams(params);
                    }
                    if (right.getLayoutParams() != null && right.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) right.getLayoutParams();
                        params.weight = 0;
                        right.setLayoutParams(params);
                    }
                } else {
                    // The weights split the bar in proportion to the share, and the knob's left
                    // margin puts its centre at the split. Example: width 200, rate 0.3 and knob
                    // 40 give 60 - 20 = 40.
                    dao.setVisibility(View.VISIBLE);
                    float rate = progress * 1.0f / 1000;
                    if (left.getLayoutParams() != null && left.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) left.getLayoutParams();
                        params.weight = rate;
                        left.setLayoutParams(params);
                    }
                    if (right.getLayoutParams() != null && right.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) right.getLayoutParams();
                        params.weight = 1 - rate;
                        right.setLayoutParams(params);
                    }
                    if (dao.getLayoutParams() != null && dao.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dao.getLayoutParams();
                        params.leftMargin = (int) (GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.cheer_progress_width) *
                                rate - GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.cheer_dao_width) / 2);
                    }
                }
            }

            // Counts show the raw support totals, whatever the clamping did to the bar.
            team1SupportCount.setText(match.aSupNum + "次");
            team2SupportCount.setText(match.bSupNum + "次");

            ImageLoader.getInstance().displayImage(match.loga, team1Icon, DisplayUtil.imageOptions);
            team1Name.setText(match.namea);
            ImageLoader.getInstance().displayImage(match.logb, team2Icon, DisplayUtil.imageOptions);
            team2Name.setText(match.nameb);

            // Once the user supports a team, both buttons are disabled, that team shows the
            // supported label and both take the muted style.
            if (TextUtils.equals(match.supTeamId, match.aid)) {
                team1Support.setEnabled(false);
                team2Support.setEnabled(false);
                team1Support.setText("已助威");
                team1Support.setBackgroundResource(R.drawable.c6_btn_bg_shape);
                team1Support.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5));
                team2Support.setText("助威");
                team2Support.setBackgroundResource(R.drawable.c6_btn_bg_shape);
                team2Support.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5));
            } else if (TextUtils.equals(match.supTeamId, match.bid)) {
                team1Support.setEnabled(false);
                team2Support.setEnabled(false);
                team2Support.setText("已助威");
                team2Support.setBackgroundResource(R.drawable.c6_btn_bg_shape);
                team2Support.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5));
                team1Support.setText("助威");
                team1Support.setBackgroundResource(R.drawable.c6_btn_bg_shape);
                team1Support.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5));
            } else {
                team1Support.setText("助威");
                team2Support.setText("助威");
                team1Support.setBackgroundResource(R.drawable.c8_btn_bg_shape);
                team2Support.setBackgroundResource(R.drawable.c9_btn_bg_shape);
                team1Support.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c8));
                team2Support.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c9));
                team1Support.setEnabled(true);
                team2Support.setEnabled(true);
                // Asks the server to record support for team A. On success the match is changed
                // locally, the supported team is set and A's count goes up by one, then the panel
                // is redrawn and folded.
                team1Support.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(chatPresenter != null && chatPresenter.getContact() != null) {
                            showProgressDialog(GameInitializer.getInstance().getContext().getResources().getString(R.string.loading));
                            // Takes the game id from AccountMgr at click time rather than from
                            // gameItem.
                            TeamSupportScene teamSupportScene = new TeamSupportScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, match.eId, match.mId, match.aid);
                            teamSupportScene.setListener(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int status, int code, String msg, JSONObject response, Object extra) {
                                    hideProgressDialog();
                                    if (status == 0 && code == 0) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                match.supTeamId = match.aid;
                                                match.aSupNum = match.aSupNum + 1;
                                                refreshCheerPanel();
                                                animateCheerPanel(false);
                                            }
                                        });
                                    } else {
                                        // On failure the server message is toasted and the match
                                        // stays unchanged.
                                        TGTToast.showToast("" + msg);
                                    }
                                }
                            });
                            SceneCenter.getInstance().send(teamSupportScene);
                        }
                    }
                });
                // Same request for team B, which adds one to B's count on success.
                team2Support.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(chatPresenter != null && chatPresenter.getContact() != null) {
                            showProgressDialog(GameInitializer.getInstance().getContext().getResources().getString(R.string.loading));
                            TeamSupportScene teamSupportScene = new TeamSupportScene(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, match.eId, match.mId, match.bid);
                            teamSupportScene.setListener(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int status, int code, String msg, JSONObject response, Object extra) {
                                    hideProgressDialog();

                                    if (status == 0 && code == 0) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                match.supTeamId = match.bid;
                                                match.bSupNum = match.bSupNum + 1;
                                                refreshCheerPanel();
                                                animateCheerPanel(false);
                                            }
                                        });
                                    } else {
                                        TGTToast.showToast("" + msg);
                                    }
                                }
                            });
                            SceneCenter.getInstance().send(teamSupportScene);
                        }
                    }
                });
            }

            // The folded bar reuses the same progress value, but its own views come from
            // cheerKeepView.
            View progressFrame = cheerKeepView.findViewById(R.id.progress_frame);
            View progress1 = cheerKeepView.findViewById(R.id.progress1);
            View progress2 = cheerKeepView.findViewById(R.id.progress2);
            ImageView dao2 = (ImageView) cheerKeepView.findViewById(R.id.dao);
            if (dao2.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) dao2.getDrawable();
                animationDrawable.start();
            }

            // Unlike the expanded panel, the folded bar stays visible with no support counts,
            // showing a full left bar with no knob.
            if (progress < 0) {
                progressFrame.setVisibility(View.VISIBLE);
                dao2.setVisibility(View.INVISIBLE);
                if (progress1.getLayoutParams() != null && progress1.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress1.getLayoutParams();
                    params.weight = 1;
                    progress1.setLayoutParams(params);
                }
                if (progress2.getLayoutParams() != null && progress2.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress2.getLayoutParams();
                    params.weight = 0;
                    progress2.setLayoutParams(params);
                }
            } else {
                progressFrame.setVisibility(View.VISIBLE);

                if (progress == 0) {
                    dao2.setVisibility(View.INVISIBLE);
                    if (progress1.getLayoutParams() != null && progress1.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress1.getLayoutParams();
                        params.weight = 0;
                        progress1.setLayoutParams(params);
                    }
                    if (progress2.getLayoutParams() != null && progress2.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress2.getLayoutParams();
                        params.weight = 1;
                        progress2.setLayoutParams(params);
                    }
                } else if (progress >= 1000) {
                    dao2.setVisibility(View.INVISIBLE);
                    if (progress1.getLayoutParams() != null && progress1.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress1.getLayoutParams();
                        params.weight = 1;
                        progress1.setLayoutParams(params);
                    }
                    if (progress2.getLayoutParams() != null && progress2.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress2.getLayoutParams();
                        params.weight = 0;
                        progress2.setLayoutParams(params);
                    }
                } else {
                    dao2.setVisibility(View.VISIBLE);
                    float rate = progress * 1.0f / 1000;
                    if (progress1.getLayoutParams() != null && progress1.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress1.getLayoutParams();
                        params.weight = rate;
                        progress1.setLayoutParams(params);
                    }
                    if (progress2.getLayoutParams() != null && progress2.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress2.getLayoutParams();
                        params.weight = 1 - rate;
                        progress2.setLayoutParams(params);
                    }
                    if (dao2.getLayoutParams() != null && dao2.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dao2.getLayoutParams();
                        // The folded bar's knob margin uses the narrower keep-width dimension,
                        // centring the knob the same way as in the expanded panel.
                        params.leftMargin = (int) (GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.cheer_progress_keep_width) *
                                rate - GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.cheer_dao_width) / 2);
                    }
                }
            }
        }
    }

}
