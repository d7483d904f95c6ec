/*
 * Role-switching panel for a home page, listing account title rows and role rows plus an entry
 * that opens account management. updateRoles copies the items into the adapter and shows the
 * current role's area name. A role is picked either by a list item click or by the inner view of a
 * role row. Either way its index goes to the fragment through dispatchIndex, and the panel is then
 * closed with onPageDetach. The fragment's HomePageState and current RoleModel decide whether the
 * entry shows and which row is marked selected.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.RoleItem;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImageTagUtils;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinResolver;

import java.util.ArrayList;
import java.util.List;

public class RoleManageView extends BaseRoleManageView implements View.OnClickListener{

    private ListView listView;
    private RoleListAdapter adapter;
    private TextView areaServerView;

    public RoleManageView(Context context, HomePageBaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    public void initView(View view) {
        View manageLayout = view.findViewById(R.id.role_manage);
        HomePageState state = fragment.getPageInfo();
        // The account management entry is shown only when lastUpdateTime equals expireTime.
        if (state.lastUpdateTime == state.expireTime) {
            manageLayout.setVisibility(View.VISIBLE);
        } else {
            manageLayout.setVisibility(View.GONE);
        }

        // The listener is attached even when the entry is hidden; onClick handles it in the
        // role_manage case.
        manageLayout.setOnClickListener(this);
        listView = (ListView)view.findViewById(R.id.role_manage_list_view);
        adapter = new RoleListAdapter();
        listView.setAdapter(adapter);
        areaServerView = (TextView)view.findViewById(R.id.area_server_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the adapter position, which also counts title rows.
                fragment.dispatchIndex(position);
                fragment.onPageDetach();
            }
        });

        View btnBack = view.findViewById(R.id.my_home_header_back);
        // The back button may be missing from the layout, hence the null check. It closes the
        // panel without choosing a role.
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onPageDetach();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.smoba_role_manage_layout;
    }

    @Override
    public void updateRoles(List<RoleItem> items) {
        // adapter and areaServerView stay null until initView runs, so an earlier call changes
        // nothing.
        if (adapter != null) {
            adapter.setItems(items);
        }
        if (areaServerView != null && fragment != null) {
            RoleModel role = fragment.getRoleModel();
            // The area text follows the fragment's current role, not the list items.
            if (role != null) {
                areaServerView.setText(role.f_areaName);
            }
        }
    }

    @Override
    public void applySkin(Context context, int skinType) {
        int skinId = SkinResolver.getSkinId(skinType);
        SkinManager.getInstance().changeSkin(context, skinId);
    }

    @Override
    public void onClick(View v) {
        // Role rows tag their inner view with their RoleItem, so a tagged click is a role pick.
        Object object = v.getTag(R.id.role_manage_item);
        if (object instanceof RoleItem) {
            RoleItem role =(RoleItem)object;
            if (!role.isTitle && adapter != null) {
                List<RoleItem> roleItems = adapter.getItems();
                // Searches by roleId and dispatches the first matching adapter index; for example,
                // a role sitting after one title row at index 3 sends 3. A title item, or a role
                // with no match, falls through to the id switch.
                for (int i = 0; i < roleItems.size(); i++) {
                    RoleItem item = roleItems.get(i);
                    if (item.roleId == role.roleId) {
                        fragment.dispatchIndex(i);
                        fragment.onPageDetach();
                        return;
                    }
                }
            }
        }
        switch (v.getId()) {
            case R.id.role_manage:
                openAccountManage();
                // Opens account management and then reports a stat event with the fixed id shown.
                GameStatReporter.reportRoleEvent580("23001", -1L);
                break;
        }
    }

    private void openAccountManage() {
        HomePageState state = fragment.getPageInfo();
        // state.pageSize is passed to startForGame, and the panel detaches right after the launch.
        AccountManageActivity2.startForGame(context, state.pageSize);
        fragment.onPageDetach();
    }

    private class RoleListAdapter extends BaseAdapter {
        /**
         * The adapter keeps its own list: setItems replaces its contents and does not hold on to
         * the caller's list.
         */
        private List<RoleItem> items = new ArrayList<>();

        public void setItems(List<RoleItem> list) {
            // A null list is ignored and the previous items stay on screen.
            if (list != null) {
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        public List<RoleItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Title items use view type 0 and role rows type 1. getViewTypeCount must stay 2 to
            // match, so a recycled convertView always has the layout for its type.
            Object object = getItem(position);
            if (object instanceof RoleItem) {
                RoleItem item = (RoleItem)object;
                if (item.isTitle) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            View view = convertView;
            // Inflates only when there is no recycled view; a recycled one already has the right
            // layout because types are matched.
            if (view == null) {
                if (type == 0) {
                    view = LayoutInflater.from(context).inflate(R.layout.role_manage_title_item, parent, false);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.role_manage_normal_item, parent, false);
                }
            }

            RoleItem item = items.get(position);
            // The current role is read on every bind so the selected mark follows it.
            RoleModel role = fragment.getRoleModel();
            if (type == 0) {
                ImageView iconView = (ImageView) ViewUtils2.findView(view, R.id.head_icon);
                TextView userNameView = (TextView) ViewUtils2.findView(view, R.id.user_name);
                TextView accountTypeView = (TextView) ViewUtils2.findView(view, R.id.account_type);

                ImageLoader.getInstance().displayImage(item.icon, iconView, DisplayUtil.defaultOptions);
                userNameView.setText(item.userName);
                accountTypeView.setText(item.accountType);
            } else {
                View insideView = ViewUtils2.findView(view, R.id.role_manage_normal_item);
                TextView roleNameView = (TextView) ViewUtils2.findView(view, R.id.role_name);
                ImageView mainImage = (ImageView) ViewUtils2.findView(view, R.id.main_role);
                ImageView jobImage = (ImageView) ViewUtils2.findView(view, R.id.job_img);

                ImageView selectImg = (ImageView) ViewUtils2.findView(view, R.id.is_select);
                roleNameView.setText(item.roleName);
                HomePageState state = fragment.getPageInfo();
                if (state.pageIndex == 20001) {
                    jobImage.setVisibility(View.GONE);
                    ImageTagUtils.loadTagImage(jobImage, 2, item.jobIconUrl);
                } else {
                    jobImage.setVisibility(View.GONE);
                }

                if (item.isMainRole) {
                    mainImage.setVisibility(View.VISIBLE);
                } else {
                    mainImage.setVisibility(View.GONE);
                }

                TextView areaView = (TextView) ViewUtils2.findView(view, R.id.area_server_name);
                // The area name view may be absent from the row layout, so it is null-checked.
                if (areaView != null) {
                    areaView.setText(item.areaName);
                }

                // The selected state is set or cleared on every bind, because a recycled row may
                // still carry it from another role.
                if (role != null && role.f_roleId == item.roleId) {
                    selectImg.setSelected(true);
                } else {
                    selectImg.setSelected(false);
                }

                // The listener and tag are set on every bind, so a recycled row always reports the
                // item it currently shows.
                insideView.setOnClickListener(RoleManageView.this);
                insideView.setTag(R.id.role_manage_item, item);
            }
            return view;
        }
    }
}
