/*
 * Backs a list that mixes contact rows (Contact or AppContact items) with title rows, letting the
 * user tick contacts to invite into a group while blocking people already in it. The constructor
 * loads the group's current member ids. Each bound contact row tags its check box with its item
 * and, unless the person is already a member, gets a row click listener that toggles that box.
 * Every check change goes through one listener, which enforces the limit, updates the selection
 * map keyed by user id, informs the SelectionListener and redraws; unselect lets outside code drop
 * a selection the same way.
 */
package com.tencent.gamehelper.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群成员加入适配器
 *
 */
public class ContactSelectAdapter extends BaseAdapter {
    private Context context;
    private List<Object> items;
    private Dialog limitDialog;
    /**
     * Selected items keyed by user id, so the same person listed twice counts once; its size
     * drives both limit checks.
     */
    private Map<Long, Object> selectedContacts;
    private SelectionListener selectionListener;
    private Handler handler;

    // 限制人群的最大值
    private int maxCount;

    /**
     * User ids treated as already in the group, seeded from the group's members in the constructor
     * and extendable through addExistingMemberIds; rows for these ids are disabled.
     */
    private List<Long> existingMemberIds;

    public ContactSelectAdapter(Context context, List<Object> data, long groupId, int maxCount) {
        this.context = context;
        items = data;

        // One dialog is built up front and reused for every limit warning; each warning shows it
        // and dismisses it two seconds later on the shared handler.
        limitDialog = new Dialog(this.context, R.style.transprarent_dialog);
        limitDialog.setContentView(R.layout.dialog_limit_alert);
        handler = GameInitializer.getInstance().getHandler();

        selectedContacts = new HashMap<>();
        this.maxCount = maxCount;
        // 现存群成员
        existingMemberIds = new ArrayList<>();
        // A null or empty member list leaves the id list empty, so no row is disabled.
        List<Contact> existingMember = ContactManager.getInstance().getAllMembersByGroupId(groupId);
        if (existingMember != null && existingMember.size() > 0) {
            for (Contact member : existingMember) {
                existingMemberIds.add(member.f_userId);
            }
        }
    }

    /**
     * Null or empty input is ignored. Nothing here calls notifyDataSetChanged, so rows already on
     * screen only pick up the new ids on the next redraw.
     */
    public void addExistingMemberIds(List<Long> ids) {
        if (ids == null || ids.size() == 0) {
            return;
        }
        existingMemberIds.addAll(ids);
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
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
        Object item = getItem(position);
        // Type 0 is a selectable contact row and type 1 is any other item shown as a title; both
        // must stay below getViewTypeCount of 2 for view recycling to work.
        if (item instanceof Contact || item instanceof AppContact) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every position maps to type 0 or 1, so the switch always assigns v.
        View v = null;
        switch (getItemViewType(position)) {
            case 0:
                v = bindContactView(convertView, position);
                break;
            case 1:
                v = bindTitleView(convertView, position);
                break;
        }

        return v;
    }

    private View bindContactView(View convertView, int position) {
        View contactView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Reusing convertView works because the list only hands back a view of the same type.
            contactView = inflater.inflate(R.layout.item_invoke_chat_role, null, false);
        } else {
            contactView = convertView;
        }

        CommonLeftView commonView = (CommonLeftView) contactView.findViewById(R.id.common_header_view);
        CheckBox checkBox = (CheckBox) contactView.findViewById(R.id.checkBox);
        contactView.findViewById(R.id.iv_state).setVisibility(View.INVISIBLE);

        Object item = getItem(position);
        // Type 0 rows are always Contact or AppContact, so one of the two branches below sets
        // memberId.
        long memberId = 0;
        if (item instanceof Contact) {
            Contact contact = (Contact) item;
            CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);
            commonView.bind(context, headerItem);
            commonView.setAvatarFlag(false);

