/*
 * Shows a tip that starts with an underlined role name parsed from the message's JSON f_data,
 * followed by the message text with emoji. bindData stores a CommonHeaderItem built from the JSON
 * as a tag on the name view. The shared roleClickListener reads that tag to open the role's
 * profile.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONObject;

public class RoleTipItemView extends ChatItemView {

    private TextView roleNameView;
    private TextView messageView;

    public RoleTipItemView(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        if (chatItem != null && chatItem.msgInfo != null) {
            MsgInfo msgInfo = chatItem.msgInfo;
            // Cleared first, so a parse failure leaves no stale name from an earlier bind.
            roleNameView.setText("");
            boolean hasJson = false;
            try {
                // Any exception here, including unparseable f_data, skips the rest of this block
                // and leaves hasJson false.
                JSONObject json = new JSONObject(msgInfo.f_data);
                // Role id defaults to -1 when the key is missing.
                long roleId = JsonUtils.getLong(json, "roleId", -1L);
                String roleName = json.optString("roleName", "");
                int vestType = json.optInt("vest");
                int jumpType = json.optInt("jumpType");
                CommonHeaderItem fromItem = CommonHeaderItem.createItem(JsonUtils.getLong(json, "userId"),
                        roleId, vestType, jumpType);
                roleNameView.setText(""+roleName);
                roleNameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // The header item travels as a tag so one listener can serve every name view.
                roleNameView.setTag(R.id.role_id, fromItem);
                roleNameView.setOnClickListener(roleClickListener);
                hasJson = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            int iconWidth = DisplayUtil.dpToPx(getContext(), 15);
            // Two leading spaces separate the text from the name only when a name was set. Emoji
            // icons are 15dp square.
            CharSequence text = EmojiParser.parseEmojiText((hasJson ? "  " : "") + ""+msgInfo.f_content + "", msgInfo.f_emojiLinks, iconWidth, iconWidth);
            messageView.setText(text);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.roletip_msg;
    }

    @Override
    protected void initViews() {
        messageView = (TextView) findViewById(R.id.message);
        roleNameView = (TextView) findViewById(R.id.rolenametip);
    }

    public OnClickListener roleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores views without a CommonHeaderItem tag. The profile opens only when the view
            // sits inside an Activity.
            if (v.getTag(R.id.role_id) == null
                    || !(v.getTag(R.id.role_id) instanceof CommonHeaderItem))
                return;
            CommonHeaderItem libBindRole = (CommonHeaderItem) v.getTag(R.id.role_id);
            Activity activity = ViewUtils.getActivity(v);
            if (activity != null) {
                ComAvatarViewGroup.openProfile(activity, libBindRole);
            }
        }
    };
}
