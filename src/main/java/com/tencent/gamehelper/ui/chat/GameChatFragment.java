/*
 * Runs the chat screen for one contact, on behalf of the current game role, through the
 * relationship (RoleFriendShip) that links them. onViewCreated builds the views first. parseIntent
 * then resolves the contact, relationship and role from the launching intent and loads the latest
 * messages; if any of them is missing, the activity is finished. For relationship types 2 and 3
 * the screen also enters a chat room over the network, syncs missing group data, fetches offline
 * messages and starts the long connection service, and onDestroy sends a ChatRoomEnterScene that
 * carries closeMode. Text, photos, location, dice and packet orders are all sent through
 * ChatPresenter, and per-contact send cooldowns are kept in GlobalPrefs as timestamps in seconds.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.ChatRoomEnterScene;
import com.tencent.gamehelper.netscene.GroupMemberSyncScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.OfflineChatRoomMessageScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.RecentPicAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.event.ChatLoader;
import com.tencent.gamehelper.ui.chat.event.ChatMessageManager;
import com.tencent.gamehelper.ui.chat.event.ChatPresenter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @description : 聊天页
 */
public class GameChatFragment extends BaseChatFragment implements View.OnClickListener {
    /**
     * Settings icon in the action bar. sendShareBroadcast shows it for ordinary relationships and
     * hides it for types 2 and 3, where functionView appears instead.
     */
    private ImageView settingView;
    private TextView functionView;
    /**
     * Action bar subtitle that shows the online count. It is written from the contact, a one-shot
     * intent extra, the chat room response, the latest message and self-group events.
     */
    private TextView onlineView;
    /**
     * Created in onViewCreated before initViews and parseIntent run. It holds the contact,
     * relationship and role that nearly every method below reads.
     */
    private ChatPresenter presenter;
    private CustomRootLayout rootLayout;
    /**
     * Adapter for chatListView. Position 0 of that list is the refresh header, so message index i
     * appears at list position i + 1.
     */
    private ChatMsgAdapter msgAdapter;
    /**
     * Created lazily by addOfficialMessageView. It stays null until unread official messages or
     * notifiable messages arrive.
     */
    private OfficiallyMessageView officialMessageView;
    /**
     * Read once when the view is created and may be null, so most uses fall back to game id 0.
     */
    private GameItem currentGame;
    /**
     * Must be true, and the cached packet config must be absent, for parseIntent to start the
     * packet flow without a tap.
     */
    private boolean pkgEnabled;

