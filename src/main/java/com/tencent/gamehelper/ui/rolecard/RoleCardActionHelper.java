package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.LoadingHint;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a role card's views from its card JSON ("data" of the role card answer): the role's name,
 * server, level, job, icon, online state and attribute texts. Each card style (easy, max, card
 * page, floating, discover, rank ...) uses the views its layout has; a view the layout lacks is
 * skipped. Role rows of a card page hand the tapped role to the RoleCardListener.
 */
public class RoleCardActionHelper implements View.OnClickListener {

    private final Context context;
    private final int gameId;
    private int onlineIcon = R.drawable.smoba_online;
    private int offlineIcon = R.drawable.smoba_offline;
    private DisplayImageOptions headImageOptions;
    private final List<TextView> itemTextViews = new ArrayList<>();

    public RoleCardActionHelper(Context context, int gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    public void setOnlineStatusIcons(int online, int offline) {
        onlineIcon = online;
        offlineIcon = offline;
    }

    public void setHeadImageOptions(DisplayImageOptions options) {
        headImageOptions = options;
    }

    /** The texts of the card's attribute items, in order, as the last bind filled them. */
    public List<TextView> getItemTextViews() {
        return itemTextViews;
    }

    static void setText(View root, int id, String text) {
        View view = root == null ? null : root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text == null ? "" : text);
        }
    }

    private void setImage(View root, int id, String url) {
        View view = root == null ? null : root.findViewById(id);
        if (view instanceof ImageView && !TextUtils.isEmpty(url)) {
            if (headImageOptions != null) {
                ImageLoader.getInstance().displayImage(url, (ImageView) view, headImageOptions);
            } else {
                ImageLoader.getInstance().displayImage(url, (ImageView) view);
            }
        }
    }

    /** Name, server, level, job, guild, icon and online state: the parts every card shows. */
    public void bindCommonInfo(View root, JSONObject card) {
        if (card == null) {
            return;
        }
        setText(root, R.id.dc_role_name, card.optString("roleName"));
        setText(root, R.id.role_server, card.optString("areaName", card.optString("serverName")));
        setText(root, R.id.level, card.optString("level"));
        setText(root, R.id.job, card.optString("jobName"));
        setText(root, R.id.club_name, card.optString("guildName"));
        setImage(root, R.id.tgt_myrole_iv_role_icon, card.optString("roleIcon"));
        View online = root.findViewById(R.id.online_img);
        if (online instanceof ImageView) {
            ((ImageView) online).setImageResource(card.optInt("online") == 1 ? onlineIcon : offlineIcon);
        }
    }

    public void bindEasyCard(View root, JSONObject card) {
        bindCommonInfo(root, card);
    }

    public void bindMaxCard(View root, JSONObject card, int modeType) {
        bindCommonInfo(root, card);
        bindRoleAttributes(root, card);
    }

    public void bindHomeCard(View root, JSONObject card) {
        bindCommonInfo(root, card);
    }

    public void bindHotRoleCard(View root, JSONObject card) {
        bindCommonInfo(root, card);
    }

    public void bindRankRoleCard(View root, JSONObject card) {
        bindCommonInfo(root, card);
    }

    public void bindSpeedRoleInfo(View root, JSONObject card) {
        bindCommonInfo(root, card);
    }

    public void bindDiscoverRoleCard(View root, JSONObject card, int modeType) {
        bindMaxCard(root, card, modeType);
    }

    public void bindTgtCard(View root, JSONObject card, int modeType) {
        bindMaxCard(root, card, modeType);
    }

    public void bindPractiseRoleCard(View root, JSONObject card, int gameId) {
        bindMaxCard(root, card, 0);
    }

    public void bindWholeCard(View root, JSONObject card, int gameId) {
        bindMaxCard(root, card, 0);
    }

    public void bindFloatingCard(View root, JSONObject card, int gameId) {
        bindCommonInfo(root, card);
    }

    /**
     * The card's job (its id, which the 王者 card turns into its name), job name, game age, win rate
     * and battle count fill the attribute items; the texts are kept for getItemTextViews().
     */
    public void bindRoleAttributes(View root, JSONObject card) {
        itemTextViews.clear();
        String[] keys = {"job", "jobName", "gameAge", "winRate", "totalCount"};
        int[] ids = {R.id.tgt_myrole_tv_career, R.id.tgt_myrole_tv_job, R.id.tgt_myrole_tv_game_age,
                R.id.tgt_myrole_tv_win_rate, R.id.tgt_myrole_tv_play_num};
        for (int i = 0; i < ids.length; i++) {
            View view = root.findViewById(ids[i]);
            if (!(view instanceof TextView)) {
                continue;
            }
            if (card != null) {
                ((TextView) view).setText(card.optString(keys[i]));
            }
            itemTextViews.add((TextView) view);
        }
    }

    /** A card page: the card itself, and a tap on it offers the next role to switch to. */
    public void bindCardPage(final List<Object> roles, final RoleCardListener listener, View root, JSONObject card,
                             Object extra, boolean isOwnerView) {
        bindMaxCard(root, card, 0);
        bindRoleList(roles, listener, root, card, gameId);
    }

    /** The card's role header; tapping it hands the first other role to the listener. */
    public void bindRoleList(final List<Object> roles, final RoleCardListener listener, View root, JSONObject card, int gameId) {
        bindCommonInfo(root, card);
        View header = root.findViewById(R.id.tgt_myrole_card_view);
        if (header == null || listener == null) {
            return;
        }
        header.setOnClickListener(roles == null || roles.isEmpty() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRoleSwap(roles.get(0), 0);
            }
        });
    }

    public void bindRankRoleList(List<Object> roles, RoleCardListener listener, View root, JSONObject card, int gameId) {
        bindRoleList(roles, listener, root, card, gameId);
    }

    /** No role yet: the bind button asks the listener to add one. */
    public void bindNoRoleCard(View root, List<Object> roles, final RoleCardListener listener, int gameId) {
        View bind = root.findViewById(R.id.bind_role_btn);
        if (bind != null && listener != null) {
            bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRoleSwap(new LoadingHint(), 0);
                }
            });
        }
    }

    /** The "more roles" entry shows only on one's own card. */
    public void bindMoreRoleCard(HomePageBaseFragment fragment, View root, boolean isSelfCard) {
        View more = root.findViewById(R.id.add_account);
        if (more != null) {
            more.setVisibility(isSelfCard ? View.VISIBLE : View.GONE);
        }
    }

    public void bindSmobaCard(HomePageBaseFragment fragment, View root, boolean isSelfCard) {
        bindMoreRoleCard(fragment, root, isSelfCard);
    }

    /** A tap on a card's role icon (tagged with its home page) opens the page's role management. */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof HomePageBaseFragment) {
            ((HomePageBaseFragment) v.getTag()).openAccountManage();
        }
    }
}
