/*
 * Drives the official-account chat: it keeps the message list in step with storage events and
 * sends text or emoji messages. The constructor stores peerAppContact and binds the events.
 * eventProc re-posts each event to mainHandler. Add and modify batches are passed, together with
 * peerAppContact and officialAccount, to onNewOfficialMessage and updateOfficialMessage, and
 * deletions go to removeMessage. A changed list is redrawn at index 0, and account updates replace
 * officialAccount.
 */
package com.tencent.gamehelper.ui.chat.event;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.EmojiMessageInfo;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.EmojiHelper;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号聊天事件处理器
 * <p>
 * 继承自ChatMessageManager，通过EventBinder监听以下事件：
 *   - ON_STG_MSG_ADD: 新消息到达
 *   - ON_STG_MSG_MOD: 消息被修改
 *   - ON_STG_MSG_DEL: 消息被删除
 *   - ON_STG_OFFICIAL_MOD: 公众号信息被修改
 */
public class OfficialAccountEventHandler extends ChatMessageManager implements EventListener {

    /**
     * 事件绑定器，用于注册和管理事件监听
     */
    private EventBinder eventDispatcher;

    /**
     * 构造函数
     * <p>
     * 执行流程：
     *   1. 调用父类构造器
     *   2. 设置当前用户自己的应用联系人
     *   3. 注册消息增加/修改/删除、公众号修改事件
     *
     * @param fragment 公众号聊天Fragment引用
     */
    public OfficialAccountEventHandler(BaseChatFragment fragment) {
        super(fragment);
        // peerAppContact is passed as the contact to sendOfficialMsg. Its f_userId is also what
        // eventProc compares with the sender of incoming messages.
        peerAppContact = AppContactManager.getInstance().getMySelfContact();
        // Events are bound inline, after peerAppContact is set. An event handled on mainHandler
        // therefore finds that field already assigned.
        eventDispatcher = new EventBinder();
        eventDispatcher.bind(EventId.ON_STG_MSG_ADD, this);
        eventDispatcher.bind(EventId.ON_STG_MSG_MOD, this);
        eventDispatcher.bind(EventId.ON_STG_MSG_DEL, this);
        eventDispatcher.bind(EventId.ON_STG_OFFICIAL_MOD, this);
    }

    /**
     * The parent shutdown runs first, then the fragment is cleared so queued Runnables skip
     * fragment calls. unbindAll stops further events.
     */
    @Override
    public void shutdownExecutor() {
        super.shutdownExecutor();
        if (fragment != null) {
            fragment = null;
        }
        if (eventDispatcher != null) {
            eventDispatcher.unbindAll();
        }
    }

    /**
     * 发送消息（委托给ChatMsgHelper）
     *
     * @param msgInfo 消息载体
     */
    public void sendMessage(EmojiMessageInfo msgInfo) {
        // The send is skipped without notice when either peerAppContact or officialAccount is
        // unset.
        if (peerAppContact == null || officialAccount == null) {
            return;
        }
        ChatMsgHelper.sendOfficialMsg(msgInfo, officialAccount, peerAppContact);
    }

    /**
     * 发送表情消息
     * <p>
     * 执行流程：
     *   1. 将表情键值包装为表情对象
     *   2. 构建表情类型（type=7）的消息对象
     *   3. 委托给ChatMsgHelper发送
     *
     * @param emojiKey 表情键值
     */
    public void sendEmoji(String emojiKey) {
        // The key is converted to an EmojiItem, and its code is wrapped as the only entry in the
        // list given to buildMessage.
        EmojiItem emojiItem = EmojiHelper.toEmojiItem(emojiKey);
        List<EmojiItem2> emojiList = new ArrayList<>();
        emojiList.add(new EmojiItem2(1, 0, 2, emojiItem.code));
        EmojiMessageInfo msgInfo = buildMessage(null, emojiList, 7);
        // Here only a null built message or a missing peerAppContact stops the send;
        // officialAccount is passed on as it is.
        if (msgInfo == null || peerAppContact == null) {
            return;
        }
        ChatMsgHelper.sendOfficialMsg(msgInfo, officialAccount, peerAppContact);
    }