    private boolean isGameChat;
    /**
     * Created and registered only when parseIntent succeeds; onDestroy unregisters it.
     */
    private PkgSendReceiver pkgSendReceiver;
    /**
     * While the chat room is being entered, chatFrame and inputFrame are hidden and connectingView
     * is shown. loadChatRoom receives all three views.
     */
    private View chatFrame;
    private View connectingView;
    private View inputFrame;
    /**
     * Non-null only after the chat room connection path in onViewCreated has run.
     * onAppReturnedFront uses that as its signal to re-enter the room.
     */
    private TextView connectingText;
    /**
     * Relationship captured on the chat room path and reused to reconnect when the app returns to
     * the foreground.
     */
    private RoleFriendShip chatRoomShip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the returned view is attached by the fragment container.
        View root = inflater.inflate(R.layout.chat_layout, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter must exist before initViews and parseIntent, because parseIntent stores
        // the contact, relationship and role on it.
        presenter = new ChatPresenter(this);
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        isGameChat = true;
        initViews(view);
        // On false the activity is finished and nothing below runs. In that case pkgSendReceiver
        // and connectingText stay null and no network scene is sent.
        if (!parseIntent(getActivity().getIntent())) {
            getActivity().finish();
        } else {
            handleShareIntent(getActivity().getIntent());
            // 注册发送成功的广播
            IntentFilter filter2 = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
            pkgSendReceiver = new PkgSendReceiver();
            // Registration goes through the application context's LocalBroadcastManager; onDestroy
            // unregisters through the same instance.
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext())
                    .registerReceiver(pkgSendReceiver, filter2);
            if (presenter != null && presenter.getContact() != null && presenter.getFriendShip() != null) {
                RoleFriendShip roleFriendShip = presenter.getFriendShip();
                // Types 2 and 3 are the ones this fragment treats as chat rooms. Only those types
                // get unread official messages, the room connection, offline messages and the stat
                // report below.
                if (roleFriendShip.f_type == 2
                        || roleFriendShip.f_type == 3) {
                    countTextMessages();
                }
            }
            hideInputKeyboard(inputEditText);
            if (presenter != null && presenter.getContact() != null) {
                // Entering a room that was marked closed clears the mark back to -1. onDestroy
                // records it again if the room is left through the function button.
                if (presenter.getContact().f_roleId == GlobalPrefs.getInstance().getLong2("CLOSE_CHATROOM_MESSAGE")) {
                    GlobalPrefs.getInstance().putLong2("CLOSE_CHATROOM_MESSAGE", -1L);
                }
            }
            if (presenter != null && presenter.getContact() != null && presenter.getFriendShip() != null && presenter.getRole() != null) {
                chatRoomShip = presenter.getFriendShip();
                if (chatRoomShip.f_type == 2
                        || chatRoomShip.f_type == 3) {
                    // The extra defaults to true, so the connection flow runs unless the caller
                    // passes false explicitly.
                    if (getActivity().getIntent().getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true)) {
                        chatFrame.setVisibility(View.GONE);
                        inputFrame.setVisibility(View.GONE);
                        connectingView.setVisibility(View.VISIBLE);
                        connectingText = connectingView.findViewById(R.id.connectingtext);
                        // The room is entered before the member sync starts. The two requests are
                        // independent, and each reloads the contact from ContactManager when it
                        // completes.
                        enterChatRoom(chatRoomShip, connectingText);
                        // An empty room name means the local contact has no group data. A member
                        // sync is requested, and its result updates the title and the session
                        // name.
                        if (TextUtils.isEmpty(presenter.getContact().f_roleName)) {
                            GroupMemberSyncScene groupMemberSyncScene = new GroupMemberSyncScene(presenter.getContact().f_roleId);
                            groupMemberSyncScene.setListener(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(final int errCode, final int subCode, final String errMsg, final JSONObject jsonResult, final Object userData) {
                                    if (getActivity() != null) {
                                        // The network callback posts its work to the UI thread and
                                        // does nothing once the fragment is detached.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (errCode == 0 && subCode == 0 && jsonResult != null) {
                                                    Contact contact = ContactManager.getInstance().getContact(presenter.getContact().f_roleId);
                                                    if (contact != null) {
                                                        presenter.setContact(contact);
                                                        sendShareBroadcast();
                                                        // Chooses the session key from contactId's group
                                                        // type, using the same rule as parseIntent: type 10
                                                        // keyed by game id for chat or self groups,
                                                        // otherwise type 0 keyed by role id.
                                                        int contactType = ContactManager.getInstance().getGroupTypeFromGroupId(contactId);
                                                        Session session;
                                                        if (contactType > 0 && (RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(contactType, true)) || RoleFriendShip.isSelfGroup(RoleFriendShip.getGroupShipType(contactType, true)))) {
                                                            session = SessionMgr.getInstance().getSession(10, contactId, currentGame.f_gameId);
                                                        } else {
                                                            session = SessionMgr.getInstance().getSession(0, contactId, roleId);
                                                        }
                                                        if (session != null) {
                                                            // Copies the synced name into the session so the
                                                            // session list shows it.
                                                            session.f_roleName = contact.f_roleName;
                                                            SessionStorage.getInstance().update(session);
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            SceneCenter.getInstance().send(groupMemberSyncScene);
                        }
                    }
                    // Started for every type 2 or 3 relationship with a role, even when the caller
                    // skipped the connection flow.
                    ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
                }
            }
            if (presenter != null && presenter.getContact() != null && presenter.getFriendShip() != null && presenter.getRole() != null) {
                RoleFriendShip roleFriendShip = presenter.getFriendShip();
                if (roleFriendShip.f_type == 2
                        || roleFriendShip.f_type == 3) {
                    // Requests the messages the room received while this role was away; it runs
                    // for every type 2 or 3 relationship that has a role.
                    OfflineChatRoomMessageScene offlineChatRoomMessageScene = new OfflineChatRoomMessageScene(roleFriendShip.f_roleId);
                    SceneCenter.getInstance().send(offlineChatRoomMessageScene);
                }
            }
            if (presenter != null && presenter.getFriendShip() != null && presenter.getContact() != null) {
                RoleFriendShip roleFriendShip = presenter.getFriendShip();
                Contact contact = presenter.getContact();
                if (roleFriendShip.f_type == 2 || roleFriendShip.f_type == 3) {
                    GameStatReporter.reportEvent21427(currentGame == null ? 0 : currentGame.f_gameId, contact.f_roleId);
                }
            }
            // Entry time kept by the base fragment; it is taken after all setup requests have been
            // sent.
            enterTime = System.currentTimeMillis();
            registerDuplicateActivityFilter();
        }
    }

    /**
     * Passes loadChatRoom the role id as a string, the room id, the game id (0 when unknown), the
     * callback, the connection views and the loading text.
     */
    private void enterChatRoom(RoleFriendShip roleFriendShip, TextView connectingtext) {
        loadChatRoom(presenter.getRole().f_roleId + "", presenter.getContact().f_roleId,
                currentGame != null ? currentGame.f_gameId : 0, new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int subCode, String errMsg, JSONObject jsonResult, Object userData) {
                // An error code, a sub-code or a missing body leaves the screen as loadChatRoom
                // left it; none of the updates below run.
                if (errCode != 0 || subCode != 0 || jsonResult == null) {
                    return;
                }

                // Reloads the contact, because the enter request may have changed the stored
                // record.
                if (presenter != null && presenter.getContact() != null) {
                    Contact contact = ContactManager.getInstance().getContact(presenter.getContact().f_roleId);
                    if (contact != null) {
                        presenter.setContact(contact);
                    }
                }
                // updateShipType returns true when the stored relationship type has to change. The
                // upgrade dialog is shown only while the fragment is attached.
                if (updateShipType(presenter.getContact(), roleId)) {
                    if (getActivity() != null) {
                        showUpgradeDialog();
                    }
                }
                // 获取置顶信息
                JSONObject dataObject = jsonResult.optJSONObject("data");
                // data.topAction drives the pinned action button. data.onlineNum replaces the
                // subtitle only when it is non-empty.
                if (dataObject != null) {
                    JSONObject topActionObj = dataObject.optJSONObject("topAction");
                    showTopActionButton(topActionObj);
                    String onlineNum = dataObject.optString("onlineNum");
                    if (!TextUtils.isEmpty(onlineNum)) {
                        onlineView.setText(onlineNum);
                    }
                }
                // Only type 3 rooms show the member avatar strip.
                if (roleFriendShip.f_type == 3) {
                    showAvatarList();
                }
            }
        }, chatFrame, connectingView, connectingtext, inputFrame, "正在进入聊天室……", 0L, 0);
    }

