/*
 * Runs the settings screen. onCreate inflates the layout, reports the page view and calls
 * initViews, which wires the rows to one shared click listener. It then starts a version check
 * whose callback fills the update fields that the update row reads later. The cache row shows the
 * recursive size of the loader directory in megabytes, and after a confirmed clear it deletes that
 * directory's top-level entries and shows the new size. Logout runs only after a confirm dialog:
 * it requests a clock sync, wipes the stored login data, and then tears down session, push, IM and
 * storage state and opens the welcome screen if the wipe succeeded or the login is WeChat.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BuildConfig;
import com.tencent.gamehelper.about.AboutActivity;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.feedback.FeedbackActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.NewVersionScene;
import com.tencent.gamehelper.netscene.GetGameClock;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.LogoutNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.ui.region.PlayTogetherProxy;
import com.tencent.gamehelper.update.UpdateHelper;
import com.tencent.gamehelper.utils.EventRecorder;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gsdk.GSDKManager;
import com.tencent.im.IMClient;
import com.tencent.skin.SkinManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields from hasUpdate to updateMd5 keep their defaults until the checkUpdate response is
 * handled, so a tap on the update row before then shows the up-to-date toast.
 */
public class SetActivity extends BaseActivity{
    /**
     * This is the directory that the cache row measures and clears; the path is read once, when
     * the activity instance is created.
     */
    private String cacheDirPath = DirManager.getLoaderDir();
    private CheckBox autoLoadImgBox;
    private boolean hasUpdate;
    private boolean forceUpdate;
    private String updateContent;
    private String apkUrl;
    private String clientVersion;
    private String updateMd5;
    private TextView updateVersionView;
    private TextView cacheSizeView;
    private TextView loginTypeView;

    private String accountName;

