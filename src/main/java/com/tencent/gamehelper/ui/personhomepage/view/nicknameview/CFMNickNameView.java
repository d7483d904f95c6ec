/*
 * Binds the CFM header layout to the base view fields: the avatar and the three counter layouts
 * share the base click handler, and the remark icon is hidden.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

public class CFMNickNameView extends BaseNickNameView {
    public CFMNickNameView(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
    }
    
    @Override
    protected void bindViews(View rootView) {
        avatarView = (ImageView) rootView.findViewById(R.id.home_page_avatar);
        avatarView.setOnClickListener(this);
        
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
        
        // The remark icon is hidden and gets no click listener.
        remarkView = (ImageView) rootView.findViewById(R.id.remark);
        remarkView.setVisibility(View.GONE);
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.cfm_home_page_name_layout;
    }
}
