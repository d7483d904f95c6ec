package com.tencent.gamehelper.ui.chat.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.ChatRoomEnterScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneChatGroup;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.ui.adapter.RecentPicAdapter;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatMessageItem;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.EmojiMessageInfo;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.LocationHelper;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息管理器
 */

public abstract class ChatMessageManager {
    protected List<ChatMessageItem> messages = new ArrayList();
    protected List<ChatMessageItem> secondaryMessages = new ArrayList();
    protected HashMap<Long, ChatMessageItem> messageMap = new HashMap();
    protected HashMap<Long, ChatMessageItem> secondaryMessageMap = new HashMap();
    protected Contact contact;
    protected RoleFriendShip friendShip;
    protected Role role;
    protected AppContact selfAppContact;
    protected AppContact peerAppContact;
    protected AppFriendShip appFriendShip;
    protected OfficialAccountsItem officialAccount;
    protected Handler mainHandler;
    protected BaseChatFragment fragment;
    protected int unreadCount;
    protected int unreadSecondaryCount;
    protected long lastReadTime;
    protected long lastReadSecondaryTime;
    protected boolean countingPaused = false;
    protected boolean secondaryCountingPaused = false;
    protected ExecutorService executor = Executors.newFixedThreadPool(1);
    private int sceneType;
    private boolean showTips = true;

    public ChatMessageManager(BaseChatFragment baseChatFragment) {
        this.mainHandler = new Handler(Looper.getMainLooper());

        this.fragment = baseChatFragment;
        baseChatFragment.setChatSession(this);
    }

    /**
     * 在相隔超过 300 秒的消息之间插入时间条目，返回新插入的条目数。
     */
    protected int insertTimeSeparators() {
        int i = 0;
        if (this.messages.size() < 500) {
            ArrayList arrayList = new ArrayList();
            int size2 = this.messages.size();
            if (size2 > 0) {
                ChatMessageItem chatMessageItem = this.messages.get(0);
                if (chatMessageItem.isTimeItem() || chatMessageItem.getMsgInfo() == null) {
                    i = 0;
                } else {
                    arrayList.add(new ChatMessageItem(chatMessageItem.getMsgInfo().f_createTime));
                    i = 1;
                }
                arrayList.add(chatMessageItem);
                for (int size = 0; size < size2 - 1; size++) {
                    ChatMessageItem chatMessageItem2 = this.messages.get(size);
                    ChatMessageItem chatMessageItem3 = this.messages.get(size + 1);
                    if (!(chatMessageItem2.isTimeItem() || chatMessageItem3.isTimeItem() || chatMessageItem2.getMsgInfo() == null || chatMessageItem3.getMsgInfo() == null)) {
                        long time = chatMessageItem2.getMsgInfo().f_createTime;
                        long nextTime = chatMessageItem3.getMsgInfo().f_createTime;
                        if (nextTime - time > 300) {
                            arrayList.add(new ChatMessageItem(nextTime));
                            i++;
                        }
                    }
                    arrayList.add(chatMessageItem3);
                }
                this.messages.clear();
                this.messages.addAll(arrayList);
            }
        } else {
            for (int size3 = this.messages.size() - 1; size3 > this.messages.size() - 11; size3--) {
                ChatMessageItem chatMessageItem4 = this.messages.get(size3);
                ChatMessageItem chatMessageItem5 = this.messages.get(size3 - 1);
                if (!(chatMessageItem5.isTimeItem() || chatMessageItem4.isTimeItem() || chatMessageItem5.getMsgInfo() == null || chatMessageItem4.getMsgInfo() == null)) {
                    long j3 = chatMessageItem5.getMsgInfo().f_createTime;
                    long j4 = chatMessageItem4.getMsgInfo().f_createTime;
                    if (j4 - j3 > 300) {
                        this.messages.add(size3, new ChatMessageItem(j4));
                        return i;
                    }
                }
            }
        }
        return i;
    }

    public List<ChatMessageItem> getMessages() {
        return this.messages == null ? new ArrayList() : this.messages;
    }

    public List<ChatMessageItem> getSecondaryMessages() {
        return this.secondaryMessages == null ? new ArrayList() : this.secondaryMessages;
    }

    public EmojiMessageInfo buildMessage(String content, List<EmojiItem2> list, int type) {
        EmojiMessageInfo emojiMessageInfo = new EmojiMessageInfo();
        switch (type) {
            case 1:
                if (TextUtils.isEmpty(content.trim())) {
                    TGTToast.showToast(GameInitializer.getInstance().getContext(), "不能发送空白消息", Toast.LENGTH_SHORT);
                    return null;
                } else if (isLongTextAllowed() || content.length() <= 100) {
                    if (list != null && list.size() > 1) {
                        sortEmojis(list);
                    }
                    emojiMessageInfo.content = content;
                    emojiMessageInfo.emojiLinks = list;
                    emojiMessageInfo.offset = 0;
                    break;
                } else {
                    TGTToast.showToast(GameInitializer.getInstance().getContext(), "发送内容超过100个字符", Toast.LENGTH_SHORT);
                    return null;
                }
            case 2:
                emojiMessageInfo.emojiLinks = list;
                emojiMessageInfo.offset = 2;
                break;
            case 3:
                emojiMessageInfo.emojiLinks = list;
                emojiMessageInfo.offset = 4;
                break;
            case 7:
                emojiMessageInfo.emojiLinks = list;
                emojiMessageInfo.offset = 11;
                break;
            case 8:
                emojiMessageInfo.emojiLinks = list;
                emojiMessageInfo.offset = 8;
                break;
            case 13:
                emojiMessageInfo.emojiLinks = list;
                emojiMessageInfo.offset = 36;
                break;
            default:
                break;
        }
        return emojiMessageInfo;
    }

    public void sortEmojis(List<EmojiItem2> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEmojiItems((EmojiItem2) o1, (EmojiItem2) o2);
            }