    /**
     * One listener serves every wired row and dispatches on the view id; an id without a case,
     * such as login_account_item, falls to default and does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.feed_back_item: // 意见反馈
                    FeedbackActivity.launch(SetActivity.this);
                    break;
                case R.id.cb_auto_load_img:
                    // The checkbox has already toggled when the click arrives, so isChecked() is
                    // the new state; initViews reads the same key back to restore it.
                    GlobalPrefs.getInstance().putBoolean2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", autoLoadImgBox.isChecked());
                    break;
                case R.id.tgt_setting_update: // 检测更新
                    // hasUpdate becomes true only when the checkUpdate callback sees an update
                    // flag, so a tap before the response arrives takes the else branch.
                    if(hasUpdate){
                        UpdateHelper updateHelper = new UpdateHelper(SetActivity.this);
                        updateHelper.setUpdateMode(2);
                        updateHelper.setSavePath(updateMd5);
                        updateHelper.showUpdateDialog(updateContent, apkUrl, clientVersion);
                    }else{
                        SetActivity.this.showToast("已是最新版本");
                    }
                    // This is reported on every tap, whether or not an update was found.
                    GameStatReporter.reportCheckUpdate();
                    break;
                case R.id.two_dimensioncode_item: // 我的二维码
                    Intent qrcodeIntent = new Intent(SetActivity.this,TwoDimensionCodeActivity.class);
                    SetActivity.this.startActivity(qrcodeIntent);
                    break;
                case R.id.tgt_setting_about: // 关于应用
                    Intent intent = new Intent(SetActivity.this,AboutActivity.class);
                    SetActivity.this.startActivity(intent);
                    break;
                case R.id.tgt_btn_logout: // 注销当前账号
                {
                    // logout() is called only from the confirm button, after the dialog has been
                    // dismissed; cancelling leaves everything as it was.
                    final CustomDialogFragment dialog = new CustomDialogFragment();
                    dialog.setTitle("提示");
                    dialog.setContent("使用大小号管理功能，能更快速的使用其他游戏帐号进行操作。您确定要进行注销操作吗？");
                    dialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            logout();
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "tgt_logout_dialog");
                }
                break;
                case R.id.clean_cache: // 清理缓存
                    {
                        final CustomDialogFragment dialog = new CustomDialogFragment();
                        dialog.setTitleVisibility(View.GONE);
                        dialog.setContent("确认清除缓存？");
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the directory's direct entries are deleted; File.delete()
                                // does not remove a subdirectory that still has contents, and
                                // getFileSize below still counts whatever remains.
                                File file = new File(cacheDirPath);
                                File[] files = file.listFiles();
                                // listFiles() returns null when the path is missing or is not a
                                // directory, and in that case nothing is deleted.
                                if (files != null) {
                                    for(File f : files){
                                        f.delete();
                                    }
                                }
                                // Bytes are divided by 1024 twice to give megabytes and rounded up
                                // to two decimals: 1,572,864 bytes shows 1.50M, and 1,000 bytes
                                // shows 0.01M rather than 0.00M.
                                DecimalFormat df = new DecimalFormat("0.00");
                                df.setRoundingMode(RoundingMode.UP);

                                cacheSizeView.setText(df.format(getFileSize(new File(cacheDirPath)) / 1024f / 1024f) + "M");
                                dialog.dismiss();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "clean_cache");
                    }
                    break;
                case R.id.account_manage: // 账号管理
                    Intent accountIntent = new Intent(SetActivity.this,AccountManageActivity2.class);
                    startActivity(accountIntent);
                    break;
                case R.id.free_wifi: // 免费wifi
                    // Only the return value of the GSDK call that opens the Wi-Fi screen is
                    // logged; the result is not checked.
                    TLog.i("SetActivity", "result:" + GSDKManager.StartWifiActivity(SetActivity.this));
                    break;
                case R.id.rl_msg_folder:
                    startActivity(new Intent(SetActivity.this, MsgFolderSetActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * checkUpdate runs after initViews because its callback writes to updateVersionView, which
     * initViews looks up and stores.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_set);
        GameStatReporter.reportSetOpen();
        GameStatReporter.reportSetPageView();
        initViews();
        checkUpdate();
    }

    /**
     * This must run before any click or update callback, because the listener and the callbacks
     * use the views it stores in fields: updateVersionView, cacheSizeView, loginTypeView and
     * autoLoadImgBox.
     */
    private void initViews(){
        setTitle("设置");
        View logoutBtn = findViewById(R.id.tgt_btn_logout);
        logoutBtn.setOnClickListener(clickListener);
        accountName = GlobalPrefs.getInstance().getString2("account_name");
        loginTypeView = (TextView)this.findViewById(R.id.tv_login_type);
        TextView gameHelperAccount = (TextView) this.findViewById(R.id.gamehelper_account);

        View itemLoginAccount = this.findViewById(R.id.login_account_item);
        itemLoginAccount.setOnClickListener(clickListener);

        TextView platformAccountView = (TextView) this.findViewById(R.id.platform_account);
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();

        gameHelperAccount.setText(GlobalPrefs.getInstance().getString2("user_id"));
        // With loginType 1 the platform account shows the QQ number, and with 2 it shows the
        // WeChat nickname; any other value leaves both the account text and the login-type text as
        // laid out.
        if (info.loginType == 1) {
            //qq登陆
            platformAccountView.setText(info.uin);
            loginTypeView.setText(getString(R.string.setting_login_account, "QQ号"));
        } else if (info.loginType == 2) {
            //微信登陆
            platformAccountView.setText(info.nickName);
            loginTypeView.setText(getString(R.string.setting_login_account, "微信号"));
        }

        View acManageView = this.findViewById(R.id.account_manage); // 账号管理
        acManageView.setOnClickListener(clickListener);

        TextView versionView = (TextView)this.findViewById(R.id.version_update);
        versionView.setText(getString(R.string.setting_current_version, DeviceInfo.getInstance().getVersionName()));
        updateVersionView = (TextView)this.findViewById(R.id.tgt_setting_update_version);

        View feedbackView = this.findViewById(R.id.feed_back_item); // 意见反馈
        feedbackView.setOnClickListener(clickListener);

        View cleanCacheView = this.findViewById(R.id.clean_cache); // 清理缓存;
        cleanCacheView.setOnClickListener(clickListener);

        cacheSizeView = (TextView) this.findViewById(R.id.cache_size);
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.UP);
        // This uses the same rounded-up megabyte format as after a cache clear, and the directory
        // walk runs synchronously inside initViews.
        cacheSizeView.setText(df.format(getFileSize(new File(cacheDirPath)) / 1024f / 1024f) + "M");

        View twoDimensionCodeView = this.findViewById(R.id.two_dimensioncode_item);//我的二维码
        twoDimensionCodeView.setOnClickListener(clickListener);

        View updateView = this.findViewById(R.id.tgt_setting_update); // 检测更新
        updateView.setOnClickListener(clickListener);

