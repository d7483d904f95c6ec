/*
 * Runs a two-pane contact picker: categoryAdapter lists the categories on the left, and
 * expandableAdapter shows the grouped contents of the category at selectedIndex on the right. Both
 * adapters delegate to a per-type adapter fetched from categoryAdapters by category.type. Each
 * delegated call first hands that adapter its current category with setCategory. The shown code
 * only reads categories, topItems and categoryAdapters, so they must be filled and
 * categoryAdapters assigned before either adapter draws. Row taps go through handleItemClick,
 * which picks a profile, chat or official-account screen by category type; a few buttons first
 * send a network scene.
 */
package com.tencent.gamehelper.ui.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.netscene.GetRoleInfoScene;
import com.tencent.gamehelper.netscene.GroupMemberScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetOffAccFollow;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.adapter.ExpandableAdapter;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.OfficialSettingActivity;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.ui.chat.itemview.ChatItemView;
import com.tencent.gamehelper.utils.AvatarUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 联系人选择器Fragment
 */
public abstract class BaseContactFragment extends BaseFragment {
    /**
     * Raw search text. getSearchKeyword is the only reader here, and it lowercases the text; null
     * or empty text means no filter.
     */
    protected String keyword;
    /**
     * Index into categories of the category shown on the right; it also drives the left-row
     * highlight. getGroupView, getChildType, onItemClick and the object branches of getChildView
     * call categories.get on it without a range check, so it must be valid whenever those run.
     * getChild, getGroupCount and getChildrenCount check it and fall back to null or 0.
     */
    protected int selectedIndex = 0;
    /**
     * Ordered left-column categories; a row position here is the same number stored in
     * selectedIndex.
     */
    protected List<ContactCategory> categories = new ArrayList<>();
    /**
     * Rows drawn before the grouped content. getChild reaches them by flat position when both
     * group and child positions are -1.
     */
    protected List<Object> topItems = new ArrayList<>();
    protected Handler handler;
    /**
     * Maps a category type to the adapter that supplies its groups, children, count text, icon and
     * expandability. Every category.type in categories needs an entry, because each lookup calls a
     * method on get(category.type) with no null check.
     */
    protected CategoryAdapters categoryAdapters;

