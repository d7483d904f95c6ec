/*
 * Shows a battle report card parsed from the JSON attached to a chat message: up to four players,
 * each with avatar, name and score, plus a result label and a matching background. Views come from
 * ViewInject-annotated fields rather than lookups in initViews. bindData reads the role list and
 * fills one fixed slot per index. It then shows as many player rows as there are entries and
 * finally maps the numeric result. The card view carries the MsgInfo as its tag and uses the
 * inherited click and long-click listeners.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.utils.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class TextStyleBattleReportChatItemView extends ChatItemView {

    @ViewInject(viewId = R.id.tv_result)
    private TextView resultText;
    @ViewInject(viewId = R.id.content_view)
    private View contentView;
    @ViewInject(viewId = R.id.iv_bg)
    private ImageView backgroundImage;

    @ViewInject(viewId = R.id.iv_avatar0)
    private ImageView avatar0;
    @ViewInject(viewId = R.id.iv_avatar1)
    private ImageView avatar1;
    @ViewInject(viewId = R.id.iv_avatar2)
    private ImageView avatar2;
    @ViewInject(viewId = R.id.iv_avatar3)
    private ImageView avatar3;
    @ViewInject(viewId = R.id.tv_name0)
    private TextView name0;
    @ViewInject(viewId = R.id.tv_name1)
    private TextView name1;
    @ViewInject(viewId = R.id.tv_name2)
    private TextView name2;
    @ViewInject(viewId = R.id.tv_name3)
    private TextView name3;

    @ViewInject(viewId = R.id.tv_score0)
    private TextView score0;
    @ViewInject(viewId = R.id.tv_score1)
    private TextView score1;
    @ViewInject(viewId = R.id.tv_score2)
    private TextView score2;
    @ViewInject(viewId = R.id.tv_score3)
    private TextView score3;

    @ViewInject(viewId = R.id.tv_unit0)
    private TextView unitLabel0;
    @ViewInject(viewId = R.id.tv_unit1)
    private TextView unitLabel1;
    @ViewInject(viewId = R.id.tv_unit2)
    private TextView unitLabel2;
    @ViewInject(viewId = R.id.tv_unit3)
    private TextView unitLabel3;

    /**
     * This listener is never assigned here, so it stays null; bindData sets the inherited click
     * listener on contentView instead.
     */
    private OnClickListener clickListener;

    /**
     * Protected and without arguments, it hands the superclass a null context.
     */
    protected TextStyleBattleReportChatItemView(){
        super(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.text_battle_report_chat_layout;
    }

    /**
     * Empty: no views are looked up here, and the fields rely on their ViewInject annotations.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected void bindData() {
        if (chatItem != null && chatItem.msgInfo != null) {
            MsgInfo msgInfo = chatItem.msgInfo;
            contentView.setTag(msgInfo);
            contentView.setOnLongClickListener(longClickListener);
            // super.clickListener names the inherited listener, because the field of the same name
            // declared in this class hides it.
            contentView.setOnClickListener(super.clickListener);

            // A null parse result skips everything below and leaves all card views as they were.
            JSONObject jsonObject = ChatUtil.parseMsgLinkInfo(msgInfo);
            if(jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("roleList");
                if(jsonArray != null) {
                    // Entries beyond index 3 fall to the default case and are ignored, so at most
                    // four players are shown.
                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject roleObj = jsonArray.optJSONObject(i);
                        switch (i) {
                            case 0:
                                // An MVP (isMvp 1) shows its desc text in place of the kda and
                                // hides the unit label. Any other value, including a missing key
                                // that optInt reads as 0, shows the kda with the unit.
                                if(roleObj.optInt("isMvp") == 1) {
                                    score0.setText(roleObj.optString("desc"));
                                    unitLabel0.setVisibility(GONE);
                                } else {
                                    score0.setText(roleObj.optString("kda"));
                                    unitLabel0.setVisibility(VISIBLE);
                                }
                                name0.setText(roleObj.optString("roleName"));
                                ImageLoader.getInstance().displayImage(roleObj.optString("roleIcon"), avatar0);
                                break;
                            case 1:
                                if(roleObj.optInt("isMvp") == 1) {
                                    score1.setText(roleObj.optString("desc"));
                                    unitLabel1.setVisibility(GONE);
                                } else {
                                    score1.setText(roleObj.optString("kda"));
                                    unitLabel1.setVisibility(VISIBLE);
                                }
                                name1.setText(roleObj.optString("roleName"));
                                ImageLoader.getInstance().displayImage(roleObj.optString("roleIcon"), avatar1);
                                break;
                            case 2:
                                if(roleObj.optInt("isMvp") == 1) {
                                    score2.setText(roleObj.optString("desc"));
                                    unitLabel2.setVisibility(GONE);
                                } else {
                                    score2.setText(roleObj.optString("kda"));
                                    unitLabel2.setVisibility(VISIBLE);
                                }
                                name2.setText(roleObj.optString("roleName"));
                                ImageLoader.getInstance().displayImage(roleObj.optString("roleIcon"), avatar2);
                                break;
                            case 3:
                                if(roleObj.optInt("isMvp") == 1) {
                                    score3.setText(roleObj.optString("desc"));
                                    unitLabel3.setVisibility(GONE);
                                } else {
                                    score3.setText(roleObj.optString("kda"));
                                    unitLabel3.setVisibility(VISIBLE);
                                }
                                name3.setText(roleObj.optString("roleName"));
                                ImageLoader.getInstance().displayImage(roleObj.optString("roleIcon"), avatar3);
                                break;
                            default:
                                break;
                        }
                    }

                    // Row visibility follows the entry count: for example, 3 roles show ll1 to ll3
                    // and hide ll4. A count of 0 or above 4 matches no case and leaves the rows
                    // unchanged.
                    switch (jsonArray.length()) {
                        case 1:
                            findViewById(R.id.ll1).setVisibility(VISIBLE);
                            findViewById(R.id.ll2).setVisibility(GONE);
                            findViewById(R.id.ll3).setVisibility(GONE);
                            findViewById(R.id.ll4).setVisibility(GONE);
                            break;
                        case 2:
                            findViewById(R.id.ll1).setVisibility(VISIBLE);
                            findViewById(R.id.ll2).setVisibility(VISIBLE);
                            findViewById(R.id.ll3).setVisibility(GONE);
                            findViewById(R.id.ll4).setVisibility(GONE);
                            break;
                        case 3:
                            findViewById(R.id.ll1).setVisibility(VISIBLE);
                            findViewById(R.id.ll2).setVisibility(VISIBLE);
                            findViewById(R.id.ll3).setVisibility(VISIBLE);
                            findViewById(R.id.ll4).setVisibility(GONE);
                            break;
                        case 4:
                            findViewById(R.id.ll1).setVisibility(VISIBLE);
                            findViewById(R.id.ll2).setVisibility(VISIBLE);
                            findViewById(R.id.ll3).setVisibility(VISIBLE);
                            findViewById(R.id.ll4).setVisibility(VISIBLE);
                            break;
                    }
                }

                // optInt returns 0 when result is missing. 1 is a win, 2 a loss and 3 a draw,
                // which reuses the win background. Any other value leaves the text and background
                // unchanged.
                int result = jsonObject.optInt("result");
                if (result == 1) {
                    resultText.setText("胜利");
                    backgroundImage.setImageResource(R.drawable.report_success);
                } else if (result == 2) {
                    resultText.setText("失败");
                    backgroundImage.setImageResource(R.drawable.report_failed);
                } else if (result == 3) {
                    resultText.setText("平局");
                    backgroundImage.setImageResource(R.drawable.report_success);
                }
            }
        }
    }
}
