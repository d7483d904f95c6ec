/*
 * Fills one recent-match row of a person's home page. It reads the match at a list position from
 * the host and shows one of two states. A match in progress gets its status and an optional watch
 * button. A finished match gets win or loss text, kill/death/assist counts, MVP and multi-kill
 * badges, a vertical match attribute and the match time. For a qualifying MVP win it posts a
 * one-time MVP animation, guarded by flags on the host's role and a per-role battle id kept in
 * GlobalPrefs. Tapping the watch button finds the role's Contact, locally or through
 * GetRoleInfoScene, and then shows a confirm dialog that opens the chat screen and reports the
 * watch.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.HomePagePlayGameInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.GetRoleInfoScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.PageVisitInfo;
import com.tencent.gamehelper.ui.personhomepage.view.BaseBattleView;
import com.tencent.gamehelper.ui.smoba.MvpAnimView;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONObject;

public class SmobaBattleView2 extends BaseBattleView implements View.OnClickListener {
    public SmobaBattleView2(Activity context, Context activityContext, int gameId, ViewGroup parent) {
        super(context, activityContext, gameId, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recent_play_game_item_v2;
    }

    /**
     * Called once per row with a convertView that may come from an earlier row, so each branch
     * sets the visibility of every view it uses instead of relying on layout defaults. The match
     * comes from host.getPlayGameInfo(pos) cast to HomePagePlayGameInfo, and offset is used only
     * in the MVP animation check, as pos - offset.
     */
    @Override
    public void bindView(int offset, int pos, View convertView) {
        ImageView headIcon = ViewUtils2.findView(convertView, R.id.head_icon);
        TextView game_attr = ViewUtils2.findView(convertView, R.id.game_attr);

        TextView status_tag = ViewUtils2.findView(convertView, R.id.status_tag);
        TextView gameName = ViewUtils2.findView(convertView, R.id.game_name);
        TextView kill = ViewUtils2.findView(convertView, R.id.kill);
        TextView die = ViewUtils2.findView(convertView, R.id.die);
        TextView assist = ViewUtils2.findView(convertView, R.id.assist);
        ImageView select_tag = ViewUtils2.findView(convertView, R.id.select_tag);
        View killMvpLayout = ViewUtils2.findView(convertView, R.id.kill_mvp_layout);
        View ivFlash = ViewUtils2.findView(convertView, R.id.iv_flash);
        ImageView killNum = ViewUtils2.findView(convertView, R.id.kill_num);

        ImageView mvpLogo = ViewUtils2.findView(convertView, R.id.mvp_logo);

        TextView timeLeft = ViewUtils2.findView(convertView, R.id.game_time);

        View gameHaveDone = ViewUtils2.findView(convertView, R.id.game_have_done_layout);
        TextView gameGoingOn = ViewUtils2.findView(convertView, R.id.game_going_on_info);
        TextView watchBattle = ViewUtils2.findView(convertView, R.id.watch_battle);
        // The listener is this view itself, and onClick dispatches on the watch_battle id.
        watchBattle.setOnClickListener(this);

        HomePagePlayGameInfo gameInfo = (HomePagePlayGameInfo) host.getPlayGameInfo(pos);
        ImageLoader.getInstance().displayImage(gameInfo.iconUrl, headIcon, DisplayUtil.imageOptions);
        gameName.setText(gameInfo.gameName);

        boolean isWin = false;
        // Reset on every bind because the row may be reused, and only the playing branch can show
        // the button again.
        watchBattle.setVisibility(View.GONE);

        if(gameInfo.isPlaying){
            timeLeft.setVisibility(View.GONE);
            mvpLogo.setVisibility(View.GONE);
            killNum.setVisibility(View.GONE);
            game_attr.setVisibility(View.GONE);
            select_tag.setVisibility(View.GONE);
            gameHaveDone.setVisibility(View.GONE);

            gameGoingOn.setVisibility(View.VISIBLE);
            status_tag.setText(gameInfo.statusText);
            status_tag.setTextColor(GameInitializer.getInstance()
                    .getContext().getResources().getColor(R.color.c10));
            gameGoingOn.setText(gameInfo.playingInfo);
            // The watch button appears only when the visit info has a non-empty source, the same
            // text showWatchDialog uses as its content.
            if(!TextUtils.isEmpty(host.getVisitInfo().source)){
                watchBattle.setVisibility(View.VISIBLE);
            }
        } else {
            gameGoingOn.setVisibility(View.GONE);
            gameHaveDone.setVisibility(View.VISIBLE);

            // Win is decided by comparing the player's camp with the winning camp as strings;
            // TextUtils.equals treats two nulls as equal, so a row with neither camp set is shown
            // as a win.
            if (TextUtils.equals(gameInfo.camp, gameInfo.winCamp)) {
                isWin = true;
                status_tag.setText("胜利");
                status_tag.setTextColor(GameInitializer.getInstance()
                        .getContext().getResources().getColor(R.color.c8));
            } else {
                status_tag.setText("失败");
                status_tag.setTextColor(GameInitializer.getInstance()
                        .getContext().getResources().getColor(R.color.c9));
            }
            // Concatenating with an empty string matters here: setText given a bare int would take
            // it as a string resource id.
            kill.setText(gameInfo.killCount + "");
            die.setText(gameInfo.deadCount + "");
            assist.setText(gameInfo.assistCount + "");

            // Sums the widths of the visible badges for the kill/MVP helper, and each += of a
            // float dimension narrows back to int, dropping the fraction at each step. An MVP row
            // with a multi-kill gets smoba_mvp_width + smoba_mul_kill_width +
            // smoba_kill_mvp_margin, and a multi-kill alone gets only smoba_mul_kill_width.
            int mvpMarginValue = 0;
            if (gameInfo.isMvp) {
                RoleModel role = host.getRole();
                HomePageState homePageState = host.getHomeState();
                // only the first few recent wins on the user's own page may play the MVP animation
                boolean needPlayMvpAnim = (pos - offset < 3);
                // Every condition must hold: a row within three positions of offset, a win, a
                // known role, and a home state whose expireTime equals lastUpdateTime.
                if(needPlayMvpAnim && isWin && role!=null && homePageState.expireTime == homePageState.lastUpdateTime){
                    // The stored value is the last battle id that played the animation for this
                    // role, so only a larger battle id can trigger it again, also across app
                    // restarts.
                    int lastShowMvpAnimBattleId = GlobalPrefs.getInstance().getInt2("LAST_RECENT_SHOW_MVP_ANIM_"+role.f_roleId);
                    // The three role flags block a new animation while one is running, after one
                    // has played on this role object, or while one is already posted.
                    if(JsonUtils.toInt(gameInfo.battleId)>lastShowMvpAnimBattleId
                            && !role.isMvpAnimShowing && !role.haveShowMvpAnim && !role.havePostMvpAnimRunnable){
                        final ViewGroup animContainer = host.getAnimContainer();
                        if(animContainer != null){
                            // Set before posting so that other rows bound in the same pass see it
                            // and skip posting their own runnable.
                            role.havePostMvpAnimRunnable = true;
                            // Posted on mvpLogo so the animation is built on the UI thread after
                            // this bind returns, anchored to the logo.
                            mvpLogo.post(new Runnable() {
                                @Override
                                public void run() {
                                    MvpAnimView mvpAnimView = new MvpAnimView(activity, animContainer, mvpLogo, new MvpAnimView.OnAnimEndListener() {
                                        @Override
                                        public void onAnimEnd() {
                                            // Only isMvpAnimShowing is cleared at the end, and
                                            // haveShowMvpAnim stays set so this role object does
                                            // not replay it.
                                            role.isMvpAnimShowing = false;
                                        }
                                    });
                                    role.isMvpAnimShowing = true;
                                    role.haveShowMvpAnim = true;
                                    mvpAnimView.start();
                                    // The battle id is recorded as shown when the animation
                                    // starts, not when it ends.
                                    GlobalPrefs.getInstance().putInt2("LAST_RECENT_SHOW_MVP_ANIM_"+role.f_roleId, JsonUtils.toInt(gameInfo.battleId));
                                }
                            });
                        }
                    }

                }
                mvpLogo.setVisibility(View.VISIBLE);
                mvpMarginValue += GameInitializer.getInstance()
                        .getContext().getResources().getDimension(R.dimen.smoba_mvp_width);

            } else {
                mvpLogo.setVisibility(View.GONE);
            }
            if (gameInfo.multiKillCount > 0) {
                mvpMarginValue += GameInitializer.getInstance()
                        .getContext().getResources().getDimension(R.dimen.smoba_mul_kill_width);

                if (gameInfo.isMvp) {
                    mvpMarginValue += GameInitializer.getInstance()
                            .getContext().getResources().getDimension(R.dimen.smoba_kill_mvp_margin);
                }
                killNum.setVisibility(View.VISIBLE);
                // Any multiKillCount above zero shows this same drawable, and the count itself is
                // not displayed.
                killNum.setBackgroundResource(R.drawable.smoba_five_kill);
            } else {
                killNum.setVisibility(View.GONE);
            }

            if (gameInfo.isMvp || gameInfo.multiKillCount > 0) {
                killMvpLayout.setVisibility(View.VISIBLE);
                host.getKillMvpHelper().setOffset(mvpMarginValue,ivFlash);
            } else {
                killMvpLayout.setVisibility(View.GONE);
            }

            // With no attribute the view is INVISIBLE, which keeps its layout space, and it still
            // gets a fixed three-line text. Otherwise its background follows the win result and
            // the attribute is stacked one character per line.
            if (TextUtils.isEmpty(gameInfo.gameAttr)) {
                game_attr.setVisibility(View.INVISIBLE);
                game_attr.setText("碾\n压\n局");
            } else {
                game_attr.setVisibility(View.VISIBLE);
                if (isWin) {
                    game_attr.setBackgroundResource(R.drawable.smoba_game_attr_win_shape);
                } else {
                    game_attr.setBackgroundResource(R.drawable.smoba_game_attr_fail_shape);
                }
                game_attr.setText(toVerticalText(gameInfo.gameAttr));
            }

            timeLeft.setVisibility(View.VISIBLE);
            timeLeft.setText(gameInfo.gameTime);
        }

        // Runs for playing and finished rows alike, so it overrides the GONE set on select_tag in
        // the playing branch; INVISIBLE keeps the tag's space.
        if (TextUtils.isEmpty(gameInfo.selectTag)) {
            select_tag.setVisibility(View.INVISIBLE);
        } else {
            select_tag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts a line break between characters but none after the last, so "ABC" becomes "A\nB\nC";
     * null or empty input gives an empty string.
     */
    private String toVerticalText(String game_attr) {
        if (TextUtils.isEmpty(game_attr)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < game_attr.length(); ++i) {
            builder.append(game_attr.substring(i, i + 1));
            if (i + 1 == game_attr.length()) {
                continue;
            }
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_battle:
                // Both are final because the network callback below captures them.
                final GameItem gameItem = GameStorage.getInstance().getItemByGameId(this.gameId);
                final RoleModel role = this.host.getRole();
                if (role != null) {
                    ContactManager contactManager = ContactManager.getInstance();
                    // The contact is looked up by the host role's id; if it is cached the dialog
                    // opens at once, otherwise it is fetched first.
                    Contact c = contactManager.getContact(role.f_roleId);
                    if (c == null) {
                        GetRoleInfoScene scene = new GetRoleInfoScene(role.f_roleId);
                        scene.setCallback(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(int sceneId, int errCode, String errMsg, JSONObject response, Object extra) {
                                // The dialog is shown only when sceneId and errCode are both 0,
                                // the response has a data object and Contact.parseContact returns
                                // non-null; any other outcome ends silently.
                                if (sceneId == 0 && errCode == 0) {
                                    JSONObject data = response.optJSONObject("data");
                                    if (data != null) {
                                        Contact c = Contact.parseContact(data);
                                        if (c != null) {
                                            // Type "1" and the role's server id and original role
                                            // id, as strings, are passed on unchanged to the chat
                                            // launch.
                                            showWatchDialog(gameItem, c, "1", String.valueOf(role.f_serverId), String.valueOf(role.f_newOriginalRoleId));
                                        }
                                    }
                                }
                            }
                        });
                        SceneCenter.getInstance().send(scene);
                    } else {
                        showWatchDialog(gameItem, c, "1", String.valueOf(role.f_serverId), String.valueOf(role.f_newOriginalRoleId));
                    }

                }
                break;
        }
    }

    /**
     * Reads the role from the host again and shows nothing if it is null.
     */
    private void showWatchDialog(final GameItem gameItem, final Contact contact, final String type, final String serverId, final String roleId) {
        final RoleModel role = this.host.getRole();
        if(role == null){
            return;
        }
        PageVisitInfo visitInfo = this.host.getVisitInfo();
        final CustomDialogFragment dialog = new CustomDialogFragment();
        // Not cancelable, so only the confirm or cancel button closes it.
        dialog.setCancelable(false);
        dialog.setTitle(this.context.getString(R.string.watch_friend_battle));
        dialog.setContent(visitInfo.source);
        dialog.setConfirmText(this.context.getString(R.string.sure));
        // Confirm opens the chat screen with the arguments as given, closes the dialog and reports
        // the watch under the role's id.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBlackChatFragment.launch(SmobaBattleView2.this.activity,
                        gameItem, contact, type, serverId, roleId);
                dialog.dismiss();
                GameStatReporter.reportWatchBattle(role.f_roleId);
            }
        });
        dialog.setCancelText(this.context.getString(R.string.cancel));
        // Shown through the host's fragment manager under the tag "watch".
        dialog.show(this.host.getFragmentManager(), "watch");
    }
}
