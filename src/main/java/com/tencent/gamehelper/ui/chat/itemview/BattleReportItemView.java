/*
 * Renders a battle report message in the chat list and routes taps on it. initViews injects the
 * annotated views and sets the fixed report avatar; bindData then parses the message link JSON and
 * fills up to four player rows, the result label and background, and the end time. The message is
 * kept as the content view's tag, which the click listener reads back to either dispatch an
 * "event" button action or open a role card from detailUrl. Because the view is reused, anything a
 * message does not cover keeps what the previous binding set.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.RoleCardUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.RoundedImageDisplayer;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat bubble for a battle report: result, end time and up to four player rows.
 */
public class BattleReportItemView extends ChatItemView
{
    /**
     * Each annotated field is filled by ViewInjector from the view id in its annotation and stays
     * null until injectViews runs in initViews.
     */
    @ViewInject(viewId = R.id.tv_result)
    private TextView resultText;

    @ViewInject(viewId = R.id.tv_time)
    private TextView timeText;

    @ViewInject(viewId = R.id.content_view)
    private View contentView;

    @ViewInject(viewId = R.id.iv_bg)
    private ImageView bgImage;

    @ViewInject(viewId = R.id.avatar)
    private ImageView avatarImage;

    /**
     * The indexed avatar, name, score and unit fields form rows 0 to 3, matched to roleList
     * entries by position in bindData.
     */
    @ViewInject(viewId = R.id.iv_avatar0)
    private ImageView avatar0Image;

    @ViewInject(viewId = R.id.iv_avatar1)
    private ImageView avatar1Image;

    @ViewInject(viewId = R.id.iv_avatar2)
    private ImageView avatar2Image;

    @ViewInject(viewId = R.id.iv_avatar3)
    private ImageView avatar3Image;

    @ViewInject(viewId = R.id.tv_name0)
    private TextView name0Text;

    @ViewInject(viewId = R.id.tv_name1)
    private TextView name1Text;

    @ViewInject(viewId = R.id.tv_name2)
    private TextView name2Text;

    @ViewInject(viewId = R.id.tv_name3)
    private TextView name3Text;

    @ViewInject(viewId = R.id.tv_score0)
    private TextView score0Text;

    @ViewInject(viewId = R.id.tv_score1)
    private TextView score1Text;

    @ViewInject(viewId = R.id.tv_score2)
    private TextView score2Text;

    @ViewInject(viewId = R.id.tv_score3)
    private TextView score3Text;

    @ViewInject(viewId = R.id.tv_unit0)
    private TextView unit0Text;

    @ViewInject(viewId = R.id.tv_unit1)
    private TextView unit1Text;

    @ViewInject(viewId = R.id.tv_unit2)
    private TextView unit2Text;

    @ViewInject(viewId = R.id.tv_unit3)
    private TextView unit3Text;

    /**
     * Kept so the click listener can pass it to ButtonActionHandler.dispatchAction.
     */
    private Context context;
    /**
     * Options for the result background only: 10dp rounded corners with displayer mode 2, cached
     * in memory and on disc. Player avatars load with the image loader's defaults instead.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().displayer(new RoundedImageDisplayer(DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 10), 2)).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).build();
    /**
     * One listener serves every binding; it takes the message from the clicked view's tag, so it
     * acts on whatever message was bound to contentView last.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override public void onClick(View v)
        {
            // The tag check guards against views whose tag has not been set to a message yet.
            Object tag = v.getTag();
            if (tag != null && tag instanceof MsgInfo)
            {
                MsgInfo msgInfo = (MsgInfo) tag;
                // A link that cannot be parsed makes the tap do nothing.
                JSONObject json = ChatUtil.parseMsgLinkInfo(msgInfo);
                if (json == null)
                {
                    return;
                }
                // An "event" object takes priority and goes to the generic button action handler;
                // only without it is detailUrl used to open a role card.
                if (json.has("event"))
                {
                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                    // optJSONObject gives null when "event" is present but not an object, and that
                    // null is passed to ButtonInfo as is.
                    ButtonInfo buttonInfo = new ButtonInfo(json.optJSONObject("event"));
                    ButtonActionHandler.dispatchAction(context, gameItem, buttonInfo);
                }
                else
                {
                    String detailUrl = json.optString("detailUrl");
                    if (!TextUtils.isEmpty(detailUrl))
                    {
                        try
                        {
                            // The card request nests the message's f_fromRoleId and the link's
                            // openid under "data", shaped as
                            // {"data":{"roleId":...,"openid":"..."}}, and detailUrl is passed
                            // alongside it.
                            JSONObject cardInfo = new JSONObject();
                            JSONObject data = new JSONObject();
                            data.put("roleId", msgInfo.f_fromRoleId);
                            data.put("openid", json.optString("openid"));
                            cardInfo.put("data", data);
                            RoleCardUtil.openRoleCard(cardInfo, detailUrl);
                        }
                        catch (JSONException e)
                        {
                            // A JSON failure while building the card is only logged, and the click
                            // then does nothing.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    public BattleReportItemView(Context context)
    {
        super(context);
        this.context = context;
    }

    /**
     * The layout must contain every id named by the annotations plus the row containers ll1 to ll4
     * that bindData looks up.
     */
    @Override protected int getLayoutId()
    {
        return R.layout.chat_battle_report_view;
    }

    @Override protected void initViews()
    {
        // Has to run before any annotated field is used, including the avatar line below.
        ViewInjector.of(this).injectViews();
        // The report avatar is fixed, so it is set once at creation rather than on every bind.
        avatarImage.setImageResource(R.drawable.report_avatar);
    }