    /**
     * 公众号模式下不允许发送长文字
     *
     * @return 始终返回false
     */
    @Override
    public boolean isLongTextAllowed() {
        return false;
    }

    /**
     * All handling runs in a Runnable posted to mainHandler. changed records whether any add,
     * modify or delete touched list 0, and it alone triggers the refresh.
     */
    @Override
    public void eventProc(final EventId eventId, final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean changed = false;
                switch (eventId) {
                    case ON_STG_MSG_ADD: {
                        List<MsgInfo> msgInfos = (List<MsgInfo>) data;
                        if (msgInfos == null || msgInfos.size() <= 0) {
                            // Returning exits the Runnable, so a null or empty batch skips the
                            // refresh block.
                            return;
                        }

                        // Judges from the list before insertion whether the reader is caught up.
                        // An empty list, or one whose end is visible, sets countingPaused true;
                        // otherwise the flag is true only if some new message is the user's own.
                        // lastReadTime takes the newest existing message's creation time.
                        if (fragment != null) {
                            int count = messages.size();
                            if (count == 0) {
                                countingPaused = true;
                            } else if (count > 0) {
                                MsgInfo latest = messages.get(messages.size() - 1).msgInfo;
                                lastReadTime = latest.f_createTime;
                                if (fragment.isAtListEnd(0, count)) {
                                    countingPaused = true;
                                } else {
                                    countingPaused = false;
                                    for (MsgInfo msg : msgInfos) {
                                        // Own messages are found by comparing f_fromRoleId with
                                        // peerAppContact.f_userId. With no peerAppContact nothing
                                        // counts as own, so a scrolled-away list leaves
                                        // countingPaused false.
                                        if (peerAppContact != null && msg.f_fromRoleId == peerAppContact.f_userId) {
                                            countingPaused = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        for (MsgInfo msg : msgInfos) {
                            boolean result = onNewOfficialMessage(msg, peerAppContact, officialAccount);
                            changed |= result;
                        }
                        // The insertion notice is sent only if a message was accepted while the
                        // reader was scrolled away and none of the new messages was the user's
                        // own.
                        if (fragment != null && changed && !countingPaused) {
                            fragment.notifyItemsInserted(0);
                        }
                        break;
                    }

                    case ON_STG_MSG_MOD: {
                        List<MsgInfo> msgInfos = (List<MsgInfo>) data;
                        if (msgInfos == null || msgInfos.size() <= 0) {
                            return;
                        }
                        for (MsgInfo msg : msgInfos) {
                            boolean result = updateOfficialMessage(msg, officialAccount);
                            changed |= result;
                        }
                        break;
                    }

                    case ON_STG_MSG_DEL: {
                        List<MsgInfo> msgInfos = null;
                        try {
                            // A non-List payload throws on this cast. The exception is swallowed
                            // and the event is dropped by the check below.
                            msgInfos = (List<MsgInfo>) data;
                        } catch (Exception e) {
                        }
                        if (msgInfos == null || msgInfos.size() == 0) {
                            return;
                        }
                        for (MsgInfo msg : msgInfos) {
                            boolean result = removeMessage(msg);
                            changed |= result;
                        }
                        break;
                    }

                    case ON_STG_OFFICIAL_MOD: {
                        // Re-reads the account by f_accountId and keeps the old object when the
                        // lookup returns null. changed stays false, so nothing is redrawn.
                        if (officialAccount != null) {
                            OfficialAccountsItem updated = OfficialAccountManager.getInstance()
                                    .getOfficialAccountById(officialAccount.f_accountId);
                            if (updated != null) {
                                officialAccount = updated;
                            }
                        }
                        break;
                    }
                }

                if (changed) {
                    insertTimeSeparators();
                    if (fragment != null) {
                        // After an addition, with countingPaused true and hasItemAt(0) false, the
                        // last index is passed; otherwise -1 is passed. Example: 12 messages gives
                        // refreshList(0, 11, 0).
                        if (eventId == EventId.ON_STG_MSG_ADD && !fragment.hasItemAt(0) && countingPaused) {
                            fragment.refreshList(0, messages.size() - 1, 0);
                        } else {
                            fragment.refreshList(0, -1, 0);
                        }
                    }
                }
            }
        });
    }
}
