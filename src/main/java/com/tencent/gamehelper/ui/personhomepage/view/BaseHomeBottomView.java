/*
 * A bottom action bar for a person's home page whose add-friend, send-message,
 * remove-from-blacklist, add-game-friend and share buttons are shown or hidden from the page
 * state. Subclasses supply the layout and bind the button fields in initViews, which runs inside
 * the constructor. setFragment must come before setPresenter, because setPresenter immediately
 * calls refreshButtons with the fragment's page info. refreshButtons chooses by page type and,
 * except for MYSELF or a blacklisted owner, ends in updateButtonVisibility, which sets each button
 * and shows the container only if at least one button is visible. Clicks go through onClick to
 * helpers that call the presenter, and the share button attaches a QR image that loadQrCode and
 * the image-loader listener keep on disk.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.utils.BitmapUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页底部工具条
 */
public abstract class BaseHomeBottomView extends LinearLayout implements View.OnClickListener, HomePageBaseFragment.PageInfoListener {
    /**
     * Set by setFragment and read without a null check by refreshButtons, updateButtonVisibility
     * and the click helpers, so it must be set before any refresh or click.
     */
    protected HomePageBaseFragment fragment;
    protected HomePagePresenter presenter;
    /**
     * Its visibility follows the buttons: updateButtonVisibility shows it when any of the five
     * buttons is visible and hides it otherwise.
     */
    protected View bottomContainer;
    protected View addFriendView;
    protected View sendMsgView;
    protected View delBlacklistView;
    protected View addGameFriendView;
    protected View shareView;

    /**
     * Filled by loadQrCode from the game id and original channel; together they key both the
     * cached QR file name and the preference that records which URL was saved there.
     */
    private int zoneId;
    private String platformId;

    /**
     * The image attached to a share: first the default QR file, then the downloaded one once it
     * exists; null until loadQrCode or a completed download sets it.
     */
    private Uri qrCodeUri;
    private String qrCodeUrl;
    private String qrCodeFilePath;

    public abstract int getLayoutRes();

    public abstract void initViews();

    public BaseHomeBottomView(Context context) {
        this(context, null);
    }

