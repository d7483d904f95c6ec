/*
 * Contact picker opened with startActivityForResult, reusing the selection screen it inherits with
 * no chat attached (chat ID 0). Confirming with nothing in the inherited selectedList shows a tip
 * and stays open; otherwise the selected contacts are de-duplicated by user ID, put in an
 * ArrayList extra named "data", and returned with RESULT_OK before the activity finishes.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.pubgm.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectContactActivity extends InvokeGroupChatActivity implements View.OnClickListener {
    public static void startFromActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectContactActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectContactActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onConfirm() {
        if (selectedList.size() == 0) {
            showToast(getString(R.string.select_contact_tips));
        } else {
            returnSelectedContacts(selectedList);
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_select_contact);
    }

    @Override
    protected long getChatId() {
        return 0;
    }

    /**
     * Skips items that are not Serializable and keeps only the first item per user ID, so
     * [AppContact 5, Contact 5, Contact 7] returns [AppContact 5, Contact 7]; items of neither
     * type share ID -1, so only the first of them is kept.
     */
    protected void returnSelectedContacts(List<Object> selectedList) {
        ArrayList<Serializable> list = new ArrayList<Serializable>();
        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < selectedList.size(); i++) {
            Object object = selectedList.get(i);
            if (!(object instanceof Serializable))
                continue;

            long userId = -1;
            if (object instanceof AppContact) {
                userId = ((AppContact)object).f_userId;
            } else if (object instanceof Contact) {
                userId = ((Contact)object).f_userId;
            }
            if (!ids.contains(userId)) {
                list.add((Serializable)object);
                ids.add(userId);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("data", list);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
