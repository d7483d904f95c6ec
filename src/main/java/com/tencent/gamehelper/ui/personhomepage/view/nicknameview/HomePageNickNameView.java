/*
 * Implements the default profile header. It binds every base view plus a vip badge, shows the
 * avatar count as a bare number, and in refreshExtraInfo adds the vip badge, avatar frame and
 * nickname color from the cached contact after each base refresh. applySkin resolves a skin id and
 * applies it as a background skin.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ResourceUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinResolver;

public class HomePageNickNameView extends BaseNickNameView {
    private ImageView vipView;
    /**
     * Assigned only after super returns, so bindViews, which the base constructor calls, cannot
     * use it; it is read later, in refreshExtraInfo.
     */
    private Context hostContext;
    
    public HomePageNickNameView(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
        this.hostContext = context;
    }
    
    @Override
    protected void bindViews(View rootView) {
        nickNameLayout = rootView.findViewById(R.id.home_page_nick_name_layout);
        nickNameLayout.setOnClickListener(this);
        
        avatarView = (ImageView) rootView.findViewById(R.id.home_page_avatar);
        // getColor2 takes viewType and the common border color resource, and the result is applied
        // only when the avatar is a CircleImageView.
        int borderColor = ResourceUtil.getColor2(viewType, R.color.home_page_avatar_border_common);
        if (avatarView instanceof CircleImageView) {
            ((CircleImageView) avatarView).setBorderColor(borderColor);
        }
        avatarView.setOnClickListener(this);
        
        avatarBorder = (ImageView) rootView.findViewById(R.id.home_page_avatar_border);
        avatarNum = (TextView) rootView.findViewById(R.id.avatar_num);
        nickName = (TextView) rootView.findViewById(R.id.nick_name);
        sexTag = rootView.findViewById(R.id.sex_tag);
        userLevelView = (ImageView) rootView.findViewById(R.id.user_level);
        
        followedNum = (TextView) rootView.findViewById(R.id.followed_num);
        todayNum = (TextView) rootView.findViewById(R.id.today_num);
        totalNum = (TextView) rootView.findViewById(R.id.total_num);
        
        followedLayout = rootView.findViewById(R.id.followed_layout);
        followedLayout.setOnClickListener(this);
        
        todayNumLayout = rootView.findViewById(R.id.today_num_layout);
        todayNumLayout.setOnClickListener(this);
        
        totalNumLayout = rootView.findViewById(R.id.total_num_layout);
        totalNumLayout.setOnClickListener(this);
        
        remarkView = (ImageView) rootView.findViewById(R.id.remark);
        remarkView.setVisibility(View.GONE);
        
        // The vip badge starts hidden and shares the click handler, whose vip_view case shows the
        // tips toast.
        vipView = (ImageView) rootView.findViewById(R.id.vip_view);
        vipView.setVisibility(View.GONE);
        vipView.setOnClickListener(this);
    }
    
    @Override
    public void setAvatarNum(int count) {
        if (avatarNum != null) {
            avatarNum.setText(count + "");
        }
    }
    
    @Override
    public void refreshExtraInfo() {
        // With no cached contact, empty strings are passed so setVipView still runs. The border
        // and nickname color are then skipped and keep their earlier state.
        AppContact contact = AppContactManager.getInstance().getAppContact(homePageData.lastUpdateTime);
        ComNickNameGroup.setVipView(
            hostContext, 
            vipView, 
            contact != null ? contact.f_vipTips : "", 
            contact != null ? contact.f_avatar : "", false);
        
        if (contact != null && !TextUtils.isEmpty(contact.f_border)) {
            ComAvatarViewGroup.loadImageInto(avatarBorder, contact.f_border);
        }
        
        if (contact != null && !TextUtils.isEmpty(contact.f_nickNameColor)) {
            // The color string is parsed by JsonUtils and set on the nickname, which is then
            // handed to SkinManager.applyTextSkin.
            int color = JsonUtils.parseColor(contact.f_nickNameColor);
            nickName.setTextColor(color);
            SkinManager.getInstance().applyTextSkin(nickName, hostContext);
        }
    }
    
    @Override
    public void applySkin(Context context, int value) {
        int skinRes = SkinResolver.resolveSkinId(value);
        SkinManager.getInstance().applyBackgroundSkin(context, skinRes);
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.home_page_nick_name_layout;
    }
}
