package com.tencent.gamehelper.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONObject;

/**
 * Opens the web pages behind a role card. A card is JSON whose fields (roleId, roleCardUrl,
 * roleUrl, ...) stand at its top or under "data". The page opens in WebViewActivity with the
 * role id, so that the web view adds that role's parameters to the URL. Where a caller hands a
 * string that is not a web address (a career or honor name, a list title), the card's own page
 * opens with it as the title.
 */
public class RoleCardUtil {

    private static final String[] CARD_URL_KEYS = {"roleCardUrl", "roleUrl"};

    /** Opens a card: with a web address, that page; else the card's own page titled by the text. */
    public static void openRoleCard(JSONObject card, String urlOrTitle) {
        open(null, 0, card, urlOrTitle, null, null);
    }

    /** Opens the first non-empty of the card's URL fields named by urlKeys, in game gameId. */
    public static void buildRoleUrl(int gameId, JSONObject card, String... urlKeys) {
        open(null, gameId, card, cardUrl(card, urlKeys), null, null);
    }

    /** As buildRoleUrl, titled by the role's career name. */
    public static void buildRoleUrlByJob(JSONObject card, String jobName, String... urlKeys) {
        open(null, 0, card, cardUrl(card, urlKeys), jobName, null);
    }

    /** The owner's own page of the card in game gameId. */
    public static void openSelfPage(int gameId, JSONObject card, String url) {
        open(null, gameId, card, url, null, null);
    }

    /** Another user's page of the card. */
    public static void openOtherPage(JSONObject card, String url) {
        open(null, 0, card, url, null, null);
    }

    /** A home-page list row of the owner, in game gameId. */
    public static void setRoleTextByType(int gameId, JSONObject card, String text) {
        open(null, gameId, card, text, null, null);
    }

    /** A home-page list row of another user. */
    public static void setRoleText(JSONObject card, String text) {
        open(null, 0, card, text, null, null);
    }

    /** A battle-list row of the owner, in game gameId. */
    public static void applyRoleStyle(int gameId, JSONObject card, String text) {
        open(null, gameId, card, text, null, null);
    }

    /** A battle-list row of another user. */
    public static void applyRoleStyleDefault(JSONObject card, String text) {
        open(null, 0, card, text, null, null);
    }

    /** The owner's battle battleId on the card's page, in game gameId. */
    public static void openSelfBattle(int gameId, JSONObject card, String battleId) {
        open(null, gameId, card, null, null, new String[]{"battleId", battleId});
    }

    /** Another user's battle battleId on the card's page. */
    public static void openGuestBattle(JSONObject card, String battleId) {
        open(null, 0, card, null, null, new String[]{"battleId", battleId});
    }

    /** The card's page opened from the given context on the honor of type honorType. */
    public static void showCardInActivity(Context context, JSONObject card, int honorType) {
        open(context, 0, card, null, null, new String[]{"honorType", String.valueOf(honorType)});
    }

    /** The card's page on the honor of type honorType. */
    public static void showCard(JSONObject card, int honorType) {
        open(null, 0, card, null, null, new String[]{"honorType", String.valueOf(honorType)});
    }

    /** A page of the role roleId. */
    public static void openUrl(String url, long roleId) {
        openUrl(null, url, roleId);
    }

    /** A page of the role roleId, opened from the given context. */
    public static void openUrl(Context context, String url, long roleId) {
        startPage(context, 0, url, String.valueOf(roleId), null);
    }

    private static void open(Context context, int gameId, JSONObject card, String urlOrTitle,
                             String title, String[] param) {
        String url = urlOrTitle;
        if (!isWebUrl(url)) {
            if (title == null) {
                title = urlOrTitle;
            }
            url = cardUrl(card, CARD_URL_KEYS);
        }
        if (param != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(param[1])) {
            url = Uri.parse(url).buildUpon().appendQueryParameter(param[0], param[1]).build().toString();
        }
        startPage(context, gameId, url, field(card, "roleId"), title);
    }

    private static void startPage(Context context, int gameId, String url, String roleId, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            context = GameInitializer.getInstance().getContext();
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("open_url", url);
        if (!TextUtils.isEmpty(roleId)) {
            intent.putExtra("roleId", roleId);
        }
        if (gameId != 0) {
            intent.putExtra("game_ID", gameId);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("key_webview_title", title);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isWebUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    private static String cardUrl(JSONObject card, String... keys) {
        for (String key : keys) {
            String url = field(card, key);
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return null;
    }

    /** A card field, read at the card's top or, where absent there, under "data". */
    private static String field(JSONObject card, String key) {
        if (card == null) {
            return "";
        }
        String value = card.optString(key);
        JSONObject data = card.optJSONObject("data");
        if (TextUtils.isEmpty(value) && data != null) {
            value = data.optString(key);
        }
        return value;
    }
}
