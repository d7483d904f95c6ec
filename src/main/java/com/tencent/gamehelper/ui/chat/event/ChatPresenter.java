package com.tencent.gamehelper.ui.chat.event;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;

import java.util.List;

/**
 * The events of a game chat (GameChatFragment): a group, or one role with another. Unlike a hall,
 * a game chat has one list, so every new or changed message of the chat goes to it, whatever its
 * f_hostType: a group's by onNewMessage, a role's by onNewAppMessage. The other events are
 * handled as in ChatMessageEventHandler.
 */
public class ChatPresenter extends ChatMessageEventHandler {

    public ChatPresenter(BaseChatFragment fragment) {
        super(fragment);
    }

    private boolean isRoleChat() {
        return friendShip != null && (friendShip.f_type == 0 || friendShip.f_type == 4) && !RoleFriendShip.isChatGroup(friendShip);
    }

    @Override
    public void eventProc(final EventId eventId, final Object data) {
        if (eventId != EventId.ON_STG_MSG_ADD && eventId != EventId.ON_STG_MSG_MOD) {
            super.eventProc(eventId, data);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("unchecked")
                List<MsgInfo> msgInfos = (List<MsgInfo>) data;
                if (msgInfos == null || msgInfos.isEmpty() || role == null) {
                    return;
                }
                boolean adding = eventId == EventId.ON_STG_MSG_ADD;
                if (adding && fragment != null) {
                    // As in the other handlers: at the list's end, or sending, the list follows
                    // the new messages; scrolled up, the fragment is told of them instead.
                    int count = messages.size();
                    countingPaused = count == 0 || fragment.isAtListEnd(0, count);
                    if (count > 0) {
                        lastReadTime = messages.get(count - 1).msgInfo == null ? lastReadTime
                                : messages.get(count - 1).msgInfo.f_createTime;
                    }
                    for (MsgInfo msg : msgInfos) {
                        countingPaused |= msg.f_fromRoleId == role.f_roleId;
                    }
                }
                boolean changed = false;
                for (MsgInfo msg : msgInfos) {
                    if (isRoleChat()) {
                        changed |= adding ? onNewAppMessage(msg, null, role, null, contact)
                                : updateAppMessage(msg, null, role, null, contact);
                    } else {
                        changed |= adding ? onNewMessage(msg, role, friendShip, contact)
                                : updateMessage(msg, friendShip, contact);
                    }
                }
                if (!changed || fragment == null) {
                    return;
                }
                if (adding && !countingPaused) {
                    fragment.notifyItemsInserted(0);
                }
                insertTimeSeparators();
                fragment.refreshList(0, adding && countingPaused ? messages.size() - 1 : -1, 0);
            }
        });
    }
}
