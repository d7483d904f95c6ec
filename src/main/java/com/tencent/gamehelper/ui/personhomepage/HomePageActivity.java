/*
 * Hosts a person's home page by placing a HomePageFragmentV2 in the container and using that
 * fragment as the back-press interceptor. On creation it sends a local broadcast, so any older
 * instance showing the same user closes. Pause, save, restore and activity-result callbacks pass a
 * Bundle to and from the fragment through savedState. The static entry points all lead to
 * launchPage, which resolves the target user, checks whether the current account may open that
 * page, and either starts the activity or shows a function-limit toast. openRolePage opens a role
 * as a guest page, sometimes only after a role-info request returns.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.GetRoleInfoScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人首页
 */
public class HomePageActivity extends BaseActivity {

    /**
     * Lets the hosted fragment consume a back press: isBackHandled returns true when the fragment
     * already handled it and the activity must not go back.
     */
    public interface BackPressInterceptor {
        boolean isBackHandled();
    }

    /**
     * The single page fragment created in onCreate; state and result callbacks reach it only while
     * it is non-null.
     */
    private com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment fragment;
    /**
     * Last Bundle taken from the fragment's saveState or read back from the instance state;
     * onActivityResult forwards results only once this is set.
     */
    private Bundle savedState;
    private BackPressInterceptor backPressInterceptor;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_content);
        fragment = new HomePageFragmentV2();

        // The same fragment object is both the page and the interceptor, because
        // HomePageBaseFragment implements BackPressInterceptor.
        backPressInterceptor  = fragment;
        // 0 when the caller gave no user id; this value is also the key the duplicate-page
        // broadcast compares.
        toUserId = getIntent().getLongExtra("TO_USER_ID", 0);
        // commitAllowingStateLoss does not throw if the activity's state was already saved, at the
        // cost of that transaction not being part of the saved state.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        // The receiver is registered before the broadcast below goes out, so this instance also
        // hears its own announcement; the hash-code check in receiver ignores it.
        IntentFilter filter = new IntentFilter("com.tencent.gamehelper.ui.personhomepage.HomePageActivity");
        android.support.v4.content.LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).registerReceiver(receiver, filter);
        Intent intent = new Intent();
        intent.setAction("com.tencent.gamehelper.ui.personhomepage.HomePageActivity");
        intent.putExtra("TO_USER_ID", toUserId);
        // hashCode() tells the sender apart from every other open home page that receives the
        // broadcast.
        intent.putExtra("KEY_HASHCODE", hashCode());
        android.support.v4.content.LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // With no interceptor the default back handling runs; any exception it throws falls back
        // to finish(), so a back press always leaves or closes the page.
        if (backPressInterceptor == null) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        } else if (!backPressInterceptor.isBackHandled()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        // Taking state on every pause keeps savedState current for a result that arrives later.
        if (fragment != null) {
            savedState = fragment.saveState();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment's Bundle goes under the key that onRestoreInstanceState reads back.
        if (fragment != null) {
            savedState = fragment.saveState();
            outState.putBundle("PersonalHomePageFragment", savedState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedState = savedInstanceState.getBundle("PersonalHomePageFragment");
            // Restores only when both the fragment and a stored Bundle exist.
            if (fragment != null && savedState != null) {
                fragment.restoreState(savedState);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets the result only together with a saved Bundle; the activity's own
        // handling runs afterwards in every case.
        if (fragment != null && savedState != null) {
            fragment.onResultReceived(savedState, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes this page when another instance announces the same target user. Example: page A and
     * then page B both show user 5; B's broadcast carries B's hash, A sees a different hash and an
     * equal user id and finishes, so only the newest page for user 5 remains.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0.
            long toUserId = intent.getLongExtra("TO_USER_ID", 0);
            int hashCode = intent.getIntExtra("KEY_HASHCODE", 0);
            if (HomePageActivity.this.hashCode() != hashCode && HomePageActivity.this.toUserId == toUserId){
                HomePageActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering is wrapped so a failure here cannot break destruction; the error is
            // only printed.
            android.support.v4.content.LocalBroadcastManager.getInstance(GameInitializer.getInstance().getContext()).unregisterReceiver(receiver);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一打开个人首页的入口
     *
     * @param context 传递context是为了区分是从activity里面打开还是从别的地方打开
     * @param intent 实在放不下的其他参数放在intent里
     * @param toUserId 要进入个人首页主人的id
     * @param serverId 要进入的roleId
     * @param tab 要进入的tab
     */
    public static void launchPage(Context context, Intent intent, long toUserId, long serverId, String tab) {
        // A null context opens nothing.
        if (context == null) {
            return;
        }
        // Callers may pass a prepared Intent that carries extra data; otherwise a plain one
        // targeting this activity is built.
        if (intent == null) {
            intent = new Intent(context, HomePageActivity.class);
        }
        // -1 marks an unknown signed-in user. It stays when there is no account info or the user
        // id is empty or not all digits.
        long myUserId = -1;
        AccountMgr.PlatformAccountInfo platformInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformInfo != null && !TextUtils.isEmpty(platformInfo.userId) && TextUtils.isDigitsOnly(platformInfo.userId)) {
            myUserId = JsonUtils.toLong(platformInfo.userId);
        }
        // 0 means the caller's own page: with signed-in user id 123, toUserId 0 becomes 123 and
        // the own-page branch below is taken.
        if (toUserId == 0) {
            toUserId = myUserId;
        }
        boolean bNormal = false;
        boolean bNeedCheckAccess = true;
        // The own page, or any page when the function-limit 9 check passes, opens directly. Every
        // branch leaves bNeedCheckAccess false, so the friendship checks below run exactly when
        // bNormal is still false.
        if (myUserId == toUserId) {
            bNormal = true;
            bNeedCheckAccess = false;
        } else if (RoleManager.getInstance().checkFunctionLimit(9)) {
            bNormal = true;
            bNeedCheckAccess = false;
        } else {
            bNeedCheckAccess = false;
        }
        // Friendship with the current user unlocks the page, checked in this order: an app friend
        // with f_isInteract 1, then a game friend of the current role, then an SNS friend of that
        // role.
        if (!bNormal && !bNeedCheckAccess) {
            //App好友关系判定
            boolean isAppFriend = false;
            List<AppContact> appFriendList = AppContactManager.getInstance().getAppFriendsByUserId(myUserId);
            if (appFriendList != null) {
                for (AppContact appContact : appFriendList) {
                    if (appContact != null && appContact.f_userId == toUserId && appContact.f_isInteract == 1) {
                        isAppFriend = true;
                        break;
                    }
                }
            }
            //游戏好友判定
            Role role = AccountMgr.getInstance().getCurrentRole();
            boolean isGameFriend = false;
            // Game friends are looked up only when no app friend matched and a current role
            // exists.
            if (!isAppFriend && role != null) {
                List<Contact> gameFriendList = ContactManager.getInstance().getFriendsByRole(role);
                if (gameFriendList != null) {
                    for (Contact contact : gameFriendList) {
                        if (contact != null && contact.f_userId == toUserId) {
                            isGameFriend = true;
                            break;
                        }
                    }
                }
            }
            //SNS好友判定
            boolean isSnsFriend = false;
            // SNS friends are checked whenever no game friend matched and a role exists, which
            // includes the case where an app friend already matched.
            if (!isGameFriend && role != null) {
                List<Contact> snsFriendList = SnsFriendShipManager.getInstance().getSnsFriend(role);
                if (snsFriendList != null) {
                    for (Contact contact : snsFriendList) {
                        if (contact != null && contact.f_userId == toUserId) {
                            isSnsFriend = true;
                            break;
                        }
                    }
                }
            }

            if (isAppFriend || isGameFriend || isSnsFriend) {
                bNormal = true;
            }
        }
        // initPageInfo reads these extras back: TO_USER_ID as the owner, roleId as the scene id,
        // and the tab name for PageTab.TabType.
        if (bNormal) {
            intent.putExtra("TO_USER_ID", toUserId);
            intent.putExtra("roleId", serverId);
            intent.putExtra("PERSONAL_HOMEPAGE_TO_TAB", tab);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if(!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            // A refused page only shows the function-limit toast.
            TGTToast.showToast(GameInitializer.getInstance().getContext().getResources().getString(R.string.function_limit), Toast.LENGTH_SHORT);
        }
    }


    /**
     * 打开个人首页
     *
     * @param context
     * @param toUserId
     */
    public static void openPage(Context context, long toUserId) {
        // Opens the default tab with no role, using serverId 0 and an empty tab name.
        openPageWithIntent(context, null, toUserId);
    }

    /**
     * 打开个人首页，可传递更多数据
     *
     * @param context
     * @param intent
     * @param toUserId
     */
    public static void openPageWithIntent(Context context, Intent intent, long toUserId) {
        launchPage(context, intent, toUserId, 0, "");
    }

    /**
     * 打开一个Tab页
     *
     * @param context
     * @param toUserId
     * @param serverId
     */
    public static void openPageForTab(Context context, long toUserId, long serverId, String tab) {
        launchPage(context, null, toUserId, serverId, tab);
    }

    /**
     * 打开游客
     */
    public static void openRolePage(Context context, final long roleId, final String roleName, final String icon, String newOriginalRoleId) {
        // Non-positive role ids open nothing.
        if (roleId <= 0) {
            return;
        }
        RoleManager roleManager = RoleManager.getInstance();
        Role role = roleManager.getRoleByRoleId(roleId);
        // A role known to RoleManager opens as the current user's page with that role selected,
        // not as a guest view.
        if (role != null) {
            openPageForTab(context, JsonUtils.toLong(ViewUtils.getCurrentUserId()), roleId, "");
        } else{
            final Intent intent = new Intent();
            intent.setClass(context, HomePageActivity.class);
            if(!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // A guest role with a name but no original role id, while the current game id is
            // 10034, first has its original role id fetched; the activity starts only from a
            // successful reply.
            if (TextUtils.isEmpty(newOriginalRoleId) && !TextUtils.isEmpty(roleName)
                    && AccountMgr.getInstance().getCurrentGameId() == 10034){
                GetRoleInfoScene getRoleInfoScene = new GetRoleInfoScene(roleId);
                getRoleInfoScene.setCallback(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int errCode, int errSubCode, String msg, JSONObject rsp, Object callbackData) {
                        // A non-zero error code, a null response or a JSON failure leaves the page
                        // unopened.
                        if (errCode == 0 && errSubCode == 0) {
                            try {
                                if (rsp != null) {
                                    // getJSONObject throws when data is absent, and that exception
                                    // is caught below.
                                    JSONObject jsonObject = rsp.getJSONObject("data");
                                    // optString returns an empty string when the field is missing.
                                    String newOriginalRoleId = jsonObject.optString("originalRoleId");

                                    intent.putExtra("roleId", roleId);
                                    // TO_USER_ID 0 together with VEST_ROLE true makes initPageInfo
                                    // keep owner 0 and mark the page as VESTROLE.
                                    intent.putExtra("TO_USER_ID", 0);
                                    intent.putExtra("VEST_ROLE", true);
                                    // String concatenation turns a null name or icon into the text
                                    // "null" rather than leaving out the extra.
                                    intent.putExtra("ROLE_NAME", roleName + "");
                                    intent.putExtra("ROLE_ICON", icon + "");
                                    intent.putExtra("NEWORIGINALROLEID", newOriginalRoleId + "");
                                    context.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                // The page opens later from the callback above, not from this call.
                SceneCenter.getInstance().send(getRoleInfoScene);
            } else {
                intent.putExtra("roleId", roleId);
                intent.putExtra("TO_USER_ID", 0);
                intent.putExtra("VEST_ROLE", true);
                intent.putExtra("ROLE_NAME", roleName + "");
                intent.putExtra("ROLE_ICON", icon + "");
                // The original role id is attached only when the caller supplied one.
                if (!TextUtils.isEmpty(newOriginalRoleId)){
                    intent.putExtra("NEWORIGINALROLEID", newOriginalRoleId + "");
                }
                context.startActivity(intent);
            }


        }
    }

    /**
     * Target user id read from TO_USER_ID in onCreate and compared by the receiver.
     */
    private long toUserId;
}