            public int compareEmojiItems(EmojiItem2 emojiItem2, EmojiItem2 emojiItem22) {
                return Integer.valueOf(emojiItem2.position).compareTo(Integer.valueOf(emojiItem22.position));
            }
        });
    }

    public boolean isGroupMessage(MsgInfo msgInfo, Contact contact2) {
        return contact2 != null && msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0 && msgInfo.f_groupId == contact2.f_roleId;
    }

    public boolean isMessageBetween(MsgInfo msgInfo, AppContact appContact, Role role2, AppContact appContact2, Contact contact2) {
        if (msgInfo == null) {
            return false;
        }
        if (appContact != null && appContact2 != null) {
            if (msgInfo.f_msgType == 1 && msgInfo.f_fromUserId == appContact.f_userId && msgInfo.f_toUserId == appContact2.f_userId) {
                return true;
            }
            return (msgInfo.f_msgType == 1 && msgInfo.f_fromUserId == appContact2.f_userId && msgInfo.f_toUserId == appContact.f_userId) ? true : false;
        } else if (appContact != null && contact2 != null) {
            if (msgInfo.f_msgType == 4 && msgInfo.f_fromUserId == appContact.f_userId && msgInfo.f_toRoleId == contact2.f_roleId) {
                return true;
            }
            return (msgInfo.f_msgType == 5 && msgInfo.f_fromRoleId == contact2.f_roleId && msgInfo.f_toUserId == appContact.f_userId) ? true : false;
        } else if (role2 != null && appContact2 != null) {
            if (msgInfo.f_msgType == 4 && msgInfo.f_fromUserId == appContact2.f_userId && msgInfo.f_toRoleId == role2.f_roleId) {
                return true;
            }
            return (msgInfo.f_msgType == 5 && msgInfo.f_fromRoleId == role2.f_roleId && msgInfo.f_toUserId == appContact2.f_userId) ? true : false;
        } else if (role2 == null || contact2 == null) {
            return false;
        } else {
            if (msgInfo.f_msgType == 0 && msgInfo.f_fromRoleId == role2.f_roleId && msgInfo.f_toRoleId == contact2.f_roleId) {
                return true;
            }
            return (msgInfo.f_msgType == 0 && msgInfo.f_fromRoleId == contact2.f_roleId && msgInfo.f_toRoleId == role2.f_roleId) ? true : false;
        }
    }

    public boolean isOfficialMessage(MsgInfo msgInfo, OfficialAccountsItem officialAccountsItem) {
        if (officialAccountsItem == null || msgInfo.f_msgType != 3) {
            return false;
        }
        AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
        if (mySelfContact == null) {
            return false;
        }
        if (msgInfo.f_fromRoleId == mySelfContact.f_userId && msgInfo.f_toRoleId == officialAccountsItem.f_accountId) {
            return true;
        }
        return msgInfo.f_toRoleId == mySelfContact.f_userId && msgInfo.f_fromRoleId == officialAccountsItem.f_accountId;
    }

    public void loadRecentMessages(final LoadCallback loadCallback, final int i, final Role role2, final RoleFriendShip roleFriendShip, final Contact contact2) {
        if (role2 != null && roleFriendShip != null && contact2 != null) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List shipChatMsgList = ChatMsgHelper.getShipChatMsgList(roleFriendShip, 10, ChatMessageManager.this.messageMap.size());
                    if (shipChatMsgList == null || shipChatMsgList.size() <= 0) {
                        if (ChatMessageManager.this.messages != null && ChatMessageManager.this.messages.size() > 0) {
                            TGTToast.showToast(GameInitializer.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                        }
                        if (loadCallback != null) {
                            loadCallback.onLoadFinished(true);
                        }
                        return;
                    }
                    int size = shipChatMsgList.size();
                    boolean allLoaded = size < 10;
                    if (ChatMessageManager.this.messages.size() > 0 && ChatMessageManager.this.messages.get(0).isTimeItem()) {
                        ChatMessageManager.this.messages.remove(0);
                    }
                    for (int index = 0; index < shipChatMsgList.size(); index++) {
                        MsgInfo msgInfo = (MsgInfo) shipChatMsgList.get(index);
                        ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, roleFriendShip.f_belongToRoleId);
                        ChatMessageManager.this.messages.add(0, chatMessageItem);
                        ChatMessageManager.this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
                    }
                    size = ChatMessageManager.this.insertTimeSeparators() + size;
                    if (ChatMessageManager.this.fragment != null) {
                        ChatMessageManager.this.fragment.refreshList(0, size, i);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadFinished(allLoaded);
                    }
                }
            }, 500);
        }
    }

    public void loadPastMessages(final LoadCallback loadCallback, final int i, final Role role2, final RoleFriendShip roleFriendShip, final Contact contact2) {
        if (role2 != null && roleFriendShip != null && contact2 != null) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List shipMsgList = ChatMsgHelper.getShipMsgList(roleFriendShip, 10, ChatMessageManager.this.messageMap.size());
                    if (shipMsgList == null || shipMsgList.size() <= 0) {
                        if (ChatMessageManager.this.messages != null && ChatMessageManager.this.messages.size() > 0) {
                            TGTToast.showToast(GameInitializer.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                        }
                        if (loadCallback != null) {
                            loadCallback.onLoadFinished(true);
                        }
                        return;
                    }
                    int size = shipMsgList.size();
                    boolean allLoaded = size < 10;
                    if (ChatMessageManager.this.messages.size() > 0 && ChatMessageManager.this.messages.get(0).isTimeItem()) {
                        ChatMessageManager.this.messages.remove(0);
                    }
                    for (int index = 0; index < shipMsgList.size(); index++) {
                        MsgInfo msgInfo = (MsgInfo) shipMsgList.get(index);
                        ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, roleFriendShip.f_belongToRoleId);
                        ChatMessageManager.this.messages.add(0, chatMessageItem);
                        ChatMessageManager.this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
                    }
                    size = ChatMessageManager.this.insertTimeSeparators() + size;
                    if (ChatMessageManager.this.fragment != null) {
                        ChatMessageManager.this.fragment.refreshList(0, size, i);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadFinished(allLoaded);
                    }
                }
            }, 500);
        }
    }

    public void loadPastSecondaryMessages(final LoadCallback loadCallback, final int i, final Role role2, final RoleFriendShip roleFriendShip, final Contact contact2) {
        if (role2 != null && roleFriendShip != null && contact2 != null) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List shipHostType0MsgList = ChatMsgHelper.getShipHostType0MsgList(roleFriendShip, 10, ChatMessageManager.this.secondaryMessageMap.size());
                    if (shipHostType0MsgList == null || shipHostType0MsgList.size() <= 0) {
                        if (ChatMessageManager.this.secondaryMessages != null && ChatMessageManager.this.secondaryMessages.size() > 0) {
                            TGTToast.showToast(GameInitializer.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                        }
                        if (loadCallback != null) {
                            loadCallback.onLoadFinished(true);
                        }
                        return;
                    }
                    int size = shipHostType0MsgList.size();
                    boolean allLoaded = size < 10;
                    for (int index = 0; index < shipHostType0MsgList.size(); index++) {
                        MsgInfo msgInfo = (MsgInfo) shipHostType0MsgList.get(index);
                        ChatMessageItem chatMessageItem = new ChatMessageItem(0, msgInfo, roleFriendShip.f_belongToRoleId);
                        ChatMessageManager.this.secondaryMessages.add(0, chatMessageItem);
                        ChatMessageManager.this.secondaryMessageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
                    }
                    if (ChatMessageManager.this.fragment != null) {
                        ChatMessageManager.this.fragment.refreshList(1, size, i);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadFinished(allLoaded);
                    }
                }
            }, 500);
        }
    }

    public void loadEarlierAppMessages(final LoadCallback loadCallback, final int i, final AppContact appContact, final Role role2, final AppContact appContact2, final Contact contact2) {
        if ((appContact != null || role2 != null) && (appContact2 != null || contact2 != null)) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List contactMsgList = ChatMsgHelper.getContactMsgList(appContact, role2, appContact2, contact2, 10, ChatMessageManager.this.messageMap.size());
                    if (contactMsgList == null || contactMsgList.size() <= 0) {
                        if (ChatMessageManager.this.messages != null && ChatMessageManager.this.messages.size() > 0) {
                            TGTToast.showToast(GameInitializer.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                        }
                        if (loadCallback != null) {
                            loadCallback.onLoadFinished(true);
                        }
                        return;
                    }
                    int size = contactMsgList.size();
                    boolean allLoaded = size < 10;
                    if (ChatMessageManager.this.messages.size() > 0 && ChatMessageManager.this.messages.get(0).isTimeItem()) {
                        ChatMessageManager.this.messages.remove(0);
                    }
                    for (int index = 0; index < contactMsgList.size(); index++) {
                        MsgInfo msgInfo = (MsgInfo) contactMsgList.get(index);
                        ChatMessageItem chatMessageItem;
                        if (appContact != null) {
                            chatMessageItem = new ChatMessageItem(msgInfo, appContact.f_userId);
                        } else {
                            chatMessageItem = new ChatMessageItem(msgInfo, role2.f_roleId);
                        }
                        ChatMessageManager.this.messages.add(0, chatMessageItem);
                        ChatMessageManager.this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
                    }
                    size = ChatMessageManager.this.insertTimeSeparators() + size;
                    if (ChatMessageManager.this.fragment != null) {
                        ChatMessageManager.this.fragment.refreshList(0, size, i);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadFinished(allLoaded);
                    }
                }
            }, 500);
        }
    }

    public void loadEarlierOfficialMessages(final LoadCallback loadCallback, final int i, final AppContact appContact, final OfficialAccountsItem officialAccountsItem) {
        if (appContact != null && officialAccountsItem != null) {
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List officialMsgList = ChatMsgHelper.getOfficialMsgList(officialAccountsItem, 10, ChatMessageManager.this.messageMap.size());
                    if (officialMsgList == null || officialMsgList.size() <= 0) {
                        if (ChatMessageManager.this.messages != null && ChatMessageManager.this.messages.size() > 0) {
                            TGTToast.showToast(GameInitializer.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                        }
                        if (loadCallback != null) {
                            loadCallback.onLoadFinished(true);
                        }
                        return;
                    }
                    int size = officialMsgList.size();
                    boolean allLoaded = size < 10;
                    if (ChatMessageManager.this.messages.size() > 0 && ChatMessageManager.this.messages.get(0).isTimeItem()) {
                        ChatMessageManager.this.messages.remove(0);
                    }
                    for (int index = 0; index < officialMsgList.size(); index++) {
                        MsgInfo msgInfo = (MsgInfo) officialMsgList.get(index);
                        ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, appContact.f_userId);
                        ChatMessageManager.this.messages.add(0, chatMessageItem);
                        ChatMessageManager.this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
                    }
                    size = ChatMessageManager.this.insertTimeSeparators() + size;
                    if (ChatMessageManager.this.fragment != null) {
                        ChatMessageManager.this.fragment.refreshList(0, size, i);
                    }
                    if (loadCallback != null) {
                        loadCallback.onLoadFinished(allLoaded);
                    }
                }
            }, 500);
        }
    }

    public void addLocalMessage(String fromRoleName, String emojiLinks, long time) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_emojiLinks = emojiLinks;
        msgInfo.f_type = 15;
        msgInfo.f_fromRoleName = fromRoleName;
        msgInfo.f_createTime = (GlobalPrefs.getInstance().getLong2("long_time_stamp") + System.currentTimeMillis()) / 1000;
        ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, time);
        this.messages.add(chatMessageItem);
        if (this.fragment != null) {
            this.fragment.refreshList(0, -1, 0);
        }
    }

    public void addTipMessage(String content, long time) {
        if (showTips) {
            postEmojiMessage(content, null, time);
        }
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    /** A hall is a room under a parent group (friendship type 12); its rows use the bubble layouts. */
    public boolean isHallMode() {
        return friendShip != null && friendShip.f_type == 12;
    }

    public void postEmojiMessage(final String content, final String emojiLinks, final long time) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.f_content = content;
                msgInfo.f_emojiLinks = emojiLinks;
                msgInfo.f_type = 6;
                msgInfo.f_createTime = (GlobalPrefs.getInstance().getLong2("long_time_stamp") + System.currentTimeMillis()) / 1000;
                ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, time);
                ChatMessageManager.this.messages.add(chatMessageItem);
                if (ChatMessageManager.this.fragment != null) {
                    ChatMessageManager.this.fragment.refreshList(0, -1, 0);
                }
            }
        });
    }

    public void refreshMessages(LoadCallback loadCallback, Role role2, RoleFriendShip roleFriendShip, Contact contact2, int pageSize) {
        boolean allLoaded = false;
        if (role2 != null && roleFriendShip != null && contact2 != null) {
            if (!ContactManager.isMessageNotSave(contact2)) {
                List shipChatMsgList = ChatMsgHelper.getShipChatMsgList(roleFriendShip, pageSize, 0);
                if (shipChatMsgList == null) {
                    shipChatMsgList = new ArrayList();
                }
                if (shipChatMsgList == null || shipChatMsgList.size() < pageSize) {
                    allLoaded = true;
                }
                this.messages.clear();
                for (int size = shipChatMsgList.size() - 1; size >= 0; size--) {
                    MsgInfo msgInfo = (MsgInfo) shipChatMsgList.get(size);
                    ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, roleFriendShip.f_belongToRoleId);
                    this.messages.add(chatMessageItem);
                    this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
                }
                insertTimeSeparators();
                if (this.fragment != null) {
                    this.fragment.refreshList(0, this.messages.size() - 1, 0);
                }
                if (this.messages.size() == 0 && (roleFriendShip.f_type == 0 || roleFriendShip.f_type == 4)) {
                    addTipMessage("现在可以开始聊天了。", roleFriendShip.f_belongToRoleId);
                }
                if (this.contact.f_groupType > 0 && this.contact.f_groupType < 1000) {
                    GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                    if (currentGameInfo != null) {
                        try {
                            if (new JSONObject(currentGameInfo.f_param).getInt("changeRole") == 1) {
                                addTipMessage("已支持与游戏内部战队聊天频道对话，快说几句吧", roleFriendShip.f_belongToRoleId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (loadCallback != null) {
                    loadCallback.onLoadFinished(allLoaded);
                }
            }
        }
    }

    public void refreshMessagesByShip(LoadCallback loadCallback, Role role2, RoleFriendShip roleFriendShip, Contact contact2, int pageSize) {
        boolean allLoaded = false;
        if (role2 != null && roleFriendShip != null && contact2 != null) {
            List shipMsgList = ChatMsgHelper.getShipMsgList(roleFriendShip, pageSize, 0);
            if (shipMsgList.size() < pageSize) {
                allLoaded = true;
            }
            this.messages.clear();
            for (int size = shipMsgList.size() - 1; size >= 0; size--) {
                MsgInfo msgInfo = (MsgInfo) shipMsgList.get(size);
                ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, roleFriendShip.f_belongToRoleId);
                this.messages.add(chatMessageItem);
                this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
            }
            insertTimeSeparators();
            if (this.fragment != null) {
                this.fragment.refreshList(0, this.messages.size() - 1, 0);
            }
            if (this.messages.size() == 0 && (roleFriendShip.f_type == 0 || roleFriendShip.f_type == 4)) {
                addTipMessage("现在可以开始聊天了。", roleFriendShip.f_belongToRoleId);
            }
            if (loadCallback != null) {
                loadCallback.onLoadFinished(allLoaded);
            }
        }
    }

    public void refreshSecondaryMessages(LoadCallback loadCallback, Role role2, RoleFriendShip roleFriendShip, Contact contact2, int pageSize) {
        boolean allLoaded = false;

        if (role2 != null && roleFriendShip != null && contact2 != null) {
            List shipHostType0MsgList = ChatMsgHelper.getShipHostType0MsgList(roleFriendShip, pageSize, 0);
            if (shipHostType0MsgList.size() < pageSize) {
                allLoaded = true;
            }
            this.secondaryMessages.clear();
            for (int size = shipHostType0MsgList.size() - 1; size >= 0; size--) {
                MsgInfo msgInfo = (MsgInfo) shipHostType0MsgList.get(size);
                ChatMessageItem chatMessageItem = new ChatMessageItem(0, msgInfo, roleFriendShip.f_belongToRoleId);
                this.secondaryMessages.add(chatMessageItem);
                this.secondaryMessageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
            }
            if (this.fragment != null) {
                this.fragment.refreshList(1, this.secondaryMessages.size() - 1, 0);
            }
            if (loadCallback != null) {
                loadCallback.onLoadFinished(allLoaded);
            }
        }
    }

    public void refreshAppMessages(LoadCallback loadCallback, AppContact appContact, Role role2, AppContact appContact2, Contact contact2) {
        boolean allLoaded = false;
        if ((appContact != null || role2 != null) && (appContact2 != null || contact2 != null)) {
            List contactMsgList = ChatMsgHelper.getContactMsgList(appContact, role2, appContact2, contact2, 10, 0);
            if (contactMsgList.size() < 10) {
                allLoaded = true;
            }
            this.messages.clear();
            for (int size = contactMsgList.size() - 1; size >= 0; size--) {
                MsgInfo msgInfo = (MsgInfo) contactMsgList.get(size);
                ChatMessageItem chatMessageItem;
                if (appContact != null) {
                    chatMessageItem = new ChatMessageItem(msgInfo, appContact.f_userId);
                } else {
                    chatMessageItem = new ChatMessageItem(msgInfo, role2.f_roleId);
                }
                this.messages.add(chatMessageItem);
                this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
            }
            insertTimeSeparators();
            if (this.fragment != null) {
                this.fragment.refreshList(0, this.messages.size() - 1, 0);
            }
            if (this.messages.size() == 0) {
                addTipMessage("现在可以开始聊天了。", 0);
            }
            if (role2 != null && contact2 != null) {
                RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(role2.f_roleId, contact2.f_roleId);
                if (shipByRoleContact != null && shipByRoleContact.f_type == 0) {
                    GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                    if (currentGameInfo != null) {
                        try {
                            if (new JSONObject(currentGameInfo.f_param).optInt("changeRole") == 1) {
                                addTipMessage((contact2.f_onlineStatus == 3 || contact2.f_onlineStatus == 4) ? "对方角色游戏在线，跟游戏内的Ta对话吧" : "对方角色游戏不在线，给Ta留个言吧", 0);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (loadCallback != null) {
                loadCallback.onLoadFinished(allLoaded);
            }
        }
    }

    public void refreshOfficialMessages(LoadCallback loadCallback, AppContact appContact, OfficialAccountsItem officialAccountsItem) {
        boolean allLoaded = false;
        if (appContact != null && officialAccountsItem != null) {
            List officialMsgList = ChatMsgHelper.getOfficialMsgList(officialAccountsItem, 10, 0);
            if (officialMsgList == null) {
                officialMsgList = new ArrayList();
            }
            if (officialMsgList != null && officialMsgList.size() <= 0) {
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.f_type = 0;
                msgInfo.f_status = 0;
                msgInfo.f_createTime = (GlobalPrefs.getInstance().getLong2("long_time_stamp") + System.currentTimeMillis()) / 1000;
                msgInfo.f_from = 2;
                msgInfo.f_content = TextUtils.isEmpty(officialAccountsItem.f_welcome) ? "欢迎进入" + officialAccountsItem.f_name : officialAccountsItem.f_welcome;
                msgInfo.f_fromRoleId = officialAccountsItem.f_accountId;
                msgInfo.f_toRoleId = appContact.f_userId;
                msgInfo.f_fromUserIcon = officialAccountsItem.f_icon;
                msgInfo.f_fromRoleName = officialAccountsItem.f_name;
                msgInfo.f_msgType = 3;
                officialMsgList.add(msgInfo);
            }
            if (officialMsgList == null || officialMsgList.size() < 10) {
                allLoaded = true;
            }
            this.messages.clear();
            for (int size = officialMsgList.size() - 1; size >= 0; size--) {
                MsgInfo msgInfo2 = (MsgInfo) officialMsgList.get(size);
                ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo2, appContact.f_userId);
                this.messages.add(chatMessageItem);
                this.messageMap.put(Long.valueOf(msgInfo2.f_msgId), chatMessageItem);
            }
            insertTimeSeparators();
            if (this.fragment != null) {
                this.fragment.refreshList(0, this.messages.size() - 1, 0);
            }
            if (loadCallback != null) {
                loadCallback.onLoadFinished(allLoaded);
            }
        }
    }

    public boolean onNewMessage(MsgInfo msgInfo, Role role2, RoleFriendShip roleFriendShip, Contact contact2) {
        if (role2 == null || roleFriendShip == null || contact2 == null) {
            return false;
        }
        if (!isGroupMessage(msgInfo, contact2)) {
            return false;
        }
        // 不保存的消息总是作为新消息插入
        if (!(msgInfo.f_svrId != 0 && ContactManager.isMessageNotSave(contact2)) && this.messageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            this.messageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, roleFriendShip.f_belongToRoleId);
            return true;
        }
        int i = -1;
        for (int size = this.messages.size() - 1; size >= 0; size--) {
            MsgInfo msgInfo2 = this.messages.get(size).msgInfo;
            if (msgInfo2 != null && msgInfo2.f_createTime <= msgInfo.f_createTime) {
                i = size;
                break;
            }
        }
        ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, roleFriendShip.f_belongToRoleId);
        if (msgInfo.f_createTime >= this.lastReadTime && !(msgInfo.f_fromRoleId == role2.f_roleId || this.countingPaused)) {
            this.unreadCount++;
        }
        this.messages.add(i + 1, chatMessageItem);
        if (msgInfo.f_svrId == 0 || !ContactManager.isMessageNotSave(contact2)) {
            this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
        } else if (this.messages.size() > 500) {
            int size2 = this.messages.size() - 500;
            int removed = 0;
            Iterator iterator = this.messages.listIterator();
            while (iterator.hasNext() && removed < size2) {
                iterator.next();
                iterator.remove();
                removed++;
            }
        }
        return true;
    }

    public boolean onNewSecondaryMessage(MsgInfo msgInfo, Role role2, RoleFriendShip roleFriendShip, Contact contact2) {
        if (role2 == null || roleFriendShip == null || contact2 == null) {
            return false;
        }
        if (!isGroupMessage(msgInfo, contact2)) {
            return false;
        }
        if (this.secondaryMessageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            this.secondaryMessageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, roleFriendShip.f_belongToRoleId);
            return true;
        }
        int i = -1;
        for (int size = this.secondaryMessages.size() - 1; size >= 0; size--) {
            MsgInfo msgInfo2 = this.secondaryMessages.get(size).msgInfo;
            if (msgInfo2 != null && msgInfo2.f_createTime <= msgInfo.f_createTime) {
                i = size;
                break;
            }
        }
        ChatMessageItem chatMessageItem = new ChatMessageItem(0, msgInfo, roleFriendShip.f_belongToRoleId);
        if (msgInfo.f_createTime >= this.lastReadSecondaryTime && !(msgInfo.f_fromRoleId == role2.f_roleId || this.secondaryCountingPaused)) {
            this.unreadSecondaryCount++;
        }
        this.secondaryMessages.add(i + 1, chatMessageItem);
        this.secondaryMessageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
        return true;
    }

    public boolean onNewOfficialMessage(MsgInfo msgInfo, AppContact appContact, OfficialAccountsItem officialAccountsItem) {
        if (appContact == null || officialAccountsItem == null || !isOfficialMessage(msgInfo, officialAccountsItem)) {
            return false;
        }
        if (this.messageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            this.messageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, appContact.f_userId);
            return true;
        }
        int i = -1;
        for (int size = this.messages.size() - 1; size >= 0; size--) {
            MsgInfo msgInfo2 = this.messages.get(size).msgInfo;
            if (msgInfo2 != null && msgInfo2.f_createTime <= msgInfo.f_createTime) {
                i = size;
                break;
            }
        }
        ChatMessageItem chatMessageItem = new ChatMessageItem(msgInfo, appContact.f_userId);
        if (msgInfo.f_createTime >= this.lastReadTime && !(msgInfo.f_fromRoleId == appContact.f_userId || this.countingPaused)) {
            this.unreadCount++;
        }
        this.messages.add(i + 1, chatMessageItem);
        this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
        return true;
    }

    public boolean onNewAppMessage(MsgInfo msgInfo, AppContact appContact, Role role2, AppContact appContact2, Contact contact2) {
        if (msgInfo == null || ((appContact == null && role2 == null) || ((appContact2 == null && contact2 == null) || !isMessageBetween(msgInfo, appContact, role2, appContact2, contact2)))) {
            return false;
        }
        if (this.messageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            if (appContact != null) {
                this.messageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, appContact.f_userId);
            } else {
                this.messageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, role2.f_roleId);
            }
            return true;
        }
        int i = -1;
        for (int size = this.messages.size() - 1; size >= 0; size--) {
            MsgInfo msgInfo2 = this.messages.get(size).msgInfo;
            if (msgInfo2 != null && msgInfo2.f_createTime <= msgInfo.f_createTime) {
                i = size;
                break;
            }
        }
        ChatMessageItem chatMessageItem;
        if (appContact != null) {
            chatMessageItem = new ChatMessageItem(msgInfo, appContact.f_userId);
        } else {
            chatMessageItem = new ChatMessageItem(msgInfo, role2.f_roleId);
        }
        if (msgInfo.f_createTime >= this.lastReadTime && !this.countingPaused) {
            if ((msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4) && appContact != null) {
                if (msgInfo.f_fromUserId != appContact.f_userId) {
                    this.unreadCount++;
                }
            } else if ((msgInfo.f_msgType == 0 || msgInfo.f_msgType == 5) && role2 != null && msgInfo.f_fromRoleId != role2.f_roleId) {
                this.unreadCount++;
            }
        }
        this.messages.add(i + 1, chatMessageItem);
        this.messageMap.put(Long.valueOf(msgInfo.f_msgId), chatMessageItem);
        return true;
    }

    public boolean updateMessage(MsgInfo msgInfo, RoleFriendShip roleFriendShip, Contact contact2) {
        if (roleFriendShip == null || contact2 == null) {
            return false;
        }
        if (!isGroupMessage(msgInfo, contact2)) {
            return false;
        }
        if (this.messageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            this.messageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, roleFriendShip.f_belongToRoleId);
        }
        return true;
    }

    public boolean updateSecondaryMessage(MsgInfo msgInfo, RoleFriendShip roleFriendShip, Contact contact2) {
        if (roleFriendShip == null || contact2 == null) {
            return false;
        }
        if (!isGroupMessage(msgInfo, contact2)) {
            return false;
        }
        if (this.secondaryMessageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            this.secondaryMessageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, roleFriendShip.f_belongToRoleId);
        }
        return true;
    }

    public boolean updateOfficialMessage(MsgInfo msgInfo, OfficialAccountsItem officialAccountsItem) {
        boolean updated = false;
        if (officialAccountsItem != null && isOfficialMessage(msgInfo, officialAccountsItem)) {
            AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
            if (mySelfContact == null) {
                return false;
            }
            if (this.messageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
                this.messageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, mySelfContact.f_userId);
            }
            updated = true;
        }
        return updated;
    }

    public boolean updateAppMessage(MsgInfo msgInfo, AppContact appContact, Role role2, AppContact appContact2, Contact contact2) {
        if (msgInfo == null || ((appContact == null && role2 == null) || ((appContact2 == null && contact2 == null) || !isMessageBetween(msgInfo, appContact, role2, appContact2, contact2)))) {
            return false;
        }
        if (this.messageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            if (appContact != null) {
                this.messageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, appContact.f_userId);
            } else {
                this.messageMap.get(Long.valueOf(msgInfo.f_msgId)).setMessage(msgInfo, role2.f_roleId);
            }
        }
        return true;
    }

    public boolean removeMessage(MsgInfo msgInfo) {
        if (msgInfo == null || !this.messageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            return false;
        }
        int size;
        int i = -1;
        for (size = this.messages.size() - 1; size >= 0; size--) {
            MsgInfo msgInfo2 = this.messages.get(size).msgInfo;
            if (msgInfo2 != null && msgInfo2.f_msgId == msgInfo.f_msgId) {
                i = size;
                break;
            }
        }
        if (i >= 0) {
            this.messages.remove(i);
            this.messageMap.remove(Long.valueOf(msgInfo.f_msgId));
        }
        // 去掉相邻的两个时间条目中的前一个
        int timeIndex = -1;
        int size2 = this.messages.size() - 1;
        while (size2 >= 1) {
            ChatMessageItem chatMessageItem = this.messages.get(size2);
            ChatMessageItem chatMessageItem2 = this.messages.get(size2 - 1);
            if (chatMessageItem.viewType == 1 && chatMessageItem2.viewType == 1) {
                timeIndex = size2 - 1;
                break;
            }
            size2--;
        }
        if (timeIndex >= 0) {
            this.messages.remove(timeIndex);
        }
        if (this.messages.size() > 0 && this.messages.get(this.messages.size() - 1).viewType == 1) {
            this.messages.remove(this.messages.size() - 1);
        }
        return true;
    }

    public boolean removeSecondaryMessage(MsgInfo msgInfo) {
        if (msgInfo == null || !this.secondaryMessageMap.containsKey(Long.valueOf(msgInfo.f_msgId))) {
            return false;
        }
        int size;
        int i = -1;
        for (size = this.secondaryMessages.size() - 1; size >= 0; size--) {
            MsgInfo msgInfo2 = this.secondaryMessages.get(size).msgInfo;
            if (msgInfo2 != null && msgInfo2.f_msgId == msgInfo.f_msgId) {
                i = size;
                break;
            }
        }
        if (i >= 0) {
            this.secondaryMessages.remove(i);
            this.secondaryMessageMap.remove(Long.valueOf(msgInfo.f_msgId));
        }
        int timeIndex = -1;
        int size2 = this.secondaryMessages.size() - 1;
        while (size2 >= 1) {
            ChatMessageItem chatMessageItem = this.secondaryMessages.get(size2);
            ChatMessageItem chatMessageItem2 = this.secondaryMessages.get(size2 - 1);
            if (chatMessageItem.viewType == 1 && chatMessageItem2.viewType == 1) {
                timeIndex = size2 - 1;
                break;
            }
            size2--;
        }
        if (timeIndex >= 0) {
            this.secondaryMessages.remove(timeIndex);
        }
        if (this.secondaryMessages.size() > 0 && this.secondaryMessages.get(this.secondaryMessages.size() - 1).viewType == 1) {
            this.secondaryMessages.remove(this.secondaryMessages.size() - 1);
        }
        return true;
    }

    public void sendToShip(EmojiMessageInfo emojiMessageInfo, Role role2, RoleFriendShip roleFriendShip, Contact contact2) {
        if (role2 != null && roleFriendShip != null && contact2 != null) {
            ChatMsgHelper.sendShipMsg(emojiMessageInfo, contact2, roleFriendShip, role2);
        }
    }

    public void sendToApp(EmojiMessageInfo emojiMessageInfo, AppContact appContact, Role role2, AppContact appContact2, Contact contact2, int i) {
        if (emojiMessageInfo != null && (appContact != null || role2 != null)) {
            if (appContact2 != null || contact2 != null) {
                ChatMsgHelper.sendContactMsg(emojiMessageInfo, appContact, role2, appContact2, contact2, i);
            }
        }
    }

    public void sendShipPayMessage(String orderId, String path, Role role2, RoleFriendShip roleFriendShip, Contact contact2) {
        if (role2 != null && roleFriendShip != null && contact2 != null) {
            ChatMsgHelper.sendShipPayMsg(contact2, role2, roleFriendShip, orderId, path, false, "", null);
        }
    }

    private void requestLocation(BaseActivity baseActivity, LocationHelper.LocationCallback locationCallback) {
        if (baseActivity != null) {
            new LocationHelper(baseActivity).requestLocation(locationCallback);
        }
    }

    public void sendLocation(BaseActivity baseActivity, AppContact appContact, Role role2, AppContact appContact2, Contact contact2, int i, boolean z) {
        if (baseActivity != null && (appContact != null || role2 != null)) {
            if (appContact2 != null || contact2 != null) {
                final BaseActivity baseActivity2 = baseActivity;
                final boolean z2 = z;
                final AppContact appContact3 = appContact;
                final Role role3 = role2;
                final AppContact appContact4 = appContact2;
                final Contact contact3 = contact2;
                final int i2 = i;
                ChatDistanceActivity.showDistanceConfirm(baseActivity, new ChatDistanceActivity.DistanceCallback() {
                    @Override
                    public void onConfirm() {
                        // 一天内发过位置则直接展示距离
                        if (!z2) {
                            MsgInfo latestContactMsg = ChatMsgHelper.getLatestContactMsg(appContact3, role3, appContact4, contact3);
                            if (latestContactMsg != null && System.currentTimeMillis() / 1000 - latestContactMsg.f_createTime < 86400) {
                                ChatDistanceActivity.launch(baseActivity2, latestContactMsg, new Object[]{appContact3, role3, appContact4, contact3});
                                return;
                            }
                        }
                        baseActivity2.showProgress("正在获取位置...");
                        ChatMessageManager.this.requestLocation(baseActivity2, new LocationHelper.LocationCallback() {
                            @Override
                            public void onLocationReceived(double latitude, double longitude) {
                                baseActivity2.hideProgress();
                                JSONObject location = new JSONObject();
                                try {
                                    location.put("latitude", "" + latitude);
                                    location.put("longitude", "" + longitude);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                EmojiItem2 emojiItem2 = new EmojiItem2(8, 0, 2, location.toString());
                                List arrayList = new ArrayList();
                                arrayList.add(emojiItem2);
                                EmojiMessageInfo buildMessage = ChatMessageManager.this.buildMessage("", arrayList, 8);
                                if (buildMessage != null) {
                                    ChatMessageManager.this.sendToApp(buildMessage, appContact3, role3, appContact4, contact3, i2);
                                }
                            }

                            @Override
                            public void onFailure() {
                                baseActivity2.hideProgress();
                                TGTToast.showToast("定位失败，请稍后重试");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    public void sendLocationForRole(BaseActivity baseActivity, Role role2, RoleFriendShip roleFriendShip, Contact contact2, boolean z) {
        if (baseActivity != null && role2 != null && roleFriendShip != null && contact2 != null) {
            GameStatReporter.reportChatDistance(contact2.f_roleId);
            final BaseActivity baseActivity2 = baseActivity;
            final boolean z2 = z;
            final RoleFriendShip roleFriendShip2 = roleFriendShip;
            final Role role3 = role2;
            final Contact contact3 = contact2;
            ChatDistanceActivity.showDistanceConfirm(baseActivity, new ChatDistanceActivity.DistanceCallback() {
                @Override
                public void onConfirm() {
                    if (!z2) {
                        MsgInfo latestShipMsg = ChatMsgHelper.getLatestShipMsg(roleFriendShip2);
                        if (latestShipMsg != null && System.currentTimeMillis() / 1000 - latestShipMsg.f_createTime < 86400) {
                            ChatDistanceActivity.launch(baseActivity2, latestShipMsg, roleFriendShip2);
                            return;
                        }
                    }
                    baseActivity2.showProgress("正在获取位置...");
                    ChatMessageManager.this.requestLocation(baseActivity2, new LocationHelper.LocationCallback() {
                        @Override
                        public void onLocationReceived(double latitude, double longitude) {
                            baseActivity2.hideProgress();
                            JSONObject location = new JSONObject();
                            try {
                                location.put("latitude", "" + latitude);
                                location.put("longitude", "" + longitude);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            EmojiItem2 emojiItem2 = new EmojiItem2(8, 0, 2, location.toString());
                            List arrayList = new ArrayList();
                            arrayList.add(emojiItem2);
                            EmojiMessageInfo buildMessage = ChatMessageManager.this.buildMessage("", arrayList, 8);
                            if (buildMessage != null) {
                                ChatMessageManager.this.sendToShip(buildMessage, role3, roleFriendShip2, contact3);
                            }
                        }

                        @Override
                        public void onFailure() {
                            baseActivity2.hideProgress();
                            TGTToast.showToast("定位失败，请稍后重试");
                        }
                    });
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    public void sendEmojiMessage(String source, Role role2, RoleFriendShip roleFriendShip, Contact contact2) {
        if (role2 != null && roleFriendShip != null && contact2 != null) {
            EmojiItem2 createImageEmojiLink = ChatUtil.createImageEmojiLink(source);
            List arrayList = new ArrayList();
            arrayList.add(createImageEmojiLink);
            EmojiMessageInfo buildMessage = buildMessage(null, arrayList, 7);
            if (buildMessage != null) {
                ChatMsgHelper.sendShipEmojiMsg(buildMessage, contact2, roleFriendShip, role2);
            }
        }
    }

    public void sendEmojiAppMessage(String source, AppContact appContact, Role role2, AppContact appContact2, Contact contact2, int i) {
        if (!TextUtils.isEmpty(source) && ((appContact != null || role2 != null) && (appContact2 != null || contact2 != null))) {
            EmojiItem2 createImageEmojiLink = ChatUtil.createImageEmojiLink(source);
            List arrayList = new ArrayList();
            arrayList.add(createImageEmojiLink);
            EmojiMessageInfo buildMessage = buildMessage(null, arrayList, 7);
            if (buildMessage != null) {
                ChatMsgHelper.sendContactEmojiMsg(buildMessage, appContact, role2, appContact2, contact2, i);
            }
        }
    }

    public void sendDiceMessage() {
        if (!NetworkUtil.isNetworkAvailable(GameInitializer.getInstance().getContext())) {
            TGTToast.showToast("网络不可用，请检查网络");
        } else if (this.fragment != null) {
            List arrayList = new ArrayList();
            Map<String, Object> hashMap = new HashMap();
            hashMap.put("diceValue", JsonUtils.randomDiceValue());
            arrayList.add(ChatUtil.createEmojiLink(13, 0, 2, hashMap));
            EmojiMessageInfo buildMessage = buildMessage("", arrayList, 13);
            if (buildMessage != null) {
                if ("UU_CHAT_SCENES".equals(this.fragment.getChatScene())) {
                    sendToApp(buildMessage, getPeerAppContact(), getRole(), getSelfAppContact(), getContact(), getSceneType());
                } else if ("OFFICAL_CHAT_SCENES".equals(this.fragment.getChatScene())) {
                    ((OfficialAccountEventHandler) this).sendMessage(buildMessage);
                } else {
                    sendToShip(buildMessage, getRole(), getFriendShip(), getContact());
                }
                GameStatReporter.reportDiceSent();
            }
        }
    }

    public void requestPermission(Activity activity, Fragment fragment, boolean z) {
        ImageUtils.requestPermission(activity, fragment, z);
    }

    public String checkPermissionState(Activity activity, Fragment fragment, boolean z) {
        return ImageUtils.checkPermissionState(activity, fragment, z);
    }

    public void loadRecentPhotos(Context context, List<String> list, RecentPicAdapter recentPicAdapter) {
        if (list != null && recentPicAdapter != null) {
            list.clear();
            list.addAll(ImageUtils.getRecentImagePaths(context, 50));
            recentPicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 在后台筛出需要提醒的消息（未读的官方消息和提到当前角色的消息），再交给界面处理。
     */
    protected void markNotifiableMessages(final List<MsgInfo> list) {
        if (list != null && this.executor != null && !this.executor.isShutdown()) {
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    final List arrayList = new ArrayList();
                    for (MsgInfo msgInfo : list) {
                        if (ChatMessageManager.this.isGroupMessage(msgInfo, ChatMessageManager.this.contact) && ChatMessageManager.this.role != null
                                && ChatMessageManager.this.role.f_roleId != msgInfo.f_fromRoleId) {
                            if (msgInfo.f_officially && !msgInfo.f_officiallyRead) {
                                arrayList.add(msgInfo);
                            }
                            if (EmojiParser.containsRole(ChatMessageManager.this.role.f_roleId, msgInfo.f_emojiLinks)) {
                                arrayList.add(msgInfo);
                            }
                        }
                    }
                    if (arrayList.size() > 0) {
                        ChatMessageManager.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ChatMessageManager.this.fragment != null) {
                                    ChatMessageManager.this.fragment.showNotifiableMessages(arrayList);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    public void shutdownExecutor() {
        if (this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
    }

    public abstract boolean isLongTextAllowed();

    protected void changeRole(Role role2) {
        if (role2 != null) {
            this.role = role2;
            if (this.friendShip != null) {
                this.friendShip.f_belongToRoleId = this.role.f_roleId;
            }
            if (this.fragment != null) {
                this.fragment.onRoleChanged(role2.f_roleId);
            }
            if (this.contact != null) {
                NetSceneQueue.getInstance().send(new ChatRoomEnterScene("" + role2.f_roleId, this.contact.f_roleId, 1, -1, AccountMgr.getInstance().getCurrentGameInfo().f_gameId, -1L, -1));
            }
            if (this.fragment != null) {
                List<ChatMessageItem> messages = getMessages();
                if (messages != null) {
                    for (ChatMessageItem chatMessageItem : messages) {
                        if (chatMessageItem.msgInfo != null) {
                            chatMessageItem.setMessage(chatMessageItem.getMsgInfo(), role2.f_roleId);
                        }
                    }
                    this.fragment.refreshList(0, -1, -1);
                }
                messages = getSecondaryMessages();
                if (messages != null) {
                    for (ChatMessageItem chatMessageItem2 : messages) {
                        if (chatMessageItem2.msgInfo != null) {
                            chatMessageItem2.setMessage(chatMessageItem2.getMsgInfo(), role2.f_roleId);
                        }
                    }
                    this.fragment.refreshList(1, -1, -1);
                }
            }
        }
    }

    protected void checkChatGroupMembership() {
        AccountMgr instance = AccountMgr.getInstance();
        boolean z = false;
        final Role currentRole = instance.getCurrentRole();
        if (this.contact != null && this.role != null && currentRole != null && this.role.f_roleId != currentRole.f_roleId) {
            try {
                JSONArray chatGroups = new JSONArray(this.role.f_chatGroupList);
                boolean z2 = false;
                for (int i = 0; i < chatGroups.length(); i++) {
                    JSONObject group = chatGroups.optJSONObject(i);
                    if (group != null) {
                        if (JsonUtils.optLong(group, "groupId") == this.contact.f_roleId) {
                            z2 = true;
                        }
                    }
                }
                z = z2;
            } catch (Exception e) {
            }
            if (z) {
                NetSceneChatGroup netSceneChatGroup = new NetSceneChatGroup(currentRole.f_roleId, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                netSceneChatGroup.setCallback(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
                        ChatMessageManager.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ChatMessageManager.this.fragment != null && ChatMessageManager.this.fragment.getActivity() != null) {
                                    boolean z = false;
                                    try {
                                        JSONArray chatGroups = new JSONArray(currentRole.f_chatGroupList);
                                        for (int i = 0; i < chatGroups.length(); i++) {
                                            JSONObject group = chatGroups.optJSONObject(i);
                                            if (group != null && JsonUtils.optLong(group, "groupId") == ChatMessageManager.this.contact.f_roleId) {
                                                z = true;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    if (z) {
                                        ChatMessageManager.this.changeRole(currentRole);
                                    } else if (!(ChatMessageManager.this.fragment == null || ChatMessageManager.this.fragment.getActivity() == null)) {
                                        ChatMessageManager.this.fragment.getActivity().finish();
                                    }
                                }
                            }
                        });
                    }
                });
                NetSceneQueue.getInstance().send(netSceneChatGroup);
                return;
            }
            changeRole(currentRole);
        }
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public int getUnreadSecondaryCount() {
        return this.unreadSecondaryCount;
    }

    public void setUnreadCount(int i) {
        this.unreadCount = i;
    }

    public void setUnreadSecondaryCount(int i) {
        this.unreadSecondaryCount = i;
    }

    public void setContact(Contact contact2) {
        this.contact = contact2;
    }

    public void setFriendShip(RoleFriendShip roleFriendShip) {
        this.friendShip = roleFriendShip;
    }

    public void setRole(Role role2) {
        this.role = role2;
    }

    public Contact getContact() {
        return this.contact;
    }

    public RoleFriendShip getFriendShip() {
        return this.friendShip;
    }

    public Role getRole() {
        return this.role;
    }

    public void setSelfAppContact(AppContact appContact) {
        this.selfAppContact = appContact;
    }

    public void setPeerAppContact(AppContact appContact) {
        this.peerAppContact = appContact;
    }

    public AppContact getSelfAppContact() {
        return this.selfAppContact;
    }

    public AppFriendShip getAppFriendShip() {
        return this.appFriendShip;
    }

    public AppContact getPeerAppContact() {
        return this.peerAppContact;
    }

    public void setOfficialAccount(OfficialAccountsItem officialAccountsItem) {
        this.officialAccount = officialAccountsItem;
    }

    public OfficialAccountsItem getOfficialAccount() {
        return this.officialAccount;
    }

    public void setSceneType(int i) {
        this.sceneType = i;
    }

    public int getSceneType() {
        return this.sceneType;
    }

    public interface LoadCallback {
        void onLoadFinished(boolean allLoaded);
    }
}