    /**
     * Does nothing without a chat item or message. The tag and listeners are set before the link
     * is parsed, so a message with an unparsable link still answers long-press while its taps do
     * nothing.
     */
    @Override protected void bindData()
    {
        if (this.chatItem == null || this.chatItem.msgInfo == null)
        {
            return;
        }
        final MsgInfo msgInfo = chatItem.msgInfo;
        // clickListener has no other way to reach the message, so this tag must be in place before
        // the view can be tapped.
        contentView.setTag(msgInfo);
        contentView.setOnLongClickListener(longClickListener);
        contentView.setOnClickListener(clickListener);

        // A null result skips the rows, result and time alike, leaving all of them as the previous
        // binding set them.
        JSONObject json = ChatUtil.parseMsgLinkInfo(msgInfo);
        if (json != null)
        {
            // optJSONArray gives null when the key is missing or not an array; the rows and their
            // visibility then stay as before, while result and time are still updated.
            JSONArray roleList = json.optJSONArray("roleList");
            if (roleList != null)
            {
                // Only the first four entries are shown; later ones fall through the switch
                // untouched.
                for (int i = 0; i < roleList.length(); i++)
                {
                    // optJSONObject gives null for an entry that is not an object, and the optInt
                    // call below would then throw.
                    JSONObject role = roleList.optJSONObject(i);
                    // The four cases are identical except for which row's views they write.
                    switch (i)
                    {
                        case 0:
                            // An MVP row shows its "desc" text instead of the kda and hides the
                            // unit label; other rows show the kda with the unit.
                            if (role.optInt("isMvp") == 1)
                            {
                                score0Text.setText(role.optString("desc"));
                                unit0Text.setVisibility(View.GONE);
                            }
                            else
                            {
                                score0Text.setText(role.optString("kda"));
                                unit0Text.setVisibility(View.VISIBLE);
                            }
                            // Name and icon are set regardless of the MVP flag; a missing roleIcon
                            // is passed to the image loader as an empty string.
                            name0Text.setText(role.optString("roleName"));
                            ImageLoader.getInstance().displayImage(role.optString("roleIcon"), avatar0Image);
                            break;
                        case 1:
                            if (role.optInt("isMvp") == 1)
                            {
                                score1Text.setText(role.optString("desc"));
                                unit1Text.setVisibility(View.GONE);
                            }
                            else
                            {
                                score1Text.setText(role.optString("kda"));
                                unit1Text.setVisibility(View.VISIBLE);
                            }
                            name1Text.setText(role.optString("roleName"));
                            ImageLoader.getInstance().displayImage(role.optString("roleIcon"), avatar1Image);
                            break;
                        case 2:
                            if (role.optInt("isMvp") == 1)
                            {
                                score2Text.setText(role.optString("desc"));
                                unit2Text.setVisibility(View.GONE);
                            }
                            else
                            {
                                score2Text.setText(role.optString("kda"));
                                unit2Text.setVisibility(View.VISIBLE);
                            }
                            name2Text.setText(role.optString("roleName"));
                            ImageLoader.getInstance().displayImage(role.optString("roleIcon"), avatar2Image);
                            break;
                        case 3:
                            if (role.optInt("isMvp") == 1)
                            {
                                score3Text.setText(role.optString("desc"));
                                unit3Text.setVisibility(View.GONE);
                            }
                            else
                            {
                                score3Text.setText(role.optString("kda"));
                                unit3Text.setVisibility(View.VISIBLE);
                            }
                            name3Text.setText(role.optString("roleName"));
                            ImageLoader.getInstance().displayImage(role.optString("roleIcon"), avatar3Image);
                            break;
                    }
                }
                // Rows are shown to match the list length. For an empty list or more than four
                // entries, visibility is left as the previous binding set it.
                switch (roleList.length())
                {
                    // For example, three entries show ll1 to ll3 and hide ll4. The containers are
                    // looked up with findViewById on every bind because they are not injected
                    // fields.
                    case 1:
                        findViewById(R.id.ll1).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll2).setVisibility(View.GONE);
                        findViewById(R.id.ll3).setVisibility(View.GONE);
                        findViewById(R.id.ll4).setVisibility(View.GONE);
                        break;
                    case 2:
                        findViewById(R.id.ll1).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll2).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll3).setVisibility(View.GONE);
                        findViewById(R.id.ll4).setVisibility(View.GONE);
                        break;
                    case 3:
                        findViewById(R.id.ll1).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll2).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll3).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll4).setVisibility(View.GONE);
                        break;
                    case 4:
                        findViewById(R.id.ll1).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll2).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll3).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll4).setVisibility(View.VISIBLE);
                        break;
                }
            }

            // 1 means win, 2 loss, 3 draw. Draws reuse the win background. Any other value leaves
            // the text and background from the previous binding.
            int result = json.optInt("result");
            // For example, {"result":2} sets the loss text and the second background, while a
            // missing result reads as 0 and matches no branch.
            if (result == 1)
            {
                resultText.setText("胜利");
                ImageLoader.getInstance().displayImage("drawable://2130839758", bgImage, imageOptions);
            }
            else if (result == 2)
            {
                resultText.setText("失败");
                ImageLoader.getInstance().displayImage("drawable://2130839757", bgImage, imageOptions);
            }
            else if (result == 3)
            {
                resultText.setText("平局");
                ImageLoader.getInstance().displayImage("drawable://2130839758", bgImage, imageOptions);
            }
            // endTime is in seconds and is scaled to milliseconds. For example 1500000000 becomes
            // 1500000000000 ms before formatting as month-day hour:minute. A missing value gives
            // 0, the epoch.
            String time = DateUtils.format(JsonUtils.getLong(json, "endTime") * 1000L, "MM-dd HH:mm");
            // The time is written whenever the link parses, even when roleList is absent.
            timeText.setText(time);
        }
    }
}
