/*
 * Keeps the chat screen's two message lists in step with storage and account events. eventProc
 * re-posts each event to mainHandler and dispatches it by id. Add, modify and delete batches are
 * split by f_hostType: 0 goes to the secondary list (index 1) and any other value to the primary
 * list (index 0). Each part is then passed to onNewMessage, updateMessage, removeMessage or their
 * secondary variants, and a list that reports a change is redrawn through the fragment. Contact,
 * live-text move and account-switch events only update state. The constructor binds the events,
 * and shutdownExecutor drops the fragment and unbinds them.
 */
package com.tencent.gamehelper.ui.chat.event;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息事件处理器
 * <p>
 * 继承自ChatMessageManager，通过EventBinder监听以下事件：
 *   - ON_STG_MSG_ADD: 新消息到达
 *   - ON_STG_MSG_MOD: 消息被修改
 *   - ON_STG_MSG_DEL: 消息被删除
 *   - ON_STG_CONTACT_MOD: 联系人信息被修改
 *   - ON_LIVETEXT_CHAT_MOVE: 直播文字消息移动
 *   - ON_ACCOUNT_SWITCH: 账号切换
 * <p>
 * 事件处理流程：
 *   1. 事件回调中根据eventId分发到对应的处理逻辑
 *   2. 按f_hostType区分主消息和附属消息分组处理
 *   3. 调用父类方法更新消息数据
 *   4. 根据列表是否位于底部决定是否滚动到新消息
 *   5. 通知Fragment刷新UI
 * <p>
 * 列表索引 0 对应主消息列表，1 对应附属消息列表。
 */
public class ChatMessageEventHandler extends ChatMessageManager implements EventListener {

    /**
     * 事件绑定器，用于注册和管理事件监听
     */
    private EventBinder eventDispatcher;

    /**
     * 构造函数
     * <p>
     * 执行流程：
     *   1. 调用父类构造器
     *   2. 调用registerEvents注册所有事件监听
     *
     * @param fragment 聊天Fragment引用
     */
    public ChatMessageEventHandler(BaseChatFragment fragment) {
        super(fragment);
        // Registration runs only after super(fragment) has returned. From this point eventProc can
        // be called at any time until shutdownExecutor unbinds the listener.
        registerEvents();
    }

    /**
     * The parent shutdown runs first. Clearing fragment then makes any Runnable still queued on
     * mainHandler skip every fragment call, though it still updates the lists. unbindAll stops
     * further events from reaching eventProc.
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
     * 注册事件监听器
     * <p>
     * 执行流程：
     *   1. 创建EventBinder实例
     *   2. 绑定消息增加/修改/删除事件
     *   3. 绑定联系人修改事件
     *   4. 绑定直播文字消息移动事件
     *   5. 绑定账号切换事件
     */
    private void registerEvents() {
        eventDispatcher = new EventBinder();
        // All six ids route to this same listener, and the switch in eventProc tells them apart.
        eventDispatcher.bind(EventId.ON_STG_MSG_ADD, this);
        eventDispatcher.bind(EventId.ON_STG_MSG_MOD, this);
        eventDispatcher.bind(EventId.ON_STG_MSG_DEL, this);
        eventDispatcher.bind(EventId.ON_STG_CONTACT_MOD, this);
        eventDispatcher.bind(EventId.ON_LIVETEXT_CHAT_MOVE, this);
        eventDispatcher.bind(EventId.ON_ACCOUNT_SWITCH, this);
    }

    /**
     * True only when a contact is set and its f_belongToAdmin is positive. A missing contact, or a
     * value of 0 or below, gives false.
     */
    @Override
    public boolean isLongTextAllowed() {
        return contact != null && contact.f_belongToAdmin > 0;
    }

