/*
 * Runs the hall chat screen, where a role chats in one sub-hall of a parent hall. onViewCreated
 * checks the launch intent's parent contact, role and friendship, shows a connecting view and
 * enters a sub-hall through loadChatRoom. On success, initChatSession builds a
 * ChatMessageEventHandler (chatPresenter) holding the sub-hall contact, a type-12 friendship and
 * the role, and nearly every send, load and counter method goes through it. State is shared across
 * fields: currentContact is the parent hall, contactId the current sub-hall and roleId the
 * chatting role. The title opens a hall list whose picks reach handler and switchToRole, which
 * rebuilds the session. onDestroyView sends the leave request and unregisters receivers.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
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
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.GetSubLargeGroupsScene;
import com.tencent.gamehelper.netscene.LiveGroupInfoScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SwitchChatRoleRequest;
import com.tencent.gamehelper.netscene.ChatRoomEnterScene;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.RecentPicAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.event.ChatLoader;
import com.tencent.gamehelper.ui.chat.event.ChatMessageManager;
import com.tencent.gamehelper.ui.chat.event.ChatMessageEventHandler;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.video.LiveSyncController;
import com.tencent.gamehelper.video.PlayerCallback;
import com.tencent.gamehelper.video.PlayerShareListener;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.video.VideoConfig;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.HallView;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view in the layout and action bar sends its clicks to the single onClick switch
 * below, keyed by view id.
 */
