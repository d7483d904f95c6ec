/*
 * Native module "PlatformInterface" that lets React Native script open app screens (chat, role
 * card, role profile, article detail, other apps, settings), close the current activity, toggle
 * the slide menu and read app, device and network details. Methods taking a Promise resolve it
 * with the value or reject on failure. Most screen-opening methods check their arguments and the
 * current activity first, show a toast when those are invalid, and start the screen on the UI
 * thread. openRoleAttrPage shares the progress dialog with showProgress and hideProgress, and
 * showSliderMenu shares the slide-menu flag with toggleSlideMenu.
 */
package com.tencent.rn.interfaces;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GetRoleInfoScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.gamehelper.utils.AccountLoginUtils;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.webview.WebViewFragment;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PlatformInterface extends ReactContextBaseJavaModule {
  private static final String TAG = "PlatformInterface";
  private int mType = WebViewFragment.MODE_URL;
  /**
   * Dialog created by showProgress; read and replaced only inside UI-thread runnables.
   */
  private TGTProgressDialog mProgressDialog;
  private boolean isSlideMenuShowed;
  /**
   * Captured once when the module is built, so openArticleDetailPage sends the game current at
   * that time, while openButton reads the current game afresh.
   */
  protected GameItem mGameItem = AccountMgr.getInstance().getCurrentGameInfo();

  public PlatformInterface(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "PlatformInterface";
  }

  /**
   * Shows the toast first, then hands off to the login-failure flow with the context from
   * GameInitializer rather than the current activity.
   */
  @ReactMethod
  public void relogin() {
    // 弹出一个toast提示
    TGTToast.show30003Toast();
    // 执行重新登录
    AccountLoginUtils.handleLoginFailure(GameInitializer.getInstance().getContext(), false);
  }

  /**
   * Resolves with whatever DeviceInfo reports and never rejects; getAppVersionCode below works the
   * same way.
   */
  @ReactMethod
  public void getAppVersionName(Promise promise) {
    promise.resolve(DeviceInfo.getInstance().getVersionName());
  }

  @ReactMethod
  public void getAppVersionCode(Promise promise) {
    promise.resolve(DeviceInfo.getInstance().getVersionCode());
  }

  /**
   * Only type 0 opens a chat, through ChatActivity.openRoleChat. itemId may be 0 but targetId must
   * be positive, so (5, 0, 0) shows the parameter-error toast. The chat opens on the UI thread,
   * and any exception from it is only logged.
   */
  @ReactMethod
  public void openChatPage(long itemId, long targetId, int type) {
    final Activity activity = getCurrentActivity();
    if (activity != null && itemId >= 0 && targetId > 0) {
      if (type == 0) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try {
              ChatActivity.openRoleChat(activity, 0L, targetId, 0L, itemId, true, null);
            } catch (Exception e) {
              TLog.printStackTrace(e);
            }
          }
        });
      } else {
        TGTToast.showToast("不支持的聊天类型");
      }
    } else {
      TGTToast.showToast("参数有误");
    }
  }

  /**
   * Opens the role card for userId as a friend's card through two intent extras; an empty or null
   * userId, or no current activity, shows the parameter-error toast.
   */
  @ReactMethod
  public void openRoleCardPage(String userId) {
    final Activity activity = getCurrentActivity();
    if (activity != null && !TextUtils.isEmpty(userId)) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Intent intent = new Intent(activity, RoleCardActivity.class);
          intent.putExtra("SHOW_USER_ID", userId);
          intent.putExtra("SHOW_FRIENDS_ROLE_CARD", true);
          activity.startActivity(intent);
        }
      });
    } else {
      TGTToast.showToast("参数有误");
    }
  }

  /**
   * Shows a progress dialog, requests the role's info over the network, and on success opens the
   * profile built from the contact ContactManager holds for roleId, on the activity captured at
   * call time.
   */
  @ReactMethod
  public void openRoleAttrPage(final long roleId, boolean jump) {
    final Activity activity = getCurrentActivity();
    if (activity != null && roleId > 0) {
      showProgress("正在加载中");
      GetRoleInfoScene scene = new GetRoleInfoScene(roleId);
      scene.setCallback(new NetSceneCallback() {
        @Override
        public void onNetEnd(int error, int errorCode, String errorMsg, JSONObject responseJson, Object object) {
          // Hidden before the result is checked, so the dialog goes away on failure too.
          hideProgress();
          if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // All three must hold; otherwise the server's message is toasted, and the "" +
                // prefix turns a null message into "null".
                if (error == 0 && errorCode == 0 && responseJson != null) {
                  Contact contact = ContactManager.getInstance().getContact(roleId);
                  // A successful reply with no contact for roleId opens nothing and shows nothing.
                  if (contact != null) {
                    CommonHeaderItem item = CommonHeaderItem.createItem(contact);
                    ComAvatarViewGroup.openProfile(activity, item);
                  }
                } else {
                  TGTToast.showToast("" + errorMsg);
                }
              }
            });
          }
        }
      });
      SceneCenter.getInstance().send(scene);
    } else {
      TGTToast.showToast("参数有误");
    }
  }

  /**
   * Packs the article id and comment source and domain into a JSON string extra for
   * InformationDetailActivity, along with the game id (-1 when no game was known at construction)
   * and a localized title.
   */
  @ReactMethod
  public void openArticleDetailPage(final int itemId, final int source, final String domain) {
    final Activity activity = getCurrentActivity();
    if (activity != null && itemId > 0) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("iInfoId", itemId);
            jsonObject.put("commentSource", source);
            jsonObject.put("commentDomain", domain);

            Intent intent = new Intent(activity.getApplicationContext(), InformationDetailActivity.class);
            intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", jsonObject.toString());
            intent.putExtra("game_ID", mGameItem == null ? -1 : mGameItem.f_gameId);
            intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", activity.getString(R.string.information_detail_title));
            activity.startActivity(intent);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });

    } else {
      TGTToast.showToast(GameInitializer.getInstance().getContext(), "参数有误", Toast.LENGTH_SHORT);
    }
  }

  /**
   * Launches another installed app by package name. A missing package rejects with "package info
   * is null", and a package without a launcher activity, or no current activity, rejects with
   * "start app failed". A started app resolves with the string "true".
   */
  @ReactMethod
  public void startUpApp(String package_name, Promise promise) {
    PackageInfo info = null;
    try {
      info = GameInitializer.getInstance().getContext().getPackageManager().getPackageInfo(package_name, 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if (info == null) {
      promise.reject("package info is null");
    } else {
      // The launcher query is limited to that package, and the first match supplies the activity
      // class for an explicit component intent.
      Intent intent = new Intent(Intent.ACTION_MAIN, null);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.setPackage(info.packageName);
      PackageManager packageManager = GameInitializer.getInstance().getContext().getPackageManager();
      List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
      // a package without a launcher activity yields no entry
      ResolveInfo resolveInfo = resolveInfoList.isEmpty() ? null : resolveInfoList.iterator().next();
      if (resolveInfo != null) {
        String packageName = resolveInfo.activityInfo.packageName;
        String className = resolveInfo.activityInfo.name;

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName(packageName, className);

        i.setComponent(cn);
        // Without a current activity the promise is rejected, as in the other failure paths.
        Activity activity = getCurrentActivity();
        if (activity == null) {
          promise.reject("start app failed");
          return;
        }
        activity.startActivity(i);
        promise.resolve("true");
      } else {
        promise.reject("start app failed");

      }
    }
  }

  @ReactMethod
  public void closeActivity() {
    // Does nothing when no activity is attached.
    if (getCurrentActivity() != null) {
      getCurrentActivity().finish();
    }
  }

  /**
   * The exact value "android.settings.SETTINGS" opens this app's details screen in system
   * settings; any other value is taken as a package name and that app's launch intent is started.
   * A null param or no current activity throws inside the try and is only logged.
   */
  @ReactMethod
  public void openSystemSetting(String param) {
    try {
      if (param.equals("android.settings.SETTINGS")) {
        Uri packageURI = Uri.parse("package:" + getCurrentActivity().getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageURI);
        getCurrentActivity().startActivity(intent);
      } else {
        Intent launchIntent = getCurrentActivity().getPackageManager().getLaunchIntentForPackage(param);

        getCurrentActivity().startActivity(launchIntent);
      }
    } catch (Exception e) {
      TLog.i(TAG, "openSystemSetting has exception: " + e.getMessage());
    }
  }

  /**
   * systemId carries the Android release string, such as "10", not the numeric API level.
   */
  @ReactMethod
  public void getSystemInfo(Promise promise) {
    WritableMap map = Arguments.createMap();
    map.putString("brand", android.os.Build.BRAND);
    map.putString("model", android.os.Build.MODEL);
    map.putString("systemId", android.os.Build.VERSION.RELEASE);
    Log.d(TAG, "map:" + map);
    promise.resolve(map);
  }

  /**
   * buttonInfo is a JSON object string that is turned into a ButtonInfo and dispatched for the
   * current game. With no activity or no game it returns silently, while malformed JSON or a
   * failing dispatch shows the parameter-error toast.
   */
  @ReactMethod
  public void openButton(String buttonInfo) {
    try {
      Activity activity = getCurrentActivity();
      GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
      if (activity == null || gameItem == null) {
        return;
      }
      JSONObject object = new JSONObject(buttonInfo);
      ButtonInfo info = new ButtonInfo(object);
      ButtonActionHandler.dispatchAction(activity, gameItem, info);
    } catch (Exception e) {
      TGTToast.showToast("参数错误");
    }
  }

  @ReactMethod
  public void getNetworkType(Promise promise) {
    // Passes the current activity to NetworkUtil as it is, null included.
    promise.resolve(NetworkUtil.getNetworkType(getCurrentActivity()));
  }

  /**
   * Acts only for a valid BaseActivity. Each integer flag counts as true only when it equals 1, so
   * 2 means false just as 0 does.
   */
  @ReactMethod
  public void showSliderMenu(final int showEntry, final int autoSlideOut) {
    TLog.d(TAG, "js call, showSliderMenu, showEntry=" + showEntry + " autoSlideOut=" + autoSlideOut);
    Activity activity = getCurrentActivity();
    if (!ActivityHelper.isActivityInvalid(activity)) {
      if (activity instanceof BaseActivity) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The flag is set before toggleSlideMenu, which reads it; once the script has shown
            // the slider it stays set, so a later hide (showEntry 0) goes through.
            isSlideMenuShowed = isSlideMenuShowed || showEntry == 1;
            toggleSlideMenu(showEntry == 1, autoSlideOut == 1);
          }
        });
      }
    }
  }

  @ReactMethod
  public void getTinkerId(Promise promise) {
    promise.resolve(MainApplication.getTinkerId());
  }

  /**
   * Shows or hides the slider button on the current activity, except on MainActivity, where
   * nothing happens.
   */
  private void toggleSlideMenu(boolean showEntry, boolean autoSlideOut) {
    // A hide request (showEntry 0) returns here unless the script has shown the slider before or
    // mType is MODE_ROLE (mType never changes from MODE_URL here).
    if (!isSlideMenuShowed && mType != WebViewFragment.MODE_ROLE) {
      return;
    }
    Activity activity = getCurrentActivity();
    if (activity != null && !(activity instanceof MainActivity)) {
      ((BaseActivity) activity).showOpenSliderBtn(showEntry, autoSlideOut);
    }
  }

  /**
   * Cancels any dialog still showing before creating a new one, so mProgressDialog refers to the
   * latest dialog. With no current activity, nothing is shown.
   */
  protected void showProgress(final String msg) {
    if (getCurrentActivity() != null) {
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            hideProgress();
            mProgressDialog = TGTProgressDialog.showProgress(getCurrentActivity(), msg);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Cancels the dialog only while it is showing; the reference is kept until showProgress replaces
   * it.
   */
  protected void hideProgress() {
    if (getCurrentActivity() != null) {
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
              mProgressDialog.cancel();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }
}
