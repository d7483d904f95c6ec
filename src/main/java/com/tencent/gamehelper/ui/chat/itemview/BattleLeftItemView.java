/*
 * Renders a chat item for a message that carries battle-group link data. The item shows the
 * sender's avatar, a header, the mode name, a rounded hero icon, a platform icon and a coloured
 * line of joining conditions. bindData uses the views that initViews looks up, and it does nothing
 * when no chat item or message is set. Tapping the content opens the battle group through
 * openBattleGroup. That method and buildConditionText are static, and BattleRightItemView calls
 * both of them.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.RoundedImageDisplayer;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONObject;

public class BattleLeftItemView extends ChatItemView
{
    private ImageView heroIcon;
    private ImageView platformIcon;
    private TextView modeText;
    private TextView levelText;
    private View contentView;

    private Context context;
    /**
     * Each instance builds its own options: a rounded displayer whose 10 dp radius is converted to
     * pixels through the application context, with memory and disk caching on.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().displayer(new RoundedImageDisplayer(DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 10), 2)).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
    /**
     * Reads chatItem when the click happens, not when the listener is created, so it always opens
     * the message that was bound most recently.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            openBattleGroup(context, chatItem.msgInfo);
        }
    };

    public BattleLeftItemView(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override protected int getLayoutId()
    {
        return R.layout.chat_battle_left_view;
    }

    @Override protected void bindData()
    {
        // An unbound or empty item leaves every view untouched, including any click listeners set
        // by an earlier bind.
        if (this.chatItem == null || this.chatItem.msgInfo == null)
        {
            return;
        }
        final MsgInfo msgInfo = chatItem.msgInfo;

        CommonHeaderItem item = CommonHeaderItem.createItem(msgInfo);
        bindAvatar(item, avatarGroup);

        contentView.setTag(msgInfo);
        contentView.setOnClickListener(clickListener);
        contentView.setOnLongClickListener(longClickListener);

        // When the link info cannot be parsed, the icon, mode and condition views keep whatever
        // they showed before. Missing keys come back from optString as "" and from optInt as 0.
        JSONObject json = ChatUtil.parseMsgLinkInfo(msgInfo);
        if (json != null)
        {
            String icon = json.optString("icon");
            String requireWinRate = json.optString("requireWinRate");
            String modeName = json.optString("modeName");
            String requireLevelName = json.optString("requireLevelName");
            String requireLevelSuffix = json.optString("requireLevelSuffix");
            String requireWinRateSuffix = json.optString("requireWinRateSuffix");
            int platformType = json.optInt("platformType");

            modeText.setText(modeName);
            ImageLoader.getInstance().displayImage(icon, heroIcon, imageOptions);

            // The four values are passed in the helper's own order (level name, win rate, win-rate
            // suffix, level suffix), which differs from the order they are read in above.
            TextParser textParser = buildConditionText(context, requireLevelName, requireWinRate, requireWinRateSuffix, requireLevelSuffix);
            textParser.parse(levelText);

            // A missing platformType reads as 0, so it falls through to battle_wx. Only an exact 1
            // selects battle_qq.
            if (platformType == 1)
            {
                platformIcon.setImageResource(R.drawable.battle_qq);
            }
            else
            {
                platformIcon.setImageResource(R.drawable.battle_wx);
            }
        }

        //非这4种消息类型时隐藏信息栏
        if (msgInfo.f_msgType == 0
                || msgInfo.f_msgType == 1
                || msgInfo.f_msgType == 4
                || msgInfo.f_msgType == 5)
        {
            // For types 0, 1, 4 and 5, a message with group id 0 always gets the plain header. In
            // a group, only type 0 binds a header here, and types 1, 4 and 5 leave the header as
            // it was.
            if (msgInfo.f_groupId == 0)
            {
                bindHeader(msgInfo);
            }
            else if (msgInfo.f_msgType == 0)
            {
                // Rank 5 gets the relation header. Every other rank gets the sex header, with the
                // nickname recoloured after it.
                if (msgInfo.f_fromRoleRank == 5)
                {
                    bindHeaderWithRelation(msgInfo);
                }
                else
                {
                    bindHeaderWithSex(msgInfo);
                    nickNameGroup.setNickNameColor(getResources().getColor(R.color.chat_name_color));
                }
            }
        }
        else
        {
            // Besides hiding the header, the content view's margins are set to zero so that no gap
            // is left where the header was. The cast assumes the content's parent is a
            // LinearLayout.
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentLp.setMargins(0, 0, 0, 0);
            contentView.setLayoutParams(contentLp);
        }
    }

    @Override protected void initViews()
    {
        findHeaderViews();
        // Assigned after findHeaderViews, so the info_frame from this layout is the one bindData
        // hides.
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
        contentView = findViewById(R.id.content_view);
        heroIcon = (ImageView) findViewById(R.id.iv_hero);
        platformIcon = (ImageView) findViewById(R.id.iv_platform);
        modeText = (TextView) findViewById(R.id.tv_mode);
        levelText = (TextView) findViewById(R.id.tv_level);
    }

    /**
     * Returns without action when there is no current role or no parsable link info. It also does
     * nothing unless battleGroupId is above 0. The context must be an Activity, because it is cast
     * for the launch.
     */
    public static void openBattleGroup(Context context, MsgInfo msgInfo)
    {
        Role role = AccountMgr.getInstance().getCurrentRole();
        JSONObject json = ChatUtil.parseMsgLinkInfo(msgInfo);
        if (role == null || json == null)
        {
            return;
        }
        long groupId = JsonUtils.getLong(json, "battleGroupId");
        if (groupId > 0)
        {
            // A missing isInvite is passed as 0.
            int isInvite = json.optInt("isInvite");
            OpenBlackChatFragment.launch((Activity) context, role.f_roleId, groupId, null, null, isInvite, msgInfo.f_createTime);
        }
    }

    /**
     * Builds the styled condition text in one of four forms, chosen by which of the level name and
     * the win rate are empty. Labels use the tag or low colour, and the required values use the
     * blue highlight colour.
     */
    public static TextParser buildConditionText(Context context, String requireLevelName, String requireWinRate, String requireWinRateSuffix, String requireLevelSuffix)
    {
        TextParser textParser = new TextParser();
        // getDimension returns pixels as a float, and the cast truncates them.
        int textSize = (int) context.getResources().getDimension(R.dimen.textsize_18px);
        int highColor = context.getResources().getColor(R.color.battle_limit_blue);
        int lowColor = context.getResources().getColor(R.color.c_a9a9a9);
        int tagColor = context.getResources().getColor(R.color.c_575757);
        if (TextUtils.isEmpty(requireLevelName) && TextUtils.isEmpty(requireWinRate))
        {
            // When both values are empty, only the no-limit string is shown, and the suffixes are
            // ignored even if they are set.
            textParser.append(context.getString(R.string.battle_no_limit), textSize, lowColor, 0);
        }
        else if (TextUtils.isEmpty(requireLevelName))
        {
            textParser.append("要求:", textSize, tagColor, 0);
            textParser.append("胜率", textSize, lowColor, 0);
            textParser.append(requireWinRate, textSize, highColor, 0);
            if (!TextUtils.isEmpty(requireWinRateSuffix))
            {
                textParser.append(requireWinRateSuffix, textSize, lowColor, 0);
            }
        }
        else if (TextUtils.isEmpty(requireWinRate))
        {
            textParser.append("要求:", textSize, tagColor, 0);
            textParser.append(requireLevelName, textSize, highColor, 0);
            if (!TextUtils.isEmpty(requireLevelSuffix))
            {
                textParser.append(requireLevelSuffix, textSize, lowColor, 0);
            }
        }
        else
        {
            // Example: level name "Gold" with an empty suffix and win rate "60" with suffix "%"
            // give the label, then Gold in blue, then the separator, then 60 in blue, then % in
            // grey. An empty suffix is skipped, not appended as blank text.
            textParser.append("要求:", textSize, tagColor, 0);
            textParser.append(requireLevelName, textSize, highColor, 0);
            if (!TextUtils.isEmpty(requireLevelSuffix))
            {
                textParser.append(requireLevelSuffix, textSize, lowColor, 0);
            }
            textParser.append(",胜率 ", textSize, lowColor, 0);
            textParser.append(requireWinRate, textSize, highColor, 0);
            if (!TextUtils.isEmpty(requireWinRateSuffix))
            {
                textParser.append(requireWinRateSuffix, textSize, lowColor, 0);
            }
        }
        return textParser;
    }
}
