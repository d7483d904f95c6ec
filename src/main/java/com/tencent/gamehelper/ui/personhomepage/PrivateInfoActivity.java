/*
 * Shows the signed-in user's nickname and sex and sends taps on the three rows to the pages that
 * change them. The contact is looked up again in every onResume, so values changed while another
 * page was on top appear on return. The avatar list is fetched again at the same time. onClick
 * reads the account afresh but reuses the contact cached by the last onResume.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.editor.EditActivity;
import com.tencent.gamehelper.utils.JsonUtils;

/**
 * The signed-in user's own profile: head pictures, opening HeadPagerActivity on the user's own, and
 * nickname and sex, each opening EditActivity (type 1 edits the name, type 2 the sex).
 */
public class PrivateInfoActivity extends BaseActivity implements View.OnClickListener {

    private AppContact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_info);
        setTitle(R.string.private_info_title);
        findViewById(R.id.private_head_row).setOnClickListener(this);
        findViewById(R.id.private_name_row).setOnClickListener(this);
        findViewById(R.id.private_sex_row).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        // The account's user id is a string, converted with JsonUtils.toLong for the contact
        // lookup. With no account the contact stays null and both rows show empty text.
        contact = account == null ? null : AppContactManager.getInstance().getAppContact(JsonUtils.toLong(account.userId));
        if (account != null) {
            // the pager shows the head pictures kept on the user's contact, as the own page fetches them
            new AvatarDeleter(account.userId).execute();
        }
        ((TextView) findViewById(R.id.private_name)).setText(contact != null ? contact.f_nickname : "");
        ((TextView) findViewById(R.id.private_sex)).setText(contact == null ? "" : sexText(contact.f_sex));
    }

    static String sexText(int sex) {
        // 1 shows as 男, 2 as 女, and any other value as empty.
        return sex == 1 ? "男" : sex == 2 ? "女" : "";
    }

    @Override
    public void onClick(View v) {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (v.getId() == R.id.private_head_row) {
            // Without a signed-in account the head row does nothing.
            if (account != null) {
                HeadPagerActivity.launchHead(this, account.userId, 0);
            }
            return;
        }
        // Any row other than the name row is taken as the sex row, type 2.
        int type = v.getId() == R.id.private_name_row ? 1 : 2;
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", getString(type == 1 ? R.string.private_edit_name : R.string.private_edit_sex));
        // Extras are added only when known, so EditActivity may receive just the type and title.
        if (account != null) {
            intent.putExtra("userId", account.userId);
        }
        if (contact != null) {
            intent.putExtra("nickname", contact.f_nickname);
            intent.putExtra("sex", contact.f_sex);
        }
        startActivity(intent);
    }
}
