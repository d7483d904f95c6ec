/*
 * Keeps the game assistant's boolean switches for each account in one private preferences file,
 * under keys made of the open id, an underscore and the switch name, and mirrors the known
 * switches in volatile static fields. setOpenId picks the current account and loads its values
 * into the fields; getBoolean and putSwitch then work on that account, while saveSwitches and
 * persistCanBtInvited take the account as an argument. putSwitch writes the preference first and
 * then the matching field. The getter and setter aliases all pass straight through to getBoolean
 * or putSwitch. honorCapEnabled is set to honorPicSwitch at every load and save.
 */
package com.tencent.honor_img;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game assistant's switches (honor pictures, in-game player info and skills, team-up, and
 * call, SMS and notification shielding), kept per game account (open id) in preferences and
 * mirrored in static fields for quick reads.
 */
public final class HonorCaptureUtil {
    /**
     * All accounts share this one file; only the open id prefix of each key keeps their values
     * apart.
     */
    private static final String PREFS = "honor_capture";
    /**
     * These names are the part of a key after "openId_"; putSwitch matches them to fields, so a
     * name not listed here is stored but changes no field.
     */
    static final String KEY_HONOR_PIC = "cap_game_event";
    static final String KEY_PLAYER_INFO = "game_player_info";
    static final String KEY_AGAINST_SKILL = "against_skill";
    static final String KEY_PLAY_TOGETHER = "play_together";
    static final String KEY_SHIELD_PHONE = "shield_phone";
    static final String KEY_SHIELD_SMS = "shield_sms";
    static final String KEY_SHIELD_NOTIFICATION = "shield_notification";
    static final String KEY_CAN_BT_INVITED = "can_bt_invited";

    public static volatile boolean honorPicSwitch;
    /**
     * Honor picture capture is on: the honor picture switch as last loaded or saved.
     */
    public static volatile boolean honorCapEnabled;
    public static volatile boolean matchInfoSwitch;
    public static volatile boolean matchSkillSwitch;
    public static volatile boolean nearbySwitch;
    public static volatile boolean callShieldSwitch;
    public static volatile boolean smsShieldSwitch;
    public static volatile boolean noticeShieldSwitch;
    /**
     * Whether others may invite this user to play together; the server is told by SetCanBtInvited.
     */
    public static volatile boolean canBtInvited;

    /**
     * Starts as "" and is never null, since setOpenId turns null into "", so before any setOpenId
     * the keys read "_name".
     */
    private static volatile String openId = "";

    private HonorCaptureUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * For example, key("123", "shield_sms") gives "123_shield_sms"; a null and an empty open id
     * both give "_shield_sms", so they share values.
     */
    private static String key(String openId, String name) {
        return (openId == null ? "" : openId) + "_" + name;
    }

    /**
     * Makes openId the current account and loads its switches into the fields.
     */
    public static void setOpenId(Context context, String openId) {
        // Stored before loading, so that later getBoolean and putSwitch calls use this account.
        HonorCaptureUtil.openId = openId == null ? "" : openId;
        SharedPreferences p = prefs(context);
        honorPicSwitch = p.getBoolean(key(openId, KEY_HONOR_PIC), false);
        honorCapEnabled = honorPicSwitch;
        matchInfoSwitch = p.getBoolean(key(openId, KEY_PLAYER_INFO), false);
        matchSkillSwitch = p.getBoolean(key(openId, KEY_AGAINST_SKILL), false);
        nearbySwitch = p.getBoolean(key(openId, KEY_PLAY_TOGETHER), false);
        callShieldSwitch = p.getBoolean(key(openId, KEY_SHIELD_PHONE), false);
        smsShieldSwitch = p.getBoolean(key(openId, KEY_SHIELD_SMS), false);
        noticeShieldSwitch = p.getBoolean(key(openId, KEY_SHIELD_NOTIFICATION), false);
        // Unlike the switches above, which fall back to false when the account has nothing stored,
        // canBtInvited falls back to its current value, so an account with no stored value keeps
        // the previous account's setting.
        canBtInvited = p.getBoolean(key(openId, KEY_CAN_BT_INVITED), canBtInvited);
    }

