/*
 * Extends the avatar view group with a user name label, a team-type corner image and a VIP badge,
 * using the common_avatar_user_name_view layout. initViews looks up these three views after the
 * inherited ones. bind runs the inherited avatar binding first, then adds the VIP badge and the
 * corner, and hides the sex icon whenever a VIP tip is present.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.pubgm.R;

public class InfoUserHeaderGroup extends ComAvatarViewGroup {

    protected TextView userNameView;
    private ImageView teamTypeView;
    private ImageView vipView;

    public InfoUserHeaderGroup(Context context) {
        super(context);
    }

    public InfoUserHeaderGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoUserHeaderGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_avatar_user_name_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        userNameView = findViewById(R.id.user_name);
        teamTypeView = findViewById(R.id.avatar_teamType);
        vipView = findViewById(R.id.vip_view);
    }

    public View getContentView() {
        // Returns the inherited avatarView rather than the whole group.
        return avatarView;
    }

    /**
     * Makes the label visible even for an empty name, and no method here hides it again.
     */
    public void setUserName(String userName) {
        userNameView.setText(userName);
        userNameView.setVisibility(VISIBLE);
    }

    @Override
    public void bind(Context context, CommonHeaderItem item) {
        super.bind(context, item);
        // Passing keepOccupyLayout as false hides the badge completely when vipTip is empty.
        ComNickNameGroup.setVipView(this.context,vipView, item.vipTip, item.avatar,false);
        if (!TextUtils.isEmpty(item.vipTip)) {
            sexView.setVisibility(GONE);
        }
        setTeamType(item.corner);
    }

    public void setTeamType(String type) {
        // type is an image URL. An empty one hides the corner; otherwise ImageLoader displays it
        // directly into the view.
        teamTypeView.setVisibility(TextUtils.isEmpty(type) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(type)) {
            ImageLoader.getInstance().displayImage(type, teamTypeView, MyImageLoader.getExactScaleOptions());
        }
    }

}
