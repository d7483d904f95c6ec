/*
 * Binds a chat row holding a nearby-battle invitation: the inviter's avatar, nickname, role text
 * and distance, plus a join button with a live countdown. bindData reads the invitation from the
 * "param" object of the message's link-12 JSON. It seeds the shared CountdownTask with the message
 * creation time and the countdown length, then posts the task on a main-looper handler that ticks
 * once a second until the invitation lapses. Tapping the button while time remains sends an
 * AcceptInvitationScene; on success it opens the group chat whose id comes back in the response.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.AcceptInvitationScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONObject;

public class NearInviteBattleChatItemView extends ChatItemView {
    private ViewGroup itemParent;
    private TextView confirmButton;
    /**
     * Tied to the main looper so that countdown ticks run on the UI thread and can update the
     * button.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Constructor context. The accept handler uses it only when it is an Activity, and the
     * countdown stops ticking if it is null.
     */
    private Context chatContext;

    public NearInviteBattleChatItemView(Context context) {
        super(context);
        chatContext = context;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.chat_session_nearbattel_content_item;
    }

    @Override
    protected void initViews() {
        itemParent = (ViewGroup) findViewById(R.id.ll_parent);
        confirmButton = itemParent.findViewById(R.id.btn_confirm_battle);
    }

    /**
     * The label shows whole seconds because remainingMillis / 1000 is integer division, so 45999
     * ms reads as 45. Zero switches to the expired look, disables the button and removes its click
     * handler.
     */
    private void updateCountdown(long remainingMillis) {
        if (remainingMillis > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(0xffffffff);
            confirmButton.setText(String.format("开黑(%d)", remainingMillis / 1000));
        } else {
            confirmButton.setText("已过期");
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.c4));
            confirmButton.setOnClickListener(null);
        }
    }

    @Override
    protected void bindData() {
        // Cancelling any pending tick first stops the countdown of the message this view showed
        // before, even when this bind returns early.
        handler.removeCallbacks(countdownTask);
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }

        MsgInfo msgInfo = chatItem.msgInfo;
        itemParent.setTag(msgInfo);
        itemParent.setOnClickListener(clickListener);
        ComAvatarViewGroup headViewGroup = (ComAvatarViewGroup) itemParent.findViewById(R.id.common_avatar_view);
        TextView name = itemParent.findViewById(R.id.item_name);
        TextView userDesc = itemParent.findViewById(R.id.item_desc);
        TextView distance = itemParent.findViewById(R.id.item_disctance);
        // The texts are cleared before the JSON checks so that an early return does not leave the
        // previous message's name, description or distance on screen.
        userDesc.setText("");
        distance.setText("");
        name.setText("");

        JSONObject link12JSONObject = MsgInfo.getLink12JSONObject(msgInfo);
        if (link12JSONObject == null) {
            return;
        }
        JSONObject paramObject = link12JSONObject.optJSONObject("param");
        if (paramObject == null) {
            return;
        }
        final long userId = JsonUtils.optLong(paramObject, "userId");
        final String avatar = paramObject.optString("avatar", "");
        String nickname = paramObject.optString("nickname", "");
        paramObject.optInt("sex");
        paramObject.optString("greet", "");
        String roleDesc = paramObject.optString("roleDesc", "");
        String distanceText = paramObject.optString("distance", "");
        final long countDown = JsonUtils.optLong(paramObject, "countDown");
        final long invitationId = JsonUtils.optLong(paramObject, "invitationId");
        // Both task fields are set before getRemainingMillis is called. f_createTime is treated as
        // seconds, since the task multiplies it by 1000.
        countdownTask.countDownSeconds = countDown;
        countdownTask.startTime = msgInfo.f_createTime;
        // Storing the avatar on the message lets the fallback header built from msgInfo below show
        // the inviter's avatar.
        msgInfo.f_fromUserIcon = avatar;
        long remainingMillis = countdownTask.getRemainingMillis();
        // Example: countDown 60 on a message created 15 s ago gives 60000 - 15000 = 45000 ms. The
        // button then shows 45, and the first tick is scheduled one second later.
        if (remainingMillis > 0) {
            handler.postDelayed(countdownTask, 1000);
            updateCountdown(remainingMillis);
            // A new listener is created on every bind so that it captures this message's userId
            // and invitationId.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an Activity there is nowhere to show progress or open the chat, so
                    // the tap is ignored.
                    if (!(chatContext instanceof Activity)) {
                        return;
                    }
                    Activity activity = (Activity) chatContext;
                    AcceptInvitationScene scene = new AcceptInvitationScene(userId, invitationId);
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showProgress(activity.getString(R.string.nearby_battle_entering));
                    }
                    scene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errCode, int errSubCode, String errMsg, final JSONObject responseObject, Object data) {
                            // The progress indicator is hidden on every outcome, success or
                            // failure.
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).hideProgress();
                            }
                            if (errCode == 0 && errSubCode == 0) {
                                // The Activity is checked here and again inside the Runnable,
                                // because it can be destroyed between posting and running.
                                if (ActivityHelper.isActivityDestroyed(activity)) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ActivityHelper.isActivityDestroyed(activity)) {
                                            return;
                                        }
                                        JSONObject jsonObject = responseObject.optJSONObject("data");
                                        if (jsonObject == null) {
                                            return;
                                        }
                                        long groupId = JsonUtils.optLong(jsonObject, "groupId");
                                        // The chat is opened under the main role of the currently
                                        // selected game, with the groupId taken from the
                                        // response's data object.
                                        Role role = RoleManager.getInstance()
                                                .getMainRoleByGameId(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                                        //进群
                                        NearByBattleChatFragment.openChat(activity, role.f_roleId, groupId, null);
                                    }
                                });
                            } else {
                                // On failure the server's error message is shown as a toast.
                                TGTToast.showToast(errMsg);
                            }
                        }
                    });
                    NetSceneQueue.getInstance().send(scene);
                }
            });
        } else {
            // An invitation that has already lapsed gets the expired state at once, and no tick is
            // scheduled.
            updateCountdown(0);
        }

        // When the message has head JSON, its param object drives the avatar; if that object is
        // missing, the avatar is not rebound. Without head JSON, the header is built from msgInfo
        // and its avatar is made clickable.
        JSONObject headJson = ChatUtil.getHeadJson(msgInfo);
        if (headJson != null) {
            JSONObject json = headJson.optJSONObject("param");
            if (json != null) {
                CommonHeaderItem item = CommonHeaderItem.createItem(json);
                headViewGroup.bind(itemParent.getContext(), item);
            }
        } else {
            CommonHeaderItem commonHeaderItem = CommonHeaderItem.createItem(msgInfo);
            commonHeaderItem.isAvatarClickable = true;
            headViewGroup.bind(itemParent.getContext(), commonHeaderItem);
        }


        name.setText(nickname);
        userDesc.setText(roleDesc);
        distance.setText(distanceText);
    }

    /**
     * One task per row. Its fields are overwritten on every bind, which is why bindData removes
     * pending callbacks first.
     */
    private CountdownTask countdownTask = new CountdownTask();

    class CountdownTask implements Runnable {
        public long startTime;
        public long countDownSeconds;

        /**
         * The result is countDownSeconds * 1000 minus the milliseconds elapsed since startTime
         * (given in seconds). It is clamped at 0, so a long wait never yields a negative value.
         */
        public long getRemainingMillis() {
            long currentTime = System.currentTimeMillis();
            long remainingMillis = countDownSeconds * 1000 - (currentTime - startTime * 1000);
            remainingMillis = remainingMillis >= 0 ? remainingMillis : 0;
            return remainingMillis;
        }

        @Override
        public void run() {
            if (chatContext == null) {
                return;
            }
            long remainingMillis = getRemainingMillis();
            updateCountdown(remainingMillis);
            if (remainingMillis > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    }
}
