/*
 * Shows a circle's online members. bindData reads the group id, group type, online-count text and
 * an "onlineMembers" array from a JSON object, fills the avatar row and count text, and stores
 * whether the user may enter. Tapping the count text opens the group chat with the stored id and
 * type, or shows a failure toast when entry is not allowed. Until bindData runs, canEnter is
 * false, so a tap only shows the toast.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.circle.view.AvatarGroupView;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberList extends LinearLayout implements View.OnClickListener {

    @ViewInject(viewId = R.id.avatar_list)
    private AvatarGroupView avatarGroup;
    @ViewInject(viewId = R.id.online_text)
    private TextView onlineText;
    private long groupId;
    private int groupType;
    private boolean canEnter;

    public MemberList(Context context) {
        super(context);
        init(context);
    }

    public MemberList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The layout is inflated into this view and fields are
     * injected before the click listener is set, because onlineText is null until injection.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_user_list, this, true);
        ViewInjector.of(this).injectViews();
        onlineText.setOnClickListener(this);
    }

    /**
     * At least one avatar shows the row with 4 dp spacing and puts a skin drawable to the right of
     * the count text. An empty list hides the row and removes the drawable, the same result as a
     * missing array in updateOnlineMembers.
     */
    private void updateAvatars(List<CommonHeaderItem> avatars) {
        if (avatars != null && avatars.size() > 0) {
            avatarGroup.setVisibility(View.VISIBLE);
            avatarGroup.setSpacing(DisplayUtil.dp2px(getContext(), 4));
            avatarGroup.setAvatars(avatars);
            onlineText.setCompoundDrawablesWithIntrinsicBounds(0, 0, SkinManager.getInstance().getDrawableId(10), 0);
        } else {
            avatarGroup.setVisibility(View.GONE);
            onlineText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // getContext() is cast to Activity to start the chat, so this view must be created with an
        // Activity context.
        switch (v.getId()) {
            case R.id.online_text:
                if (canEnter)
                    ChatActivity.startGroupChat((Activity) getContext(), AccountMgr.getInstance().getCurrentRoleId(), groupId, groupType);
                else
                    TGTToast.showToast(R.string.enter_circle_failed);
                break;
        }
    }

    /**
     * data must not be null. When fields are missing, groupType defaults to 0 and the count text
     * to an empty string, and the log line records whether "onlineNumStr" was present.
     */
    public void bindData(JSONObject data, boolean canEnter) {
        this.canEnter = canEnter;
        groupId = JsonUtils.getLong(data, "groupId");
        groupType = data.optInt("groupType");
        String onlineNumStr = data.optString("onlineNumStr");
        TLog.i("MemberList", "hasField" + data.has("onlineNumStr"));
        onlineText.setText(onlineNumStr);

        JSONArray onlineMembers = data.optJSONArray("onlineMembers");
        updateOnlineMembers(onlineMembers);
    }

    /**
     * Entries that fail to parse are skipped and their stack trace printed, so the row shows only
     * readable members and is hidden when none are readable.
     */
    private void updateOnlineMembers(JSONArray onlineMembers) {
        if (onlineMembers == null) {
            TLog.w("MemberList", "onlinemember is null");
            avatarGroup.setVisibility(GONE);
            onlineText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            List<CommonHeaderItem> userList = new ArrayList<>();
            for (int i = 0; i < onlineMembers.length(); i++) {
                try {
                    CommonHeaderItem item = CommonHeaderItem.createItem(onlineMembers.getJSONObject(i));
                    userList.add(item);
                } catch (JSONException err) {
                    err.printStackTrace();
                }
            }
            updateAvatars(userList);
        }
    }
}
