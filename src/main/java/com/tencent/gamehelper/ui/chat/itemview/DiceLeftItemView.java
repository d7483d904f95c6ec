/*
 * Renders a received dice-roll chat message: an avatar, an optional sender header, and an image
 * that either plays the rolling animation or shows the final face. bindData picks the header style
 * from the message type, group id and sender rank, then hands the image to the static
 * playDiceAnimation, which DiceRightItemView also calls. The roll value and a played flag live in
 * the message's link JSON. After the first animation the flag is written back into f_emojiLinks
 * and stored through MsgStorage.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiceLeftItemView extends ChatItemView {

    private Context context;
    private ImageView diceImage;

	public DiceLeftItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.chat_dice_left_view;
	}

	@Override
	protected void bindData() {
		// With no item or message the view is left as it is.
		if (chatItem == null || chatItem.msgInfo == null) {
			return;
		}
		final MsgInfo msgInfo = chatItem.msgInfo;
        bindAvatar(CommonHeaderItem.createItem(msgInfo), avatarGroup);
        diceImage.setTag(msgInfo);
        diceImage.setOnLongClickListener(longClickListener);
        // Types other than 0, 1, 4 and 5 get no header, and the image margins are zeroed. Group id
        // 0 uses the plain header. Types 1, 4 and 5 inside a group fall through with no header
        // call.
        if (msgInfo.f_msgType != 0 && msgInfo.f_msgType != 1 && msgInfo.f_msgType != 4 && msgInfo.f_msgType != 5) {
            headerLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)diceImage.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            diceImage.setLayoutParams(params);
        } else if (msgInfo.f_groupId == 0) {
            bindHeader(msgInfo);
        } else if (msgInfo.f_msgType == 0) {
            int rank = msgInfo.f_fromRoleRank;
            // Rank 5 senders get the relation header; other ranks get the gender header with the
            // name forced to chat_name_color.
            if (rank == 5) {
                bindHeaderWithRelation(msgInfo);
            } else {
                bindHeaderWithSex(msgInfo);
                nickNameGroup.setNickNameColor(getResources().getColor(R.color.chat_name_color));
            }
        }
        playDiceAnimation(context, msgInfo, diceImage);
	}

	@Override
	protected void initViews() {
		findHeaderViews();
		diceImage = (ImageView) findViewById(R.id.chat_dice);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
        setupAdminCopy(diceImage);
	}

	/**
	 * Clears the previous image and background first, because the view may have shown another
	 * message. It then stores the message under the R.id.chat_dice key, kept apart from the plain
	 * tag, which the delayed step compares to tell whether the view still shows the same message.
	 */
	public static void playDiceAnimation (Context context, final MsgInfo msg, final ImageView diceImage){
        diceImage.setImageResource(0);
        diceImage.setBackgroundResource(0);
        diceImage.setTag(R.id.chat_dice, msg);
        final JSONObject diceInfo = ChatUtil.parseMsgLinkInfo(msg);
        if (diceInfo != null) {
            int diceValue = diceInfo.optInt("diceValue");
            // Builds a drawable name from the value, so diceValue 4 looks up dice4, and a missing
            // value gives 0 and so dice0. getIdentifier returns 0 when no such drawable exists,
            // which is why both branches check diceResId > 0 before setting it.
            final int diceResId = context.getResources().getIdentifier("dice"+diceValue,"drawable", context.getPackageName());
            // Unplayed rolls loop the anim_dice frames for 2000 ms before the result is shown.
            if (!diceInfo.optBoolean("isPlayed")) {
                diceImage.setBackgroundResource(R.drawable.anim_dice);
                final AnimationDrawable animation = (AnimationDrawable) diceImage.getBackground();
                animation.setOneShot(false);
                animation.start();
                // After the roll, show the final face and store the message as played
                diceImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Identity check: if the view was rebound to another message during the
                        // delay, its image and animation are left alone. The played flag below is
                        // still saved for this message.
                        if (diceImage.getTag(R.id.chat_dice) == msg) {
                            animation.stop();
                            if (diceResId > 0) {
                                diceImage.setImageResource(diceResId);
                            }
                        }
                        try {
                            diceInfo.put("isPlayed", true);
                            String linkInfo = msg.f_emojiLinks;
                            // Puts the updated dice JSON into slot 3 of the first inner array of
                            // f_emojiLinks. A malformed string or a missing inner array throws
                            // into the catch, where it is only logged.
                            JSONArray linkArray = new JSONArray(linkInfo);
                            JSONArray item0 = linkArray.optJSONArray(0);
                            item0.put(3, diceInfo.toString());
                            msg.f_emojiLinks = linkArray.toString();
                            // Messages with a server id are saved through update, others through
                            // updateByMsgId.
                            if (msg.f_svrId > 0) {
                                MsgStorage.getInstance().update(msg);
                            } else {
                                MsgStorage.getInstance().updateByMsgId(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            } else {
                // Already played: the final face is shown at once, with no animation.
                if (diceResId > 0) {
                    diceImage.setImageResource(diceResId);
                }
            }
        }
    }

}
