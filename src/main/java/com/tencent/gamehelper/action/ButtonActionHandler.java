/*
 * Turns a tapped function button into navigation. dispatchAction reads ButtonInfo.type and routes
 * to one private open helper, which builds an Intent, web view parameters or a launcher call from
 * the button's uri, name, ids and JSON param, plus the game id from GameItem. Type 10005 goes
 * through openComponent, which matches the uri against known class names and otherwise starts the
 * uri as an explicit component. Some helpers need an Activity context and a passed role-bind
 * check, and a few also write preferences or stored messages, friendships and contacts. After
 * routing, every non-null button is reported as a click.
 */
package com.tencent.gamehelper.action;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.map.WGMapMainActivity;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pg.profile.PGProfileActivity;
import com.tencent.gamehelper.profile.common.CommonProfileActivity;
import com.tencent.gamehelper.profile.common.CommonWeaponDetailActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.ui.information.InfoActivity;
import com.tencent.gamehelper.ui.league.GameLeagueActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.main.ChildrenFunctionActivity;
import com.tencent.gamehelper.ui.moment.MomentMainActivity;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.netbar.NetbarActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.smoba.BattleDetailActivity;
import com.tencent.gamehelper.ui.window.BattleInfoGuideActivity;
import com.tencent.gamehelper.ui.window.BattleInfoGuideFragment;
import com.tencent.gamehelper.ui.window.PreventActivity;
import com.tencent.gamehelper.ui.xuanwu.XuanWuAPKActivity;
import com.tencent.gamehelper.ui.zone.ZoneStateActivity;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.webview.WebViewParams;
import com.tencent.gsdk.GSDKManager;
import com.tencent.gsdk.utils.TMSDKWifiHelper;
import com.tencent.rn.RNHostActivity;
import com.wifisdk.ui.WifiSDKUIActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no state, so each call stands alone; every helper is private and
 * reached through dispatchAction.
 */
public class ButtonActionHandler {
    /**
     * A null buttonInfo does nothing and reports nothing. A type with no case, such as 10008, runs
     * no action but still reaches the click report below. Helpers that check gameItem fall back to
     * game id 0 when it is null.
     */
    public static void dispatchAction(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        if (buttonInfo != null) {
            switch (buttonInfo.type) {
                case 10000:
                    openZoneState(context, gameItem, buttonInfo);
                    break;
                case 10001:
                    openWebPageAndClearRedPoint(context, gameItem, buttonInfo);
                    break;
                case 10002:
                    openInformation(context, gameItem, buttonInfo);
                    break;
                case 10003:
                    openWebPage(context, gameItem, buttonInfo);
                    break;
                case 10004:
                    openWebPageWithCheck(context, gameItem, buttonInfo);
                    break;
                case 10005:
                    openComponent(context, gameItem, buttonInfo);
                    break;
                case 10006:
                    // Types 10006 and 10024 start nothing; they only show the R.string.opening
                    // text as a toast.
                    TGTToast.showToast(context.getString(R.string.opening));
                    break;
                case 10007:
                    openChildrenFunction(context, gameItem, buttonInfo);
                    break;
                // 10009 takes the same role-checked web path as 10004.
                case 10009:
                    openWebPageWithCheck(context, gameItem, buttonInfo);
                    break;
                case 10014:
                    openXuanWuApk(context, gameItem, buttonInfo);
                    break;
                case 10015:
                    openHomePage(context, gameItem, buttonInfo);
                    break;
                case 10019:
                    // No screen is started here; the button itself is posted as the payload of
                    // ON_SWITCH_TABBAR for subscribers of that event to act on.
                    EventManager.getInstance().post(EventId.ON_SWITCH_TABBAR, buttonInfo);
                    break;
                case 10020: {
                    openGroupChat(context, gameItem, buttonInfo);
                    break;
                }
                case 10021:
                    openBattleInfoFragment(context, gameItem, buttonInfo);
                    break;
                case 10022:
                    openBattleInfoGuide(context, gameItem, buttonInfo);
                    break;
                case 10023: {
                    openPreventPage(context, gameItem, buttonInfo);
                    break;
                }
                case 10024:
                    TGTToast.showToast(context.getString(R.string.opening));
                    break;
                case 10025: {
                    showUnlockedImage(context, buttonInfo);
                    break;
                }
                case 10026: {
                    openCircle(context, buttonInfo);
                    break;
                }
                case 10028: {
                    try {
                        // The uri is handed to the system as ACTION_VIEW, so whatever is
                        // registered for it may open. A null uri makes Uri.parse throw and a uri
                        // nothing handles makes startActivity throw; both are only logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(buttonInfo.uri));
                        context.startActivity(intent);
                    }catch (Throwable th){
                        TLog.e("ButtonHandler", th);
                    }
                    break;
                }
                case 10029: {
                    openRnPage(context, buttonInfo);
                    break;
                }
            }
            // Runs after every case, including types with no case and helpers that returned early.
            // Style 2 uses the plain click report; any other style also passes the whole button.
            if (buttonInfo.style == 2) {
                GameStatReporter.reportClick(buttonInfo.eventId, buttonInfo.modId);
            } else {
                GameStatReporter.reportButtonClick(buttonInfo.eventId, buttonInfo.modId, buttonInfo);
            }
        }
    }

