/*
 * Keeps the locally stored game accounts and roles in step with the server and answers queries
 * about them. In RoleStorage, rows whose f_roleId is -1 are treated as accounts and every other
 * row as a role; the query methods filter on that split. Server refreshes run in two ways. Batch
 * tasks go through TaskRunner, and each task reports back with runResult. Alternatively, a
 * background job waits on a latch until its scenes return. A lazily created singleton also listens
 * for ON_STG_STEAM_ADD, so it can switch the current role to one that has just appeared.
 */
package com.tencent.gamehelper.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.task.BaseTask;
import com.tencent.gamehelper.task.TaskRunner;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.ChatRoleSyncScene;
import com.tencent.gamehelper.netscene.GetRemarksScene;
import com.tencent.gamehelper.netscene.GameSettingScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneGetGameRoles;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.RoleListScene;
import com.tencent.gamehelper.netscene.UserMsgFetchScene;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleManager implements EventListener {
  private static final String TAG = "RoleManager";
  /**
   * Volatile so that the double-checked locking in getInstance never hands out a partly built
   * instance.
   */
  private volatile static RoleManager sInstance = null;
  private static EventBinder mEventRegProxy;

  public static RoleManager getInstance() {
    if (sInstance == null) {
      synchronized (RoleManager.class) {
        if (sInstance == null) {
          sInstance = new RoleManager();
          // The binder is created and bound inside the lock, together with the instance, so the
          // event listener is registered exactly once.
          mEventRegProxy = new EventBinder();
          mEventRegProxy.bind(EventId.ON_STG_STEAM_ADD, sInstance);
        }
      }
    }
    return sInstance;
  }

  private RoleManager() {}

  @Override
  public void eventProc(EventId id, Object eventObj) {
    switch (id) {
      case ON_STG_STEAM_ADD:
        // Only the game that is current at the moment the event arrives is refreshed.
        final GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null) {
          final int gameId = gameItem.f_gameId;
          NetSceneGetGameRoles gameRoleScene = new NetSceneGetGameRoles(gameId);
          // The snapshot is taken before either request is sent, so afterwards it marks which
          // roles already existed.
          final List<Role> oldRoleList = RoleManager.getInstance().getRolesByGameId(gameId);
          // The chat-role sync is sent whatever the role fetch returned, because this callback
          // ignores the result and return code.
          gameRoleScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject response,
                                 Object data) {
              ChatRoleSyncScene scene = new ChatRoleSyncScene(gameId, true, true);
              scene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(
                    int result,
                    int returnCode,
                    String returnMsg,
                    JSONObject response,
                    Object data
                ) {
                  // The lookup runs 800 ms after the sync callback, on the background executor
                  // rather than the callback thread.
                  BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      // Switch to the first role that was not present before the sync
                      List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
                      Role mainRole = null;
                      // Roles come back in f_order order, and the first one whose id is missing
                      // from the snapshot wins. With old ids {11, 12} and new rows 11, 13, 12,
                      // role 13 becomes current. If no new role is found, the current role is left
                      // alone.
                      for (Role role : roles) {
                        boolean roleExitInOldList = false;
                        for (Role oldRole : oldRoleList) {
                          if (role.f_roleId == oldRole.f_roleId) {
                            roleExitInOldList = true;
                            break;
                          }
                        }
                        if (!roleExitInOldList) {
                          mainRole = role;
                          break;
                        }
                      }
                      if (mainRole != null) {
                        AccountMgr.getInstance().setCurrentRole(mainRole, true);
                      }
                    }
                  }, 800);
                }
              });
              NetSceneQueue.getInstance().send(scene);
            }
          });
          NetSceneQueue.getInstance().send(gameRoleScene);
        }
        break;
    }
  }

  /**
   * Bundles the own-contact, game-settings and account-list requests into a single TaskRunner run.
   * Each task reports success or failure through runResult from its network callback.
   */
  public void getInitDataFromNet() {
    List<BaseTask> taskList = new ArrayList<>();
    taskList.add(new GetMyselfContactTask());
    taskList.add(new GetAllGameTask());
    taskList.add(new GetAllUinTask());
    new TaskRunner(taskList).run();
  }

  public void getRemarksFromNet() {
    List<BaseTask> taskList = new ArrayList<>();
    taskList.add(new GetRemarkTask());
    new TaskRunner(taskList).run();
  }

  /**
   * Runs on the TaskDispatcher thread and blocks it until the needed scenes have answered.
   */
  public void updateInitDataFromNet(final boolean sendEvent) {
    TaskDispatcher.getInstance().post(new Runnable() {
      @Override
      public void run() {
        // When the flag is unset, it defaults to true, and the full path below is taken. The flag
        // alone does not decide the path: the light path also needs at least one stored account.
        boolean needFullData = GlobalPrefs.getInstance().getBooleanOrDefault("KEY_ALL_UIN",true);
        List<Role> roles = RoleManager.getInstance().getAccounts();
        if (!needFullData && roles != null && roles.size() > 0){
          // The latch counts one callback, for the single settings scene. It is released whatever
          // the result was, so a failed request still leads to the success event.
          final CountDownLatch cd = new CountDownLatch(1);
          NetSceneCallback callback = new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject response,
                                 Object data) {
              cd.countDown();
            }
          };
          GameSettingScene scene = new GameSettingScene(true);
          scene.setListener(callback);
          NetSceneQueue.getInstance().send(scene);

          try {
            // await has no timeout, so the thread waits until the callback fires. An interrupt is
            // swallowed, and the code carries on as if the scene had finished.
            cd.await();
          } catch (InterruptedException e) {
          }
          if (sendEvent) {
            TLog.i(TAG,"ON_INIT_GAME_AND_ROLE_SUCCESS");
            EventManager.getInstance().post(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
          }
        }
        else{
          // Both scenes share one callback, so the latch of 2 opens only after the role list and
          // the game settings have each returned, in either order.
          final CountDownLatch cd = new CountDownLatch(2);
          NetSceneCallback callback = new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject response,
                                 Object data) {
              cd.countDown();
            }
          };
          RoleListScene scene = new RoleListScene();
          scene.setListener(callback);
          NetSceneQueue.getInstance().send(scene);

          GameSettingScene scene1 = new GameSettingScene(true);
          scene1.setListener(callback);
          NetSceneQueue.getInstance().send(scene1);
          try {
            cd.await();
          } catch (InterruptedException e) {
          }
          if (sendEvent) {
            EventManager.getInstance().post(EventId.ON_INIT_GAME_AND_ROLE_SUCCESS, null);
          }
        }

        // The remarks scene is sent without a listener after either path. Nothing waits for it,
        // and it does not affect the event posted above.
        if(GlobalPrefs.getInstance().getBoolean2("KEY_NEED_REMAKR")){
          GetRemarksScene remaks = new GetRemarksScene();
          NetSceneQueue.getInstance().send(remaks);
        }
      }
    });
  }

  /**
   * Fetches game settings with the false flag, unlike the true flag that updateInitDataFromNet
   * uses. On failure it also posts the shared error event.
   */
  private static class GetAllGameTask extends BaseTask implements NetSceneCallback {
    protected void startItemTask() {
      GameSettingScene scene = new GameSettingScene(false);
      scene.setListener(this);
      NetSceneQueue.getInstance().send(scene);
    }

    @Override
    public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject response,
                         Object data) {
      // Logged at error level for every outcome, including success.
      TLog.e(TAG,"GetAllGameTask resutl = " + result + "  returnCode = " + returnCode
          + "  returnMsg = " + returnMsg);
      // Success needs both the transport result and the server return code to be 0.
      if (result == 0 && returnCode == 0) {
        runResult(true);
      } else {
        EventManager.getInstance().post(EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, null);
        runResult(false);
      }
    }
  }

  /**
   * Fetches the account list. It is the only batch task that posts
   * ON_GET_INIT_DATA_FROM_NET_SUCCESS, and it does so only when both codes are 0.
   */
  private static class GetAllUinTask extends BaseTask implements NetSceneCallback {
    protected void startItemTask() {
      RoleListScene scene = new RoleListScene();
      scene.setListener(this);
      NetSceneQueue.getInstance().send(scene);
    }

    @Override
    public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject response,
                         Object data) {
      if (result == 0 && returnCode == 0) {
        EventManager.getInstance().post(EventId.ON_GET_INIT_DATA_FROM_NET_SUCCESS, null);
        runResult(true);
      } else {
        EventManager.getInstance().post(EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, null);
        runResult(false);
      }
    }
  }

  private static class GetMyselfContactTask extends BaseTask implements NetSceneCallback {
    @Override
    protected void startItemTask() {
      AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
      // The platform user id is held as a string and turned into a long by JsonUtils.toLong before
      // the request is built.
      UserMsgFetchScene scene =
          new UserMsgFetchScene(JsonUtils.toLong(info.userId));
      scene.setListener(this);
      NetSceneQueue.getInstance().send(scene);
    }

    @Override
    public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject response,
                         Object data) {
      if (result == 0 && returnCode == 0) {
        runResult(true);
      } else {
        EventManager.getInstance().post(EventId.ON_GET_INIT_DATA_FROM_NET_ERROR, null);
        runResult(false);
      }
    }
  }

  /**
   * Unlike the other tasks, a failure here posts no error event and is only reported to the
   * runner.
   */
  private static class GetRemarkTask extends BaseTask implements NetSceneCallback {
    @Override
    protected void startItemTask() {
      GetRemarksScene scene =
              new GetRemarksScene();
      scene.setListener(this);
      NetSceneQueue.getInstance().send(scene);
    }

    @Override
    public void onNetEnd(int result, int returnCode, String returnMsg, JSONObject response,
                         Object data) {
      if (result == 0 && returnCode == 0) {
        runResult(true);
      } else {
        runResult(false);
      }
    }
  }

  /**
   * 获取所有的游戏角色
   */
  public List<Role> getAllRole()
  {
    // Excludes account rows and returns every role across all games.
    String selection = "f_roleId != ?";
    String[] selectionArgs = new String[]{"-1"};
    return RoleStorage.getInstance().getSelectItemList(selection,
            selectionArgs);
  }

  /**
   * 返回qq账号列表，并将主账号放在列表中的第一个
   */
  public List<Role> getQQAccountsByGameId(int gameId) {
    // Account type 1 narrows the result to QQ accounts; getAllWxAccounts uses type 2.
    String selection =
        "f_gameId = ? AND f_roleId = ? AND f_accountType = ?";
    String[] selectionArgs = new String[] {gameId + "", "-1", "1"};
    List<Role> itemList =
        RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    // The two passes put main accounts first and keep the stored order within each group. For
    // example, [A, B(main), C] becomes [B, A, C]. A null result from storage gives an empty list.
    List<Role> sortedList = new ArrayList<>();
    if (itemList != null) {
      for (Role role : itemList) {
        if (role.f_main) {
          sortedList.add(role);
        }
      }
      for (Role role : itemList) {
        if (!role.f_main) {
          sortedList.add(role);
        }
      }
    }
    return sortedList;
  }

  /**
   * 返回该游戏对应的所有账号，并将主账号放在列表中的第一个
   */
  public List<Role> getAccountsByGameId(int gameId) {
    String selection =
            "f_gameId = ? AND f_roleId = ?";
    String[] selectionArgs = new String[] {gameId + "", "-1"};
    List<Role> itemList =
            RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    List<Role> sortedList = new ArrayList<>();
    // Same main-first ordering as the QQ query, with no account-type filter.
    if (itemList != null) {
      for (Role role : itemList) {
        if (role.f_main) {
          sortedList.add(role);
        }
      }
      for (Role role : itemList) {
        if (!role.f_main) {
          sortedList.add(role);
        }
      }
    }
    return sortedList;
  }

  public List<Role> getAccounts() {
    String selection ="f_roleId = ?";
    String[] selectionArgs = new String[] { "-1"};
    List<Role> itemList =RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    return itemList;
  }

  public Role getAccountByGameIdAndUin(int gameId, String uin) {
    String selection = "f_gameId = ? AND f_uin = ? AND f_roleId = ?";
    // The string concatenation turns a null uin into the text "null" rather than passing null.
    String[] selectionArgs = new String[] {gameId + "", uin + "","-1"};
    List<Role> itemList =
        RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    return itemList.size() > 0 ? itemList.get(0) : null;
  }

  public List<Role> getRoleByGameIdAndUin(int gameId, String uin) {
    // Returns this account's roles, as opposed to the account row itself, sorted by f_order
    // ascending.
    String selection = "f_gameId = ? AND f_uin = ? AND f_roleId != ?";
    String[] selectionArgs = new String[] {gameId + "", uin + "","-1"};
    List<Role> itemList =
            RoleStorage.getInstance().getSelectItemList(selection, selectionArgs,
                    "f_order asc", null);
    return  itemList;
  }

  public Role getMainAccountByGameId(int gameId ) {
    // The main account is found through f_main on account rows. The main role, in
    // getMainRoleByGameId, uses a separate f_isMainRole column.
    String selection = "f_gameId = ? AND f_main = ? AND f_roleId = ?";
    String[] selectionArgs = new String[] {gameId + "", "1","-1"};
    List<Role> itemList =
        RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    return itemList != null && itemList.size() > 0 ? itemList.get(0) : null;
  }

  public List<Role> getRolesByGameId(int gameId) {
    String selection = "f_gameId = ? AND f_roleId != ?" ;
    String[] selectionArgs = new String[] {gameId + "", "-1"};
    return RoleStorage.getInstance().getSelectItemList(selection, selectionArgs,
        "f_order asc", null);
  }

  /** 获取跟enableServerId匹配的角色 */
  public List<Role> getRolesByGameIdAndEnableserverId(int gameId) {
    // The game's f_param JSON may hold an enableServerId array that limits which roles are
    // offered.
    List<Role> roleList = getRolesByGameId(gameId);
    GameItem item = GameManager.getInstance().getGameItemById(gameId);
    if (item != null && !TextUtils.isEmpty(item.f_param)) {
      try {
        JSONObject object = new JSONObject(item.f_param);
        if (object.has("enableServerId")) {
          List<Integer> enableServerId = new ArrayList<Integer>();
          JSONArray array = object.getJSONArray("enableServerId");
          if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
              // Entries that are missing, non-numeric or not positive become 0 or less through
              // optInt and are skipped.
              int id = array.optInt(i);
              if (id > 0) {
                enableServerId.add(id);
              }
            }
          }
          if (enableServerId.size() > 0) {
            List<Role> enableRoleList = new ArrayList<Role>();
            // With enableServerId [0, 5, 7] and roles on servers 5 and 9, only the server-5 role
            // is kept.
            for (Role role : roleList) {
              if (enableServerId.contains(role.f_serverId)) {
                enableRoleList.add(role);
              }
            }
            // If no role matches, or the JSON cannot be parsed, the unfiltered list is returned
            // instead of an empty one.
            if (enableRoleList.size() > 0) {
              roleList = enableRoleList;
            }
          }
        }
      } catch (Exception e) {
      }
    }
    return roleList;
  }

  /**
   * 判断数据库是否包含列表角色
   */
  public boolean containsRole(long roleId) {
    // Matches in any game. Passing -1 would match account rows, because no id is excluded here.
    String selection = "f_roleId = ?" ;
    String[] selectionArgs = new String[] {roleId+""};
    List<Role> roleList = RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    return roleList != null && roleList.size() !=0;
  }

  @Nullable
  public Role getRoleByRoleId(long roleId) {
    Role role = null;
    // -1 is the account marker, so it returns null instead of an account row.
    if (roleId == -1) {
      return role;
    }
    String selection = "f_roleId = ?" ;
    String[] selectionArgs = new String[] {roleId+""};
    List<Role> roleList = RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    if (roleList != null && roleList.size() > 0) {
      role = roleList.get(0);
    }
    return role;
  }

  public Role getMainRoleByGameId(int gameId) {
    String selection = "f_gameId = ? AND f_isMainRole = ?";
    String[] selectionArgs = new String[] {gameId + "", "1"};
    List<Role> itemList =
        RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    return itemList != null && itemList.size() > 0 ? itemList.get(0) : null;
  }

  public boolean isGameBindRole(int gameId) {
    final GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
    // A game counts as bound only if it is known, has its f_role flag set, and has at least one
    // stored role.
    if (gameItem == null || !gameItem.f_role) {
      return false;
    }
    List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
    return roles != null && roles.size() > 0;
  }

  /**
   * 根据uin得到账号
   */
  public Role getAccountByUIN(String uin) {
    // Searches every game and returns whichever matching account row storage yields first.
    String selection = "f_uin = ? AND f_roleId = ?";
    String[] selectionArgs = new String[] {uin + "","-1"};
    List<Role> itemList = RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    return itemList != null && itemList.size() > 0 ? itemList.get(0) : null;
  }

  /**
   * 得到所有的微信账号
   */
  public List<Role> getAllWxAccounts() {
    String selection = "f_roleId = ? AND f_accountType = ?";
    String[] selectionArgs = new String[] {"-1","2"};
    List<Role> itemList =
        RoleStorage.getInstance().getSelectItemList(selection, selectionArgs);
    return itemList;
  }

  /**
   * 根据功能编号检查当前角色的功能分项权限开关。
   * @param fdFuncNum 功能编号
   */
  public boolean checkFunctionLimit(int fdFuncNum){
    Role currentContact = AccountMgr.getInstance().getCurrentRole();
    return checkFunctionLimit(fdFuncNum,currentContact);
  }

  /**
   * 根据功能编号及联系人检查功能分项权限开关。
   * @param fdFuncNum 功能编号
   * @param currentContact 联系人
   */
  public boolean checkFunctionLimit(int fdFuncNum, Role currentContact){
    // The default is enabled. It stays true when there is no contact, when f_disLimit is empty,
    // when the index is past the array end, or when the JSON cannot be read.
    boolean enable = true;
    if (currentContact != null) {
      String fdSettings = currentContact.f_disLimit;
      if(fdSettings!=null && !TextUtils.isEmpty(fdSettings)) {
        try {
          JSONArray fdArray = new JSONArray(fdSettings);
          // Each array position is one function number, and a value above 0 enables it. With
          // "[1,0,1]", number 1 gives false and number 5 gives true. A negative number or a
          // non-integer entry makes getInt throw, and the method still returns true.
          if(fdFuncNum<fdArray.length()){
            enable = fdArray.getInt(fdFuncNum)>0;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

    }
    return enable;
  }
}
