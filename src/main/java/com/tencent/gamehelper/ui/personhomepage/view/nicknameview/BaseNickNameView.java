/*
 * Supplies a FrameLayout profile header that shows an avatar, nickname, sex tag, level badge and
 * three counters, filled from the AppContact found under homePageData.lastUpdateTime. The
 * constructor inflates the layout the subclass names and then lets the subclass bind its views.
 * setHomePageState stores the state and calls refresh, which runs onFlagChanged to fill the views
 * and then the refreshExtraInfo hook. onTextResult rebuilds the nickname line from currentNickName
 * plus an optional remark. onClick sends taps on bound views to other activities, and the static
 * factory picks a subclass by view type.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.VipToast;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

import org.json.JSONArray;

/**
 * Subclasses assign the view fields in bindViews. A field a subclass leaves unset stays null, and
 * setAvatarNum and onTextResult are the methods here that check for that.
 */
public abstract class BaseNickNameView extends FrameLayout implements View.OnClickListener, HomePageBaseFragment.TextCallback {
    protected Context context;
    protected int viewType;
    protected HomePagePresenter callback;
    protected HomePageState homePageData;
    /**
     * Holds the raw nickname without any remark, so onTextResult can rebuild the displayed text
     * each time a remark arrives.
     */
    protected String currentNickName;
    protected View nickNameLayout;
    protected ImageView avatarView;
    protected ImageView avatarBorder;
    protected TextView avatarNum;
    protected TextView nickName;
    protected View sexTag;
    protected ImageView userLevelView;
    protected TextView followedNum;
    protected TextView todayNum;
    protected TextView totalNum;
    protected View followedLayout;
    protected View todayNumLayout;
    protected View totalNumLayout;
    protected ImageView remarkView;
    protected TextView introduction;
    
    public BaseNickNameView(Context context, ViewGroup parent, int viewType) {
        super(context);
        this.context = context;
        this.viewType = viewType;
        
        int layoutId = getLayoutResId();
        // Inflating against parent with attachToRoot false gives the root the layout params of
        // parent, but adds it only to this FrameLayout.
        View rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        addView(rootView);
        // bindViews runs last, after addView, so subclasses can look up children through this view
        // as well as rootView. It also runs before any subclass constructor body, so fields that
        // body assigns are not yet set.
        bindViews(rootView);
    }
    
    protected abstract void bindViews(View rootView);
    
    public abstract int getLayoutResId();
    
    public void setCallback(HomePagePresenter callback) {
        this.callback = callback;
    }
    
    /**
     * A null state is ignored, and the previous state and views stay unchanged.
     */
    public void setHomePageState(HomePageState state) {
        if (state != null) {
            this.homePageData = state;
            refresh();
        }
    }
    
    public int getViewType() {
        return viewType;
    }
    
    public void applySkin(Context context, int value) {
    }
    
    public void refreshExtraInfo() {
    }
    
    /**
     * Runs onFlagChanged with false; the base implementation does not read the flag.
     */
    public void refresh() {
        onFlagChanged(false);
    }
    
    @Override
    public void onFlagChanged(boolean flag) {
        // If either key is negative, the method returns before touching any view, and the
        // refreshExtraInfo hook is skipped too.
        if (homePageData.lastUpdateTime < 0 || homePageData.expireTime < 0) {
            return;
        }
        
        AppContact contact = AppContactManager.getInstance().getAppContact(homePageData.lastUpdateTime);
        if (contact != null) {
            // When lastUpdateTime equals expireTime, an empty contact nickname falls back to the
            // nickname stored in GlobalPrefs, and no remark is applied.
            if (homePageData.lastUpdateTime == homePageData.expireTime) {
                String name = contact.f_nickname;
                if (TextUtils.isEmpty(contact.f_nickname)) {
                    name = GlobalPrefs.getInstance().getString2("nickname");
                }
                nickName.setText(name);
                currentNickName = name;
            } else {
                // currentNickName must be set before onTextResult, which reads it to join, for
                // example, remark "Bob" and nickname "Al" into "Bob(Al)".
                currentNickName = contact.f_nickname;
                String remark = RemarkManager.getInstance().getRemarkByUserId(contact.f_userId);
                onTextResult(remark);
            }
            
            // If the contact has no avatar, the GlobalPrefs avatar is used only when the keys are
            // equal; otherwise the avatar view keeps what it showed before.
            if (!TextUtils.isEmpty(contact.f_avatar)) {
                ImageLoader.getInstance().displayImage(
                    contact.f_avatar, avatarView, DisplayUtil.defaultOptions);
            } else {
                if (homePageData.lastUpdateTime == homePageData.expireTime) {
                    ImageLoader.getInstance().displayImage(
                        GlobalPrefs.getInstance().getString2("avatar"), 
                        avatarView, DisplayUtil.defaultOptions);
                }
            }
            
            JSONArray iconArray = AppContactManager.getInstance().getAppContactAvatars(homePageData.lastUpdateTime);
            if (iconArray != null) {
                // An empty icon array still counts as one avatar: length 0 shows 1 and length 3
                // shows 3. A null array leaves the count unchanged.
                int num = iconArray.length() > 0 ? iconArray.length() : 1;
                setAvatarNum(num);
            }
            
            followedNum.setText(contact.f_followed + "");
            todayNum.setText(contact.f_todayNum + "");
            totalNum.setText(contact.f_totalNum + "");
            
            updateSex(contact.f_sex);
            updateUserLevel(contact);
        } else {
            // With no cached contact, the name and counters are left unchanged and the avatar
            // count shows 1.
            setAvatarNum(1);
        }
        
        // This line is reached with or without a contact, so overrides must handle a null contact.
        refreshExtraInfo();
    }
    