    /**
     * Reads entry, bundle and rn_param from the param; optString yields an empty string for a
     * missing key, and any Throwable is only logged.
     */
    private static void openRnPage(Context context, ButtonInfo buttonInfo) {
        try{
            JSONObject param = buttonInfo.param;
            RNHostActivity.launch(context, param.optString("entry"), param.optString("bundle"), param.optString("rn_param"));
        }catch (Throwable th){
            TLog.e("ButtonHandler", th);
        }
    }

    /**
     * Both branches first show clearUrl as a single image at index 0. A locked image (unlock false
     * or missing) then also rewrites the stored message holding it so it reads as unlocked. Any
     * exception, including bad JSON in the stored message, ends the method silently.
     */
    private static void showUnlockedImage(Context context, ButtonInfo buttonInfo){
        try{
            JSONObject object = buttonInfo.param;
            // f_svrId is the server id used below to find the stored message.
            long svrId = JsonUtils.getLong(object,"f_svrId");
            String clearUrl = object.optString("clearUrl");
            boolean unlock = object.optBoolean("unlock");
            if (unlock){
                ArrayList<ImgUri> links = new ArrayList<>();
                ImgUri imgUri = new ImgUri("" + 0,"" + clearUrl);
                links.add(imgUri);
                HeadPagerActivity.launchImg(context, 0, false, links);
            }else {
                ArrayList<ImgUri> links = new ArrayList<>();
                ImgUri imgUri = new ImgUri("" + 0,"" + clearUrl);
                links.add(imgUri);
                HeadPagerActivity.launchImg(context, 0, false, links);
                // The message is rewritten only when the id is positive and the url non-empty,
                // because the url is what picks the matching link.
                if (svrId > 0 && !TextUtils.isEmpty(clearUrl)){
                    List<MsgInfo> list = MsgStorage.getInstance().getMsgListBySvrId(svrId);
                    if (list.size() > 0){
                        // Only the first message with this server id is updated.
                        MsgInfo info = list.get(0);
                        JSONObject rootObject = new JSONObject(info.f_extroInfo);
                        // rootObject stays at the top so it can be serialized after the walk,
                        // while jsonObject moves down the chain of nested extInfo objects until a
                        // level has none.
                        JSONObject jsonObject = rootObject;
                        do {
                            JSONArray links1 = jsonObject.optJSONArray("links");
                            if (links1 != null){
                                for (int i = 0; i < links1.length(); i++) {
                                    // Each entry of links is itself an array. Its element at index
                                    // 5 is the object whose clearUrl is compared; on a match the
                                    // array's element at index 3 is overwritten with the url and
                                    // that object gets unlock true. Both changes are in place, so
                                    // rootObject sees them.
                                    JSONArray array = links1.optJSONArray(i);
                                    if (array != null){
                                        JSONObject json = array.optJSONObject(5);
                                        String clearUrl1 = json.optString("clearUrl");
                                        if (TextUtils.equals(clearUrl,clearUrl1)) {
                                            array.put(3, clearUrl);
                                            json.put("unlock", true);
                                        }
                                    }

                                }
                            }
                            JSONObject extObject = null;
                            try{
                                // A missing extInfo makes optJSONObject return null, which ends
                                // the loop.
                                extObject = jsonObject.optJSONObject("extInfo");
                            }catch (Exception e){}
                            jsonObject = extObject;
                        }while(jsonObject != null);
                        // Writes back the whole serialized tree, not only the level that changed.
                        info.f_extroInfo = rootObject.toString();
                        MsgStorage.getInstance().update(info);
                    }
                }

            }
        }catch (Exception e){}
    }

