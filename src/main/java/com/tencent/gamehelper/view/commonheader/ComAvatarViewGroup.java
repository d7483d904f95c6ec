/*
 * Avatar header block that inflates an avatar image, a frame image and a sex icon into itself,
 * fills them from a CommonHeaderItem in bind, and opens a profile when the avatar is tapped. bind
 * stores the item under the com_avatar_click tag only when the item is clickable, and it records
 * the context; onClick reads that tag, calls openProfile and reports the click. The frame is
 * loaded by URL through MyImageLoader and sized to the avatar width. The same load sets the
 * Boolean tag on the sex icon that setSexState obeys. The static helpers reuse this loading for
 * plain ImageViews.
 */
package com.tencent.gamehelper.view.commonheader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CircleImageView;

/**
 * <pre>
 *     desc   : 通用头像区域
 * </pre>
 */

public class ComAvatarViewGroup extends RelativeLayout implements View.OnClickListener,CommonHeaderBinder{
    /**
     * Frame image shown around the avatar; its tag holds the URL currently being loaded.
     */
    protected ImageView avatarBorderView;
    protected ImageView avatarView;

    /**
     * When its tag is a Boolean, that tag decides whether setSexState may show the icon.
     */
    protected ImageView sexView;
    /**
     * Set only by bind; onClick hands it to openProfile.
     */
    protected Context context;

    public ComAvatarViewGroup(Context context) {
        this(context, null);
    }

    public ComAvatarViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutId and initViews can be overridden and run inside this constructor, before a
     * subclass's own field initializers, so overrides must not depend on subclass fields.
     */
    public ComAvatarViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    @Override
    public void bind(Context context, CommonHeaderItem item) {
        // With a null context or a null item, the view keeps whatever it showed before.
        if(context == null || item == null){
            return;
        }
        loadAvatar(item.avatar);

        // The click listener stays attached either way; onClick acts only when this tag holds the
        // item.
        if(item.isAvatarClickable){
            avatarView.setTag(R.id.com_avatar_click,item);
        }else {
            avatarView.setTag(R.id.com_avatar_click,null);
        }

        // onClick passes this context to openProfile, so taps before the first bind pass null.
        this.context = context;

        //加载相框和性别
        loadAvatarFor(item.border,this);

        // setSexState runs after the frame request and obeys whatever Boolean tag the last
        // completed frame load left on the sex icon.
        setSexState(item.sex);
    }

    protected void initViews(){
        avatarView = (ImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);

        avatarBorderView = (ImageView) findViewById(R.id.avatar_border);
        sexView = (ImageView) findViewById(R.id.sex_state);
    }

    /**
     * Changes clickability only; the listeners on the children stay as they are.
     */
    public void setClickableAll(boolean clickable){
        setClickable(clickable);
        avatarBorderView.setClickable(clickable);
        avatarView.setClickable(clickable);
        sexView.setClickable(clickable);
    }

    public int getLayoutId() {
        return R.layout.common_avatar_view;
    }

