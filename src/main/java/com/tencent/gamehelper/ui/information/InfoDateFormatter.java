package com.tencent.gamehelper.ui.information;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.ui.share.ShareProps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Display helpers of the news list: release times as the list shows them, the entries the user
 * has read or played, and the share data of an entry.
 */
public class InfoDateFormatter {
    private static final String PREFS = "info_read_state";
    private static final String KEY_READ = "read";
    private static final String KEY_PLAYED = "played";
    /** Share to friends, chat groups, WeChat, WeChat moments, QQ, QQ zone: the usual six. */
    private static final int[] INFO_SHARE_TYPES = new int[]{8, 5, 1, 2, 3, 4};

    /**
     * "刚刚" within a minute, "n分钟前" within an hour, "n小时前" the same day, "MM-dd" this year,
     * else "yyyy-MM-dd". A time that cannot be parsed is shown as given.
     */
    public static String format(String releaseTime) {
        Date date = parse(releaseTime);
        if (date == null) {
            return releaseTime == null ? "" : releaseTime;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + "分钟前";
        }
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        if (diff >= 0 && sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return (diff / (60 * 60 * 1000L)) + "小时前";
        }
        return new SimpleDateFormat(sameYear ? "MM-dd" : "yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** "MM-dd HH:mm", or the time as given when it cannot be parsed. */
    public static String formatTime(String releaseTime) {
        Date date = parse(releaseTime);
        if (date == null) {
            return releaseTime == null ? "" : releaseTime;
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static void markRead(long infoId) {
        mark(KEY_READ, infoId);
    }

    public static boolean isRead(long infoId) {
        return marked(KEY_READ, infoId);
    }

    public static void markPlayed(long infoId) {
        mark(KEY_PLAYED, infoId);
    }

    public static boolean isPlayed(long infoId) {
        return marked(KEY_PLAYED, infoId);
    }

    private static SharedPreferences prefs() {
        return GameInitializer.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void mark(String key, long infoId) {
        SharedPreferences prefs = prefs();
        Set<String> ids = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
        if (ids.add(String.valueOf(infoId))) {
            prefs.edit().putStringSet(key, ids).apply();
        }
    }

    private static boolean marked(String key, long infoId) {
        return prefs().getStringSet(key, new HashSet<String>()).contains(String.valueOf(infoId));
    }

    /** The share data of the entry open in the detail page. */
    public static ShareProps buildShareProps(Context context, long infoId, String targetId, boolean isRedirect,
                                             boolean isVideo, int isNew, int commentCount, String title, String summary,
                                             String imageUrl, boolean special, int position, int commentSource,
                                             String domain, int eventId, int modId) {
        ShareProps props = createShareProps(context, infoId, targetId, isRedirect, isVideo, isNew, commentCount, title,
                summary, imageUrl, special, position, commentSource, domain, 0, 0);
        props.extras.putInt("eventId", eventId);
        props.extras.putInt("modId", modId);
        return props;
    }

    /**
     * The share data of a news entry: its title, summary and image, and a link to the entry on the
     * comment domain. The extras carry what the receiving side needs to open the entry in the app.
     */
    public static ShareProps createShareProps(Context context, long infoId, String targetId, boolean isRedirect,
                                              boolean isVideo, int isNew, int commentCount, String title, String summary,
                                              String imageUrl, boolean special, int position, int commentSource,
                                              String domain, int shareSource, int shareScene) {
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(imageUrl)) {
            images.add(imageUrl);
        }
        // named as the chat's share card keeps them (BaseChatFragment.showInfoShare), which opens the entry with them
        Bundle extras = new Bundle();
        extras.putLong("infoId", infoId);
        extras.putString("targetId", targetId);
        extras.putBoolean("isRedirect", isRedirect);
        extras.putBoolean("isVideo", isVideo);
        extras.putInt("isNew", isNew);
        extras.putInt("commentAmount", commentCount);
        extras.putBoolean("specialChannel", special);
        extras.putInt("position", position);
        extras.putInt("source", commentSource);
        extras.putString("domain", domain);
        extras.putInt("shareSource", shareSource);
        extras.putInt("shareScene", shareScene);
        ShareProps props = new ShareProps();
        props.setShareInfo(INFO_SHARE_TYPES, title, TextUtils.isEmpty(summary) ? title : summary,
                shareUrl(domain, infoId, targetId), images, extras);
        return props;
    }

    private static String shareUrl(String domain, long infoId, String targetId) {
        String base = TextUtils.isEmpty(domain) ? "" : (domain.startsWith("http") ? domain : "http://" + domain);
        return base + "/info/detail?iInfoId=" + infoId + (TextUtils.isEmpty(targetId) ? "" : "&targetId=" + targetId);
    }
}
