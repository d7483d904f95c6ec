/*
 * Singleton that owns one floating window showing a group room's view and switches it by screen
 * orientation. The constructor builds the window with non-focusable, non-touch-modal flags,
 * attaches a PlayTogetherFloatView and registers a configuration callback. That callback hides the
 * window in landscape, storing the room's groupId in a multi-process preference, and calls show in
 * portrait. setRoomInfo stores the room, pushes it and its members to the view and writes it to a
 * cache file, which loadRoomInfo reads back. show acts only with a room set and not in landscape,
 * and messages reach the view only when their group matches.
 */
package com.tencent.gamehelper.ui.region;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.window.FloatWindow;
import com.tencent.gamehelper.ui.window.PlayTogetherFloatView;
import com.tencent.im.IMClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 开黑房间窗口帮助类
 * 由外部切换显示和隐藏
 */
public class PlayTogetherFoatingViewHelper {

    private FloatWindow floatingWindow;
    private PlayTogetherFloatView floatingView;
    private Context context;
    /**
     * Starts at 0, which is ORIENTATION_UNDEFINED, so show is not blocked as landscape until a
     * configuration change arrives.
     */
    private int orientation;
    private RoomInfo roomInfo;
    private boolean visible;
    private static PlayTogetherFoatingViewHelper instance;

    /**
     * Lazy creation under the class lock; the first call builds the window and registers the
     * callback with the context from GameInitializer.
     */
    public static final synchronized PlayTogetherFoatingViewHelper getInstance() {
        if (instance == null)
            instance = new PlayTogetherFoatingViewHelper(GameInitializer.getInstance().getContext());
        return instance;
    }

    private PlayTogetherFoatingViewHelper(Context context) {
        this.context = context;
        floatingWindow = new FloatWindow(context);
        floatingWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        floatingView = new PlayTogetherFloatView(context);
        floatingWindow.attachContent(floatingView);
        this.context.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                TLog.d("PlayTogetherFoatingViewHelper", "onConfigurationChanged Orientation changed to "
                        + newConfig.orientation);
                if (orientation != newConfig.orientation) {
                }
                // Stored before branching, so the landscape check inside show sees the new value.
                orientation = newConfig.orientation;
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    hide();
                    // 设置
                    if (roomInfo != null)
                        MultiProcessPrefUtil.putValue("dissmissed_groupId", roomInfo.groupId);
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    show();
                } else {
                    // Any other orientation, such as undefined, also hides.
                    hide();
                }
            }

            @Override
            public void onLowMemory() {

            }
        });
    }

    public void show() {
        // With no room set, the window is hidden and only a log is written.
        if (roomInfo == null) {
            hide();
            TLog.i("PlayTogetherFoatingViewHelper", "show room info is null");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TLog.i("PlayTogetherFoatingViewHelper", "current orientation is landScape, cannot show");
        } else {
            // Clears the dismissed-group marker, registers IM with the stored context, marks
            // visible and relays out the view.
            MultiProcessPrefUtil.removeValue("dissmissed_groupId");
            IMClient client = IMClient.getInstance();
            client.registerIM(context);
            visible = true;
            floatingView.updateViewLayout();
        }
    }

    public void hide() {
        floatingWindow.hide(false);
    }

    public void onInviteAccepted(final RoomInfo info) {
        floatingView.updateViewLayout();
        MsgInfo msg = new MsgInfo();
        // The first notice goes to the view at once; the second follows 3000 ms later on the
        // background executor.
        msg.f_content = info.name + "同意你的开黑邀请";
        floatingView.onMessageAvailable(msg);
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                MsgInfo msg = new MsgInfo();
                msg.f_content = "点击头像进入开黑房间";
                floatingView.onMessageAvailable(msg);
            }
        }, 3000);
    }

    public void setRoomInfo(RoomInfo info) {
        roomInfo = info;
        floatingView.setRoomInfo(info);
        // Members are pushed only for a non-null room. saveRoomInfo returns early on null, so
        // clearing the room leaves the cache file as it was.
        if (info != null)
            updateMembers(info.members);
        saveRoomInfo();
    }

    public void addMessage(MsgInfo msgInfo) {
        // Drops null messages, messages that arrive with no room set, and messages for another
        // groupId.
        if (msgInfo == null || roomInfo == null || msgInfo.f_groupId != roomInfo.groupId) {
            return;
        }
        // 派发消息
        floatingView.onMessageAvailable(msgInfo);
    }

    public void updateMembers(List<Contact> members) {
        // Logs the member count, or an empty string for null; null is still passed on to the view.
        TLog.i("PlayTogetherFoatingViewHelper", "updateMemeberInfo:" + (members == null ? "" : members.size()));
        floatingView.updateMemberInfo(members);
    }

    public void reset() {
        // Clears visible, then clears the room (which skips saving), then hides.
        visible = false;
        setRoomInfo(null);
        hide();
    }

    /**
     * Stored with Java serialization; startTime is set in milliseconds when the object is built.
     * writeObject throws an IOException, which is logged, if any member is not serializable.
     */
    public static class RoomInfo implements Serializable {
        public long startTime = System.currentTimeMillis();
        public long roleId;
        public long groupId;
        public String name;
        public List<Contact> members;
        public String gameId;

        @Override
        public String toString() {
            return "RoomInfo{" +
                    "startTime=" + startTime +
                    ", roleId=" + roleId +
                    ", groupId=" + groupId +
                    ", name='" + name + '\'' +
                    ", members=" + members +
                    ", gameId='" + gameId + '\'' +
                    '}';
        }
    }

    public void saveRoomInfo() {
        if (roomInfo == null) {
            TLog.i("PlayTogetherFoatingViewHelper", "persistentRoomInfo rooInfo is null");
            return;
        }

        ObjectOutputStream oos = null;
        try {
            // Overwrites the single cache file on each save.
            oos = new ObjectOutputStream(new FileOutputStream(getCacheFilePath()));
            oos.writeObject(roomInfo);
            oos.flush();
            TLog.i("PlayTogetherFoatingViewHelper", "persistent success");
        } catch (IOException e) {
            TLog.i("PlayTogetherFoatingViewHelper", "", e);
        } finally {
            if (null != oos) {
                try {
                    // Errors on close are ignored.
                    oos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public RoomInfo loadRoomInfo() {
        ObjectInputStream ois = null;
        try {
            // Any failure, such as a missing file or a class mismatch, is logged and gives null.
            ois = new ObjectInputStream(new FileInputStream(getCacheFilePath()));
            RoomInfo info = (RoomInfo) ois.readObject();
            return info;
        } catch (Exception e) {
            TLog.i("PlayTogetherFoatingViewHelper", "", e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    private String getCacheFilePath() {
        // One fixed file in the app cache directory; the system may clear that directory, and
        // loadRoomInfo then returns null.
        return context.getCacheDir() + "/room_info";
    }
}
