package com.tencent.gamehelper.ui.information.comment;

import android.text.TextUtils;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;

import oicq.wlogin_sdk.request.Ticket;

/**
 * The g_tk token that comment requests carry: the usual hash of the signed-in account's skey
 * (hash = hash * 33 + char, starting from 5381, kept to 31 bits).
 */
public class CommentGtkHelper {

    public static String getGtk() {
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account == null || TextUtils.isEmpty(account.uin)) {
            return "";
        }
        Ticket ticket = GlobalPrefs.getInstance().getTicket(account.uin, 4096);
        String skey = ticket != null && ticket._sig != null ? new String(ticket._sig) : "";
        return String.valueOf(getGtk(skey));
    }

    public static int getGtk(String skey) {
        int hash = 5381;
        if (skey != null) {
            for (int i = 0; i < skey.length(); i++) {
                hash += (hash << 5) + skey.charAt(i);
            }
        }
        return hash & 0x7fffffff;
    }
}
