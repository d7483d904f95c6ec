/*
 * Builds analytics events and sends them through StatService's custom key/value tracking calls.
 * Nearly every reporting method starts from buildBaseProperties, which gathers device, network,
 * client, login and current game and role details under a caller-chosen module id. The method then
 * adds its own keys and passes the map, with an event id, to trackCustomKVEvent, or to the
 * begin/end pair for timed events. Timed events share the static pendingEvents map: a start method
 * stores the Properties it sent under the event id text, and the matching end method looks up that
 * same object and sends it again. A few methods skip the base entirely, three post their work to
 * TaskDispatcher so the map is built when that task runs, and the logSetMainRole methods only
 * write to TLog.
 */
package com.tencent.gamehelper.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.TabButton;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.mid.api.MidService;
import com.tencent.stat.StatService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameStatReporter {

    /**
     * Pattern handed to android.text.format.DateFormat.format for every formatted eventStartTime
     * and eventOverTime value: year-month-day, then hour, minute and second with HH, so the hour
     * runs from 00 to 23. Only reportSessionEvent20013 writes those keys as raw millisecond longs
     * instead of this text.
     */
    private static String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds, per event id as text, the Properties object last sent by a start method, so the
     * matching end method can send that identical object. For example, startDynamicTiming(21050,
     * ...) stores under "21050". A newer start for the same id replaces the entry. End methods
     * only read it and never remove it, and an end with no earlier start finds null and sends
     * nothing.
     */
    private static Map<String, Properties> pendingEvents = new HashMap<String, Properties>();
    /**
     * Returns a new Properties with the fields shared by almost every event: the given modId,
     * device and hardware data from DeviceInfo, the MidService id, network kind, channel and game
     * id from GameInitializer, the stored user_id and token, and a formatted eventStartTime. When
     * available it also holds uin, the current role, the current game's main role and gameId.
     * Callers add their own keys afterwards, and any key they put with the same name replaces the
     * base value. Properties is a Hashtable, so every value put here must be non-null or put
     * throws NullPointerException.
     */
    public static Properties buildBaseProperties(String modId) {
        Properties properties = new Properties();
        // modId is stored exactly as passed, so "" (as reportMapEvent150000 passes) is sent as an
        // empty module id. A null modId would throw here, which is why reportEvent substitutes "1"
        // for null.
        properties.put("modId", modId);
        // Concatenating with "" stores the MidService id as a String whatever type getMid returns,
        // and the concatenation itself cannot throw on a null result.
        properties.put("cDeviceId", "" + MidService.getMid(GameInitializer.getInstance().getContext()));
        properties.put("cDeviceImei", DeviceInfo.getInstance().getImei());
        properties.put("cDeviceMac", DeviceInfo.getInstance().getMacAddress());
        properties.put("cDevicePPI", DeviceInfo.getInstance().getDensityDpi());
        // getScreenSize is called once for each dimension. Index 0 is stored as the width and
        // index 1 as the height, so the returned array must hold at least two entries.
        properties.put("cDeviceScreenWidth", DeviceInfo.getInstance().getScreenSize()[0]);
        properties.put("cDeviceScreenHeight", DeviceInfo.getInstance().getScreenSize()[1]);
        properties.put("cDeviceModel", DeviceInfo.getInstance().getModel());
        properties.put("cDeviceMem", DeviceInfo.getInstance().getRomSizeMb());
        properties.put("cDeviceCPU", DeviceInfo.getInstance().getCpuAbi());
        properties.put("cClientVersionName", DeviceInfo.getInstance().getVersionName());
        properties.put("cClientVersionCode", DeviceInfo.getInstance().getVersionCode());

        // Maps the numeric network type to a label: 1 and 2 both fall through to "2G", 3 gives
        // "3G", and 4 gives "WIFI" with an empty carrier name. Any other value matches no case, so
        // neither cDeviceNet nor cDeviceSP is written and the event lacks both keys rather than
        // carrying a default.
        switch (NetTools.getInstance().getNetworkType()) {
            case 1:
            case 2:
                properties.put("cDeviceNet", "2G");
                properties.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 3:
                properties.put("cDeviceNet", "3G");
                properties.put("cDeviceSP", NetTools.getInstance().getOperatorName());
                break;
            case 4:
                properties.put("cDeviceNet", "WIFI");
                properties.put("cDeviceSP", "");
                break;
        }

        // cPlatformId and cSystem, two lines below, both take the same DeviceInfo.getPlatform()
        // value, so they can never differ within one event.
        properties.put("cChannelId", GameInitializer.getInstance().getOriginalChannel());
        properties.put("cGameId", GameInitializer.getInstance().getGameId());
        properties.put("cPlatformId", DeviceInfo.getInstance().getPlatform());
        properties.put("cSystem", DeviceInfo.getInstance().getPlatform());
        properties.put("cSystemVersionCode", DeviceInfo.getInstance().getSdkVersion());
        properties.put("cSystemVersionName", DeviceInfo.getInstance().getOsVersion());
        properties.put("cDeviceBrand", DeviceInfo.getInstance().getBrand());
        // user_id and token are read from stored preferences. reportPlatformAccountEvent later
        // overwrites both from the platform account when one exists, and reportSessionEvent20013
        // replaces them with values from its caller.
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        AccountMgr.PlatformAccountInfo pai = AccountMgr.getInstance().getPlatformAccountInfo();

        // The timestamp is taken while the base is built. Many callers put eventStartTime again
        // right afterwards, which replaces this value with one taken a moment later.
        // DateFormat.format returns a CharSequence, so the stored value is not guaranteed to be a
        // String.
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        // "uin" is added only when someone is signed in (the account info exists and has a uin).
        if (pai != null && pai.uin != null) {
            properties.put("uin", pai.uin);
        }
        // currentRoleId is written only when a current role exists. Prefixing "" turns the numeric
        // role id into text, so role id 42 becomes "42".
        Role currRole = AccountMgr.getInstance().getCurrentRole();
        if (currRole != null) {
            properties.put("currentRoleId", "" + currRole.f_roleId);
        }
        // With a current game, the base also records that game's main role from RoleManager, if it
        // has one, and gameId as the raw f_gameId value rather than text. Without a current game
        // neither key is present. This is why many callers put gameId themselves, using 0 or "" as
        // a fallback.
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (currGame != null) {
            Role role = RoleManager.getInstance().getMainRoleByGameId(currGame.f_gameId);
            if (role != null) {
                properties.put("currentMainRoleId", "" + role.f_roleId);
            }
            properties.put("gameId", currGame.f_gameId);
        }

        return properties;
    }

    /**
     * Begins the timed event "20000" under module "1" and stores the same Properties object so
     * that endLoginTiming can close it. Calling this twice before the end replaces the stored
     * object with the newer one, and the earlier begin is never matched by this class.
     */
    public static void startLoginTiming() {
        Properties properties = buildBaseProperties("1");
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20000", properties);
        pendingEvents.put("20000", properties);
    }

    /**
     * Ends "20000" with the object stored by startLoginTiming. If start was never called, the
     * lookup yields null and nothing is sent. The entry stays in the map, so a second end call
     * sends another end with the same properties.
     */
    public static void endLoginTiming() {
        Properties properties = pendingEvents.get("20000");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20000", properties);
        }
    }

    /**
     * Sends a one-shot login outcome. result and retCode are stored as boxed Integers, and data is
     * serialised with toString, with null becoming "". retMsg is put as it is, so it must be
     * non-null or put throws.
     */
    public static void reportLoginResult(int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = buildBaseProperties("1");
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg);
        properties.put("data", data == null ? "" : data.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20001", properties);
    }

    /**
     * Begins timed event "20004" under module "1" and stores its properties, following the same
     * pattern as startLoginTiming.
     */
    public static void startRelogTiming() {
        Properties properties = buildBaseProperties("1");
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20004", properties);
        pendingEvents.put("20004", properties);
    }

    /**
     * Closes "20004" only if startRelogTiming stored properties earlier. Otherwise nothing
     * happens.
     */
    public static void endRelogTiming() {
        Properties properties = pendingEvents.get("20004");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20004", properties);
        }
    }

    /**
     * reportNewVersionFound, reportVersionUpdateStart and reportVersionUpdateDone differ only in
     * their event ids ("20006", "20007", "20008"). Each adds the stored nickname preference and
     * the version text v, which must be non-null.
     */
    public static void reportNewVersionFound(String v) {
        Properties properties = buildBaseProperties("1");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("newversion", v);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20006", properties);
    }

    public static void reportVersionUpdateStart(String v) {
        Properties properties = buildBaseProperties("1");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("newversion", v);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20007", properties);
    }

    public static void reportVersionUpdateDone(String v) {
        Properties properties = buildBaseProperties("1");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("newversion", v);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20008", properties);
    }

    /**
     * Module "1" event "20009": the base properties plus the stored nickname preference, with no
     * caller input.
     */
    public static void reportNicknameEvent() {
        Properties properties = buildBaseProperties("1");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20009", properties);
    }

    /**
     * Records both the previous and the new version strings alongside the nickname. Both arguments
     * are put directly and must be non-null.
     */
    public static void reportVersionChange(String oldV, String newV) {
        Properties properties = buildBaseProperties("1");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("oldversion", oldV);
        properties.put("newversion", newV);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20010", properties);
    }

    /**
     * Module "2" event "20116". The caller's uin replaces any uin the base took from the platform
     * account, and it must be non-null.
     */
    public static void reportUinEvent116(String uin) {
        Properties properties = buildBaseProperties("2");
        properties.put("uin", uin);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20116", properties);
    }

    /**
     * Module "2" event "20107". The nickname value sent is the stored preference read here.
     */
    public static void reportNicknameEvent107(String nickname) {
        Properties properties = buildBaseProperties("2");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20107", properties);
    }

    /**
     * Joins the uin of every non-null role whose f_uin is non-empty, each preceded by "|". Roles
     * with uins "11" and "22" give "|11|22". A null list, an empty list, or a list with no usable
     * uins gives "". The StringBuilder object itself is stored as the value, not its String.
     */
    public static void reportRoleUins(List<Role> uins) {
        Properties properties = buildBaseProperties("2");
        StringBuilder sb = new StringBuilder("");
        if (uins != null) {
            for (Role role : uins) {
                if (role != null && !TextUtils.isEmpty(role.f_uin)) {
                    sb.append("|").append(role.f_uin);
                }
            }
        }
        properties.put("uins", sb);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20109", properties);
    }

    /**
     * Same payload as reportUinEvent116 under event "20113": the base plus the caller's uin, which
     * must be non-null.
     */
    public static void reportUinEvent113(String uin) {
        Properties properties = buildBaseProperties("2");
        properties.put("uin", uin);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20113", properties);
    }

    /**
     * Result event "20114" under module "2". It carries the caller's uin with result and
     * returnCode as boxed Integers, retMsg as given (must be non-null), and data as text or "".
     */
    public static void reportUinResult114(String uin, int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = buildBaseProperties("2");
        properties.put("uin", uin);
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg);
        properties.put("data", data == null ? "" : data.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20114", properties);
    }

    /**
     * Event "20115": the caller's uin plus a re-read eventStartTime that replaces the base
     * timestamp taken a moment earlier.
     */
    public static void reportUinEvent115(String uin) {
        Properties properties = buildBaseProperties("2");
        properties.put("uin", uin);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20115", properties);
    }

    /**
     * Closes "21001", which startAdTiming opens further down. No earlier start means no send.
     */
    public static void endAdTiming() {
        Properties properties = pendingEvents.get("21001");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "21001", properties);
        }
    }

    /**
     * Opens "21100" under module "12". The caller's gameId, as text, replaces the base's numeric
     * gameId, and the nickname preference is added.
     */
    public static void startGameTiming21100(int gameId) {
        Properties properties = buildBaseProperties("12");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "21100", properties);
        pendingEvents.put("21100", properties);
    }

    /**
     * Closes "21100" with the object startGameTiming21100 stored. endDynamicTiming(21100) reaches
     * the same entry, because both key by the id text.
     */
    public static void endGameTiming21100() {
        Properties properties = pendingEvents.get("21100");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "21100", properties);
        }
    }

    /**
     * The scan account and app name are added only as a pair: if either is null, neither key is
     * written. The stored object is what endScanTiming later sends for "21101".
     */
    public static void startScanTiming(String scanUserAccount, String scanAppName, int gameId) {
        Properties properties = buildBaseProperties("12");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));

        if (scanUserAccount != null && scanAppName != null) {
            properties.put("scanUserAccount", scanUserAccount);
            properties.put("scanAppName", scanAppName);
        }
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "21101", properties);
        pendingEvents.put("21101", properties);
    }

    /**
     * Closes "21101" with the object stored by startScanTiming. The scan keys it carries are those
     * captured at start.
     */
    public static void endScanTiming() {
        Properties properties = pendingEvents.get("21101");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "21101", properties);
        }
    }

    /**
     * reportScanResult ("21102") and reportScanFailure ("21103") build identical payloads: gameId
     * text, nickname, the optional scan pair and returnMsg, which must be non-null. Only the event
     * id tells them apart.
     */
    public static void reportScanResult(String scanUserAccount, String scanAppName, String returnMsg, int gameId) {
        Properties properties = buildBaseProperties("12");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        if (scanUserAccount != null && scanAppName != null) {
            properties.put("scanUserAccount", scanUserAccount);
            properties.put("scanAppName", scanAppName);
        }
        properties.put("returnMsg", returnMsg);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21102", properties);
    }

    public static void reportScanFailure(String scanUserAccount, String scanAppName, String returnMsg, int gameId) {
        Properties properties = buildBaseProperties("12");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        if (scanUserAccount != null && scanAppName != null) {
            properties.put("scanUserAccount", scanUserAccount);
            properties.put("scanAppName", scanAppName);
        }
        properties.put("returnMsg", returnMsg);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21103", properties);
    }

    /**
     * Like reportScanResult, but sends scanRet as a boxed Integer in place of returnMsg under
     * event "21104".
     */
    public static void reportScanRet(String scanUserAccount, String scanAppName, int scanRet, int gameId) {
        Properties properties = buildBaseProperties("12");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        if (scanUserAccount != null && scanAppName != null) {
            properties.put("scanUserAccount", scanUserAccount);
            properties.put("scanAppName", scanAppName);
        }
        properties.put("scanRet", scanRet);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21104", properties);
    }

    /**
     * reportGameEvent21200, 21201 and 21202 share one payload under module "13": the given gameId
     * as text plus the nickname preference.
     */
    public static void reportGameEvent21200(int gameId) {
        Properties properties = buildBaseProperties("13");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21200", properties);
    }

    /**
     * Both the module and the event id come from the caller as ints and are turned into text.
     * eventId 21250 with modId 13 sends event "21250" under modId "13".
     */
    public static void reportGameEventDynamic(int eventId, int modId, int gameId) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    public static void reportGameEvent21201(int gameId) {
        Properties properties = buildBaseProperties("13");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21201", properties);
    }

    public static void reportGameEvent21202(int gameId) {
        Properties properties = buildBaseProperties("13");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21202", properties);
    }

    /**
     * adName is optional, and a null name leaves the key out. The stored object is what
     * endAdTiming sends for "21001".
     */
    public static void startAdTiming(String adName, int gameId) {
        Properties properties = buildBaseProperties("11");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        if (adName != null) {
            properties.put("adName", adName);
        }

        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "21001", properties);
        pendingEvents.put("21001", properties);
    }

    /**
     * Timed event whose id the caller chooses. The pendingEvents key is the id text, so
     * endDynamicTiming must get the same int to close it. Any other start method that produces the
     * same id text overwrites this entry, and the reverse also holds.
     */
    public static void startDynamicTiming(int eventId, int modId, int gameId) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
        pendingEvents.put("" + eventId, properties);
    }

    /**
     * Looks up the id text in the shared map. endTimingEvent, endGameInfoTiming and
     * endDetailTiming read the same map, so any of them closes an entry written by any id-keyed
     * start.
     */
    public static void endDynamicTiming(int eventId) {
        Properties properties = pendingEvents.get("" + eventId);
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
        }
    }

    /**
     * reportDynamicResult and reportDynamicFailure build identical payloads, so only the caller's
     * eventId separates success from failure. retMsg must be non-null, and a null data becomes "".
     */
    public static void reportDynamicResult(int result, int retCode, String retMsg, JSONObject data, int eventId, int modId, int gameId) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg);
        properties.put("data", data == null ? "" : data.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    public static void reportDynamicFailure(int result, int retCode, String retMsg, JSONObject data, int eventId, int modId, int gameId) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg);
        properties.put("data", data == null ? "" : data.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * gameId falls back to "0" when no game is current, so the key is always present here, unlike
     * in the base, which omits it.
     */
    public static void startGameInfoTiming(int eventId, int modId) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
        pendingEvents.put("" + eventId, properties);
    }

    /**
     * Same lookup-and-end as endDynamicTiming, keyed by the id text.
     */
    public static void endGameInfoTiming(int eventId) {
        Properties properties = pendingEvents.get("" + eventId);
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
        }
    }

    /**
     * Sends a content-detail event with its layout positions. Arguments wrapped in "" + never fail
     * on null and send the text "null" instead, so a null detailTitle appears as "null".
     * iRecomenddID and iRecomenddAlgID are put directly and must be non-null. pos1 stays a boxed
     * Integer while the other positions become text.
     */
    public static void reportRecommendDetail(String detailTitle, String detailUrl, long detailId, int eventId, int modId, int type, int banner, int channelPos, int subChannelPos, int pos1, String iRecomenddID, String iRecomenddAlgID, long channelId, String docId, String taskId, String pageType) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        // Re-puts eventStartTime, replacing the base timestamp with a fresh one.
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));

        properties.put("detailtitle", "" + detailTitle);
        properties.put("detailurl", "" + detailUrl);
        properties.put("detailid", "" + detailId);
        properties.put("type", "" + type);
        properties.put("banner", "" + banner);
        properties.put("channelPos", "" + channelPos);
        properties.put("subChannelPos", "" + subChannelPos);
        properties.put("pos1", pos1);
        properties.put("channelId", "" + channelId);

        // areaId and serverId are "" without a current role. gameId is "" (not "0") without a
        // current game, and otherwise it is text that replaces the base's numeric gameId.
        Role currRole = AccountMgr.getInstance().getCurrentRole();
        properties.put("areaId", currRole != null ? ("" + currRole.f_areaId) : "");
        properties.put("serverId", currRole != null ? ("" + currRole.f_serverId) : "");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", currGame != null ? ("" + currGame.f_gameId) : "");

        properties.put("iRecommendedID", iRecomenddID);
        properties.put("iRecommendedAlgID", iRecomenddAlgID);
        properties.put("docid", "" + docId);
        properties.put("taskId", "" + taskId);
        properties.put("pageType", "" + pageType);

        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * Same keys and fallbacks as reportRecommendDetail, without channelId or the recommendation,
     * doc, task and page fields.
     */
    public static void reportBannerDetail(String detailTitle, String detailUrl, long detailId, int eventId, int modId, int type, int banner, int channelPos, int subChannelPos, int pos1) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));

        properties.put("detailtitle", "" + detailTitle);
        properties.put("detailurl", "" + detailUrl);
        properties.put("detailid", "" + detailId);
        properties.put("type", "" + type);
        properties.put("banner", "" + banner);
        properties.put("channelPos", "" + channelPos);
        properties.put("subChannelPos", "" + subChannelPos);
        properties.put("pos1", pos1);

        Role currRole = AccountMgr.getInstance().getCurrentRole();
        properties.put("areaId", currRole != null ? ("" + currRole.f_areaId) : "");
        properties.put("serverId", currRole != null ? ("" + currRole.f_serverId) : "");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", currGame != null ? ("" + currGame.f_gameId) : "");

        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * channelDatas is put directly as data and must be non-null. The channel positions and id
     * become text, and the role and game keys fall back to "" as in reportRecommendDetail.
     */
    public static void reportChannelData(String channelDatas, int eventId, int modId, int channelPos, int subChannelPos, long channelId) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("data", channelDatas);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("channelPos", "" + channelPos);
        properties.put("subChannelPos", "" + subChannelPos);
        properties.put("channelId", "" + channelId);

        Role currRole = AccountMgr.getInstance().getCurrentRole();
        properties.put("areaId", currRole != null ? ("" + currRole.f_areaId) : "");
        properties.put("serverId", currRole != null ? ("" + currRole.f_serverId) : "");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", currGame != null ? ("" + currGame.f_gameId) : "");

        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * The event id is the eventName string itself, under module "7". detailId, content and
     * detailTitle are put directly and must be non-null. reportContentEventB differs only in
     * wrapping detailId and detailTitle in "" +, so null there becomes "null".
     */
    public static void reportContentEvent(String detailId, String content, String eventName, String detailTitle) {
        Properties properties = buildBaseProperties("7");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("detailid", detailId);
        properties.put("content", content);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("detailtitle", detailTitle);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventName, properties);
    }

    /**
     * Sends returnCode as a boxed Integer and returnMsg, which must be non-null. There is no
     * nickname key. reportReturnCodeEventB is the same payload with the nickname preference added.
     */
    public static void reportReturnCodeEvent(int returnCode, String returnMsg, int eventId, int modId) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * The channelPos argument is stored under the key "content", and detailId as a boxed Long.
     * detailTitle and channelPos must be non-null. reportDetailEventB builds exactly the same
     * payload.
     */
    public static void reportDetailEvent(int eventId, int modId, long detailId, String detailTitle, String channelPos) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("detailid", detailId);
        properties.put("detailtitle", detailTitle);
        properties.put("content", channelPos);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * Null-tolerant form of reportContentEvent: a null detailId or detailTitle is sent as "null"
     * instead of throwing. content still must be non-null.
     */
    public static void reportContentEventB(String detailId, String content, String eventName, String detailTitle) {
        Properties properties = buildBaseProperties("7");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("detailid", "" + detailId);
        properties.put("content", content);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("detailtitle", "" + detailTitle);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventName, properties);
    }

    /**
     * reportReturnCodeEvent with the nickname preference added. returnMsg must be non-null.
     */
    public static void reportReturnCodeEventB(int returnCode, String returnMsg, int eventId, int modId) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * Builds the same keys as reportDetailEvent, with content holding the channelPos text.
     */
    public static void reportDetailEventB(int eventId, int modId, long detailId, String detailTitle, String channelPos) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("detailid", detailId);
        properties.put("detailtitle", detailTitle);
        properties.put("content", channelPos);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * targetId and commentId must be non-null. reportCommentResult adds returnCode as a boxed
     * Integer and returnMsg, which must be non-null, to the same keys.
     */
    public static void reportCommentEvent(String targetId, String commentId, int eventId, int modId) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("targetId", targetId);
        properties.put("commentId", commentId);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    public static void reportCommentResult(String targetId, String commentId, int returnCode, String returnMsg, int eventId, int modId) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("targetId", targetId);
        properties.put("commentId", commentId);
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * Module "8" timed event "20700". eventStartTime is refreshed just before the begin call, and
     * the stored object carries that value to endTimingEvent20700.
     */
    public static void startTimingEvent20700() {
        Properties properties = buildBaseProperties("8");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20700", properties);
        pendingEvents.put("20700", properties);
    }

    /**
     * Closes "20700" with the stored object. Without an earlier start, nothing is sent.
     */
    public static void endTimingEvent20700() {
        Properties properties = pendingEvents.get("20700");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20700", properties);
        }
    }

    /**
     * reportEvent20701 and reportEvent20703 share this payload under module "8": the nickname
     * preference and a fresh timestamp.
     */
    public static void reportEvent20701() {
        Properties properties = buildBaseProperties("8");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20701", properties);
    }

    /**
     * errMsg is optional. A null message leaves the key out rather than making put throw.
     */
    public static void reportErrorEvent20702(String errMsg) {
        Properties properties = buildBaseProperties("8");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        if (errMsg != null) {
            properties.put("errMsg", errMsg);
        }
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20702", properties);
    }

    public static void reportEvent20703() {
        Properties properties = buildBaseProperties("8");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20703", properties);
    }

    /**
     * Opens "20800" under module "9" with the game list serialised as a JSON array of objects
     * holding name and id, for example [{"name":"A","id":1},{"name":"B","id":2}]. A null or empty
     * list gives "[]". An item that fails, for example a null entry, throws inside the try and is
     * skipped after its stack trace prints, and the remaining items are still added.
     */
    public static void startGameListTiming(List<GameItem> gameList) {
        Properties properties = buildBaseProperties("9");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        JSONArray jsonArray = new JSONArray();
        if (gameList != null) {
            for (GameItem gameItem : gameList) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("name", gameItem.f_gameName);
                    jo.put("id", gameItem.f_gameId);
                    jsonArray.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The array goes out as one JSON string under gamelist, so the stat value is text rather
        // than a nested structure.
        properties.put("gamelist", jsonArray.toString());
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20800", properties);
        pendingEvents.put("20800", properties);
    }

    /**
     * Closes "20800" with the stored object, including the gamelist captured at start.
     */
    public static void endGameListTiming() {
        Properties properties = pendingEvents.get("20800");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20800", properties);
        }
    }

    /**
     * Same JSON gamelist as startGameListTiming, but sent once as "20801" with no timing. Here
     * eventStartTime is refreshed after the list is built rather than before.
     */
    public static void reportGameList20801(List<GameItem> gameList) {
        Properties properties = buildBaseProperties("9");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        JSONArray jsonArray = new JSONArray();
        if (gameList != null) {
            for (GameItem gameItem : gameList) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("name", gameItem.f_gameName);
                    jo.put("id", gameItem.f_gameId);
                    jsonArray.put(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        properties.put("gamelist", jsonArray.toString());
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20801", properties);
    }

    /**
     * Module "10" timed event "20900". gameId falls back to "0", and the stored object is what
     * endTimingEvent20900 sends.
     */
    public static void startTimingEvent20900() {
        Properties properties = buildBaseProperties("10");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20900", properties);
        pendingEvents.put("20900", properties);
    }

    public static void endTimingEvent20900() {
        Properties properties = pendingEvents.get("20900");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20900", properties);
        }
    }

    /**
     * reportEvent20901 and reportEvent20902 share this payload. reportEvent20903 leaves out the
     * gameId put, so only the base's numeric gameId remains, and only when a game is current.
     */
    public static void reportEvent20901() {
        Properties properties = buildBaseProperties("10");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20901", properties);
    }

    public static void reportEvent20902() {
        Properties properties = buildBaseProperties("10");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20902", properties);
    }

    public static void reportEvent20903() {
        Properties properties = buildBaseProperties("10");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20903", properties);
    }

    /**
     * Module "3" timed event "20200". It does not refresh eventStartTime, so the begin carries the
     * base timestamp.
     */
    public static void startTimingEvent20200() {
        Properties properties = buildBaseProperties("3");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20200", properties);
        pendingEvents.put("20200", properties);
    }

    public static void endTimingEvent20200() {
        Properties properties = pendingEvents.get("20200");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20200", properties);
        }
    }

    /**
     * reportEvent20203, 20204 and 20205 have identical payloads under module "3": a fresh
     * timestamp and the nickname preference.
     */
    public static void reportEvent20203() {
        Properties properties = buildBaseProperties("3");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20203", properties);
    }

    public static void reportEvent20204() {
        Properties properties = buildBaseProperties("3");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20204", properties);
    }

    public static void reportEvent20205() {
        Properties properties = buildBaseProperties("3");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20205", properties);
    }

    /**
     * Module "4" timed event "20300", closed by endTimingEvent20300 with the same stored object.
     */
    public static void startTimingEvent20300() {
        Properties properties = buildBaseProperties("4");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20300", properties);
        pendingEvents.put("20300", properties);
    }

    public static void endTimingEvent20300() {
        Properties properties = pendingEvents.get("20300");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20300", properties);
        }
    }

    /**
     * reportEvent20301, 20303, 20304 and 20307 share this payload. reportEvent20305 and
     * reportEvent20308 leave out the nickname key.
     */
    public static void reportEvent20301() {
        Properties properties = buildBaseProperties("4");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20301", properties);
    }

    public static void reportEvent20303() {
        Properties properties = buildBaseProperties("4");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20303", properties);
    }

    public static void reportEvent20304() {
        Properties properties = buildBaseProperties("4");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20304", properties);
    }

    public static void reportEvent20305() {
        Properties properties = buildBaseProperties("4");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20305", properties);
    }

    public static void reportEvent20307() {
        Properties properties = buildBaseProperties("4");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20307", properties);
    }

    public static void reportEvent20308() {
        Properties properties = buildBaseProperties("4");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20308", properties);
    }

    /**
     * Module "5" timed event "20400". The caller's gameId replaces the base value as text, and
     * endTimingEvent20400 closes it.
     */
    public static void startTimingEvent20400(int gameId) {
        Properties properties = buildBaseProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20400", properties);
        pendingEvents.put("20400", properties);
    }

    /**
     * Module "2" event "20108": the nickname preference and a fresh timestamp.
     */
    public static void reportEvent20108() {
        Properties properties = buildBaseProperties("2");
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20108", properties);
    }

    public static void endTimingEvent20400() {
        Properties properties = pendingEvents.get("20400");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20400", properties);
        }
    }

    /**
     * Module "5" timed event "20401", with the same payload as startTimingEvent20400 and closed by
     * endTimingEvent20401.
     */
    public static void startTimingEvent20401(int gameId) {
        Properties properties = buildBaseProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "20401", properties);
        pendingEvents.put("20401", properties);
    }

    public static void endTimingEvent20401() {
        Properties properties = pendingEvents.get("20401");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "20401", properties);
        }
    }

    /**
     * reportEvent20405 and reportEvent20407 share this payload. reportEvent20406 drops the
     * nickname and adds result and returnCode as boxed Integers, returnMsg (must be non-null) and
     * data text.
     */
    public static void reportEvent20405(int gameId) {
        Properties properties = buildBaseProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20405", properties);
    }

    public static void reportEvent20406(int result, int retCode, String retMsg, JSONObject data, int gameId) {
        Properties properties = buildBaseProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg);
        properties.put("data", data == null ? "" : data.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20406", properties);
    }

    public static void reportEvent20407(int gameId) {
        Properties properties = buildBaseProperties("5");
        properties.put("gameId", "" + gameId);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20407", properties);
    }

    /**
     * The uin argument is sent under the key "trumpet", and only when it is non-null.
     * reportEvent20410 builds the same payload, while reportEvent20409 drops the nickname and adds
     * the result fields.
     */
    public static void reportEvent20408(String uin) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        if (uin != null) {
            properties.put("trumpet", uin);
        }
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20408", properties);
    }

    public static void reportEvent20409(String uin, int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        if (uin != null) {
            properties.put("trumpet", uin);
        }
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg);
        properties.put("data", data == null ? "" : data.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20409", properties);
    }

    public static void reportEvent20410(String uin) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        if (uin != null) {
            properties.put("trumpet", uin);
        }
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20410", properties);
    }

    /**
     * reportEvent20411 and reportEvent20413 share this payload: gameId with a "0" fallback, a
     * fresh timestamp and the nickname preference.
     */
    public static void reportEvent20411() {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20411", properties);
    }

    /**
     * Unlike reportEvent20406, a null retMsg is sent as "" instead of throwing.
     */
    public static void reportEvent20412(int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg == null ? "" : retMsg);
        properties.put("data", data == null ? "" : data.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20412", properties);
    }

    public static void reportEvent20413() {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20413", properties);
    }

    /**
     * Describes each role as a JSON object holding gameId, roleId and uin, for example
     * {"gameId":1,"roleId":42,"uin":"9"}, while a null role becomes "{}". The two strings go out
     * under oldLarge and newLarge. reportRoleChange20416 builds the same payload under event
     * "20416".
     */
    public static void reportRoleChange20414(Role oldR, Role newR) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        // JSONObject.put declares the checked JSONException, hence the try. On failure, the keys
        // already put stay in the object and the stack trace prints.
        JSONObject oldJson = new JSONObject();
        if (oldR != null) {
            try {
                oldJson.put("gameId", oldR.f_gameId);
                oldJson.put("roleId", oldR.f_roleId);
                oldJson.put("uin", oldR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject newJson = new JSONObject();
        if (newR != null) {
            try {
                newJson.put("gameId", newR.f_gameId);
                newJson.put("roleId", newR.f_roleId);
                newJson.put("uin", newR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", oldJson.toString());
        properties.put("newLarge", newJson.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20414", properties);
    }

    /**
     * Role JSON as in reportRoleChange20414, plus the outcome fields and no nickname. A null
     * retMsg becomes "" here.
     */
    public static void reportRoleChangeResult20415(Role oldR, Role newR, int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg == null ? "" : retMsg);
        properties.put("data", data == null ? "" : data.toString());
        JSONObject oldJson = new JSONObject();
        if (oldR != null) {
            try {
                oldJson.put("gameId", oldR.f_gameId);
                oldJson.put("roleId", oldR.f_roleId);
                oldJson.put("uin", oldR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject newJson = new JSONObject();
        if (newR != null) {
            try {
                newJson.put("gameId", newR.f_gameId);
                newJson.put("roleId", newR.f_roleId);
                newJson.put("uin", newR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", oldJson.toString());
        properties.put("newLarge", newJson.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20415", properties);
    }

    public static void reportRoleChange20416(Role oldR, Role newR) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        JSONObject oldJson = new JSONObject();
        if (oldR != null) {
            try {
                oldJson.put("gameId", oldR.f_gameId);
                oldJson.put("roleId", oldR.f_roleId);
                oldJson.put("uin", oldR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject newJson = new JSONObject();
        if (newR != null) {
            try {
                newJson.put("gameId", newR.f_gameId);
                newJson.put("roleId", newR.f_roleId);
                newJson.put("uin", newR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", oldJson.toString());
        properties.put("newLarge", newJson.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20416", properties);
    }

    /**
     * Like reportRoleChange20414, but each role's JSON holds only gameId and uin, with no roleId.
     * reportRoleUinChange20419 has the same payload under its own id.
     */
    public static void reportRoleUinChange20417(Role oldR, Role newR) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        JSONObject oldJson = new JSONObject();
        if (oldR != null) {
            try {
                oldJson.put("gameId", oldR.f_gameId);
                oldJson.put("uin", oldR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject newJson = new JSONObject();
        if (newR != null) {
            try {
                newJson.put("gameId", newR.f_gameId);
                newJson.put("uin", newR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", oldJson.toString());
        properties.put("newLarge", newJson.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20417", properties);
    }

    /**
     * Result form of reportRoleUinChange20417. retMsg is put as it is here and must be non-null,
     * while a null data becomes "".
     */
    public static void reportRoleUinResult20418(Role oldR, Role newR, int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg);
        properties.put("data", data == null ? "" : data.toString());
        JSONObject oldJson = new JSONObject();
        if (oldR != null) {
            try {
                oldJson.put("gameId", oldR.f_gameId);
                oldJson.put("uin", oldR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject newJson = new JSONObject();
        if (newR != null) {
            try {
                newJson.put("gameId", newR.f_gameId);
                newJson.put("uin", newR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", oldJson.toString());
        properties.put("newLarge", newJson.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20418", properties);
    }

    public static void reportRoleUinChange20419(Role oldR, Role newR) {
        Properties properties = buildBaseProperties("5");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        JSONObject oldJson = new JSONObject();
        if (oldR != null) {
            try {
                oldJson.put("gameId", oldR.f_gameId);
                oldJson.put("uin", oldR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject newJson = new JSONObject();
        if (newR != null) {
            try {
                newJson.put("gameId", newR.f_gameId);
                newJson.put("uin", newR.f_uin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        properties.put("oldLarge", oldJson.toString());
        properties.put("newLarge", newJson.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20419", properties);
    }

    /**
     * Generic timed event under a caller-chosen module, with gameId defaulting to "0". It is keyed
     * by the id text in pendingEvents, so it shares slots with every other id-keyed start method.
     */
    public static void startTimingEvent(int eventId, int modId) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
        pendingEvents.put("" + eventId, properties);
    }

    /**
     * Closes whatever entry is stored for the id text, whichever start method stored it.
     */
    public static void endTimingEvent(int eventId) {
        Properties properties = pendingEvents.get("" + eventId);
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
        }
    }

    /**
     * Opens a detail-view timing under module "6", with eventOverTime set to "" at the begin.
     * detailTitle, detailUrl, detailClass and detailId are put directly and must be non-null.
     */
    public static void startDetailTiming(int eventId, String detailTitle, String detailUrl, String detailClass, String detailId) {
        Properties properties = buildBaseProperties("6");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = currGame == null ? 0 : currGame.f_gameId;
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("eventOverTime", "");
        properties.put("gameId", "" + gameId);
        properties.put("detailtitle", detailTitle);
        properties.put("detailurl", detailUrl);
        properties.put("detailClass", detailClass);
        properties.put("detailid", detailId);
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
        pendingEvents.put("" + eventId, properties);
    }

    /**
     * Writes the finish time into the stored object before ending, so the end call carries
     * eventStartTime and a filled eventOverTime, while the begin carried an empty one. Each extra
     * end call rewrites eventOverTime with the newer time.
     */
    public static void endDetailTiming(int eventId) {
        Properties properties = pendingEvents.get("" + eventId);
        if (properties != null) {
            properties.put("eventOverTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
        }
    }

    /**
     * Non-timed alternative for when the caller measured the duration. consumeTime is ms with a
     * "ms" suffix, so 250 becomes "250ms". The detail strings must be non-null, as in
     * startDetailTiming.
     */
    public static void reportDetailWithTime(int eventId, String detailTitle, String detailUrl, String detailClass, String detailId, int ms) {
        Properties properties = buildBaseProperties("6");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = currGame == null ? 0 : currGame.f_gameId;
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("gameId", "" + gameId);
        properties.put("detailtitle", detailTitle);
        properties.put("detailurl", detailUrl);
        properties.put("detailClass", detailClass);
        properties.put("detailid", detailId);
        properties.put("consumeTime", ms + "ms");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * Module "6" result event. A null retMsg becomes "" and a null data becomes "". No
     * eventStartTime refresh happens, so the base timestamp stands.
     */
    public static void reportResultEvent(int eventId, int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = buildBaseProperties("6");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", retMsg == null ? "" : retMsg);
        properties.put("data", data == null ? "" : data.toString());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * Defers all work to a task posted on TaskDispatcher, so account, game and preference values
     * are read when the task runs, not when this method is called. eventId and modId are final so
     * that the anonymous Runnable can capture them.
     */
    public static void reportAsyncEvent(final int eventId, final int modId) {
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Properties properties = buildBaseProperties("" + modId);
                GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
                properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
                properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
                // eventId and modId are stored as boxed Integers. The modId put replaces the
                // base's text modId with the number.
                properties.put("eventId", eventId);
                properties.put("modId", modId);
                properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
                StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
            }
        });
    }

    /**
     * Also runs inside a posted task. The event id actually sent is derived from the current home
     * tab rather than taken as given.
     */
    public static void reportButtonEvent(final int eventId, final int modId, ButtonInfo buttonInfo) {
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Properties properties = buildBaseProperties("" + modId);
                GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
                int gameId = currGame == null ? 0 : currGame.f_gameId;
                int tabId = HomeConfigManager.getInstance().getCurrentTabId();
                // The reported event id is offset by the kind of the current tab button
                int eventIdb = 0;
                // With eventId 1000, a home_btn tab sends "1099" and a toolbox_btn tab sends
                // "1098". With no current game (gameId 0), no tab button found, or any other tag,
                // eventIdb stays 0 and the event goes out as "0".
                if (gameId > 0) {
                    TabButton btn = HomeConfigManager.getInstance().getTabButton(gameId, tabId);
                    if (btn != null) {
                        if ("home_btn".equals(btn.tag)) {
                            eventIdb = eventId + 99;
                        } else if ("toolbox_btn".equals(btn.tag)) {
                            eventIdb = eventId + 98;
                        }
                    }
                }
                // Both the eventId property and the tracked id use eventIdb rather than the
                // caller's eventId. gameId is sent as text, "0" when no game is current.
                properties.put("eventId", eventIdb);
                properties.put("gameId", "" + gameId);
                properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
                properties.put("modId", modId);
                properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
                StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventIdb, properties);
            }
        });
    }

    /**
     * Module "500" timed event "21300", with gameId defaulting to "0". endTimingEvent21300 closes
     * it with the stored object.
     */
    public static void startTimingEvent21300() {
        Properties properties = buildBaseProperties("500");
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomBeginKVEvent(GameInitializer.getInstance().getContext(), "21300", properties);
        pendingEvents.put("21300", properties);
    }

    public static void endTimingEvent21300() {
        Properties properties = pendingEvents.get("21300");
        if (properties != null) {
            StatService.trackCustomEndKVEvent(GameInitializer.getInstance().getContext(), "21300", properties);
        }
    }

    /**
     * roleId and roleName come from the chat preferences KEY_CHAT_RECEIVED_ROLE_ID and
     * KEY_CHAT_RECEIVED_ROLE_NAME rather than from the current role. roleId is a boxed long from
     * getLong2.
     */
    public static void reportChatReceive(int eventId, int modId) {
        Properties properties = buildBaseProperties("" + modId);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("roleId", GlobalPrefs.getInstance().getLong2("KEY_CHAT_RECEIVED_ROLE_ID"));
        properties.put("roleName", GlobalPrefs.getInstance().getString2("KEY_CHAT_RECEIVED_ROLE_NAME"));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * Same chat preference keys plus returnCode as a boxed Integer and returnMsg, which must be
     * non-null.
     */
    public static void reportChatResult(int returnCode, String returnMsg, int eventId, int modId) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("roleId", GlobalPrefs.getInstance().getLong2("KEY_CHAT_RECEIVED_ROLE_ID"));
        properties.put("roleName", GlobalPrefs.getInstance().getString2("KEY_CHAT_RECEIVED_ROLE_NAME"));
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", "" + (currGame == null ? 0 : currGame.f_gameId));
        properties.put("nickname", GlobalPrefs.getInstance().getString2("nickname"));
        properties.put("returnCode", returnCode);
        properties.put("returnMsg", returnMsg);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * The option text goes under returnMsg and must be non-null. reportEvent20012 is identical
     * apart from its event id.
     */
    public static void reportEvent20011(String option) {
        Properties properties = buildBaseProperties("1");
        properties.put("returnMsg", option);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20011", properties);
    }

    public static void reportEvent20012(String option) {
        Properties properties = buildBaseProperties("1");
        properties.put("returnMsg", option);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20012", properties);
    }

    /**
     * Generic form of the returnMsg events: the caller picks the event and the module, and msg
     * must be non-null.
     */
    public static void reportEventWithMsg(int eventId, int modId, String msg) {
        Properties properties = buildBaseProperties("" + modId);
        properties.put("returnMsg", msg);
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + eventId, properties);
    }

    /**
     * The eleven methods from reportEvent21500 to reportEvent21512 send this payload under module
     * "502": a fresh timestamp and user_id and token re-read from preferences. These are the same
     * keys the base already wrote, so only the event id differs.
     */
    public static void reportEvent21500() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21500", properties);
    }

    public static void reportEvent21501() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21501", properties);
    }

    public static void reportEvent21502() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21502", properties);
    }

    public static void reportEvent21504() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21504", properties);
    }

    public static void reportEvent21505() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21505", properties);
    }

    public static void reportEvent21507() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21507", properties);
    }

    public static void reportEvent21508() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21508", properties);
    }

    public static void reportEvent21509() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21509", properties);
    }

    public static void reportEvent21510() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21510", properties);
    }

    public static void reportEvent21511() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21511", properties);
    }

    public static void reportEvent21512() {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21512", properties);
    }

    /**
     * Adds gameId and roleId as text, so roleId 42 becomes "42".
     */
    public static void reportEvent21518(int gameId, long roleId) {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", "" + gameId);
        properties.put("roleId", "" + roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21518", properties);
    }

    /**
     * Adds only gameId as text to the module "502" payload.
     */
    public static void reportEvent21519(int gameId) {
        Properties properties = buildBaseProperties("502");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", "" + gameId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21519", properties);
    }

    /**
     * Module "503" events 21600 and 21602 add taUserId, which must be non-null.
     */
    public static void reportEvent21600(String taUserId) {
        Properties properties = buildBaseProperties("503");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("taUserId", taUserId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21600", properties);
    }

    public static void reportEvent21602(String taUserId) {
        Properties properties = buildBaseProperties("503");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("taUserId", taUserId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21602", properties);
    }

    /**
     * Module "503" event with gameId and roleId as text plus taUserId, which must be non-null.
     */
    public static void reportEvent21605(int gameId, long roleId, String taUserId) {
        Properties properties = buildBaseProperties("503");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", "" + gameId);
        properties.put("roleId", "" + roleId);
        properties.put("taUserId", taUserId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21605", properties);
    }

    /**
     * Sends otherRoleId as a boxed Long. It does not re-read user_id and token, leaving the base
     * values.
     */
    public static void reportEvent21606(long otherId) {
        Properties properties = buildBaseProperties("503");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("otherRoleId", otherId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21606", properties);
    }

    /**
     * url, title and summary pass through "" +, so null becomes "null". When the extra Bundle
     * holds iInfoId, that id is sent twice, as iInfoId and as detailid, and looked up in
     * InfoCacheStorage.
     */
    public static void reportInfoShare21700(String url, String title, String summary, Bundle extra) {
        Properties properties = buildBaseProperties("504");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("targetUrl", "" + url);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        if (extra != null) {
            if (extra.containsKey("iInfoId")) {
                long infoId = extra.getLong("iInfoId");
                properties.put("iInfoId", infoId);
                properties.put("detailid", infoId);
                InformationBean bean = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
                // detailtitle gets the cached title, or "" when nothing is cached. With a cached
                // bean, f_title is put directly and must be non-null. docid is added only for a
                // cached item.
                properties.put("detailtitle", bean != null ? bean.f_title : "");
                if (bean != null) {
                    properties.put("docid", "" + bean.f_docid);
                }
            }
        }
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21700", properties);
    }

    /**
     * reportShare21701 to reportShare21705 share this url, title and summary payload under module
     * "504", without the Bundle lookup.
     */
    public static void reportShare21701(String url, String title, String summary) {
        Properties properties = buildBaseProperties("504");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("targetUrl", "" + url);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21701", properties);
    }

    public static void reportShare21702(String url, String title, String summary) {
        Properties properties = buildBaseProperties("504");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("targetUrl", "" + url);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21702", properties);
    }

    public static void reportShare21703(String url, String title, String summary) {
        Properties properties = buildBaseProperties("504");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("targetUrl", "" + url);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21703", properties);
    }

    public static void reportShare21704(String url, String title, String summary) {
        Properties properties = buildBaseProperties("504");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("targetUrl", "" + url);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21704", properties);
    }

    public static void reportShare21705(String url, String title, String summary) {
        Properties properties = buildBaseProperties("504");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("targetUrl", "" + url);
        properties.put("title", "" + title);
        properties.put("summary", "" + summary);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21705", properties);
    }

    /**
     * Module "504" event with only the timestamp and the re-read user_id and token.
     */
    public static void reportEvent21706() {
        Properties properties = buildBaseProperties("504");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21706", properties);
    }

    /**
     * Module "501" event. gameId is a boxed Integer here, not text. reportEvent21427 builds the
     * same payload under "21427".
     */
    public static void reportEvent21426(int gameId) {
        Properties properties = buildBaseProperties("501");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21426", properties);
    }

    public static void reportEvent21427(int gameId, long roleId) {
        Properties properties = buildBaseProperties("501");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21427", properties);
    }

    /**
     * The module "505" role methods from reportRoleEvent21800 onward all send this payload: a
     * fresh timestamp, preference user_id and token, and gameId and roleId as boxed numbers. Only
     * the event id differs.
     */
    public static void reportRoleEvent21813(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21813", properties);
    }

    public static void reportRoleEvent21814(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21814", properties);
    }

    public static void reportRoleEvent21815(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21815", properties);
    }

    public static void reportRoleEvent21816(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21816", properties);
    }

    public static void reportRoleEvent21819(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21819", properties);
    }

    public static void reportRoleEvent21820(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21820", properties);
    }

    public static void reportRoleEvent21821(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21821", properties);
    }

    public static void reportRoleEvent21822(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21822", properties);
    }

    public static void reportRoleEvent21823(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21823", properties);
    }

    public static void reportRoleEvent21824(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21824", properties);
    }

    public static void reportRoleEvent21825(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21825", properties);
    }

    public static void reportRoleEvent21826(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21826", properties);
    }

    public static void reportRoleEvent21827(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21827", properties);
    }

    public static void reportRoleEvent21828(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21828", properties);
    }

    public static void reportRoleEvent21829(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21829", properties);
    }

    public static void reportRoleEvent21800(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21800", properties);
    }

    public static void reportRoleEvent21801(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21801", properties);
    }

    public static void reportRoleEvent21802(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21802", properties);
    }

    public static void reportRoleEvent21803(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21803", properties);
    }

    public static void reportRoleEvent21804(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21804", properties);
    }

    public static void reportRoleEvent21805(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21805", properties);
    }

    public static void reportRoleEvent21806(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21806", properties);
    }

    public static void reportRoleEvent21807(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21807", properties);
    }

    public static void reportRoleEvent21808(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21808", properties);
    }

    public static void reportRoleEvent21809(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21809", properties);
    }

    public static void reportRoleEvent21810(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21810", properties);
    }

    public static void reportRoleEvent21811(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21811", properties);
    }

    public static void reportRoleEvent21812(int gameId, long roleId) {
        Properties properties = buildBaseProperties("505");
        properties.put("eventStartTime", DateFormat.format(DATE_FORMAT_PATTERN, System.currentTimeMillis()));
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("gameId", gameId);
        properties.put("roleId", roleId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21812", properties);
    }

    /**
     * Session summary using identity the caller supplies: userId, token, uin and nickname replace
     * base values and must be non-null. eventStartTime and eventOverTime are raw millisecond longs
     * here, replacing the formatted base timestamp, and gameId is 0 when no game is current.
     */
    public static void reportSessionEvent20013(long startTime, long overTime, String userId, String token, String uin, String nickname) {
        Properties properties = buildBaseProperties("1");
        properties.put("userId", userId);
        properties.put("token", token);
        properties.put("uin", uin);
        properties.put("nickname", nickname);
        properties.put("eventStartTime", startTime);
        properties.put("eventOverTime", overTime);
        GameItem currGame = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", currGame == null ? 0 : currGame.f_gameId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "20013", properties);
    }

    /**
     * When platform info exists, its userId, token, uin and nickname replace the preference-based
     * values from the base. userId, token and nickname must be non-null; a null uin is left out.
     */
    public static void reportPlatformAccountEvent(int msgId, int gameId) {
        // Event "21209" goes out under module "13".
        Properties properties = buildBaseProperties("13");
        AccountMgr.PlatformAccountInfo pai = AccountMgr.getInstance().getPlatformAccountInfo();
        if (pai != null) {
            properties.put("userId", pai.userId);
            properties.put("token", pai.token);
            if (pai.uin != null) {
                properties.put("uin", pai.uin);
            }
            properties.put("nickname", pai.nickName);
        }
        // The caller's gameId, as a boxed Integer, replaces the base value. messageId carries
        // msgId the same way.
        properties.put("gameId", gameId);
        properties.put("messageId", msgId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21209", properties);
    }

    /**
     * The literal "homePageBitmapLoadFailed" serves as both the module id and the event id.
     * message must be non-null.
     */
    public static void reportBitmapLoadFailed(String message) {
        Properties properties = buildBaseProperties("homePageBitmapLoadFailed");
        properties.put("error", message);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "homePageBitmapLoadFailed", properties);
    }

    /**
     * gameId is fixed at 20001 as a boxed Integer, replacing the base's current-game value. The
     * event id is whatever string the caller passes.
     */
    public static void reportEvent530(String event) {
        Properties properties = buildBaseProperties("530");
        properties.put("gameId", 20001);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), event, properties);
    }

    /**
     * Module "508" event whose id the caller names. heroId is sent as roleJob only when it is
     * non-null.
     */
    public static void reportEvent508(String event, String heroId) {
        Properties properties = buildBaseProperties("508");
        if (heroId != null) {
            properties.put("roleJob", heroId);
        }
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), event, properties);
    }

    /**
     * Builds and sends inside a posted task under module "510". officialId, buttonId and gameId
     * are boxed Integers, and messageType must be non-null by the time the task runs.
     */
    public static void reportOfficialMessage(String eventId, final int officialId, final int buttonId, final int gameId, final String messageType) {
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Properties properties = buildBaseProperties("510");
                properties.put("officialId", officialId);
                properties.put("buttonId", buttonId);
                properties.put("gameId", gameId);
                properties.put("messageType", messageType);
                StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
            }
        });
    }

    /**
     * Module "10" event with switches as a boxed Integer under a caller-named event id.
     */
    public static void reportSwitchEvent(String eventId, int switchValue) {
        Properties properties = buildBaseProperties("10");
        properties.put("switches", switchValue);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
    }

    /**
     * An infoId of -1 means no info, and then no info keys are written. Otherwise the id goes out
     * as both infoId and detailid, and a cached InformationBean adds docid and detailtitle as
     * text. targetId is optional.
     */
    public static void reportInfoEvent540(String eventId, long infoId, String targetId) {
        Properties properties = buildBaseProperties("540");
        if (infoId != -1) {
            properties.put("infoId", infoId);
            properties.put("detailid", infoId);
            InformationBean bean = InfoCacheStorage.getInstance().getInfoByInfoId(infoId);
            if (bean != null) {
                properties.put("docid", "" + bean.f_docid);
                properties.put("detailtitle", "" + bean.f_title);
            }
        }
        if (targetId != null) {
            properties.put("targetId", targetId);
        }
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
    }

    /**
     * A roleId of -1 leaves the roleId key out. Any other value is sent as a boxed Long.
     */
    public static void reportRoleEvent580(String eventId, long roleId) {
        Properties properties = buildBaseProperties("580");
        if (roleId != -1) {
            properties.put("roleId", roleId);
        }
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
    }

    /**
     * gameId is the current game's id or 0, as a boxed Integer. reportGameEvent21435 is identical
     * apart from its id.
     */
    public static void reportGameEvent21434() {
        Properties properties = buildBaseProperties("501");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21434", properties);
    }

    public static void reportGameEvent21435() {
        Properties properties = buildBaseProperties("501");
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        properties.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21435", properties);
    }

    /**
     * equipId and type are boxed Integers, and name must be non-null.
     */
    public static void reportEquipEvent21520(int equipId, String name, int type) {
        Properties properties = buildBaseProperties("502");
        properties.put("equipId", equipId);
        properties.put("type", type);
        properties.put("equipName", name);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "21520", properties);
    }

    /**
     * Module "620" events 23600, 23601, 23607, 23608 and 23609 send only the base properties.
     */
    public static void reportEvent23600() {
        Properties properties = buildBaseProperties("620");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23600", properties);
    }

    public static void reportEvent23601() {
        Properties properties = buildBaseProperties("620");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23601", properties);
    }

    /**
     * reportTypeEvent23602 and reportTypeEvent23610 add the type text, which must be non-null.
     */
    public static void reportTypeEvent23602(String type) {
        Properties properties = buildBaseProperties("620");
        properties.put("type", type);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23602", properties);
    }

    public static void reportEvent23607() {
        Properties properties = buildBaseProperties("620");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23607", properties);
    }

    public static void reportEvent23608() {
        Properties properties = buildBaseProperties("620");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23608", properties);
    }

    public static void reportEvent23609() {
        Properties properties = buildBaseProperties("620");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23609", properties);
    }

    public static void reportTypeEvent23610(String type) {
        Properties properties = buildBaseProperties("620");
        properties.put("type", type);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23610", properties);
    }

    /**
     * Module "590": heroID holds the jobId argument as a boxed Integer, and reportHeroEvent23107
     * does the same under its own id.
     */
    public static void reportHeroEvent23101(int jobId) {
        Properties properties = buildBaseProperties("590");
        properties.put("heroID", jobId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23101", properties);
    }

    public static void reportEquipEvent23102(int equipId) {
        Properties properties = buildBaseProperties("590");
        properties.put("equipID", equipId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23102", properties);
    }

    /**
     * isSelf is stored as the boxed int the caller passes.
     */
    public static void reportSelfEvent23104(int self) {
        Properties properties = buildBaseProperties("590");
        properties.put("isSelf", self);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23104", properties);
    }

    public static void reportHeroEvent23107(int jobId) {
        Properties properties = buildBaseProperties("590");
        properties.put("heroID", jobId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23107", properties);
    }

    public static void reportEvent23108() {
        Properties properties = buildBaseProperties("590");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23108", properties);
    }

    /**
     * Module "550": userId here is the caller's long, which replaces the preference-based text
     * from the base. 22701, 22710 and 22711 do the same.
     */
    public static void reportUserEvent22700(long userId) {
        Properties properties = buildBaseProperties("550");
        properties.put("userId", userId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22700", properties);
    }

    /**
     * Sends only the base properties. modId is passed through unchanged and must be non-null.
     */
    public static void reportEventWithProps(String eventId, String modId) {
        Properties properties = buildBaseProperties(modId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
    }

    public static void reportUserEvent22701(long userId) {
        Properties properties = buildBaseProperties("550");
        properties.put("userId", userId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22701", properties);
    }

    public static void reportUserEvent22710(long userId) {
        Properties properties = buildBaseProperties("550");
        properties.put("userId", userId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22710", properties);
    }

    public static void reportUserEvent22711(long userId) {
        Properties properties = buildBaseProperties("550");
        properties.put("userId", userId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22711", properties);
    }

    /**
     * Module "560" events 22807 and 22811 send only the base properties. reportEvent22910 does the
     * same under module "570".
     */
    public static void reportEvent22807() {
        Properties properties = buildBaseProperties("560");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22807", properties);
    }

    public static void reportEvent22811() {
        Properties properties = buildBaseProperties("560");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22811", properties);
    }

    public static void reportEvent22910() {
        Properties properties = buildBaseProperties("570");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22910", properties);
    }

    /**
     * Does not use buildBaseProperties. Only the intent uri (a null uri is sent as "null"), the
     * task id, the package name and the client, OS and device fields listed here go out, with no
     * modId, user or game keys. taskId must be non-null.
     */
    public static void reportNewIntentEvent(String uri, String taskId) {
        Properties properties = new Properties();
        properties.put("uri", "" + uri);
        properties.put("task", taskId);
        properties.put("packagename", GameInitializer.getInstance().getContext().getPackageName());
        properties.put("version", DeviceInfo.getInstance().getVersionName());
        properties.put("versioncode", DeviceInfo.getInstance().getVersionCode());
        properties.put("systemversioncode", DeviceInfo.getInstance().getSdkVersion());
        properties.put("systemversionname", DeviceInfo.getInstance().getOsVersion());
        properties.put("devicebrand", DeviceInfo.getInstance().getBrand());
        properties.put("devicemodel", DeviceInfo.getInstance().getModel());
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "mainactivityonnewintent2", properties);
    }

    /**
     * Module "501" events 23200 and 23201 send only the base properties.
     */
    public static void reportEvent23200() {
        Properties properties = buildBaseProperties("501");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23200", properties);
    }

    public static void reportEvent23201() {
        Properties properties = buildBaseProperties("501");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23201", properties);
    }

    /**
     * Same as reportEvent530 without the fixed gameId, so the base's current-game gameId stays
     * when a game is current.
     */
    public static void reportEvent530Simple(String event) {
        Properties properties = buildBaseProperties("530");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), event, properties);
    }

    /**
     * shareInfo goes under title through "" +, while type is put directly and must be non-null.
     * user_id and token are re-read from preferences.
     */
    public static void reportShareEvent23100(String shareInfo, String type) {
        Properties properties = buildBaseProperties("590");
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        properties.put("title", "" + shareInfo);
        properties.put("shareTo", type);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23100", properties);
    }

    /**
     * Also bypasses the base: only action as a boxed Integer, user_id and token are sent, under
     * the fixed event "userActionActionFail".
     */
    public static void reportActionFail(int actionName) {
        Properties properties = new Properties();
        properties.put("action", actionName);
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "userActionActionFail", properties);
    }

    /**
     * Same three-key shape as reportActionFail, under "userActionExceptionFail". exceptionName
     * must be non-null.
     */
    public static void reportExceptionFail(String exceptionName) {
        Properties properties = new Properties();
        properties.put("exception", exceptionName);
        properties.put("userId", GlobalPrefs.getInstance().getString2("user_id"));
        properties.put("token", GlobalPrefs.getInstance().getString2("token"));
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "userActionExceptionFail", properties);
    }

    /**
     * Derives the event id from a base id: success adds 17 and failure adds 18. baseEventId 23000
     * sends "23017" on success and "23018" on failure. No keys are added beyond the base.
     */
    public static void reportConditionEvent(int baseEventId, int modId, boolean isSucc) {
        Properties properties = buildBaseProperties("" + modId);
        String eventId = "" + (isSucc ? baseEventId + 17 : baseEventId + 18);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
    }

    /**
     * Module "600" events send only the base properties. The other reportEvent234xx methods below
     * do the same with their own ids.
     */
    public static void reportEvent23400() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23400", properties);
    }

    public static void reportEvent23219() {
        Properties properties = buildBaseProperties("501");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23219", properties);
    }

    /**
     * Module "501" group events 23211, 23205 and 23206 add groupId as a boxed Long.
     */
    public static void reportGroupEvent23211(long groupId) {
        Properties properties = buildBaseProperties("501");
        properties.put("groupId", groupId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23211", properties);
    }

    public static void reportGroupEvent23205(long groupId) {
        Properties properties = buildBaseProperties("501");
        properties.put("groupId", groupId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23205", properties);
    }

    public static void reportGroupEvent23206(long groupId) {
        Properties properties = buildBaseProperties("501");
        properties.put("groupId", groupId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23206", properties);
    }

    public static void reportEvent23401() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23401", properties);
    }

    /**
     * Module "540" event "22621" with only the base properties.
     */
    public static void reportEvent22621() {
        Properties properties = buildBaseProperties("540");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22621", properties);
    }

    public static void reportEvent23403() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23403", properties);
    }

    public static void reportEvent23404() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23404", properties);
    }

    public static void reportEvent23405() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23405", properties);
    }

    public static void reportEvent23406() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23406", properties);
    }

    public static void reportEvent23407() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23407", properties);
    }

    public static void reportEvent23408() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23408", properties);
    }

    public static void reportEvent23409() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23409", properties);
    }

    public static void reportEvent23410() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23410", properties);
    }

    public static void reportEvent23411() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23411", properties);
    }

    public static void reportEvent23413() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23413", properties);
    }

    public static void reportEvent23415() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23415", properties);
    }

    public static void reportEvent23416() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23416", properties);
    }

    public static void reportEvent23417() {
        Properties properties = buildBaseProperties("600");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23417", properties);
    }

    /**
     * The base is built with an empty modId, then every map entry is copied, so map keys override
     * base keys of the same name and a "modId" entry replaces the empty one. infoMap must be
     * non-null, and a null value in it makes put throw.
     */
    public static void reportMapEvent150000(Map<String, String> infoMap) {
        Properties properties = buildBaseProperties("");
        Iterator<String> keys = infoMap.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            properties.put(key, infoMap.get(key));
        }
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "150000", properties);
    }

    /**
     * putAll copies the caller's keys over the base, so tempProp can override any base field. A
     * null tempProp sends just the base under module "52".
     */
    public static void reportPropertiesEvent148400(Properties tempProp) {
        Properties properties = buildBaseProperties("52");
        if (tempProp != null) {
            properties.putAll(tempProp);
        }
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "148400", properties);
    }

    /**
     * isZhiBo is stored as isLive, a boxed Integer, and competitionId as leagueName text, with
     * null becoming "null".
     */
    public static void reportLeagueEvent120500(int isZhiBo, String competitionId) {
        Properties properties = buildBaseProperties("141");
        properties.put("isLive", isZhiBo);
        properties.put("leagueName", "" + competitionId);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "120500", properties);
    }

    /**
     * Module "141" event: bannerUrl goes under banner and must be non-null.
     */
    public static void reportBannerEvent149600(String bannerUrl) {
        Properties properties = buildBaseProperties("141");
        properties.put("banner", bannerUrl);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "149600", properties);
    }

    /**
     * type becomes the module id and id becomes the event id, both as text. type 5 with id 21000
     * sends "21000" under modId "5".
     */
    public static void reportIdEvent(int type, int id) {
        Properties properties = buildBaseProperties("" + type);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "" + id, properties);
    }

    /**
     * Module "550": taUserId is a boxed Long, and url must be non-null. reportTaUrlEvent22719 is
     * identical apart from its id.
     */
    public static void reportTaUrlEvent22718(long id, String url) {
        Properties properties = buildBaseProperties("550");
        properties.put("taUserId", id);
        properties.put("url", url);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22718", properties);

    }

    public static void reportTaUrlEvent22719(long id, String url) {
        Properties properties = buildBaseProperties("550");
        properties.put("taUserId", id);
        properties.put("url", url);
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "22719", properties);

    }

    /**
     * Module "590" events 23128 and 23140 send only the base properties. reportEvent23803 does the
     * same under module "640".
     */
    public static void reportEvent23128() {
        Properties properties = buildBaseProperties("590");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23128", properties);
    }

    public static void reportEvent23140() {
        Properties properties = buildBaseProperties("590");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23140", properties);
    }

    public static void reportEvent23803() {
        Properties properties = buildBaseProperties("640");
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), "23803", properties);
    }


/**
 * TextUtils.isEmpty treats null and "" alike, so a missing module or event id returns without
 * building or sending anything.
 */
public static void reportIfNotEmpty(String modId, String eventId) {
    if (TextUtils.isEmpty(modId)) {
        return;
    }

    if (TextUtils.isEmpty(eventId)) {
        return;
    }

    Properties properties = buildBaseProperties(modId);
    StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
}
/**
 * Same guards as reportIfNotEmpty. Then the caller's properties are copied over the base,
 * overriding keys with the same name, and a null tempProp sends the base alone.
 */
public static void reportIfNotEmptyWithProps(String modId, String eventId, Properties tempProp) {
    if (TextUtils.isEmpty(modId)) {
        return;
    }

    if (TextUtils.isEmpty(eventId)) {
        return;
    }

    Properties properties = buildBaseProperties(modId);
    if (tempProp != null) {
        properties.putAll(tempProp);
    }
    StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
}
    // report event
    public static int EVENT_TYPE_22501 = 22501;
    public static int EVENT_TYPE_22502 = 22502;
    public static int EVENT_TYPE_22503 = 22503;
    public static int EVENT_TYPE_22504 = 22504;
    public static int EVENT_TYPE_22505 = 22505;
    public static int EVENT_TYPE_22506 = 22506;
    public static int EVENT_TYPE_22507 = 22507;
    public static int EVENT_TYPE_22508 = 22508;
    public static int EVENT_TYPE_22509 = 22509;
    public static int EVENT_TYPE_22510 = 22510;
    public static int EVENT_TYPE_22511 = 22511;
    public static int EVENT_TYPE_22512 = 22512;
    public static int EVENT_TYPE_22513 = 22513;
    public static int EVENT_TYPE_22514 = 22514;
    public static int EVENT_TYPE_22518 = 22518;
    public static int EVENT_TYPE_22519 = 22519;

    /**
     * Single send point for the methods below. It passes the GameInitializer context, as the
     * direct StatService calls above do.
     */
    private static void track(String eventId, Properties properties) {
        StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(), eventId, properties);
    }

    /** A click on a stats-only button: the event id and module of the button. */
    public static void reportClick(int eventId, int modId) {
        track("" + eventId, buildBaseProperties("" + modId));
    }

    /** A click on a function button, with the button's id, name and type. */
    public static void reportButtonClick(int eventId, int modId, ButtonInfo buttonInfo) {
        // A null buttonInfo sends only the base. Otherwise buttonId and buttonType are put as they
        // are, and the name goes through "" +, so a null name becomes "null".
        Properties properties = buildBaseProperties("" + modId);
        if (buttonInfo != null) {
            properties.put("buttonId", buttonInfo.buttonId);
            properties.put("buttonName", "" + buttonInfo.name);
            properties.put("buttonType", buttonInfo.type);
        }
        track("" + eventId, properties);
    }

    /** Reported from a background task (e.g. a tab click): the event id and module. */
    public static void reportCallbackTask(int eventId, int modId) {
        track("" + eventId, buildBaseProperties("" + modId));
    }

    /** An event with extra properties (none when null). */
    public static void reportEvent(String eventId, Properties extra) {
        // The module is fixed at "1" here, and the three-argument overload below lets the caller
        // choose it. A null extra sends the base alone.
        Properties properties = buildBaseProperties("1");
        if (extra != null) {
            properties.putAll(extra);
        }
        track(eventId, properties);
    }

    /**
     * The named-event helpers from here on use module "1" and a fixed text event id rather than a
     * number.
     */
    public static void reportCheckUpdate() {
        track("check_update", buildBaseProperties("1"));
    }

    /**
     * The account goes out as text under account, with null becoming "null".
     */
    public static void reportClearAccount(String account) {
        Properties properties = buildBaseProperties("1");
        properties.put("account", "" + account);
        track("clear_account", properties);
    }

    public static void reportLogout() {
        track("logout", buildBaseProperties("1"));
    }

    public static void reportSetOpen() {
        track("setting_open", buildBaseProperties("1"));
    }

    public static void reportSetClose() {
        track("setting_close", buildBaseProperties("1"));
    }

    public static void reportSetPageView() {
        track("setting_page_view", buildBaseProperties("1"));
    }

    /**
     * reportDeleteAccountBegin and reportDeleteAccountSuccess send the uin as deleteUin text, with
     * null sent as "null".
     */
    public static void reportDeleteAccountBegin(String uin) {
        Properties properties = buildBaseProperties("1");
        properties.put("deleteUin", "" + uin);
        track("delete_account_begin", properties);
    }

    public static void reportDeleteAccountSuccess(String uin) {
        Properties properties = buildBaseProperties("1");
        properties.put("deleteUin", "" + uin);
        track("delete_account_success", properties);
    }

    /**
     * returnMsg goes through "" + here, so null is sent as "null" instead of throwing. data is its
     * text form, or "" when null.
     */
    public static void reportDeleteAccountFailure(String uin, int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = buildBaseProperties("1");
        properties.put("deleteUin", "" + uin);
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", "" + retMsg);
        properties.put("data", data == null ? "" : data.toString());
        track("delete_account_failure", properties);
    }

    /**
     * Shared builder for the set_main_role events: the role ids as text, or "" for a missing role.
     * A null old role and a new role with id 42 give oldMainRoleId "" and newMainRoleId "42".
     */
    private static Properties mainRoleProperties(Role oldRole, Role newRole) {
        Properties properties = buildBaseProperties("1");
        properties.put("oldMainRoleId", oldRole == null ? "" : "" + oldRole.f_roleId);
        properties.put("newMainRoleId", newRole == null ? "" : "" + newRole.f_roleId);
        return properties;
    }

    public static void reportSetMainRoleBegin(Role oldRole, Role newRole) {
        track("set_main_role_begin", mainRoleProperties(oldRole, newRole));
    }

    public static void reportSetMainRoleSuccess(Role oldRole, Role newRole) {
        track("set_main_role_success", mainRoleProperties(oldRole, newRole));
    }

    /**
     * Adds result and returnCode as boxed Integers, returnMsg as text ("null" for null) and data
     * text to the main-role properties.
     */
    public static void reportSetMainRoleFailure(Role oldRole, Role newRole, int result, int retCode, String retMsg, JSONObject data) {
        Properties properties = mainRoleProperties(oldRole, newRole);
        properties.put("result", result);
        properties.put("returnCode", retCode);
        properties.put("returnMsg", "" + retMsg);
        properties.put("data", data == null ? "" : data.toString());
        track("set_main_role_failure", properties);
    }

    /**
     * Formats a role for log lines as its id followed by its name in parentheses, so id 42 named
     * Hero gives "42(Hero)". A null role becomes the word "null".
     */
    private static String roleText(Role role) {
        return role == null ? "null" : role.f_roleId + "(" + role.f_roleName + ")";
    }

    /**
     * The three log methods write only to TLog under tag GameStatReporter and send no stat event.
     */
    public static void logSetMainRoleBegin(Role oldRole, Role newRole) {
        TLog.i("GameStatReporter", "set main role begin: " + roleText(oldRole) + " -> " + roleText(newRole));
    }

    public static void logSetMainRoleSuccess(Role oldRole, Role newRole) {
        TLog.i("GameStatReporter", "set main role success: " + roleText(oldRole) + " -> " + roleText(newRole));
    }

    /**
     * Appends result, return code and message to the role transition text.
     */
    public static void logSetMainRoleFailure(Role oldRole, Role newRole, int result, int retCode, String retMsg, JSONObject data) {
        TLog.i("GameStatReporter", "set main role failure: " + roleText(oldRole) + " -> " + roleText(newRole)
                + ", result:" + result + ", returnCode:" + retCode + ", returnMsg:" + retMsg);
    }

    /** An event with extra properties under the given module ("1" when null). */
    public static void reportEvent(String eventId, Properties extra, String modId) {
        // A null modId falls back to "1", and extra, when present, overrides any base keys.
        Properties properties = buildBaseProperties(modId == null ? "1" : modId);
        if (extra != null) {
            properties.putAll(extra);
        }
        track(eventId, properties);
    }

    /**
     * gameId becomes text while roleId stays a boxed Long. reportEnterHall passes a contact id
     * into the roleId slot.
     */
    private static void trackGameRole(String eventId, int gameId, long roleId) {
        Properties properties = buildBaseProperties("1");
        properties.put("gameId", "" + gameId);
        properties.put("roleId", roleId);
        track(eventId, properties);
    }

    /**
     * Any value becomes text through "" +, so a long 42 becomes "42" and a null String becomes
     * "null". The result is put under the caller's key, which may replace a base key.
     */
    private static void trackValue(String eventId, String key, Object value) {
        Properties properties = buildBaseProperties("1");
        properties.put(key, "" + value);
        track(eventId, properties);
    }

    /**
     * Chat, hall and package events below reuse trackGameRole or trackValue, so each differs only
     * in its event id and its one or two values.
     */
    public static void reportEnterChat(int gameId, long roleId) {
        trackGameRole("chat_enter", gameId, roleId);
    }

    public static void reportEnterHall(int gameId, long contactId) {
        trackGameRole("hall_enter", gameId, contactId);
    }

    /**
     * The gameId is sent as text through trackValue.
     */
    public static void reportEmojiClick(int gameId) {
        trackValue("chat_emoji_click", "gameId", gameId);
    }

    public static void reportPkgClick(int gameId, long roleId) {
        trackGameRole("chat_pkg_click", gameId, roleId);
    }

    public static void reportPkgSent(int gameId, long roleId) {
        trackGameRole("chat_pkg_sent", gameId, roleId);
    }

    public static void reportNormalPkgPageShown(int gameId, long roleId) {
        trackGameRole("pkg_normal_page_shown", gameId, roleId);
    }

    public static void reportNormalPkgSendClick(int gameId, long roleId) {
        trackGameRole("pkg_normal_send_click", gameId, roleId);
    }

    /**
     * roleId is sent as text here, unlike trackGameRole, which keeps it a boxed Long.
     */
    public static void reportHallListClick(long roleId) {
        trackValue("hall_list_click", "roleId", roleId);
    }

    /**
     * groupId is sent as text, unlike the module "501" group events above, which use a boxed Long.
     */
    public static void reportHallOpen(long groupId) {
        trackValue("hall_open", "groupId", groupId);
    }

    public static void reportChatDistance(long roleId) {
        trackValue("chat_distance", "roleId", roleId);
    }

    /**
     * The search, moment and drawer helpers that take no argument send only the base under their
     * fixed event ids.
     */
    public static void reportDiceSent() {
        track("chat_dice_sent", buildBaseProperties("1"));
    }

    public static void reportSearchClick() {
        track("search_click", buildBaseProperties("1"));
    }

    public static void reportHistoryClick() {
        track("search_history_click", buildBaseProperties("1"));
    }

    /**
     * type goes out as text, with null becoming "null".
     */
    public static void reportQuickSearch(String type) {
        trackValue("search_quick", "type", type);
    }

    public static void reportMoreClick() {
        track("search_more_click", buildBaseProperties("1"));
    }

    public static void reportSearchKeySaved() {
        track("search_key_saved", buildBaseProperties("1"));
    }

    public static void reportCreateMomentClick() {
        track("moment_create_click", buildBaseProperties("1"));
    }

    public static void reportFriendMomentOpen() {
        track("moment_friend_open", buildBaseProperties("1"));
    }

    public static void reportImageClick() {
        track("moment_image_click", buildBaseProperties("1"));
    }

    public static void reportMyHomePageVisit() {
        track("homepage_visit_self", buildBaseProperties("1"));
    }

    /**
     * taUserId is text here, while trackAvatar stores it as a boxed Long.
     */
    public static void reportStrangerHomePageVisit(String userId) {
        trackValue("homepage_visit_stranger", "taUserId", userId);
    }

    /**
     * pageIndex goes out as text through trackValue.
     */
    public static void reportAccountManageClick(int pageIndex) {
        trackValue("account_manage_click", "pageIndex", pageIndex);
    }

    public static void reportDrawerOpen() {
        track("drawer_open", buildBaseProperties("1"));
    }

    /**
     * time goes out as text. reportRoleManageOpen does the same under "role_manage_open".
     */
    public static void reportDrawerOpenUser(long time) {
        trackValue("drawer_open_user", "time", time);
    }

    public static void reportRoleManageOpen(long time) {
        trackValue("role_manage_open", "time", time);
    }

    public static void reportOtherRoleManageOpen() {
        track("role_manage_open_other", buildBaseProperties("1"));
    }

    public static void reportQrCodeShare() {
        track("qrcode_share", buildBaseProperties("1"));
    }

    /**
     * roleId goes out as text under battle_watch.
     */
    public static void reportWatchBattle(long roleId) {
        trackValue("battle_watch", "roleId", roleId);
    }

    /**
     * taUserId is a boxed Long and url goes through "" +, so a null url becomes "null".
     */
    private static void trackAvatar(String eventId, long userId, String imgUrl) {
        Properties properties = buildBaseProperties("1");
        properties.put("taUserId", userId);
        properties.put("url", "" + imgUrl);
        track(eventId, properties);
    }

    public static void reportAvatarShare(long userId, String imgUrl) {
        trackAvatar("avatar_share", userId, imgUrl);
    }

    public static void reportAvatarSave(long userId, String imgUrl) {
        trackAvatar("avatar_save", userId, imgUrl);
    }

    /**
     * Takes the user id as a String and sends it as text under taUserId.
     */
    public static void reportAvatarReport(String userId) {
        trackValue("avatar_report", "taUserId", userId);
    }

    /**
     * Sends only the base properties under "avatar_delete".
     */
    public static void reportAvatarDelete() {
        track("avatar_delete", buildBaseProperties("1"));
    }
}
