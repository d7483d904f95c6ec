/*
 * Reads the expired roles from the intent, keeping only items that are Role, and shows one row per
 * role with a button. The button launches LoginActivity for that role, using the role's position
 * as the request code. A successful result removes that role and redraws the rows. The activity
 * finishes once the list is empty, or at once if it starts empty or the extra is absent.
 */
package com.tencent.gamehelper.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts whose sign-in expired ("KEY_RELOGIN_ACCOUNT", a list of roles) and signs
 * each in again on the login screen: WeChat accounts (account type 2) through its role re-login
 * (request type 5), QQ accounts through its quick login (request type 6). Closes when all are done.
 */
public class ReLoginActivity extends BaseActivity {
    private static final int ACCOUNT_TYPE_WX = 2;

    /**
     * A role's position in this list is the request code of its login screen, so the list and the
     * rows' indexes must stay in step.
     */
    private final List<Role> roles = new ArrayList<>();
    private LinearLayout listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.relogin_title);
        Object extra = getIntent().getSerializableExtra("KEY_RELOGIN_ACCOUNT");
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (item instanceof Role) {
                    roles.add((Role) item);
                }
            }
        }
        ScrollView scrollView = new ScrollView(this);
        listView = new LinearLayout(this);
        listView.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        listView.setPadding(pad, pad, pad, pad);
        scrollView.addView(listView);
        setContentView(scrollView);
        showRoles();
    }

    private void showRoles() {
        if (roles.isEmpty()) {
            finish();
            return;
        }
        // The rows are rebuilt from scratch after each removal, so their captured indexes match
        // the shortened list.
        listView.removeAllViews();
        TextView tip = new TextView(this);
        tip.setText(R.string.relogin_tip);
        listView.addView(tip);
        for (int i = 0; i < roles.size(); i++) {
            final int index = i;
            Role role = roles.get(i);
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView name = new TextView(this);
            // A role without a name shows its uin instead.
            name.setText(TextUtils.isEmpty(role.f_roleName) ? "" + role.f_uin : role.f_roleName);
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            Button button = new Button(this);
            button.setText(R.string.relogin_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    relogin(index);
                }
            });
            row.addView(button);
            listView.addView(row);
        }
    }

    private void relogin(int index) {
        Role role = roles.get(index);
        Intent intent = new Intent(this, LoginActivity.class);
        // Every account type other than 2 gets request type 6.
        intent.putExtra("REQUEST_TYPE", role.f_accountType == ACCOUNT_TYPE_WX ? 5 : 6);
        intent.putExtra("KEY_RELOGIN_ROLE", role);
        intent.putExtra("HAS_BACK", 1);
        startActivityForResult(intent, index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result whose code is still inside the list removes a role. A cancelled
        // login leaves the list unchanged, so that role can be tried again.
        if (resultCode == RESULT_OK && requestCode >= 0 && requestCode < roles.size()) {
            // Removing a role shifts the later roles down by one, which is why the rows are
            // rebuilt straight after.
            roles.remove(requestCode);
            showRoles();
        }
    }
}