public class HallChatFragment extends BaseChatFragment
        implements View.OnClickListener
{
    private ImageView actionSetButton;
    private TextView onlineTitleView;
    private ChatMessageEventHandler chatPresenter;
    private FrameLayout rootFrame;
    private CustomRootLayout rootLayout;
    private ImageView hallButton;
    private HallView hallView;
    private BaseChatFragment.ChatMsgAdapter chatAdapter;
    private OfficiallyMessageView officialMessageView;
    /**
     * Read once in onViewCreated before any room entry; several paths null-check it, and its game
     * id keys sessions, reports and pkg prefs.
     */
    private GameItem gameItem;
    private boolean showPkgMoneyPrompt;
    /**
     * Created and registered in registerReceivers, then removed in unregisterReceivers during
     * onDestroyView.
     */
    private PkgMessageReceiver pkgReceiver;
    private View chatFrame;
    private View connectingView;
    private View inputFrame;
    /**
     * The parent hall resolved from the launch intent. Its f_roleId becomes each sub-hall's
     * f_parentGroupId and the suffix of the "HCI_" pref that remembers the last sub-hall.
     */
    private Contact currentContact;
    /**
     * Set from the settings screen result (request code 3); onDestroyView sends leave flag 0 when
     * it is true and 1 otherwise.
     */
    private boolean exitByDissolve;
    /**
     * Name of the current sub-hall, appended after the online count in the subtitle by refreshList
     * and the hall-list callback.
     */
    private String currentRoleName;
    private PlayerView playerView;
    private View communitySetView;
    /**
     * Created fresh by startVideoStream for each group-info request; the player callbacks forward
     * pause, resume and stop to it when it exists.
     */
    private LiveSyncController liveSyncController;
    /**
     * Set only for playMode 1 responses; while it stays 0, onVideoResume does not resume the sync
     * controller.
     */
    private long syncTime;

    private boolean isHallChat;
    /**
     * Bound to the main looper and handed to HallView through setHandler, so hall-list events
     * arrive here on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // the hall list asks to be closed
                case 1234501:
                    if (hallView != null) {
                        toggleHallView();
                    }
                    break;
                // a hall was picked in the hall list; a full hall offers a retry dialog
                case 1234502:
                    if (message.obj != null && message.obj instanceof HallRoomItem
                            && getFragmentManager() != null) {
                        final HallRoomItem item = (HallRoomItem) message.obj;
                        // A volume of 1.0 or more counts as full: for example 1.0 or 1.2 shows the
                        // retry dialog, while 0.8 switches at once.
                        if (item.volume >= 1.0) {
                            final CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setTitle("\u63d0\u793a");
                            fragment.setContent("\u4f60\u9009\u62e9\u8fdb\u5165\u7684" + item.contact.f_roleName
                                    + "\u4eba\u6570\u5df2\u6ee1\u5566\uff0c\u4f60\u53ef\u4ee5\u7ee7\u7eed\u7b49\u5f85\u91cd\u65b0\u8fdb\u5165\u6216\u8005\u9009\u62e9\u5176\u4ed6\u672a\u6ee1\u7684\u5385\u7ee7\u7eed\u804a\u5929\u54e6~");
                            fragment.setCountdownEnabled(true);
                            // The countdown uses enterDelay from the last room-entry response, or
                            // 60 seconds when that is 0 or negative.
                            fragment.setCountdownSeconds(enterDelay > 0 ? enterDelay : 60);
                            fragment.setConfirmText("\u91cd\u8bd5");
                            fragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    fragment.dismiss();
                                    switchToRole(item);
                                }
                            });
                            fragment.show(getFragmentManager(), "hall_dialog");
                            // Leaving here skips the direct switch; in the full case the switch
                            // only happens when the dialog's confirm button is pressed.
                            break;
                        }
                        switchToRole(item);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Filled by loadHallList on the main handler. It is replaced only when a load returns at least
     * one item, so a failed or empty load keeps the previous entries.
     */
    private List<HallRoomItem> hallList = new ArrayList<>();
    /**
     * Taken from the room-entry response and reused as the countdown for both full-hall dialogs.
     */
    private int enterDelay = 0;
    /**
     * A positive value from the launch intent overrides the remembered sub-hall and marks the
     * entry as a first enter.
     */
    private long forceSelectGroupId = 0L;
    private View openVideoButton = null;
    /**
     * Set by updateLiveEntry. 0 means no live stream, so toggleVideoPlayer opens the player
     * without starting a stream.
     */
    private int liveGroupId = 0;
    /**
     * Every screen that finishes registerReceivers broadcasts its parent hall id with its activity
     * hash. Another screen for the same parent hall but a different activity hash finishes itself.
     * The sender also receives its own broadcast, but the equal hash leaves it open.
     * closedByDuplicate then stops onDestroyView from sending a leave request.
     */
    private BroadcastReceiver duplicateChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long roleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", 0L);
            int hashCode = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);
            if (currentContact != null && currentContact.f_roleId == roleId
                    && getActivity() != null
                    && getActivity().hashCode() != hashCode) {
                closedByDuplicate = true;
                getActivity().finish();
            }
        }
    };
    /**
     * Becomes true after the first playMode 0 setup succeeds; after that, reopening the player
     * just calls play() without a new group-info request.
     */
    private boolean liveStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view.
        return inflater.inflate(com.tencent.gamehelper.pubgm.R.layout.chat_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gameItem and forceSelectGroupId must be set before initViews and enterRoomFromIntent,
        // because both read them.
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        isHallChat = true;
        forceSelectGroupId = getActivity().getIntent().getLongExtra("KEY_HALL_OUTSIDE_FORCE_SELECT_GROUPID", 0L);
        initViews(view);
        // Room entry starts only after initViews, because it toggles chatFrame, inputFrame and
        // connectingView, which initViews looks up.
        enterRoomFromIntent(getActivity().getIntent());
    }

    @Override
    protected void onAppReturnedFront() {
        // Re-runs the whole entry flow with the same launch intent when the app comes back to the
        // foreground.
        enterRoomFromIntent(getActivity().getIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after initChatSession has filled the presenter; before that, there are no
        // contact durations to restore.
        if (countTextMessages()) {
            if (chatPresenter != null)
                updateCurrentRole(chatPresenter.getRole());
            // Stored times are in seconds. For example, with f_duration 30 and a last send 10
            // seconds ago the countdown resumes at 20; a send 40 seconds ago gives -10, and
            // sending is enabled.
            long lastSendTime = GlobalPrefs.getInstance().getLong2("KEY_LAST_SEND_TIME" + contactId);
            long timeSpan = System.currentTimeMillis() / 1000 - lastSendTime;
            int duration = (int) (chatPresenter.getContact().f_duration - timeSpan);
            if (duration > 0) {
                isMessageCountingDown = true;

                startMessageCountdown(duration);
                sendEnabled = false;
            } else {
                isMessageCountingDown = false;
                sendButton.setText("\u53D1\u9001");
                // The send button is re-enabled only when there is text and the photo panel is
                // hidden, matching the rule used by the photo toggle.
                if (inputEditText.getText().length() > 0 && morePanel.getVisibility() != View.VISIBLE) {
                    sendButton.setEnabled(true);
                }
                sendEnabled = true;
            }
            // Restores the photo cooldown the same way, from KEY_LAST_PHOTO_SEND_TIME and the
            // contact's f_photoDuration.
            long photoTime = GlobalPrefs.getInstance().getLong2("KEY_LAST_PHOTO_SEND_TIME" + contactId);
            long photoSpan = System.currentTimeMillis() / 1000 - photoTime;
            int photoDuration = (int) (chatPresenter.getContact().f_photoDuration - photoSpan);
            if (photoDuration > 0) {
                isPhotoCountingDown = true;

                startPhotoCountdown(photoDuration);
                photoSendEnabled = false;
            } else {
                isPhotoCountingDown = false;
                photoSendButton.setText("\u53D1\u9001");
                photoSendEnabled = true;
                // The photo send button is re-enabled only when a recent picture is still selected
                // in the adapter.
                if (!TextUtils.isEmpty(inputAdapter.getSelectedPath())) {
                    photoSendButton.setEnabled(true);
                }
            }
            ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the flags are cleared here; onResume rebuilds the countdowns from the stored send
        // times.
        isMessageCountingDown = false;
        isPhotoCountingDown = false;
    }

    /**
     * True only once initChatSession has given the presenter a contact, a friendship and a role,
     * so it doubles as a check that a session is live.
     */
    private boolean countTextMessages() {
        return chatPresenter != null && chatPresenter.getContact() != null && chatPresenter.getFriendShip() != null && chatPresenter.getRole() != null && chatPresenter.getRole() != null;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        initActionBar();
        setupFunctionViews(contentView, gameItem, this);
        unreadBadgeView = (TextView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.msg_tip_num);
        unreadBadgeView.setOnClickListener(this);
        chatListView = (ListView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.listview);
        // Allows paging to older messages until a load callback reports cancellation.
        hasMoreOlder = true;
        // The list header holds the pull-to-load-older indicator. Because it takes adapter
        // position 0, refreshList and the unread badge add 1 to message indexes.
        View header = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(com.tencent.gamehelper.pubgm.R.layout.chat_refresh, null);
        header.setPadding(0, DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 16), 0, 0);
        chatListView.addHeaderView(header);
        chatAdapter = new BaseChatFragment.ChatMsgAdapter();
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(olderScrollListener);
        // Touching the list closes panels and the keyboard; returning false still lets the list
        // scroll.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeOpenPanels();
                KeyboardUtil.hideSoftInput(inputEditText);
                return false;
            }
        });
        inputEditText = (EditText) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_msg_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        inputEditText.addTextChangedListener(inputWatcher);
        sendButton = (TextView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        viewPager = (ViewPager) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.tgt_chat_emoji_viewpager);
        pageIndicator = (CirclePageIndicator) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.tgt_chat_emoji_indicator);
        emojiToggle = (CheckBox) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.function_emoji);
        emojiToggle.setOnClickListener(this);
        emojiPanel = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.tgt_chat_emoji_view);
        moreImageView = (ImageView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.function_pkg);
        rootLayout = (CustomRootLayout) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_layout_view);
        rootLayout.setTouchInterceptor(rootTouchListener);
        rootFrame = (FrameLayout) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.rootframe);
        leftIcon = (ImageView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.function_open_black);
        openVideoButton = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.button_open_video);
        openVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameStatReporter.reportClick(23203, 501);

                toggleVideoPlayer(true);
            }
        });
        playerView = (PlayerView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.live_video);
        initPlayerView();
        chatFrame = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_frame);
        connectingView = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.connecting);
        inputFrame = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.input_frame);
        View cameraView = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.function_camera);
        cameraView.setOnClickListener(this);
        View locationinView = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.function_distance);
        locationinView.setOnClickListener(this);
        View picView = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.function_pic);
        picView.setOnClickListener(this);
        View picStoreView = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_photo_store);
        picStoreView.setOnClickListener(this);
        View emojiDiceView = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_emoji_dice);
        emojiDiceView.setOnClickListener(this);
        photoSendButton = (TextView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_pic_send);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);
        moreToggle = (CheckBox) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.function_pic);
        moreToggle.setOnClickListener(this);
        morePanel = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.ll_recent_img_view);
        horizontalList = (HorizontalListView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.hlv_recent_pic);
        extraView = contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.hlv_recent_pic_empty);
        horizontalList.setDividerWidth(DisplayUtil.dp2px(getActivity().getApplicationContext(), 3));
        // Shared with RecentPicAdapter: loadRecentPhotos fills this list, and requestCode 6
        // results index into it.
        imagePaths = new ArrayList();
        inputAdapter = new RecentPicAdapter(getActivity().getApplicationContext(), imagePaths);
        inputAdapter.setOnSelectListener(inputTextListener);
        horizontalList.setAdapter(inputAdapter);
        horizontalList.setOnItemClickListener(imageItemClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(sendTextWatcher);
        emojiRows = EmojiManager.getInstance(GameInitializer.getInstance().getContext()).getEmojiPages().getRows();
        viewPager.setAdapter(new EmojiPagerAdapter(emojiRows, emojiClickListener, GameInitializer.getInstance().getContext()));
        pageIndicator.setViewPager(viewPager);

        // The avatar menu list that refreshMenuPanel binds to ChatLoader.
        recyclerView = (RecyclerView) contentView.findViewById(com.tencent.gamehelper.pubgm.R.id.avatar_list);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a VideoConfig from a group-info JSON object. playType is 1 only when sIsUrl is 1, and
     * vid falls back to sVid when vid is empty. It returns null for a vid-mode config whose vid is
     * "0", or a URL-mode config with an empty playUrl; for example, {"sIsUrl":1,"playUrl":""}
     * yields null.
     */
    public static VideoConfig parseVideoInfo(JSONObject json) {
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.isUpdate = json.optInt("sIsUpdate") == 1;
        videoConfig.playType = json.optInt("sIsUrl") == 1 ? 1 : 0;

        String vid = json.optString("vid");
        videoConfig.vid = TextUtils.isEmpty(vid) ? json.optString("sVid") : vid;
        videoConfig.playUrl = json.optString("playUrl");
        if (videoConfig.playType == 0 && TextUtils.equals(videoConfig.vid, "0")) {
            return null;
        }
        if (videoConfig.playType == 1 && TextUtils.isEmpty(videoConfig.playUrl)) {
            return null;
        }
        return videoConfig;
    }

    /**
     * Sets up the live player in portrait-capable live mode, with a toolbar and a close icon added
     * at the right edge with 8dp padding. The callbacks hide the action bar while in full screen
     * and forward pause, resume and stop to the sync controller.
     */
    private void initPlayerView() {
        playerView.setLiveMode(true);
        playerView.setLandscapeOnly(false).setShowToolbar(true).attachActivity(getActivity());
        playerView.initPlayer();

        ImageView imageClose = new ImageView(getActivity());
        imageClose.setImageResource(com.tencent.gamehelper.pubgm.R.drawable.video_live_close_selector);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        int padding = DisplayUtil.dp2px(getContext(), 8);
        imageClose.setPadding(padding, padding, padding, padding);
        playerView.addView(imageClose, lp);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideoPlayer(false);
            }
        });

        playerView.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onEnterFullScreen() {
                // Called on entering full screen; it only hides the soft keyboard.
                sendShareBroadcast();
                ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
                if (actionBar != null)
                    actionBar.hide();
            }

            @Override
            public void onExitFullScreen() {
                ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
                if (actionBar != null)
                    actionBar.show();
            }

            @Override
            public void onVideoPause() {
                if (HallChatFragment.this.liveSyncController != null) {
                    liveSyncController.pause();
                }
            }

            @Override
            public void onVideoResume() {
                if ((HallChatFragment.this.liveSyncController != null) && (HallChatFragment.this.syncTime != 0L)) {
                    liveSyncController.resume();
                }
            }

            @Override
            public void onVideoStop() {
                if (HallChatFragment.this.liveSyncController != null) {
                    liveSyncController.stop();
                }
            }

            @Override
            public void onVideoComplete() {
            }
        });
        playerView.setShareListener(new PlayerShareListener() {
            @Override
            public void onShare() {
                // Shares the current sub-hall (contactId), not the parent hall, together with its
                // online count string.
                Contact contact = ContactManager.getInstance().getContact(HallChatFragment.this.contactId);
                if (contact != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
                    bundle.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", HallChatFragment.this.contactId);
                    bundle.putString("groupOnlineNum", contact.f_friendGroupCountStr);
                    ShareUtil.getInstance().shareToFriends(HallChatFragment.this.getActivity(), contact.f_title, "", "live", contact.f_imageAddr, bundle, roleId);
                }
            }
        });
    }

    /**
     * Turns a JSON array string into MenuInfo items numbered from 1 by position. An empty or
     * malformed string ends parsing in the catch, so the result holds only the items parsed before
     * the error, possibly none.
     */
    private List<MenuInfo> parseMenuList(String extra) {
        List menuList = new ArrayList();
        try {
            JSONArray menuArray = new JSONArray(extra);
            for (int i = 0; i < menuArray.length(); ++i) {
                JSONObject object = menuArray.getJSONObject(i);
                menuList.add(new MenuInfo(object, gameItem.f_gameId, 0L, i + 1, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return menuList;
    }

    /**
     * A player that has already started only resumes play. Otherwise it creates a new
     * LiveSyncController and asks for the live group's info. The response decides between direct
     * playback (playMode 0) and synced playback (playMode 1).
     */
    private void startVideoStream() {
        if (liveStarted) {
            playerView.play();
        } else {
            long groupId = liveGroupId;
            LiveGroupInfoScene scene = new LiveGroupInfoScene(groupId);
            liveSyncController = new LiveSyncController(playerView, groupId);
            scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int flag, final int errorCode, String errorMsg, JSONObject responseData, Object extra) {
                    if ((flag == 0) && (errorCode == 0) && (responseData != null)) {
                        // Merges the video id, title and cover image into the parsed group contact
                        // and stores it before the session lookup.
                        JSONObject data = responseData.optJSONObject("data");
                        if (data != null) {
                            final Contact contact = Contact.parseGroupContact(data);
                            if (contact != null) {
                                contact.f_vid = data.optString("vid");
                                contact.f_title = data.optString("sTitle");
                                contact.f_imageAddr = data.optString("sImageAddr");
                                ContactStorage.getInstance().addOrUpdate(contact);

                                int belongToRoleType = ContactManager.getInstance().getGroupTypeFromGroupId(HallChatFragment.this.contactId);
                                Session session;
                                // A positive group type that maps to a chat-group ship uses the
                                // game-scoped session (type 10, keyed by game id). Any other case
                                // uses the role-scoped session (type 0, keyed by roleId).
                                if (belongToRoleType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(belongToRoleType, true))) {
                                    session = SessionMgr.getInstance().getSession(10, HallChatFragment.this.contactId, gameItem.f_gameId);
                                } else {
                                    session = SessionMgr.getInstance().getSession(0, HallChatFragment.this.contactId, roleId);
                                }

                                // Only the session's name is refreshed here; its message counters
                                // stay as they are.
                                if (session != null) {
                                    session.f_roleName = contact.f_roleName;
                                    SessionStorage.getInstance().update(session);
                                }

                                String menuJson = data.optString("videoMenuList");
                                final int showIGroup = data.optInt("showIGroup", 0);
                                List<MenuInfo> menuInfos = parseMenuList(menuJson);
                                // When the response has no menu list, a single default entry with
                                // buttonId 1 and type 9 is added.
                                if (menuInfos.size() == 0) {
                                    MenuInfo menuInfo = new MenuInfo();
                                    menuInfo.buttonId = 1;
                                    menuInfo.type = 9;
                                    menuInfos.add(menuInfo);
                                }
                                // The network callback does not touch views directly; view changes
                                // are posted with runOnUiThread and skipped once the view is gone.
                                if (HallChatFragment.this.getActivity() != null) {
                                    HallChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (HallChatFragment.this.getView() != null) {
                                                playerView.setGroupId(contactId).setShowBackButton(false).setShowShareButton(true).setTitle(contact.f_title).setShowGroupEntry(showIGroup == 1);
                                            }
                                        }
                                    });
                                }

                                // Any playMode value other than 1 is treated as 0.
                                int playMode = data.optInt("playMode", 0) == 1 ? 1 : 0;
                                if (playMode == 0) {
                                    final VideoConfig videoConfig = HallChatFragment.parseVideoInfo(data);
                                    // An unusable video source from parseVideoInfo shows an error
                                    // toast and does not start the player.
                                    if (videoConfig == null) {
                                        showToast("\u83B7\u53D6\u89C6\u9891\u6E90\u51FA\u9519\uFF01");
                                    } else if (HallChatFragment.this.getActivity() != null)
                                        HallChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                playerView.setPlayType(videoConfig.playType).setUpdate(videoConfig.isUpdate).setPlayUrl(videoConfig.playUrl).setVid(videoConfig.vid);
                                                liveStarted = true;

                                                playerView.play();
                                            }
                                        });
                                } else if (playMode == 1) {
                                    // Synced mode stores syncTime first so that later
                                    // onVideoResume calls resume the controller.
                                    String playUrl = data.optString("playUrl");
                                    syncTime = JsonUtils.optLong(data, "syncTime");
                                    liveSyncController.start(playUrl);
                                }
                            }
                        }
                    } else {
                        // Error -30175 means the user was removed from the group. The kick screen
                        // gets the reason and group id, and it starts in a new task
                        // because this activity finishes right after.
                        if ((errorCode == -30175) && (responseData != null)) {
                            JSONObject data = responseData.optJSONObject("data");
                            Intent intent = new Intent(HallChatFragment.this.getActivity(), KickOutUserActivity.class);
                            intent.putExtra("punish_reason", data.optString("kickOutReason"));
                            intent.putExtra("GROUP_ID", HallChatFragment.this.contactId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            HallChatFragment.this.getActivity().startActivity(intent);
                            HallChatFragment.this.getActivity().finish();
                        } else if ((errorCode == -30191) && (responseData != null))
                            HallChatFragment.this.getActivity().finish();
                        // A non-empty server message is shown on every failure path, including the
                        // kick and close cases.
                        if (!(TextUtils.isEmpty(errorMsg))) {
                            TGTToast.showToast(errorMsg);
                        }
                    }
                }
            });
            SceneCenter.getInstance().send(scene);
        }
    }

    /**
     * The screen finishes when the parent contact or role is missing, or when their friendship is
     * not type 11. Otherwise it shows the connecting view, chooses a sub-hall and calls
     * loadChatRoom. A successful response with a positive groupId continues into initChatSession.
     */
    private void enterRoomFromIntent(Intent intent) {
        final long contactPrimaryKey = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
        long rolePrimaryKey = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        currentContact = ContactManager.getInstance().getContact(contactPrimaryKey);
        Role currentRole = RoleManager.getInstance().getRoleByRoleId(rolePrimaryKey);
        if ((currentContact == null) || (currentRole == null)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(rolePrimaryKey, contactPrimaryKey);

            if ((ship == null) || (ship.f_type != 11)) {
                if (getActivity() != null)
                    getActivity().finish();
            } else {
                chatFrame.setVisibility(View.GONE);
                inputFrame.setVisibility(View.GONE);
                connectingView.setVisibility(View.VISIBLE);

                // A forced group id wins. Otherwise it uses the sub-hall that initChatSession
                // saved under "HCI_" plus the parent hall id.
                long selectGroupId = 0L;
                if (forceSelectGroupId > 0L) {
                    selectGroupId = forceSelectGroupId;
                } else {
                    long defaultGroupId = GlobalPrefs.getInstance().getLong2("HCI_" + currentContact.f_roleId);
                    selectGroupId = defaultGroupId;
                }

                // The value passed to loadChatRoom is 1 only for a forced selection, and 0
                // otherwise.
                boolean isFirstEnter = false;
                if (forceSelectGroupId > 0L) {
                    isFirstEnter = true;
                }
                setTitleTexts(currentContact.f_roleName, "");
                final TextView titleText = (TextView) connectingView.findViewById(com.tencent.gamehelper.pubgm.R.id.connectingtext);
                titleText.setText("正在玩命进入" + currentContact.f_roleName + "……");
                // Game id 0 is sent when no current game is known.
                int gameId = gameItem != null ? gameItem.f_gameId : 0;
                loadChatRoom("" + rolePrimaryKey, contactPrimaryKey, gameId, new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int flag, int errorCode, String errorMsg, JSONObject responseData, Object extra) {
                        // Ignores late responses once the fragment has no activity or intent.
                        if ((getActivity() == null) || (getActivity().getIntent() == null)) {
                            return;
                        }
                        if ((flag == 0) && (errorCode == 0) && (responseData != null)) {
                            // Reloads the parent contact, since the entry request may have updated
                            // it in storage; a ship-type change shows the upgrade dialog.
                            HallChatFragment.this.currentContact = ContactManager.getInstance().getContact(contactPrimaryKey);
                            if (updateShipType(HallChatFragment.this.currentContact, roleId)) {
                                if (getActivity() != null) {
                                    HallChatFragment.this.showUpgradeDialog();
                                }
                            }
                            JSONObject data = responseData.optJSONObject("data");
                            // A success without a positive groupId is treated as a server error:
                            // the screen finishes and shows a toast.
                            if ((data != null) && (JsonUtils.optLong(data, "groupId") > 0L)) {
                                Contact chatRoomContact = Contact.parseGroupContact(data);
                                // Links the entered sub-hall to its parent and saves enterDelay
                                // before anything that may open the full-hall dialog.
                                MsgInfo.initGroupInfoByGroup(chatRoomContact, currentContact);
                                enterDelay = data.optInt("enterDelay");
                                updateCommunityUrl(data.optString("comuUrl"));
                                updateLiveEntry(data.optJSONObject("liveInfo"));
                                showTopActionButton(data.optJSONObject("topAction"));
                                // The chat session is built before the share intent is handled, so
                                // a shared item has a presenter to send through.
                                initChatSession(chatRoomContact);
                                handleShareIntent(HallChatFragment.this.getActivity().getIntent());
                            }
                            else if (getActivity() != null) {
                                getActivity().finish();
                                TGTToast.showToast("服务器内部错误，请稍后重试");
                            }
                        }
                    }
                }, chatFrame, connectingView, titleText, inputFrame, "正在进入聊天室……", selectGroupId, isFirstEnter ? 1 : 0);
            }
        }
    }

    /**
     * Always hides the live button first, then shows it only when liveInfo carries a nonzero
     * groupId. With a null liveInfo the button stays hidden and liveGroupId keeps its previous
     * value.
     */
    private void updateLiveEntry(final JSONObject liveInfo) {
        Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (HallChatFragment.this.openVideoButton != null) {
                        HallChatFragment.this.openVideoButton.setVisibility(View.GONE);
                        if (liveInfo != null) {
                            liveGroupId = liveInfo.optInt("groupId", 0);
                            if (liveGroupId != 0)
                                openVideoButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
    }

    /**
     * An empty URL hides the community entry and drops its listener. A non-empty URL shows the
     * entry and opens it in WebViewActivity, passing the URL under both open_url and url.
     */
    private void updateCommunityUrl(final String url) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HallChatFragment.this.communitySetView != null)
                    if (TextUtils.isEmpty(url)) {
                        communitySetView.setVisibility(View.GONE);
                        communitySetView.setOnClickListener(null);
                    } else {
                        communitySetView.setVisibility(View.VISIBLE);
                        communitySetView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GameStatReporter.reportClick(23204, 501);

                                Intent intent = new Intent(HallChatFragment.this.getActivity(), WebViewActivity.class);
                                intent.putExtra("open_url", url);
                                intent.putExtra("KEY_WEBVIEW_FROM_INFORMATION", true);
                                intent.putExtra("url", url);
                                HallChatFragment.this.startActivity(intent);
                            }
                        });
                    }
            }
        });
    }

    /**
     * Needs both the parent hall and a target. The request moves roleId from the current
     * sub-hall (contactId) to the picked one.
     */
    private void switchToRole(final HallRoomItem item) {
        // Nothing happens without a parent hall or a target item.
        if ((currentContact == null) || (item == null)) {
            return;
        }
        showProgressDialog("\u6B63\u5728\u5207\u6362\u5230" + item.contact.f_roleName + "...");
        SwitchChatRoleRequest scene = new SwitchChatRoleRequest(roleId, contactId, item.contact.f_roleId, 0);

        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int type, final int code, final String errorMsg, JSONObject response, Object extra) {
                // The progress dialog is dismissed before the result is handled, whatever the
                // outcome.
                HallChatFragment.this.hideProgressDialog();

                // The result is handled on the main thread and dropped if the fragment has lost
                // its activity or view.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((getActivity() == null) || (getView() == null)) {
                            return;
                        }
                        if ((type == 0) && (code == 0)) {
                            if (hallView != null) {
                                toggleHallView();
                            }
                            // On success it closes the hall list, links the new sub-hall to the
                            // parent and rebuilds the whole session for it.
                            MsgInfo.initGroupInfoByGroup(HallChatFragment.this.currentContact, item.contact);
                            initChatSession(item.contact);
                        } else if (code == -30161) {
                            final CustomDialogFragment fragment = new CustomDialogFragment();
                            fragment.setTitle("\u63D0\u793A");
                            fragment.setContent("\u4F60\u9009\u62E9\u8FDB\u5165\u7684" + item.contact.f_roleName + "\u4EBA\u6570\u5DF2\u6EE1\u5566\uFF0C\u4F60\u53EF\u4EE5\u7EE7\u7EED\u7B49\u5F85\u91CD\u65B0\u8FDB\u5165\u6216\u8005\u9009\u62E9\u5176\u4ED6\u672A\u6EE1\u7684\u5385\u7EE7\u7EED\u804A\u5929\u54E6~");
                            fragment.setCountdownEnabled(true);
                            fragment.setCountdownSeconds(HallChatFragment.this.enterDelay > 0 ? HallChatFragment.this.enterDelay : 60);
                            fragment.setConfirmText("\u91CD\u8BD5");
                            fragment.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                    HallChatFragment.this.switchToRole(item);
                                }
                            });
                            fragment.show(HallChatFragment.this.getFragmentManager(), "hall_dialog");
                        } else {
                            showToast("" + errorMsg);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /**
     * Replaces the active session with one for the given sub-hall, on the UI thread. It needs
     * currentContact to be set, because the sub-hall is tied to it as parent. It stores the
     * sub-hall and a type-12 friendship, loads 10 recent messages, clears the parent session's
     * unread count, reads click-limit settings and registers receivers.
     */
    private void initChatSession(final Contact contact) {
        if ((getActivity() == null) || (getView() == null)) {
            return;
        }
        final Intent chatIntent = getActivity().getIntent();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HallChatFragment.this.chatPresenter != null) {
                    // Shuts down the previous presenter's executor before replacing it, so the old
                    // sub-hall's background work stops.
                    HallChatFragment.this.chatPresenter.shutdownExecutor();
                }
                contact.f_parentGroupId = HallChatFragment.this.currentContact.f_roleId;
                currentRoleName = contact.f_roleName;
                ContactStorage.getInstance().addOrUpdate(contact);
                // Remembers this sub-hall as the default for the next entry into the same parent
                // hall.
                GlobalPrefs.getInstance().putLong2("HCI_" + HallChatFragment.this.currentContact.f_roleId, contact.f_roleId);
                HallChatFragment.this.chatPresenter = new ChatMessageEventHandler(HallChatFragment.this);
                // contactId switches to the sub-hall here, so every later send, share and cooldown
                // key uses the new sub-hall.
                HallChatFragment.this.contactId = contact.f_roleId;
                // roleId always comes from the launch intent again, not from the previous
                // session.
                HallChatFragment.this.roleId = chatIntent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);

                HallChatFragment.this.chatPresenter.setContact(contact);
                // A local type-12 friendship between the role and the sub-hall is created and
                // stored; the presenter and adapter use it for all sending and loading.
                RoleFriendShip shipInfo = new RoleFriendShip();
                shipInfo.f_belongToRoleId = HallChatFragment.this.roleId;
                shipInfo.f_roleId = HallChatFragment.this.contactId;
                shipInfo.f_type = 12;
                RoleFriendShipStorage.getInstance().addOrUpdate(shipInfo);
                HallChatFragment.this.chatPresenter.setFriendShip(shipInfo);

                Role currentRole = RoleManager.getInstance().getRoleByRoleId(roleId);
                // A missing role, or one with id -1, closes the screen instead of starting the
                // session.
                if ((currentRole == null) || (currentRole.f_roleId == -1L)) {
                    getActivity().finish();
                } else {
                    HallChatFragment.this.chatPresenter.setRole(currentRole);
                    chatAdapter.setFriendShip(shipInfo);
                    HallChatFragment.this.updateCurrentRole(currentRole);
                    HallChatFragment.this.setTitleTexts(HallChatFragment.this.currentContact.f_roleName, contact.f_friendGroupCountStr + contact.f_roleName);
                    // A cancelled load turns off older-message paging and hides the header's
                    // refresh frame and progress bar.
                    chatPresenter.refreshMessages(new ChatMessageManager.LoadCallback() {
                        @Override
                        public void onLoadFinished(boolean isCancelled) {
                            if (isCancelled) {
                                hasMoreOlder = false;
                                HallChatFragment.this.chatListView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_refresh_frame).setVisibility(View.GONE);
                                HallChatFragment.this.chatListView.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_refresh_progressbar).setVisibility(View.GONE);
                            }
                        }
                    }
                            , HallChatFragment.this.chatPresenter.getRole(),
                            HallChatFragment.this.chatPresenter.getFriendShip(),
                            HallChatFragment.this.chatPresenter.getContact(), 10);

                    // This session is keyed by the parent hall id, and its new-message count is
                    // reset to 0 with the stored update.
                    int belongToRoleType = ContactManager.getInstance().getGroupTypeFromGroupId(contactId);
                    Session session;
                    if (belongToRoleType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(belongToRoleType, true))) {
                        session = SessionMgr.getInstance().getSession(10, currentContact.f_roleId, gameItem.f_gameId);
                    } else {
                        session = SessionMgr.getInstance().getSession(0, currentContact.f_roleId, currentRole.f_roleId);
                    }
                    if (session != null) {
                        session.f_newMsg = 0;
                        SessionStorage.getInstance().update(session, true);
                    }
                    // The pkg flow starts automatically only when no pkg money JSON is stored for
                    // the role's game and the prompt flag is set.
                    if ((!GlobalPrefs.getInstance().contains2(currentRole.f_gameId + "PKG_MONEY_JSON")) &&
                            (HallChatFragment.this.showPkgMoneyPrompt)) {
                        startPkgFlow(gameItem, false, 1, currentRole, contactId,
                                chatPresenter.getFriendShip(), chatPresenter.getContact());
                    }

                    // The setting is four dash-separated integers: interval in seconds, count
                    // limit, window limit and slop percent. For example, "60-50-20-300" gives
                    // 60000 ms, 50, 20 and 300, which are also the defaults used when nothing is
                    // stored.
                    String config = GlobalPrefs.getInstance().getString2("KEY_CHAT_CLICK_MONITOR_CONFIG");
                    if (!(TextUtils.isEmpty(config))) {
                        String[] configArray = config.split("-");
                        HallChatFragment.this.tapIntervalMs = (Integer.valueOf(configArray[0]).intValue() * 1000);
                        HallChatFragment.this.tapCountLimit = Integer.valueOf(configArray[1]).intValue();
                        HallChatFragment.this.tapWindowLimit = Integer.valueOf(configArray[2]).intValue();
                        HallChatFragment.this.tapSlopPercent = Integer.valueOf(configArray[3]).intValue();
                    } else {
                        HallChatFragment.this.tapIntervalMs = 60000;
                        HallChatFragment.this.tapCountLimit = 50;
                        HallChatFragment.this.tapWindowLimit = 20;
                        HallChatFragment.this.tapSlopPercent = 300;
                    }

                    // After the session is live, it restarts the long connection, registers
                    // receivers, adds the local welcome message and refreshes the avatar menu, in
                    // that order.
                    ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
                    registerReceivers();
                    sendWelcomeMessage(contact.f_roleName);
                    refreshMenuPanel();
                }
            }
        });
    }

    /**
     * Creates the ChatLoader on first use, updates its friendship on every session change and
     * binds the RecyclerView only once, then loads data and turns on auto refresh.
     */
    private void refreshMenuPanel() {
        if (chatLoader == null) {
            chatLoader = new ChatLoader();
        }
        chatLoader.setFriendShip(chatPresenter.getFriendShip());
        if (chatLoader.getRecyclerView() == null) {
            chatLoader.setRecyclerView(recyclerView);
        }
        chatLoader.loadData();
        chatLoader.setAutoRefresh(true);
        chatLoader.setActive(true);
    }

    private void toggleVideoPlayer(boolean play) {
        TranslateAnimation moveAnim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1.0F, 1, 0.0F);
        moveAnim.setDuration(500L);
        // When open, the button becomes INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        playerView.setVisibility(play ? View.VISIBLE : View.GONE);
        openVideoButton.setVisibility(play ? View.INVISIBLE : View.VISIBLE);

        // Opening starts a stream only when a live group id is known; closing stops playback.
        if (play) {
            if (liveGroupId != 0)
                startVideoStream();
        } else
            playerView.stop();
    }

    /**
     * Adds a local-only message welcoming the user to the parent hall and sub-hall. Its extra data
     * is a JSON array of three entries, each [1, n, 2, "gz"] with n equal to 0, 2 and 4. Nothing
     * is added without a parent hall or a presenter.
     */
    private void sendWelcomeMessage(String mainRole) {
        if ((currentContact == null) || (chatPresenter == null)) {
            return;
        }
        String content = "\u6B22\u8FCE\u8FDB\u5165" + currentContact.f_roleName + mainRole + "\uFF0C\u70B9\u51FB\u9876\u90E8\u6309\u94AE\u53EF\u4EE5\u81EA\u52A8\u6362\u5385\u54E6~";
        JSONArray extJson = new JSONArray();
        JSONArray motion = new JSONArray();
        motion.put(1);
        motion.put(0);
        motion.put(2);
        motion.put("gz");
        extJson.put(motion);
        motion = new JSONArray();
        motion.put(1);
        motion.put(2);
        motion.put(2);
        motion.put("gz");
        extJson.put(motion);
        motion = new JSONArray();
        motion.put(1);
        motion.put(4);
        motion.put(2);
        motion.put("gz");
        extJson.put(motion);

        chatPresenter.addLocalMessage(content, extJson.toString(), roleId);
    }

    /**
     * Registers the pkg receiver, loads unread official messages, applies the input rule and
     * requests offline messages for the sub-hall. It then reports the entry and records enterTime.
     * The duplicate receiver is registered before the broadcast is sent, so other screens for the
     * same parent hall can react to it.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        pkgReceiver = new PkgMessageReceiver();
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(pkgReceiver, filter);
        loadRecentMessages();
        focusInputIfAllowed(inputEditText);
        if ((chatPresenter != null) && (chatPresenter.getContact() != null) && (chatPresenter.getFriendShip() != null) && (chatPresenter.getRole() != null)) {
            RoleFriendShip ship = chatPresenter.getFriendShip();
            OfflineChatRoomMessageScene scene = new OfflineChatRoomMessageScene(ship.f_roleId);
            SceneCenter.getInstance().send(scene);
        }
        GameStatReporter.reportEnterHall(gameItem == null ? 0 : gameItem.f_gameId, contactId);
        enterTime = System.currentTimeMillis();

        IntentFilter broadFilter = new IntentFilter("ACTION_CLOSE_SAME_PARENT_HALLCHAT");
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(duplicateChatReceiver, broadFilter);
        if ((currentContact != null) && (getActivity() != null)) {
            Intent broadIntent = new Intent();
            broadIntent.setAction("ACTION_CLOSE_SAME_PARENT_HALLCHAT");
            broadIntent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", currentContact.f_roleId);
            broadIntent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(broadIntent);
        }
    }

    /**
     * Each unregister is in its own try, so a failure on the first does not skip the second;
     * exceptions are only logged.
     */
    private void unregisterReceivers() {
        try {
            if (duplicateChatReceiver != null) {
                LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(duplicateChatReceiver);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        try {
            if (pkgReceiver != null) {
                LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(pkgReceiver);
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Builds the custom action bar with back, settings, title and hall-list buttons. The title
     * area and hall button open the hall list.
     */
    @Override
    protected void initActionBar() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View actionLayout = inflater.inflate(com.tencent.gamehelper.pubgm.R.layout.chat_action_bar_group, null);
        onlineTitleView = (TextView) actionLayout.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_title_online);
        communitySetView = actionLayout.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_community_set);
        actionLayout.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_action_back).setOnClickListener(this);
        actionSetButton = (ImageView) actionLayout.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_action_set);
        actionSetButton.setOnClickListener(this);
        titleView = (TextView) actionLayout.findViewById(com.tencent.gamehelper.pubgm.R.id.chat_title_nickname);
        hallButton = (ImageView) actionLayout.findViewById(com.tencent.gamehelper.pubgm.R.id.hall_btn);
        hallButton.setVisibility(View.VISIBLE);
        actionLayout.findViewById(com.tencent.gamehelper.pubgm.R.id.title_view).setOnClickListener(this);
        ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                21);
        if (actionBar != null) {
            actionBar.setCustomView(actionLayout, layoutParams);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    /**
     * Sets the parent-hall title and the online subtitle, and makes both open the hall list; it
     * does nothing once the fragment is detached.
     */
    private void setTitleTexts(String title1, String title2) {
        if ((getActivity() == null) || (getView() == null)) {
            return;
        }
        titleView.setText("" + title1);
        onlineTitleView.setText("" + title2);
        titleView.setOnClickListener(this);
        onlineTitleView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tencent.gamehelper.pubgm.R.id.title_view:
            case com.tencent.gamehelper.pubgm.R.id.chat_title_nickname:
            case com.tencent.gamehelper.pubgm.R.id.chat_title_online:
                toggleHallView();
                break;
            case com.tencent.gamehelper.pubgm.R.id.chat_action_send:
                // f_duration is the text cooldown in seconds, and a negative value blocks sending
                // unless the contact's admin level is 1 or more. For example, 30 for a normal user
                // sends, saves the time and starts a 30-second countdown; 0 or 1 sends with no
                // countdown; -1 shows a toast.
                int callDotCost = chatPresenter.getContact().f_duration;
                if ((callDotCost >= 0) || (chatPresenter.getContact().f_belongToAdmin >= 1)) {
                    String content = replaceEmojiWithText(inputEditText.getText().toString(), emojiTokens);
                    if (sendMessage(content, emojiTokens, 1)) {
                        emojiTokensBackup.clear();
                        emojiTokens.clear();
                        inputEditText.setText("");
                        if ((callDotCost > 1) && (chatPresenter.getContact().f_belongToAdmin < 1)) {
                            isMessageCountingDown = true;

                            GlobalPrefs.getInstance().putLong2("KEY_LAST_SEND_TIME" + contactId, System.currentTimeMillis() / 1000);
                            startMessageCountdown(callDotCost);
                        }
                    }
                } else {
                    showToast("\u6682\u65F6\u65E0\u6CD5\u53D1\u8A00\u54E6");
                }
                break;
            case com.tencent.gamehelper.pubgm.R.id.chat_action_back:
                // Broadcasts destory_chat_setting_activity before finishing this screen.
                Intent intent = new Intent("destory_chat_setting_activity");
                LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
                getActivity().finish();
                break;
            case com.tencent.gamehelper.pubgm.R.id.chat_action_set:
                if ((chatPresenter != null) && (chatPresenter.getContact() != null)) {
                    Contact chatGroup = chatPresenter.getContact();
                    openChatSettings(chatGroup.f_roleId, true, chatGroup.f_roleName);
                }
                break;
            case com.tencent.gamehelper.pubgm.R.id.chat_emoji_dice:
                if (chatPresenter != null) {
                    chatPresenter.sendDiceMessage();
                    if (inputEditText != null)
                        KeyboardUtil.hideSoftInput(inputEditText);
                }
                break;
            case com.tencent.gamehelper.pubgm.R.id.function_emoji:
                // With the emoji panel already open, this only brings the keyboard back. Otherwise
                // it hides the keyboard, closes the photo panel and shows the emoji panel.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showSoftInput2(inputEditText);
                } else {
                    KeyboardUtil.hideSoftInput(inputEditText);
                    moreToggle.setChecked(false);
                    morePanel.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.VISIBLE);
                }
                GameStatReporter.reportEmojiClick(gameItem != null ? gameItem.f_gameId : 0);
                break;
            case com.tencent.gamehelper.pubgm.R.id.function_pic:
                // Function limit 1 guards the recent-photo panel. Opening the panel disables text
                // sending and loads photos, showing the empty view when none are found. Closing it
                // re-enables sending only if there is text and the cooldown allows it.
                if (!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter.getRole())) {
                    showToast(getResources().getString(com.tencent.gamehelper.pubgm.R.string.function_limit));
                    moreToggle.setChecked(false);
                } else if (morePanel.getVisibility() == View.GONE) {
                    KeyboardUtil.hideSoftInput(inputEditText);
                    emojiPanel.setVisibility(View.GONE);
                    emojiToggle.setChecked(false);
                    morePanel.setVisibility(View.VISIBLE);
                    sendButton.setEnabled(false);
                    chatPresenter.loadRecentPhotos(getActivity().getApplicationContext(), imagePaths, inputAdapter);
                    if (imagePaths.size() == 0) {
                        horizontalList.setVisibility(View.GONE);
                        extraView.setVisibility(View.VISIBLE);
                    } else {
                        horizontalList.setVisibility(View.VISIBLE);
                        extraView.setVisibility(View.GONE);
                    }
                } else if (morePanel.getVisibility() == View.VISIBLE) {
                    if ((inputEditText.getText().length() > 0) && (sendEnabled))
                        sendButton.setEnabled(true);
                    morePanel.setVisibility(View.GONE);
                    KeyboardUtil.showSoftInput2(inputEditText);
                }
                break;
            case com.tencent.gamehelper.pubgm.R.id.function_camera:
                // The camera needs function limit 2, permission to send photos and no active photo
                // cooldown; the toast shows the remaining photoDelaySeconds.
                if (!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter.getRole()))
                    showToast(getResources().getString(com.tencent.gamehelper.pubgm.R.string.function_limit));
                else if (!canSendPhoto())
                    showToast("\u6682\u65F6\u65E0\u6CD5\u53D1\u9001\u56FE\u7247\u54E6");
                else if (!photoSendEnabled)
                    showToast(photoDelaySeconds + "\u79D2\u540E\u624D\u80FD\u7EE7\u7EED\u53D1\u56FE\u54E6");
                else {
                    closeOpenPanels();
                    requestCameraPermission();
                }
                break;
            case com.tencent.gamehelper.pubgm.R.id.function_pkg:
                closeOpenPanels();
                startPkgFlow(gameItem, true, 1, chatPresenter.getRole(), contactId, chatPresenter.getFriendShip(), chatPresenter.getContact());
                GameStatReporter.reportPkgClick(gameItem.f_gameId, roleId);
                break;
            case com.tencent.gamehelper.pubgm.R.id.function_distance:
                closeOpenPanels();
                requestLocationPermission();
                break;
            case com.tencent.gamehelper.pubgm.R.id.function_open_black:
                if ((chatPresenter != null) && (chatPresenter.getContact() != null) && (currentContact != null))
                    showRoleBattleDialog(roleId, chatPresenter.getContact().f_roleId);
                break;
            case com.tencent.gamehelper.pubgm.R.id.chat_photo_store:
                if (!canSendPhoto())
                    showToast("\u6682\u65F6\u65E0\u6CD5\u53D1\u9001\u56FE\u7247\u54E6");
                else if (!photoSendEnabled)
                    showToast(photoDelaySeconds + "\u79D2\u540E\u624D\u80FD\u7EE7\u7EED\u53D1\u56FE\u54E6");
                else {
                    chatPresenter.requestPermission(getActivity(), this, true);
                    closeOpenPanels();
                }
                break;
            case com.tencent.gamehelper.pubgm.R.id.chat_pic_send:
                String path = inputAdapter.getSelectedPath();
                if (TextUtils.isEmpty(path)) {
                    showToast("\u8BF7\u9009\u62E9\u56FE\u7247");
                } else {
                    sendImageShare(path);
                    inputAdapter.clearSelection();
                }
                break;
            case com.tencent.gamehelper.pubgm.R.id.msg_tip_num:
                // The list header sits at position 0, so the last message is at position size. For
                // example, 5 messages jump to position 5; the unread count is then cleared.
                int selectionIndex = chatPresenter.getMessages().size() - 1 + 1;
                chatListView.setSelectionFromTop(selectionIndex, 0);
                unreadBadgeView.setVisibility(View.GONE);
                chatPresenter.setUnreadCount(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationPermissionGot() {
        chatPresenter.sendLocationForRole((BaseActivity) getActivity(), chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact(), false);
    }

    @Override
    public void onCameraPermissionGot()
    {
        super.onCameraPermissionGot();
        // Stores the value for the requestCode 10001 result, which sends it as the image path.
        pendingText = chatPresenter.checkPermissionState(getActivity(), this, true);
    }

    /**
     * Reads unread official messages for the friendship on a background task, then adds the banner
     * on the main handler only when any exist.
     */
    private void loadRecentMessages() {
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if ((chatPresenter == null) || (chatPresenter.getFriendShip() == null)) {
                    return;
                }
                final List<MsgInfo> roleMsgs = ChatMsgHelper.getUnreadOfficialMsgs(chatPresenter.getFriendShip().f_roleId, chatPresenter.getFriendShip().f_belongToRoleId);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ((roleMsgs != null) && (roleMsgs.size() > 0))
                            addOfficialMessageView(roleMsgs);
                    }
                });
            }
        });
    }

    /**
     * The first call adds the official banner; later calls show it again and replace its messages.
     */
    @Override
    public void showNotifiableMessages(List<MsgInfo> msgs) {
        if ((msgs == null) || (msgs.size() <= 0)) {
            return;
        }
        if (officialMessageView == null) {
            addOfficialMessageView(msgs);
        } else {
            officialMessageView.setVisibility(View.VISIBLE);
            officialMessageView.updateMessages(msgs);
        }
    }

    @SuppressLint({"InflateParams"})
    private void addOfficialMessageView(List<MsgInfo> roleMsgs) {
        if ((getActivity() == null) || (getView() == null)) {
            return;
        }
        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(com.tencent.gamehelper.pubgm.R.layout.officially_message_layout, null);

        ViewGroup parentView = (ViewGroup) getActivity().findViewById(com.tencent.gamehelper.pubgm.R.id.chat_frame_top_view);
        if (parentView != null) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parentView.addView(officialMessageView, lp);
        }
        officialMessageView.setMessages(roleMsgs);
    }

    /**
     * Saves the sub-hall contact, then opens the settings screen with request code 3, which
     * onActivityResult checks for dissolution. It passes the owner role ids of all the parent
     * hall's friendships, joined by "|" (roles 11, 22 and 33 give "11|22|33"). The hall name is
     * the parent name followed by the sub-hall name.
     */
    private void openChatSettings(long hallGroupId, boolean schemeLaunch, String hallName) {
        if (chatPresenter.getContact() != null) {
            ContactStorage.getInstance().addOrUpdate(chatPresenter.getContact(), false);
        }
        Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
        intent.putExtra("chat_group_id", hallGroupId);
        if (currentContact != null) {
            List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(currentContact.f_roleId);
            if ((ships != null) && (ships.size() > 0)) {
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < ships.size(); ++i) {
                    sb.append(ships.get(i).f_belongToRoleId);
                    if (i < ships.size() - 1) {
                        sb.append("|");
                    }
                }
                intent.putExtra("CHAT_HALL_QUIT_ROLEIDS", sb.toString());
            }
            if (chatPresenter.getContact() != null)
                intent.putExtra("CHAT_HALL_NAME", currentContact.f_roleName + chatPresenter.getContact().f_roleName);
            intent.putExtra("CHAT_HALL_PARENT_ROLE_ID", currentContact.f_roleId);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * The first call inflates the hall list over the chat, fills it from the cached hallList and
     * refreshes it from the network; the matching entry then updates the subtitle with its online
     * count. The second call animates it away and clears hallView when the animation ends.
     */
    private void toggleHallView() {
        if (hallView == null) {
            GameStatReporter.reportHallListClick(currentContact != null ? currentContact.f_roleId : 0);
            closeOpenPanels();
            KeyboardUtil.hideSoftInput(inputEditText);
            hallView = ((HallView) LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(com.tencent.gamehelper.pubgm.R.layout.hall_layout, null));
            hallView.setHandler(handler);
            hallView.showItems(hallList, contactId);
            loadHallList(new NetSceneCallback() {
                @Override
                public void onNetEnd(int flag, int errorCode, String errorMsg, JSONObject responseData, Object extra) {
                    if ((flag == 0) && (errorCode == 0) && (responseData != null)) {
                        if (hallView != null) {
                            hallView.setItems(hallList);
                            if (hallList != null) {
                                for (HallChatFragment.HallRoomItem item : hallList) {
                                    // Skips entries until one matches the current sub-hall and has
                                    // a non-empty online count, and skips all of them while no
                                    // session is live.
                                    if ((!countTextMessages()) || (item.contact == null) || (item.contact.f_roleId != chatPresenter.getContact().f_roleId) || (currentContact == null)
                                            || (TextUtils.isEmpty(item.contact.f_friendGroupCountStr)))
                                        continue;
                                    HallChatFragment.this.currentRoleName = item.contact.f_roleName;
                                    HallChatFragment.this.setTitleTexts(currentContact.f_roleName, item.contact.f_friendGroupCountStr + currentRoleName);
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootFrame.addView(hallView, lp);
            hallButton.setImageResource(com.tencent.gamehelper.pubgm.R.drawable.hall_drop_up);
        } else {
            hallView.hide(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    HallChatFragment.this.rootFrame.removeView(hallView);
                    HallChatFragment.this.hallView = null;
                    HallChatFragment.this.hallButton.setImageResource(com.tencent.gamehelper.pubgm.R.drawable.hall_drop_down);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void sendShareBroadcast() {
        if (inputEditText != null)
            KeyboardUtil.hideSoftInput(inputEditText);
    }

    /**
     * Requests the parent hall's sub-halls and keeps only entries with a positive groupId. The
     * cache is updated on the main handler, and the caller's callback always gets the original
     * result, even when the list is empty.
     */
    private void loadHallList(final NetSceneCallback callback) {
        if (currentContact == null) {
            return;
        }
        GetSubLargeGroupsScene scene = new GetSubLargeGroupsScene(roleId, currentContact.f_roleId);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int type, final int code, final String errorMsg, final JSONObject response, final Object extra) {
                final List<HallChatFragment.HallRoomItem> list = new ArrayList();

                if ((type == 0) && (code == 0) && (response != null)) {
                    JSONArray arr = response.optJSONArray("data");
                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject json = arr.optJSONObject(i);
                        if ((json == null) || (JsonUtils.optLong(json, "groupId") <= 0L)) {
                            continue;
                        }
                        HallChatFragment.HallRoomItem item = new HallChatFragment.HallRoomItem();
                        item.contact = Contact.parseGroupContact(json);
                        item.volume = json.optDouble("volume");
                        list.add(item);
                    }
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() > 0) {
                            hallList.clear();
                            hallList.addAll(list);
                        }
                        if (callback != null)
                            callback.onNetEnd(type, code, errorMsg, response, extra);
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    @Override
    public void refreshList(int type, int size, int outOffset) {
        chatAdapter.notifyDataSetChanged();
        if (size >= 0) {
            int index = size + 1;
            chatListView.setSelectionFromTop(index, outOffset);
            int count = chatPresenter.getMessages().size();
            if (count != 0) {
                if (count - 1 == size) {
                    unreadBadgeView.setVisibility(View.GONE);
                    chatPresenter.setUnreadCount(0);
                }
                MsgInfo msgInfo = chatPresenter.getMessages().get(count - 1).getMsgInfo();
                if ((msgInfo != null) && (msgInfo.f_onlineNum != null) && (!TextUtils.isEmpty(msgInfo.f_onlineNum))) {
                    onlineTitleView.setText(msgInfo.f_onlineNum + (currentRoleName != null ? currentRoleName : ""));
                    if (chatPresenter.getContact() != null) {
                        chatPresenter.getContact().f_friendGroupCountStr = msgInfo.f_onlineNum;
                    }
                }
            }
        }
    }

    @Override
    public void notifyItemsInserted(int count) {
        if ((chatPresenter != null) && (chatPresenter.getUnreadCount() > 0)) {
            unreadBadgeView.setVisibility(View.VISIBLE);
            if (chatPresenter.getUnreadCount() > 99)
                unreadBadgeView.setText("99+");
            else
                unreadBadgeView.setText("" + chatPresenter.getUnreadCount());
        } else {
            unreadBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasItemAt(int refreshType) {
        return isLoadingOlder;
    }

    /**
     * Releases the player, then sends a leave request unless the screen was closed as a duplicate
     * or for an upgrade. It shuts down the presenter, unregisters receivers and clears the parent
     * hall's new-message count. In the upgrade case it relaunches ChatActivity with the newest
     * stored friendship, or the presenter's when none is stored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (playerView != null) {
            playerView.release();
        }
        if ((!closedByDuplicate) && (chatPresenter != null) && (chatPresenter.getContact() != null) && (chatPresenter.getFriendShip() != null) && (currentContact != null) && (!finishOnUpgrade)) {
            List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(currentContact.f_roleId);

            if ((ships != null) && (ships.size() > 0))
            {
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < ships.size(); ++i) {
                    sb.append(ships.get(i).f_belongToRoleId);
                    if (i < ships.size() - 1) {
                        sb.append("|");
                    }
                }

                // The leave request names every owner role of the parent hall (pipe-joined), the
                // sub-hall id and flag 0 after dissolution or 1 otherwise.
                ChatRoomEnterScene roomScene = new ChatRoomEnterScene(sb.toString(), chatPresenter.getContact().f_roleId, 0, exitByDissolve ? 0 : 1, gameItem != null ? gameItem.f_gameId : 0, 0L, 0);
                SceneCenter.getInstance().send(roomScene);
            }
        }

        if (chatPresenter != null) {
            chatPresenter.shutdownExecutor();
        }
        unregisterReceivers();
        if (currentContact != null) {
            try {
                // A chat-group friendship with a known game clears the type-10 session keyed by
                // game id; otherwise the type-0 session keyed by roleId is cleared.
                if ((chatPresenter != null) && (chatPresenter.getFriendShip() != null) && (RoleFriendShip.isChatGroup(chatPresenter.getFriendShip())) && (gameItem != null))
                    clearNewMessageCount(10, currentContact.f_roleId, gameItem.f_gameId);
                else
                    clearNewMessageCount(0, currentContact.f_roleId, roleId);
            }
            catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
        if ((finishOnUpgrade) && (chatPresenter != null) && (chatPresenter.getContact() != null) && (chatPresenter.getFriendShip() != null) && (getActivity() != null) && (getActivity().getIntent() != null)) {
            Intent intent = getActivity().getIntent();

            RoleFriendShip updatedShip = RoleFriendShipManager.getInstance().getShipByRoleContact(chatPresenter.getFriendShip().f_belongToRoleId, chatPresenter.getFriendShip().f_roleId);
            ChatActivity.launch(getActivity(), roleId, contactId, intent.getStringExtra("groupOnlineNum"), updatedShip == null ? chatPresenter.getFriendShip() : updatedShip, intent.getBundleExtra("KEY_SHARE_BUNDLE"));
        }
    }

    /**
     * Admin contacts (f_belongToAdmin above 0) keep the input as it is; for everyone else
     * disableTextCopy is applied.
     */
    private void focusInputIfAllowed(EditText input) {
        if (input == null) {
            return;
        }
        if (chatPresenter != null) {
            Contact contact = chatPresenter.getContact();
            if ((contact != null) && (contact.f_belongToAdmin > 0))
                return;
        }
        disableTextCopy(input);
    }

    @Override
    public boolean sendMessage(String content, List<EmojiItem2> emojis, int level) {
        boolean result = false;
        if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext()))
            showToast("\u7F51\u7EDC\u4E0D\u53EF\u7528\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC");
        else {
            EmojiMessageInfo messageInfo = chatPresenter.buildMessage(content, emojis, level);
            if (messageInfo != null) {
                chatPresenter.sendToShip(messageInfo, chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact());
                result = true;
            }
        }
        return result;
    }

    @Override
    public String getChatScene() {
        return "HALL_CHAT_SCENES";
    }

    @Override
    protected void loadMessages(int type, ChatMessageManager.LoadCallback callback, int pageSize) {
        chatPresenter.loadPastMessages(callback, pageSize, chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String path;
            if ((requestCode == 1000) || (requestCode == 2000) || (requestCode == 3000)) {
                sendPkgMessage(data.getStringExtra("PKG_ORDER_ID"), data.getStringExtra("PKG_MSG"));
                GameStatReporter.reportPkgSent(gameItem.f_gameId, roleId);
            } else if (requestCode == 3) {
                // The assignment both records the dissolve flag for onDestroyView and decides
                // whether to finish now.
                if (exitByDissolve = data.getBooleanExtra("EXIT_BY_DISSOLVE_SELF_GROUP", false))
                    getActivity().finish();
            } else if (requestCode == 10000) {
                path = ImageUtils.getImagePath(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(path)) {
                    sendImageShare(path);
                }
            } else if (requestCode == 10001) {
                sendImageShare(pendingText);
            } else if (requestCode == 6) {
                // A missing or out-of-range index (default -1) sends nothing.
                int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if ((index >= 0) && (index < imagePaths.size()))
                    sendImageShare(imagePaths.get(index));
            }
        }
    }

    private void sendPkgMessage(String orderId, String msgId) {
        chatPresenter.sendShipPayMessage(orderId, msgId, chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact());
    }

    @Override
    protected boolean sendImageShare(String path) {
        boolean ret = false;
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext()))
            showToast("\u7F51\u7EDC\u4E0D\u53EF\u7528\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC");
        else {
            chatPresenter.sendEmojiMessage(path, chatPresenter.getRole(), chatPresenter.getFriendShip(), chatPresenter.getContact());
            int duration = chatPresenter.getContact().f_photoDuration;
            if ((duration > 1) && (chatPresenter.getContact().f_belongToAdmin < 1)) {
                isPhotoCountingDown = true;

                GlobalPrefs.getInstance().putLong2("KEY_LAST_PHOTO_SEND_TIME" + contactId, System.currentTimeMillis() / 1000);
                startPhotoCountdown(duration);
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean hideOpenPanelIfShown() {
        boolean consumed = true;
        if (hallView != null)
            toggleHallView();
        else
            consumed = super.hideOpenPanelIfShown();
        return consumed;
    }

    private class PkgMessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only pkg broadcasts addressed to the current sub-hall are sent; a missing role id
            // reads as -1.
            if (intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1L) != contactId) {
                return;
            }
            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String msgId = intent.getStringExtra("PKG_MSG");
            sendPkgMessage(orderId, msgId);
        }
    }

    /**
     * One sub-hall in the hall list: its group contact and its fill level, where 1.0 or more is
     * treated as full.
     */
    public static class HallRoomItem
    {
        public Contact contact;
        public double volume;
    }
}
