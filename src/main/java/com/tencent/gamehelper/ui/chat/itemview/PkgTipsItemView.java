/*
 * Renders a chat tip saying who received a packet from whom, followed by an orange, tappable
 * currency label that opens the packet's detail screen. bindData works out the sender and receiver
 * names from the message, the JSON link info and the current role. It formats them into
 * R.string.pkg_who_got and appends the label as a span. The span's click handler first checks that
 * the message belongs to the current game. It then starts PkgReceiveDetailActivity for result with
 * request code 3000, passing the moneyId from the link info.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.pkg.PkgConfigHelper;
import com.tencent.gamehelper.ui.chat.pkg.PkgReceiveDetailActivity;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.utils.ViewUtils;

import org.json.JSONObject;

public class PkgTipsItemView extends ChatItemView implements View.OnClickListener {

    @ViewInject(viewId = R.id.tv_pkg_who)
    private TextView whoView;

    @ViewInject(viewId = R.id.tv_pkg_currency_name)
    private TextView currencyNameView;

    /**
     * Click target covering the whole appended currency label. It returns silently when there is
     * no current game or message. A mismatched game only shows a one-button dialog, and no detail
     * screen is opened.
     */
    private ClickableSpan ticketSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem == null || PkgTipsItemView.this.chatItem.msgInfo == null) {
                return;
            }
            // For example, a message with f_gameId 20 viewed while game 10 is current shows the
            // switch-game dialog and stops here.
            if (gameItem.f_gameId != PkgTipsItemView.this.chatItem.msgInfo.f_gameId) { // 跨游戏查看红包
                Activity activity = ViewUtils.getActivity(v);
                if (activity != null) {
                    new AlertDialog.Builder(activity).setMessage("该红包不是当前游戏红包，请切换到对应的游戏查看红包详情")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                return;
            }
            // If the link info cannot be parsed, the tap does nothing. optString yields an empty
            // moneyId when the key is absent. The cast requires the constructor context to be a
            // ChatActivity.
            JSONObject json = ChatUtil.parseMsgLinkInfo(PkgTipsItemView.this.chatItem.msgInfo);
            if (json != null) {
                Intent intent = new Intent(context, PkgReceiveDetailActivity.class);
                intent.putExtra("PKG_MONEY_ID", json.optString("moneyId"));
                ((ChatActivity)context).startActivityForResult(intent,3000);
            }
        }

        // Drops the default link underline and shadow, so the label shows only the orange colour
        // span.
        @Override
        public void updateDrawState(TextPaint tp) {
            super.updateDrawState(tp);
            tp.setUnderlineText(false);
            tp.clearShadowLayer();
        }
    };


    /**
     * Kept from the constructor. It is used for string formatting and as the Intent source.
     */
    private Context context;

    public PkgTipsItemView(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pkg_received_tips;
    }

    @Override
    protected void initViews() {
        // Fills the @ViewInject fields. It must run before bindData touches whoView or
        // currencyNameView.
        ViewInjector.of(this).injectViews();
    }

    @Override
    protected void bindData() {
        if(chatItem !=null && chatItem.msgInfo != null)
        {
            MsgInfo msgInfo = chatItem.msgInfo;
            Role currentRole = AccountMgr.getInstance().getCurrentRole();

            // senderName from the link JSON overrides f_fromRoleName unless it is empty.
            // isReceived is read into isCrossApp, which decides which name fills the receiver slot
            // below.
            JSONObject json = ChatUtil.parseMsgLinkInfo(msgInfo);
            String whoFrom = msgInfo.f_fromRoleName;
            String whoGot = "";
            boolean isCrossApp = false;
            if (json != null) {
                whoFrom = json.optString("senderName");
                if (TextUtils.isEmpty(whoFrom)) {
                    whoFrom = msgInfo.f_fromRoleName;
                }
                isCrossApp = json.optBoolean("isReceived");
            }

            // With no logged-in role, both names are blank and the tip shows only the format text
            // and label.
            if(currentRole != null)
            {
                // A group message is message type 0 with a positive group id. Everything else
                // takes the direct-message branch.
                if (msgInfo.f_msgType == 0 && msgInfo.f_groupId > 0) // chatgroup
                {
                    // Same sender and receiver role: the receiver reads "自己". The sender becomes
                    // "你" only when that role is the current one.
                    if (msgInfo.f_fromRoleId == msgInfo.f_toRoleId) {
                        whoGot = "自己";
                        if (currentRole.f_roleId == msgInfo.f_fromRoleId) { //我
                            whoFrom = "你";
                        }
                    } else {
                        // The current role sent it. The receiver is looked up locally by
                        // f_toRoleId, blank if unknown, unless isCrossApp, where the receiver slot
                        // takes the JSON or message sender name.
                        if (msgInfo.f_fromRoleId == currentRole.f_roleId) //我
                        {
                            if (!isCrossApp) {
                                Role tempRole = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_toRoleId);
                                if (tempRole != null) {
                                    whoGot = tempRole.f_roleName;
                                } else {
                                    whoGot = "";
                                }
                            } else {
                                whoGot = whoFrom;
                            }

                            whoFrom = "你";

                        } else
                        {
                            // Another role sent it. If it is known locally and isCrossApp, the
                            // names swap: the receiver shows the JSON name and the sender shows
                            // the local role name.
                            Role tempRole = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_fromRoleId);

                            if (tempRole != null) {
                                if (isCrossApp) {
                                    whoGot = whoFrom;
                                    whoFrom = tempRole.f_roleName;
                                } else {
                                    // Not cross-app: the receiver is "你" when targeted at the
                                    // current role, otherwise the locally known name or blank.
                                    if (msgInfo.f_toRoleId == currentRole.f_roleId) { //定向是我
                                        whoGot = "你";
                                    } else {
                                        tempRole = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_toRoleId);
                                        if (tempRole != null) {
                                            whoGot = tempRole.f_roleName;
                                        } else {
                                            whoGot = "";
                                        }
                                    }
                                }
                            } else {
                                // Sender not known locally: whoFrom keeps the JSON or message name
                                // and only the receiver is resolved.
                                if (msgInfo.f_toRoleId == currentRole.f_roleId) { //定向是我
                                    whoGot = "你";
                                } else {
                                    Role toRole = RoleManager.getInstance().getRoleByRoleId(msgInfo.f_toRoleId);
                                    if (toRole != null) {
                                        whoGot = toRole.f_roleName;
                                    } else {
                                        whoGot = "";
                                    }
                                }
                            }
                        }
                    }
                }else
                {

                    // && binds tighter than ||, so this is own message when the user id matches
                    // senderAppContact, or when the positive from-role id equals the current role.
                    // Then the names move so the other side is the receiver and the sender is "你".
                    if((msgInfo.f_fromUserId > 0 && senderAppContact != null && msgInfo.f_fromUserId == senderAppContact.f_userId)
                            || msgInfo.f_fromRoleId > 0 && msgInfo.f_fromRoleId == currentRole.f_roleId) // 自己的消息
                    {
                        whoGot = whoFrom;
                        whoFrom = "你";
                    }else
                    {
                        whoGot = "你";
                    }

                }
            } else {
                whoFrom = "";
                whoGot = "";
            }

            // Both names fill the format string. The label text comes from the game's configured
            // currency name.
            String tips = context.getString(R.string.pkg_who_got, whoFrom, whoGot);
            String currencyName = context.getString(R.string.pkg_ticket, PkgConfigHelper.getCurrencyName(chatItem.msgInfo.f_gameId));

            SpannableString spanString = new SpannableString(currencyName);
            // Both spans cover the full label, from 0 to its length.
            spanString.setSpan(ticketSpan, 0, currencyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9831")), 0, currencyName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            whoView.setText(tips);
            // setText then append, so only the appended label carries the click and colour spans.
            whoView.append(spanString);

            whoView.setHighlightColor(getResources().getColor(R.color.pkg_ticket_press));
            // LinkMovementMethod is what routes taps to ClickableSpan. The highlight colour is
            // shown while the label is pressed.
            whoView.setMovementMethod(LinkMovementMethod.getInstance());

            // The label text also goes into currencyNameView, which is hidden because the label is
            // shown inline in whoView.
            currencyNameView.setText(currencyName);
            currencyNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Taps are handled by ticketSpan; this listener does nothing.
     */
    @Override
    public void onClick(View view) {

    }
}
