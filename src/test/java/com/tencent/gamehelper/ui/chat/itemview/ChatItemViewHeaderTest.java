/*
 * Builds a MsgInfo with only the message type and the sender rank varying, then wraps it in a
 * ChatMessageItem for role 1. ChatItemView.createItemView picks the view class, and the test binds
 * the view with no friendship data. Each check then reads the info_frame visibility and the text
 * and colour of the nickname TextView, which sits inside the common_nickname_view container.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A chat row shows who sent a message the way its kind asks: a group member's name in the chat
 * name colour, a rank-5 (official) sender's name in red, and no sender line at all for a message
 * that is not a chat message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatItemViewHeaderTest {
    /**
     * The viewer's role. It differs from the sender role 2 set in groupText, so the message counts
     * as someone else's, and the test expects a TextLeftChatItemView.
     */
    private static final long MY_ROLE = 1;
    private static final long GROUP = 100;

    /**
     * msgType 0 gives a chat message and 2 gives one without a sender line. A rank of 5 switches
     * the name colour to red. The empty JSON array in f_emojiLinks gives the content no emoji
     * links.
     */
    private static MsgInfo groupText(int msgType, int rank) {
        MsgInfo msg = new MsgInfo();
        msg.f_type = 0;
        msg.f_msgType = msgType;
        msg.f_groupId = GROUP;
        msg.f_fromRoleId = 2;
        msg.f_fromRoleName = "Alice";
        msg.f_fromRoleRank = rank;
        msg.f_content = "hello";
        msg.f_emojiLinks = "[]";
        return msg;
    }

    private static ChatItemView bound(MsgInfo msg) {
        Context context = RuntimeEnvironment.application;
        ChatMessageItem item = new ChatMessageItem(msg, MY_ROLE);
        ChatItemView view = ChatItemView.createItemView(item, context);
        // The cast gives the null argument the RoleFriendShip type, which fixes the bind signature
        // it matches.
        view.bind(item, (RoleFriendShip) null);
        return view;
    }

    private static TextView nickname(ChatItemView view) {
        // The nickname is looked up inside its container rather than from the row root.
        return (TextView) view.findViewById(R.id.common_nickname_view).findViewById(R.id.nickname);
    }

    @Test
    public void aGroupMemberIsNamedInTheChatNameColourAndARankFiveSenderInRed() {
        ChatItemView member = bound(groupText(0, 0));
        assertTrue(member instanceof TextLeftChatItemView);
        assertEquals(View.VISIBLE, member.findViewById(R.id.info_frame).getVisibility());
        assertEquals("Alice", nickname(member).getText().toString());
        assertEquals(member.getResources().getColor(R.color.chat_name_color), nickname(member).getCurrentTextColor());

        ChatItemView official = bound(groupText(0, 5));
        assertEquals(View.VISIBLE, official.findViewById(R.id.info_frame).getVisibility());
        // The red is compared as a literal opaque ARGB int, not read from a colour resource.
        assertEquals(0xFFFF3D4A, nickname(official).getCurrentTextColor());
    }

    @Test
    public void aMessageThatIsNotAChatMessageHasNoSenderLine() {
        ChatItemView notice = bound(groupText(2, 0));
        assertEquals(View.GONE, notice.findViewById(R.id.info_frame).getVisibility());
    }
}