    @Override
    protected void onAppReturnedFront() {
        // connectingText is null for ordinary conversations and when the connection flow was
        // skipped, so only rooms that connected here reconnect.
        if (connectingText != null) {
            enterChatRoom(chatRoomShip, connectingText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the current role each time the screen becomes visible.
        if (presenter != null) {
            updateCurrentRole(presenter.getRole());
        }
        // These prefs mark a chat as being in the foreground and record which contact it is with;
        // onStop clears the flag.
        GlobalPrefs.getInstance().putBoolean2("KEY_STATE_CHATTING", true);
        GlobalPrefs.getInstance().putLong2("KEY_CHATTING_FRINED_ROLE_ID", contactId);
        NotificationManager nm = (NotificationManager) getActivity().getSystemService(Activity.NOTIFICATION_SERVICE);
        // Cancels the notification whose id is the contact id narrowed to int; the cast keeps only
        // the low 32 bits.
        nm.cancel((int) contactId);
        if (presenter != null && presenter.getContact() != null) {
            // The remaining cooldown is f_duration minus the seconds since the last send. Example:
            // f_duration 30 and a send 12 s ago give 18, so an 18 s countdown starts and sending
            // stays off. A send 40 s ago gives -10, which re-enables sending.
            long lastSendTime = GlobalPrefs.getInstance().getLong2("KEY_LAST_SEND_TIME" + contactId);
            long currentTime = System.currentTimeMillis() / 1000;
            long duration = currentTime - lastSendTime;
            int durationDiff = (int) (presenter.getContact().f_duration - duration);
            if (durationDiff > 0) {
                isMessageCountingDown = true;
                startMessageCountdown(durationDiff);
                sendEnabled = false;
            } else {
                isMessageCountingDown = false;
                sendButton.setText("发送");
                // The send button returns only when there is text and the picture panel is closed,
                // because opening that panel disables it.
                if (inputEditText.getText().length() > 0) {
                    if (morePanel.getVisibility() != View.VISIBLE) {
                        sendButton.setEnabled(true);
                    }
                }
                sendEnabled = true;
            }
            // Photos use the same rule with f_photoDuration and their own timestamp key. The photo
            // send button is re-enabled only when a recent picture is selected.
            long lastPhotoSendTime = GlobalPrefs.getInstance().getLong2(
                    "KEY_LAST_PHOTO_SEND_TIME" + contactId);
            long photoDuration = System.currentTimeMillis() / 1000 - lastPhotoSendTime;
            int photoDurationDiff = (int) (presenter.getContact().f_photoDuration - photoDuration);
            if (photoDurationDiff > 0) {
                isPhotoCountingDown = true;
                startPhotoCountdown(photoDurationDiff);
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
        GlobalPrefs.getInstance().putBoolean2("KEY_STATE_CHATTING", false);
        // The cleared flags are rebuilt from the saved timestamps in onResume, so a cooldown still
        // applies after the user leaves and returns.
        isMessageCountingDown = false;
        isPhotoCountingDown = false;
    }

    @Override
    protected void initActionBar() {
        // Inflated without a parent. The layout params below make it fill the bar, aligned right
        // and vertically centred.
        View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_action_bar_group, null);

        onlineView = (TextView) actionBarView.findViewById(R.id.chat_title_online);
        actionBarView.findViewById(R.id.chat_action_back).setOnClickListener(this);
        settingView = actionBarView.findViewById(R.id.chat_action_set);
        settingView.setOnClickListener(this);
        functionView = actionBarView.findViewById(R.id.funcation);
        // titleView is assigned here and written by sendShareBroadcast. That is why initViews,
        // which calls this method, must run before parseIntent.
        titleView = actionBarView.findViewById(R.id.chat_title_nickname);
        BaseActivity activity = (BaseActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Without a support action bar the custom view is never attached, but its views are still
        // assigned and later updated.
        if (actionBar != null) {
            actionBar.setCustomView(actionBarView, layoutParams);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // The action bar is built first so that its views exist before anything writes the title
        // or the online count.
        initActionBar();
        setupFunctionViews(rootView, currentGame, this);
        unreadBadgeView = (TextView) rootView.findViewById(R.id.msg_tip_num);
        unreadBadgeView.setOnClickListener(this);

        chatListView = (ListView) rootView.findViewById(R.id.listview);
        // Older messages are assumed to exist until a load reports that everything is loaded.
        hasMoreOlder = true;
        View refreshLayout = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.chat_refresh, null);
        // The header is added before setAdapter, which older ListView versions require. It shifts
        // every message's list position by one, and refreshList and the unread badge both allow
        // for that shift.
        chatListView.addHeaderView(refreshLayout);

        msgAdapter = new ChatMsgAdapter();
        chatListView.setAdapter(msgAdapter);
        chatListView.setOnScrollListener(olderScrollListener);
        // Touching the list closes the panels and the keyboard. Returning false leaves the touch
        // to the list, so scrolling still works.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeOpenPanels();
                KeyboardUtil.hideSoftInput(inputEditText);
                return false;
            }
        });

        inputEditText = (EditText) rootView.findViewById(R.id.chat_msg_input);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(keyListener);
        // The field has two text watchers: emojiTextWatcher here and inputWatcher added further
        // down.
        inputEditText.addTextChangedListener(emojiTextWatcher);

        sendButton = (TextView) rootView.findViewById(R.id.chat_action_send);
        sendButton.setOnClickListener(this);
        // Starts disabled; the input and cooldown logic enable it once text exists and no
        // countdown is running.
        sendButton.setEnabled(false);

        viewPager = (ViewPager) rootView.findViewById(R.id.tgt_chat_emoji_viewpager);
        pageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.tgt_chat_emoji_indicator);
        emojiToggle = (CheckBox) rootView.findViewById(R.id.function_emoji);
        emojiToggle.setOnClickListener(this);
        emojiPanel = rootView.findViewById(R.id.tgt_chat_emoji_view);

        moreImageView = (ImageView) rootView.findViewById(R.id.function_pkg);

        rootLayout = (CustomRootLayout) rootView.findViewById(R.id.chat_layout_view);
        // The root layout passes touches to rootTouchListener before its children see them.
        rootLayout.setTouchInterceptor(rootTouchListener);

        leftIcon = (ImageView) rootView.findViewById(R.id.function_open_black);
        chatFrame = rootView.findViewById(R.id.chat_frame);
        connectingView = rootView.findViewById(R.id.connecting);
        inputFrame = rootView.findViewById(R.id.input_frame);

        rootView.findViewById(R.id.function_camera).setOnClickListener(this);
        rootView.findViewById(R.id.function_distance).setOnClickListener(this);
        rootView.findViewById(R.id.function_pic).setOnClickListener(this);
        rootView.findViewById(R.id.chat_photo_store).setOnClickListener(this);
        rootView.findViewById(R.id.chat_emoji_dice).setOnClickListener(this);

        photoSendButton = (TextView) rootView.findViewById(R.id.chat_pic_send);
        photoSendButton.setOnClickListener(this);
        // Starts disabled; it is enabled only after a recent picture is selected.
        photoSendButton.setEnabled(false);

        // moreToggle is the same view as function_pic, whose click listener was already set above.
        moreToggle = (CheckBox) rootView.findViewById(R.id.function_pic);
        moreToggle.setOnClickListener(this);
        morePanel = rootView.findViewById(R.id.ll_recent_img_view);
        horizontalList = (HorizontalListView) rootView.findViewById(R.id.hlv_recent_pic);
        extraView = rootView.findViewById(R.id.hlv_recent_pic_empty);
        horizontalList.setDividerWidth(DisplayUtil.dp2px(getActivity().getApplicationContext(), 3));
        // The list is shared with inputAdapter. loadRecentPhotos fills it, and request code 6 in
        // onActivityResult indexes into it.
        imagePaths = new ArrayList<String>();
        inputAdapter = new RecentPicAdapter(getActivity().getApplicationContext(), imagePaths);
        inputAdapter.setOnSelectListener(inputTextListener);
        horizontalList.setAdapter(inputAdapter);
        horizontalList.setOnItemClickListener(imageItemClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(inputWatcher);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.avatar_list);
    }