    /**
     * Formats the count through the avatar_num string resource, using the application context from
     * GameInitializer.
     */
    public void setAvatarNum(int count) {
        if (avatarNum != null) {
            avatarNum.setText(GameInitializer.getInstance().getContext()
                .getString(R.string.avatar_num, count));
        }
    }
    
    /**
     * Receives the remark text; an empty or null remark shows currentNickName alone.
     */
    @Override
    public void onTextResult(String data) {
        if (nickName != null) {
            String name = currentNickName;
            if (!TextUtils.isEmpty(data)) {
                name = data + "(" + currentNickName + ")";
            }
            nickName.setText(name);
        }
    }
    
    /**
     * A value of 1 shows the smoba_male drawable and 2 shows the smoba_female drawable; any other
     * value hides the tag.
     */
    private void updateSex(int sex) {
        switch (sex) {
            case 1:
                sexTag.setVisibility(View.VISIBLE);
                sexTag.setBackgroundResource(R.drawable.smoba_male);
                break;
            case 2:
                sexTag.setVisibility(View.VISIBLE);
                sexTag.setBackgroundResource(R.drawable.smoba_female);
                break;
            default:
                sexTag.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * The badge is hidden when the contact has no level string; otherwise ComNickNameGroup draws
     * it from the level and the avatar URL.
     */
    private void updateUserLevel(AppContact contact) {
        if (contact == null || TextUtils.isEmpty(contact.f_userLevel)) {
            userLevelView.setVisibility(View.GONE);
        } else {
            userLevelView.setVisibility(View.VISIBLE);
            ComNickNameGroup.showLevelBadge(
                context, 
                userLevelView, 
                contact.f_userLevel, 
                contact.f_avatar, 
                null);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Taps are ignored on VESTROLE pages and for contacts whose f_isBlack is 1.
        if (homePageData != null && homePageData.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            return;
        }
        
        AppContact contact = AppContactManager.getInstance().getAppContact(homePageData.lastUpdateTime);
        if (contact != null && contact.f_isBlack == 1) {
            return;
        }
        
        long myself = AccountMgr.getInstance().getMyselfUserId();
        // isOwner compares expireTime with the signed-in user id, and it only decides which stat
        // events are reported.
        boolean isOwner = (homePageData.expireTime == myself);
        
        switch (v.getId()) {
            case R.id.home_page_avatar:
                // Equal keys open PrivateInfoActivity; otherwise the head pager opens at position
                // 0 for lastUpdateTime.
                if (homePageData.lastUpdateTime == homePageData.expireTime) {
                    openPrivateInfo();
                } else {
                    openHeadPager(0);
                }
                break;
            case R.id.remark:
                RemarkActivity.launch(context, homePageData.lastUpdateTime);
                break;
            case R.id.followed_layout:
                VisitHistoryActivity.launch(context, homePageData.lastUpdateTime, 0);
                if (!isOwner) {
                    GameStatReporter.reportIdEvent(560, 22804);
                }
                break;
            case R.id.today_num_layout:
                // Both the today and total counters open VisitHistoryActivity with mode 1, while
                // the followed counter uses 0.
                VisitHistoryActivity.launch(context, homePageData.lastUpdateTime, 1);
                break;
            case R.id.total_num_layout:
                VisitHistoryActivity.launch(context, homePageData.lastUpdateTime, 1);
                if (isOwner) {
                    GameStatReporter.reportIdEvent(550, 22702);
                } else {
                    GameStatReporter.reportIdEvent(560, 22805);
                }
                break;
            // Shows a VipToast anchored to the tapped view, but only when the contact has
            // non-empty f_vipTips.
            case R.id.vip_view:
                if (contact != null && !TextUtils.isEmpty(contact.f_vipTips)) {
                    VipToast vipToast = new VipToast(context, contact.f_vipTips);
                    vipToast.show(v);
                }
                break;
        }
    }
    
    protected void openPrivateInfo() {
        Intent intent = new Intent(context, PrivateInfoActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * The id is passed to HeadPagerActivity.launchHead as a string.
     */
    protected void openHeadPager(int position) {
        HeadPagerActivity.launchHead(
            context, "" + homePageData.lastUpdateTime, position);
    }
    
    /**
     * 20003 builds a CFMNickNameView and the five listed types build a SmobaNickNameView; any
     * other value builds a HomePageNickNameView.
     */
    public static BaseNickNameView createNickNameView(Context context, ViewGroup parent, int viewType) {
        if (viewType == 20003) {
            return new CFMNickNameView(context, parent, viewType);
        } else if (viewType == 20001 
                || viewType == 10034
                || viewType == 20004
                || viewType == 10035
                || viewType == 20005) {
            // these view types use the Smoba layout
            return new SmobaNickNameView(context, parent, viewType);
        }
        
        return new HomePageNickNameView(context, parent, viewType);
    }
    
    /**
     * Tells whether an existing view can be reused for targetViewType, and null never matches.
     * Only 20003 and 20001 are checked against their own subclasses here; every other type expects
     * a HomePageNickNameView.
     */
    public static boolean matchesView(BaseNickNameView baseNickNameView, int targetViewType) {
        if (baseNickNameView == null) {
            return false;
        }
        
        if (targetViewType == 20003) {
            return baseNickNameView instanceof CFMNickNameView;
        } else if (targetViewType == 20001) {
            return baseNickNameView instanceof SmobaNickNameView;
        }
        
        return baseNickNameView instanceof HomePageNickNameView;
    }
}
