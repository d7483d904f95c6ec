/*
 * Keeps the nearby-battle chat's single message list in step with storage events and forwards
 * pushed messages to the fragment. eventProc re-posts each event to mainHandler. Add, modify and
 * delete batches go whole to onNewMessage, updateMessage and removeMessage, with no f_hostType
 * split. A changed list then gets time separators and is redrawn at index 0. shutdownExecutor
 * clears the fragment and unbinds every bound event.
 */
package com.tencent.gamehelper.ui.chat.event;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;

import java.util.List;

/**
 * 同行玩家聊天事件处理器
 * <p>
 * 继承自ChatMessageManager，通过EventBinder监听以下事件：
 *   - ON_STG_MSG_ADD: 新消息到达
 *   - ON_STG_MSG_MOD: 消息被修改
 *   - ON_STG_MSG_DEL: 消息被删除
 *   - ON_STG_CONTACT_MOD: 联系人信息被修改
 *   - ON_OPENBLACK_PUSH_MSG: OpenBlack推送消息
 * <p>
 * 同行玩家模式下，只处理主消息列表，不处理附属消息。
 */
public class NearByBattleEventHandler extends ChatMessageManager implements EventListener {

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
     * @param fragment 同行聊天Fragment引用
     */
    public NearByBattleEventHandler(BaseChatFragment fragment) {
        super(fragment);
        // The listener is bound only after super(fragment) returns, and it stays bound until
        // shutdownExecutor calls unbindAll.
        registerEvents();
    }

    /**
     * The parent shutdown runs before the fragment is cleared. Runnables still queued on
     * mainHandler then skip all fragment calls, and unbindAll stops new events from arriving.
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
     *   4. 绑定OpenBlack推送消息事件
     */
    private void registerEvents() {
        eventDispatcher = new EventBinder();
        eventDispatcher.bind(EventId.ON_STG_MSG_ADD, this);
        eventDispatcher.bind(EventId.ON_STG_MSG_MOD, this);
        eventDispatcher.bind(EventId.ON_STG_MSG_DEL, this);
        eventDispatcher.bind(EventId.ON_STG_CONTACT_MOD, this);
        eventDispatcher.bind(EventId.ON_OPENBLACK_PUSH_MSG, this);
    }

    /**
     * Gives false when no contact is set or when its f_belongToAdmin is 0 or below.
     */
    @Override
    public boolean isLongTextAllowed() {
        return contact != null && contact.f_belongToAdmin > 0;
    }

    /**
     * All handling is posted to mainHandler. A single changed flag covers list 0, since this
     * handler keeps no secondary list.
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
                            // Returning exits the Runnable, so the refresh block is skipped for a
                            // null or empty batch.
                            return;
                        }
                        markNotifiableMessages(msgInfos);

                        // Judges from the list before insertion whether the reader is caught up.
                        // An empty list, or one whose end is visible, sets countingPaused true.
                        // Otherwise the flag is false unless some message in the batch has
                        // f_fromRoleId equal to role.f_roleId. Example: 10 shown, scrolled up, and
                        // one of three new messages sent by role gives true.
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
                                    // Every message in the batch is checked, because every one of
                                    // them goes to list 0.
                                    for (MsgInfo msg : msgInfos) {
                                        if (msg.f_fromRoleId == role.f_roleId) {
                                            countingPaused = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        for (MsgInfo msg : msgInfos) {
                            boolean result = onNewMessage(msg, role, friendShip, contact);
                            changed |= result;
                        }
                        // The insertion notice is sent only when something was added while the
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
                            boolean result = updateMessage(msg, friendShip, contact);
                            changed |= result;
                        }
                        break;
                    }

                    case ON_STG_MSG_DEL: {
                        List<MsgInfo> msgInfos = null;
                        try {
                            // A payload that is not a List throws on this cast. The exception is
                            // swallowed, so the null check below drops the event.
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

                    case ON_STG_CONTACT_MOD: {
                        if (contact != null) {
                            // Keeps the old contact when the lookup by f_roleId returns null.
                            // changed stays false, so nothing is redrawn.
                            Contact updated = ContactManager.getInstance().getContact(contact.f_roleId);
                            if (updated != null) {
                                contact = updated;
                            }
                        }
                        break;
                    }

                    case ON_OPENBLACK_PUSH_MSG: {
                        // The message is forwarded to onGroupMsg only when the fragment is a
                        // NearByBattleChatFragment and the payload is a MsgInfo. changed stays
                        // false, so no refresh follows.
                        if (fragment != null && fragment instanceof NearByBattleChatFragment) {
                            if (data instanceof MsgInfo) {
                                ((NearByBattleChatFragment) fragment).onGroupMsg((MsgInfo) data);
                            }
                        }
                        break;
                    }
                }

                if (changed) {
                    insertTimeSeparators();
                    if (fragment != null) {
                        // After an addition, with countingPaused true and hasItemAt(0) false, the
                        // last index is passed; otherwise -1 is passed. Example: 4 messages after
                        // the batch gives refreshList(0, 3, 0).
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
