/*
 * One row in the recommended-users header: it shows a user's avatar, nickname and description, and
 * its button follows or unfollows that user. The followed flag picks AddFriendScene or
 * UnfollowUserScene. On success, the button label and selected state are switched on the UI thread
 * and the shared list listener is told the data changed. On failure, the server message is
 * toasted. The parent can also mark a row followed without sending a request, through
 * updateFollowState.
 */
package com.tencent.gamehelper.ui.moment.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.UnfollowUserScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;

import org.json.JSONObject;

/**
 * 游戏圈推荐用户条目
 */
public class CircleRecommendItem extends RelativeLayout {
    private Context context;
    private ContextWrapper contextWrapper;

    @ViewInject(viewId = R.id.avatar_iv)
    private ComAvatarViewGroup avatarView;

    @ViewInject(viewId = R.id.nickname_tv)
    private ComLeftNickNameGroup nicknameView;

    @ViewInject(viewId = R.id.desc_tv)
    private TextView descView;

    @ViewInject(viewId = R.id.addFriend_tv)
    private TextView followButton;

    private CircleRecommendUsersView.RecommendUser recommendUser;
    private boolean followed = false;

    /**
     * The annotated fields are usable only after injectViews. The button starts unselected with
     * the follow label, matching followed = false.
     */
    public CircleRecommendItem(Context context, ContextWrapper contextWrapper) {
        super(context);
        this.context = context;
        this.contextWrapper = contextWrapper;

        LayoutInflater.from(context).inflate(R.layout.moment_circle_recommend_users_item, this, true);
        ViewInjector.of(this).injectViews();

        followButton.setText("关注");
        followButton.setSelected(false);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag changes only in the success callbacks, so the action always follows the
                // last confirmed state rather than the label.
                if (followed) {
                    unfollowUser();
                } else {
                    followUser();
                    // Reported as soon as the follow request is sent, before its result is known.
                    GameStatReporter.reportEvent23413();
                }
            }
        });

        int avatarSize = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 40);
        avatarView.setAvatarSize(avatarSize, avatarSize);
    }

    /**
     * Must be called before any button tap, since both requests read recommendUser.userId.
     */
    public void setUser(CircleRecommendUsersView.RecommendUser user) {
        this.recommendUser = user;
        CommonHeaderItem headerItem = CommonHeaderItem.createItem(user);
        avatarView.bind(context, headerItem);
        nicknameView.bind(context, headerItem);
        descView.setText(user.description);
    }

    private void followUser() {
        // The id is sent as a decimal string, e.g. 12345 becomes "12345", with 0L as the second
        // argument.
        AddFriendScene netScene = new AddFriendScene("" + recommendUser.userId, 0L);
        netScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errScene, String errMsg, JSONObject responseData, Object reqdata) {
                // Both codes must be zero. updateFollowState(true) already sets followed and also
                // notifies the list.
                if (errCode == 0 && errScene == 0) {
                    updateFollowState(true);
                    followed = true;
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().send(netScene);
    }

    private void unfollowUser() {
        UnfollowUserScene netScene = new UnfollowUserScene(recommendUser.userId);
        netScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errScene, String errMsg, JSONObject responseData, Object reqdata) {
                if (errCode == 0 && errScene == 0) {
                    followed = false;
                    resetFollowButton();
                } else {
                    TGTToast.showToast(errMsg);
                }
            }
        });
        SceneCenter.getInstance().send(netScene);
    }

    /**
     * post moves the view changes onto the UI thread, whatever thread the network callback ran on.
     */
    private void resetFollowButton() {
        followButton.post(new Runnable() {
            @Override
            public void run() {
                followButton.setText("关注");
                followButton.setSelected(false);
                // contextWrapper and its listViewListener must be non-null by this point.
                contextWrapper.listViewListener.onDataChanged();
            }
        });
    }

    /**
     * The flag is set at once, but the button changes later on the UI thread. The follow-all
     * handler passes false so it can notify the list once for all rows instead of once per row.
     */
    public void updateFollowState(final Boolean isRefresh) {
        followed = true;
        followButton.post(new Runnable() {
            @Override
            public void run() {
                followButton.setText("已关注");
                followButton.setSelected(true);
                if (isRefresh) {
                    contextWrapper.listViewListener.onDataChanged();
                }
            }
        });
    }
}
