/*
 * Binds a received text message shown on the left: avatar, emoji-parsed text, a header chosen by
 * message type, group and sender rank, and an optional team-recruiting tail. initViews looks up
 * the views once and enables admin copy on the text. bindData then fills them from
 * chatItem.msgInfo and does nothing when either is null. The text view carries the MsgInfo as its
 * tag for the inherited long-click listener.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

/**
 * 文字（左）
 */
public class TextLeftChatItemView extends ChatItemView {

    private TextView messageText;
    private View tailFrame;
    private ImageView tailIcon;
    private TextView tailText;

    public TextLeftChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_text_left_view;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        messageText = (TextView) findViewById(R.id.chat_text);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);
        tailFrame = findViewById(R.id.tail_frame);
        tailIcon = (ImageView) findViewById(R.id.tail_icon);
        tailText = (TextView) findViewById(R.id.tail_text);
        setupAdminCopy(messageText);
    }

    @Override
    protected void bindData() {
        if (chatItem != null && chatItem.msgInfo != null) {
            // The tail is hidden and its listener cleared first, so it reappears only when the
            // check at the end holds for this message.
            tailFrame.setVisibility(GONE);
            tailFrame.setOnClickListener(null);

            MsgInfo msgInfo = chatItem.msgInfo;
            bindAvatar(CommonHeaderItem.createItem(msgInfo), avatarGroup);
            // Emoji images are drawn 23 dp square, larger than the 15 dp used for system messages.
            int size = DisplayUtil.dpToPx(getContext(), 23);
            CharSequence content = EmojiParser.parseEmojiText("" + msgInfo.f_content, msgInfo.f_emojiLinks, size, size);
            messageText.setText(content);
            messageText.setTag(msgInfo);
            messageText.setOnLongClickListener(longClickListener);
            SkinManager.getInstance().addSkinView(messageText, new int[]{153}, SkinSupportType.Background);

            // Types 0, 1, 4 and 5 get a header. Private messages (group id 0) use bindHeader. In a
            // group only type 0 is bound: sender rank 5 gets the relation header and official
            // background, and any other rank gets the sex header. Group messages of types 1, 4 and
            // 5 bind no header here.
            if (msgInfo.f_msgType == 0 || msgInfo.f_msgType == 1
                    || msgInfo.f_msgType == 4 || msgInfo.f_msgType == 5) {
                if (msgInfo.f_groupId == 0) {
                    bindHeader(msgInfo);
                } else if (msgInfo.f_msgType == 0) {
                    if (msgInfo.f_fromRoleRank == 5) {
                        bindHeaderWithRelation(msgInfo);
                        messageText.setBackgroundResource(R.drawable.officially_message_bg);
                    } else {
                        bindHeaderWithSex(msgInfo);
                        nickNameGroup.setNickNameColor(getResources().getColor(R.color.chat_name_color));
                    }
                }
            } else {
                // Any other type hides the header and sets the text's margins to zero; the cast
                // assumes LinearLayout params.
                headerLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageText.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                messageText.setLayoutParams(params);
            }

            // The team recruiting tail appears only when the message has a positive f_btGroupId
            // and roleFriendShip is absent or its f_type is not 13. The group id is stored as the tag for
            // the click listener.
            if ((roleFriendShip == null || roleFriendShip.f_type != 13) && chatItem.msgInfo.f_btGroupId > 0) {
                tailFrame.setVisibility(VISIBLE);
                tailIcon.setImageResource(R.drawable.btn_black_pressed);
                tailText.setText("开黑招募中");
                tailFrame.setTag(chatItem.msgInfo.f_btGroupId);
                tailFrame.setOnClickListener(clickListener);
            }
        }
    }
}
