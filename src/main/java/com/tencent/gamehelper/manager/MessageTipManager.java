package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.SessionStorage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The red dots of the main screen. The message tab shows one while a session of the current role
 * has unread messages; the moment tab while the current game has new feeds or unread moment
 * reminders. Session changes update the message tip by themselves.
 */
public class MessageTipManager implements EventListener {

    public static final String SESSION_TIP_KEY = "session_tab_new_message_tip_";

    private static volatile MessageTipManager sInstance;

    private final EventBinder eventBinder = new EventBinder();
    /** Per game: unread moment reminders, and whether a new feed was announced. */
    private final Map<Integer, Integer> momentUnread = new HashMap<>();
    private final Map<Integer, Boolean> momentNewFeed = new HashMap<>();

    private MessageTipManager() {
        eventBinder.bind(EventId.ON_STG_SESSION_ADD, this);
        eventBinder.bind(EventId.ON_STG_SESSION_MOD, this);
        eventBinder.bind(EventId.ON_STG_SESSION_DEL, this);
        eventBinder.bind(EventId.ON_STG_MOMENT_NEW_MSG_READ, this);
    }

    public static MessageTipManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageTipManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageTipManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            case ON_STG_SESSION_ADD:
            case ON_STG_SESSION_MOD:
            case ON_STG_SESSION_DEL:
                dealMessageTip(AccountMgr.getInstance().getCurrentRole());
                break;
            case ON_STG_MOMENT_NEW_MSG_READ:
                synchronized (this) {
                    int gameId = AccountMgr.getInstance().getCurrentGameId();
                    momentUnread.remove(gameId);
                    momentNewFeed.remove(gameId);
                }
                judgeNewMoment();
                break;
            default:
                break;
        }
    }

    /** Unread messages in the role's sessions. */
    public int getUnreadCount(Role role) {
        if (role == null) {
            return 0;
        }
        int total = 0;
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList("f_belongRoleId = ?",
                new String[]{String.valueOf(role.f_roleId)});
        for (Session session : sessions) {
            total += Math.max(session.f_newMsg, 0);
        }
        return total;
    }

    /**
     * Records whether the role has unread messages under the key the tab bar reads, and posts
     * ADD_TIP_ON_SESSION_TAB or HIDE_TIP_ON_SESSION_TAB with the role.
     */
    public void dealMessageTip(Role role) {
        if (role == null) {
            return;
        }
        boolean hasTip = getUnreadCount(role) > 0;
        GlobalPrefs.getInstance().putBoolean2(SESSION_TIP_KEY + role.f_gameId + role.f_roleId, hasTip);
        EventManager.getInstance().post(hasTip ? EventId.ADD_TIP_ON_SESSION_TAB : EventId.HIDE_TIP_ON_SESSION_TAB, role);
    }

    /** A "momentFeed" push: the game has new feeds. */
    public void dealNewMomentTip(Object data) {
        if (!(data instanceof JSONObject)) {
            return;
        }
        JSONObject object = (JSONObject) data;
        if (!TextUtils.equals("momentFeed", object.optString("type"))) {
            return;
        }
        synchronized (this) {
            momentNewFeed.put(object.optInt("gameId"), true);
        }
        judgeNewMoment();
    }

    /** A "momentRemind" reminder: one more unread moment message in its game. */
    public void dealUnReadMomentTip(Object data) {
        if (!(data instanceof JSONObject)) {
            return;
        }
        JSONObject object = (JSONObject) data;
        if (!TextUtils.equals("momentRemind", object.optString("messageType"))) {
            return;
        }
        int gameId = object.optInt("gameId");
        synchronized (this) {
            Integer count = momentUnread.get(gameId);
            momentUnread.put(gameId, (count == null ? 0 : count) + 1);
        }
        judgeNewMoment();
    }

    /**
     * Posts ON_STG_MOMENT_SLIDER_UNREAD for the current game: the unread count when there are
     * unread reminders, 0 when only new feeds were announced, -1 for nothing new.
     */
    public void judgeNewMoment() {
        int gameId = AccountMgr.getInstance().getCurrentGameId();
        int number;
        synchronized (this) {
            Integer unread = momentUnread.get(gameId);
            Boolean newFeed = momentNewFeed.get(gameId);
            if (unread != null && unread > 0) {
                number = unread;
            } else if (newFeed != null && newFeed) {
                number = 0;
            } else {
                number = -1;
            }
        }
        EventManager.getInstance().post(EventId.ON_STG_MOMENT_SLIDER_UNREAD, number);
    }
}
