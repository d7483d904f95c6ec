package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;

/**
 * The official accounts stored from the server's list.
 */
public class OfficialAccountManager {

    private static volatile OfficialAccountManager sInstance;

    private OfficialAccountManager() {
    }

    public static OfficialAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (OfficialAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new OfficialAccountManager();
                }
            }
        }
        return sInstance;
    }

    public OfficialAccountsItem getOfficialAccountById(long accountId) {
        return OfficialAccountsStorage.getInstance().getSelectItem("f_accountId = ?", new String[]{String.valueOf(accountId)});
    }
}
