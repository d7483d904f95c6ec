/*
 * Keeps a horizontal RecyclerView of member avatars in step with the stored members of the group
 * named by friendShip. loadData rebuilds the list from GroupMemberShipManager, and the adapter
 * draws it. A self-rescheduling task on the main looper repeats that read every 30 seconds, but
 * only while both active and autoRefresh are true. setActive and setAutoRefresh restart the timer,
 * so the first timed read comes 30 seconds after the last such call. Callers that want the members
 * at once call loadData themselves, and destroy stops the timer.
 */
package com.tencent.gamehelper.ui.chat.event;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pubgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of member avatars above a group chat: the stored members of the chat's group, read
 * again every 30 seconds while auto refresh is on and the chat is active.
 */
public class ChatLoader {
    private static final long REFRESH_INTERVAL_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The list the adapter shows; only loadData clears and refills it.
     */
    private final List<Contact> members = new ArrayList<>();
    private RoleFriendShip friendShip;
    private RecyclerView recyclerView;
    private boolean active;
    private boolean autoRefresh;

    /**
     * Checks both flags again when it fires, so a run posted before a flag turned false ends the
     * cycle instead of posting itself again.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (active && autoRefresh) {
                loadData();
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView avatar = new ImageView(parent.getContext());
            // 36 dp in pixels, for example 108 px at density 3.
            int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
            avatar.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(avatar) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView avatar = (ImageView) holder.itemView;
            Contact member = members.get(position);
            // Reset to the default first, so a recycled view does not keep the previous member's
            // picture while the new one loads or when there is none.
            avatar.setImageResource(R.drawable.common_default_header);
            // The role's icon wins, and the user's icon is the fallback.
            String icon = !TextUtils.isEmpty(member.f_roleIcon) ? member.f_roleIcon : member.f_userIcon;
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.getInstance().displayImage(icon, avatar);
            }
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    };

    public void setFriendShip(RoleFriendShip friendShip) {
        this.friendShip = friendShip;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /** Reads the group's members again and shows them. */
    public void loadData() {
        // Cleared first, so with no friendship or no stored members the row shows empty.
        members.clear();
        if (friendShip != null) {
            // Members are looked up by the friendship's f_roleId.
            List<Contact> loaded = GroupMemberShipManager.getInstance().getGroupMemberByGroup(friendShip.f_roleId);
            if (loaded != null) {
                members.addAll(loaded);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setActive(boolean active) {
        this.active = active;
        restartRefresh();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        restartRefresh();
    }

    public void destroy() {
        // Cleared along with the pending run, so the timer stays stopped until setActive(true)
        // restarts it.
        active = false;
        handler.removeCallbacks(refreshTask);
    }

    private void restartRefresh() {
        // Removing the pending run first means repeated calls never stack timers.
        handler.removeCallbacks(refreshTask);
        if (active && autoRefresh) {
            handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
        }
    }
}
