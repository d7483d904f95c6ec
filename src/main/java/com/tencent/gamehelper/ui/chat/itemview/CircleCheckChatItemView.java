/*
 * Chat row for circle join-request tickets. bindData reads the ticketType and ids from the
 * message's link parameters, then shows one of two things: a handled-notice line with the circle
 * name highlighted, or a request card with the applicant's header, time and accept/reject buttons.
 * The buttons send a CircleApproveScene through NetSceneQueue and, when it succeeds, delete the
 * message from MsgStorage. The container is looked up in initViews, which the base constructor
 * runs before this class's field initialisers.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.threadutil.TimeUtils;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.CircleApproveScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CircleCheckChatItemView extends ChatItemView {

    /**
     * Separate from the base field of the same name and assigned only after super returns, so it
     * is null while the base constructor runs initViews.
     */
    private Context context;
    /**
     * Must stay without an initialiser: initViews sets it during the super constructor, and an
     * initialiser would run afterwards and reset it to null.
     */
    private ViewGroup container;

    public CircleCheckChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    private OnClickListener noopClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.chat_circle_check_item;
    }

    @Override
    protected void bindData() {
        // With no message the row is left exactly as the previous bind drew it.
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        MsgInfo msg = chatItem.msgInfo;

        container.setTag(msg);
        container.setOnClickListener(noopClickListener);

        View layout1 = container.findViewById(R.id.layout1);
        View layout2 = container.findViewById(R.id.layout2);
        View layout3 = container.findViewById(R.id.layout3);

        ComAvatarViewGroup avatar = container.findViewById(R.id.common_avatar_view);

        // A missing link object or param block also returns early, before any layout visibility
        // changes.
        JSONObject link25 = MsgInfo.getLink12JSONObject(msg);
        if (link25 == null) {
            return;
        }
        JSONObject param = link25.optJSONObject("param");
        if (param == null) {
            return;
        }

        // ticketType chooses the layout. applySend and approveSend show the request card,
        // applyReceipt and approveReceipt show the notice, and any other value leaves the layouts
        // untouched.
        String type = param.optString("ticketType", "");
        final long cleId = JsonUtils.optLong(param, "cleId");
        final long applyId = JsonUtils.optLong(param, "applyId");
        if (!"applySend".equals(type) && !"approveSend".equals(type)) {
            if ("applyReceipt".equals(type) || "approveReceipt".equals(type)) {
                //已处理
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.VISIBLE);

                TextView content = container.findViewById(R.id.textView);
                // Needed so the ClickableSpan added below receives taps.
                content.setMovementMethod(LinkMovementMethod.getInstance());

                String cleName = param.optString("cleName", "");
                String message = param.optString("message", "");
                // When the message contains the literal XXX, its first occurrence is replaced by
                // the circle name, which is coloured but not clickable. For example, "Joined XXX"
                // with cleName "Cats" becomes "Joined Cats" with the colour over 7..11.
                int start = message.indexOf("XXX");
                SpannableStringBuilder sp = new SpannableStringBuilder();
                if (start != -1){
                    int end = start + cleName.length();
                    sp.append(message.substring(0, start));
                    sp.append(cleName);
                    sp.append(message.substring(start + "XXX".length()));
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c2));
                    sp.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Otherwise the first occurrence of the circle name is coloured and made
                    // clickable, opening the circle by cleId only while the context is a live
                    // BaseActivity. An empty cleName matches at 0, leaving the text unchanged with
                    // zero-length spans.
                    int start2 = message.indexOf(cleName);
                    if (start2 != -1){
                        int end2 = start2 + cleName.length();
                        sp.append(message.substring(0, start2));
                        sp.append(cleName);
                        sp.append(message.substring(start2 + cleName.length()));
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.c2));
                        sp.setSpan(colorSpan, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sp.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (context instanceof BaseActivity && !((BaseActivity)context).isDestroyed_()) {
                                    CircleActivity.startCircle(context, cleId);
                                }
                            }
                        }, start2, end2,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else {
                        // Neither marker nor name found: plain text, no spans.
                        sp.append(message);
                    }
                }
                content.setText(sp);
            }

        } else {//申请加入圈子审核
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            layout3.setVisibility(View.GONE);

            TextView cicleNameTV = container.findViewById(R.id.tv_circle_name);

            TextView descTV = container.findViewById(R.id.tv_desc);

            final TextView descItemTV = container.findViewById(R.id.item_desc);
            TextView timeTV = container.findViewById(R.id.tv_time);
            TextView rejectTV = container.findViewById(R.id.btn_reject);
            TextView acceptTV = container.findViewById(R.id.btn_accept);

            TextView nameTV = container.findViewById(R.id.item_name);

            String cleName = param.optString("cleName", "");
            String message = param.optString("message", "");
            String roleDesc = param.optString("roleDesc", "");
            String applyMessage = param.optString("applyMessage", "");
            String nickname = param.optString("nickname", "");
            String roleName = param.optString("roleName", "");
            // The role name is prefixed only when a description exists; otherwise the description
            // line is empty.
            if (!TextUtils.isEmpty(roleDesc)) {
                roleDesc = roleName + " | " + roleDesc;
            }
            // The time field is in seconds and is converted to milliseconds, e.g. 90 becomes
            // 90000.
            long time = JsonUtils.optLong(param, "time") * 1000L;

            // The avatar comes from the parsed link's param block when the link parses; if that
            // block is missing, the avatar is not rebound. Without a link the message itself is
            // used, with a clickable avatar.
            JSONObject linkObj = ChatUtil.parseMsgLinkInfo(msg);
            if (linkObj != null) {
                JSONObject info = linkObj.optJSONObject("param");
                if (info != null) {
                    CommonHeaderItem item = CommonHeaderItem.createItem(info);
                    avatar.bind(container.getContext(), item);
                }
            } else {
                CommonHeaderItem item = CommonHeaderItem.createItem(msg);
                item.isAvatarClickable = true;
                avatar.bind(container.getContext(), item);
            }

            cicleNameTV.setText(cleName);

            descItemTV.setText(roleDesc);


            timeTV.setText(TimeUtils.formatTime(time));

            nameTV.setText(nickname);

            // An empty message is replaced with a fixed placeholder so the description or button
            // never shows blank.
            if (TextUtils.isEmpty(message)) {
                message = "（空）";
            }
            // applySend is the pending state: both buttons are live and bound to the current game
            // id. approveSend reuses the accept button as a grey, disabled label showing the
            // message and hides reject.
            if ("applySend".equals(type)){
                descTV.setText(message);

                rejectTV.setVisibility(View.VISIBLE);

                acceptTV.setText("同意");
                acceptTV.setEnabled(true);
                acceptTV.setTextColor(0xffffffff);

                int gameId = AccountMgr.getInstance().getCurrentGameId();
                acceptTV.setOnClickListener(createActionListener(gameId, cleId, applyId, true));
                rejectTV.setOnClickListener(createActionListener(gameId, cleId, applyId, false));

            } else {
                descTV.setText(applyMessage);

                rejectTV.setVisibility(View.GONE);

                acceptTV.setEnabled(false);
                acceptTV.setTextColor(0xff9a9a9a);
                acceptTV.setOnClickListener(null);
                acceptTV.setText(message);
            }



        }

    }

    /**
     * The returned listener captures the ids and reads chatItem.msgInfo at click time, so the
     * deletion targets whatever message is bound when tapped. The click casts the context to
     * Activity, so this view must be created with an Activity context.
     */
    private OnClickListener createActionListener(final int gameId, final long cleId, final long applyId, final boolean agree) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = (Activity) context;
                final MsgInfo clickedMsgInfo = chatItem.msgInfo;
                CircleApproveScene scene = new CircleApproveScene(gameId, cleId, applyId, agree, null);
                if(activity instanceof BaseActivity) {
                    ((BaseActivity)activity).showProgress("正在加载...");
                }
                scene.setCallback(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int errCode, int errType, String msg, JSONObject data, Object extraData) {
                        // The progress indicator is hidden whatever the result, mirroring the
                        // showProgress call made before sending.
                        if(activity instanceof BaseActivity) {
                            ((BaseActivity)activity).hideProgress();
                        }
                        // Success requires both errCode and errType to be 0; only then is the
                        // handled message removed from storage. Any failure shows the returned
                        // message as a toast instead.
                        if (errCode == 0 && errType == 0) {
                            // 删除消息记录
                            List<MsgInfo> delMsgInfos = new ArrayList<>();
                            delMsgInfos.add(clickedMsgInfo);
                            MsgStorage.getInstance().delList(delMsgInfos, true);

                            if (!ActivityHelper.isInvalid(activity)) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ActivityHelper.isInvalid(activity)) {
                                            return;
                                        }
                                    }
                                });
                            }

                        } else {
                            TGTToast.showToast(msg);
                        }
                    }
                });
                NetSceneQueue.getInstance().send(scene);
            }
        };
    }

    @Override
    protected void initViews() {
        // Runs from the base constructor; container is the only view kept, and the rest are looked
        // up again on each bind.
        container = findViewById(R.id.ll_parent);
    }
}
