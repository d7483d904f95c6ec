/*
 * Opens a game's profile screen. start sends game ids 20004 and 20005 to PGProfileActivity and
 * every other case to this activity, then records the game id and profile type in ProfileManager2.
 * On creation the activity reads the type from the intent, stores it in ProfileManager2 again and
 * adds CommonProfileMainFragment. 50 ms later it requests the tab config through
 * ProfileConfigScene. netListener turns the server's data.list into ProfileItem entries, which
 * updateTabs hands to the fragment on the UI thread.
 */
package com.tencent.gamehelper.profile.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pg.profile.PGProfileActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinManager;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.pubg.profile.ProfileItem;
import com.tencent.wegame.pubg.profile.ProfileManager2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用档案页
 * 每个游戏传递不同游戏参数，展示不同tab
 */
public class CommonProfileActivity extends WGActivity {

    public static final String logTag = CommonProfileActivity.class.getSimpleName();

    /**
     * Set by addFragment on first creation, or looked up in the container after recreation;
     * updateTabs skips the update while it is null.
     */
    protected CommonProfileMainFragment mainFragment;
    //当前的游戏id
    private int profileTab = 0;
    //档案获取后台数据的游戏类型
    private int profileGameId = 1;

    /**
     * 启动通用档案
     * @param context
     * @param profileType 档案类型
     */
    public static void start(Context context, int profileType) {
        // A null context returns before starting anything or touching ProfileManager2.
        if (context == null) {
            return ;
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the activity starts with no extra, so addEmptyView falls back to
        // type 1 and game id 0; this branch returns before setProfileInfo.
        if (gameItem == null) {
            Intent intent = new Intent(context, CommonProfileActivity.class);
            context.startActivity(intent);
            return ;
        } else if (gameItem.f_gameId == 20004 || gameItem.f_gameId == 20005) {
           // setProfileInfo below still runs for this branch, with the profileType that was passed
           // in.
           PGProfileActivity.startWithGameId(context, profileType);
        } else {
            Role role = AccountMgr.getInstance().getCurrentRole();
            Intent intent = new Intent(context, CommonProfileActivity.class);
            if (role != null) {
                // Account type 3 puts type 1 in the extra but records type 2 through
                // setProfileInfo here; the activity's addEmptyView later calls setProfileInfo
                // again with the extra's 1. With no current role no extra is set, so
                // addEmptyView's default of 1 applies.
                if (role.f_accountType == 3) {
                    intent.putExtra("PROFILE_GAMEID_EXTRAL", 1);
                    profileType = 2;
                } else {
                    intent.putExtra("PROFILE_GAMEID_EXTRAL", profileType);
                }
            }
            context.startActivity(intent);
        }
        ProfileManager2.getInstance().setProfileInfo(gameItem.f_gameId, profileType);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_pubg_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addFragment: it stores the game id and type in ProfileManager2, which
        // CommonProfileMainFragment reads in createProfileArgs.
        addEmptyView();
        addBackButton();
        SkinManager.getInstance().applySkin(this);
        setTitle(R.string.profile_data_base);
        // On recreation the fragment manager restores the fragment itself, so adding a new one
        // would stack a second copy; the restored one is fetched from the container instead.
        if (savedInstanceState == null) {
            addFragment();
        } else {
            mainFragment = (CommonProfileMainFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        }
        // The config request runs on BackgroundExecutor after 50 ms; its result reaches the
        // fragment through updateTabs, which switches to the UI thread.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                setupNavBar();
            }
        }, 50);
    }
    /**
     * 读取启动参数并记录当前游戏信息
     */
    private void addEmptyView() {
        // profileGameId takes the extra, default 1; profileTab takes the current game id, default
        // 0. For example, an extra of 2 with a current game of 20001 stores (20001, 2).
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            profileGameId = intent.getExtras().getInt("PROFILE_GAMEID_EXTRAL", 1);
        }
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
            profileTab = gameItem.f_gameId;
        }
        ProfileManager2.getInstance().setProfileInfo(profileTab, profileGameId);
    }



    /**
     * 添加档案主界面
     */
    protected void addFragment() {
        mainFragment = new CommonProfileMainFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment_container, mainFragment);
        fragmentTransaction.commit();
        Log.d(logTag, "gameid code=" + ProfileManager2.getInstance().getGameId() + ",are=" + ProfileManager2.getInstance().getProfileType());
    }

    /**
     * 请求档案tab配置信息
     */
    protected void setupNavBar() {
        Log.d(logTag, "code getProfileTab=" + profileTab + ",gameIdExtral=" + profileGameId);
        // Sends profileTab as the game id and always 0 as cjProfileType; profileGameId is only
        // logged, not sent.
        ProfileConfigScene scene = new ProfileConfigScene(profileTab, 0);
        scene.setListener(netListener);
        SceneCenter.getInstance().send(scene);
    }

    protected void updateTabs(final ArrayList<ProfileItem> items) {

        // A null or empty list is ignored, so the fragment keeps whatever tabs it already shows.
        if (items != null && items.size() > 0) {
            // runOnUiThread runs the block at once when already on the UI thread, and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mainFragment != null) {
                        mainFragment.setProfileItems(items);
                    }
                }
            });
        }
    }

    NetSceneCallback netListener = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject json, Object extra) {
            // A response arriving after the activity is finishing or destroyed, or with a null
            // body, is dropped without any toast, even when it carries an error.
            if (isDestroyed() || isFinishing() || json == null) {
                return ;
            }
            if (errType == 0 && errCode == 0) {
                Log.d(logTag, "code jsonArray=" + json.toString());
                // Expected shape is data.list, an array of objects with type, name and key; name
                // becomes the item's title and key its category.
                JSONObject items = json.optJSONObject("data");
                ArrayList<ProfileItem> profileItems = new ArrayList<>(0);
                if (items != null) {
                    JSONArray jsonArray = items.optJSONArray("list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // An entry missing any of the three fields throws inside the try and
                            // is skipped, while the rest still load; three entries with the second
                            // lacking key give two tabs.
                            try {
                                JSONObject itemJson = jsonArray.getJSONObject(j);
                                if (itemJson != null) {
                                    ProfileItem item = new ProfileItem();
                                    item.type = itemJson.getInt("type");
                                    item.title = itemJson.getString("name");
                                    item.category = itemJson.getString("key");
                                    profileItems.add(item);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                // A success with no data or an empty list passes an empty list, which updateTabs
                // ignores.
                updateTabs(profileItems);
            } else {
                // Any non-zero errType shows the server message and keeps the current tabs.
                TGTToast.showToast(CommonProfileActivity.this, errMsg, Toast.LENGTH_SHORT);
            }
        }
    };
}
