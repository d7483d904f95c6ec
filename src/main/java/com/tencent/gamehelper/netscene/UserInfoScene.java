/*
 * Loads one user's profile from /user/getuserinfo, stores it as an AppContact, and applies
 * server-driven log settings. On success, onResult saves the contact and records a stranger
 * message count for that user. It then maps the logSwitch field to a TLog level and to the
 * NEED_UPLOAD_LOG preference. If that preference is set, whether by this response or an earlier
 * one, a log upload is scheduled two seconds later for the current account and role.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.Level;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.ServerConfig;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.utils.LogReporter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoScene extends BaseNetScene {
    private Map<String, Object> params = new HashMap();

    @Override
    protected String getCommandPath() {
        return "/user/getuserinfo";
    }

    public UserInfoScene(long friendUserId) {
        this.params.put("friendUserId", Long.valueOf(friendUserId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject json) {
        if (errType == 0 && errCode == 0) {
            // The constructor stored the id as a Long, so this cast holds.
            long longValue = ((Long) this.params.get("friendUserId")).longValue();
            if (json != null) {
                JSONObject optJSONObject = json.optJSONObject("data");
                // Later lines read the data object without a null check, so a successful response
                // is expected to carry data.
                AppContact initFromJson = AppContact.initFromJson(longValue, optJSONObject);
                if (initFromJson != null) {
                    initFromJson.f_userId = longValue;
                    AppContactStorage.getInstance().addOrUpdate(initFromJson);
                }
                if (optJSONObject.has("strangerMsgCount")) {
                    // The count is keyed by this user's id. It falls back to 60 when the field
                    // exists but is not a number.
                    GlobalPrefs.getInstance().putInt2("KEY_STRANGER_NOTIFY_MGS_COUNT" + longValue, optJSONObject.optInt("strangerMsgCount", 60));
                }
                TLog.i("AppContactInfoScene", "userId:" + AccountMgr.getInstance().getPlatformAccountInfo().userId + ", logSwitch:" + optJSONObject.optInt("logSwitch"));
                // 0 sets INFO and 1 sets VERBOSE, both with uploading off; 2 sets ALL and turns
                // uploading on. Any other value leaves the level and the flag as they were.
                if (optJSONObject.has("logSwitch")) {
                    int optInt = optJSONObject.optInt("logSwitch");
                    if (optInt == 0) {
                        TLog.setLevel(Level.INFO);
                        GlobalPrefs.getInstance().putBoolean2("NEED_UPLOAD_LOG", false);
                    } else if (optInt == 1) {
                        TLog.setLevel(Level.VERBOSE);
                        GlobalPrefs.getInstance().putBoolean2("NEED_UPLOAD_LOG", false);
                    } else if (optInt == 2) {
                        TLog.setLevel(Level.ALL);
                        GlobalPrefs.getInstance().putBoolean2("NEED_UPLOAD_LOG", true);
                    }
                }
            }
            // Checked outside the json block, so a flag saved by an earlier response still
            // triggers an upload.
            if (GlobalPrefs.getInstance().getBoolean2("NEED_UPLOAD_LOG")) {
                // Runs after a 2000 ms delay, reading account and role again at that time.
                TaskDispatcher.getInstance().postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        // With no current role, the upload is skipped and only a log line is
                        // written.
                        if (currentRole == null) {
                            TLog.i("AppContactInfoScene", "role is null");
                            return;
                        }
                        // The archive is named userId_uin_millis.zip under the root directory, so
                        // repeated uploads get distinct files.
                        String archivePath = DirManager.rootDir + File.separator + platformAccountInfo.userId + "_" + currentRole.f_uin + "_" + System.currentTimeMillis() + ".zip";
                        LogReporter.reportLogs(GameInitializer.getInstance().getContext(), DirManager.getLogDir(), DirManager.rootDir, archivePath, ServerConfig.getApiBaseUrl() + "/report/uploadclientlog", true);
                    }
                }, 2000);
            }
        }
        return 0;
    }
}
