/*
 * Lists the current game's roles so the user can pick one, marks the selected role, and ends the
 * list with an entry for adding an account. reloadRoles rebuilds the list from the role manager
 * and appends a placeholder Role with id -1. getItemViewType treats any id above 0 as a role row
 * and anything else, including that placeholder, as the add row. Each returned view is tagged with
 * its Role under gift_role so click handlers can read it back.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色选择适配器
 *
 */
public class RoleSelectAdapter extends BaseAdapter {

    private Context context;
    private List<Role> roles;
    /**
     * The role shown with the selected marker; it is changed by reloadRoles or setSelectedRoleId.
     */
    private long selectedRoleId;

    /**
     * View type values; both must stay below getViewTypeCount of 2.
     */
    private final int ROLETYPE = 0;
    private final int ADDACCOUNTTYPE = 1;

    public RoleSelectAdapter(Context context, long selectedRoleId) {
        this.context = context;
        roles = new ArrayList<Role>();
        // The constructor does not notify, since no list is observing yet.
        reloadRoles(selectedRoleId, false);
    }

    /**
     * Rebuilds from scratch, so the add entry is appended exactly once per call. With no current
     * game, roles are looked up for game id 0, and a null result leaves only the add entry. Pass
     * needRefresh true when the adapter is already on screen.
     */
    public void reloadRoles(long selectedRoleId, boolean needRefresh) {
        roles.clear();

        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        List<Role> rolesTmp = RoleManager.getInstance().getRolesByGameId(gameItem != null ? gameItem.f_gameId : 0);
        if (rolesTmp != null) {
            roles.addAll(rolesTmp);
        }
        this.selectedRoleId = selectedRoleId;

        // 在这边加上加区角色入口数据
        Role role = new Role();
        // Id -1 marks the placeholder, which getItemViewType sends to the add-account layout.
        role.f_roleId = -1;
        roles.add(role);

        if (needRefresh) {
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Role role = roles.get(position);
        long rollId = role.f_roleId;

        // Ids of 0 or below fall to the add type along with the -1 placeholder.
        if (rollId > 0) {
            return ROLETYPE;
        } else {
            return ADDACCOUNTTYPE;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        int type = getItemViewType(position);
        Role role = roles.get(position);
        if (type == ROLETYPE) {
            // Only role rows reuse convertView; the add row is built fresh on every call.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.item_gift_role, null);
            }
            v = convertView;

            ImageView ivAvatar = ViewUtils2.findView(v, R.id.iv_avatar);
            ImageView ivVip = ViewUtils2.findView(v, R.id.iv_vip);
            ImageView ivSelect = ViewUtils2.findView(v, R.id.iv_selected);
            TextView tvRoleName = ViewUtils2.findView(v, R.id.tv_role_name);
            TextView tvRoleJob = ViewUtils2.findView(v, R.id.tv_job);
            TextView tvLevel = ViewUtils2.findView(v, R.id.tv_level);
            TextView TVServer = ViewUtils2.findView(v, R.id.tv_server);
            TextView tvArea = ViewUtils2.findView(v, R.id.tv_area);

            tvRoleName.setText(role.f_roleName);
            if (!TextUtils.isEmpty(role.f_roleJob)) {
                tvRoleJob.setVisibility(View.VISIBLE);
                tvRoleJob.setText(role.f_roleJob);
            } else {
                tvRoleJob.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(role.f_areaName)) {
                tvArea.setVisibility(View.VISIBLE);
                tvArea.setText(role.f_areaName);
            } else {
                tvArea.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(role.f_serverName)) {
                TVServer.setVisibility(View.VISIBLE);
                TVServer.setText(role.f_serverName);
            } else {
                TVServer.setVisibility(View.GONE);
            }

            // Levels made only of digits get the prefix, so "30" becomes "Lv.30"; other text, or
            // an empty level, is shown as it is.
            if (!TextUtils.isEmpty(role.f_stringLevel) && TextUtils.isDigitsOnly(role.f_stringLevel)) {
                tvLevel.setText("Lv." + role.f_stringLevel);
            } else {
                tvLevel.setText(role.f_stringLevel);
            }

            // The marker shows only on rows whose id equals selectedRoleId.
            if (role.f_roleId == selectedRoleId) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }
            // 不显示VIP标识
            ivVip.setVisibility(View.GONE);

            // Universal Image Loader loads the avatar from the role's icon field into the image
            // view.
            ImageLoader.getInstance().displayImage(role.f_roleIcon, ivAvatar);
        } else if (type == ADDACCOUNTTYPE) {
            TextView textView = new TextView(context);
            float textSize = context.getResources().getDimension(R.dimen.textsize_26px);
            int drawablePadding = DisplayUtil.dpToPx(context, 5);
            textView.setText(context.getString(R.string.signin_add_account));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            Drawable drawable = context.getResources().getDrawable(R.drawable.foot_add);
            // setCompoundDrawables draws nothing without explicit bounds, so the bounds are set to
            // the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(drawablePadding);

            LinearLayout linearLayout = new LinearLayout(context);
            // AbsListView.LayoutParams are used because the row is a direct child of the list; the
            // height is fixed at 60dp converted to pixels.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = DisplayUtil.dpToPx(context, 60);
            layoutParams.height = height;
            linearLayout.setLayoutParams(layoutParams);

            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.c_b6d9ff));
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(textView);
            v = linearLayout;
        }

        // v is set in both branches, since the two types cover every id.
        v.setTag(R.id.gift_role, role);
        return v;
    }

    /**
     * Moves the marker without reloading roles and redraws at once.
     */
    public void setSelectedRoleId(long roleId) {
        this.selectedRoleId = roleId;
        notifyDataSetChanged();
    }

}