    /**
     * Stores the switch fields for openId.
     */
    public static void saveSwitches(Context context, String openId) {
        // Keeps honorCapEnabled in step with honorPicSwitch even when that field was changed
        // directly before saving.
        honorCapEnabled = honorPicSwitch;
        // apply() updates the in-memory preferences at once and writes to disk later; canBtInvited
        // is not part of this edit and is written only by persistCanBtInvited.
        prefs(context).edit()
                .putBoolean(key(openId, KEY_HONOR_PIC), honorPicSwitch)
                .putBoolean(key(openId, KEY_PLAYER_INFO), matchInfoSwitch)
                .putBoolean(key(openId, KEY_AGAINST_SKILL), matchSkillSwitch)
                .putBoolean(key(openId, KEY_PLAY_TOGETHER), nearbySwitch)
                .putBoolean(key(openId, KEY_SHIELD_PHONE), callShieldSwitch)
                .putBoolean(key(openId, KEY_SHIELD_SMS), smsShieldSwitch)
                .putBoolean(key(openId, KEY_SHIELD_NOTIFICATION), noticeShieldSwitch)
                .apply();
    }

    public static void persistCanBtInvited(Context context, String openId) {
        prefs(context).edit().putBoolean(key(openId, KEY_CAN_BT_INVITED), canBtInvited).apply();
    }

    /**
     * A switch of the current account, by name; hero_* names are the hero tips.
     */
    public static boolean getBoolean(Context context, String name, boolean defaultValue) {
        // Uses the open id stored by setOpenId, not one passed in.
        return prefs(context).getBoolean(key(openId, name), defaultValue);
    }

    /**
     * This alias and the two after it return exactly what getBoolean returns.
     */
    public static boolean getSwitch(Context context, String name, boolean defaultValue) {
        return getBoolean(context, name, defaultValue);
    }

    public static boolean isCaptureEnabled(Context context, String name, boolean defaultValue) {
        return getBoolean(context, name, defaultValue);
    }

    public static boolean isHeroFeatureEnabled(Context context, String name, boolean defaultValue) {
        return getBoolean(context, name, defaultValue);
    }

    /**
     * Sets a switch of the current account, and its field when it has one.
     */
    public static void putSwitch(Context context, String name, boolean value) {
        // Hero tip names and other names outside the KEY constants reach only the preference,
        // through the default branch.
        prefs(context).edit().putBoolean(key(openId, name), value).apply();
        switch (name) {
            // The honor picture switch is the one name that sets two fields.
            case KEY_HONOR_PIC:
                honorPicSwitch = value;
                honorCapEnabled = value;
                break;
            case KEY_PLAYER_INFO:
                matchInfoSwitch = value;
                break;
            case KEY_AGAINST_SKILL:
                matchSkillSwitch = value;
                break;
            case KEY_PLAY_TOGETHER:
                nearbySwitch = value;
                break;
            case KEY_SHIELD_PHONE:
                callShieldSwitch = value;
                break;
            case KEY_SHIELD_SMS:
                smsShieldSwitch = value;
                break;
            case KEY_SHIELD_NOTIFICATION:
                noticeShieldSwitch = value;
                break;
            default:
                break;
        }
    }

    /**
     * This alias and the three after it only forward to putSwitch.
     */
    public static void setSwitch(Context context, String name, boolean value) {
        putSwitch(context, name, value);
    }

    public static void setCaptureEnabled(Context context, String name, boolean value) {
        putSwitch(context, name, value);
    }

    public static void setPermissionSwitch(Context context, String name, boolean value) {
        putSwitch(context, name, value);
    }

    public static void setTipSwitch(Context context, String name, boolean value) {
        putSwitch(context, name, value);
    }
}
