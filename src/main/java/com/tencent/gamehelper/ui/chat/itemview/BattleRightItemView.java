/*
 * Renders the same battle-group link message as BattleLeftItemView, but with the
 * chat_battle_right_view layout. The click handling and the condition text come from
 * BattleLeftItemView's static helpers, so both views open groups and format conditions the same
 * way. It parses and binds the message the same way as well, with two differences: a different
 * second argument to the rounded displayer, and no nickname recolouring.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.RoundedImageDisplayer;

import master.flame.danmaku.danmaku.util.TextParser;

import org.json.JSONObject;

public class BattleRightItemView extends ChatItemView
{
    private ImageView heroIcon;
    private ImageView platformIcon;
    private TextView modeText;
    private TextView levelText;
    private View contentView;

    private Context context;
    /**
     * The options are per instance. The radius is 10 dp converted through the application context,
     * and the second displayer argument here is 1 instead of the left view's 2.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().displayer(new RoundedImageDisplayer(DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 10), 1)).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
    /**
     * Looks up chatItem at click time and hands off to the shared opener. That opener needs a
     * current role, a battleGroupId above 0 and an Activity context.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            BattleLeftItemView.openBattleGroup(context, chatItem.msgInfo);
        }
    };

    public BattleRightItemView(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override protected int getLayoutId()
    {
        return R.layout.chat_battle_right_view;
    }

    @Override protected void bindData()
    {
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

        // An unparsable link leaves the previous icon, mode and condition views as they were, and
        // missing keys read as "" or 0.
        JSONObject json = com.tencent.gamehelper.ui.chat.ChatUtil.parseMsgLinkInfo(msgInfo);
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

            // The arguments follow the helper's parameter order: level name, win rate, win-rate
            // suffix, level suffix.
            TextParser textParser = BattleLeftItemView.buildConditionText(context, requireLevelName, requireWinRate, requireWinRateSuffix, requireLevelSuffix);
            textParser.parse(levelText);

            // A missing platformType reads as 0, which gives battle_wx.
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
            // Group id 0 gets the plain header for types 0, 1, 4 and 5. In a group, only type 0
            // binds a header.
            if (msgInfo.f_groupId == 0)
            {
                bindHeader(msgInfo);
            }
            else if (msgInfo.f_msgType == 0)
            {
                if (msgInfo.f_fromRoleRank == 5)
                {
                    bindHeaderWithRelation(msgInfo);
                }
                else
                {
                    // Unlike the left view, no nickname colour is applied after the sex header.
                    bindHeaderWithSex(msgInfo);
                }
            }
        }
        else
        {
            // Hides the header and zeroes the content margins, which assumes the content's parent
            // is a LinearLayout.
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            contentLp.setMargins(0, 0, 0, 0);
            contentView.setLayoutParams(contentLp);
        }
    }

    @Override protected void initViews()
    {
        findHeaderViews();
        contentView = findViewById(R.id.content_view);
        // Set after findHeaderViews so that bindData hides this layout's info_frame.
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
        heroIcon = (ImageView) findViewById(R.id.iv_hero);
        platformIcon = (ImageView) findViewById(R.id.iv_platform);
        modeText = (TextView) findViewById(R.id.tv_mode);
        levelText = (TextView) findViewById(R.id.tv_level);
    }
}
