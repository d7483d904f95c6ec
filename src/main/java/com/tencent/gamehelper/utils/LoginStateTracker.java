package com.tencent.gamehelper.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Follows the signed-in account across the app's screens. A sign-in is pending while the account
 * has a user id but is not logged in yet; the last events around it are kept for a login report.
 */
public class LoginStateTracker {

    private static final String TAG = "LoginStateTracker";
    private static final int MAX_EVENTS = 20;

    private static AccountMgr.PlatformAccountInfo account;
    private static final Deque<String> events = new ArrayDeque<>();

    public static synchronized void setAccount(AccountMgr.PlatformAccountInfo info) {
        account = info;
    }

    public static synchronized boolean isPending() {
        return account != null && !account.isLogin && !TextUtils.isEmpty(account.userId);
    }

    public static synchronized void record(String event) {
        Log.i(TAG, event);
        events.addLast(System.currentTimeMillis() + " " + event);
        while (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
