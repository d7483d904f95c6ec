/*
 * Shows the current role's sessions as a two-kind list: header rows, then session rows whose JSON
 * content is drawn as a player card. Loading goes through loadSessionsTask, which runs either
 * directly on the calling thread or posted to a handler on the game tool looper. Either way, the
 * fetched list is swapped into sessions on the UI thread and the adapter is notified. The adapter
 * reads sessions on every call, so that list is the state shared between loading and drawing.
 */
package com.tencent.gamehelper.ui.session;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionNearBattleActivity extends BaseActivity {

    private ListView chatListView;


    /**
     * Backing list for the adapter; it is only cleared and refilled on the UI thread and never
     * reassigned, so the adapter's view of it stays current.
     */
    private List<Session> sessions = new ArrayList<>();
    /**
     * Bound to the looper DeviceInfo supplies for game tool work, so posted loads run on that
     * looper's thread.
     */
    private Handler handler = new Handler(
            DeviceInfo.getInstance().getGameToolLooper());

    private AppContact mySelfContact;

    /**
     * The ordinals 0 and 1 serve as the adapter's view type ids, and values().length gives
     * getViewTypeCount.
     */
    private enum ItemType {
        TYPE_HEAD, TYPE_ITEM
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearbattle_session_layout);
        setTitle("黑消息");

        chatListView = findViewById(R.id.chat_list_view);
        chatListView.setAdapter(adapter);
        loadSessions();
    }

    private void loadSessions() {
        // The role is captured here before the task runs; the task does nothing when there is no
        // current role.
        currentRole = AccountMgr.getInstance().getCurrentRole();
        if (mySelfContact == null) {
            mySelfContact = AppContactManager.getInstance().getMySelfContact();
        }
        // Removing a pending run first keeps at most one load queued on this handler. An empty
        // list is filled synchronously so the first screen has data at once; later refreshes go to
        // the background handler.
        handler.removeCallbacks(loadSessionsTask);
        if (sessions.size() <= 0) {
            loadSessionsTask.run();
        } else {
            handler.post(loadSessionsTask);
        }

    }

    private Role currentRole;

    private Runnable loadSessionsTask = new Runnable() {
        @Override
        public void run() {
            if (currentRole != null) {
                // Fetches sessions for the role and its game id, then inserts a blank Session of
                // type 0 at index 0; because getItemViewType treats every type other than 11 as a
                // header, this entry becomes the head row.
                final List<Session> sessionList = SessionMgr.getInstance().getRoleAndPlatformSession(currentRole, currentRole.f_gameId);
                Session headsession = new Session();
                headsession.f_sessionType = 0;
                sessionList.add(0, headsession);

                // Both branches make the same swap; the thread check lets the synchronous first
                // load update directly while background runs hand off to the UI thread.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    sessions.clear();
                    sessions.addAll(sessionList);
                    adapter.notifyDataSetChanged();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sessions.clear();
                            sessions.addAll(sessionList);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };


    private BaseAdapter adapter = new BaseAdapter() {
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
            return position;
        }

        @Override
        public int getItemViewType(int position) {

            // Only type 11 sessions get the content card; the inserted type 0 entry and any other
            // type use the header layout.
            if (sessions.get(position).f_sessionType != 11) {
                return ItemType.TYPE_HEAD.ordinal();
            }
            return ItemType.TYPE_ITEM.ordinal();
        }

        @Override
        public int getViewTypeCount() {
            return ItemType.values().length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            int itemType = this.getItemViewType(position);
            if (itemType == ItemType.TYPE_HEAD.ordinal()) {
                if (convertView == null) {
                    // The header layout carries no per-row data, so a recycled header view is
                    // returned as is.
                    convertView = LayoutInflater.from(SessionNearBattleActivity.this).inflate(R.layout.chat_session_nearbattel_head_item, null);
                }
                view = convertView;
            } else if (itemType == ItemType.TYPE_ITEM.ordinal()) {
                view = getItemContentView(position, convertView, parent);
            }
            return view;
        }

        public View getItemContentView(int position, View convertView, ViewGroup parent) {
            JSONObject json = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SessionNearBattleActivity.this).inflate(R.layout.chat_session_nearbattel_content_item, null);
            }
            // f_msgContent is parsed as a JSON object; of its keys, only avatar, sex, nickname,
            // roleDesc and distance reach the views, and missing strings show as empty.
            String msgContent = sessions.get(position).f_msgContent;
            try {
                json = new JSONObject(msgContent);
                long user_id = JsonUtils.getLong(json, "userId");
                String avatar = json.optString("avatar", "");
                String nickname = json.optString("nickname", "");
                int sex = json.optInt("sex");
                String greet = json.optString("greet", "");
                String roleDesc = json.optString("roleDesc", "");
                String distance = json.optString("distance", "");
                long countDown = JsonUtils.getLong(json, "countDown");
                int groupId = json.optInt("groupId");
                int invitationId = json.optInt("invitationId");

                ComAvatarViewGroup comAvatarViewGroup = convertView.findViewById(R.id.common_avatar_view);
                TextView item_name = convertView.findViewById(R.id.item_name);
                TextView btn_confirm_battle = convertView.findViewById(R.id.btn_confirm_battle);
                TextView item_desc = convertView.findViewById(R.id.item_desc);
                TextView item_disctance = convertView.findViewById(R.id.item_disctance);

                CommonHeaderItem item = new CommonHeaderItem();
                item.isAvatarClickable = true;
                item.avatar = avatar;
                item.sex = sex;
                item.border = "";

                comAvatarViewGroup.bind(convertView.getContext(), item);
                item_name.setText(nickname);
                item_desc.setText(roleDesc);
                item_disctance.setText(distance);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    };

}
