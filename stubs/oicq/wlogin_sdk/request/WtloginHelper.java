package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Stand-in for the QQ sign-in SDK (wtlogin). Quick login opens {@link TypedLoginActivity}, where
 * the account is typed; the account that was typed is signed in on this device (kept in
 * SharedPreferences) and gets its tickets, which later calls read back. No QQ server is asked.
 */
public class WtloginHelper extends WtloginListener {
    /** Request code of the quick-login screen. */
    public static final int REQUEST_QUICK_LOGIN = 1201;
    public static final int RET_PENDING = -1001;
    public static final int RET_STARTED = -2001;
    private static final String PREFS = "wtlogin_stub";

    public static class QuickLoginParam {
        public long appid;
        public long subAppid;
        public String version;
    }

    private final Context context;
    private WtloginListener listener;

    public WtloginHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Set<String> accounts() {
        return new HashSet<>(prefs().getStringSet("accounts", new HashSet<String>()));
    }

    /** Opens the screen where the account is typed; its result goes to onQuickLoginActivityResultData. */
    public int quickLogin(Activity activity, long appid, long subAppid, String version, QuickLoginParam param) {
        activity.startActivityForResult(new Intent(activity, TypedLoginActivity.class), REQUEST_QUICK_LOGIN);
        return RET_STARTED;
    }

    /** Signs in the account typed on the quick-login screen and tells the listener. */
    public int onQuickLoginActivityResultData(final QuickLoginParam param, Intent data) {
        final String account = data == null ? null : data.getStringExtra(TypedLoginActivity.EXTRA_ACCOUNT);
        if (TextUtils.isEmpty(account)) {
            return -1;
        }
        String nick = data.getStringExtra(TypedLoginActivity.EXTRA_NICK);
        signIn(account, TextUtils.isEmpty(nick) ? account : nick);
        final WtloginListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onQuickLogin(account, param, 0, null);
                }
            }
        });
        return RET_PENDING;
    }

    private void signIn(String account, String nick) {
        Set<String> accounts = accounts();
        accounts.add(account);
        prefs().edit().putStringSet("accounts", accounts).putString("nick_" + account, nick).apply();
    }

    private static long uinOf(String account) {
        try {
            return Long.parseLong(account);
        } catch (NumberFormatException e) {
            return account.hashCode() & 0x7fffffffL;
        }
    }

    public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        if (account == null || !accounts().contains(account)) {
            return false;
        }
        info._uin = uinOf(account);
        info._nick = prefs().getString("nick_" + account, account).getBytes();
        // the account's QQ head picture: the address the server stand-in gives a user of this account without one
        info._img_url = ("http://static-cdn.example/image/avatar/head/" + info._uin + ".png").getBytes();
        info._gender = new byte[0];
        return true;
    }

    /** The ticket of the given type for a signed-in account (made on first use), else null. */
    public Ticket GetLocalTicket(String account, long appid, int type) {
        if (account == null || !accounts().contains(account)) {
            return null;
        }
        Ticket ticket = new Ticket(type, sig("sig_" + type + "_" + account).getBytes());
        // The pskeys are one per cookie domain, each made when first asked for.
        final String domainKey = "sig_" + type + "_" + account + "_";
        ticket._pskey_map = new HashMap<String, byte[]>() {
            @Override
            public byte[] get(Object domain) {
                return sig(domainKey + domain).getBytes();
            }
        };
        return ticket;
    }

    private String sig(String key) {
        String sig = prefs().getString(key, null);
        if (sig == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            sig = oicq.wlogin_sdk.tools.util.buf_to_string(bytes);
            prefs().edit().putString(key, sig).apply();
        }
        return sig;
    }

    public boolean IsUserHaveA1(String account, long appid) {
        return account != null && accounts().contains(account);
    }

    public List<WloginLoginInfo> GetAllLoginInfo() {
        List<WloginLoginInfo> list = new ArrayList<>();
        for (String account : accounts()) {
            list.add(new WloginLoginInfo(account, uinOf(account)));
        }
        return list;
    }

    public boolean ClearUserLoginData(String account, long appid) {
        Set<String> accounts = accounts();
        boolean removed = accounts.remove(account);
        SharedPreferences.Editor editor = prefs().edit().putStringSet("accounts", accounts).remove("nick_" + account);
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("sig_") && key.endsWith("_" + account)) {
                editor.remove(key);
            }
        }
        editor.apply();
        return removed;
    }

    /** Renews the tickets of a signed-in account; the listener hears the result. */
    public int GetStWithoutPasswd(final String account, final long srcAppid, final long dstAppid, final long subDstAppid, final int mainSigMap, final WUserSigInfo sigInfo) {
        final int ret = IsUserHaveA1(account, srcAppid) ? 0 : -1;
        final WtloginListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.OnGetStWithoutPasswd(account, srcAppid, dstAppid, mainSigMap, subDstAppid, sigInfo, ret, ret == 0 ? null : new ErrMsg("帐号未登录"));
                }
            }
        });
        return RET_PENDING;
    }
}