    /**
     * The avatar view is made visible even for a null or empty URL; display options come from
     * DisplayUtil.ROLE_AVTAR_OPTIONS.
     */
    public void loadAvatar(String avatar) {
        if (avatarView != null) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(avatar, avatarView, DisplayUtil.ROLE_AVTAR_OPTIONS);
        }
    }

    /**
     * 设置头像是否可以点击
     *
     * @param clickable
     */
    public void setAvatarClickable(boolean clickable) {
        // Re-attaching this restores the profile behavior, but onClick still needs the item tag
        // that bind sets.
        if (avatarView != null) {
            if (clickable) {
                avatarView.setOnClickListener(this);
            } else {
                avatarView.setOnClickListener(null);
            }
        }
    }

    /**
     * 设置头像点击事件
     *
     * @param listener
     */
    public void setAvatarClickListener(OnClickListener listener) {
        setAvatarClickListener(listener, null);
    }

    /**
     * Replacing the listener bypasses onClick and openProfile. The tag is stored without a key,
     * apart from the com_avatar_click tag, and a null tag leaves the old one in place.
     */
    public void setAvatarClickListener(OnClickListener listener, Object tag){
        if (avatarView != null) {
            avatarView.setOnClickListener(listener);
            if(tag != null){
                avatarView.setTag(tag);
            }
        }
    }

    /**
     * 设置性别图标，支持外部控制显示与否，只要设置sexView的tag为false,则不显示图标，默认为true
     *
     * @param sex
     */
    public void setSexState(int sex) {
        // A Boolean false tag hides the icon whatever sex is passed. A completed frame load sets
        // that tag to true for male and false otherwise, so after a non-male frame loads, later
        // calls keep the icon hidden until another load writes true. Without that veto, 1 shows
        // the male icon, 2 shows the female icon, and any other value hides it.
        if (sexView != null) {
            Object showStateObj = sexView.getTag();
            if(showStateObj != null && showStateObj instanceof Boolean){
                if(!(boolean)showStateObj){
                    sexView.setVisibility(GONE);
                    return;
                }
            }
            if (sex == 1) {//男
                sexView.setVisibility(VISIBLE);
                sexView.setBackgroundResource(R.drawable.contact_male);
            } else if (sex == 2) {//女
                sexView.setVisibility(VISIBLE);
                sexView.setBackgroundResource(R.drawable.contact_female);
            } else {
                sexView.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置头像相框显示与否
     * @param visibility
     */
    public void setBorderVisibility(int visibility){
        if(avatarBorderView != null){
            avatarBorderView.setVisibility(visibility);
        }
    }

    /**
     * Passes this group so that onAvatarHeightChanged is called when the frame is resized.
     */
    public void loadAvatarFor(final String avatarHead, final ComAvatarViewGroup viewGroup) {
        loadAvatarWithSex(avatarBorderView, avatarView, sexView, avatarHead, viewGroup);
    }

    /**
     * The given avatar view is used as the frame target, so it receives the downloaded bitmap and
     * its height is rescaled from its own width.
     */
    public static void loadAvatarImage(ImageView avatarView,ImageView sexView,String avatarHead){
        loadAvatarWithSex(avatarView,null,sexView,avatarHead,null);
    }

    /**
     * 直接加载头像
     * @param targetView
     * @param avatarHead
     */
    public static void loadImageInto(ImageView targetView,String avatarHead){
        // Same loading without a sex icon; with targetView null, nothing happens.
        loadAvatarWithSex(targetView,null,null,avatarHead,null);
    }

    /**
     * 使用avatar加载显示与设置性别图标
     * @param avatarBorderView 边框视图
     * @param avatarView
     * @param sexView
     * @param avatarHead
     * @param viewGroup
     */
    public static void loadAvatarWithSex(final ImageView avatarBorderView,final ImageView avatarView,final ImageView sexView,final String avatarHead,final ComAvatarViewGroup viewGroup){
        // Everything here depends on the frame view; when it is null the method does nothing.
        if (avatarBorderView != null) {
            int sex = 0;
            // Sex comes from the sex query parameter of the frame URL, not from the item. sex=1
            // counts as male; a missing or non-numeric value leaves 0, which is not male.
            String sexStr = (String) ViewUtils.parseUrlParams(avatarHead).get("sex");
            if (sexStr != null) {
                try {
                    sex = Integer.parseInt(sexStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            final boolean isMale = isMale(sex);
            // Until a load completes, the frame stays hidden and the sex icon is shown.
            avatarBorderView.setVisibility(GONE);
            if (sexView != null) {
                sexView.setVisibility(VISIBLE);
            }
            // An empty URL clears the tag so that any pending callback no longer matches, and the
            // method stops before loading.
            if (avatarHead == null || TextUtils.isEmpty(avatarHead)) {
                avatarBorderView.setTag(null);
                avatarBorderView.setVisibility(GONE);
                return;
            }

            // If no loader is returned, nothing is requested and the frame stays hidden.
            MyImageLoader imageLoader = MyImageLoader.getLoader(GameInitializer.getInstance().getContext(), MyImageLoader.Type.STEADY);
            if(imageLoader != null){
                avatarBorderView.setTag(avatarHead);
                imageLoader.loadImage(avatarHead, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        Object object = avatarBorderView.getTag();
                        // The result is used only while its URL still equals the frame view's tag.
                        // A load that finishes after the view was rebound to another URL, or
                        // cleared by an empty one, is dropped.
                        if (s != null && !TextUtils.isEmpty(s) && object != null && object instanceof String && TextUtils.equals(s, (String) object)) {
                            if (bitmap != null) {
                                int imageWidth = bitmap.getWidth();
                                int imageHeight = bitmap.getHeight();
                                ViewGroup.LayoutParams layoutParams = avatarBorderView.getLayoutParams();
                                if (layoutParams != null) {
                                    if(avatarView != null && avatarView.getLayoutParams() != null){
                                        layoutParams.width = avatarView.getLayoutParams().width;
                                        // The frame width copies the avatar width, and the height
                                        // keeps the bitmap's ratio using integer math: an avatar
                                        // width of 100 with a 120x150 bitmap gives a height of
                                        // 100*150/120 = 125.
                                        layoutParams.height = layoutParams.width * imageHeight / imageWidth;
                                    }else {
                                        // Without an avatar view, as in loadAvatarImage or
                                        // loadImageInto, the target keeps its own width and only
                                        // the height is scaled.
                                        layoutParams.height = layoutParams.width * imageHeight / imageWidth;
                                    }
                                    // The hook sees the new height before the params are applied;
                                    // it fires only through loadAvatarFor, because the static
                                    // helpers pass null.
                                    if(viewGroup != null){
                                        viewGroup.onAvatarHeightChanged(layoutParams.height);
                                    }
                                    avatarBorderView.setLayoutParams(layoutParams);
                                    avatarBorderView.setImageBitmap(bitmap);
                                    avatarBorderView.setVisibility(VISIBLE);

                                    // The tag written here is what setSexState checks later: a
                                    // male sex keeps the icon, and anything else hides it.
                                    if (sexView != null) {
                                        if(isMale){
                                            sexView.setVisibility(VISIBLE);
                                            sexView.setTag(true);
                                        }else {
                                            sexView.setVisibility(GONE);
                                            sexView.setTag(false);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
    }

    /**
     * 相框高度变化时回调
     * @param height
     */
    public void onAvatarHeightChanged(int height){
    }

    /**
     * 设置头像尺寸
     *
     * @param width
     * @param height
     */
    public void setAvatarSize(int width, int height) {
        // Only acts when the avatar view and its layout params exist.
        if (avatarView != null) {
            ViewGroup.LayoutParams avatarParams = avatarView.getLayoutParams();
            if (avatarParams != null) {
                if(avatarBorderView != null && avatarBorderView.getLayoutParams() != null){
                    // The ratio uses the old avatar width, so the frame must be scaled before
                    // avatarParams changes. An old width of 100 and a new width of 50 give 0.5,
                    // which turns a 120x150 frame into 60x75.
                    double ratio = width*1.0/avatarParams.width;
                    ViewGroup.LayoutParams params = avatarBorderView.getLayoutParams();
                    params.width = (int)(ratio*params.width);
                    params.height = (int)(ratio*params.height);
                    avatarBorderView.setLayoutParams(params);
                }
                avatarParams.width = width;
                avatarParams.height = height;
                avatarView.setLayoutParams(avatarParams);
            }
        }
    }

    /**
     * 设置性别图标margin
     *
     * @param rightMargin
     * @param bottomMargin
     */
    public void setSexMargin(int rightMargin, int bottomMargin) {
        if (sexView != null) {
            // The cast requires RelativeLayout params on sexView; any other params type throws
            // ClassCastException.
            RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) sexView.getLayoutParams();
            if (viewParams != null) {
                viewParams.bottomMargin = bottomMargin;
                viewParams.rightMargin = rightMargin;
                sexView.setLayoutParams(viewParams);
            }
        }
    }

    /**
     * 设置性别图标显示与否
     *
     * @param visibility
     */
    public void setSexVisibility(int visibility) {
        if (sexView != null) {
            sexView.setVisibility(visibility);
        }
    }


    /**
     * 设置性别图标
     *
     * @param resId
     */
    public void setSexImage(int resId) {
        if (sexView != null) {
            sexView.setImageResource(resId);
        }
    }

    /**
     * 设置头像圆角
     *
     * @param radius
     */
    public void setAvatarCornerRadius(int radius) {
        // Other ImageView types ignore the radius.
        if (avatarView instanceof CircleImageView) {
            ((CircleImageView) avatarView).setCornerRadius(radius);
        }
    }


    /**
     * Only 1 counts as male; used both for the sex parsed from the URL and for item.vest.
     */
    public static boolean isMale(int vest) {
        return vest == 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // Only a CommonHeaderItem tag, which bind sets for clickable items, leads
                // anywhere; a null tag makes the tap do nothing.
                Object object = v.getTag(R.id.com_avatar_click);
                if(object != null && object instanceof CommonHeaderItem){
                    CommonHeaderItem item = (CommonHeaderItem)object;
                    openProfile(context, item);

                    //上报
                    onBusinessClick(item.businessId);
                }
                break;
            default:
        }
    }

    /**
     * Only businessId 1 sends a report; other ids are not reported.
     */
    private void onBusinessClick(int businessId) {
        switch (businessId){
            case 1:
                GameStatReporter.reportEvent23417();
                break;
            default:
        }
    }

    /**
     * Chooses the destination from the item: jumpType 1 opens the moment page, otherwise the home
     * page tab or the role page opens.
     */
    public static void openProfile(Context context,CommonHeaderItem item){
        if(item == null){
            return;
        }
        // An Application context is refused with a log entry, and nothing opens.
        if(context instanceof Application){
            TLog.d("ComAvatarViewGroup","not accept applicationContext");
            return;
        }

        // The viewer's own id, 0 when there is no platform account.
        long userId = 0;
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        if (account != null) {
            userId = JsonUtils.parseLong(account.userId);
        }

        if(item.jumpType == 1){
            // jumpType 1 opens nothing unless the context is an Activity.
            if(context instanceof Activity){
                MomentNavigator.openMoment((Activity) context,userId,item.userId,0,item.jumpType);
            }
        }else {
            // When vest is not 1 and userId is positive, the home page opens on item.toTab; vest 1
            // or a non-positive userId falls through to the role page.
            if(!isMale(item.vest) && item.userId > 0){
                long roleId = item.roleId;
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                // The role id is kept only for the current game. With current game 5, an item
                // gameId of 5 keeps roleId, while 0, 7 or no current game sends 0.
                if (item.gameId <= 0 || gameItem == null || item.gameId != gameItem.f_gameId) {
                    roleId = 0;
                }
                HomePageActivity.openPageForTab(context, item.userId, roleId, item.toTab);
            }else {
                HomePageActivity.openRolePage(context, item.roleId, item.roleName, item.avatar, item.newOriginalRoleId);
            }
        }
    }
}