    /**
     * Left-column adapter with one row per entry in categories; item ids are simply positions.
     */
    protected BaseAdapter categoryAdapter = new BaseAdapter() {

        @Override
        public Object getItem(int position) {
            return getCategory(position);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        // Direct list access, so position must lie within categories.
        public ContactCategory getCategory(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.contact_category_list_item, null);
            }
            ImageView icon = ViewUtils2.findView(convertView, R.id.icon);
            TextView name = ViewUtils2.findView(convertView, R.id.contact_category_name);
            TextView number = ViewUtils2.findView(convertView, R.id.contact_member_number);
            ImageView select = ViewUtils2.findView(convertView, R.id.select);
            ContactCategory category = getCategory(position);
            // 当前类目更新
            categoryAdapters.getAdapterMap().get(category.type).setCategory(category);

            name.setText(category.name);
            // The count text is computed from the lowercased keyword, or from "" when there is no
            // keyword.
            number.setText(categoryAdapters.getAdapterMap().get(category.type).getCountText(getSearchKeyword()));
            // An empty count text makes the view GONE, so it takes no space in the row.
            if(TextUtils.isEmpty(number.getText())){
                number.setVisibility(View.GONE);
            }else {
                number.setVisibility(View.VISIBLE);
            }

            // An icon resource id of 0 means the type has no icon, and the ImageView is hidden.
            if(categoryAdapters.getAdapterMap().get(category.type).getIconRes() != 0){
                Drawable drawable = getResources().getDrawable(categoryAdapters.getAdapterMap().get(category.type).getIconRes());
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(drawable);
            } else {
                icon.setVisibility(View.GONE);
            }

            // The selected row gets a white background, a visible marker and a selected name.
            // Other rows get a fully transparent background and an INVISIBLE marker, which still
            // keeps its layout space.
            if (selectedIndex == position) {
                convertView.setBackgroundColor(Color.WHITE);
                select.setVisibility(View.VISIBLE);
                name.setSelected(true);
            } else {
                convertView.setBackgroundColor(0x00000000);
                select.setVisibility(View.INVISIBLE);
                name.setSelected(false);
            }
            return convertView;
        }
    };
    /**
     * 列表适配器
     */
    protected ExpandableAdapter expandableAdapter = new ExpandableAdapter() {

        @Override
        public Object getChild(int groupPosition, int childPosition, int flatPosition) {
            Object item = null;
            if (groupPosition == -1 && childPosition == -1) { // 非列表对象
                if (flatPosition < topItems.size()) {
                    item = topItems.get(flatPosition);
                }
            } else if (selectedIndex < categories.size()) {
                // 当前类目更新
                ContactCategory category = categories.get(selectedIndex);
                categoryAdapters.getAdapterMap().get(category.type).setCategory(category);
                item = categoryAdapters.getAdapterMap().get(category.type).getChild(groupPosition, childPosition);
            }
            return item;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public int getGroupCount() {
            // Returns 0 when selectedIndex is out of range, so the right column shows only top
            // items.
            int childCount = 0;
            if (selectedIndex < categories.size()) {
                // 当前类目更新
                ContactCategory category = categories.get(selectedIndex);
                categoryAdapters.getAdapterMap().get(category.type).setCategory(category);
                childCount = categoryAdapters.getAdapterMap().get(category.type).getGroupCount();
            }
            return childCount;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Same guard as getGroupCount: with no valid category, every group reports 0 children.
            int groupCount = 0;
            if (selectedIndex < categories.size()) {
                // 当前类目更新
                ContactCategory category = categories.get(selectedIndex);
                categoryAdapters.getAdapterMap().get(category.type).setCategory(category);
                groupCount = categoryAdapters.getAdapterMap().get(category.type).getChildrenCount(groupPosition);
            }

            return groupCount;
        }

        // Used only for the separate offline-time view, which the reset at the top of getChildView
        // hides again on the next bind.
        private void setTextVisible(TextView tv, String text) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getChildView(final int groupPosition, final int childPosition, int flatPosition, View convertView,
                                final ViewGroup parent) {
            // 获得item类型
            int type = getItemViewType(flatPosition);
            // Layouts are inflated with a null parent. TYPE_ITEM_FOOTER uses loading_foot,
            // TYPE_ITEM_LOADING_FOOT uses the app-friend bottom item, and everything else uses the
            // list item layout.
            if (convertView == null) {
                if (type == TYPE_ITEM_FOOTER) {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.loading_foot, null);
                } else if(type == TYPE_ITEM_LOADING_FOOT){
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.contact_target_appfriend_bottom_item, null);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(
                            R.layout.contact_target_list_item, null);
                }
            }
            if (type == TYPE_ITEM_NORMAL) {
                ComAvatarViewGroup avatarViewGroup = ViewUtils2.findView(convertView, R.id.common_avatar_view);
                ComLeftNickNameGroup nameViewGroup = ViewUtils2.findView(convertView, R.id.common_nickname_view);
                ComRoleDescGroup roleDescViewGroup = ViewUtils2.findView(convertView, R.id.common_role_desc);
                // Caps the role-name width at 150dp, converted to pixels for the current display
                // density on every bind.
                roleDescViewGroup.setRoleNameMaxWidth(DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 150));
                ComExtraDescGroup extraDescGroup = ViewUtils2.findView(convertView, R.id.common_extra_desc);
                ImageView avatar = ViewUtils2.findView(convertView, R.id.avatar);
                View viewAvatar = convertView.findViewById(R.id.view_avatar);
                ImageView device = ViewUtils2.findView(convertView, R.id.contact_target_device);
                TextView distance = ViewUtils2.findView(convertView, R.id.contact_target_distance);
                TextView officialAccountName = ViewUtils2.findView(convertView,
                        R.id.official_name);
                Button follow = ViewUtils2.findView(convertView, R.id.follow_official);
                Button bt_chat = ViewUtils2.findView(convertView, R.id.bt_chat);
                Button bt_watch = ViewUtils2.findView(convertView, R.id.bt_watch_battle);
                final ImageView relationType = ViewUtils2.findView(convertView,
                        R.id.avatar_relationType);
                ImageView teamType = ViewUtils2.findView(convertView, R.id.avatar_teamType);
                TextView offlineTime = ViewUtils2.findView(convertView, R.id.tv_time);
                Object item = getChild(groupPosition, childPosition, flatPosition);
                // A null item skips all binding for the row.
                if (item != null) {
                    // 重置
                    avatar.setVisibility(View.VISIBLE);
                    viewAvatar.setVisibility(View.GONE);

                    avatarViewGroup.setVisibility(View.GONE);
                    avatarViewGroup.setBorderVisibility(View.VISIBLE);
                    avatarViewGroup.setSexVisibility(View.VISIBLE);

                    nameViewGroup.setLevelIconVisibility(View.VISIBLE);
                    nameViewGroup.setOnlineLayoutVisibility(View.VISIBLE);
                    nameViewGroup.setVisibility(View.GONE);
                    nameViewGroup.setOnlineTimeVisibility(View.GONE);
                    // The nickname width cap is read from a dimension resource and truncated to
                    // whole pixels.
                    nameViewGroup.setNickNameMaxWidth((int) GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.nickname_max_width));

                    roleDescViewGroup.setVisibility(View.GONE);
                    extraDescGroup.setVisibility(View.GONE);

                    distance.setVisibility(View.GONE);
                    relationType.setVisibility(View.GONE);
                    teamType.setVisibility(View.GONE);
                    bt_watch.setVisibility(View.GONE);
                    offlineTime.setVisibility(View.GONE);
                    bt_chat.setVisibility(View.GONE);
                    officialAccountName.setVisibility(View.GONE);
                    follow.setVisibility(View.GONE);
                    if (item instanceof Contact) { // 联系人
                        final Contact contact = (Contact) item;
                        // The current role may be null; ship lookups below then use role id 0.
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        // Not range-checked; this relies on selectedIndex being valid, as getChild
                        // normally makes sure when it returns a category item.
                        final ContactCategory category = categories.get(selectedIndex);
                        // 设置标签
                        device.setVisibility(View.GONE);
                        boolean online = false;
                        // Online means a status from 1 to 4 inclusive. For example, status 4 is
                        // online, while 0 and 5 both count as offline.
                        if (contact.f_onlineStatus > 0 && contact.f_onlineStatus <= 4) {
                            online = true;
                        }
                        boolean canChat = false;
                        // Chat needs f_canChat equal to 1 and is turned off for category type 6
                        // even when the contact allows it.
                        if (contact.f_canChat == 1 && category.type != 6) {
                            canChat = true;
                        }

                        // Category type 8 shows the full common header (avatar, nickname, role
                        // description) and at most a chat button, with no relation or watch
                        // handling.
                        if (category.type == 8) {
                            //加载个人头像显示类
                            CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);

                            //显示头像
                            avatarViewGroup.setVisibility(View.VISIBLE);
                            avatarViewGroup.bind(getActivity(), headerItem);

                            //显示昵称
                            nameViewGroup.setVisibility(View.VISIBLE);
                            nameViewGroup.bind(getActivity(), headerItem);

                            //显示描述
                            roleDescViewGroup.setVisibility(View.VISIBLE);
                            roleDescViewGroup.bind(getActivity(), headerItem);

                            // The click handler captures this row's contact, so each bind replaces
                            // the listener left by the previous row.
                            if (canChat) { // 能聊天
                                bt_chat.setVisibility(View.VISIBLE);
                                bt_chat.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        GameStatReporter.reportEventWithProps("23215","501");

                                        ChatActivity.openContactChat(getActivity(), contact);
                                    }
                                });
                            }
                            // Offline rows that cannot chat show the offline time in the separate
                            // tv_time view and hide the nickname group's time. Offline rows that
                            // can chat pass the time to the nickname group. Online rows hide the
                            // nickname group's time.
                            if (!online) { // 不在线
                                if (!canChat) {
                                    setTextVisible(offlineTime, contact.f_offlineTimeStr);
                                    nameViewGroup.setOnlineTimeVisibility(View.GONE);
                                } else {
                                    nameViewGroup.setOnlineTime(contact.f_offlineTimeStr);
                                }
                            } else {
                                nameViewGroup.setOnlineTimeVisibility(View.GONE);
                            }

                        } else if (category.type == 10) {
                            avatarViewGroup.setVisibility(View.VISIBLE);
                            viewAvatar.setVisibility(View.VISIBLE);
                            avatar.setVisibility(View.INVISIBLE);
                            avatarViewGroup.setBorderVisibility(View.GONE);
                            avatarViewGroup.setSexVisibility(View.GONE);
                            // The avatar sizes come from an array resource passed to AvatarUtils.
                            AvatarUtils.loadGroupAvatar(contact, viewAvatar, R.array.contact_self_group_avatar_size);
                            officialAccountName.setVisibility(View.VISIBLE);
                            // Builds the name as HTML: the role name, then the member count in
                            // grey brackets. For example, name "Team" with 5 members renders
                            // "Team" followed by a grey "(5)".
                            officialAccountName.setText(
                                    Html.fromHtml("<html>" + contact.f_roleName +
                                            "<font color='#9a9a9a'>(" +
                                            contact.f_memberCount + ")</font></html>"));
                            device.setVisibility(View.GONE);
                            bt_chat.setVisibility(View.GONE);
                        } else {
                            CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);

                            //显示头像
                            avatarViewGroup.setVisibility(View.VISIBLE);
                            avatarViewGroup.bind(getActivity(), headerItem);

                            //显示昵称
                            nameViewGroup.setVisibility(View.VISIBLE);
                            nameViewGroup.bind(getActivity(), headerItem);


                            // hasRemark is set when the ship between the current role and the
                            // category's own contact (category.con) has f_type 14. The row then
                            // shows only the contact's group-count string as its description and
                            // skips relation icons and action buttons.
                            boolean hasRemark = false;
                            if(null != category.con) {
                                RoleFriendShip remarkShip = RoleFriendShipManager.getInstance().getShipByRoleContact(role != null ? role.f_roleId : 0, category.con.f_roleId);
                                if (remarkShip != null && remarkShip.f_type == 14) {
                                    hasRemark = true;
                                }
                            }

                            if(!hasRemark) {
                                // Only types 0 and 3 show a relation icon. Type 0 needs a relation
                                // type above 1, and type 3 accepts any value above 0. For example,
                                // relation type 1 shows an icon under type 3 but none under type
                                // 0.
                                int nRelationType = 0;
                                RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role != null ? role.f_roleId : 0, contact.f_roleId);
                                if (ship != null) {
                                    if (category.type == 0 && (ship.f_relationType > 1)) {
                                        nRelationType = ship.f_relationType;
                                    }

                                    if (category.type == 3 && (ship.f_relationType > 0)) {
                                        nRelationType = ship.f_relationType;
                                    }
                                }

                                if (nRelationType > 0) {
                                    relationType.setVisibility(View.VISIBLE);
                                    // The icon image path ends in the relation number followed by
                                    // .png, so each relation type has its own picture. It is
                                    // loaded asynchronously by ImageLoader.
                                    String relationURL = "http://static.example/images/snsrelation/20001_" + nRelationType + ".png";
                                    ImageLoader.getInstance().displayImage(relationURL, relationType, DisplayUtil.defaultOptions);
                                } else {
                                    // A team icon is tried only when no relation icon is shown,
                                    // the category is type 1, a current game exists, the contact
                                    // has team position data, and the category has its own
                                    // contact.
                                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                                    if (category.type == 1 && gameItem != null && !TextUtils.isEmpty(contact.f_teamPosData) && category.con != null) {
                                        ChatItemView.setTeamIcon(teamType, category.con.f_roleId, gameItem.f_gameId, contact.f_teamPosData);
                                    }
                                }
                                // The role description is bound here only on the no-remark path;
                                // the remark path sets it from the group-count string instead.
                                roleDescViewGroup.setVisibility(View.VISIBLE);
                                roleDescViewGroup.bind(getActivity(), headerItem);


                                // At most one action button appears. Watch (f_watch == 1) wins
                                // over team-up (f_battle == 1), which wins over chat. Watch and
                                // team-up share bt_watch, so its background, text and colour are
                                // set on every bind.
                                if (contact.f_watch == 1) {
                                    bt_watch.setVisibility(View.VISIBLE);
                                    bt_watch.setBackgroundResource(R.drawable.bg_watch);
                                    bt_watch.setText("观战");
                                    bt_watch.setTextColor(getResources().getColor(R.color.c10));
                                    bt_watch.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Watching uses this row's Contact directly, with no
                                            // lookup.
                                            openBlackChat(contact);
                                        }
                                    });
                                } else if (contact.f_battle == 1) {
                                    bt_watch.setVisibility(View.VISIBLE);
                                    bt_watch.setBackgroundResource(R.drawable.bg_battle);
                                    bt_watch.setText("开黑");
                                    bt_watch.setTextColor(getResources().getColor(R.color.c3));
                                    bt_watch.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            GameStatReporter.reportEventWithProps("23216","501");

                                            // The role is read again at click time, so the sender
                                            // is whoever is current when the button is pressed.
                                            final Role role = AccountMgr.getInstance().getCurrentRole();

                                            //打开联系人对话
                                            Bundle extras = new Bundle();
                                            // This flag in the extras marks the chat as opened
                                            // from the team-up button.
                                            extras.putBoolean("KEY_PRIVATE_CHAT_OPENBLACK", true);

                                            // The target user id is 0 when the contact has f_vest
                                            // == 1 or has no positive f_userId. For example,
                                            // f_vest 0 with f_userId 123 gives 123, while f_userId
                                            // -1 gives 0.
                                            long targetUserId = contact.f_vest == 1 ? 0 : (contact.f_userId > 0 ? contact.f_userId : 0);
                                            long targetRoleId = contact.f_roleId;

                                            // The sender user id is 0 when the current role has
                                            // f_vest == 1. Otherwise it is the current user id
                                            // parsed to a long, which also covers a null role; the
                                            // sender role id is 0 without a role.
                                            long sendUserId = (role != null && role.f_vest == 1 ? 0 : JsonUtils.parseLong(ViewUtils.getCurrentUserId()));
                                            long sendRoleId = (role != null ? role.f_roleId : 0);

                                            ChatActivity.openRoleChat(getActivity(), targetUserId,
                                                    targetRoleId, sendUserId, sendRoleId,
                                                    true, extras);
                                        }
                                    });
                                } else {
                                    // With neither watch nor team-up, the chat button and offline
                                    // time follow the same rules as category type 8.
                                    if (canChat) { // 能聊天
                                        bt_chat.setVisibility(View.VISIBLE);
                                        bt_chat.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                GameStatReporter.reportEventWithProps("23215","501");
                                                ChatActivity.openContactChat(getActivity(), contact);
                                            }
                                        });
                                    }
                                    if (!online) { // 不在线
                                        if (!canChat) {
                                            setTextVisible(offlineTime, contact.f_offlineTimeStr);
                                            nameViewGroup.setOnlineTimeVisibility(View.GONE);
                                        } else {
                                            nameViewGroup.setOnlineTime(contact.f_offlineTimeStr);
                                        }
                                    } else {
                                        nameViewGroup.setOnlineTimeVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Remark rows show only the group-count string through
                                // setRoleDescForCurrentGame; relation, team and action widgets
                                // stay hidden from the reset.
                                distance.setVisibility(View.GONE);
                                device.setVisibility(View.GONE);
                                roleDescViewGroup.setVisibility(View.VISIBLE);
                                roleDescViewGroup.setRoleDescForCurrentGame(contact.f_friendGroupCountStr);
                            }
                        }
                    } else if (item instanceof AppContact) {
                        final AppContact appContact = (AppContact) item;

                        //加载个人头像显示类
                        CommonHeaderItem headerItem = CommonHeaderItem.createItem(appContact);

                        //显示头像
                        avatarViewGroup.setVisibility(View.VISIBLE);
                        avatarViewGroup.bind(getActivity(), headerItem);

                        //显示昵称
                        nameViewGroup.setVisibility(View.VISIBLE);
                        nameViewGroup.bind(getActivity(), headerItem);

                        //显示描述
                        roleDescViewGroup.setVisibility(View.VISIBLE);
                        roleDescViewGroup.bind(getActivity(), headerItem);

                        if (selectedIndex < categories.size()) {
                            ContactCategory category = categories.get(selectedIndex);
                            // Categories other than types 4, 5 and 6 show only the distance text
                            // f_dist. Types 4, 5 and 6 get watch, team-up or chat buttons.
                            if (category.type != 4 &&
                                    category.type != 5 &&
                                    category.type != 6) {
                                // 设置标签
                                device.setVisibility(View.GONE);

                                distance.setVisibility(View.VISIBLE);
                                distance.setText(appContact.f_dist);
                            } else {
                                device.setVisibility(View.GONE);
                                // Only category type 6 turns chat off here; the app contact's own
                                // flags are not checked.
                                boolean canChat = category.type == 6 ? false : true;
                                // As with Contact rows, watch (f_canWatch) wins over team-up
                                // (f_canBattle), which wins over chat.
                                if (appContact.f_canWatch == 1) {
                                    bt_watch.setVisibility(View.VISIBLE);
                                    bt_watch.setBackgroundResource(R.drawable.bg_watch);
                                    bt_watch.setText("观战");
                                    bt_watch.setTextColor(getResources().getColor(R.color.c10));
                                    bt_watch.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Watching needs a full Contact, so the app contact's
                                            // main role is resolved first.
                                            fetchContactAndOpenBlackChat(appContact);
                                        }
                                    });
                                } else if (appContact.f_canBattle == 1) {
                                    bt_watch.setVisibility(View.VISIBLE);
                                    bt_watch.setBackgroundResource(R.drawable.bg_battle);
                                    bt_watch.setText("开黑");
                                    bt_watch.setTextColor(getResources().getColor(R.color.c3));
                                    bt_watch.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            GameStatReporter.reportEventWithProps("23216","501");

                                            // Unlike Contact rows, team-up here opens the plain
                                            // app-contact chat with no team-up extras.
                                            ChatActivity.openAppContactChat(getActivity(), appContact);
                                        }
                                    });
                                } else {

                                    // Same online range as Contact rows: statuses 1 to 4
                                    // inclusive.
                                    boolean online = false;
                                    if (appContact.f_onlineStatus > 0 && appContact.f_onlineStatus <= 4) {
                                        online = true;
                                    }
                                    if (canChat) { // 能聊天
                                        bt_chat.setVisibility(View.VISIBLE);
                                        bt_chat.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                GameStatReporter.reportEventWithProps("23215","501");

                                                ChatActivity.openAppContactChat(getActivity(), appContact);
                                            }
                                        });
                                    }
                                    if (!online) { // 不在线
                                        if (!canChat) {
                                            setTextVisible(offlineTime, appContact.f_offlineTimeStr);
                                            nameViewGroup.setOnlineTimeVisibility(View.GONE);
                                        } else {
                                            nameViewGroup.setOnlineTime(appContact.f_offlineTimeStr);
                                        }
                                    } else {
                                        nameViewGroup.setOnlineTimeVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else if (item instanceof OfficialAccountsItem) {
                        // Official accounts use the plain avatar ImageView and the official name
                        // label; the header groups stay hidden from the reset.
                        final OfficialAccountsItem accountsItem = (OfficialAccountsItem) item;
                        ImageLoader.getInstance().displayImage(accountsItem.f_icon, avatar, DisplayUtil.ROLE_AVTAR_OPTIONS);
                        officialAccountName.setText(accountsItem.f_name);
                        officialAccountName.setVisibility(View.VISIBLE);
                        // The follow state is captured at bind time; the click handler compares
                        // against this snapshot, not the item's current field.
                        final int followState = accountsItem.f_follow;
                        // A category with mFollowType 0 never shows the follow button. Otherwise,
                        // states 1 and 2 draw the already-followed background and any other state
                        // draws the follow background.
                        if (categories.get(selectedIndex).mFollowType == 0) {
                            follow.setVisibility(View.GONE);
                        } else {
                            if (followState == 1 || followState == 2) {
                                follow.setBackgroundResource(R.drawable.has_follow);
                            } else {
                                follow.setBackgroundResource(R.drawable.follow);
                            }
                            follow.setVisibility(View.VISIBLE);
                        }
                        follow.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Only a snapshot state of 0 sends a follow request; tapping an
                                // already-followed button does nothing.
                                if (followState == 0) {
                                    followOfficialAccount(accountsItem);
                                    // The account id is cast to int for the report, so the
                                    // reported id is truncated if it does not fit in an int.
                                    GameStatReporter.reportOfficialMessage("22300", (int) accountsItem.f_accountId, -1, accountsItem.f_gameId, "");
                                }

                            }
                        });
                        device.setVisibility(View.GONE);
                    }
                }
            } else if(type == TYPE_ITEM_LOADING_FOOT){
                // This footer row shows the title of a ContactItems.FooterItem. Any other item
                // leaves the text empty, and the item is stored as the view tag either way.
                final TextView bottomText = (TextView)convertView.findViewById(R.id.bottom_text);
                Object item = getChild(groupPosition, childPosition, flatPosition);
                String strBottomString = "";
                if(item instanceof ContactItems.FooterItem){
                    strBottomString = ((ContactItems.FooterItem) item).title;
                }
                // findViewById returns null when the inflated layout has no bottom_text view; the
                // check avoids a crash in that case.
                if(null != bottomText){
                    bottomText.setText(strBottomString);
                }
                convertView.setTag(item);
            }
            return convertView;
        }

        @Override
        public View getGroupView(int groupPosition, View convertView,
                                final ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(
                                R.layout.contact_target_list_header_item,
                                null);
            }
            TextView headerText = (TextView) convertView
                    .findViewById(R.id.header_text);
            if (groupPosition == 0) {
                convertView.findViewById(R.id.divider).setVisibility(
                        View.GONE);
            } else {
                convertView.findViewById(R.id.divider).setVisibility(
                        View.VISIBLE);
            }

            // Not range-checked: this needs selectedIndex to be valid whenever a group header is
            // drawn.
            ContactCategory category = categories.get(selectedIndex);
            // 当前类目更新
            categoryAdapters.getAdapterMap().get(category.type).setCategory(category);
            Object item = categoryAdapters.getAdapterMap().get(category.type).getGroup(groupPosition);
            // 设置填充对象
            if (item != null) { // 分组标头对象
                String text = "";
                if (item instanceof ContactItems.FooterItem) {
                    ContactItems.FooterItem data = (ContactItems.FooterItem) item;
                    text = data.title + " (" + getChildrenCount(groupPosition) + ")";
                }
                headerText.setText(text);
                convertView.setTag(item);
            }
            return convertView;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition, int flatPosition) {
            Object item = getChild(groupPosition, childPosition,
                    flatPosition);

            ContactCategory category = categories.get(selectedIndex);
            // 当前类目更新
            categoryAdapters.getAdapterMap().get(category.type).setCategory(category);
            boolean isFold = categoryAdapters.getAdapterMap().get(category.type).isExpandable();
            if(isFold){//分组可以点开
                if (item != null && item instanceof GroupItem) {
                    GroupItem gItem = (GroupItem) item;
                    if (gItem.type == -1) {
                        return TYPE_ITEM_FOOTER;
                    }
                }
            }else{
                if (item != null && item instanceof ContactItems.FooterItem) {
                    ContactItems.FooterItem gItem = (ContactItems.FooterItem) item;
                    if (gItem.type == 4) {
                        return TYPE_ITEM_LOADING_FOOT;
                    }
                }
            }

            return TYPE_ITEM_NORMAL;
        }

        @Override
        public int getTopItemCount() {
            return topItems.size();
        }
    };

    /**
     * Stores both values and does not refresh any adapter; callers must redraw the lists
     * themselves.
     */
    public void setHandlerAndKeyword(Handler handler, String keyword) {
        this.handler = handler;
        this.keyword = keyword;
    }

    /**
     * Only the keyword is stored; the lists are not refreshed here.
     */
    public void setKeyword(String keyword, int from, int limit, int step) {
        this.keyword = keyword;
    }

    /**
     * False for both null and "".
     */
    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }

    /**
     * Lowercases with the default locale, so "AbC" becomes "abc". It returns "" instead of null
     * when there is no keyword, and count text and filtering always get a string.
     */
    public String getSearchKeyword() {
        return hasKeyword() ? keyword.toLowerCase() : "";
    }


    /**
     * Entry point for row taps; it needs a valid selectedIndex and passes the current category
     * along.
     */
    protected void onItemClick(Object data) {
        handleItemClick(categories.get(selectedIndex), data);
    }

    /**
     * Picks the action by category type and then by the runtime class of data. Any type or data
     * class not listed below, and any null data, is ignored.
     */
    protected void handleItemClick(ContactCategory category, Object data) {
        // Types 0 and 8 open the profile of a tapped Contact and ignore other objects.
        if (category.type == 0
                || category.type == 8) {
            if (data != null) {
                if (data instanceof Contact) {
                    CommonHeaderItem headerItem = CommonHeaderItem.createItem((Contact) data);
                    ComAvatarViewGroup.openProfile(getActivity(), headerItem);
                }
            }
        } else if (category.type == 1
                || category.type == 2
                || category.type == 3) { // 群
            // Types 1, 2 and 3 need the category's own contact. The tapped row must be a Contact,
            // or nothing happens.
            Contact group = category.con;
            if (group != null && data != null && data instanceof Contact) {
                Contact contact = (Contact) data;

                Role role = AccountMgr.getInstance().getCurrentRole();
                long me = role != null ? role.f_roleId : 0;

                // A tapped contact with f_groupType above 0 is itself a group. When no ship exists
                // yet, a group ship with f_belongToType 1 is created and stored. The contact is
                // also stored before the group chat opens with that ship.
                if (contact.f_groupType > 0) { //进入聊天界面
                    RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(me, contact.f_roleId);
                    if (ship == null) {
                        ship = RoleFriendShip.getGroupShip(contact, me, true);
                        ship.f_belongToType = 1;
                        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                    }

                    ContactStorage.getInstance().addOrUpdate(contact);
                    ChatActivity.openGroupChat(getActivity(), me, contact.f_roleId,
                            contact.f_friendGroupCountStr, ship, null);
                } else if (group.f_roleChat == 1) { //交互详情界面
                    if (role != null) {
                        ContactStorage.getInstance()
                                .addOrUpdate(contact);

                        if (contact.f_roleId == role.f_roleId) {
                        }

                        CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);
                        ComAvatarViewGroup.openProfile(getActivity(), headerItem);
                    }
                } else { //交互详情界面
                    // Every other group member tap opens the profile without storing the contact.
                    CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);
                    ComAvatarViewGroup.openProfile(getActivity(), headerItem);
                }
            }
        } else if (category.type == 5) {
            if (data != null) {
                if (data instanceof AppContact) {
                    CommonHeaderItem headerItem = CommonHeaderItem.createItem((AppContact) data);
                    ComAvatarViewGroup.openProfile(getActivity(), headerItem);
                } else if (data instanceof Contact) {
                    CommonHeaderItem headerItem = CommonHeaderItem.createItem((Contact) data);
                    ComAvatarViewGroup.openProfile(getActivity(), headerItem);
                }
            }
        } else if (category.type == 4
                || category.type == 6
                || category.type == 7) {
            // Types 4, 6 and 7 react only to AppContact rows.
            if (data != null && data instanceof AppContact) {
                AppContact appContact = (AppContact) data;
                CommonHeaderItem headerItem = CommonHeaderItem.createItem(appContact);
                ComAvatarViewGroup.openProfile(getActivity(), headerItem);
            }
        } else if (category.type == 9) {
            // Type 9 official accounts: an unfollowed account (f_follow 0) opens its settings
            // screen with the account id. A followed one opens ChatActivity, where f_type 3 picks
            // the nearby-battle scene and any other value the official-chat scene.
            if (data != null && data instanceof OfficialAccountsItem) {
                OfficialAccountsItem tmp = (OfficialAccountsItem) data;
                Intent intent;
                if (tmp.f_follow == 0) {
                    intent = new Intent(getActivity(), OfficialSettingActivity.class);
                    intent.putExtra("accountId", tmp.f_accountId);
                } else {
                    intent = new Intent(getActivity(), ChatActivity.class);
                    if (tmp.f_type == 3) {
                        intent.putExtra("KEY_CHAT_SCENES", "NEARBY_BATTLE_CHAT_SESSION_SCENES");
                    } else {
                        intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                    }
                    intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", ((OfficialAccountsItem) data).f_accountId);
                }
                startActivity(intent);
            }

        } else if (category.type == 10) {
            // Type 10 needs a current role. If no members are cached for the group, a member
            // request is sent but not waited for, so the chat opens right away. When no ship
            // exists, a group ship is created and stored, without the f_belongToType set on the
            // group-type path, before the friend-group chat opens with f_groupId2.
            if (data != null && data instanceof Contact) {
                Role role = AccountMgr.getInstance().getCurrentRole();
                if (role != null) {
                    List<Contact> members = GroupMemberShipManager.getInstance().getGroupMemberByGroup(((Contact) data).f_roleId);
                    if (members == null || members.size() <= 0) {
                        GroupMemberScene scene = new GroupMemberScene(role, (Contact) data);
                        SceneCenter.getInstance().send(scene);
                    }

                    RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, ((Contact) data).f_roleId);
                    if (ship == null) {
                        ship = RoleFriendShip.getGroupShip((Contact) data, role.f_roleId, true);
                        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
                    }

                    ChatActivity.openFriendGroupChat(getActivity(), role.f_roleId, ((Contact) data).f_roleId,
                            ((Contact) data).f_groupId2, ((Contact) data).f_friendGroupCountStr, ship, null);

                }
            }
        }
    }

    /**
     * Uses the cached contact for the app contact's main role when present; otherwise fetches it
     * first and opens the chat only if the request succeeds and returns a data object while the
     * fragment is still attached, so failures do nothing.
     */
    private void fetchContactAndOpenBlackChat( final AppContact appContact) {
        Contact newContact = ContactManager.getInstance().getContact(appContact.f_mainRoleId);
        if(newContact == null){
            // The fetched path is asynchronous: this method returns right after send, and the chat
            // opens later from the callback.
            GetRoleInfoScene getRoleInfoScene = new GetRoleInfoScene(appContact.f_mainRoleId);
            getRoleInfoScene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extra) {
                    if(flag == 0 && errCode == 0){
                        JSONObject data = responseData.optJSONObject("data");
                        if(data != null && getActivity() != null) {
                            // The chat is opened with the freshly parsed contact; ContactManager's
                            // cache is not updated here.
                            Contact contactUser = Contact.parseContact(data);
                            openBlackChat(contactUser);
                        }
                    }
                }
            });
            SceneCenter.getInstance().send(getRoleInfoScene);
        } else {
            openBlackChat(newContact);
        }
    }

    /**
     * The contact must be non-null. The server id is turned into decimal text by string
     * concatenation (for example 7 becomes "7"), and the event is reported after the launch call.
     */
    private void openBlackChat(Contact contact ){
        OpenBlackChatFragment.launch(getActivity(),AccountMgr.getInstance().getCurrentGameInfo(),contact,"1",contact.f_serverId+"",contact.f_newOriginalRoleId);
        GameStatReporter.reportEventWithProps("23214","501");
    }

    /**
     * Shows a progress dialog, then asks the server to follow the account for the platform user
     * id. The account id is cast to int, and the last argument is the constant 1. The dialog is
     * dismissed in the callback before either outcome is handled.
     */
    private void followOfficialAccount(final OfficialAccountsItem item) {
        final TGTProgressDialog progress = TGTProgressDialog.showProgress(getActivity(), getResources().getString(R.string.following));
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        final SetOffAccFollow scene = new SetOffAccFollow(account.userId, (int) item.f_accountId, 1);
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData, Object extra) {
                boolean result = false;
                if (flag == 0 && errCode == 0 && responseData != null) {
                    // optBoolean gives false when "data" is missing or not a boolean, so such a
                    // reply counts as a failed follow.
                    result = responseData.optBoolean("data");
                }
                progress.dismiss();
                if (result) {
                    List<OfficialAccountsItem> list = new ArrayList<>();
                    // The item is changed in place and saved before the attachment check, so the
                    // followed state survives even if the fragment has gone. Rows bound later from
                    // this object draw the followed background.
                    item.f_follow = 1;
                    list.add(item);
                    OfficialAccountsStorage.getInstance().updateList(list);
                    // After a success, the toast and the official chat only happen while the
                    // fragment is still attached to an activity.
                    if (getActivity() == null) {
                        return;
                    }
                    TGTToast.showToast(getActivity(), getResources().getString(R.string.follow_success), Toast.LENGTH_LONG);
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                    intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", item.f_accountId);
                    startActivity(intent);
                } else if (getActivity() != null) {
                    TGTToast.showToast(getActivity(), getResources().getString(R.string.follow_fail), Toast.LENGTH_SHORT);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }
}
