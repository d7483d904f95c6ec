/*
 * Base fragment for the game chat screens: keeps one chat window per scene (and per role) open,
 * tracks emoji and @mention tokens in the input box, renders ChatMessageManager messages and runs
 * the red-packet and chat-room network flows. Local broadcasts registered in onCreate and in the
 * register*Filter methods let fragments close each other's host activities; all four receivers are
 * unregistered in onDestroy. The input EditText is shadowed by emojiTokens, whose positions are
 * UTF-8 byte offsets. Several TextWatchers and insert/delete helpers shift, restore or drop those
 * tokens as the text changes. Three BaseAdapters and two scroll listeners read the session given
 * to setChatSession; most paths return early or show nothing while it is null. Subclasses supply
 * scene, loading, sending and list refresh through the abstract methods.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.OrderManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Orders;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.BattleSceneConst;
import com.tencent.gamehelper.netscene.ChatRoomEnterScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.PkgMoneyScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.UnsentOrderScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.OrderStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.adapter.RecentPicAdapter;
import com.tencent.gamehelper.ui.chat.emoji.EmojiClickListener;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.event.ChatLoader;
import com.tencent.gamehelper.ui.chat.event.ChatMessageManager;
import com.tencent.gamehelper.ui.chat.itemview.BattleReportItemView;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.LiveRoomMyNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.LiveRoomNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.itemview.NetImgLeftItemView;
import com.tencent.gamehelper.ui.chat.itemview.NetImgRightItemView;
import com.tencent.gamehelper.ui.chat.itemview.TextStyleNetImgChatItemView;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.chat.openblack.BattleDialog;
import com.tencent.gamehelper.ui.chat.pkg.PkgGroupActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgLicenseActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgLoadingDialog;
import com.tencent.gamehelper.ui.chat.pkg.PkgRecordActivity;
import com.tencent.gamehelper.ui.chat.pkg.PkgSingleActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.InfoShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChatFragment extends BaseFragment implements EventListener, ChatStateListener, ChatLifecycleListener {

    /**
     * Static, so it is shared by every chat fragment in the process. rootTouchListener sets it
     * false when taps come too fast and true again after a vertical move of more than 60 px;
     * isScrollAllowed reads it.
     */
    public static boolean canScroll = true;

    /**
     * Set to true on every onPause. A delayed check 2 s later replaces it with the real foreground
     * state. onResume combines it with lastPauseTime to decide whether to call onAppReturnedFront.
     */
    protected boolean isInBackground;

    /**
     * Finishes this host activity when another chat activity announces the same scene and the same
     * roleId. The hash comparison skips the announcement this fragment sent itself from
     * registerDuplicateActivityFilter, because the fragment's own receiver also gets it.
     */
    private BroadcastReceiver closeDuplicateActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String chatScene = intent.getStringExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE");
            // Missing extras read as role 0 and hash 0.
            long roleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", 0);
            int hashCode = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);
            if (TextUtils.equals(getChatScene(), chatScene)
                    && BaseChatFragment.this.roleId == roleId
                    && getActivity() != null
                    && getActivity().hashCode() != hashCode) {

                // Set before finish so subclass teardown can tell this kind of close from a normal
                // one.
                closedByDuplicate = true;
                getActivity().finish();
            }
        }
    };

    /**
     * Matches on scene only, so any other activity of the same scene finishes, whatever its role.
     * The role id only decides closeMode. sendSceneClosedBroadcast omits the role extra, so
     * receivers read -1 and switch closeMode to 0 unless their own roleId is -1.
     */
    private BroadcastReceiver closeDuplicateSceneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String chatScene = intent.getStringExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE");
            long friendRoleId = intent.getLongExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_FRIENDROLEID", -1);
            int hashCode = intent.getIntExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", 0);

            if (TextUtils.equals(getChatScene(), chatScene)
                    && getActivity() != null
                    && getActivity().hashCode() != hashCode) {

                // closeMode keeps its default of 1 only when the newcomer carries the same role id
                // as this chat.
                if(roleId != friendRoleId){
                    closeMode = 0;
                }
                getActivity().finish();
            }
        }
    };

    /**
     * Answers a distance-resend request aimed at this host activity. It picks the union-chat or
     * the role-chat location path, then asks for permission. The permission callbacks below do the
     * actual send. When the scene is not the union scene and there is no friendship, isUnionChat
     * keeps its earlier value.
     */
    private BroadcastReceiver activityHashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int hashCode = intent.getIntExtra("KEY_ACTIVITY_HASH",0);
            if(getActivity() != null && getActivity().hashCode() == hashCode && chatSession != null) {
                if(TextUtils.equals(getChatScene(), "UU_CHAT_SCENES")) {
                    isUnionChat = true;
                } else if (chatSession.getFriendShip() != null) {
                    isUnionChat = false;
                }
                requestLocationPermission();
            }
        }
    };

    /**
     * Retitles the chat when the user renames their group; an empty name is ignored here and again
     * in setTitle.
     */
    private BroadcastReceiver groupNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String groupName = intent.getStringExtra("MODIFIED_GROUP_NAME");
            if (!TextUtils.isEmpty(groupName)){
                setTitle(groupName);
            }
        }
    };

    @Override
    public void onChatPause() {

    }

    /**
     * Sends the current location through the union path (app contacts, scene type) or the
     * role-friend path (friendship), as chosen by activityHashReceiver. It needs a non-null
     * chatSession, which that receiver checked before asking for permission.
     */
    @Override
    public void onLocationPermissionGot(){
        if(isUnionChat){
            chatSession.sendLocation((BaseActivity) getActivity(), chatSession.getSelfAppContact(), chatSession.getRole(), chatSession.getPeerAppContact(), chatSession.getContact(), chatSession.getSceneType(), true);
        }else{
            chatSession.sendLocationForRole((BaseActivity)getActivity(), chatSession.getRole(), chatSession.getFriendShip(), chatSession.getContact(), true);
        }
    }

    /**
     * A denial still ends in onLocationPermissionGot, so the send is attempted whatever the
     * permission outcome.
     */
    @Override
    public void onLocationPermissionDenied() {
        super.onLocationPermissionDenied();
        TLog.i("BaseChatFragment","onLocationPermissionDenied");
        onLocationPermissionGot();
    }

    /**
     * Same as a plain denial: logged, passed to the superclass, then the send is attempted anyway.
     */
    @Override
    public void onLocationPermissionDeniedForever() {
        TLog.i("BaseChatFragment","onLocationPermissionDeniedForever");
        super.onLocationPermissionDeniedForever();
        onLocationPermissionGot();
    }

    /**
     * Both receivers go on the application-context LocalBroadcastManager, so they stay registered
     * until onDestroy removes them, independent of the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        IntentFilter activityHashFilter = new IntentFilter("RESEND_DISTANCE_ACTION");
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(activityHashReceiver,activityHashFilter);

        IntentFilter groupNameFilter = new IntentFilter("ACTION_MODIFY_SELF_GROUP_NAME");
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(groupNameReceiver, groupNameFilter);

    }

    /**
     * The EventBinder routes five app events into eventProc and is released by unbindAll in
     * onDestroy. It is rebuilt each time the view is created.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        eventDispatcher = new EventBinder();

        eventDispatcher.bind(EventId.ON_SEND_MESSAGE_DELAY_CHANGE, this);
        eventDispatcher.bind(EventId.ON_SEND_PHOTO_DELAY_CHANGE, this);
        eventDispatcher.bind(EventId.ON_SELF_GROUP_DISSOLVE, this);
        eventDispatcher.bind(EventId.ON_SELF_GROUP_MEMBER_MODIFY, this);
        eventDispatcher.bind(EventId.ON_GROUP_KICK_OUT_USER, this);

        GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // Read once per view; subclasses compare roles against this level.
        gameLevelLimit = GameManager.getInstance().getGameLevelLimit(currentGame);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once per activity creation; the dialog it may show is attached through
        // getChildFragmentManager.
        loadUnsentOrders();
    }

    /**
     * Must be called before the adapters, scroll listeners, emoji checks and countdown events do
     * anything; until then they return early or report an empty list.
     */
    public void setChatSession(ChatMessageManager session){
        this.chatSession = session;
    }

    /** Redraws one list (0 the messages, 1 the union list) and, for a position of 0 or more, shows that row at offset. */
    public abstract void refreshList(int listType, int position, int offset);

    /** Whether the list must keep its place rather than jump to a newly arrived message. */
    public abstract boolean hasItemAt(int listType);

    /** New messages arrived while the list was scrolled up: show the unread count. */
    public abstract void notifyItemsInserted(int listType);

    /** Shows the messages that notify the user (mentions) above the list. */
    public abstract void showNotifiableMessages(List<MsgInfo> messages);

    /**
     * roleId is used as the suffix of the send-time preference keys, in duplicate-window
     * broadcasts and in the kick-out check of eventProc.
     */
    public void onRoleChanged(long roleId) {
        this.roleId = roleId;
    }

    /** Sets up the chat's action bar; each chat screen builds its own. */
    protected void initActionBar() {
    }

    /**
     * Back first closes a visible emoji panel and unchecks its toggle, consuming the key.
     * Otherwise it returns false so the host handles Back normally.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent){
        boolean handled = false;
        if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE){
            if(emojiToggle != null) {
                emojiToggle.setChecked(false);
            }
            emojiPanel.setVisibility(View.GONE);
            handled = true;
        }

        return handled;
    }

    /**
     * Stores the role name, then compares the role with the one saved for the selected game. A
     * role of another game goes out in the game-change broadcast with its role and game ids. A
     * different role of the same game is set directly on AccountMgr. The same role, or a null one,
     * changes nothing.
     */
    protected synchronized void updateCurrentRole(Role role) {
        if(role != null){
            GlobalPrefs.getInstance().putString2("KEY_CHAT_RECEIVED_ROLE_NAME", role.f_roleName);
            int currentGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
            // The key embeds the game id, e.g. game 5 reads "key_current_selected_roleid_5".
            long currentRoleId = UserConfigManager.getInstance().getLong("key_current_selected_roleid_" + currentGameId);
            if(currentGameId != role.f_gameId){
                Intent intent = new Intent("change_game_broadcast_action");
                intent.putExtra("KEY_CHANGE_CURRENT_ROLE", role.f_roleId);
                intent.putExtra("key_change_current_game", role.f_gameId);
                getActivity().sendBroadcast(intent);
            }else if(currentRoleId != role.f_roleId){
                AccountMgr.getInstance().setCurrentRole(role);
            }
        }
    }

    /**
     * Set by setActive and cleared in onDestroy.
     */
    protected boolean isActive = false;

    public static boolean isScrollAllowed() {
        return canScroll;
    }

    /**
     * Starts at 1; closeDuplicateSceneReceiver drops it to 0 when the activity replacing this one
     * belongs to another role.
     */
    protected int closeMode = 1;

    /**
     * Adds an emoji token at the cursor, then inserts its image span into the text. skipEmojiShift
     * is raised first so the watchers that react to the insert leave the new token where it was
     * placed. With a null session nothing happens.
     */
    protected void insertEmoji(EmojiItem item) {
        if(chatSession == null) {
            return;
        }
        int pos = 0;
        String input = "";

        input = inputEditText.getText().toString();
        // Chats without long-text permission refuse the emoji once the input already holds more
        // than 98 characters, and show a limit toast.
        if(!chatSession.isLongTextAllowed()) {
            if(input.length() > 98) {
                showToast("已达到字数上限");
                return;
            }
        }

        if(!emojiMode) {
            skipEmojiShift = true;
            pos = inputEditText.getSelectionStart();
            // Position is the UTF-8 byte length of the text before the cursor, e.g. "ab中" is 1+1+3
            // = 5 bytes, so the token sits at 5.
            int utf8Pos = ChatUtil.getUtf8Length(input.substring(0, pos));
            EmojiItem2 emojiItem = new EmojiItem2(1, utf8Pos,
                    2, item.code);

            // 插在同一位置已有的第一个token之前
            int index = -1;
            for (int i = 0; i < emojiTokens.size(); i++){
                EmojiItem2 emoji = emojiTokens.get(i);
                if (emoji.position == utf8Pos){
                    index = i;
                    break;
                }
            }
            // With no earlier token at that byte position, the new one is appended without
            // sorting.
            if (index != -1){
                emojiTokens.add(index, emojiItem);
            }else {
                emojiTokens.add(emojiItem);
            }
            // The span carries the two-character text "em", so the token takes two characters in
            // the edit box.
            SpannableString ss = EmojiParser.createResourceSpan(item.resId, "em");
            inputEditText.getText().insert(pos, ss);
            return;
        }
        skipEmojiShift = true;
        pos = inputEditText.getSelectionStart();

        // In emoji mode the position comes from ChatUtil.adjustIndexForEmoji, which accounts for
        // the tokens already in the text, instead of a plain byte count.
        int utf8Pos = ChatUtil.adjustIndexForEmoji(input.substring(0, pos), emojiTokens);

        EmojiItem2 emojiItem = new EmojiItem2(1, utf8Pos,
                2, item.code);

        // Snapshot taken before the add. EmojiTextWatcher reads emojiTokensBackup as the state
        // before this edit and can restore it.
        emojiTokensBackup = copyEmojiTokens(emojiTokens);
        emojiTokens.add(emojiItem);

        sortEmojiTokens();

        SpannableString ss = EmojiParser.createResourceSpan(item.resId, "em");
        inputEditText.getText().insert(pos, ss);
    }

    /**
     * One backward pass of adjacent swaps. It moves the last element left to its place when the
     * rest is already ordered by position. For positions [2, 7, 4], the 4 swaps with 7 to give [2,
     * 4, 7], then stops against 2. Because ties also swap, a newly appended token ends up ahead of
     * older tokens at the same position.
     */
    protected void sortEmojiTokens() {
        for (int i = emojiTokens.size() - 1; i > 0; i--){
            if (emojiTokens.get(i).position <= emojiTokens.get(i - 1).position){
                EmojiItem2 temp = emojiTokens.get(i);
                emojiTokens.set(i, emojiTokens.get(i-1));
                emojiTokens.set(i - 1, temp);
            }
        }
    }

    /**
     * Shallow copy: the new list holds the same EmojiItem2 objects. Changing a token's position
     * through one list is therefore visible through the other, and only adding or removing entries
     * stays separate.
     */
    protected List<EmojiItem2> copyEmojiTokens(List<EmojiItem2> src){
        List<EmojiItem2> emojiItem2s = new ArrayList<>();
        emojiItem2s.addAll(src);
        return emojiItem2s;
    }

    protected List<String> imagePaths;

    protected RecentPicAdapter inputAdapter;

    /**
     * Handles a chat opened to share content. Share type 0 shows the article dialog, 1 sends an
     * image at once and 2 shows the link-button dialog; any other type is ignored. When the share
     * flag is set, the share bundle must be present.
     */
    protected void handleShareIntent(Intent intent) {
        if (intent.getBooleanExtra("KEY_INFORMATION_SHARE", false)) {

            Bundle bundle = intent.getBundleExtra("KEY_SHARE_BUNDLE");
            int shareDataType = bundle.getInt("KEY_SHARE_DATA_TYPE", 0);
            switch (shareDataType) {
                case 0:
                    showInfoShare(bundle);
                    break;
                case 1:
                    shareImage(bundle);
                    break;
                case 2:
                    showLinkButtonShare(bundle);
                    break;
            }
        }
    }

    /**
     * Builds the message from the JSON in the "linkButton" extra and adds title, summary, icon and
     * isLinkButton to it. If that extra does not parse, the exception skips all puts and the empty
     * object created before the try is sent.
     */
    private void showLinkButtonShare(Bundle bundle) {
        final InfoShareDialog dialog = new InfoShareDialog(getActivity());
        final String title = bundle.getString("KEY_SHARE_TITLE");
        final String summary = bundle.getString("KEY_SHARE_SUMMARY");
        String icon = bundle.getString("KEY_SHARE_IMG_URL");

        String linkButton = bundle.getString("linkButton");

        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(linkButton);
            json.put("isLinkButton", true);
            json.put("title", title);
            json.put("summary", summary);
            json.put("icon", icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final List<EmojiItem2> shareList = new ArrayList<>();
        // The whole share travels as one type 2 token at position 0 with length 0; sendMessage
        // gets it with null text and type 2.
        shareList.add(new EmojiItem2(2, 0, 0, json.toString()));

        dialog.setContent(title, summary, icon);
        // Send posts the link first, then the optional note as a separate type 1 text message,
        // then announces the share. Cancel finishes the host activity, so a chat opened only for
        // sharing closes without sending.
        dialog.setCallback(new InfoShareDialog.ShareCallback() {
            @Override
            public void onSend(String extend) {
                //发链接
                sendMessage(null, shareList, 2);
                //发留言
                if (!TextUtils.isEmpty(extend)) {
                    sendMessage(extend, null, 1);
                }
                sendShareBroadcast();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        // Outside touches cannot dismiss it, so it closes only through the send and cancel
        // callbacks.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Packs the article into JSON for a type 2 token. Defaults are an empty scene, contact key 0,
     * commentAmount -1 and isNew 0. The target, domain, source, comment and event fields are added
     * only when the share is not a redirect.
     */
    private void showInfoShare(Bundle bundle) {
        final InfoShareDialog dialog = new InfoShareDialog(getActivity());
        final String title = bundle.getString("KEY_SHARE_TITLE");
        final String summary = bundle.getString("KEY_SHARE_SUMMARY");
        String link = bundle.getString("KEY_SHARE_LINK");
        String icon = bundle.getString("KEY_SHARE_IMG_URL");
        String chatScene = bundle.getString("KEY_CHAT_SCENES");

        JSONObject json = new JSONObject();
        try {
            json.put("url", link);
            json.put("title", title);
            json.put("summary", summary);
            json.put("icon", icon);
            boolean isRedirect = bundle.getBoolean("isRedirect");
            json.put("isRedirect", isRedirect);
            json.put("infoId", bundle.getLong("infoId"));
            // JSONObject.put removes the key when given null, so bundle values that are absent
            // (null strings or objects) simply do not appear in the message.
            json.put("roleSwitch", bundle.get("roleSwitch"));
            json.put("KEY_CHAT_SCENES", chatScene == null ? "" : chatScene);
            json.put("KEY_CHAT_CONTACT_PRIMARY_KEY", bundle.getLong("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));
            json.put("imageGroupId", bundle.getLong("imageGroupId"));
            json.put("groupOnlineNum", bundle.getString("groupOnlineNum"));
            json.put("noFunction", bundle.getBoolean("noFunction"));

            if (!isRedirect) {
                json.put("targetId", bundle.getString("targetId"));
                json.put("domain", bundle.getString("domain"));
                json.put("source", bundle.getInt("source"));
                json.put("commentAmount", bundle.getInt("commentAmount", -1));
                json.put("eventId", bundle.getInt("eventId"));
                json.put("modId", bundle.getInt("modId"));
                json.put("toFlag", bundle.getBoolean("toFlag"));
                json.put("isNew", bundle.getInt("isNew", 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final List<EmojiItem2> shareList = new ArrayList<>();
        shareList.add(new EmojiItem2(2, 0, 0, json.toString()));

        dialog.setContent(title, summary, icon);
        dialog.setCallback(new InfoShareDialog.ShareCallback() {
            @Override
            public void onSend(String extend) {
                //发链接
                sendMessage(null, shareList, 2);
                //发留言
                if (!TextUtils.isEmpty(extend)) {
                    sendMessage(extend, null, 1);
                }
                sendShareBroadcast();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Image shares skip the dialog: the image is sent and the share broadcast goes out at once,
     * without looking at sendImageShare's return value.
     */
    private void shareImage(Bundle bundle) {
        String imageUrl = bundle.getString("KEY_SHARE_IMG_URL");
        sendImageShare(imageUrl);
        sendShareBroadcast();
    }

    /**
     * Local-only broadcast, so only receivers inside this process learn that a share was sent.
     */
    private void sendShareBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ACTION_SHARE_SEND");
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Stops copying out of the given field. Every touch overwrites the clipboard with an empty
     * string and returns false so the field still gets the touch. Long-press and the extract UI
     * are turned off. Selection menus are suppressed: before Honeycomb the context menu is
     * cleared, and later versions get an action-mode callback that refuses to start.
     */
    @SuppressLint("NewApi")
    protected void disableTextCopy(EditText editText){
        if (editText == null) return;
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    ClipboardManager clipBoard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipBoard.setText("");
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                return false;
            }
        });
        editText.setLongClickable(false);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            editText.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.clear();
                }
            });
        else
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });
    }

    /**
     * Hook called after longClickListener inserts a mention; empty here.
     */
    public void onEmojiChanged(){}


    /**
     * Turns each mention token (type 5) back into its two-character "at" placeholder. Other token
     * types are left in the text. The token's byte position is converted to a character index by
     * decoding that many UTF-8 bytes, e.g. a prefix of "你" is 3 bytes and gives index 1. Then
     * nickname-length characters there are replaced. Tokens are applied in list order, each to the
     * already rewritten text.
     */
    protected String replaceEmojiWithText(String origin, List<EmojiItem2> emojiItem2s){
        StringBuilder stringBuilder = new StringBuilder(origin);
        for (EmojiItem2 emoji : emojiItem2s){
            if (emoji.type == 5){
                int pos = 0;
                int offset = 0;
                try {
                    String decodeUtf8 = ChatUtil.decodeUtf8(stringBuilder.toString().getBytes("UTF-8"), offset, emoji.position);
                    pos = decodeUtf8.length();
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java runtime must support, so this catch does not
                    // run in practice; pos would stay 0.
                    e.printStackTrace();
                }
                String nickname = ChatUtil.getNickname(emoji.param);
                stringBuilder.replace(pos, pos + nickname.length(), "at");
            }
        }

        String res = stringBuilder.toString();

        return res;
    }

    /**
     * Reverse of replaceEmojiWithText. It walks the tokens in order, maps each byte position (plus
     * offset) to a character index with truncateUtf8 and replaces the two-character placeholder
     * there. Emoji tokens (type 1) become a drawable span and other types the nickname text. It
     * returns the plain text when there are no tokens, null when a position cannot be mapped, and
     * whatever was built so far if an exception is caught.
     */
    protected  CharSequence buildEmojiSpannable(String text, List<EmojiItem2> emojiItem2s) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        try {
            if (emojiItem2s.size() == 0){
                return text;
            }
            int offset = 0;
            for (EmojiItem2 emojiItem : emojiItem2s){
                SpannableString spannableString;
                if (emojiItem.type == 1){
                    spannableString = EmojiParser.createDrawableSpan(emojiItem.param);
                }else {
                    String nickname = ChatUtil.getNickname(emojiItem.param);
                    spannableString = new SpannableString(nickname);
                }

                int startPos = 0;
                if (emojiItem.position != 0){
                    String origin = EmojiParser.truncateUtf8(builder.toString(), emojiItem.position + offset);
                    if (origin == null){
                        return null;
                    }
                    startPos = origin.length();

                }

                // 每个token在原文中占2个字符的占位
                builder.replace(startPos, startPos + 2, spannableString);
                if (emojiItem.type == 5){
                    // A nickname is longer than its two-byte placeholder, so later byte positions
                    // must skip the extra bytes: a 5-byte nickname adds 3 to offset. Emoji tokens
                    // leave offset unchanged.
                    offset += EmojiParser.toUtf8Bytes(spannableString).length - 2;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }


    /**
     * Looks only at the more panel. When it is open, both panels are closed and true is returned;
     * a lone emoji panel is handled in handleKeyEvent instead.
     */
    @Override
    public boolean hideOpenPanelIfShown(){
        if(morePanel != null && morePanel.getVisibility() == View.VISIBLE){
            closeOpenPanels();
            return true;
        }
        return false;
    }


    /**
     * Per-message action hook; empty here.
     */
    public void onMessageAction(MsgInfo msgInfo, int action) {
    }

    /**
     * Converts the mention tokens (type 5) into copies whose position and length count characters
     * in the given placeholder text, so they can be compared with TextWatcher indices. Each
     * position adds an offset from ChatUtil.getCharLengthDelta of the mentions before it. Other
     * token types are dropped, so index i in the result is the i-th mention; tryDeleteEmoji uses
     * that to find the same mention in emojiTokensBackup.
     */
    protected List<EmojiItem2> buildEmojiTokens(String text, List<EmojiItem2> emojiItem2s){
        List<EmojiItem2> emojiItem2List = new ArrayList<>();

        int offset = 0;
        try {
            byte[] utf8Bytes = text.getBytes("UTF-8");
            for (EmojiItem2 item : emojiItem2s){
                if (item.type == 5){
                    String pre = ChatUtil.decodeUtf8(utf8Bytes, 0, item.position);
                    String nickname = ChatUtil.getNickname(item.param);
                    EmojiItem2 emojiItem = new EmojiItem2(item);

                    //只做偏移计算，不管字符占的字节数
                    emojiItem.position = pre.length() + offset;
                    emojiItem.length = nickname.length();

                    offset = offset + ChatUtil.getCharLengthDelta(item);

                    emojiItem2List.add(emojiItem);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return emojiItem2List;
    }

    /**
     * Lifecycle hook; empty here.
     */
    public void onChatResume() {

    }

    /**
     * Registers first, then announces this activity's scene, roleId and hash. Every other
     * registered chat with the same scene and role finishes its activity, and this one skips its
     * own message by the hash. getActivity must be non-null here.
     */
    protected void registerDuplicateActivityFilter() {
        IntentFilter filter = new IntentFilter("ACTION_CLOSE_DUPLICATE_CHATACTIVITY");
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(closeDuplicateActivityReceiver, filter);
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_DUPLICATE_CHATACTIVITY");
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_ROLEID", roleId);
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE", getChatScene());
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Like registerDuplicateActivityFilter but closes every other activity of the scene; the
     * roleId is sent as the friend role so the closed ones can set closeMode.
     */
    protected void registerDuplicateSceneFilter() {
        IntentFilter filter = new IntentFilter("ACTION_CLOSE_DUPLICATE_CHATSCENEACTIVITY");
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(closeDuplicateSceneReceiver, filter);
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_DUPLICATE_CHATSCENEACTIVITY");
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE", getChatScene());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_FRIENDROLEID", roleId);
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * Asks activities of the given scene to close without sending a role, so they read -1 and set
     * closeMode 0 (unless their roleId is -1). This fragment's own activity is skipped by the
     * hash.
     */
    protected void sendSceneClosedBroadcast(String scene) {
        Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_DUPLICATE_CHATSCENEACTIVITY");
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_HASHCODE", getActivity().hashCode());
        intent.putExtra("KEY_CLOSE_DUPLICATE_CHATACTIVITY_CHATSCENE", scene);
        LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void setActive(boolean active) {
        this.isActive = active;
    }

    /**
     * Scene key compared by the duplicate receivers; "UU_CHAT_SCENES" selects the union location
     * path.
     */
    public abstract String getChatScene();

    /**
     * Direction 0 comes from olderScrollListener and 1 from newerScrollListener. The callback must
     * be invoked, because only onLoadFinished clears the loading flag. offsetTop is the top of the
     * first non-time row before the load.
     */
    protected abstract void loadMessages(int direction, ChatMessageManager.LoadCallback callback, int offsetTop);

    /**
     * Running countdown for the message send button; cancelled when replaced and in onDestroy.
     */
    protected MessageDelayTask messageDelayTask;

    protected PhotoDelayTask photoDelayTask;

    protected ChatLoader chatLoader;

    protected boolean interceptTouch = false;

    /**
     * Created in onViewCreated; null before the view exists, which onDestroy checks.
     */
    protected EventBinder eventDispatcher ;

    // 计数窗口时长
    protected int tapIntervalMs;
    // 当前窗口按下次数达到此值时禁止滚动
    protected int tapCountLimit;
    // 连续两个窗口次数都超过此值且相近时禁止滚动
    protected int tapWindowLimit;
    // 判断两个窗口次数相近时允许的百分比误差
    protected int tapSlopPercent;
    // 上一窗口与当前窗口内的按下次数
    protected int[] tapCounts = {0, 0};
    // 当前计数窗口的开始时间
    protected long lastTapTime;

    /**
     * Besides the role, it is compared with a message's group id in the kick-out check and
     * appended to the last-send-time preference keys.
     */
    protected long roleId;

    protected long contactId;

    // When the chat was entered (set by the game and hall chats).
    protected long enterTime;

    /**
     * Chooses sendLocation (true) or sendLocationForRole (false) in onLocationPermissionGot.
     */
    private boolean isUnionChat;

    /**
     * Cancels any running countdown, then starts a new one only for a positive number of seconds.
     * The task loops only while isMessageCountingDown is true, so a caller must set that flag
     * first; otherwise the new task ends at once. Versions after Honeycomb MR1 run it on the
     * thread pool so it does not wait behind other AsyncTasks.
     */
    protected void startMessageCountdown(int messageDelaySeconds) {
        if (messageDelayTask != null){
            messageDelayTask.cancel(true);
        }
        if (messageDelaySeconds > 0){
            messageDelayTask = new MessageDelayTask();
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1){
                messageDelayTask.execute(new Integer[]{messageDelaySeconds});
                return;
            }
            messageDelayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{messageDelaySeconds});
        }
    }

    /**
     * Receives group-dissolved and member-changed events; empty here.
     */
    protected void onSelfGroupEvent(EventId eventId, Object data) {
    }

    /**
     * Send-delay events restart a countdown only when a countdown task already exists and both the
     * new and the remaining delay are positive. The current time in seconds is stored under a key
     * ending in roleId, e.g. "KEY_LAST_SEND_TIME42" for role 42. A kick-out closes the chat only
     * when the message names this group (roleId) and the session's own role.
     */
    @Override
    public void eventProc(EventId eventId, Object data) {
        switch (eventId){
            case ON_SEND_MESSAGE_DELAY_CHANGE:{
                if (chatSession == null){
                    return;
                }
                int messageDelays = (Integer) data;
                if (messageDelayTask != null && messageDelays > 0 && messageDelaySeconds > 0){
                    GlobalPrefs.getInstance().putLong2("KEY_LAST_SEND_TIME" + roleId,
                            System.currentTimeMillis() / 1000);
                    startMessageCountdown(messageDelays);
                }
                break;
            }
            case ON_SEND_PHOTO_DELAY_CHANGE:{
                if (chatSession == null){
                    return;
                }
                int photoDelays = (Integer) data;
                if (photoDelayTask != null && photoDelays > 0 && photoDelaySeconds > 0){
                    GlobalPrefs.getInstance().putLong2("KEY_LAST_PHOTO_SEND_TIME" + roleId,
                            System.currentTimeMillis() / 1000);
                    startPhotoCountdown(photoDelays);
                }
                break;
            }
            case ON_SELF_GROUP_DISSOLVE:
            case ON_SELF_GROUP_MEMBER_MODIFY:{
                onSelfGroupEvent(eventId, data);
                break;
            }
            case ON_GROUP_KICK_OUT_USER:{
                if (chatSession == null || !(data instanceof MsgInfo) || getActivity() == null){
                    return;
                }
                MsgInfo info = (MsgInfo) data;
                Role role = chatSession.getRole();
                if (info.f_groupId == roleId && role != null && info.f_toRoleId == role.f_roleId){
                    getActivity().finish();
                }
                break;
            }
        }
    }

    /**
     * Unlike startMessageCountdown, the old task is cancelled only when the new delay is positive,
     * so a zero or negative delay leaves a running countdown alone. The task also needs
     * isPhotoCountingDown set by the caller.
     */
    protected void startPhotoCountdown(int photoDelaySeconds) {
        if (photoDelayTask != null && photoDelaySeconds > 0){
            photoDelayTask.cancel(true);
        }

        if (photoDelaySeconds > 0){
            photoDelayTask = new PhotoDelayTask();
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1){
                photoDelayTask.execute(new Integer[]{photoDelaySeconds});
                return;
            }
            photoDelayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{photoDelaySeconds});
        }

    }

    /**
     * Null or empty titles, and a missing title view, leave the current title unchanged.
     */
    protected void setTitle(CharSequence title){
        if (titleView != null && !TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }

    /**
     * Opens the role-friend battle dialog only for a role the user owns and with positive ids; the
     * group id goes in as the contact key.
     */
    protected void showRoleBattleDialog(long ownerRoleId, long groupId) {
        if (RoleManager.getInstance().containsRole(ownerRoleId) && groupId > 0 && ownerRoleId > 0) {
            BattleDialog dialog = new BattleDialog(getActivity(), getActivity());
            Bundle bundle = new Bundle();
            bundle.putInt(BattleSceneConst.KEY_BATTLE_TYPE, BattleSceneConst.TYPE_ROLE_FRIEND);
            bundle.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
            bundle.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", ownerRoleId);
            dialog.setData(bundle);
            dialog.show();
        }
    }

    protected int gameLevelLimit = 0;

    /**
     * Counts primary-list items whose viewType is one of five listed values. The adapters store
     * the result on image item views under loaded_msg_size. With no session or list the count is
     * 0.
     */
    private int countTextMessages() {
        int size = 0;
        if (chatSession == null || chatSession.getMessages() == null) {
            return 0;
        }
        for (ChatMessageItem chatMessageItem : chatSession.getMessages()) {
            if (chatMessageItem.viewType == 17
                    || chatMessageItem.viewType == 18
                    || chatMessageItem.viewType == 24
                    || chatMessageItem.viewType == 39
                    || chatMessageItem.viewType == 37) {
                size++;
            }
        }
        return size;
    }

    /**
     * Same five view types, counted over the secondary list that ChatMsgAdapter shows when
     * showSecondary is set.
     */
    private int countMediaMessages() {
        int size = 0;
        if (chatSession == null || chatSession.getSecondaryMessages() == null) {
            return 0;
        }
        for (ChatMessageItem chatMessageItem : chatSession.getSecondaryMessages()) {
            if (chatMessageItem.viewType == 17
                    || chatMessageItem.viewType == 18
                    || chatMessageItem.viewType == 24
                    || chatMessageItem.viewType == 39
                    || chatMessageItem.viewType == 37) {
                size++;
            }
        }
        return size;
    }

    protected TextView unreadBadgeView;
    protected TextView unionUnreadBadgeView;

    /**
     * Private, so subclasses hand it in through setChatSession; all three adapters and both scroll
     * listeners read it.
     */
    private ChatMessageManager chatSession;

    protected EditText inputEditText;

    protected ListView chatListView;

    protected ListView unionListView;

    protected ImageView moreImageView;

    protected CheckBox emojiToggle;

    protected CheckBox moreToggle;

    protected View emojiPanel;

    protected View morePanel;

    protected ViewGroup chatRootView;

    protected TextView titleView;

    protected LinearLayout leftLayout;

    protected LinearLayout rightLayout;

    protected ImageView leftIcon;

    protected ImageView rightIcon;

    protected ImageView extraIcon;

    protected View extraView;

    protected LinearLayout bottomLayout;

    /**
     * Set by closeDuplicateActivityReceiver before it finishes the activity.
     */
    protected boolean closedByDuplicate = false;

    /**
     * Set by showUpgradeDialog just before it finishes the activity.
     */
    protected boolean finishOnUpgrade = false;

    protected View headerView;

    protected TextView sendButton;

    protected TextView photoSendButton;

    protected RecyclerView recyclerView;

    protected ViewPager viewPager;

    protected CirclePageIndicator pageIndicator;

    protected View extraPanel;

    protected HorizontalListView horizontalList;

    /**
     * Selects the token scheme. When true, positions come from ChatUtil.adjustIndexForEmoji and
     * tokens are kept sorted. When false, they are raw UTF-8 byte offsets of the text before the
     * cursor.
     */
    protected boolean emojiMode = false;

    /**
     * Remaining seconds shown by the photo countdown; 0 once it ends. eventProc restarts only
     * while it is positive.
     */
    protected int photoDelaySeconds;

    protected boolean isPhotoCountingDown;

    protected boolean isMessageCountingDown;

    /**
     * Remaining seconds shown by the message countdown; 0 once it ends. eventProc restarts only
     * while it is positive.
     */
    protected int messageDelaySeconds;

    protected List<List<EmojiItem>> emojiRows;

    protected String pendingText = null;

    /**
     * Live tokens for the input box, ordered by position. Each one is an emoji (type 1) or mention
     * (type 5) with its position and length.
     */
    protected List<EmojiItem2> emojiTokens = new ArrayList<>();

    /**
     * Token state from before the latest edit. The watchers read it to rebuild or restore the
     * text, and insert, delete and mention code refresh it just before changing emojiTokens.
     */
    protected List<EmojiItem2> emojiTokensBackup = new ArrayList<>();

    //控制消息发送覆盖监听
    protected boolean skipEmojiShift = false;

    /**
     * False while the message countdown shows seconds; focusChangeListener and inputWatcher enable
     * the send button only when it is true.
     */
    protected boolean sendEnabled = true;

    protected boolean photoSendEnabled = true;

    /**
     * Marks the fragment as backgrounded at once, then a task 2 s later on a background executor
     * replaces that with the real foreground state. It also records the pause time and clears the
     * update marker of the first listed message whose session type is 0, 2, 4, 8 or 11; the break
     * means later sessions are left alone.
     */
    @Override
    public void onPause() {
        super.onPause();
        isInBackground = true;

        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                isInBackground = !ProcessUtil.isAppInForeground(getActivity());
                TLog.i("BaseChatFragment", "mGoBackground:" + isInBackground);
            }
        }, 2000);

        lastPauseTime = System.currentTimeMillis();
        if(null != chatSession){
            List<ChatMessageItem> items = chatSession.getMessages();
            if(null != items && items.size() > 0){
                for (ChatMessageItem item : items){
                    if(null != item.session && (item.session.f_sessionType == 0 || item.session.f_sessionType == 2
                            || item.session.f_sessionType == 4 || item.session.f_sessionType == 8
                            || item.session.f_sessionType == 11)){
                        SessionMgr.getInstance().clearUpdateSession(item.session);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The long-connection service is started on every resume, not only after a long absence.
        ClientLongConnectionService.start(GameInitializer.getInstance().getContext());
        try{
            if(isInBackground) {
                // 1 * 90 * 1000 is 90 000 ms. After a pause of 100 s during which the app really
                // left the foreground, onAppReturnedFront runs once and the flag is cleared.
                // Shorter pauses leave it to the next onPause to reset.
                if(Math.abs(lastPauseTime - System.currentTimeMillis()) > 1 * 90 * 1000) {
                    TLog.i("BaseChatFragment", "appGoFront, isForground:" + ProcessUtil.isAppInForeground(getActivity()));
                    onAppReturnedFront();
                    isInBackground = false;
                }
            }
        }catch (Exception e){
            TLog.e("BaseChatFragment", "", e);
        }
    }

    /**
     * Hook for work after the app returns from a long absence; empty here.
     */
    protected void onAppReturnedFront() {

    }

    /**
     * Each receiver is unregistered in its own try, so a failure is only logged and the others are
     * still removed. Then it cancels both countdowns, releases events, hides the keyboard and
     * destroys the loader. For contacts whose messages are not saved, only the 50 newest stored
     * messages of that group are kept.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(closeDuplicateActivityReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        try {
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(activityHashReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        try {
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(groupNameReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        try {
            LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(closeDuplicateSceneReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        try {
            if (messageDelayTask != null){
                messageDelayTask.cancel(true);
            }
            if (photoDelayTask != null){
                photoDelayTask.cancel(true);
            }
            if (eventDispatcher != null){
                eventDispatcher.unbindAll();
            }

            if (chatListView != null){
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(chatListView.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        isActive = false;

        if(chatLoader != null) {
            chatLoader.destroy();
        }

        if(chatSession != null) {
            Contact contact = chatSession.getContact();
            if (contact != null && ContactManager.isMessageNotSave(contact)) {
                long id = contact.f_roleId;
                // Sorted newest first, so the sublist from index 50 holds the oldest rows: with 80
                // stored, 30 are deleted.
                List<MsgInfo> msgs = MsgStorage.getInstance().getSelectItemList("f_groupId = ?", new String[] { "" + id }, "f_createTime DESC", null);
                if (msgs.size() > 50) {
                    List<MsgInfo> subList = msgs.subList(50, msgs.size());
                    MsgStorage.getInstance().delList(subList);
                }
            }
        }

    }

    private long lastPauseTime;

    /**
     * Posts network results back to the UI thread in startPkgFlow and loadChatRoom.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Hook for subclasses once a view is attached; empty here.
     */
    protected void onViewAttached(View view) {

    }

    /**
     * Resets both toggles and hides both panels; each view may be missing and is skipped if null.
     */
    protected void closeOpenPanels() {
        if(emojiToggle != null) {
            emojiToggle.setChecked(false);
        }
        if(moreToggle != null){
            moreToggle.setChecked(false);
        }
        if(emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
        }
        if(morePanel != null) {
            morePanel.setVisibility(View.GONE);
        }
    }

    /**
     * When the input gains focus, both toggles are unchecked and the more panel hides; the emoji
     * panel keeps its state. The send button comes back on if there is text and no countdown. It
     * is never turned off here.
     */
    protected View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                if(emojiToggle != null) {
                    emojiToggle.setChecked(false);
                }
                if(moreToggle != null){
                    moreToggle.setChecked(false);
                }
                if(morePanel != null) {
                    morePanel.setVisibility(View.GONE);
                }
                if (inputEditText != null && inputEditText.getText().length() > 0 && sendEnabled){
                    sendButton.setEnabled(true);
                }
            }
        }
    };


    /**
     * False without a session. For role-friend chats (a friendship exists), photos are allowed
     * only when the contact belongs to an admin (f_belongToAdmin > 0) or has f_photoDuration of 0
     * or more; a missing contact blocks them. Chats without a friendship always allow photos.
     */
    protected boolean canSendPhoto() {
        if(chatSession == null) {
            return false;
        }
        boolean allowed = true;
        if(chatSession.getFriendShip() != null) {
            Contact contact = chatSession.getContact();
            if((contact == null || contact.f_belongToAdmin <= 0)
                    && (contact == null || contact.f_photoDuration < 0)) {
                allowed = false;
            }
        }
        return allowed;
    }


    /**
     * Enables the photo send button only for a non-empty selection, outside a photo countdown, in
     * a chat that canSendPhoto. A blocked chat gets the "can't send pictures for now" toast each
     * time a selection arrives.
     */
    protected RecentPicAdapter.InputTextListener inputTextListener = new RecentPicAdapter.InputTextListener() {
        @Override
        public void onInputText(String text){
            if (photoSendButton != null){
                if (!TextUtils.isEmpty(text) && photoSendEnabled){
                    if (canSendPhoto()){
                        photoSendButton.setEnabled(true);
                    }else {
                        showToast("暂时无法发送图片哦");
                        photoSendButton.setEnabled(false);
                    }

                }else {
                    photoSendButton.setEnabled(false);
                }
            }

        }
    };

    // 统计连续计数窗口内的按下次数，过于频繁时禁止滚动
    protected CustomRootLayout.TouchInterceptor rootTouchListener = new CustomRootLayout.TouchInterceptor() {
        // Each ACTION_DOWN is counted into the current window. Scrolling stops when that count
        // reaches tapCountLimit, or when both windows pass tapWindowLimit and the current count
        // lies strictly inside ±tapSlopPercent of the previous one. The window rolls after the
        // check, so the tap that starts a new window is still counted in the old one. The return
        // value is interceptTouch, which a mention insert sets and the next ACTION_UP clears.
        @Override
        public boolean onInterceptTouch(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchY = ev.getY();
                    tapCounts[1]++;

                    try {
                        // (int) truncates. With a previous count of 20 and 10 % slop the band is
                        // 18–22, so 21 matches. With a previous count of 5 it is 4–5, and no count
                        // lies strictly between.
                        int smallBound = (int)(tapCounts[0] * (1 - tapSlopPercent * 1.0 / 100));
                        int bigBound = (int)(tapCounts[0] * (1 + tapSlopPercent * 1.0 / 100));
                        if(tapCounts[1] >= tapCountLimit
                                ||
                                (tapCounts[0] > tapWindowLimit
                                        && tapCounts[1] > tapWindowLimit
                                        && tapCounts[1] > smallBound
                                        && tapCounts[1] < bigBound)){
                            canScroll = false;
                        }
                        // 进入下一个计数窗口
                        if(System.currentTimeMillis() - lastTapTime >= tapIntervalMs){
                            lastTapTime = System.currentTimeMillis();
                            tapCounts[0] = tapCounts[1];
                            tapCounts[1] = 0;
                        }
                    }catch (NullPointerException e){
                        TLog.printStackTrace(e);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:{
                    if(interceptTouch){
                        interceptTouch = false;
                    }
                }
                break;
                case MotionEvent.ACTION_MOVE:{
                    // A drag of more than 60 px from the last down point lets scrolling resume.
                    if(Math.abs(ev.getY() - lastTouchY) > 60){
                        canScroll = true;
                    }
                    break;
                }
            }
            return interceptTouch;
        }
    };

    protected float lastTouchY;


    /**
     * Raw AsyncTask that counts the send-button delay down once per second in the background and
     * shows each value through updateProgress on the UI thread.
     */
    class MessageDelayTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            return countdown((Integer[])objects);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[])values);
        }

        protected Void countdown(Integer... time){
            // Starting at 3, it publishes 3, 2, 1, 0 about a second apart and then stops at -1.
            // Clearing isMessageCountingDown ends the loop early. The InterruptedException from
            // cancel(true) is caught and the loop keeps going. After cancel, publishProgress posts
            // nothing more.
            while (time[0] >= 0 && isMessageCountingDown){
                try {
                    publishProgress(new Integer[]{time[0]--});
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        /**
         * A positive value disables send and shows "Ns". At zero the label returns to "发送" (send)
         * and the flags reset. The button re-enables only when there is text and the more panel is
         * not visible.
         */
        protected void updateProgress(Integer[] time){
            if (time[0] > 0){
                sendButton.setEnabled(false);
                sendButton.setText(time[0] + "s");
                sendEnabled = false;
                messageDelaySeconds = time[0];
            }else {
                if (inputEditText.getText().length() > 0 && morePanel.getVisibility() != View.VISIBLE){
                    sendButton.setEnabled(true);
                }
                sendButton.setText("发送");
                isMessageCountingDown = false;
                sendEnabled = true;
                messageDelaySeconds = 0;
            }
        }
    }

    /**
     * Photo counterpart of MessageDelayTask, driven by isPhotoCountingDown and the photo send
     * button.
     */
    class PhotoDelayTask extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            return countdown((Integer[])objects);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[])values);
        }

        protected Void countdown(Integer... time){
            while (time[0] >= 0 && isPhotoCountingDown){
                try {
                    publishProgress(new Integer[]{time[0]--});
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * At zero the photo button re-enables only while the picture adapter still has a selected
         * path.
         */
        protected void updateProgress(Integer[] time){
            if (time[0] > 0){
                photoSendButton.setEnabled(false);
                photoSendButton.setText(time[0] + "s");
                photoSendEnabled = false;
                photoDelaySeconds = time[0];
            }else {
                if (!TextUtils.isEmpty(inputAdapter.getSelectedPath())){
                    photoSendButton.setEnabled(true);
                }
                photoSendButton.setText("发送");
                isPhotoCountingDown = false;
                photoSendEnabled = true;
                photoDelaySeconds = 0;
            }
        }
    }


    /**
     * Shows the app-friend battle dialog only when there is a role and at least one peer, the app
     * contact or the contact; ids of missing parties become 0. It returns the dialog, or null when
     * none was shown.
     */
    protected BattleDialog showBattleDialog(AppContact appContact, Role role, AppContact peerAppContact, Contact peerContact) {
        BattleDialog dialog = null;
        if (!(appContact == null && role == null)) {
            if (peerAppContact != null || peerContact != null) {
                if (role != null) {
                    dialog = new BattleDialog(getActivity(), getActivity());
                    Bundle bundle = new Bundle();
                    bundle.putInt(BattleSceneConst.KEY_BATTLE_TYPE, BattleSceneConst.TYPE_APP_FRIEND);
                    bundle.putLong("KEY_CHAT_RECEIVED_USER_ID", appContact != null ? appContact.f_userId : 0);
                    bundle.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", role != null ? role.f_roleId : 0);
                    bundle.putLong("KEY_CHAT_FRIEND_USER_ID", peerAppContact != null ? peerAppContact.f_userId : 0);
                    bundle.putLong("KEY_CHAT_CONTACT_PRIMARY_KEY", peerContact != null ? peerContact.f_roleId : 0);
                    dialog.setData(bundle);
                    dialog.show();
                }
            }
        }
        return dialog;
    }

    /**
     * Writes to storage only when the session exists and has a positive unread count; the count is
     * set to 0.
     */
    protected void clearNewMessageCount(int gameId, long ownerRoleId, long targetId) {
        Session session = SessionMgr.getInstance().getSession(gameId, ownerRoleId, targetId);
        if (session != null && session.f_newMsg > 0){
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session);
        }
    }


    /**
     * Checks stored orders of kind 0 for the current game (game 0 when there is none) and sends
     * one UnsentOrderScene per order. The first reply with data.needSend shows a single dialog
     * that offers to go to the red-packet record page. The one-element array is a flag shared by
     * all the callbacks: it stops further dialogs and, if set while the loop still runs, stops
     * sending more requests.
     */
    protected void loadUnsentOrders(){
        final boolean[] isFindUnsendOrder = {false};
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        List<Orders> orders = OrderStorage.getInstance().getOrders(0, gameItem != null ? gameItem.f_gameId : 0);
        if (orders != null && orders.size() > 0){
            for (Orders order : orders) {
                if (isFindUnsendOrder[0]){
                    return;
                }
                UnsentOrderScene scene = new UnsentOrderScene(order.f_orderId);
                scene.setCallback(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(final int resultType, final int errCode, String errMsg, final JSONObject responseJson, Object callbackData) {
                        if (resultType == 0 && errCode == 0 && responseJson != null){
                            JSONObject data = responseJson.optJSONObject("data");
                            if (data != null && data.optBoolean("needSend") && !isFindUnsendOrder[0]){
                                isFindUnsendOrder[0] = true;

                                final CustomDialogFragment fragment = new CustomDialogFragment();
                                fragment.setTitle("提示");
                                fragment.setContent("检测到您有未发送的红包，进入红包记录页面可以继续发送哦！是否继续发送？");
                                fragment.setConfirmText("去发送");
                                fragment.setCancelText("取消");

                                fragment.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Context context = getContext();
                                        Intent intent = new Intent(context, PkgRecordActivity.class);
                                        intent.putExtra("PKG_RECORD_TYPE", 2);
                                        context.startActivity(intent);
                                        // Confirming opens the record page and deletes the kind-0
                                        // orders, so the prompt does not come back for them.
                                        OrderManager.getInstance().delOrderByType(0);
                                        fragment.dismiss();
                                    }
                                });
                                fragment.show(getChildFragmentManager(), "unsend_pkg");
                            }
                        }
                    }
                });
                SceneCenter.getInstance().send(scene);

            }
        }
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * Finds the button once and then reuses it. It shows the button with the name from the JSON
     * and sends clicks to ButtonActionHandler for the current game. With no JSON, view or activity
     * it does nothing.
     */
    protected void showTopActionButton(JSONObject optJSONObject) {
        if (optJSONObject == null || getView() == null || getActivity() == null){
            return;
        }

        if (topActionButton == null){
            topActionButton = (TextView) getView().findViewById(R.id.topaction_button);
        }
        if (topActionButton != null){
            topActionButton.setVisibility(View.VISIBLE);
            final ButtonInfo buttonInfo = new ButtonInfo(optJSONObject);

            topActionButton.setText(buttonInfo.name + "");
            topActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ButtonActionHandler.dispatchAction(getActivity(), AccountMgr.getInstance().getCurrentGameInfo(), buttonInfo);
                }
            });
        }
    }

    protected TextView topActionButton;

    /**
     * Reads feature flags from the game's f_param JSON. hasMoney == 1 wires and shows the
     * red-packet entry, canSponsorBattle == 1 the open-black entry, and hideDistance == 1 hides
     * the distance entry. Absent keys read as 0 and leave views as they are. Unparsable JSON is
     * logged and changes nothing.
     */
    protected void setupFunctionViews(View view, GameItem gameItem, View.OnClickListener listener) {
        if (view == null || gameItem == null || TextUtils.isEmpty(gameItem.f_param)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(gameItem.f_param);
            View pkgView = view.findViewById(R.id.function_pkg);
            if (pkgView != null && json.optInt("hasMoney") == 1) {
                pkgView.setOnClickListener(listener);
                View pkgLayout = view.findViewById(R.id.ll_pkg_view);
                if (pkgLayout != null) {
                    pkgLayout.setVisibility(View.VISIBLE);
                }
            }
            View openBlackView = view.findViewById(R.id.function_open_black);
            if (openBlackView != null && json.optInt("canSponsorBattle") == 1) {
                openBlackView.setOnClickListener(listener);
                View openBlackLayout = view.findViewById(R.id.ll_open_black);
                if (openBlackLayout != null) {
                    openBlackLayout.setVisibility(View.VISIBLE);
                }
            }
            View distanceLayout = view.findViewById(R.id.ll_function_distance);
            if (distanceLayout != null && json.optInt("hideDistance") == 1) {
                distanceLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 一次输入超过15个字符且没有特权时清空输入框并返回false
    private boolean shouldClearEmojiOnEdit(int before, int count) {
        // The watchers pass the text length before and after an edit, so a growth of more than 15
        // characters at once triggers this, e.g. a 20-character paste into an empty box.
        // Admin-owned contacts, an admin user, and a type 0 app friend whose peer has f_isInteract
        // 1 are exempt. Otherwise, with no role friendship or one whose type is not 0, the input
        // and both token lists are cleared and false stops the caller. Clearing the text fires the
        // watchers again with a shrinking length, which passes.
        if ((count - before) > 15 && chatSession != null) {
            Contact contact = chatSession.getContact();
            if(contact != null && contact.f_belongToAdmin > 0) {
                return true;
            }

            AppContact me = AppContactManager.getInstance().getMySelfContact();
            if (me != null && me.f_isAdmin == 1) {
                return true;
            }

            AppFriendShip appFriendShip = chatSession.getAppFriendShip();
            if (appFriendShip != null && appFriendShip.f_type == 0) {
                AppContact peer = AppContactManager.getInstance().getAppContact(appFriendShip.f_userId);
                if (peer != null && peer.f_isInteract == 1) {
                    return true;
                }
            }

            RoleFriendShip roleFriendShip = chatSession.getFriendShip();
            if ((roleFriendShip == null || roleFriendShip.f_type != 0) && inputEditText != null){
                inputEditText.setText("");
                emojiTokens.clear();
                emojiTokensBackup.clear();
                return false;
            }
        }
        return true;
    }

    /**
     * Adapter for role and group chats. It shows the primary message list, or the secondary one
     * when showSecondary is set, with one view type per item viewType. getViewTypeCount must stay
     * above every viewType returned, since ListView recycles views by those type numbers.
     */
    protected class ChatMsgAdapter extends BaseAdapter {

        private RoleFriendShip friendShip;

        private boolean showSecondary = false;


        public void setFriendShip(RoleFriendShip friendShip) {
            this.friendShip = friendShip;
        }

        public void setShowSecondary(boolean showSecondary) {
            this.showSecondary = showSecondary;
        }

        @Override
        public int getCount() {
            // Only getCount checks for a missing session; getItem and getView expect one.
            return chatSession == null ? 0 :
                    (showSecondary ? chatSession.getSecondaryMessages().size() : chatSession.getMessages().size());
        }

        @Override
        public Object getItem(int i) {
            return showSecondary ? chatSession.getSecondaryMessages().get(i) : chatSession.getMessages().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            return ((ChatMessageItem) getItem(position)).viewType;
        }

        @Override
        public int getViewTypeCount() {
            return 47;
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            ChatMessageItem item = (ChatMessageItem) getItem(position);

            View result = convertView;
            // ListView hands back a convertView of the same view type only, so reusing it and
            // rebinding is enough.
            if(convertView == null) {
                result = ChatItemView.createItemView(item, getActivity());
            }

            ChatItemView chatItemView = (ChatItemView) result;

            chatItemView.bind(item, friendShip);

            View avatar = chatItemView.findViewById(R.id.avatar);
            if(avatar != null) {
                // A null tag makes longClickListener ignore the long-press, so rows marked
                // noMention cannot be @mentioned.
                if (item.noMention) {
                    avatar.setTag(null);
                } else {
                    avatar.setTag(item.getMsgInfo());
                }
                // Battle-report avatars lose both click and long-press listeners; other avatars
                // get the mention long-press.
                if (isNotBattleReport(chatItemView)) {
                    avatar.setOnLongClickListener(longClickListener);
                } else {
                    avatar.setOnClickListener(null);
                    avatar.setOnLongClickListener(null);
                }
            }

            final View nickName = chatItemView.findViewById(R.id.nickname);
            MsgInfo itemMsgInfo = item.getMsgInfo();
            if (itemMsgInfo != null && nickName != null && nickName instanceof TextView) {
                final String nickNameColor = itemMsgInfo.f_nickNameColor;
                final String nickNameClickDesc = itemMsgInfo.f_nickNameClickDesc;
                if (!ChatItemView.isSpecialRank(itemMsgInfo)) {
                    chatItemView.applyHeaderColor();
                }
                nickName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The toast appears only when the message has both a nickname colour and a
                        // description.
                        if (!TextUtils.isEmpty(nickNameColor) && !TextUtils.isEmpty(nickNameClickDesc)) {
                            TGTToast.showToast(nickNameClickDesc, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

            View roleName = chatItemView.findViewById(R.id.rolename);
            if(roleName != null) {
                if(item.noMention) {
                    roleName.setTag(null);
                } else {
                    roleName.setTag(item.getMsgInfo());
                }
                roleName.setOnLongClickListener(longClickListener);
            }

            View bottomLayout = chatItemView.findViewById(R.id.bottomlayout);
            if(bottomLayout != null) {
                // Every row but the last hides its bottom spacer; the last keeps it INVISIBLE so
                // its space remains.
                if(position < getCount() - 1) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
            }

            if (result instanceof NetImgRightItemView
                    || result instanceof NetImgLeftItemView
                    || result instanceof TextStyleNetImgChatItemView
                    || result instanceof LiveRoomNetImgChatItemView
                    || result instanceof LiveRoomMyNetImgChatItemView) {
                // Image rows record how many counted messages the list holds and which list they
                // belong to: host1 is 0 for the secondary list and 1 for the primary.
                if(showSecondary){
                    result.setTag(R.id.loaded_msg_size, countMediaMessages());
                    result.setTag(R.id.host1, 0);
                }else{
                    result.setTag(R.id.loaded_msg_size, countTextMessages());
                    result.setTag(R.id.host1, 1);
                }
            }

            return result;
        }

        private boolean isNotBattleReport(ChatItemView chatItemView){
            return !(chatItemView instanceof BattleReportItemView);
        }
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final Object tag = v.getTag();
            if(tag instanceof MsgInfo) {

                if (chatSession.getContact() != null && chatSession.getContact().f_groupType > 20000
                        && !RoleManager.getInstance().checkFunctionLimit(3, chatSession.getRole())){
                    TGTToast.showToast(getResources().getString(R.string.function_limit), Toast.LENGTH_SHORT);
                }else {
                    try {
                        skipEmojiShift = true;
                        MsgInfo msgInfo = (MsgInfo) tag;
                        // Sender "Bob" gives "@Bob ", five characters inserted at the cursor.
                        String roleName = "@" + msgInfo.f_fromRoleName + " ";
                        int pos = inputEditText.getSelectionStart();

                        JSONObject json = new JSONObject();
                        json.put("roleId", msgInfo.f_fromRoleId);
                        json.put("roleName", roleName);
                        int utf8Pos = ChatUtil.adjustIndexForEmoji(inputEditText.getText().toString().substring(0, pos), emojiTokens);
                        EmojiItem2 emojiItem = new EmojiItem2(5, utf8Pos,
                                2, json.toString());

                        emojiTokensBackup = copyEmojiTokens(emojiTokens);
                        emojiTokens.add(emojiItem);
                        sortEmojiTokens();

                        inputEditText.getText().insert(pos, roleName);

                        KeyboardUtil.showSoftInput2(inputEditText);
                        // Makes rootTouchListener intercept the remaining touch events until the
                        // next ACTION_UP clears it.
                        interceptTouch = true;
                        onEmojiChanged();
                    } catch (Exception e) {
                        TLog.printStackTrace(e);
                    }

                }

            }
            return true;
        }
    };

    /**
     * Goes false once a load reports the end, and olderScrollListener stops asking.
     */
    protected boolean hasMoreOlder = true;
    /**
     * Keeps a second older-page load from starting while one runs; only the load callback clears
     * it.
     */
    protected volatile boolean isLoadingOlder = false;
    protected AbsListView.OnScrollListener olderScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        // Loads older messages when the list is non-empty, its first row is at the very top, more
        // remain and no load is running. It remembers the top of the first non-time row, read from
        // child i+1; errors leave it 0. When the top is not reached, it counts the unread badge
        // down instead. When the load reports the end, the refresh header views are hidden.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (chatSession == null){
                return;
            }
            if ((hasMoreOlder) && (view != null) && (view.getCount() > 0) && (view.getChildCount() > 0) && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0 && (!isLoadingOlder)) {
                isLoadingOlder = true;

                int topAdjust = 0;
                try {
                    for (int i = 0; i < chatSession.getMessages().size(); i++) {
                        if (!chatSession.getMessages().get(i).isTimeItem()) {
                            topAdjust = view.getChildAt(i + 1).getTop();
                            break;
                        }
                    }
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                loadMessages(0, new ChatMessageManager.LoadCallback() {

                    @Override
                    public void onLoadFinished(boolean isEnd) {
                        isLoadingOlder = false;

                        if (isEnd) {
                            hasMoreOlder = false;
                            chatListView.findViewById(R.id.chat_refresh_frame).setVisibility(View.GONE);
                            chatListView.findViewById(R.id.chat_refresh_progressbar).setVisibility(View.GONE);
                        }
                    }
                }, topAdjust);

            } else {
                if (chatSession.getMessages().size() > 0) {
                        // The "- 1 + 1" cancels out, so lastPos is size minus unread: 30 messages
                        // with 5 unread give 25. Each scroll callback with the last visible row
                        // past 25 lowers the count by one, and the badge shows "99+" above 99.
                        int lastPos = chatSession.getMessages().size() - chatSession.getUnreadCount() - 1 + 1;
                        if (chatListView.getLastVisiblePosition() > lastPos){
                            chatSession.setUnreadCount(chatSession.getUnreadCount() - 1);
                        if (chatSession.getUnreadCount() > 0){
                            if (chatSession.getUnreadCount() > 99){
                                unreadBadgeView.setText("99+");
                            }else {
                                unreadBadgeView.setText(chatSession.getUnreadCount() + "");
                            }
                        }else {
                            unreadBadgeView.setVisibility(View.GONE);
                        }
                    }
                    // The badge also clears once nothing is unread or the list is scrolled to the
                    // end.
                    if (chatSession.getUnreadCount() <= 0
                            || isAtListEnd(0, chatSession.getMessages().size())) {
                        unreadBadgeView.setVisibility(View.GONE);
                        chatSession.setUnreadCount(0);
                    }
                }
            }
        }
    };

    /**
     * Direction 0 checks the chat list and 1 the union list. A missing list, no laid-out rows
     * (-1), any other direction, or a last visible position at or past lastIndex all count as at
     * the end.
     */
    public boolean isAtListEnd(int direction, int lastIndex) {

        if((direction == 0 && chatListView == null)
                || (direction == 1 && unionListView == null)){
            return true;
        }

        int lastVisible = -1;
        if(direction == 0) {
            lastVisible = chatListView.getLastVisiblePosition();
        }else if (direction == 1){
            lastVisible = unionListView.getLastVisiblePosition();
        }
        if(lastVisible < 0 || lastVisible >= lastIndex) {
            return true;
        }else {
            return false;
        }
    }

    protected boolean hasMoreNewer = true;
    protected volatile boolean isLoadingNewer = false;
    /**
     * Mirror of olderScrollListener for the union list: the same top-of-list trigger loads with
     * direction 1 over the secondary messages, and the unread logic drives unionUnreadBadgeView
     * and the secondary unread count.
     */
    protected AbsListView.OnScrollListener newerScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (chatSession == null){
                return;
            }
            if ((hasMoreNewer) && (view != null) && (view.getCount() > 0) && (view.getChildCount() > 0) && view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= 0 && (!isLoadingNewer)) {
                isLoadingNewer = true;

                int topAdjust = 0;
                try {
                    for (int i = 0; i < chatSession.getSecondaryMessages().size(); i++) {
                        if (!chatSession.getSecondaryMessages().get(i).isTimeItem()) {
                            topAdjust = view.getChildAt(i + 1).getTop();
                            break;
                        }
                    }
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
                loadMessages(1, new ChatMessageManager.LoadCallback() {
                    @Override
                    public void onLoadFinished(boolean isEnd) {
                        isLoadingNewer = false;

                        if(isEnd) {
                            hasMoreNewer = false;
                            unionListView.findViewById(R.id.chat_refresh_frame).setVisibility(View.GONE);
                            unionListView.findViewById(R.id.chat_refresh_progressbar).setVisibility(View.GONE);
                        }
                    }
                }, topAdjust);
            } else {
                if (chatSession.getSecondaryMessages().size() > 0) {
                    int lastPos = chatSession.getSecondaryMessages().size() - chatSession.getUnreadSecondaryCount() - 1 + 1;
                    if (unionListView.getLastVisiblePosition() > lastPos){
                        chatSession.setUnreadSecondaryCount(chatSession.getUnreadSecondaryCount() - 1);
                        if (chatSession.getUnreadSecondaryCount() > 0){
                            if (chatSession.getUnreadSecondaryCount() > 99){
                                unionUnreadBadgeView.setText("99+");
                            }else {
                                unionUnreadBadgeView.setText(chatSession.getUnreadSecondaryCount() + "");
                            }
                        }else {
                            unionUnreadBadgeView.setVisibility(View.GONE);
                        }
                    }

                    if (chatSession.getUnreadSecondaryCount() <= 0
                            || isAtListEnd(1, chatSession.getSecondaryMessages().size())) {
                        unionUnreadBadgeView.setVisibility(View.GONE);
                        chatSession.setUnreadSecondaryCount(0);
                    }
                }
            }
        }
    };

    protected AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(imagePaths == null || imagePaths.size() == 0){
                return;
            }
            ArrayList imgList = new ArrayList<ImgUri>();
            for(int i = 0; i < imagePaths.size(); i++){
                imgList.add(new ImgUri(""+ i, "", "file://" + imagePaths.get(i), 0));
            }
            Intent intent = new Intent(getActivity().getApplicationContext(), ChatPreviewImageActivity.class);
            intent.putExtra("CHAT_IMG_PREVIEW_INDEX", position);
            intent.putExtra("CHAT_IMG_PREVIEW_DATA", imgList);
            startActivityForResult(intent, 6);
        }
    };

    /**
     * Fetches red-packet money settings for the sender role and game, optionally behind a loading
     * dialog. The result runs on the main thread. With a loading dialog it opens the license page
     * if it was never read, else the send screen. Without one it only caches the data. Errors
     * toast only when loading was shown.
     */
    protected void startPkgFlow(final GameItem gameItem, final boolean showLoading, final int sceneType, final Role sendRole, final long roleId, final RoleFriendShip relation, final Contact friend) {
        if(getActivity() == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        final PkgLoadingDialog loadingDialog = new PkgLoadingDialog(getActivity());
        if(showLoading) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }

        PkgMoneyScene scene = new PkgMoneyScene(sendRole.f_roleId, gameItem.f_gameId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseJson, Object callbackData) {
                long endTime = System.currentTimeMillis();
                long delta = 500L;
                // Keeps the loading dialog up for at least 500 ms: a reply after 200 ms waits 300
                // ms more. A reply after 700 ms gives -200, which Handler treats as no delay.
                delta = delta - (endTime - startTime);
                if(!showLoading) {
                    delta = 0;
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showLoading) {
                            loadingDialog.dismiss();
                        }
                        if (flag == 0 && errCode == 0) {
                            if (responseJson != null) {
                                JSONObject data = responseJson.optJSONObject("data");
                                if (data != null) {
                                    // The data is cached per game under "<gameId>PKG_MONEY_JSON",
                                    // e.g. "5PKG_MONEY_JSON", even when no screen is opened.
                                    GlobalPrefs.getInstance().putString2(gameItem.f_gameId + "PKG_MONEY_JSON", data.toString());

                                    if (showLoading && !GlobalPrefs.getInstance().getBooleanOrDefault("PKG_LICENSE_ALREADY_READ", false)) {
                                        openPkgLicense(gameItem, sceneType, sendRole, roleId, relation, friend);
                                    } else {
                                        if (showLoading) {
                                            openPkgSend(sceneType, sendRole, roleId, relation, friend);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (showLoading) {
                                showToast(errMsg + "");
                            }
                        }
                    }
                }, delta);
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /**
     * Opens the license page with the URL formatted from a string resource and the game id (0
     * without a game). Group scene 1 adds a member-count text. Its result comes back with request
     * code 4000.
     */
    private void openPkgLicense(GameItem gameItem, int sceneType, Role sendRole, long roleId, RoleFriendShip relation, Contact friend) {
        if(getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PkgLicenseActivity.class);
        intent.putExtra("open_url", getString(R.string.pkg_money_lisence, (gameItem == null ? 0 : gameItem.f_gameId)));
        intent.putExtra("PKG_RECEIVE_ROLE_ID", roleId);
        intent.putExtra("PKG_SEND_ROLE_ID", sendRole.f_roleId);
        intent.putExtra("key_chat_type", sceneType);
        // Own and small groups show the stored member count plus "人". Other groups use the newest
        // message's online count, then the contact's group count text, then "0人". Without a
        // relation the text stays empty.
        if(sceneType == 1) {
            String groupMember = "";
            if (relation != null) {
                if (RoleFriendShip.isSelfGroup(relation.f_type) || RoleFriendShip.isSmallGroup(relation.f_type)) {
                    groupMember = GroupMemberShipManager.getInstance().getGroupMemberCount(roleId) + "人";
                } else {
                    MsgInfo msgInfo = null;
                    if (chatSession != null) {
                        int size = chatSession.getMessages().size();
                        if (size > 0) {
                            msgInfo = chatSession.getMessages().get(size - 1).getMsgInfo();
                        }
                    }
                    if (msgInfo == null || TextUtils.isEmpty(msgInfo.f_onlineNum)) {
                        if (friend == null) {
                            groupMember = "0人";
                        } else {
                            groupMember = friend.f_friendGroupCountStr;
                        }
                    } else {
                        groupMember = msgInfo.f_onlineNum;
                    }
                }
            }
            intent.putExtra("PKG_GROUP_MEMBER", groupMember);
        }
        startActivityForResult(intent, 4000);
    }

    /**
     * Scene 0 opens the single red-packet screen (request 1000) and scene 1 the group screen
     * (request 2000) with the same member-count text as openPkgLicense. Other scene types open
     * nothing.
     */
    private void openPkgSend(int sceneType, Role sendRole, long roleId, RoleFriendShip relation, Contact friend) {
        final Intent intent = new Intent();
        intent.putExtra("PKG_RECEIVE_ROLE_ID", roleId);
        intent.putExtra("PKG_SEND_ROLE_ID", sendRole.f_roleId);
        if(sceneType == 0) {
            intent.setClass(getActivity(), PkgSingleActivity.class);
            startActivityForResult(intent, 1000);
        } else if(sceneType == 1) {
            intent.setClass(getActivity(), PkgGroupActivity.class);

            String groupMember = "";
            if(relation != null) {
                if (RoleFriendShip.isSelfGroup(relation.f_type) || RoleFriendShip.isSmallGroup(relation.f_type)) {
                    groupMember = GroupMemberShipManager.getInstance().getGroupMemberCount(roleId) + "人";
                } else {
                    MsgInfo msgInfo = null;
                    if (chatSession != null) {
                        int size = chatSession.getMessages().size();
                        if(size > 0) {
                            msgInfo = chatSession.getMessages().get(size - 1).getMsgInfo();
                        }
                    }
                    if(msgInfo == null || TextUtils.isEmpty(msgInfo.f_onlineNum)) {
                        if(friend == null) {
                            groupMember = "0人";
                        }else{
                            groupMember = friend.f_friendGroupCountStr;
                        }
                    }else{
                        groupMember = msgInfo.f_onlineNum;
                    }
                }
            }
            intent.putExtra("PKG_GROUP_MEMBER", groupMember);


            startActivityForResult(intent, 2000);
        }
    }

    /**
     * Enters a chat room and handles the reply on the main thread. On success it shows the list
     * and input, hides progress and scrolls to the end. A failure either closes the chat or puts a
     * clickable retry link in textView. The caller's callback always runs first, before this
     * handling.
     */
    protected void loadChatRoom(final String platzoneId, final long serverId, final int type, final NetSceneCallback netSceneCallback,
                                final View listViewWrapper, final View progressView, final TextView textView, final View inputPannelView, final String btnText, final long offsetSeq,
                                final int count) {
        final long startTime = System.currentTimeMillis();
        ChatRoomEnterScene scene = new ChatRoomEnterScene(platzoneId, serverId, 1, -1, type, offsetSeq, count);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg, final JSONObject responseJson, final Object callbackData) {
                long endTime = System.currentTimeMillis();
                long delta = 500L;
                long dt = endTime - startTime;
                // The callback thread sleeps until 500 ms have passed since the request: a reply
                // after 120 ms sleeps 380 ms. That thread, not the UI thread, is the one blocked.
                if(dt < delta) {
                    try {
                        Thread.sleep(delta - dt);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (netSceneCallback != null) {
                            netSceneCallback.onNetEnd(flag, errCode, errMsg, responseJson, callbackData);
                        }
                        if (flag == 0 && errCode == 0) {
                            if (listViewWrapper != null) {
                                listViewWrapper.setVisibility(View.VISIBLE);
                            }
                            if (inputPannelView != null) {
                                inputPannelView.setVisibility(View.VISIBLE);
                            }
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                            if (chatListView != null) {
                                chatListView.setSelection(chatListView.getAdapter().getCount());
                            }
                            if (responseJson != null) {
                                JSONObject data = responseJson.optJSONObject("data");
                                if(data != null) {
                                    JSONObject config = data.optJSONObject("config");
                                    if(config != null) {
                                        try {
                                            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                                            // Without a game the JSON text is empty, which throws
                                            // and is caught, so the open-black entry keeps its
                                            // current visibility.
                                            JSONObject json = new JSONObject(gameItem != null ? gameItem.f_param : "");
                                            if (getView() != null) {
                                                // The open-black entry shows only when both the
                                                // game's f_param and the room config set
                                                // canSponsorBattle to 1.
                                                if(json.optInt("canSponsorBattle") == 1 && (config.optInt("canSponsorBattle") == 1)) {
                                                    getView().findViewById(R.id.ll_open_black).setVisibility(View.VISIBLE);
                                                } else {
                                                    getView().findViewById(R.id.ll_open_black).setVisibility(View.GONE);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            // Error -30175 with a body opens KickOutUserActivity with the given
                            // reason and group id, then closes this chat. Error -30191 with a body
                            // only closes the chat.
                            if (errCode == -30175 && responseJson != null) {
                                JSONObject data = responseJson.optJSONObject("data");
                                Intent intent = new Intent(getActivity(), KickOutUserActivity.class);
                                intent.putExtra("punish_reason", data.optString("kickOutReason"));
                                intent.putExtra("GROUP_ID", serverId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                                getActivity().finish();

                            } else if (errCode == -30191 && responseJson != null) {
                                getActivity().finish();
                            } else if (textView != null) {

                                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                                spannableStringBuilder.append("聊天室连接失败，请点击");
                                Context context = GameInitializer.getInstance().getContext();
                                SpannableString finalText = new SpannableString("重试");
                                // The retry span covers both characters of "重试". Clicking it
                                // restores the button text and repeats the request with the same
                                // arguments.
                                finalText.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View v) {
                                        textView.setText(btnText + "");
                                        textView.setOnClickListener(null);
                                        loadChatRoom(platzoneId, serverId, type, netSceneCallback, listViewWrapper, progressView, textView, inputPannelView, btnText, offsetSeq, count);
                                    }
                                }, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                int specialColor = context.getResources().getColor(R.color.account_btn_orange);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(specialColor);
                                finalText.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableStringBuilder.append(finalText);
                                textView.setText(spannableStringBuilder);
                                textView.setMovementMethod(LinkMovementMethod.getInstance());
                            }

                            if (!TextUtils.isEmpty(errMsg)) {
                                TGTToast.showToast(errMsg);
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(scene);

    }

    /**
     * Recomputes the friendship type from the contact's group type and saves it only when it
     * changed. Returns true only after such a save. A null contact or no stored relation gives
     * false.
     */
    protected boolean updateShipType(Contact friend, long relationId) {
        boolean result = false;
        if(friend != null) {
            RoleFriendShip relation = RoleFriendShipManager.getInstance().getShipByRoleContact(relationId, friend.f_roleId);
            if(relation != null) {
                int shipType = RoleFriendShip.getGroupShipType(friend.f_groupType, false);
                if(relation.f_type != shipType) {
                    relation.f_type = shipType;
                    RoleFriendShipStorage.getInstance().addOrUpdate(relation);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Non-cancelable notice that the chat room was upgraded. Its only button, labelled confirm, is
     * the cancel button. It sets finishOnUpgrade before finishing so teardown can tell this close
     * apart.
     */
    protected void showUpgradeDialog() {
        final CustomDialogFragment customDialogFragment = new CustomDialogFragment();
        customDialogFragment.setCancelable(false);
        customDialogFragment.setTitleVisibility(View.GONE);
        customDialogFragment.setContent("当前聊天室已升级，点击确认重新打开聊天室");
        customDialogFragment.setConfirmVisibility(View.GONE);
        customDialogFragment.setCancelText("确认");
        customDialogFragment.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogFragment.dismiss();
                if (getActivity() != null) {
                    finishOnUpgrade = true;
                    getActivity().finish();
                }
            }
        });
        customDialogFragment.show(getChildFragmentManager(), "CustomDialogFragment");
    }

    /**
     * Consumes Delete only when deleteEmojiBeforeCursor removed a whole token. Otherwise the key
     * falls through to normal one-character deletion.
     */
    protected View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && deleteEmojiBeforeCursor()) {
                result = true;
            }
            return result;
        }
    };

    /**
     * Removes the token that ends exactly at the cursor, with its text. It returns true only when
     * something was removed, and false at position 0 or with no tokens.
     */
    protected boolean deleteEmojiBeforeCursor() {
        boolean deleted = false;
        if (emojiMode) {
            int pos = inputEditText.getSelectionStart();
            if (pos == 0 || emojiTokens.size() == 0) {
                return false;
            }
            Editable editable = inputEditText.getText();
            String originText = editable.toString();
            String beforeCursor = originText.substring(0, pos);
            // In emoji mode only emoji tokens (type 1) count. The cursor position is mapped with
            // adjustIndexForEmoji and the token's length in characters is cut just before the
            // cursor, after a backup.
            int utf8Pos = ChatUtil.adjustIndexForEmoji(beforeCursor, emojiTokens);
            for (int i = 0; i < emojiTokens.size(); i++) {
                EmojiItem2 item = emojiTokens.get(i);
                int endPos = item.position + item.length;
                if (item.type != 1) {
                    continue;
                } else if (endPos == utf8Pos) {
                    emojiTokensBackup = copyEmojiTokens(emojiTokens);
                    // 去掉emoji占位符
                    emojiTokens.remove(i);
                    // 去掉原文中的字符串
                    editable.delete(pos - item.length, pos);
                    deleted = true;
                    break;
                }

            }
            return deleted;
        } else {
            int pos = inputEditText.getSelectionStart();
            if (pos == 0 || emojiTokens.size() == 0) {
                return false;
            }
            Editable editable = inputEditText.getText();
            String beforeCursor = editable.toString().substring(0, pos);
            // Outside emoji mode any token type counts and positions are plain UTF-8 bytes. With
            // "ab" followed by a two-character "em" placeholder, the cursor after it is byte 4. A
            // token at byte 2 with length 2 ends there, so characters 2–4 are deleted, starting at
            // truncateUtf8's character index for byte 2.
            int utf8_pos = ChatUtil.getUtf8Length(beforeCursor);
            for (int i = 0; i < emojiTokens.size(); i++) {
                EmojiItem2 emojiItem2 = emojiTokens.get(i);
                if ((emojiItem2.position + emojiItem2.length) == utf8_pos) {
                    emojiTokens.remove(i);

                    int removeOffset = 0;
                    String emotSpan = EmojiParser.truncateUtf8(editable.toString(), emojiItem2.position);
                    removeOffset = emotSpan != null ? emotSpan.length() : removeOffset;
                    editable.delete(removeOffset, removeOffset + emojiItem2.length);
                    deleted = true;
                    break;
                }
            }
            return deleted;
        }
    }

    /**
     * Adapter for app-friend chats: primary list only, each row bound with the self contact, role,
     * peer app contact and peer contact. Avatar, role-name and nickname handling match
     * ChatMsgAdapter. Item ids are all 0, and image rows record only the counted total.
     */
    protected class AppChatAdapter extends BaseAdapter {
        private AppContact appContact;
        private Role role;
        private AppContact peerAppContact;
        private Contact peerContact;

        @Override
        public int getCount() {
            return chatSession == null ? 0 : chatSession.getMessages().size();
        }

        public void setSelfContact(AppContact contact) {
            this.appContact = contact;
        }

        public void setRole(Role role) {
            this.role = role;
        }

        public void setPeerContact(AppContact peerAppContact) {
            this.peerAppContact = peerAppContact;
        }

        public void setContact(Contact contact) {
            this.peerContact = contact;
        }

        @Override
        public Object getItem(int i) {
            return chatSession.getMessages().get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return ((ChatMessageItem) getItem(position)).viewType;
        }

        @Override
        public int getViewTypeCount() {
            return 47;
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            ChatMessageItem item = (ChatMessageItem) getItem(position);
            View result = convertView;
            if (convertView == null) {
                result = ChatItemView.createItemView(item, getActivity());
            }

            ChatItemView chatItemView = (ChatItemView) result;

            chatItemView.bind(item, appContact, role, peerAppContact, peerContact);

            View avatar = chatItemView.findViewById(R.id.avatar);
            if(avatar != null) {
                if (item.noMention) {
                    avatar.setTag(null);
                } else {
                    avatar.setTag(item.getMsgInfo());
                }
                if (isNotBattleReport(chatItemView)) {
                    avatar.setOnLongClickListener(longClickListener);
                } else {
                    avatar.setOnClickListener(null);
                    avatar.setOnLongClickListener(null);
                }
            }

            final View nickName = chatItemView.findViewById(R.id.chat_nickname);
            MsgInfo itemMsgInfo = item.getMsgInfo();
            if (itemMsgInfo != null && nickName != null && nickName instanceof TextView) {
                final String nickNameColor = itemMsgInfo.f_nickNameColor;
                final String nickNameClickDesc = itemMsgInfo.f_nickNameClickDesc;
                // The nickname gets the message's own colour, parsed by JsonUtils, unless it is
                // empty or the sender has a special rank.
                if (!TextUtils.isEmpty(nickNameColor) && !ChatItemView.isSpecialRank(itemMsgInfo)) {
                    int color = JsonUtils.parseColor(nickNameColor);
                    ((TextView)nickName).setTextColor(color);
                }
                nickName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(nickNameColor) && !TextUtils.isEmpty(nickNameClickDesc)) {
                            TGTToast.showToast(nickNameClickDesc, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

            View roleName = chatItemView.findViewById(R.id.rolename);
            if(roleName != null) {
                if(item.noMention) {
                    roleName.setTag(null);
                } else {
                    roleName.setTag(item.getMsgInfo());
                }
                roleName.setOnLongClickListener(longClickListener);
            }

            View bottomLayout = chatItemView.findViewById(R.id.bottomlayout);
            if(bottomLayout != null) {
                if(position < getCount() - 1) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
            }

            if (result instanceof NetImgRightItemView
                    || result instanceof NetImgLeftItemView
                    || result instanceof TextStyleNetImgChatItemView
                    || result instanceof LiveRoomNetImgChatItemView
                    || result instanceof LiveRoomMyNetImgChatItemView) {
                result.setTag(R.id.loaded_msg_size, countTextMessages());
            }

            return result;
        }

        private boolean isNotBattleReport(ChatItemView chatItemView) {
            return !(chatItemView instanceof BattleReportItemView);
        }
    }

    /**
     * The share dialogs call it with text and type 1 or with a token list and type 2; the return
     * value is not used there.
     */
    protected abstract boolean sendMessage(String message, List<EmojiItem2> emojiTokens2, int type);

    protected abstract boolean sendImageShare(String imageUrl);

    protected void initViews(View view) {
    }

    public class EmojiTextWatcher implements TextWatcher {

        String previousText;
        int changeStart;
        int previousEmojiLen;
        int emojiDelta;
        int cursorEmojiOffset;
        int previousLength;

        /**
         * Clears the state captured by beforeTextChanged; previousLength is kept.
         */
        public void reset() {
            previousText = null;
            changeStart = 0;
            previousEmojiLen = 0;
            emojiDelta = 0;
            cursorEmojiOffset = 0;
            previousEmojiLen = 0;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
            changeStart = start;
            previousEmojiLen = ChatUtil.adjustIndexForEmoji(s, emojiTokensBackup);
            cursorEmojiOffset = ChatUtil.adjustIndexForEmoji(s.subSequence(0, start).toString(), emojiTokensBackup);
            previousLength = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stops here when a large insert cleared the input.
            if (!shouldClearEmojiOnEdit(previousLength, editable.length())){
                return;
            }

            String origin = null;
            origin = replaceEmojiWithText(previousText, emojiTokensBackup);

            // Character ranges of the mentions in the text as it was before the edit, with
            // placeholders standing in for mentions.
            List<EmojiItem2> emojiTokens2 = buildEmojiTokens(origin, emojiTokensBackup);

            //如果新字符在颜文字的范围之内
            if (editable.length() > previousText.length() && tryRestoreEmoji(changeStart, emojiTokens2)) {
                return;
            }
            //如果新字符为删除字符且在颜文字的范围之内
            if (editable.length() < previousText.length() && tryDeleteEmoji(changeStart, emojiTokens2)){
                return;
            }
            // Shallow copy: the shifts below change token objects that the backup shares.
            emojiTokensBackup = copyEmojiTokens(emojiTokens);
            // 光标不在末尾时，平移光标之后的token
            if (inputEditText.getSelectionStart() != inputEditText.getText().toString().length() && emojiTokens.size() != 0){
                // emojiDelta is the change in adjusted length, e.g. 10 before and 13 after typing
                // three ASCII characters gives 3. Tokens past the edit point move by 3. A token
                // exactly at the edit point also moves, unless skipEmojiShift shows it was just
                // inserted there.
                emojiDelta = ChatUtil.adjustIndexForEmoji(editable, emojiTokens) - previousEmojiLen;
                for (int i = 0; i < emojiTokens.size(); i++) {
                    EmojiItem2 item = emojiTokens.get(i);
                    if (item.position > cursorEmojiOffset){
                        item.position += emojiDelta;
                    }else if (item.position == cursorEmojiOffset){
                        if (skipEmojiShift){
                            skipEmojiShift = false;

                        }else {
                            item.position += emojiDelta;
                        }
                    }
                }
                skipEmojiShift = false;

                // A mid-text edit also zeroes both tap-rate windows that rootTouchListener
                // compares.
                tapCounts[0] = 0;
                tapCounts[1] = 0;
            }else {
                skipEmojiShift = false;
            }
        }

        /**
         * Reverts an insertion that lands inside a mention. With a mention at character 3 and
         * length 5, typing at 4 to 7 rebuilds the previous text with its spans, restores
         * emojiTokens from the backup and puts the cursor at the end. Typing at 3 or 8 passes
         * through.
         */
        private boolean tryRestoreEmoji(int changeStart, List<EmojiItem2> emojiTokens2) {
            boolean restored = false;
            for (EmojiItem2 emojiItem : emojiTokens2){
                if (emojiItem.position >= changeStart){
                    continue;
                }
                int emojiEndPos = emojiItem.position + emojiItem.length - 1;
                if (changeStart > emojiEndPos){
                    continue;
                }

                // Detached during setText so the revert does not re-enter this watcher;
                // re-attached afterwards.
                inputEditText.removeTextChangedListener(this);

                String origin = replaceEmojiWithText(previousText, emojiTokensBackup);
                CharSequence sequence = buildEmojiSpannable(origin, emojiTokensBackup);

                emojiTokens = copyEmojiTokens(emojiTokensBackup);

                inputEditText.setText(sequence);

                // buildEmojiSpannable may return null; TextView shows an empty field for it, and
                // the cursor is left where it is.
                if (sequence != null) {
                    inputEditText.setSelection(sequence.length());
                }

                inputEditText.addTextChangedListener(this);
                restored = true;
                break;
            }
            return restored;
        }


        /**
         * A deletion starting anywhere in [start, start + length) of the i-th mention removes the
         * whole mention. The characters are cut from the previous text, the i-th type 5 token is
         * removed from the backup and later tokens move back by 2. The text is rebuilt with spans
         * and the cursor placed at the mention's start. With a mention at 3 and length 5, deleting
         * at 5 cuts characters 3–8 and leaves the cursor at 3.
         */
        private boolean tryDeleteEmoji(int changeStart, List<EmojiItem2> emojiTokens2) {
            boolean canBeDeleted = false;
            for (int i = 0; i < emojiTokens2.size(); i++){
                EmojiItem2 emoji = emojiTokens2.get(i);
                int emojiStartPos = emoji.position;
                int emojiEndPos = emojiStartPos + emoji.length;
                if (emojiStartPos > changeStart || changeStart >= emojiEndPos){
                    continue;
                }else {
                    StringBuilder builder = new StringBuilder(previousText);
                    builder.replace(emojiStartPos, emojiEndPos, "");
                    int originEmojiIndex = -1;
                    // k counts only mention tokens, matching the indices of buildEmojiTokens,
                    // which keeps only mentions.
                    for (int j = 0, k = 0; j < emojiTokensBackup.size(); j++){
                        if (emojiTokensBackup.get(j).type == 5){
                            if (k++ == i){
                                originEmojiIndex = j;
                                break;
                            }
                        }

                    }

                    // No matching mention in the backup means the lists disagree; the loop tries
                    // the next range instead.
                    if (originEmojiIndex == -1){
                        continue;
                    }

                    emojiTokensBackup.remove(originEmojiIndex);
                    for (int j = originEmojiIndex; j < emojiTokensBackup.size(); j++){
                        EmojiItem2 aFilter = emojiTokensBackup.get(j);
                        // Every later token, whatever its type, moves back by 2, the width of the
                        // removed placeholder.
                        aFilter.position -= 2;
                    }

                    emojiTokens = copyEmojiTokens(emojiTokensBackup);

                    inputEditText.removeTextChangedListener(this);

                    String origin = replaceEmojiWithText(builder.toString(), emojiTokensBackup);
                    CharSequence sequence = buildEmojiSpannable(origin, emojiTokensBackup);

                    inputEditText.setText(sequence);
                    inputEditText.setSelection(emojiStartPos);

                    inputEditText.addTextChangedListener(this);
                    canBeDeleted = true;
                    break;
                }
            }
            return canBeDeleted;
        }
    }

    protected EmojiTextWatcher emojiTextWatcher = new EmojiTextWatcher();

    /**
     * Enables send only when sending is allowed, a button exists and the box has text. In chats
     * whose group type is above 20000, failing function check 0 instead clears the text and shows
     * the limit toast.
     */
    protected TextWatcher inputWatcher = new TextWatcher() {
        int before;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            before = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!shouldClearEmojiOnEdit(before, s.length())) {
                return;
            }

            if(!sendEnabled || sendButton == null || s.length() <= 0) {
                if (sendButton != null){
                    sendButton.setEnabled(false);
                }

            } else {
                if (!RoleManager.getInstance().checkFunctionLimit(0, chatSession.getRole())
                        && chatSession.getContact() != null && chatSession.getContact().f_groupType > 20000){
                    sendButton.setEnabled(false);
                    inputEditText.setText("");
                    showToast(getResources().getString(R.string.function_limit));
                }else {
                    sendButton.setEnabled(true);
                }
            }

        }
    };

    /**
     * The delete key on the emoji panel removes the token before the cursor. Items with empty text
     * are ignored. Everything else goes through insertEmoji.
     */
    protected EmojiClickListener emojiClickListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(EmojiItem item) {

            if (item.resId == R.drawable.face_del_ico_dafeult) {
                deleteEmojiBeforeCursor();
                return;
            }

            if(TextUtils.isEmpty(item.text)) {
                // 非颜文字 点了没反应
                return;
            }

            insertEmoji(item);
        }
    };

    /**
     * Byte-based shifting for edits away from the end of the text. change is the UTF-8 length
     * after minus before. realPos is the cursor's byte position minus change, i.e. where the edit
     * started. Typing "中" (3 bytes) that leaves the cursor at byte 8 gives change 3 and realPos 5,
     * so a token at byte 9 moves to 12.
     */
    protected TextWatcher sendTextWatcher = new TextWatcher() {

        int before;
        int emojiBefore;
        int emojiOn;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            emojiBefore = ChatUtil.getUtf8Length(s);
            before = s.length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!shouldClearEmojiOnEdit(before, s.length())){
                return;
            }

            int pos = inputEditText.getSelectionStart();
            // Edits at the very end, or with no tokens, cannot move a token; they only reset the
            // skip flag.
            if (pos == inputEditText.getText().toString().length() || emojiTokens.size() == 0){
                //顺序删除或者没有emoji
                skipEmojiShift = false;
                return;
            }

            emojiOn = ChatUtil.getUtf8Length(s);

            int change = emojiOn - emojiBefore;
            String afterPos = inputEditText.getText().toString().substring(0, pos);
            int realPos = ChatUtil.getUtf8Length(afterPos) - change;
            for (int i = 0; i < emojiTokens.size(); i++){
                EmojiItem2 emojiItem2 = emojiTokens.get(i);
                if (emojiItem2.position > realPos){
                    emojiItem2.position += change;
                }else if (emojiItem2.position == realPos){
                    // A token exactly at the edit start stays put only on an insertion flagged by
                    // skipEmojiShift, which is the token just placed there.
                    if (change > 0 && skipEmojiShift){
                        skipEmojiShift = false;
                    }else {
                        emojiItem2.position += change;
                    }
                }
            }
            skipEmojiShift = false;
        }
    };

    protected class OfficialChatAdapter extends BaseAdapter{

        @Override
        public int getCount(){
            return chatSession == null ? 0 : chatSession.getMessages().size();
        }

        @Override
        public Object getItem(int i) {
            return chatSession.getMessages().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            return ((ChatMessageItem) getItem(position)).viewType;
        }

        private OfficialAccountsItem officialAccount;

        public void setOfficialAccount(OfficialAccountsItem officialAccount){
            this.officialAccount = officialAccount;
        }

        @Override
        public int getViewTypeCount() {
            return 47;
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            ChatMessageItem item = (ChatMessageItem) getItem(position);

            View result = convertView;
            if(convertView == null) {
                result = ChatItemView.createItemView(item, getActivity());
            }

            ChatItemView chatItemView = (ChatItemView) result;

            chatItemView.bind(item, officialAccount);


            View bottomLayout = chatItemView.findViewById(R.id.bottomlayout);
            if(bottomLayout != null) {
                if(position < getCount() - 1) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.INVISIBLE);
                }
            }

            if (result instanceof NetImgRightItemView
                    || result instanceof NetImgLeftItemView
                    || result instanceof TextStyleNetImgChatItemView
                    || result instanceof LiveRoomNetImgChatItemView
                    || result instanceof LiveRoomMyNetImgChatItemView) {
                result.setTag(R.id.loaded_msg_size, countTextMessages());
            }

            return result;
        }

    }
}
