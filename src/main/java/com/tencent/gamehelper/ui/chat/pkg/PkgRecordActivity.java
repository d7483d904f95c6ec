package com.tencent.gamehelper.ui.chat.pkg;

import android.os.Bundle;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.PkgRecordScene;

/**
 * The red packets of the current role (PKG_RECORD_TYPE 2 those sent, else those received), one row
 * each.
 */
public class PkgRecordActivity extends PkgListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("红包记录");
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            return;
        }
        requestRows(new PkgRecordScene(role.f_roleId, role.f_gameId, getIntent().getIntExtra("PKG_RECORD_TYPE", 1)));
    }
}