    public BaseHomeBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated and initViews called during construction, before any subclass field
     * initializers run, so initViews must not rely on subclass fields, and a view it stores in a
     * subclass field that has an initializer would be overwritten afterwards.
     */
    public BaseHomeBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        initViews();
    }

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Depends on setFragment having been called, since refreshButtons reads fragment.getPageInfo()
     * right away.
     */
    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
        refreshButtons(fragment.getPageInfo());
    }

    protected void refreshButtons(HomePageState pageInfo) {
        // When isBlack is true for pageInfo.lastUpdateTime the whole bar is hidden before any
        // page-type logic runs.
        if (AppContactManager.getInstance().isBlack(pageInfo.lastUpdateTime)) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        switch (pageInfo.pageType) {
            // On a MYSELF page every button and the container are hidden and
            // updateButtonVisibility is not reached.
            case MYSELF:
                bottomContainer.setVisibility(View.GONE);
                addGameFriendView.setVisibility(View.GONE);
                addFriendView.setVisibility(View.GONE);
                sendMsgView.setVisibility(View.GONE);
                delBlacklistView.setVisibility(View.GONE);
                break;
            case APPFRIEND:
                delBlacklistView.setVisibility(View.GONE);
                refreshGameFriendState();
                break;
            case STRANGER:
                // A friendship record with f_type 1 is created and stored when none exists for
                // this pair, with lastUpdateTime as f_userId and expireTime as f_belongToUserId.
                // Both outcomes of the limit check below hide the blacklist button and then
                // refresh the game-friend state.
                List<AppFriendShip> friendShipList = AppFriendShipManager.getInstance().getAppFriendShipByUserId(pageInfo.expireTime);
                AppFriendShip appFriendShip = AppFriendShipManager.getInstance().getShip(pageInfo.lastUpdateTime, pageInfo.expireTime);
                if (appFriendShip == null) {
                    appFriendShip = new AppFriendShip();
                    appFriendShip.f_userId = pageInfo.lastUpdateTime;
                    appFriendShip.f_belongToUserId = pageInfo.expireTime;
                    appFriendShip.f_type = 1;
                    AppFriendShipStorage.getInstance().addOrUpdate(appFriendShip);
                }
                int maxNum = GlobalPrefs.getInstance().getInt2("MAX_APPFRIEND_NUM");
                if (friendShipList != null && friendShipList.size() >= maxNum) {
                    delBlacklistView.setVisibility(View.GONE);
                    refreshGameFriendState();
                } else {
                    delBlacklistView.setVisibility(View.GONE);
                    refreshGameFriendState();
                }

                break;
            case BLACKLIST:
                // The remove button is shown first; updateButtonVisibility may change it again
                // from the app blacklist check.
                delBlacklistView.setVisibility(View.VISIBLE);
                refreshGameFriendState();
                break;
            // The blacklist button is left to updateButtonVisibility, which handles VESTROLE in
            // its own branch.
            case VESTROLE:
                refreshGameFriendState();
                break;
            default:
                break;
        }
    }

    /**
     * canAddGameFriend is false when the fragment has no role model, so the add-game-friend button
     * stays hidden until a role is loaded.
     */
    private void refreshGameFriendState() {
        boolean canAddGameFriend;
        RoleModel model = fragment.getRoleModel();
        canAddGameFriend = model != null ? model.mCanAddGameFriend : false;
        updateButtonVisibility(canAddGameFriend);

    }

    private void updateButtonVisibility(boolean canAddGameFriend) {
        HomePageState pageInfo = fragment.getPageInfo();
        // When lastUpdateTime equals expireTime nothing is changed and the buttons keep their
        // current state; showMoreMenu in the header uses the same test to skip its menu.
        if(pageInfo.lastUpdateTime == pageInfo.expireTime) {
            return;
        }
        if (AppContactManager.getInstance().isBlack(pageInfo.lastUpdateTime)) {
            bottomContainer.setVisibility(View.GONE);
            return;
        }
        // For VESTROLE the message button is hidden; if the pair is not on the app blacklist,
        // add-friend follows isRefreshing, otherwise only the remove button is shown.
        if (pageInfo.pageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            sendMsgView.setVisibility(View.GONE);
            if (!AppFriendShipManager.getInstance().isAppBlacklist(pageInfo.lastUpdateTime, pageInfo.expireTime)) {
                delBlacklistView.setVisibility(View.GONE);
                if (pageInfo.isRefreshing) {
                    addFriendView.setVisibility(View.VISIBLE);
                } else {
                    addFriendView.setVisibility(View.GONE);
                }
            } else {
                delBlacklistView.setVisibility(View.VISIBLE);
            }
            shareView.setVisibility(View.GONE);
            // Share is offered only when neither add-friend nor remove-blacklist ended up visible
            // and requestTime is zero or less; loadQrCode runs first so qrCodeUri is prepared
            // before the button can be tapped. Example: isRefreshing false, not blacklisted,
            // requestTime 0 gives both buttons hidden, QR loaded and share shown.
            if(addFriendView.getVisibility() !=View.VISIBLE && delBlacklistView.getVisibility() != View.VISIBLE && pageInfo.lastUpdateTime != pageInfo.expireTime && pageInfo.requestTime <=0){
                loadQrCode();
                shareView.setVisibility(View.VISIBLE);
            }
        } else {
            shareView.setVisibility(View.GONE);
            // For other types a blacklisted pair gets only the remove button; otherwise message
            // follows isLoadingMore, add-friend follows isRefreshing, and add-game-friend needs
            // canAddGameFriend with isLoadingMore false, so message and add-game-friend are never
            // shown together here.
            if (AppFriendShipManager.getInstance().isAppBlacklist(pageInfo.lastUpdateTime, pageInfo.expireTime)) {
                addFriendView.setVisibility(View.GONE);
                sendMsgView.setVisibility(View.GONE);
                addGameFriendView.setVisibility(View.GONE);
                delBlacklistView.setVisibility(View.VISIBLE);
            } else {
                delBlacklistView.setVisibility(View.GONE);
                if (pageInfo.isLoadingMore) {
                    sendMsgView.setVisibility(View.VISIBLE);
                } else {
                    sendMsgView.setVisibility(View.GONE);
                }

                if (pageInfo.isRefreshing) {
                    addFriendView.setVisibility(View.VISIBLE);
                } else {
                    addFriendView.setVisibility(View.GONE);
                }
                if (canAddGameFriend && !pageInfo.isLoadingMore) {
                    addGameFriendView.setVisibility(View.VISIBLE);
                } else {
                    addGameFriendView.setVisibility(View.GONE);
                }
            }
        }
        // Example: if only share is visible the container is shown; with all five gone it is
        // hidden.
        if (addFriendView.getVisibility() == View.VISIBLE || sendMsgView.getVisibility() == View.VISIBLE || addGameFriendView.getVisibility() == View.VISIBLE || delBlacklistView.getVisibility() == View.VISIBLE || shareView.getVisibility() ==View.VISIBLE) {
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    private void loadQrCode(){
        zoneId = GameInitializer.getInstance().getGameId();
        platformId = GameInitializer.getInstance().getOriginalChannel();

        // The file name joins game id and channel, e.g. game 7 and channel "abc" give
        // twodimensioncode_7_abc.png; nothing below runs when getFilePath returns null.
        String qrCodeFileName = "twodimensioncode_" + zoneId + "_" + platformId + ".png";
        String defaultQrCodeFileName = "twodimensioncode_default.png";
        String defaultQrCodeFilePath = FileUtil.getFilePath(defaultQrCodeFileName);
        qrCodeFilePath = FileUtil.getFilePath(qrCodeFileName);
        if (qrCodeFilePath != null) {
            Resources resource = GameInitializer.getInstance().getContext().getResources();
            Drawable drawableDefaultIcon = resource.getDrawable(R.drawable.default_two_dimension_code);
            Bitmap bitmapDefaultIcon = BitmapUtils.drawableToBitmap(drawableDefaultIcon);

            // Each call writes the bundled default drawable to the default file and points
            // qrCodeUri at it, so a share has an image even before any download.
            if (bitmapDefaultIcon != null && !TextUtils.isEmpty(defaultQrCodeFilePath)) {
                FileUtil.saveBitmap(bitmapDefaultIcon, defaultQrCodeFilePath, Bitmap.CompressFormat.PNG);
                qrCodeUri = Uri.fromFile(new File(defaultQrCodeFilePath));
            }
            // The game-specific file replaces the default only when the preference for this key
            // holds a URL and the file decodes to a bitmap; otherwise presenter.resetModel() is
            // called.
            String twoDimensionCodeImg = GlobalPrefs.getInstance().getString2("two_dimension_code_img_" + zoneId + "_" + platformId);
            if (!TextUtils.isEmpty(twoDimensionCodeImg)) {
                if (FileUtil.decodeBitmap(qrCodeFilePath) == null) {
                    presenter.resetModel();
                } else {
                    qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
                }
            } else {
                presenter.resetModel();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_msg_btn://发消息
                sendMessage();
                break;
            case R.id.del_blacklist_btn://取消黑名单
                removeFromBlacklist();
                break;
            case R.id.add_game_friend_btn://加为游戏好友
                addGameFriend();
                break;
            case R.id.add_friend_btn://加为好友
                addFriend();
                break;
            case R.id.share_app_btn:
                // The share uses the app name as title, plus a summary and link built from string
                // resources with the game and channel ids; the QR image is attached only if the
                // file behind qrCodeUri exists, so the image list may be empty.
                int[] platArry = {1, 2, 3, 4};
                String gameName =  GameInitializer.getInstance().getContext().getString(R.string.app_name);
                String summary = GameInitializer.getInstance().getContext().getString(R.string.share_summery,gameName);
                final String channelId = GameInitializer.getInstance().getChannelId();
                int gameId = GameInitializer.getInstance().getGameId();
                String link = GameInitializer.getInstance().getContext().getString(R.string.share_link_url, gameId, channelId);
                ArrayList<String> imageUrls = new ArrayList<String>();
                if (qrCodeUri != null && qrCodeUri.getPath() != null) {
                    File file = new File(qrCodeUri.getPath());
                    if (file.exists()) {
                        imageUrls.add(qrCodeUri.getPath());
                    }
                }
                ShareDialog shareDialog = new ShareDialog(ViewUtils.getActivity(this), -1L);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isQRCodeShare", true);
                shareDialog.setShareData(platArry, gameName, summary, link,
                        imageUrls, bundle);
                shareDialog.show();
                // Both report calls run as soon as the dialog is shown, whatever the user then
                // picks.
                GameStatReporter.reportInfoShare21700(link,gameName,summary,(Bundle) null);
                GameStatReporter.reportQrCodeShare();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the chat with the page's lastUpdateTime as target and the current role's id (0 when
     * there is none), then finishes the page 500 ms later through the app-wide handler; the
     * runnable reads fragment when it fires. Nothing happens unless the fragment is attached to an
     * activity.
     */
    protected void sendMessage() {
        if (fragment != null && fragment.getActivity() != null) {
            HomePageState pageInfo = fragment.getPageInfo();
            Role role = AccountMgr.getInstance().getCurrentRole();
            ChatActivity.openRoleChat(fragment.getActivity(), pageInfo.lastUpdateTime, pageInfo.sceneId, JsonUtils.parseLong(ViewUtils.getCurrentUserId()),
                    role != null ? role.f_roleId : 0L, true, null);

            GameInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.finishPage();
                }
            }, 500L);
        }
    }

    /**
     * If the role does not allow adding, roleId stays 0 and the request is still sent with it.
     */
    protected void addGameFriend() {
        long userId = 0;
        long roleId = 0;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        RoleModel model = fragment.getRoleModel();
        boolean canAddGameFriend = model != null ? model.mCanAddGameFriend : false;
        if (canAddGameFriend) {
            roleId = model.f_roleId;
            userId = currentRole != null ? currentRole.f_roleId : 0;
        }
        // The request goes from the current role to the shown one.
        presenter.addFriendRequest(roleId, "正在添加游戏好友", null);
    }

    /**
     * Sends lastUpdateTime as the target user together with the shown role's id and the current
     * role's id; both ids stay 0 unless the role model allows adding a game friend, and userId is
     * also 0 when there is no current role.
     */
    protected void addFriend() {
        long roleId = 0;
        long userId = 0;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        RoleModel model = fragment.getRoleModel();
        boolean canAddGameFriend = model != null ? model.mCanAddGameFriend : false;
        if (canAddGameFriend) {
            roleId = model.f_roleId;
            userId = currentRole != null ? currentRole.f_roleId : 0;
        }
        HomePageState pageInfo = fragment.getPageInfo();
        presenter.addFriend(pageInfo.lastUpdateTime, roleId, userId, "正在添加好友");
    }

    protected void removeFromBlacklist() {
        final HomePageState pageInfo = fragment.getPageInfo();
        // Unblocking waits for confirmation: the dialog is dismissed first, then
        // presenter.unblockUser gets the pageInfo captured when the dialog opened.
        final CustomDialogFragment dialogFragment = new CustomDialogFragment();
        dialogFragment.setConfirmButtonColor(R.color.r_btn_black_orange);
        dialogFragment.setTitle("取消黑名单");
        dialogFragment.setContent(getResources().getText(R.string.cancel_blacklist_content));
        dialogFragment.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                presenter.unblockUser(pageInfo.lastUpdateTime, "取消黑名单");
            }
        });
        dialogFragment.show(fragment.getPageFragmentManager(), "del_blacklist");
    }

    /** Shows the buttons that fit the viewer's relation to the page owner. */
    public void setPageInfo(HomePageState pageInfo) {
        refreshButtons(pageInfo);
    }

    /** The friend button's label, which changes once a request has been sent. */
    public void setText(String text) {
        if (addFriendView instanceof TextView) {
            ((TextView) addFriendView).setText(text);
        }
    }

    /**
     * The passed state is ignored; visibility is recomputed from fragment.getPageInfo() and the
     * role model.
     */
    @Override
    public void onPageInfoChanged(HomePageState pageInfo) {
        refreshGameFriendState();
    }

    /**
     * The flag is used as the can-add-game-friend value instead of the role model's
     * mCanAddGameFriend.
     */
    @Override
    public void onPageInfoChangedWithFlag(HomePageState pageInfo, boolean isRefresh) {
        updateButtonVisibility(isRefresh);
    }

    /**
     * Only a completed load is acted on: the bitmap is saved to qrCodeFilePath, the URL stored
     * under the same key loadQrCode reads, and qrCodeUri switched to the file, so the next
     * loadQrCode finds a valid cached image. Nothing is saved before loadQrCode has set
     * qrCodeFilePath.
     */
    private ImageLoadingListener qrLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null && qrCodeFilePath != null) {
                FileUtil.saveBitmap(loadedImage, qrCodeFilePath, Bitmap.CompressFormat.PNG);
                GlobalPrefs.getInstance().putString2("two_dimension_code_img_" + zoneId + "_" + platformId, qrCodeUrl);
                qrCodeUri = Uri.fromFile(new File(qrCodeFilePath));
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * The URL is kept so the listener can record it once the image loader reports the download
     * complete.
     */
    public void loadQrCodeImage(String url) {
        qrCodeUrl = url;
        ImageLoader.getInstance().loadImage(url, DisplayUtil.imageOptions, qrLoadingListener);
    }
}