    /**
     * No work happens on the calling thread: the whole dispatch is wrapped in a Runnable posted to
     * mainHandler. primaryChanged and secondaryChanged record whether any update touched list 0 or
     * list 1, and they alone decide the refresh block after the switch.
     */
    @Override
    public void eventProc(final EventId eventId, final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean primaryChanged = false;
                boolean secondaryChanged = false;

                switch (eventId) {
                    case ON_ACCOUNT_SWITCH: {
                        // An account switch only re-checks group membership. Both change flags
                        // stay false, so no refresh follows.
                        checkChatGroupMembership();
                        break;
                    }

                    case ON_STG_MSG_ADD: {
                        List<MsgInfo> msgInfos = (List<MsgInfo>) data;
                        if (msgInfos == null || msgInfos.size() <= 0) {
                            // Returning here leaves the Runnable entirely and skips the refresh
                            // block, so a null or empty batch changes nothing.
                            return;
                        }
                        // Runs over the whole batch, primary and secondary messages alike, before
                        // the split below.
                        markNotifiableMessages(msgInfos);

                        List<MsgInfo> primaryList = new ArrayList<>();
                        List<MsgInfo> secondaryList = new ArrayList<>();
                        for (MsgInfo msg : msgInfos) {
                            // Only a host type of exactly 0 routes a message to the secondary
                            // list. Every other value, negatives included, goes to the primary
                            // list.
                            if (msg.f_hostType == 0) {
                                secondaryList.add(msg);
                            } else {
                                primaryList.add(msg);
                            }
                        }

                        // Decides, from the list as it stands before this batch, whether to treat
                        // the reader as caught up (countingPaused true). An empty list always sets
                        // it true, and so does a list whose end is visible. Example: with 5
                        // messages shown and the view scrolled away, the flag becomes false unless
                        // one of the new primary messages has f_fromRoleId equal to role.f_roleId.
                        if (fragment != null) {
                            int count = messages.size();
                            if (count == 0) {
                                countingPaused = true;
                            } else if (count > 0) {
                                MsgInfo latest = messages.get(messages.size() - 1).msgInfo;
                                // This is the creation time of the newest message held before the
                                // batch, not of any incoming one.
                                lastReadTime = latest.f_createTime;
                                if (fragment.isAtListEnd(0, count)) {
                                    countingPaused = true;
                                } else {
                                    countingPaused = false;
                                    for (MsgInfo msg : primaryList) {
                                        if (msg.f_fromRoleId == role.f_roleId) {
                                            countingPaused = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        for (MsgInfo msg : primaryList) {
                            boolean result = onNewMessage(msg, role, friendShip, contact);
                            primaryChanged |= result;
                        }
                        // Sends the insertion notice for list 0 only when at least one primary
                        // message was accepted and the reader was not treated as caught up.
                        if (fragment != null && primaryChanged && !countingPaused) {
                            fragment.notifyItemsInserted(0);
                        }

                        // Makes the same decision for list 1, using its own flag and time field
                        // and looking only at the messages routed to secondaryList.
                        if (fragment != null) {
                            int count = secondaryMessages.size();
                            if (count == 0) {
                                secondaryCountingPaused = true;
                            } else if (count > 0) {
                                MsgInfo latest = secondaryMessages.get(secondaryMessages.size() - 1).msgInfo;
                                lastReadSecondaryTime = latest.f_createTime;
                                if (fragment.isAtListEnd(1, count)) {
                                    secondaryCountingPaused = true;
                                } else {
                                    secondaryCountingPaused = false;
                                    for (MsgInfo msg : secondaryList) {
                                        if (msg.f_fromRoleId == role.f_roleId) {
                                            secondaryCountingPaused = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        for (MsgInfo msg : secondaryList) {
                            boolean result = onNewSecondaryMessage(msg, role, friendShip, contact);
                            secondaryChanged |= result;
                        }
                        if (fragment != null && secondaryChanged && !secondaryCountingPaused) {
                            fragment.notifyItemsInserted(1);
                        }
                        break;
                    }

                    // Modified messages are split the same way. No counting decision is made and
                    // no insertion notice is sent; only the refresh after the switch follows.
                    case ON_STG_MSG_MOD: {
                        List<MsgInfo> msgInfos = (List<MsgInfo>) data;
                        if (msgInfos == null || msgInfos.size() <= 0) {
                            return;
                        }
                        List<MsgInfo> primaryList = new ArrayList<>();
                        List<MsgInfo> secondaryList = new ArrayList<>();
                        for (MsgInfo msg : msgInfos) {
                            if (msg.f_hostType == 0) {
                                secondaryList.add(msg);
                            } else {
                                primaryList.add(msg);
                            }
                        }

                        for (MsgInfo msg : primaryList) {
                            boolean result = updateMessage(msg, friendShip, contact);
                            primaryChanged |= result;
                        }
                        for (MsgInfo msg : secondaryList) {
                            boolean result = updateSecondaryMessage(msg, friendShip, contact);
                            secondaryChanged |= result;
                        }
                        break;
                    }

                    case ON_STG_MSG_DEL: {
                        List<MsgInfo> msgInfos = null;
                        // A payload that is not a List makes this cast throw. The exception is
                        // swallowed and msgInfos stays null, so the check below drops the event.
                        try {
                            msgInfos = (List<MsgInfo>) data;
                        } catch (Exception e) {
                        }
                        if (msgInfos == null || msgInfos.size() == 0) {
                            return;
                        }
                        List<MsgInfo> primaryList = new ArrayList<>();
                        List<MsgInfo> secondaryList = new ArrayList<>();
                        for (MsgInfo msg : msgInfos) {
                            if (msg.f_hostType == 0) {
                                secondaryList.add(msg);
                            } else {
                                primaryList.add(msg);
                            }
                        }

                        for (MsgInfo msg : primaryList) {
                            boolean result = removeMessage(msg);
                            primaryChanged |= result;
                        }
                        for (MsgInfo msg : secondaryList) {
                            boolean result = removeSecondaryMessage(msg);
                            secondaryChanged |= result;
                        }
                        break;
                    }

                    case ON_STG_CONTACT_MOD: {
                        if (contact != null) {
                            // Re-reads the contact by its f_roleId and keeps the old object when
                            // the lookup returns null. No change flag is set, so the lists are not
                            // redrawn.
                            Contact updated = ContactManager.getInstance().getContact(contact.f_roleId);
                            if (updated != null) {
                                contact = updated;
                            }
                        }
                        break;
                    }

                    case ON_LIVETEXT_CHAT_MOVE: {
                        if (contact == null || friendShip == null || data == null || !(data instanceof MsgInfo)) {
                            return;
                        }
                        MsgInfo movedMsg = (MsgInfo) data;
                        // The move applies only when the message's f_groupId equals
                        // friendShip.f_roleId and its f_toRoleId equals
                        // friendShip.f_belongToRoleId. The contact then takes the message's
                        // f_hostType and is written back through ContactStorage.
                        if (movedMsg.f_groupId == friendShip.f_roleId && movedMsg.f_toRoleId == friendShip.f_belongToRoleId) {
                            contact.f_hostType = movedMsg.f_hostType;
                            ContactStorage.getInstance().addOrUpdate(contact);
                        }
                        break;
                    }
                }

                if (primaryChanged) {
                    // Time separators are inserted only for a primary change. A change to the
                    // secondary list alone never reaches this call.
                    insertTimeSeparators();
                    if (fragment != null) {
                        // After an addition, with countingPaused true and hasItemAt(0) false, the
                        // refresh is passed the last index of messages; in every other case it
                        // gets -1. Example: if messages holds 7 entries after the batch, the first
                        // branch calls refreshList(0, 6, 0).
                        if (eventId == EventId.ON_STG_MSG_ADD && !fragment.hasItemAt(0) && countingPaused) {
                            fragment.refreshList(0, messages.size() - 1, 0);
                        } else {
                            fragment.refreshList(0, -1, 0);
                        }
                    }
                }

                if (secondaryChanged) {
                    if (fragment != null) {
                        // Mirrors the primary refresh for list 1, using secondaryCountingPaused
                        // and the size of secondaryMessages.
                        if (eventId == EventId.ON_STG_MSG_ADD && !fragment.hasItemAt(1) && secondaryCountingPaused) {
                            fragment.refreshList(1, secondaryMessages.size() - 1, 0);
                        } else {
                            fragment.refreshList(1, -1, 0);
                        }
                    }
                }
            }
        });
    }
}
