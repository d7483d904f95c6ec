/*
 * Renders the header through ComAvatarViewGroup and ChatLeftNickNameGroup instead of the base
 * avatar and nickname views, building a CommonHeaderItem from the cached contact. onFlagChanged
 * replaces the base fill. VESTROLE pages get a fixed placeholder nickname and dash counters; other
 * pages get the avatar, the remark-plus-nickname line, counters, a default name color and the
 * introduction. onTextResult rebuilds the nickname line when a remark arrives, and both paths bind
 * through applyHeaderItem, which turns on remark display first.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.commonheader.ChatLeftNickNameGroup;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.skin.SkinManager;

public class SmobaNickNameView extends BaseNickNameView {
    private ComAvatarViewGroup avatarGroup;
    private ChatLeftNickNameGroup nickNameGroup;
    
    public SmobaNickNameView(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
    }
    
    @Override
    protected void bindViews(View rootView) {
        // Children are found through this view rather than rootView, which works because the base
        // constructor adds rootView before calling bindViews.
        avatarGroup = findViewById(R.id.common_avatar);
        nickNameGroup = findViewById(R.id.common_nickname_view);
        
        followedLayout = findViewById(R.id.followed_layout);
        followedLayout.setOnClickListener(this);
        followedNum = findViewById(R.id.followed_num);
        
        todayNumLayout = findViewById(R.id.today_num_layout);
        todayNumLayout.setOnClickListener(this);
        todayNum = findViewById(R.id.today_num);
        
        totalNumLayout = findViewById(R.id.total_num_layout);
        totalNumLayout.setOnClickListener(this);
        totalNum = findViewById(R.id.total_num);
        
        // The avatar tap goes around the base onClick, so the VESTROLE and f_isBlack checks do not
        // apply. It only requires homePageData, then picks PrivateInfoActivity or the head pager
        // like the base avatar case.
        avatarGroup.setAvatarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePageData == null) {
                    return;
                }
                if (homePageData.lastUpdateTime == homePageData.expireTime) {
                    openPrivateInfo();
                } else {
                    openHeadPager(0);
                }
            }
        });
        
        introduction = findViewById(R.id.introduction);
    }
    
    @Override
    public int getLayoutResId() {
        return R.layout.smoba_nick_name_layout;
    }
    
    @Override
    public void onTextResult(String data) {
        // Returns with no change when there is no state, a key is negative, or no contact is
        // cached. Otherwise the header item is bound first, so the later setNickName replaces the
        // item's name.
        if (homePageData == null || homePageData.lastUpdateTime < 0 || homePageData.expireTime < 0) {
            return;
        }
        AppContact contact = AppContactManager.getInstance().getAppContact(homePageData.lastUpdateTime);
        if (contact == null) {
            return;
        }
        CommonHeaderItem item = CommonHeaderItem.createItem(contact);
        applyHeaderItem(item);
        
        String nickName = contact.f_nickname;
        // Uses the contact nickname, not currentNickName, which this class never sets; for
        // example, remark "Bob" and nickname "Al" give "Bob(Al)".
        if (!TextUtils.isEmpty(data)) {
            nickName = data + "(" + nickName + ")";
        }
        nickNameGroup.setNickName(nickName);
        
        // When the item carries no color, the nickname TextView gets the skin color that
        // SkinManager returns for id 129.
        if (TextUtils.isEmpty(item.color)) {
            TextView textView = nickNameGroup.findViewById(R.id.nickname);
            if (textView != null) {
                int color = SkinManager.getInstance().getSkinColorId(129);
                textView.setTextColor(context.getResources().getColor(color));
            }
        }
    }
    
    @Override
    public void onFlagChanged(boolean flag) {
        if (homePageData == null) {
            return;
        }
        
        // Checked before the key guard, so a VESTROLE page shows its placeholder even when the
        // keys are negative.
        if (homePageData.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            avatarGroup.setAvatarSize(DisplayUtil.dpToPx(getContext(), 60), DisplayUtil.dpToPx(getContext(), 60));
            // A fresh item carrying only the placeholder nickname is bound directly, without
            // applyHeaderItem, so remark display stays off.
            CommonHeaderItem item = new CommonHeaderItem();
            item.nickName = "游客";
            nickNameGroup.bind(getContext(), item);
            followedNum.setText("-");
            todayNum.setText("-");
            totalNum.setText("-");
            return;
        }
        
        if (homePageData.lastUpdateTime < 0 || homePageData.expireTime < 0) {
            return;
        }
        
        AppContact contact = AppContactManager.getInstance().getAppContact(homePageData.lastUpdateTime);
        if (contact == null) {
            return;
        }
        CommonHeaderItem item = CommonHeaderItem.createItem(contact);
        avatarGroup.bind(getContext(), item);
        // After binding, the avatar is sized to 60 dp square and the sex margins are set to 3 and
        // 2 dp, each converted with DisplayUtil.dpToPx.
        avatarGroup.setAvatarSize(DisplayUtil.dpToPx(getContext(), 60), DisplayUtil.dpToPx(getContext(), 60));
        avatarGroup.setSexMargin(DisplayUtil.dpToPx(getContext(), 3), DisplayUtil.dpToPx(getContext(), 2));
        applyHeaderItem(item);
        
        String remark = RemarkManager.getInstance().getRemarkByUserId(contact.f_userId);
        // Unlike the base class, there is no GlobalPrefs fallback for an empty nickname or avatar.
        String name = contact.f_nickname;
        if (!TextUtils.isEmpty(remark)) {
            name = remark + "(" + contact.f_nickname + ")";
        }
        nickNameGroup.setNickName(name);
        
        followedNum.setText(String.valueOf(contact.f_followed));
        todayNum.setText(String.valueOf(contact.f_todayNum));
        totalNum.setText(String.valueOf(contact.f_totalNum));
        
        if (TextUtils.isEmpty(item.color)) {
            TextView textView = nickNameGroup.findViewById(R.id.nickname);
            if (textView != null) {
                int color = SkinManager.getInstance().getSkinColorId(129);
                textView.setTextColor(context.getResources().getColor(color));
            }
        }
        
        // An empty introduction hides the view so that it takes no space.
        if (TextUtils.isEmpty(contact.f_introduction)) {
            introduction.setVisibility(View.GONE);
        } else {
            introduction.setVisibility(View.VISIBLE);
            introduction.setText(contact.f_introduction);
        }
    }
    
    /**
     * Sets isDisplayRemarkAndNickName on the caller's item itself before binding, so the caller's
     * item is changed in place.
     */
    private void applyHeaderItem(CommonHeaderItem item) {
        item.isDisplayRemarkAndNickName = true;
        nickNameGroup.bind(getContext(), item);
    }
}