    /**
     * The param goes over as a JSON string, "{}" when absent. FLAG_ACTIVITY_NEW_TASK is added only
     * for a non-Activity context, which Android requires for starting an activity from outside
     * one.
     */
    private static void openPreventPage(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        Intent intent = new Intent(context, PreventActivity.class);
        intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", buttonInfo.param == null ? new JSONObject().toString(): buttonInfo.param.toString());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the guide screen and reports event 22198 once the start call returns.
     */
    private static void openBattleInfoGuide(final Context context, final GameItem gameItem, final ButtonInfo buttonInfo) {
        Intent intent = new Intent(context, BattleInfoGuideActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        GameStatReporter.reportEvent("22198", null);
    }

    /**
     * Hands the button's uri to BattleInfoGuideFragment.open, then reports event 22106.
     */
    private static void openBattleInfoFragment(final Context context, final GameItem gameItem, final ButtonInfo buttonInfo) {
        BattleInfoGuideFragment.open(context, buttonInfo.uri);
        GameStatReporter.reportEvent("22106", null);
    }

    /**
     * Always sets FLAG_ACTIVITY_NEW_TASK, replacing any other flags, and passes backgroundIcon
     * under XUANWU_BG_URL.
     */
    private static void openXuanWuApk(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        Intent intent = new Intent(context, XuanWuAPKActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("XUANWU_BG_URL", buttonInfo.backgroundIcon);
        context.startActivity(intent);
    }

    /**
     * Does nothing when the button has no children; otherwise the children go over as one string
     * under key_function, the button name as the title, and the reporting ids alongside.
     */
    private static void openChildrenFunction(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        if (buttonInfo.children != null) {
            Intent intent = new Intent(context, ChildrenFunctionActivity.class);
            intent.putExtra("key_webview_title", buttonInfo.name);
            intent.putExtra("key_function", buttonInfo.children.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("eventId", buttonInfo.eventId);
            intent.putExtra("modId", buttonInfo.modId);
            context.startActivity(intent);
        }
    }

    /**
     * Needs an Activity context and a passed role-bind check, else returns with nothing opened;
     * the game id is 0 when gameItem is null. On success it fills the same fields as openWebPage
     * and also marks roleChecked true.
     */
    private static void openWebPageWithCheck(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        int gameId = gameItem != null ? gameItem.f_gameId : 0;
        if (context instanceof Activity) {
            if (RoleBindAlertActivity.checkRoleBind(gameId, context)) {
                boolean isBack = true;
                boolean isEncrypt = false;
                // isBack defaults to true and isEncrypt to false. isEncrypt turns on only when the
                // param's isEncrypt reads as the integer 1, so "isEncrypt": 1 encrypts and 2 does
                // not.
                if (buttonInfo.param != null) {
                    isBack = buttonInfo.param.optBoolean("isBack", true);
                    isEncrypt = JsonUtils.getInt(buttonInfo.param.toString(), "isEncrypt") == 1;
                }
                WebViewParams webViewParams = new WebViewParams();
                webViewParams.context = context;
                webViewParams.url = buttonInfo.uri;
                webViewParams.title = buttonInfo.name;
                webViewParams.gameId = gameId;
                webViewParams.roleChecked = true;
                webViewParams.eventId = buttonInfo.eventId;
                webViewParams.modId = buttonInfo.modId;
                webViewParams.buttonId = buttonInfo.buttonId;
                webViewParams.cache = buttonInfo.cache;
                webViewParams.folder = buttonInfo.folder;
                webViewParams.start = buttonInfo.start;
                webViewParams.buttonName = buttonInfo.name;
                webViewParams.fromButton = true;
                webViewParams.isEncrypt = isEncrypt;
                webViewParams.isBack = isBack;
                // extraParamEnabled is true only when extraParam is exactly 1.
                webViewParams.extraParamEnabled = buttonInfo.extraParam == 1;
                AccountLoginUtils.openWebView(webViewParams);
            }
        }
    }

    /**
     * Same web view setup as openWebPageWithCheck, but with no context or role check and
     * roleChecked left at its default.
     */
    private static void openWebPage(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        boolean isBack = true;
        boolean isEncrypt = false;
        if (buttonInfo.param != null) {
            isBack = buttonInfo.param.optBoolean("isBack", true);
            isEncrypt = JsonUtils.getInt(buttonInfo.param.toString(), "isEncrypt") == 1;
        }
        WebViewParams webViewParams = new WebViewParams();
        webViewParams.context = context;
        webViewParams.url = buttonInfo.uri;
        webViewParams.title = buttonInfo.name;
        webViewParams.gameId = gameItem != null ? gameItem.f_gameId : 0;
        webViewParams.eventId = buttonInfo.eventId;
        webViewParams.modId = buttonInfo.modId;
        webViewParams.buttonId = buttonInfo.buttonId;
        webViewParams.cache = buttonInfo.cache;
        webViewParams.folder = buttonInfo.folder;
        webViewParams.start = buttonInfo.start;
        webViewParams.buttonName = buttonInfo.name;
        webViewParams.isBack = isBack;
        webViewParams.fromButton = true;
        webViewParams.isEncrypt = isEncrypt;
        webViewParams.extraParamEnabled = buttonInfo.extraParam == 1;
        AccountLoginUtils.openWebView(webViewParams);
    }

    /**
     * Opens the page with isBack fixed to true and no isEncrypt or param handling, then clears the
     * game's red point.
     */
    private static void openWebPageAndClearRedPoint(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        WebViewParams webViewParams = new WebViewParams();
        webViewParams.context = context;
        webViewParams.url = buttonInfo.uri;
        webViewParams.title = buttonInfo.name;
        webViewParams.gameId = gameItem != null ? gameItem.f_gameId : 0;
        webViewParams.eventId = buttonInfo.eventId;
        webViewParams.modId = buttonInfo.modId;
        webViewParams.buttonId = buttonInfo.buttonId;
        webViewParams.cache = buttonInfo.cache;
        webViewParams.folder = buttonInfo.folder;
        webViewParams.start = buttonInfo.start;
        webViewParams.buttonName = buttonInfo.name;
        webViewParams.fromButton = true;
        webViewParams.isBack = true;
        webViewParams.extraParamEnabled = buttonInfo.extraParam == 1;
        AccountLoginUtils.openWebView(webViewParams);
        // Without a gameItem there is no key to clear. For game id 1001 the flag
        // need_show_redpoint_1001 becomes false, and the UPDATE_GRIDVIEW_ACTION broadcast lets
        // receivers of that action redraw.
        if (gameItem != null) {
            GlobalPrefs.getInstance().putBoolean2("need_show_redpoint_" + gameItem.f_gameId, false);
            context.sendBroadcast(new Intent("UPDATE_GRIDVIEW_ACTION"));
        }
    }

    /**
     * Passes the game id and reporting ids; f_gameId is read without a check, so gameItem must be
     * non-null here.
     */
    private static void openZoneState(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        Intent intent = new Intent(context, ZoneStateActivity.class);
        intent.putExtra("game_ID", gameItem.f_gameId);
        intent.putExtra("eventId", buttonInfo.eventId);
        intent.putExtra("modId", buttonInfo.modId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the param as a string ("{}" when absent) together with the subcategory, button id and
     * button name; gameItem must be non-null for its game id.
     */
    private static void openInformation(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("eventId", buttonInfo.eventId);
        intent.putExtra("modId", buttonInfo.modId);
        intent.putExtra("game_ID", gameItem.f_gameId);
        intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", buttonInfo.param == null ? new JSONObject().toString() : buttonInfo.param.toString());
        intent.putExtra("information_subcategory", buttonInfo.subCategory);
        intent.putExtra("KEY_INFORMATION_BUTTON_ID", buttonInfo.buttonId);
        intent.putExtra("KEY_INFORMATION_TITLE", buttonInfo.name);
        context.startActivity(intent);
    }

    /**
     * userId is 0 when the param is missing, and that 0 is passed to HomePageActivity.openPage as
     * is.
     */
    private static void openHomePage(Context context , GameItem gameItem, ButtonInfo buttonInfo) {
        long userId = buttonInfo.param != null ? JsonUtils.getLong(buttonInfo.param, "userId") : 0;
        HomePageActivity.openPage(context, userId);
    }

    /**
     * Opens a group chat as the current role. It returns quietly when groupId is not positive, the
     * context is not an Activity (needed for the cast at launch), the role-bind check fails, or no
     * current role is set, the last with a toast. Before launching it makes sure a friendship
     * record and a contact exist for the group; any exception is printed and stops the launch.
     */
    private static void openGroupChat(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        try {
            long groupId = JsonUtils.getLong(buttonInfo.param, "groupId");
            // optInt yields 0 when groupType is absent.
            int type = buttonInfo.param.optInt("groupType");
            if (groupId <= 0) {
                return;
            }

            if (!(context instanceof Activity)) {
                return;
            }

            if (!RoleBindAlertActivity.checkRoleBind(gameItem.f_gameId, context)) {
                return;
            }

            Role role = AccountMgr.getInstance().getCurrentRole();
            if (role == null){
                TGTToast.showToast("请先设置聊天角色");
                return;
            }
            // Brings the stored role-to-group record in line with the type the button asks for.
            RoleFriendShip roleFriendship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, groupId);
            int targetType = RoleFriendShip.getGroupShipType(type, false);
            if (roleFriendship != null && roleFriendship.f_type != targetType) {
                // Types 9 and 10 count as the same kind here: stored 10 with target 9, or stored 9
                // with target 10, leaves the record as is, while stored 9 with target 11 rewrites
                // it to 11 and saves it.
                if ((targetType != 9 || roleFriendship.f_type != 10) && (targetType != 10 || roleFriendship.f_type != 9)) {
                    roleFriendship.f_type = targetType;
                    RoleFriendShipStorage.getInstance().addOrUpdate(roleFriendship);
                }
            } else if (roleFriendship == null) {
                // A new record belongs to the current role and points at the group; a computed
                // type 9 is stored as 10.
                roleFriendship = new RoleFriendShip();
                roleFriendship.f_belongToRoleId = role.f_roleId;
                roleFriendship.f_roleId = groupId;
                roleFriendship.f_type = RoleFriendShip.getGroupShipType(type, false);
                if (roleFriendship.f_type == 9) {
                    roleFriendship.f_type = 10;
                }
                RoleFriendShipStorage.getInstance().addOrUpdate(roleFriendship);
            }
            //获取群Contact
            Contact contact = ContactManager.getInstance().getContact(groupId);
            // A cached contact is used as is; only a missing one is created and stored, so the
            // button name never overwrites an existing contact's name.
            if(contact == null) {
                contact = new Contact();
                contact.f_roleId = groupId;
                // the group as its button names it, so that its chat reads its type (a hall, 20100) and name
                contact.f_groupType = type;
                contact.f_roleName = buttonInfo.name;
                ContactStorage.getInstance().addOrUpdate(contact);
            }
            // The cast is reached only after the Activity check above; the contact's group count
            // string and the button param go along to the chat.
            ChatActivity.launch((Activity) context, role.f_roleId, groupId, contact.f_friendGroupCountStr, roleFriendship, buttonInfo.param, null);
        } catch (Exception xe) {
            xe.printStackTrace();
        }
    }

    /**
     * Routes type 10005 buttons by their uri, which holds a class name. Known names get their own
     * extras, launchers or guards; any other uri is started as an explicit component in this app's
     * package with the common extras. An exception in any branch, such as a class name with no
     * registered activity, is printed and nothing further happens.
     */
    private static void openComponent(Context context, GameItem gameItem, ButtonInfo buttonInfo) {
        try {
            if ("com.tencent.gamehelper.ui.league.GameLeagueActivity".equals(buttonInfo.uri)) {
                // The league screen opens only after the role-bind check; NEW_TASK is added for a
                // non-Activity context.
                if (RoleBindAlertActivity.checkRoleBind(gameItem.f_gameId, context)) {
                    Intent intent = new Intent(context, GameLeagueActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            } else if ("com.tencent.gamehelper.ui.chat.LiveVideoChatFragment".equals(buttonInfo.uri) || ("com.tencent.gamehelper.ui.league.LeagueActivity".equals(buttonInfo.uri) && buttonInfo.param.optInt("isLive") == 1)) {
                // Live chat comes from two uris: the live video chat reads its group from groupId,
                // a live league (isLive 1) from vGroupId; iGroupId is read the same way for both.
                long vGroupId = 0;
                if ("com.tencent.gamehelper.ui.chat.LiveVideoChatFragment".equals(buttonInfo.uri)) vGroupId = JsonUtils.getLong(buttonInfo.param, "groupId");
                else if("com.tencent.gamehelper.ui.league.LeagueActivity".equals(buttonInfo.uri)) vGroupId = JsonUtils.getLong(buttonInfo.param, "vGroupId");
                long iGroupId = JsonUtils.getLong(buttonInfo.param,"iGroupId");
                // Returns without launching when the id is not positive, when the context is not
                // an Activity, or when the role-bind check fails.
                if (vGroupId <= 0) {
                    return;
                }

                if (!(context instanceof Activity)) {
                    return;
                }

                if (!RoleBindAlertActivity.checkRoleBind(gameItem.f_gameId, context)) {
                    return;
                }
                Role role = AccountMgr.getInstance().getCurrentRole();
                // The current role's id is passed, so a role must be set by this point.
                LiveChatFragment.launch(context, new Intent(), vGroupId, iGroupId, role.f_roleId, "0");
            } else if ("com.tencent.gamehelper.ui.league.LeagueActivity".equals(buttonInfo.uri) && buttonInfo.param.optInt("isLive") == 0){
                //不再直播的逻辑
                EventManager.getInstance().post(EventId.ON_JOB_PATTERN_CLOSE,null);
                // The league screen gets a LeagueItem built from the param's eId, menuList, icon
                // and bannerList plus the whole param as a string, and its title. A league uri
                // whose isLive is neither 0 nor 1, say 2, matches neither league branch and falls
                // to the generic launch at the end.
                ComponentName componentName = new ComponentName(context, buttonInfo.uri);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                LeagueItem leagueItem = new LeagueItem();
                leagueItem.id = JsonUtils.getLong(buttonInfo.param,"eId");
                leagueItem.menuList = buttonInfo.param.optString("menuList");
                leagueItem.icon = buttonInfo.param.optString("icon");
                leagueItem.param = buttonInfo.param.toString();
                leagueItem.bannerList = buttonInfo.param.optString("bannerList");
                intent.putExtra("league_item",leagueItem);
                intent.putExtra("league_title",buttonInfo.param.optString("title"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("com.tencent.gamehelper.ui.personhomepage.HomePageActivity".equals(buttonInfo.uri)) {
                // Same handling as button type 10015.
                openHomePage(context, gameItem, buttonInfo);
            } else if ("com.tencent.gamehelper.ui.moment.SingleMomentActivity".equals(buttonInfo.uri)
                    || "com.tencent.gamehelper.ui.moment.SingleMomentActivity2".equals(buttonInfo.uri)) {
                // Both moment uris need a gameItem and a param, else nothing opens.
                JSONObject paramJson = buttonInfo.param;
                if (gameItem == null || paramJson == null) {
                    return;
                }

                ComponentName componentName = new ComponentName(context, buttonInfo.uri);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // scene is 1 when ServerConfig.appId is zero or negative, else 0.
                intent.putExtra("scene", ServerConfig.appId <= 0 ? 1 : 0);
                // fromUserId and momentId go over as friendUserId and feedId, with the tapped
                // button's game as the feed's game.
                long fromUserId = JsonUtils.getLong(paramJson, "fromUserId");
                long momentId = JsonUtils.getLong(paramJson, "momentId");
                intent.putExtra("friendUserId", fromUserId);
                intent.putExtra("feedGameId", gameItem.f_gameId);
                intent.putExtra("feedId", momentId);
                if(!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if (("com.wifisdk.ui.WifiSDKUIActivity").equals(buttonInfo.uri)) {
                // An Activity context goes through GSDKManager; otherwise the wifi screen is
                // started directly only when TMSDKWifiHelper.InitSucc is set, and nothing happens
                // when it is not.
                if (context instanceof Activity) {
                    GSDKManager.StartWifiActivity((Activity)context);
                } else {
                    if(TMSDKWifiHelper.InitSucc) {
                        Intent intent = new Intent(context, WifiSDKUIActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } else if ("com.tencent.gamehelper.ui.information.InformationCommentActivity".equals(buttonInfo.uri)){
                // Needs gameItem and param; the comment screen gets the info id, the whole param,
                // KEY_COMMENT_NEW 1 and fromButton true.
                JSONObject paramJson = buttonInfo.param;
                if (gameItem == null || paramJson == null) {
                    return;
                }

                ComponentName componentName = new ComponentName(context, buttonInfo.uri);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                long iInfoId = JsonUtils.getLong(paramJson, "iInfoId");
                intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM",buttonInfo.param.toString());
                intent.putExtra("KEY_INFORMATION_INFO_ID",iInfoId);
                intent.putExtra("KEY_COMMENT_NEW",1);
                intent.putExtra("gameId",gameItem.f_gameId);
                intent.putExtra("fromButton",true);
                if(!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if ("com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity".equals(buttonInfo.uri)) {
                // Needs gameItem and param before opening the visit history for the param's
                // userId.
                JSONObject paramJson = buttonInfo.param;
                if (gameItem == null || paramJson == null) {
                    return;
                }
                long userId = JsonUtils.getLong(paramJson, "userId");
                VisitHistoryActivity.launch(context, userId, 0);
            } else if ("com.tencent.gamehelper.ui.moment.MomentMainActivity".equals(buttonInfo.uri)) {
                // Does nothing without platform account info.
                AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
                if (accountInfo != null) {
                    long userId = JsonUtils.toLong(accountInfo.userId);
                    // sourceType follows friendUserId: absent or 0 gives 5 with the own user id;
                    // equal to the own id gives 1; any other id gives 2 and that id becomes the
                    // target. With own id 100, friendUserId 100 gives 1, and 200 gives 2 for user
                    // 200.
                    long fromUserId = JsonUtils.optLong(buttonInfo.param, "friendUserId", 0);
                    int sourceType;
                    if (fromUserId == 0) {
                        sourceType = 5;
                    } else {
                        if (fromUserId == userId) {
                            sourceType = 1;
                        } else {
                            sourceType = 2;
                        }
                        userId = fromUserId;
                    }
                    // The lobby launcher is used only for sourceType 5 with lobby set to 1.
                    if (sourceType == 5 && buttonInfo.param.optInt("lobby",0) == 1){
                        MomentMainActivity.launchLobby(context, userId, sourceType, 0);
                    }else{
                        MomentMainActivity.launch(context, userId, sourceType, 0);
                    }
                }
            } else if ("com.tencent.gamehelper.ui.smoba.BattleDetailActivity".equals(buttonInfo.uri)) {
                // Launches only when all five keys roleId, gameSvrId, relaySvrId, gameSeq and
                // pvpType are present; analyseUrl and the nested param are optional and arrive as
                // an empty string and null when missing.
                if (buttonInfo.param != null){
                    JSONObject param = buttonInfo.param;
                    if (param.has("roleId") && param.has("gameSvrId") && param.has("relaySvrId")
                    && param.has("gameSeq") && param.has("pvpType")){
                        BattleDetailActivity.launch(context, 0, param.optLong("roleId"), param.optInt("gameSvrId"), param.optInt("relaySvrId"),
                                param.optInt("gameSeq"), param.optInt("pvpType"), false, param.optString("analyseUrl"), param.optJSONObject("param"));
                    }
                }
            } else if ("com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity".equals(buttonInfo.uri)){
                if (buttonInfo.param != null) {
                    JSONObject param = buttonInfo.param;
                    // A stored ColumnInfo for columnId wins; otherwise one is parsed from the
                    // param with the current game's id (0 without one) and isSub checked against
                    // 1, and that parsed one is flagged shouldUpdate.
                    GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
                    long columnId = JsonUtils.getLong(param, "columnId");
                    ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);
                    if (columnInfo == null) {
                        columnInfo = ColumnInfo.parseColumnInfo(param, item != null ? item.f_gameId : 0, param.optInt("isSub") == 1, 0);
                        columnInfo.shouldUpdate = true;
                    }
                    ColumnInfoDetailActivity.launch(context, columnInfo);
                }
            } else if ("com.tencent.gamehelper.ui.chat.RoleAttributeActivity".equals(buttonInfo.uri)) {
                // Needs a param; the role page gets roleId, roleName, roleIcon and
                // newOriginalRoleId from it.
                if (buttonInfo.param != null) {
                    JSONObject param = buttonInfo.param;
                    long roleId = JsonUtils.getLong(param, "roleId");
                    String roleName = param.optString("roleName");
                    String roleIcon = param.optString("roleIcon");
                    String newOriginalRoleId = param.optString("newOriginalRoleId");
                    HomePageActivity.openRolePage(context, roleId, roleName, roleIcon, newOriginalRoleId);
                }
            } else if ("com.tencent.gamehelper.ui.signin.SignInActivity".equals(buttonInfo.uri)){
                // Sign-in needs an Activity context and a passed role-bind check, then gets the
                // same extras as the generic launch below.
                if (context instanceof Activity && RoleBindAlertActivity.checkRoleBind(gameItem.f_gameId, context)) {
                    ComponentName componentName = new ComponentName(context, buttonInfo.uri);
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.putExtra("eventId", buttonInfo.eventId);
                    intent.putExtra("modId", buttonInfo.modId);
                    intent.putExtra("game_ID", gameItem.f_gameId);
                    intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", buttonInfo.param == null ? new JSONObject().toString() : buttonInfo.param.toString());
                    intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", buttonInfo.name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if ("com.tencent.gamehelper.ui.region.card.BattleCardActivity".equals(buttonInfo.uri)) {
                // BattleCardActivity opens for the param's userId only when a param exists.
                if (buttonInfo.param != null) {
                    JSONObject param = buttonInfo.param;
                    long userId = JsonUtils.getLong(param, "userId");
                    BattleCardActivity.launch(context, userId);
                }
            } else if ("com.tencent.gamehelper.ui.moment.TopicMomentActivity".equals(buttonInfo.uri)) {
                if (buttonInfo.param != null){
                    // The whole param is turned into a TopicItem for the topic screen.
                    TopicMomentActivity.start(context, new TopicItem(buttonInfo.param));
                }
            } else if ("com.tencent.gamehelper.pg.profile.PGProfileActivity".equals(buttonInfo.uri)) {
                PGProfileActivity.start(context);
            } else if ("com.tencent.gamehelper.ui.netbar.NetbarActivity".equals(buttonInfo.uri)) {
                NetbarActivity.launch(context);
            } else if ("com.tencent.gamehelper.profile.common.CommonProfileActivity".equals(buttonInfo.uri)) {
                // areaId defaults to 0 without a param and is narrowed to int, so a value beyond
                // the int range wraps.
                long areaId = buttonInfo.param != null ? JsonUtils.getLong(buttonInfo.param, "areaId") : 0;
                CommonProfileActivity.start(context, (int)areaId);
            } else if ("com.tencent.gamehelper.profile.common.CommonWeaponDetailActivity".equals(buttonInfo.uri)) {
                // weaponId and areaId stay an empty string and 0 when the param is missing.
                String weaponId = "";
                long areaId = 0;
                if (buttonInfo.param != null) {
                    JSONObject paramJson = buttonInfo.param;
                    if (paramJson != null) {
                        areaId = JsonUtils.getLong(paramJson, "areaId");
                        weaponId = paramJson.optString("weapon");
                    }
                }
                CommonWeaponDetailActivity.launch(context, weaponId, (int)areaId);
            }  else if ("com.tencent.gamehelper.map.WGMapMainActivity".equals(buttonInfo.uri)) {
                WGMapMainActivity.start(context);
            }  else if ("com.tencent.gamehelper.ui.circle.CircleActivity".equals(buttonInfo.uri)) {
                // Same path as button type 10026.
                openCircle(context, buttonInfo);
            } else {
                // Fallback: the uri is taken as a class name in this app's package, so it must
                // name a registered activity. The extras are the reporting ids, the game id
                // (gameItem must be non-null), the param as a string ("{}" when absent) and the
                // button name.
                ComponentName componentName = new ComponentName(context, buttonInfo.uri);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("eventId", buttonInfo.eventId);
                intent.putExtra("modId", buttonInfo.modId);
                intent.putExtra("game_ID", gameItem.f_gameId);
                intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", buttonInfo.param == null ? new JSONObject().toString() : buttonInfo.param.toString());
                intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", buttonInfo.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the circle screen for the param's cleId; any Throwable on the way is logged and
     * nothing opens.
     */
    private static void openCircle(Context context, ButtonInfo buttonInfo) {
        try {
            CircleActivity.launch(context, JsonUtils.getLong(buttonInfo.param,"cleId"));
        }catch (Throwable th){
            TLog.e("ButtonHandler", "", th);
        }
    }
}