    // 处理数据
    private boolean parseIntent(Intent intent) {
        // A missing key yields -1, and the lookups below decide whether that id resolves to
        // anything.
        roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1);
        contactId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1);
        Contact contact = null;
        // A NullPointerException from the contact lookup is treated the same as a missing contact.
        try {
            contact = ContactManager.getInstance().getContact(contactId);
        } catch (NullPointerException e) {
        }
        // Returns false when the contact, the relationship or the role cannot be found, or when
        // the role id is -1. onViewCreated then finishes the activity.
        if (contact == null) {
            return false;
        }
        RoleFriendShip roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, contactId);
        if (roleFriendShip == null) {
            return false;
        }
        // Contact and relationship are stored before the role check, so they remain set on the
        // presenter even if this method later returns false.
        presenter.setContact(contact);
        presenter.setFriendShip(roleFriendShip);
        final Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (role == null || role.f_roleId == -1) {
            return false;
        }
        // Builds a PendingIntent with the contact id as request code and this intent. The result
        // matches an existing one with the same request code and intent, and cancel() invalidates
        // it.
        PendingIntent pendingIntentCancel = PendingIntent.getActivity(getActivity(), (int) contact.f_roleId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntentCancel != null) {
            pendingIntentCancel.cancel();
        }

        presenter.setRole(role);
        msgAdapter.setFriendShip(roleFriendShip);
        updateCurrentRole(role);
        sendShareBroadcast();
        // Loads the latest 10 messages. When all messages are loaded, the header's frame and
        // spinner are hidden and hasMoreOlder stops further loads of older messages.
        presenter.refreshMessages(new ChatMessageManager.LoadCallback() {
            @Override
            public void onLoadFinished(boolean allLoaded) {
                if (allLoaded) {
                    hasMoreOlder = false;
                    chatListView.findViewById(R.id.chat_refresh_frame).setVisibility(View.GONE);
                    chatListView.findViewById(R.id.chat_refresh_progressbar).setVisibility(View.GONE);
                }
            }
        }, presenter.getRole(), presenter.getFriendShip(), presenter.getContact(), 10);
        int groupType = contact.f_groupType;
        Session session;
        // The session key depends on the group type. A positive group type that maps to a chat
        // group or a self group uses type 10 with the game id; anything else uses type 0 with the
        // role id.
        if (groupType > 0 && (RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(groupType, true)) || RoleFriendShip.isSelfGroup(RoleFriendShip.getGroupShipType(groupType, true)))) {
            session = SessionMgr.getInstance().getSession(10, contact.f_roleId, role.f_gameId);
        } else {
            session = SessionMgr.getInstance().getSession(0, contact.f_roleId, role.f_roleId);
        }
        if (session != null) {
            // Clears the session's unread counter and passes true to SessionStorage.update.
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }

        // Emoji pages come from EmojiManager. The indicator is bound only after the pager has its
        // adapter.
        emojiRows = EmojiManager.getInstance(GameInitializer.getInstance().getContext()).getEmojiPages().getRows();
        EmojiPagerAdapter emojiAdapter = new EmojiPagerAdapter(emojiRows, emojiClickListener, GameInitializer.getInstance().getContext());
        viewPager.setAdapter(emojiAdapter);
        pageIndicator.setViewPager(viewPager);

        // The packet flow starts with false only when no config is cached under the key
        // "<gameId>PKG_MONEY_JSON" and pkgEnabled is set. The packet button in onClick passes true
        // instead.
        if (!GlobalPrefs.getInstance().contains2(role.f_gameId + "PKG_MONEY_JSON") && pkgEnabled) {
            startPkgFlow(currentGame, false, 1, role, contactId, presenter.getFriendShip(), presenter.getContact());
        }

        // The config is four dash-separated integers: interval in seconds, count limit, window
        // limit and slop percent. Example: "30-40-10-200" gives 30000 ms, 40, 10 and 200. Fewer
        // than four parts, or a part that is not an integer, throws. The defaults equal
        // "60-50-20-300".
        String monitorConfig = GlobalPrefs.getInstance().getString2("KEY_CHAT_CLICK_MONITOR_CONFIG");
        if (!TextUtils.isEmpty(monitorConfig)) {
            String[] monitorConfigArr = monitorConfig.split("-");
            tapIntervalMs = Integer.valueOf(monitorConfigArr[0]) * 1000;
            tapCountLimit = Integer.valueOf(monitorConfigArr[1]);
            tapWindowLimit = Integer.valueOf(monitorConfigArr[2]);
            tapSlopPercent = Integer.valueOf(monitorConfigArr[3]);
        } else {
            tapIntervalMs = 60000;
            tapCountLimit = 50;
            tapWindowLimit = 20;
            tapSlopPercent = 300;
        }
        return true;
    }

    /**
     * Refreshes the action bar for the current relationship. Types 2 and 3 swap the settings icon
     * for functionView; other types show settings. The title and online subtitle are then set.
     * Nothing happens while the fragment is detached.
     */
    private void sendShareBroadcast() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        Contact contact = presenter.getContact();
        RoleFriendShip roleFriendShip = presenter.getFriendShip();
        if (roleFriendShip != null) {
            if (roleFriendShip.f_type == 2 || roleFriendShip.f_type == 3) {
                if (settingView != null) {
                    settingView.setVisibility(View.GONE);
                }
                if (functionView != null) {
                    functionView.setVisibility(View.VISIBLE);
                    functionView.setOnClickListener(this);
                }
            } else {
                if (settingView != null) {
                    settingView.setVisibility(View.VISIBLE);
                }
                if (functionView != null) {
                    functionView.setVisibility(View.GONE);
                }
            }
        }
        // The contact from the presenter must be non-null here, since its name is read without a
        // check.
        titleView.setText(contact.f_roleName);
        if (onlineView != null) {
            String onlineNum = "";
            if (roleFriendShip != null) {
                // Self groups and small groups count online members locally and format the count
                // with R.string.member_online.
                if (RoleFriendShip.isSelfGroup(roleFriendShip.f_type) || RoleFriendShip.isSmallGroup(roleFriendShip.f_type)) {
                    int onlineMemberCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                    onlineNum = getString(R.string.member_online, onlineMemberCount);
                } else if (roleFriendShip.f_type == 2 || roleFriendShip.f_type == 3) {
                    // The KEY_ONLINE_MEMBER extra is read once and then removed. Later calls, such
                    // as from onChatResume, use f_friendGroupCountStr, and so does an empty extra.
                    Intent callIntent = getActivity().getIntent();
                    if (callIntent.hasExtra("KEY_ONLINE_MEMBER")) {
                        onlineNum = callIntent.getStringExtra("KEY_ONLINE_MEMBER");
                        callIntent.removeExtra("KEY_ONLINE_MEMBER");
                        if (TextUtils.isEmpty(onlineNum)) {
                            onlineNum = contact.f_friendGroupCountStr;
                        }
                    } else {
                        onlineNum = contact.f_friendGroupCountStr;
                    }
                }
                // Type 3 additionally applies a skin drawable to the right of the title.
                if (roleFriendShip.f_type == 3) {
                    SkinManager.getInstance().applySkin(titleView, new int[]{130}, SkinSupportType.TextDrawableRight);
                }
            }
            // Relationship types not matched above get an empty subtitle.
            onlineView.setText(onlineNum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_action_set:
                countMediaMessages();
                break;
            case R.id.chat_action_back:
                // Sends a local broadcast naming the chat settings activity, then finishes this
                // activity.
                Intent intent = new Intent("destory_chat_setting_activity");
                LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
                getActivity().finish();
                break;
            case R.id.funcation:
                // Records closeMode 0 for onDestroy before finishing.
                closeMode = 0;
                getActivity().finish();
                break;

            case R.id.chat_action_send:
                // A negative duration on a contact with f_belongToAdmin below 1 blocks sending and
                // shows a toast instead.
                int duration = presenter.getContact().f_duration;
                if (duration < 0 && presenter.getContact().f_belongToAdmin < 1) {
                    showToast("暂时无法发言哦");
                } else {
                    // Emoji tokens are turned into text before sending, and the input is cleared
                    // only when sendMessage returns true. A cooldown starts only when the duration
                    // is above 1 and f_belongToAdmin is below 1: duration 10 saves the send time
                    // and counts 10 s, while duration 1 starts nothing.
                    if (sendMessage(replaceEmojiWithText(inputEditText.getText().toString(), emojiTokens), emojiTokens, 1)) {
                        emojiTokensBackup.clear();
                        emojiTokens.clear();
                        inputEditText.setText("");
                        if (duration > 1 && presenter.getContact().f_belongToAdmin < 1) {
                            isMessageCountingDown = true;
                            GlobalPrefs.getInstance().putLong2("KEY_LAST_SEND_TIME" + contactId,
                                    System.currentTimeMillis() / 1000);
                            startMessageCountdown(duration);
                        }
                    }
                }
                break;
            case R.id.function_emoji:
                // Tapping emoji while its panel is visible brings the keyboard back. Otherwise the
                // keyboard is hidden, the picture panel closes and the emoji panel opens.
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.showSoftInput2(inputEditText);
                } else {
                    KeyboardUtil.hideSoftInput(inputEditText);
                    moreToggle.setChecked(false);
                    morePanel.setVisibility(View.GONE);
                    emojiPanel.setVisibility(View.VISIBLE);
                }
                GameStatReporter.reportEvent21426(currentGame != null ? currentGame.f_gameId : 0);
                break;
            case R.id.function_pic:
                // The picture panel opens when checkFunctionLimit(1, role) passes or the group
                // type is at most 20000. Otherwise a toast is shown and the toggle is unchecked.
                if (RoleManager.getInstance().checkFunctionLimit(1, presenter.getRole()) || presenter.getContact().f_groupType <= 20000) {
                    if (morePanel.getVisibility() == View.GONE) {
                        KeyboardUtil.hideSoftInput(inputEditText);
                        emojiPanel.setVisibility(View.GONE);
                        emojiToggle.setChecked(false);
                        morePanel.setVisibility(View.VISIBLE);
                        // The send button is disabled while the panel is open. On closing, it is
                        // re-enabled only if there is text and sendEnabled is true.
                        sendButton.setEnabled(false);
                        presenter.loadRecentPhotos(getActivity().getApplicationContext(), imagePaths, inputAdapter);
                        // The empty view replaces the picture strip whenever imagePaths holds no
                        // path at this point.
                        if (imagePaths.size() == 0) {
                            horizontalList.setVisibility(View.GONE);
                            extraView.setVisibility(View.VISIBLE);
                        } else {
                            horizontalList.setVisibility(View.VISIBLE);
                            extraView.setVisibility(View.GONE);
                        }
                    } else if (morePanel.getVisibility() == View.VISIBLE) {
                        if (inputEditText.getText().length() > 0) {
                            if (sendEnabled) {
                                sendButton.setEnabled(true);
                            }
                        }
                        morePanel.setVisibility(View.GONE);
                        KeyboardUtil.showSoftInput2(inputEditText);
                    }
                } else {
                    showToast(getResources().getString(R.string.function_limit));
                    moreToggle.setChecked(false);
                }
                break;
            case R.id.function_camera:
                // The camera uses the same gate with limit code 2. After that it needs
                // canSendPhoto and no running photo cooldown; the cooldown toast shows
                // photoDelaySeconds.
                if (RoleManager.getInstance().checkFunctionLimit(2, presenter.getRole()) || presenter.getContact().f_groupType <= 20000) {
                    if (canSendPhoto()) {
                        if (photoSendEnabled) {
                            closeOpenPanels();
                            requestCameraPermission();
                        } else {
                            showToast(photoDelaySeconds + "秒后才能继续发图哦");
                        }
                    } else {
                        showToast("暂时无法发送图片哦");
                    }
                } else {
                    showToast(getResources().getString(R.string.function_limit));
                }
                break;
            case R.id.function_pkg:
                closeOpenPanels();
                // Starts the packet flow with true, then reports by relationship type: one event
                // for types 0, 4 and 5, another for type 1, and a third for types 2 and 3. Any
                // other type reports nothing.
                startPkgFlow(currentGame, true, 1, presenter.getRole(), contactId, presenter.getFriendShip(), presenter.getContact());
                RoleFriendShip roleFriendShip = presenter.getFriendShip();
                if (roleFriendShip != null) {
                    if (roleFriendShip.f_type == 0 || roleFriendShip.f_type == 4
                            || roleFriendShip.f_type == 5) {
                        GameStatReporter.reportRoleEvent21800(currentGame.f_gameId, roleId);
                    } else if (roleFriendShip.f_type == 1) {
                        GameStatReporter.reportRoleEvent21801(currentGame.f_gameId, roleId);
                    } else if (roleFriendShip.f_type == 2
                            || roleFriendShip.f_type == 3) {
                        GameStatReporter.reportRoleEvent21802(currentGame.f_gameId, roleId);
                    }
                }
                break;
            case R.id.function_distance:
                closeOpenPanels();
                requestLocationPermission();
                break;
            case R.id.function_open_black:
                showRoleBattleDialog(roleId, contactId);
                break;
            case R.id.chat_photo_store:
                if (canSendPhoto()) {
                    if (photoSendEnabled) {
                        // Asks the presenter to request the permission needed to pick a stored
                        // photo, then closes the panels.
                        presenter.requestPermission(getActivity(), this, true);
                        closeOpenPanels();
                    } else {
                        showToast(photoDelaySeconds + "秒后才能继续发图哦");
                    }
                } else {
                    showToast("暂时无法发送图片哦");
                }
                break;
            case R.id.chat_pic_send:
                // Sends the selected recent picture and clears the selection; with nothing
                // selected, a toast is shown instead.
                String path = inputAdapter.getSelectedPath();
                if (TextUtils.isEmpty(path)) {
                    showToast("请选择图片");
                } else {
                    sendImageShare(path);
                    inputAdapter.clearSelection();
                }
                break;
            case R.id.chat_emoji_dice: {
                if (presenter != null) {
                    // The presenter sends the dice message directly, and the keyboard is hidden
                    // afterwards.
                    presenter.sendDiceMessage();
                    if (inputEditText != null) {
                        KeyboardUtil.hideSoftInput(inputEditText);
                    }
                }
                break;
            }
            case R.id.msg_tip_num :
                int size = presenter.getMessages().size();
                // Because of the header, the last message sits at list position size. Example: 8
                // messages scroll to position 8. The badge and the unread count are cleared as
                // well.
                int position = size - 1 + 1;
                chatListView.setSelectionFromTop(position, 0);
                unreadBadgeView.setVisibility(View.GONE);
                presenter.setUnreadCount(0);
                break;
        }
    }

    @Override
    public void onLocationPermissionGot() {
        // Runs once location permission is granted and sends the location with false as the last
        // argument.
        presenter.sendLocationForRole((BaseActivity) getActivity(), presenter.getRole(), presenter.getFriendShip(), presenter.getContact(), false);
    }

    @Override
    public void onCameraPermissionGot() {
        // The value returned here is kept in pendingText and sent as an image when request code
        // 10001 comes back.
        pendingText = presenter.checkPermissionState(getActivity(), this, true);
    }

    @Override
    public void onChatResume() {
        // Each chat resume re-runs the action bar refresh, which by then reads the stored online
        // count.
        sendShareBroadcast();
    }

    private void countTextMessages() {
        // Unread official messages are read on a TaskDispatcher thread, and the view is added on
        // mainHandler only when at least one message was found.
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (presenter == null || presenter.getFriendShip() == null) {
                    return;
                }
                final List<MsgInfo> officialMsgList = ChatMsgHelper.getUnreadOfficialMsgs(
                        presenter.getFriendShip().f_roleId, presenter.getFriendShip().f_belongToRoleId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (officialMsgList != null && officialMsgList.size() > 0) {
                            addOfficialMessageView(officialMsgList);
                        }
                    }
                });
            }

        });
    }

    @Override
    public void showNotifiableMessages(List<MsgInfo> messages) {
        // An existing banner is made visible and gets the new messages appended; otherwise a new
        // banner is created.
        if (messages != null && messages.size() > 0) {
            if (officialMessageView != null) {
                officialMessageView.setVisibility(View.VISIBLE);
                officialMessageView.addMessages(messages);
            } else {
                addOfficialMessageView(messages);
            }
        }
    }

    @SuppressLint("InflateParams")
    private void addOfficialMessageView(List<MsgInfo> messageLists) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Inflated with the application context and added at full width to the activity's
        // chat_frame_top_view. If that container is missing, the view still receives its messages
        // but is never laid out.
        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(GameInitializer.getInstance().getContext())
                .inflate(R.layout.officially_message_layout, null);
        ViewGroup topView = (ViewGroup) getActivity().findViewById(R.id.chat_frame_top_view);
        if (topView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            topView.addView(officialMessageView, params);
        }
        officialMessageView.setMessages(messageLists);
    }

    private void countMediaMessages() {
        // Opens ChatSettingActivity with request code 3. Its result is handled in onActivityResult
        // (dissolved group, added member).
        Intent intent = new Intent(getActivity(), ChatSettingActivity.class);
        intent.putExtra("chat_group_id", presenter.getContact().f_roleId);
        startActivityForResult(intent, 3);
    }

    @Override
    public void refreshList(int loadType, int firstPosition, int firstTop) {
        // firstPosition is a message index; a negative value only refreshes the data without
        // moving the list.
        msgAdapter.notifyDataSetChanged();
        if (firstPosition >= 0) {
            // 列表有一个下拉刷新的头部
            chatListView.setSelectionFromTop(firstPosition + 1, firstTop);
            int size = presenter.getMessages().size();
            if (size == 0) {
                return;
            }
            // When the restored position is the last message, the badge and unread count are
            // cleared. Example: 5 messages with firstPosition 4.
            if (size - 1 == firstPosition) {
                unreadBadgeView.setVisibility(View.GONE);
                presenter.setUnreadCount(0);
            }
            List<ChatMessageItem> messageItems = presenter.getMessages();
            MsgInfo msgInfo = messageItems.get(size - 1).getMsgInfo();
            // The newest message's f_onlineNum becomes the subtitle for relationship types 1, 2
            // and 3.
            if (msgInfo != null && msgInfo.f_onlineNum != null && !TextUtils.isEmpty(msgInfo.f_onlineNum)) {
                RoleFriendShip roleFriendShip = presenter.getFriendShip();
                if (roleFriendShip.f_type == 1 || roleFriendShip.f_type == 2
                        || roleFriendShip.f_type == 3) {
                    onlineView.setText(msgInfo.f_onlineNum);
                }
            }
        }
    }

    @Override
    public void notifyItemsInserted(int unreadCount) {
        // Ignores the unreadCount argument and reads the presenter's count instead. 150 shows
        // "99+", 7 shows "7", and 0 hides the badge.
        if (presenter != null && presenter.getUnreadCount() > 0) {
            unreadBadgeView.setVisibility(View.VISIBLE);
            if (presenter.getUnreadCount() > 99) {
                unreadBadgeView.setText("99+");
            } else {
                unreadBadgeView.setText(presenter.getUnreadCount() + "");
            }
        } else {
            unreadBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasItemAt(int addingSize) {
        // Returns isLoadingOlder whatever addingSize is.
        return isLoadingOlder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The room-leaving work runs only for types 2 and 3, and only when the screen was not
        // closed as a duplicate and is not finishing to upgrade.
        if (!closedByDuplicate && presenter != null && presenter.getContact() != null && presenter.getFriendShip() != null &&
                (presenter.getFriendShip().f_type == 2
                        || presenter.getFriendShip().f_type == 3)
                && !finishOnUpgrade) {
            Contact contact = presenter.getContact();
            List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
            if (shipList != null && shipList.size() > 0) {
                // Joins each linked relationship's f_belongToRoleId with "|". Example: ids 11, 22,
                // 33 become "11|22|33". With no relationships, no scene is sent.
                StringBuilder gameZoneIdStr = new StringBuilder("");
                for (int i = 0; i < shipList.size(); i++) {
                    gameZoneIdStr.append(shipList.get(i).f_belongToRoleId);
                    if (i < shipList.size() - 1) {
                        gameZoneIdStr.append("|");
                    }
                }
                ChatRoomEnterScene chatRoomEnterScene = new ChatRoomEnterScene(gameZoneIdStr.toString(), contact.f_roleId, 0, closeMode, currentGame != null ? currentGame.f_gameId : 0, 0L, 0);
                SceneCenter.getInstance().send(chatRoomEnterScene);
            }
            if (closeMode == 0) {
                // closeMode 0 is set by the function button. Leaving that way records the room id
                // so its messages are treated as closed until the room is entered again.
                GlobalPrefs.getInstance().putLong2("CLOSE_CHATROOM_MESSAGE", contact.f_roleId);
            }
        }
        if (presenter != null) {
            // Shuts down the presenter's executor; the presenter is expected to run no more
            // background work after this.
            presenter.shutdownExecutor();
        }
        try {
            // pkgSendReceiver is null when parseIntent failed, so the call sits in a try that
            // discards any exception.
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext())
                    .unregisterReceiver(pkgSendReceiver);
        } catch (Exception e) {
        }
        try {
            // Clears the new-message count using the same session key rule as parseIntent: type 10
            // with the game id for chat or self groups, otherwise type 0 with the role id.
            if (presenter != null && presenter.getFriendShip() != null && (RoleFriendShip.isChatGroup(presenter.getFriendShip()) || RoleFriendShip.isSelfGroup(presenter.getFriendShip()))) {
                clearNewMessageCount(10, contactId, currentGame.f_gameId);
            } else {
                clearNewMessageCount(0, contactId, roleId);
            }
        } catch (Exception e) {
        }

        // After an upgrade, ChatActivity is relaunched with the same ids and extras. It uses the
        // freshly stored relationship when one exists and the old one otherwise.
        if (finishOnUpgrade && presenter != null && presenter.getContact() != null && presenter.getFriendShip() != null && getActivity() != null && getActivity().getIntent() != null) {
            RoleFriendShip shipTemp = RoleFriendShipManager.getInstance().getShipByRoleContact(presenter.getFriendShip().f_belongToRoleId, presenter.getFriendShip().f_roleId);
            ChatActivity.launch(getActivity(), roleId, contactId, getActivity().getIntent().getLongExtra("imageGroupId", 0L),
                    getActivity().getIntent().getStringExtra("groupOnlineNum"), shipTemp == null ? presenter.getFriendShip() : shipTemp, getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));

        }
    }

    private class PkgSendReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only orders for this conversation's contact are sent; a missing extra gives -1.
            long receiveRoleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1);
            if (receiveRoleId == contactId) {
                String orderId = intent.getStringExtra("PKG_ORDER_ID");
                String msg = intent.getStringExtra("PKG_MSG");
                sendPkgOrder(orderId, msg);
            }
        }
    }

    /**
     * Null input is ignored, and contacts with f_belongToAdmin above 0 are skipped.
     */
    private void hideInputKeyboard(EditText input) {
        if (input == null) {
            return;
        }
        if (presenter != null) {
            Contact contact = presenter.getContact();
            if (contact != null && contact.f_belongToAdmin > 0) {
                return;
            }
        }
        // Despite the method name, this applies disableTextCopy to the field.
        disableTextCopy(input);
    }

    @Override
    public boolean sendMessage(String text, List<EmojiItem2> emojis, int duration) {
        // Returns true only when the network is available and buildMessage produced a message.
        // Callers clear the input only on true.
        boolean result = false;
        if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
            showToast("网络不可用，请检查网络");
        } else {
            EmojiMessageInfo msgInfo = presenter
                    .buildMessage(text, emojis, duration);
            if (msgInfo != null) {
                presenter.sendToShip(msgInfo, presenter.getRole(), presenter.getFriendShip(), presenter.getContact());
                result = true;
            }
        }
        return result;
    }

    @Override
    public String getChatScene() {
        // Constant scene key for this chat type.
        return "GAME_CHAT_SCENES";
    }

    @Override
    protected void loadMessages(int loadType, ChatMessageManager.LoadCallback callback, int requestSize) {
        // loadType is ignored here; requestSize recent messages are loaded for the current role,
        // relationship and contact.
        presenter.loadRecentMessages(callback, requestSize, presenter.getRole(), presenter.getFriendShip(), presenter.getContact());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes 1000, 2000 and 3000 return a packet order id and message. These are
            // sent as a pay message and reported.
            if (requestCode == 1000 || requestCode == 2000
                    || requestCode == 3000) {
                String data1 = data.getStringExtra("PKG_ORDER_ID");
                String msg = data.getStringExtra("PKG_MSG");
                sendPkgOrder(data1, msg);
                GameStatReporter.reportRoleEvent21812(currentGame.f_gameId, roleId);
            } else if (requestCode == 3) {
                // Code 3 comes from ChatSettingActivity. A dissolved group finishes the activity,
                // but the added-member check below still runs afterwards.
                boolean exitSelfGroupResult = data.getBooleanExtra("EXIT_BY_DISSOLVE_SELF_GROUP", false);
                if (exitSelfGroupResult) {
                    getActivity().finish();
                }
                boolean addMemberResult = data.getBooleanExtra("ADD_SELF_GROUP_MEMBER_SUCCESS", false);
                if (addMemberResult) {
                    Contact contact = presenter.getContact();
                    if (contact != null) {
                        int onlineMemberCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                        String onlineNum = getString(R.string.member_online, onlineMemberCount);
                        onlineView.setText(onlineNum);
                    }
                }
            } else if (requestCode == 10000) {
                // Code 10000 sends a gallery image by path and code 10001 sends pendingText. Code
                // 6 sends imagePaths at the returned index after a bounds check; for example,
                // index 2 with 3 paths sends the third.
                String path = ImageUtils.getImagePath(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(path)) {
                    sendImageShare(path);
                }
            } else if (requestCode == 10001) {
                // pendingText is the value returned when the camera permission flow started.
                sendImageShare(pendingText);
            } else if (requestCode == 6) {
                int selectIndex = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if (selectIndex >= 0 && selectIndex < imagePaths.size()) {
                    String path2 = imagePaths.get(selectIndex);
                    sendImageShare(path2);
                }
            }
        }

    }

    @Override
    protected void onSelfGroupEvent(EventId event, Object data) {
        // Both events are handled on the UI thread and change the subtitle only when the current
        // relationship is a self group. They are skipped while the fragment is detached.
        switch (event) {
            case ON_SELF_GROUP_MEMBER_MODIFY:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null || onlineView == null) {
                                return;
                            }
                            RoleFriendShip roleFriendShip = presenter.getFriendShip();
                            if (roleFriendShip == null || !RoleFriendShip.isSelfGroup(roleFriendShip)) {
                                return;
                            }
                            Contact contact = presenter.getContact();
                            if (contact != null) {
                                int groupMemberOnlineCount = GroupMemberShipManager.getInstance().getGroupMemberOnlineCount(contact.f_roleId);
                                onlineView.setText(getString(R.string.member_online, groupMemberOnlineCount));
                            }
                        }
                    });
                }
                break;
            case ON_SELF_GROUP_DISSOLVE:
                activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (presenter == null || onlineView == null) {
                                return;
                            }
                            RoleFriendShip roleFriendShip = presenter.getFriendShip();
                            if (roleFriendShip == null || !RoleFriendShip.isSelfGroup(roleFriendShip)) {
                                return;
                            }
                            onlineView.setText(getString(R.string.group_no_online));
                        }
                    });
                }
                break;
        }
    }


    private void sendPkgOrder(String data, String msg) {
        // Builds the pay message from the order id and its text, for the current role,
        // relationship and contact.
        presenter.sendShipPayMessage(data, msg, presenter.getRole(), presenter.getFriendShip(),
                presenter.getContact());
    }

    @Override
    protected boolean sendImageShare(String path) {
        boolean result = false;
        // An empty path returns false without a toast, and no network also returns false.
        // Otherwise the image is sent and the photo cooldown starts as for text: f_photoDuration
        // 20 on a non-admin contact saves the time and counts 20 s.
        if (!TextUtils.isEmpty(path)) {
            if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
                showToast("网络不可用，请检查网络");
            } else {
                presenter.sendEmojiMessage(path, presenter.getRole(), presenter.getFriendShip(), presenter.getContact());
                int photoDuration = presenter.getContact().f_photoDuration;
                if (photoDuration > 1 && presenter.getContact().f_belongToAdmin < 1) {
                    isPhotoCountingDown = true;
                    GlobalPrefs.getInstance().putLong2("KEY_LAST_PHOTO_SEND_TIME" + contactId,
                            System.currentTimeMillis() / 1000);
                    startPhotoCountdown(photoDuration);
                }
                // True means the image was handed to the presenter, whether or not a cooldown
                // started.
                result = true;
            }
        }
        return result;
    }

    /**
     * The ChatLoader is created once and reused, and recyclerView is attached to it only the first
     * time. Each call resets the relationship, reloads the data and turns on auto refresh.
     */
    private void showAvatarList() {
        recyclerView.setVisibility(View.VISIBLE);
        if (chatLoader == null) {
            chatLoader = new ChatLoader();
        }
        chatLoader.setFriendShip(presenter.getFriendShip());
        if (chatLoader.getRecyclerView() == null) {
            chatLoader.setRecyclerView(recyclerView);
        }
        chatLoader.loadData();
        chatLoader.setActive(true);
        chatLoader.setAutoRefresh(true);
    }
}