        View checkAboutView = this.findViewById(R.id.tgt_setting_about); // 关于应用
        checkAboutView.setOnClickListener(clickListener);

        autoLoadImgBox = (CheckBox)findViewById(R.id.cb_auto_load_img);
        autoLoadImgBox.setOnClickListener(clickListener);
        boolean autoLoad = GlobalPrefs.getInstance().getBoolean2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        autoLoadImgBox.setChecked(autoLoad);

        findViewById(R.id.rl_msg_folder).setOnClickListener(clickListener);
        findViewById(R.id.free_wifi).setOnClickListener(clickListener);

        TextView tvFolder = (TextView) findViewById(R.id.tv_folder);
        List<Integer> folder = MsgFolderSetActivity.getFolderTypes();
        // When fewer than two folder types are configured, the label switches to the
        // stranger-folder string; a null list or a missing view keeps the layout's text.
        if (folder != null && folder.size() < 2 && tvFolder != null) {
            tvFolder.setText(getString(R.string.setting_stranger_folder));
        }

        // The leak switch is shown only in GDEBUG builds. Toggling it stores the flag, shows a
        // toast, and after 500 ms on the initializer's handler calls restartApp with 2000 ms.
        if(BuildConfig.GDEBUG) {
            findViewById(R.id.leak_switch).setVisibility(View.VISIBLE);
            CheckBox checkBox = (CheckBox) findViewById(R.id.leak_switch_box);
            checkBox.setChecked(GlobalPrefs.getInstance().getBooleanOrDefault("KEY_LEAKINIT_OPEN", false));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    GlobalPrefs.getInstance().putBoolean2("KEY_LEAKINIT_OPEN", isChecked);
                    TGTToast.showToast("restart app");
                    GameInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.restartApp(2000L);
                        }
                    }, 500);

                }
            });
        }else{
            findViewById(R.id.leak_switch).setVisibility(View.GONE);
        }
    }


    /**
     * The steps run in a fixed order. The clock request is sent with the userId before anything is
     * cleared, then firstLogin is set and stored login data is wiped, and the rest of the teardown
     * runs only if isClear ends up true.
     */
    private void logout() {
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // A null account ends logout with a failure toast, and nothing is requested or cleared.
        if (platformAccountInfo == null) {
            showToast("登出失败");
            return;
        }
        // userId is parsed as a long, so a non-numeric id throws NumberFormatException here,
        // before anything is cleared.
        syncClocks(Long.valueOf(platformAccountInfo.userId));

        GlobalPrefs.getInstance().putBoolean2("firstLogin", true);

        // isClear is overwritten on each pass, so it holds only the last stored account's result;
        // a null or empty list leaves it false.
        boolean isClear = false;
        WtloginHelper wtloginHelper = new WtloginHelper(getApplicationContext());
        List<WloginLoginInfo> allLoginInfo = wtloginHelper.GetAllLoginInfo();
        if (allLoginInfo != null && !allLoginInfo.isEmpty()) {
            for (WloginLoginInfo wloginLoginInfo : allLoginInfo) {
                isClear = wtloginHelper.ClearUserLoginData(wloginLoginInfo.mAccount, 1600000018L);
                if (isClear) {
                    GameStatReporter.reportClearAccount(wloginLoginInfo.mAccount + "");
                    System.out.println("注销:" + wloginLoginInfo.mAccount);
                }
            }
        }

        if (platformAccountInfo.loginType == 2) {
            //微信登陆时直接视为已清除
            isClear = true;
        }

		// The block runs for a QQ login whose last wipe succeeded and for every WeChat login;
		// otherwise logout does nothing beyond the clock request, the firstLogin flag and the wipe
		// attempts.
		if (isClear) {
			LogoutNetScene logoutNetScene = new LogoutNetScene();
			// The logout request is handed to SceneCenter before the local login cache and the
			// role and game storage are cleared.
			SceneCenter.getInstance().send(logoutNetScene);

            AccountLoginUtils.clearLoginCache();

			RoleStorage.getInstance().delAll();
			GameStorage.getInstance().delAll();
			ClientLongConnectionService.stop(GameInitializer.getInstance().getContext());

			//停止小米推送
			MiPushClient.unregisterPush(getApplicationContext());

			//停止信鸽推送
			XGPushManager.unregisterPush(getApplicationContext(),new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
				}
				@Override
				public void onFail(Object data, int errCode, String msg) {
				}
			});
			GlobalPrefs.getInstance().remove2("g_last_login_account_type");
            IMClient.getInstance().forceUnRegisterIM();
            GameStatReporter.reportLogout();

            showToast(getString(R.string.setting_unregister_success));
			// setPackage limits the logout broadcast to this app's own receivers.
			Intent intent1 = new Intent("action_tencent_game_tool_logout");
			intent1.setPackage(getPackageName());
			sendBroadcast(intent1);
            SkinManager.getInstance().resetSkin(this);
			Intent intent = new Intent(SetActivity.this,WelcomeActivity.class);
			// The welcome screen is started as a new task, and this activity is not finished by
			// this code.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
            EventRecorder.record("logout");

            PlayTogetherProxy.getInstance().quitRoom();

            DeviceInfo.getInstance().resetSkey();
        }
    }

    /**
     * Sends a request for the user's game clocks. When the first two callback arguments are both
     * 0, the listener re-adds each returned entry through DateUtils.addClock with this activity as
     * context; logout() itself does not wait for the result.
     */
    private void syncClocks(long userId) {
        // 请求游戏时钟接口
        GetGameClock getGameClock = new GetGameClock(userId);
        getGameClock.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int reqId, int errCode, String message, JSONObject responseJson, Object request) {
                if (reqId == 0 && errCode == 0) {
                    JSONArray clockArray = responseJson.optJSONArray("data");
                    // A missing data array ends handling, and an entry that is not an object is
                    // skipped rather than treated as an error.
                    if (clockArray == null) {
                        return;
                    }
                    for (int i = 0; i < clockArray.length(); i++) {
                        JSONObject clockObj = clockArray.optJSONObject(i);
                        if (clockObj == null) {
                            continue;
                        }
                        long clockId = JsonUtils.optLong(clockObj, "clockId");
                        long tm = JsonUtils.optLong(clockObj, "time");
                        long deadLine = JsonUtils.optLong(clockObj, "deadline");
                        int type = clockObj.optInt("type");
                        DateUtils.addClock(SetActivity.this, clockId, tm, deadLine, type, false);
                    }
                }
            }
        });
        SceneCenter.getInstance().send(getGameClock);
    }

    /**
     * Adds up file lengths recursively through subdirectories. If the top path cannot be listed,
     * listFiles() returns null, the exception is caught and the result is 0; a nested call catches
     * its own exceptions, so that subtree contributes only what it had summed so far.
     */
    public static long getFileSize(final File file) {
        long size = 0;
        try {
            File[] children = file.listFiles();
            for (int i = 0; i < children.length; i ++) {
                if (children[i].isDirectory()) {
                    size += getFileSize(children[i]);
                } else {
                    size += children[i].length();
                }
            }
        }catch (Exception e) {

        }
        return size;
    }

    /**
     * Asks for the newest version with the tag about. The result is handled on the UI thread,
     * where hideProgress always runs; only errCode 0 with resultType 0 changes the fields, so a
     * failed request leaves hasUpdate as it was.
     */
    private void checkUpdate(){
        NewVersionScene newVersionScene = new NewVersionScene("about");
        newVersionScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errCode, final int resultType, final String message, final JSONObject responseJson, Object data) {
                // The fields and updateVersionView are changed inside runOnUiThread, so the view
                // update happens on the UI thread whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        if(errCode == 0 && resultType == 0){
                            final JSONObject json = responseJson.optJSONObject("data");
                            // A missing data object or a false update flag resets hasUpdate;
                            // updateVersionView is only made visible here and is not hidden again.
                            if(json != null && json.optBoolean("update")){
                                hasUpdate = true;
                                forceUpdate = json.optBoolean("force");
                                updateContent = json.optString("content");
                                apkUrl = json.optString("apkURL");
                                clientVersion = json.optString("clientVersion");
                                updateMd5 = json.optString("md5");

                                updateVersionView.setVisibility(View.VISIBLE);
                            }else{
                                hasUpdate = false;
                            }
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().send(newVersionScene);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with reportSetOpen in onCreate.
        GameStatReporter.reportSetClose();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish(), so every path that closes this screen
        // through finish() slides it out left to right.
        overridePendingTransition(R.anim.empty, R.anim.slide_out_left_to_right);
    }



}
