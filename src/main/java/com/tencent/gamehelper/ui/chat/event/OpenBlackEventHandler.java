/*
 * Keeps the OpenBlack chat's single message list in step with storage events and forwards pushed
 * OpenBlack messages to the fragment. It also closes the screen when the current role changes.
 * eventProc re-posts each event to mainHandler and sends add, modify and delete batches whole to
 * onNewMessage, updateMessage and removeMessage. When any of these reports a change, it inserts
 * time separators and redraws list 0. shutdownExecutor clears the fragment and unbinds the events
 * bound in registerEvents.
 */
package com.tencent.gamehelper.ui.chat.event;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;

import java.util.List;

/**
 * OpenBlack聊天事件处理器
 * <p>
 * 继承自ChatMessageManager，通过EventBinder监听以下事件：
 *   - ON_STG_MSG_ADD: 新消息到达
 *   - ON_STG_MSG_MOD: 消息被修改
 *   - ON_STG_MSG_DEL: 消息被删除
 *   - ON_STG_CONTACT_MOD: 联系人信息被修改
 *   - ON_OPENBLACK_PUSH_MSG: OpenBlack推送消息
 *   - ON_ACCOUNT_SWITCH: 账号切换
 */
public class OpenBlackEventHandler extends ChatMessageManager implements EventListener {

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
     * @param fragment OpenBlack聊天Fragment引用
     */
    public OpenBlackEventHandler(BaseChatFragment fragment) {
        super(fragment);
        // Binding happens after super(fragment) returns, and the listener stays live until
        // shutdownExecutor calls unbindAll.
        registerEvents();
    }

    /**
     * The parent shutdown runs first. The fragment is then cleared so Runnables still queued on
     * mainHandler skip fragment calls, and all events are unbound.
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
     *   5. 绑定账号切换事件
     */
    private void registerEvents() {
        eventDispatcher = new EventBinder();
        eventDispatcher.bind(EventId.ON_STG_MSG_ADD, this);
        eventDispatcher.bind(EventId.ON_STG_MSG_MOD, this);
        eventDispatcher.bind(EventId.ON_STG_MSG_DEL, this);
        eventDispatcher.bind(EventId.ON_STG_CONTACT_MOD, this);
        eventDispatcher.bind(EventId.ON_OPENBLACK_PUSH_MSG, this);
        eventDispatcher.bind(EventId.ON_ACCOUNT_SWITCH, this);
    }

    /**
     * All handling runs in a Runnable posted to mainHandler. The single changed flag drives the
     * refresh after the switch.
     */
    @Override
    public void eventProc(final EventId eventId, final Object data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean changed = false;

                switch (eventId) {
                    case ON_ACCOUNT_SWITCH: {
                        // The activity is finished only when the fragment and its activity exist,
                        // both roles are known and their f_roleId values differ. A switch that
                        // keeps the same role id, or a null on either side, leaves the screen
                        // open.
                        Role newRole = AccountMgr.getInstance().getCurrentRole();
                        if (fragment != null && fragment.getActivity() != null
                                && role != null && newRole != null && role.f_roleId != newRole.f_roleId) {
                            fragment.getActivity().finish();
                        }
                        break;
                    }

                    case ON_STG_MSG_ADD: {
                        List<MsgInfo> msgInfos = (List<MsgInfo>) data;
                        if (msgInfos == null || msgInfos.size() <= 0) {
                            // Returning exits the Runnable, so a null or empty batch skips the
                            // refresh block.
                            return;
                        }
                        markNotifiableMessages(msgInfos);

                        // Uses the list before insertion. Empty or scrolled to its end sets
                        // countingPaused true. Otherwise the flag is true only if a new message
                        // has f_fromRoleId equal to role.f_roleId. Example: 8 shown, scrolled up,
                        // no message from role gives false, so the insertion notice below is sent.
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
                        // The notice is sent only when something was added while the reader was
                        // scrolled away and none of the new messages was the user's own.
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
                            // A non-List payload throws on this cast. The exception is swallowed,
                            // msgInfos stays null, and the event is dropped.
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
                            // Keeps the old contact when the lookup by f_roleId returns null. No
                            // change flag is set, so nothing is redrawn.
                            Contact updated = ContactManager.getInstance().getContact(contact.f_roleId);
                            if (updated != null) {
                                contact = updated;
                            }
                        }
                        break;
                    }

                    case ON_OPENBLACK_PUSH_MSG: {
                        // The message is forwarded only when the fragment is an
                        // OpenBlackChatFragment and the payload is a MsgInfo. The list itself is
                        // not refreshed here.
                        if (fragment != null && fragment instanceof OpenBlackChatFragment) {
                            if (data instanceof MsgInfo) {
                                ((OpenBlackChatFragment) fragment).onOpenBlackMsg((MsgInfo) data);
                            }
                        }
                        break;
                    }
                }

                if (changed) {
                    insertTimeSeparators();
                    if (fragment != null) {
                        // After an addition, with countingPaused true and hasItemAt(0) false, the
                        // last index of messages is passed; otherwise -1 is passed. Example: 6
                        // entries gives refreshList(0, 5, 0).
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

    /**
     * True only when a contact is set and its f_belongToAdmin is positive. A null contact gives
     * false rather than throwing.
     */
    @Override
    public boolean isLongTextAllowed() {
        return contact != null && contact.f_belongToAdmin > 0;
    }
}
