/*
 * Shows the account's roles, each with a grid of its areas, and lets the user pick one role and
 * area. start passes three ids as extras; onCreate builds the views, then loadData reads the
 * extras and requests the role areas. onNetEnd parses the "data" array, and showRoles copies it
 * into the shared roles list that RoleListAdapter reads. Each role row owns an AreaGridAdapter
 * whose cells compare against selectedRoleId and selectedAreaId to mark the current choice.
 * Tapping a cell goes through finishWithResult, which posts ON_ROLE_AREA_CHANGED when the choice
 * changed and closes the screen.
 */
package com.tencent.gamehelper.personcenter.battle.common.roleswitch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.rolecard.CustomImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleSwitchActivity extends BaseActivity implements NetSceneCallback {

    /**
     * Does nothing for a null context; the three ids travel under the extra keys that loadData
     * reads back.
     */
    public static void start(Context context, long accountRoleId, long selectedRoleId, long selectedAreaId) {
        if (context != null) {
            Intent intent = new Intent(context, RoleSwitchActivity.class);
            intent.putExtra("__AA", accountRoleId);
            intent.putExtra("__BB", selectedRoleId);
            intent.putExtra("__CC", selectedAreaId);
            context.startActivity(intent);
        }
    }

    /**
     * All three are 0 when the intent lacks the extras. accountRoleId is the id sent with the
     * request, and the selected ids mark the current choice.
     */
    private long accountRoleId;
    private long selectedRoleId;
    private long selectedAreaId;

    private PullToRefreshListView roleListView;
    private RoleListAdapter roleAdapter;
    /**
     * Reused across responses: showRoles refills it in place so the adapter keeps reading the same
     * list.
     */
    private List<RoleInfo> roles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_switch);
        setTitle("切换角色/大区");
        // The progress indicator stays up until onNetEnd handles a response that passes its
        // checks.
        showProgress("数据加载中...");

        initViews();

        // initViews must run first, because the response path calls
        // roleAdapter.notifyDataSetChanged, which needs the adapter to exist.
        loadData();
    }

    private void initViews() {
        roleListView = (PullToRefreshListView) findViewById(R.id.role_list);
        // Pull gestures are turned off, so the refresh listener below is not reached through
        // pulling.
        roleListView.setMode(PullToRefreshBase.Mode.DISABLED);
        roleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        roleAdapter = new RoleListAdapter();
        roleListView.setAdapter(roleAdapter);
    }

    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            accountRoleId = intent.getLongExtra("__AA", 0);
            selectedRoleId = intent.getLongExtra("__BB", 0);
            selectedAreaId = intent.getLongExtra("__CC", 0);
        }
        RoleInfo.requestRoleAreas(this, accountRoleId);
    }

    private void finishWithResult(long roleId, long areaId, String uinType, String uin) {
        // An event is posted only when the pick differs from the ids the screen opened with.
        // Opened with role 5, area 2, tapping area 2 of role 5 just closes, while tapping area 3
        // posts (5, 3, accountRoleId, uinType, uin).
        if (selectedRoleId != roleId || selectedAreaId != areaId) {
            EventManager.getInstance().postArray(EventId.ON_ROLE_AREA_CHANGED, roleId, areaId, accountRoleId, uinType, uin);
        }
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
        finish();
    }

    private void showRoles(final List<RoleInfo> roleList) {
        // The list and the adapter change together on the UI thread, as Android requires for
        // adapter data; a null roleList leaves an empty list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roles == null) {
                    roles = new ArrayList<>();
                } else {
                    roles.clear();
                }
                if (roleList != null) {
                    roles.addAll(roleList);
                }
                roleAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseObj, Object envData) {
        // Only flag 0 and errCode 0 with a non-null body are handled; other results are ignored
        // here.
        if ((flag == 0 && errCode == 0) && responseObj != null) {
            JSONArray jsonArray = responseObj.optJSONArray("data");
            // A missing "data" array gives null from parseList, which showRoles turns into an
            // empty list.
            List<RoleInfo> roleList = RoleInfo.parseList(jsonArray);
            showRoles(roleList);
            hideProgress();
        }
    }

    private class RoleListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return roles != null ? roles.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getRole(position);
        }

        public RoleInfo getRole(int position) {
            // Positions past the end give null, which bind then ignores.
            return roles != null && roles.size() > position ? roles.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoleViewHolder holder = null;
            // A new row gets its own AreaGridAdapter. When the row is recycled, the same adapter
            // is rebound to the new role through setRole.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.role_switch_item_view, parent, false);
                holder = new RoleViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.role_name);
                holder.accountView = (TextView) convertView.findViewById(R.id.login_account_id);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.role_avatar);
                holder.areaGrid = (GridView) convertView.findViewById(R.id.area_list);
                holder.areaGrid.setAdapter(new AreaGridAdapter());
                convertView.setTag(holder);
            } else {
                holder = (RoleViewHolder) convertView.getTag();
            }
            RoleInfo role = getRole(position);
            holder.bind(role);
            return convertView;
        }

        public class RoleViewHolder {
            public TextView nameView;
            public TextView accountView;
            public ImageView avatarView;
            public GridView areaGrid;

            public void bind(RoleInfo role) {
                if (role != null) {
                    nameView.setText(role.roleName);
                    accountView.setText(role.desc);
                    CustomImageLoader.getSharedLoader().displayImage(role.icon, avatarView);
                    ((AreaGridAdapter)areaGrid.getAdapter()).setRole(role);
                }
            }
        }
    }

    /**
     * Per-row adapter for one role's areas. Its single click listener is shared by every cell and
     * finds the tapped area through the cell's tag.
     */
    private class AreaGridAdapter extends BaseAdapter {

        private RoleInfo role;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the AreaViewHolder set in getView, and its areaId is whatever area
                // the cell was last bound to.
                AreaViewHolder viewHolder = (AreaViewHolder) v.getTag();
                if (viewHolder != null) {
                    // role is read at click time, so it is the role the row is currently bound to,
                    // not the one when the listener was made.
                    finishWithResult(role.roleId, viewHolder.areaId, AreaGridAdapter.this.role.uinType, AreaGridAdapter.this.role.uin);
                }
            }
        };

        @Override
        public int getCount() {
            return role != null && role.areas != null ? role.areas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getArea(position);
        }

        public void setRole(RoleInfo role) {
            this.role = role;
            // Only refreshes the grid when there is a role with an area list; a null role is
            // stored but no redraw is asked for.
            if (this.role != null && this.role.areas != null) {
                notifyDataSetChanged();
            }
        }

        public RoleInfo.AreaInfo getArea(int position) {
            return role != null && role.areas != null && role.areas.size() > position ? role.areas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AreaViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.role_switch_item_area_item_view, parent, false);
                holder = new AreaViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.area_name);
                convertView.setTag(holder);
                // The listener is set once at inflation; recycled cells keep it and only their
                // holder data changes.
                convertView.setOnClickListener(clickListener);
            } else {
                holder = (AreaViewHolder) convertView.getTag();
            }

            RoleInfo.AreaInfo area = getArea(position);
            holder.bind(area);

            return convertView;
        }

        public class AreaViewHolder {
            public TextView nameView;
            public long areaId;

            public void bind(RoleInfo.AreaInfo area) {
                if (area != null) {
                    nameView.setText(area.areaName);
                    areaId = area.areaId;
                    // Selected is set both ways so a recycled cell does not keep an old highlight.
                    // A cell is highlighted only when both the row's role id and this area id
                    // match the opening ids.
                    if (selectedRoleId == role.roleId && selectedAreaId == areaId) {
                        nameView.setSelected(true);
                    } else {
                        nameView.setSelected(false);
                    }
                }
            }
        }
    }
}
