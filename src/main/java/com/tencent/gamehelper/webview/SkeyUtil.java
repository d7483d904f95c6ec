package com.tencent.gamehelper.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.login.LoginManager;
import com.tencent.gamehelper.utils.UrlParamCipher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.request.Ticket;

/**
 * The sign-in keys that web pages need: the skey and per-domain pskeys of an account (from the
 * sign-in tickets), the cookies that carry them to the cookie domains, and the account parameters
 * added to a page's url.
 */
public class SkeyUtil {
    /** The wlogin ticket types of the skey and of the per-domain pskeys. */
    private static final int TICKET_SKEY = 4096;
    private static final int TICKET_PSKEY = 1048576;

    private static String accountUin;
    private static int accountType;

    public static synchronized void setAccount(String uin, int type) {
        accountUin = uin;
        accountType = type;
    }

    public static synchronized void reset() {
        accountUin = null;
        accountType = 0;
    }

    public static String getSkey(String uin) {
        if (TextUtils.isEmpty(uin)) {
            return null;
        }
        Ticket ticket = GlobalPrefs.getInstance().getTicket(uin, TICKET_SKEY);
        return ticket != null && ticket._sig != null ? new String(ticket._sig) : null;
    }

    /** The pskey of the account for a cookie domain; null when none is held. */
    public static String getPsKey(String uin, String domain) {
        if (TextUtils.isEmpty(uin) || TextUtils.isEmpty(domain)) {
            return null;
        }
        Ticket ticket = GlobalPrefs.getInstance().getTicket(uin, TICKET_PSKEY);
        if (ticket == null || ticket._pskey_map == null) {
            return null;
        }
        byte[] sig = ticket._pskey_map.get(domain);
        return sig != null ? new String(sig) : null;
    }

    /** Reads the account's keys once so that the pages opened next find them at hand. */
    public static void prefetchKeys(String uin) {
        getSkey(uin);
        for (String domain : cookieDomains()) {
            getPsKey(uin, domain);
        }
    }

    private static List<String> cookieDomains() {
        List<String> domains = LoginManager.getInstance().userSigInfo._domains;
        return domains != null ? domains : new ArrayList<String>();
    }

    /**
     * Writes the account's uin, skey and pskey cookies to every cookie domain; with no uin the
     * cookies are cleared.
     */
    public static void setCookie(String uin, int type) {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        String skey = TextUtils.isEmpty(uin) ? "" : getSkey(uin);
        for (String domain : cookieDomains()) {
            String url = "http://" + domain;
            String pskey = TextUtils.isEmpty(uin) ? "" : getPsKey(uin, domain);
            cookies.setCookie(url, "uin=" + (TextUtils.isEmpty(uin) ? "" : "o" + uin) + "; Domain=" + domain + "; Path=/");
            cookies.setCookie(url, "skey=" + (skey == null ? "" : skey) + "; Domain=" + domain + "; Path=/");
            cookies.setCookie(url, "p_skey=" + (pskey == null ? "" : pskey) + "; Domain=" + domain + "; Path=/");
            cookies.setCookie(url, "uin_type=" + type + "; Domain=" + domain + "; Path=/");
        }
        cookies.flush();
    }

    /** Whether the app ships the asset. */
    public static boolean hasAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return in != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The page url with the account and role parameters added (unless noParam), encrypted into
     * one parameter when isEncrypt is set.
     */
    public static String buildUrl(GameItem game, String url, String uin, String openId, Role role, boolean isEncrypt, boolean noParam) {
        return build(game, url, uin, openId, null, role, isEncrypt, noParam);
    }

    /** As buildUrl, for games whose pages sign in with openid and access token. */
    public static String buildUrlWithPassword(GameItem game, String url, String uin, String openId, String password, Role role, boolean isEncrypt, boolean noParam) {
        return build(game, url, uin, openId, password, role, isEncrypt, noParam);
    }

    private static String build(GameItem game, String url, String uin, String openId, String password, Role role, boolean isEncrypt, boolean noParam) {
        if (TextUtils.isEmpty(url) || noParam) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (game != null) {
            builder.appendQueryParameter("gameId", String.valueOf(game.f_gameId));
        }
        builder.appendQueryParameter("uin", uin == null ? "" : uin);
        builder.appendQueryParameter("openid", openId == null ? "" : openId);
        if (password != null) {
            builder.appendQueryParameter("access_token", password);
        }
        if (role != null) {
            builder.appendQueryParameter("roleId", String.valueOf(role.f_roleId));
            builder.appendQueryParameter("areaId", String.valueOf(role.f_areaId));
            builder.appendQueryParameter("serverId", String.valueOf(role.f_serverId));
        }
        String result = builder.build().toString();
        return isEncrypt ? UrlParamCipher.encryptUrl(result) : result;
    }
}
