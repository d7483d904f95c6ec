/*
 * Holds the parameters a moment feed list works from: the viewing user, the current game and role,
 * the shown friend and scene, and the listeners the list and adapter call back. init fills the
 * identity fields from the current account, its contact record and its role. setListener or the
 * two-argument constructor attach the instance and list listeners. Fields such as feedId,
 * circleId, barid, isAdmin and essence are public and are never touched by init.
 */
package com.tencent.gamehelper.ui.moment;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.moment.listener.AdapterListener;
import com.tencent.gamehelper.ui.moment.listener.FeedListListener;
import com.tencent.gamehelper.ui.moment.listener.FeedPageCallback;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.Serializable;

/**
 * 动态列表使用的上下文数据
 */
public class ContextWrapper implements Serializable {

    public ContextWrapper() {
    }

    public ContextWrapper(FeedListListener instanceListener, FeedPageCallback listViewListener) {
        this.instanceListener = instanceListener;
        this.listViewListener = listViewListener;
    }

    /**
     * 根据好友id初始化参数
     *
     * @param friendUserId   好友id
     * @param scene          根据场景, 判断sceneGameId
     * @param sourceType     来源类型
     */
    public void init(long friendUserId, int scene, int sourceType) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // Without a current game or platform account, init returns early and leaves every field at
        // its previous value.
        if (gameItem == null || platformAccountInfo == null) {
            return;
        }
        long userId = JsonUtils.toLong(platformAccountInfo.userId);

        AppContact contact = AppContactManager.getInstance().getAppContact(userId);
        String nickName;
        String userLevel;
        String vipTips;
        String nickNameColor;
        // A stored contact supplies the name, level, VIP tips and name color; otherwise only the
        // account nickname is used and the other three become empty strings.
        if (contact != null) {
            nickName = contact.f_nickname;
            userLevel = contact.f_userLevel;
            vipTips = contact.f_vipTips;
            nickNameColor = contact.f_nickNameColor;
        } else {
            nickName = platformAccountInfo.nickName;
            userLevel = "";
            vipTips = "";
            nickNameColor = "";
        }
        Role role = AccountMgr.getInstance().getCurrentRole();
        // Falls back to the game's main role when no role is current; roleId becomes 0 if neither
        // exists.
        if (role == null) {
            role = RoleManager.getInstance().getMainRoleByGameId(gameItem.f_gameId);
        }
        this.scene = scene;
        this.sourceType = sourceType;
        this.gameId = gameItem.f_gameId;
        this.userId = userId;
        // Only scene 0 carries the game id, e.g. scene 0 with game 1001 gives a sceneGameId of
        // 1001, while any other scene gives 0.
        this.sceneGameId = this.scene == 0 ? this.gameId : 0;
        this.friendUserId = friendUserId;
        // Reset to 0 on every init, whatever it held before.
        this.feedGameId = 0;
        this.roleId = role == null? 0 : role.f_roleId;
        this.nickName = nickName;
        this.userLevel = userLevel;
        this.vipTips = vipTips;
        this.nickNameColor = nickNameColor;
    }

    /**
     * 设置listener
     * @param listener
     * @param callback
     */
    public void setListener(FeedListListener listener, FeedPageCallback callback) {
        this.instanceListener = listener;
        this.listViewListener = callback;
    }

    public FeedListListener instanceListener;
    public AdapterListener adapterListener;
    public FeedPageCallback listViewListener;
    public int sceneGameId;
    public int gameId;

    /**
     * 当前用户id, type类型必须和AppContact 保持一致.
     */
    public long userId;

    //游戏场景
    public int scene;
    public long barid;
    //游戏数据视图id
    public int feedGameId;
    public int sourceType;
    public String  nickName;
    public long friendUserId;
    public long feedId;
    public long circleId;
    public String userLevel;
    public String vipTips;
    public String nickNameColor;
    public boolean listScroll = false;
    public boolean isAdmin;
    public boolean isJoint;
    //游戏精华
    public int     essence;
    public long roleId;
}