            memberId = contact.f_userId;
        } else if (item instanceof AppContact) {
            AppContact contact = (AppContact) item;
            CommonHeaderItem headerItem = CommonHeaderItem.createItem(contact);
            commonView.bind(context, headerItem);
            commonView.setAvatarFlag(false);

            memberId = contact.f_userId;
        }

        // The listener is detached before the check state is restored from the map. Without this,
        // restoring a recycled row's state would fire the listener and add or remove selections as
        // if the user had tapped.
        checkBox.setOnCheckedChangeListener(null);
        if (selectedContacts.containsKey(memberId)) {
            // An id that is selected but is also an existing member is still shown unchecked.
            if (existingMemberIds.contains(memberId)) {

                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        } else {
            checkBox.setChecked(false);
        }

        // 如果新成员已经在群中，不允许再邀请加入
        if (existingMemberIds.contains(memberId)) {
            checkBox.setEnabled(false);
            contactView.setEnabled(false);
            // The row click listener reads the check box from this tag. Clearing the tag together
            // with the listener keeps a recycled, disabled row from toggling a box.
            contactView.setTag(android.support.design.R.id.checkbox, null);
            contactView.setOnClickListener(null);
        } else {
            checkBox.setEnabled(true);
            contactView.setEnabled(true);
            contactView.setTag(android.support.design.R.id.checkbox, checkBox);
            contactView.setOnClickListener(clickListener);
        }

        // The tag carries the item so the shared check listener can tell which contact changed.
        checkBox.setTag(item);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);

        return contactView;
    }

    private View bindTitleView(View convertView, int position) {
        View contactView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contactView = inflater.inflate(R.layout.item_contact_title, null, false);
        } else {
            contactView = convertView;
        }

        Object item = getItem(position);
        TextView tvTitle = (TextView) contactView.findViewById(R.id.tv_title);
        TextView tvTips = (TextView) contactView.findViewById(R.id.tv_tips);
        if (item != null) {
            String title = item.toString();
            tvTitle.setText(title);
            // The tips line shows only when a String item's text equals the game friends label,
            // and every other title hides it. A null item leaves both text views as the recycled
            // row had them.
            if (context.getString(R.string.game_friends).equals(title) && item instanceof String) {
                tvTips.setVisibility(View.VISIBLE);
            } else {
                tvTips.setVisibility(View.GONE);
            }
        }

        return contactView;
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 已选人数达到上限时提示
            if (selectedContacts.size() == (maxCount - existingMemberIds.size()) && isChecked) {
                limitDialog.show();
                buttonView.setChecked(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        limitDialog.dismiss();
                    }
                }, 2000);
            } else {
                long userId = 0;
                Object contact = buttonView.getTag();
                if (contact instanceof Contact) {
                    userId = ((Contact) contact).f_userId;
                } else if (contact instanceof AppContact) {
                    userId = ((AppContact) contact).f_userId;
                }

                if (isChecked) {
                    // Putting or removing by user id keeps the map in step with the box; the third
                    // argument, true, marks a change that came from a tap in the list.
                    selectedContacts.put(userId, contact);
                } else {
                    selectedContacts.remove(userId);
                }

                if (selectionListener != null) {
                    selectionListener.select(contact, isChecked, true);
                }

                // The redraw makes every visible row re-read its state from the map.
                notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v.getTag(android.support.design.R.id.checkbox);

            // 已选人数达到上限时提示
            if (selectedContacts.size() == maxCount && !checkBox.isChecked()) {
                if (!limitDialog.isShowing()) {
                    limitDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            limitDialog.dismiss();
                        }
                    }, 2000);
                }
            } else {
                // Toggling through setChecked routes the change into checkedChangeListener, so all
                // selection bookkeeping happens in one place.
                boolean state = !checkBox.isChecked();
                checkBox.setChecked(state);
            }
        }
    };

    /**
     * Ids of 0 or below, including items of neither contact type, are ignored. Otherwise the
     * listener is told with false as the third argument, the id leaves the map, and the redraw
     * unchecks the row.
     */
    public void unselect(Object contact) {
        long userId = 0;
        if (contact instanceof Contact) {
            userId = ((Contact) contact).f_userId;
        } else if (contact instanceof AppContact) {
            userId = ((AppContact) contact).f_userId;
        }

        if (userId > 0) {
            if (selectionListener != null) {
                selectionListener.select(contact, false, false);
            }
            selectedContacts.remove(userId);
            notifyDataSetChanged();
        }
    }

    public interface SelectionListener {
        /**
         * selectType is the new checked state; isNeedTOToast is true for taps in the list and
         * false for calls from unselect.
         */
        void select(Object contact, boolean selectType, boolean isNeedTOToast);
    }
}
