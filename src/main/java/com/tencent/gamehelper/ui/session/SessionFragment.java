/*
 * Shows the current role's sessions in a ListView backed by the sessions list, which loadSessions
 * refills and the inner adapter reads by position. onViewCreated reads the optional SESSION_TYPE
 * filter, wires the tap and long-press handlers, binds five session events and does the first
 * load. Each bound event then reloads on the UI thread until onDestroyView unbinds them. A tap
 * goes through open, which picks the screen to start from the session's type.
 */
package com.tencent.gamehelper.ui.session;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatActionPopup2;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.session.sysmsg.AddFriendActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The list of chat sessions of the current role, newest first as SessionMgr gives them. With a
 * positive SESSION_TYPE argument it shows one folder: only sessions of that type. A tap opens the
 * session as its type asks; a long press offers to pin or delete it.
 */
public class SessionFragment extends BaseFragment implements EventListener {
    /**
     * The one list behind both the adapter and the click handlers. It is cleared and refilled in
     * place, so a position reported by the ListView indexes the same list the adapter counted.
     */
    private final List<Session> sessions = new ArrayList<>();
    private EventBinder eventBinder;
    /**
     * Zero or less means no filter; a positive value keeps only sessions of exactly that type (see
     * loadSessions).
     */
    private int sessionType;
    private ListView listView;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing key give 0, so every type is shown. This is read before
        // loadSessions at the end of this method, because the filter is applied during the load.
        sessionType = getArguments() == null ? 0 : getArguments().getInt("SESSION_TYPE", 0);
        listView = (ListView) view.findViewById(R.id.session_list);
        emptyView = view.findViewById(R.id.session_empty);
        // adapter is a field set when the instance is built, so it already exists here even though
        // it is declared further down.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes sessions directly because no header rows are added and getCount
                // is sessions.size().
                open(sessions.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // pin, delete, remark
                new ChatActionPopup2(getActivity(), sessions.get(position)).showAt(v);
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });
        eventBinder = new EventBinder();
        // Each of these events leads to a full reload through eventProc; neither the event id nor
        // its data is inspected.
        eventBinder.bind(EventId.ON_STG_SESSION_ADD, this);
        eventBinder.bind(EventId.ON_STG_SESSION_MOD, this);
        eventBinder.bind(EventId.ON_STG_SESSION_DEL, this);
        eventBinder.bind(EventId.ON_STG_SESSION_CHANGE, this);
        eventBinder.bind(EventId.ON_SESSION_FOLDER_DATA_CHANGE, this);
        // First fill; later fills come only from the bound events.
        loadSessions();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers onDestroyView running without the binder having been made.
        // Unbinding stops eventProc from reloading into a view that is gone.
        if (eventBinder != null) {
            eventBinder.unbindAll();
        }
    }

    @Override
    public void eventProc(EventId e, Object data) {
        // With no activity (fragment detached) the event is dropped. Otherwise the reload is
        // posted to the UI thread, because it changes the list the adapter reads and touches
        // views.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadSessions();
                }
            });
        }
    }

    /**
     * Opens a session as its type asks: a folder lists its folded sessions, a nearby battle's have
     * their own list, a system message's the role's friend requests, an official account its chat,
     * a circle or hall the current role's chat in it, any other its owner's chat.
     */
    private void open(Session session) {
        // Folders are tested first, so a folder type never reaches the later branches. A private
        // folder opens the folded private sessions and any other folder the folded group sessions,
        // passed under the same SESSION_TYPE key this fragment reads.
        if (SessionMgr.getInstance().isFolder(session.f_sessionType)) {
            Intent intent = new Intent(getActivity(), SessionFolderActivity.class);
            intent.putExtra("SESSION_TYPE", session.f_sessionType == SessionMgr.TYPE_FOLDER_PRIVATE
                    ? SessionMgr.TYPE_FOLDED_PRIVATE : SessionMgr.TYPE_FOLDED_GROUP);
            startActivity(intent);
        } else if (session.f_sessionType == 11) {
            startActivity(new Intent(getActivity(), SessionNearBattleActivity.class));
        } else if (session.f_sessionType == SessionMgr.TYPE_SYSTEM) {
            // game friend requests and their answers: the role's list of them, where a request is accepted
            SessionMgr.getInstance().clearUpdateSession(session);
            // The request list is keyed by the session's owning role, f_belongRoleId, not by the
            // role currently selected.
            startActivity(new Intent(getActivity(), AddFriendActivity.class).putExtra("roleId", session.f_belongRoleId));
        } else if (session.f_sessionType == SessionMgr.TYPE_OFFICIAL) {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
            // Official chats are keyed by the session's f_roleId.
            intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", session.f_roleId);
            startActivity(intent);
        } else if (session.f_sessionType == SessionMgr.TYPE_CIRCLE) {
            // Group chats open as the currently selected role rather than f_belongRoleId. f_roleId
            // serves as the group id, and its type is looked up through CircleManager.
            ChatActivity.startGroupChat(getActivity(), AccountMgr.getInstance().getCurrentRoleId(), session.f_roleId,
                    CircleManager.getInstance().getBelongGroupTypeByGroupId(session.f_roleId));
        } else {
            // Every remaining type opens a chat between f_belongRoleId and f_roleId.
            ChatActivity.launch(getActivity(), session.f_belongRoleId, session.f_roleId, 0L, null, null, null);
        }
    }

    /** Reloads the sessions of the current role; with no role the list is empty. */
    void loadSessions() {
        // Clearing first means that with no current role the list ends up empty instead of keeping
        // the previous role's sessions.
        sessions.clear();
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role != null) {
            // Sessions are fetched for the role and its f_gameId, and their returned order is
            // kept.
            for (Session session : SessionMgr.getInstance().getRoleAndPlatformSession(role, role.f_gameId)) {
                // Example: with sessionType 0 every session is added; with sessionType 7 only
                // sessions whose f_sessionType is 7 are added.
                if (sessionType <= 0 || session.f_sessionType == sessionType) {
                    sessions.add(session);
                }
            }
        }
        // Notified only after the refill, since getCount and getView read sessions directly.
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            // The empty view shows exactly when no session passed the filter.
            emptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads sessions live, so that list may change only on the UI thread and must be followed by
     * notifyDataSetChanged.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions and carry no identity across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its old contents, so every field below is set on each call,
            // fallbacks included, to avoid showing a previous session's values.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.session_list_item, parent, false);
            Session session = sessions.get(position);
            ImageView avatar = (ImageView) view.findViewById(R.id.session_avatar);
            // A null or empty icon URL shows the default header image.
            if (!TextUtils.isEmpty(session.f_roleIcon)) {
                ImageLoader.getInstance().displayImage(session.f_roleIcon, avatar);
            } else {
                avatar.setImageResource(R.drawable.common_default_header);
            }
            ((TextView) view.findViewById(R.id.session_name)).setText(session.f_roleName);
            TextView content = (TextView) view.findViewById(R.id.session_content);
            int size = (int) content.getTextSize();
            // The content's text size in pixels, truncated to int, is passed twice to the summary
            // builder. The time row below treats f_lastMsgUpdateTime as seconds, multiplying by
            // 1000 for Date, formats it as MM-dd HH:mm, and shows nothing when it is 0 or less.
            content.setText(ChatUtil.getSessionSummary(session, size, size));
            ((TextView) view.findViewById(R.id.session_time)).setText(session.f_lastMsgUpdateTime > 0
                    ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(session.f_lastMsgUpdateTime * 1000))
                    : "");
            TextView unread = (TextView) view.findViewById(R.id.session_unread);
            unread.setVisibility(session.f_newMsg > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 show as 99+. The text is set even while the badge is hidden.
            unread.setText(session.f_newMsg > 99 ? "99+" : String.valueOf(session.f_newMsg));
            return view;
        }
    };
}
