/*
 * Renders a distance-measuring chat message as one styled line: the sender name, then two fixed
 * phrases in a shared color, with a failure icon appended when sending failed. Tapping a failed
 * message offers a resend through an AlertDialog. Tapping a message with any other status opens
 * the distance confirmation and, on confirm, launches ChatDistanceActivity. The MsgInfo is stored
 * as the content view's tag, and distanceClickListener reads it back. The separate role-name view
 * gets the same name text but in a fully transparent color.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils;

/**
 * 文字：测定距离
 */
public class TextStyleDistanceChatItemView extends ChatItemView {
    private TextView rolenameText;
    private TextView contentText;
    /**
     * Saved from the constructor and used only to convert the failure icon size from dp.
     */
    private Context context;

    public TextStyleDistanceChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.text_chat_layout;
    }

    @Override
    protected void initViews() {
        rolenameText = (TextView) findViewById(R.id.rolename);
        contentText = (TextView) findViewById(R.id.content);
    }

    @Override
    protected void bindData() {
        if (chatItem != null && chatItem.msgInfo != null) {
            MsgInfo msg = chatItem.msgInfo;
            String name = "" + msg.f_fromRoleName;

            // Names longer than 16 characters are cut. A 20-character name becomes its first 16
            // characters plus "...", and then " : " is appended, giving 22 characters.
            if (name.length() > 16) {
                name = name.substring(0, 16) + "...";
            }
            name = name + " : ";

            rolenameText.setText(name);
            // Color 0x00000000 has zero alpha, so the role-name view holds its text but draws it
            // invisibly. The visible name comes from the span in contentText.
            rolenameText.setTextColor(0x00000000);
            // Own messages use one name color and other senders' messages use another.
            int color = 0xFFF95A08;
            if (!chatItem.isSelf) {
                color = 0xFF575757;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(name);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            builder.setSpan(colorSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String content = "发了一次测距离";
            SpannableString spannableString1 = new SpannableString(content);
            colorSpan = new ForegroundColorSpan(0xFF5CBCED);
            spannableString1.setSpan(colorSpan, 0, spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString1);
            String content1 = "【看看我们的距离】";
            SpannableString spannableString = new SpannableString(content1);
            colorSpan = new ForegroundColorSpan(0xFF5CBCED);
            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            if (msg.f_status == 2) {
                Drawable drawable = getResources().getDrawable(R.drawable.msg_fail);
                int w = DisplayUtil.dpToPx(context, 15);
                drawable.setBounds(0, 0, w, w);
                // The placeholder text only gives the ImageSpan characters to cover; the 15 dp
                // square icon is drawn in their place.
                String mark = "图片";
                SpannableString content2 = new SpannableString(mark);
                content2.setSpan(new ImageSpan(drawable), 0, content2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(content2);
            }
            contentText.setText(builder);
            contentText.setTag(msg);
            // Status 2 turns a tap into a resend prompt; every other status gets the distance
            // listener.
            if (msg.f_status == 2) {
                contentText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String reSend = "重新发送";

                        SpannableString msp = new SpannableString(reSend);
                        msp.setSpan(new ForegroundColorSpan(0xffff0000), 0, reSend.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The dialog needs an activity; if none is found from the view, the tap
                        // does nothing.
                        Activity activity = ViewUtils.getActivity(view);
                        if (activity != null) {
                            AlertDialog dlg = new AlertDialog.Builder(activity)
                                    .setMessage("是否重新发送该消息？")
                                    .setPositiveButton(msp, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Reads chatItem when the button is pressed, so it
                                            // passes whichever message is bound at that moment to
                                            // markMsgRead.
                                            ChatMsgHelper.markMsgRead(chatItem.msgInfo);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            dlg.show();
                        }
                    }
                });
            } else {
                contentText.setOnClickListener(distanceClickListener);
            }
            contentText.setOnLongClickListener(longClickListener);
        }
    }

    private View.OnClickListener distanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Activity activity = ViewUtils.getActivity(v);
            // Returns unless the tag is a MsgInfo and the hosting activity is a BaseActivity,
            // since the casts below need both.
            if (v == null || v.getTag() == null || !(v.getTag() instanceof MsgInfo) || activity == null || !(activity instanceof BaseActivity)) {
                return;
            }
            final MsgInfo msgInfo = (MsgInfo) v.getTag();
            ChatDistanceActivity.showDistanceConfirm((BaseActivity) activity, new ChatDistanceActivity.DistanceCallback() {
                @Override
                public void onConfirm() {
                    // Passes roleFriendShip when it is set. Otherwise it passes an array of
                    // senderAppContact, role, targetAppContact and targetContact, in that order.
                    ChatDistanceActivity.launch((BaseActivity) activity, msgInfo, roleFriendShip != null ? roleFriendShip : new Object[]{senderAppContact, role, targetAppContact, targetContact});
                }

                @Override
                public void onCancel() {
                    // do nothing
                }
            });
        }
    };
}
