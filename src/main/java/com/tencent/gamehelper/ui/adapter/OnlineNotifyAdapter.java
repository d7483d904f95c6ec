/*
 * Shows a fixed list of role contacts, each with a switch for online-reminder notifications, on
 * behalf of the owner role given to the constructor. The paging hooks from PageListAdapter are
 * stubbed out, so the list holds only the data passed in up front. getView shows the switch only
 * for contacts that have a friendship record with the owner, and takes the reminder flag from the
 * in-memory contact when one exists. Tapping the switch calls toggleNotify, which sends a setting
 * request. On success, back on the shared handler, it writes the new flag to the contact
 * properties store, the listed contact and any in-memory contact, then redraws.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SetMessageSetting;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComExtraDescGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComRoleDescGroup;
import com.tencent.gamehelper.view.pagerlistview.PageListAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 上线提醒角色列表适配器
 *
 */
public class OnlineNotifyAdapter extends PageListAdapter<Contact> {
    /**
     * The role on whose behalf friendships are looked up and reminder settings are sent and
     * stored.
     */
    private long ownerRoleId;

    public OnlineNotifyAdapter(Activity context, List<Contact> data, long ownerRoleId) {
        super(context);
        this.ownerRoleId = ownerRoleId;

        // A null list leaves the adapter empty.
        if (data != null) {
            items.addAll(data);
        }
    }

    @Override
    public BaseNetScene buildScene() {
        return null;
    }

    @Override
    public void onNearTop() {

    }

    @Override
    public void hideFooter() {

    }

    @Override
    public boolean parseHasMore(JSONObject data) {
        return true;
    }

