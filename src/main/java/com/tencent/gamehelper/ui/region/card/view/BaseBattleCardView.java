/*
 * Shows one player's card and keeps it in step with the region map's message center. A pick on the
 * map arrives as REGION_PLAYER_CLICKED, and the view binds the PlayerItem it carries at once. It
 * then fetches the full card with loadCard, which binds a second time on the UI thread once
 * GetUserCardScene answers. The last bound item becomes the current player, and the invite button
 * sends SendInvitationScene for that player. Picks only arrive after setActionListener;
 * BattleCardActivity skips that and calls loadCard itself.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.GetUserCardScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SendInvitationScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.region.CardListener;
import com.tencent.gamehelper.ui.region.model.PlayerItem;

import org.json.JSONObject;

/**
 * The card of a player, picked on the region map or opened by user id: avatar, role name,
 * distance and record (fetched with GetUserCardScene), and a button that invites the player to
 * team up.
 */
public class BaseBattleCardView extends LinearLayout implements MsgListener, View.OnClickListener {
    private CardListener actionListener;
    private PlayerItem player;
    private ImageView avatarView;
    private TextView nameView;
    private TextView distanceView;
    private TextView statsView;

    public static BaseBattleCardView create(Context context) {
        return new BaseBattleCardView(context);
    }

    public BaseBattleCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.region_battle_card, this, true);
        avatarView = (ImageView) findViewById(R.id.card_avatar);
        nameView = (TextView) findViewById(R.id.card_name);
        distanceView = (TextView) findViewById(R.id.card_distance);
        statsView = (TextView) findViewById(R.id.card_stats);
        findViewById(R.id.card_invite).setOnClickListener(this);
    }

    public void setActionListener(CardListener listener) {
        this.actionListener = listener;
        listener.addListener(MsgId.REGION_PLAYER_CLICKED, this);
    }

    public PlayerItem getPlayer() {
        return player;
    }

    public void bindPlayer(PlayerItem item) {
        this.player = item;
        // The role name wins, and the account name is the fallback when the role name is null or
        // empty.
        nameView.setText(TextUtils.isEmpty(item.roleName) ? item.userName : item.roleName);
        distanceView.setText(item.distance);
        // Without a win rate the stats line is blanked rather than formatted, so the kill total
        // only ever shows beside a win rate.
        statsView.setText(TextUtils.isEmpty(item.winRate) ? "" : getContext().getString(R.string.region_card_stats, item.winRate, item.killTotal));
        ImageLoader.getInstance().displayImage(item.avatar, avatarView);
    }

    /**
     * Fetches the user's card and binds it, on top of what the item already holds; item may be
     * null when only the user id is known.
     */
    public void loadCard(final PlayerItem item, long userId) {
        GetUserCardScene scene = new GetUserCardScene(userId, AccountMgr.getInstance().getCurrentGameId());
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int result, int errorCode, String errorMsg, JSONObject response, Object extra) {
                // A null response or a response without a data object leaves data null, and the
                // card is then left as it is.
                final JSONObject data = response == null ? null : response.optJSONObject("data");
                if (result == 0 && errorCode == 0 && data != null) {
                    // The bind is posted through the view so the widgets are touched on the UI
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            bindPlayer(PlayerItem.optUserCardInfo(item, data));
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    @Override
    public void onMessage(MsgId msgId, final Object data) {
        // The instanceof check also drops a null payload.
        if (msgId == MsgId.REGION_PLAYER_CLICKED && data instanceof PlayerItem) {
            // CardListener delivers off the caller's thread, so the bind is posted to the UI
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    PlayerItem item = (PlayerItem) data;
                    bindPlayer(item);
                    // Binding first shows the map's data right away. The fetch then fills in the
                    // rest, so the card updates twice for one pick.
                    loadCard(item, item.userId);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Before the first bind, player is null and a tap on invite does nothing.
        if (v.getId() == R.id.card_invite && player != null) {
            NetSceneQueue.getInstance().send(new SendInvitationScene(player.userId, player.roleId));
        }
    }
}
