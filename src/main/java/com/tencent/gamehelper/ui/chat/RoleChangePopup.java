/*
 * Shows a full-screen dimmed popup listing the user's roles so one can be picked, with the current
 * role marked by an icon. The constructor stores the listeners and the current role id, then
 * builds the window and then the list. If the role list is empty it returns early and leaves
 * popupWindow null, which show and dismiss check for. Tapping a row forwards the tap to the
 * caller's item listener and then dismisses the popup, while tapping the dimmed area or the close
 * icon only dismisses it. The caller's dismiss listener is attached to the window and runs when it
 * is dismissed.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.CollectionUtils;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 切换角色弹窗
 * 1、展示角色列表
 * 2、关闭按钮
 */
public class RoleChangePopup {

    private static final String TAG = "jdoe|" + RoleChangePopup.class.getSimpleName();
    private PopupWindow popupWindow;
    private Context context;
    private View anchorView;
    /**
     * A value of -1 means there is no current role, and in that case no row shows the selection
     * icon.
     */
    private long roleId = -1;
    private ListView roleList;
    private PopupWindow.OnDismissListener dismissListener;
    private RoleAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener;

    public RoleChangePopup(Context context, View anchorView, long roleId, List<Contact> roles, AdapterView.OnItemClickListener itemClickListener, PopupWindow.OnDismissListener dismissListener) {
        // If roles is null or empty, every field keeps its default and no window is built.
        if (CollectionUtils.isEmpty(roles)) {
            TLog.e(TAG, "roles is empty");
            return;
        }

        TLog.d(TAG, "role popu window, role size=" + roles.size());
        this.context = context;
        this.anchorView = anchorView;
        this.roleId = roleId;
        this.itemClickListener = itemClickListener;
        // The listeners must be assigned before initPopup, because initPopup passes
        // dismissListener to the window; assigning them later would register null.
        this.dismissListener = dismissListener;

        View  view = LayoutInflater.from(context).inflate(R.layout.layout_role_change_pop, null);
        initPopup(context, view);
        initRoleList(view, roles);
    }

    private void initPopup(Context context, final View roleView) {
        // The role view is wrapped in a full-screen layout tinted black at alpha 0x4D, about 30
        // percent. The role view is pinned to the bottom with a 60 dp margin.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.popup_dnf_equip, null);
        relativeLayout.setBackgroundColor(0x4D000000);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 60);
        relativeLayout.addView(roleView, lp);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击空白区域关闭弹窗
                dismiss();
            }
        });
        // This constructor leaves the window non-focusable. The empty background set below lets
        // outside touches reach the window so that it can dismiss.
        popupWindow = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(dismissListener);
    }

    private void initRoleList(View view, List<Contact> roles) {
        roleList = view.findViewById(R.id.role_list);
        // The position is an index into the adapter's copy of the list, which keeps the caller's
        // order, so it can be used directly on the caller's roles list.
        roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });

        adapter = new RoleAdapter(roles);
        roleList.setAdapter(adapter);

        ImageView ivClose = view.findViewById(R.id.iv_change_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public void show() {
        if (popupWindow == null) return;
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        if (popupWindow == null) {
            return;
        }
        popupWindow.dismiss();
    }

    class RoleAdapter extends BaseAdapter {
        /**
         * The adapter copies the given list, so later changes to the caller's list do not appear
         * in the popup.
         */
        private List<Contact> roles = new ArrayList<>();

        public RoleAdapter(List<Contact> roles) {
            this.roles.clear();
            if (roles != null) {
                this.roles.addAll(roles);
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
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused as it is, so every child view below is reset on each call.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.chat_role_change_listview_role_item, null);
            }

            Contact contact = roles.get(i);
            TextView roleName = (TextView) view.findViewById(R.id.tv_role_name);
            roleName.setText(contact.f_roleName);
            TextView onlineStatus = (TextView) view.findViewById(R.id.status);
            // Status 0 shows offline in colour c4, and statuses 1, 3 and 4 have their own labels.
            // Any other value, including 2, shows online, and every non-zero status uses colour
            // c10.
            if(contact.f_onlineStatus == 0){
                onlineStatus.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c4));
                onlineStatus.setText("离线");
            }else if(contact.f_onlineStatus == 1){
                onlineStatus.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
                onlineStatus.setText("社区在线");
            }else if(contact.f_onlineStatus == 3){
                onlineStatus.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
                onlineStatus.setText("游戏在线 支持游戏内对话");
            } else if (contact.f_onlineStatus == 4){
                onlineStatus.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
                onlineStatus.setText("游戏中");
            }
            else{
                onlineStatus.setTextColor(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c10));
                onlineStatus.setText("在线");
            }
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.roletext);
            // Old chips are cleared first, because a recycled row still holds the previous role's
            // chips.
            contentLayout.removeAllViews();
            try {
                // f_roleText is parsed as a JSON array of strings, with one chip per entry and a
                // gap icon after every chip except the last, so three entries give two gaps. If
                // parsing fails, the exception is swallowed and the row shows no chips.
                JSONArray rolese = new JSONArray(contact.f_roleText);
                for (int j = 0; j < rolese.length(); j++) {
                    final String role = rolese.optString(j, "");
                    View textView = LayoutInflater.from(view.getContext()).inflate(R.layout.roletext_item, null);
                    TextView tv = (TextView) textView.findViewById(R.id.tv_role_area);
                    ImageView gap = (ImageView) textView.findViewById(R.id.gap);
                    tv.setText(role);
                    if (j < rolese.length() - 1) {
                        gap.setVisibility(View.VISIBLE);
                    } else {
                        gap.setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    contentLayout.addView(textView, lp);
                }
            } catch (Exception e) {
            }

            ImageView imgSelected = (ImageView) view.findViewById(R.id.iv_role_right);
            // The icon is shown only when the ids match and the current id is not -1. INVISIBLE,
            // rather than GONE, keeps the icon's space so rows line up.
            if (contact.f_roleId == roleId && roleId != -1) {
                imgSelected.setVisibility(View.VISIBLE);
                SkinManager.getInstance().applySkin(imgSelected, new int[]{87}, SkinSupportType.Src);
            } else {
                imgSelected.setVisibility(View.INVISIBLE);
            }

            // The contact is attached to the row under R.id.contact, so it can be read from the
            // view passed to the item click listener.
            view.setTag(R.id.contact, contact);
            return view;
        }
    }
}