    @Override
    public List<Contact> parseItems(JSONObject data) {
        return null;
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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contactView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context.getApplicationContext());
            contactView = inflater.inflate(R.layout.item_online_notify_contact, null);
        } else {
            contactView = convertView;
        }

        ComAvatarViewGroup comAvatarViewGroup = ViewUtils2.findView(contactView, R.id.common_avatar_view);
        ComLeftNickNameGroup comLeftNickNameGroup = ViewUtils2.findView(contactView, R.id.common_nickname_view);
        ComRoleDescGroup comRoleDescGroup = ViewUtils2.findView(contactView, R.id.common_role_desc);
        ComExtraDescGroup descGroup = ViewUtils2.findView(contactView, R.id.common_extra_desc);
        CheckBox cb_onlineAwake = ViewUtils2.findView(contactView, R.id.cb_onlineAwake);
        TextView tv_notFriend = ViewUtils2.findView(contactView, R.id.tv_notFriend);

        Object item = getItem(position);
        if (item != null) {
            // The header groups are hidden and configured first, then shown again once each is
            // bound below.
            comAvatarViewGroup.setVisibility(View.GONE);
            comAvatarViewGroup.setSexVisibility(View.VISIBLE);
            comAvatarViewGroup.setBorderVisibility(View.VISIBLE);

            comLeftNickNameGroup.setOnlineLayoutVisibility(View.VISIBLE);
            comLeftNickNameGroup.setLevelIconVisibility(View.VISIBLE);
            comLeftNickNameGroup.setVisibility(View.GONE);
            comLeftNickNameGroup.setNickNameMaxWidth((int) GameInitializer.getInstance().getContext().getResources().getDimension
                    (R.dimen.nickname_max_width));

            comRoleDescGroup.setVisibility(View.GONE);
            descGroup.setVisibility(View.GONE);

            Contact contact = (Contact) item;
            // 没关注不显示开关
            if (RoleFriendShipManager.getInstance().getShipByRoleContact(ownerRoleId, contact.f_roleId) != null) {
                contactView.setBackgroundResource(R.drawable.contact_item_bg);
                tv_notFriend.setVisibility(View.GONE);
                cb_onlineAwake.setVisibility(View.VISIBLE);
                cb_onlineAwake.setTag(contact);
                cb_onlineAwake.setOnClickListener(toggleClickListener);
            } else {
                contactView.setBackgroundResource(R.color.c6);
                tv_notFriend.setVisibility(View.VISIBLE);
                cb_onlineAwake.setVisibility(View.GONE);
                cb_onlineAwake.setTag(null);
                cb_onlineAwake.setOnClickListener(null);
            }
            // Status values 1 to 4 count as online; for any other value the offline time string is
            // set after binding.
            boolean isOnline = contact.f_onlineStatus > 0 && contact.f_onlineStatus <= 4;
            Contact myFriend = ContactManager.getInstance().getContact(contact.f_roleId);
            // 内存里有该联系人时，以其提醒设置为准
            if (myFriend != null) {
                // Copying the in-memory flag onto the listed item keeps the list in step with
                // changes made elsewhere.
                contact.f_noitfyOnlie = myFriend.f_noitfyOnlie;
            }
            // Only a flag of 1 shows the switch on.
            cb_onlineAwake.setChecked(contact.f_noitfyOnlie == 1);

            // 为了使用bind统一显示，把Contact转换成CommonHeaderItem
            CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);
            comAvatarViewGroup.setVisibility(View.VISIBLE);
            comAvatarViewGroup.bind(context, headerItem);

            comLeftNickNameGroup.setVisibility(View.VISIBLE);
            comLeftNickNameGroup.bind(context, headerItem);

            comRoleDescGroup.setVisibility(View.VISIBLE);
            comRoleDescGroup.bind(context, headerItem);

            if (!isOnline) {
                comLeftNickNameGroup.setOnlineTime(contact.f_offlineTimeStr);
            }
        }

        return contactView;
    }

    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the switch's own id is handled, and the tag check skips rows whose tag was
            // cleared.
            switch (v.getId()) {
                case R.id.cb_onlineAwake:
                    Object tag = v.getTag();
                    if (tag != null && tag instanceof Contact) {
                        Contact contact = (Contact) tag;
                        toggleNotify(contact);
                    }
                    break;
            }
        }
    };

    /**
     * The box has already flipped by the time this runs. The early redraws for a null contact or
     * no network reset it, because getView sets the checked state from contact.f_noitfyOnlie,
     * which is unchanged.
     */
    private void toggleNotify(final Contact contact) {
        if (contact == null) {
            notifyDataSetChanged();
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
            notifyDataSetChanged();
            TGTToast.showToast("设置失败，请检查网络");
            return;
        }
        // Flips 1 to 0 and any other value to 1.
        int newValue = contact.f_noitfyOnlie == 1 ? 0 : 1;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // The game id falls back to 0 when there is no current game.
        SetMessageSetting setMessageSetting = new SetMessageSetting(gameItem != null ? gameItem.f_gameId : 0, ownerRoleId, contact.f_roleId, -1, newValue, -1, "friend");
        final int finalNewValue = newValue;
        setMessageSetting.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int flag, final int errCode, final String errMsg,
                                 final JSONObject responseJson, Object extra) {
                // Result handling is posted to the shared handler, so storage updates and the
                // redraw run on that handler's thread rather than the callback's.
                GameInitializer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // ( 0------成功   其他------ 失败 )
                        if (flag == 0 && errCode == 0) {
                            ContactProperties contactProperties = ContactPropertiesManager.getInstance()
                                    .getContactProperties(contact.f_roleId, ownerRoleId, 0);
                            // With no stored properties for this contact and owner, a new record
                            // of type 0 is created so the setting can be saved.
                            if (contactProperties == null) {
                                contactProperties = new ContactProperties();
                                contactProperties.f_belongToRoleId = ownerRoleId;
                                contactProperties.f_roleId = contact.f_roleId;
                                contactProperties.f_properType = 0;
                            }
                            contactProperties.f_olineAwake = finalNewValue;
                            ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);

                            contact.f_noitfyOnlie = finalNewValue;
                            Contact myFriend = ContactManager.getInstance().getContact(contact.f_roleId);
                            // 内存里有该联系人时，同步更新并保存
                            if (myFriend != null) {
                                myFriend.f_noitfyOnlie = finalNewValue;
                                ContactStorage.getInstance().addOrUpdate(myFriend);
                            }
                            // The redraw shows the new state. On failure, the redraw puts the
                            // switch back to the unchanged flag and a toast is shown.
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetChanged();
                            TGTToast.showToast("设置失败，请稍候重试");
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(setMessageSetting);
    }
}
