/*
 * A full-width dialog anchored to the bottom of the screen that shows a grid of share targets and
 * hands the chosen one to ShareUtil. The caller builds it with an Activity, then calls one of the
 * three data setters. That setter stores the shared fields, drops type 8 when the current game
 * lacks the moment function, binds the grid's click listener for web or image sharing, and
 * refreshes ShareAdapter. ShareAdapter draws one cell per entry of shareTypes, and the active
 * listener reads the same array by grid position, so cell order and dispatch match. Every item
 * click dismisses the dialog, and web shares of types 1 to 8 also call trackShare.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.chat.openblack.ShareBattleRoomActivity;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * InflateParams is suppressed because ShareAdapter inflates its grid cells with a null parent.
 */
@SuppressLint("InflateParams")
public class ShareDialog extends Dialog {
    private Context context;
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    /**
     * Images to share. setShareData keeps the caller's list as given, while the image setters
     * build a new list. Web shares use the first entry as the thumbnail, except type 4, which
     * receives the whole list.
     */
    private ArrayList<String> imagePaths;
    /**
     * Filtered share type codes in display order. A grid position indexes straight into this
     * array. It is null until a data setter runs, and then the adapter reports zero cells.
     */
    private int[] shareTypes;
    /**
     * Set to -1 when the dialog is built through the one-argument constructor. It is passed on to
     * the contact, friend and group share calls.
     */
    private long groupId;
    /**
     * Stays -1 unless setInfoId is called, and trackShare reports nothing while it is -1.
     */
    private long infoId = -1;
    private GridView gridView;
    private ShareAdapter adapter;
    /**
     * Optional bundle of per-share flags. The click listeners read toFlag, isQRCodeShare, showDIY
     * and CHAT_OPEN_BLACK_GROUP_ID from it, and several ShareUtil calls receive it. It may be
     * null, and each read checks for that first.
     */
    private Bundle extras;
    /**
     * Callback handed to every ShareUtil share call in this class. It stays null if
     * setShareListener is never called.
     */
    private ShareUiListener shareListener;

    public ShareDialog(Context context) {
        this(context, -1);
    }

    /**
     * setContentView runs before the Activity check, so a non-Activity context throws
     * IllegalArgumentException only after the layout is set. The check matters because both click
     * listeners cast context to Activity.
     */
    public ShareDialog(Context context, long groupId) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_share);
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context should be an instance of activity");
        }
        this.context = context;
        this.groupId = groupId;
        initView();
        // Stretches the window to the full display width and pins it to the bottom edge.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = context.getResources().getDisplayMetrics().widthPixels;
        wl.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wl);
    }

    public void setInfoId(long infoId) {
        this.infoId = infoId;
    }

    public void setShareListener(ShareUiListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Binds only the cancel button and the adapter. The grid's item click listener is set later by
     * whichever data setter runs, so until then tapping a cell does nothing.
     */
    private void initView() {
        findViewById(R.id.share_btn_cancel).setOnClickListener(cancelClickListener);
        gridView = (GridView) findViewById(R.id.gridview_share);
        adapter = new ShareAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * Prepares a web-link share by making shareItemClickListener the item click listener, which
     * sends title, desc and url with the first image. shareTypes must be non-null because
     * filterShareTypes reads its length. Calling another setter afterwards replaces the listener.
     */
    public void setShareData(int[] shareTypes, String title, String desc, String url, ArrayList<String> images, Bundle extras) {
        this.shareTypes = filterShareTypes(shareTypes);
        this.imagePaths = images;
        this.shareTitle = title;
        this.shareDesc = desc;
        this.shareUrl = url;
        this.extras = extras;
        gridView.setOnItemClickListener(shareItemClickListener);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Prepares a single-image share through imageItemClickListener. The path is wrapped in a fresh
     * one-element list, so types 1 to 7 pass the single-image check.
     */
    public void setSingleImageData(int[] shareTypes, String imagePath, Bundle extras) {
        this.extras = extras;
        imagePaths = new ArrayList<>();
        imagePaths.add(imagePath);
        this.shareTypes = filterShareTypes(shareTypes);
        gridView.setOnItemClickListener(imageItemClickListener);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Works like setSingleImageData but copies all given paths. With zero or several paths, types
     * 1 to 7 only show a toast, and type 8 alone shares the images. imagePaths must be non-null,
     * since addAll reads it.
     */
    public void setMultiImageData(int[] shareTypes, ArrayList<String> imagePaths, Bundle extras) {
        this.extras = extras;
        this.imagePaths = new ArrayList<>();
        this.imagePaths.addAll(imagePaths);
        this.shareTypes = filterShareTypes(shareTypes);
        gridView.setOnItemClickListener(imageItemClickListener);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes type 8 when GameManager reports that the current game has no moment function.
     * Otherwise it returns the codes unchanged, in order, with duplicates kept. For example, [1,
     * 3, 8, 5] becomes [1, 3, 5] without the function. An empty array is returned as it is without
     * asking either manager.
     */
    private int[] filterShareTypes(int[] shareTypes) {
        if (shareTypes.length != 0) {
            List<Integer> shareTypeList = new ArrayList<Integer>();
            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            boolean hasMomentFuncton = GameManager.getInstance().hasMomentFunction(gameInfo);
            for (int i : shareTypes) {
                if (hasMomentFuncton) {
                    shareTypeList.add(i);
                } else {
                    // 8 is the moment share type
                    if (i != 8) {
                        shareTypeList.add(i);
                    }
                }
            }
            // Unboxes the list into a new int array because the rest of the class indexes
            // shareTypes as int[].
            int[] newShareTypes = new int[shareTypeList.size()];
            for (int i = 0; i < shareTypeList.size(); i++) {
                newShareTypes[i] = shareTypeList.get(i);
            }
            shareTypes = newShareTypes;
        }
        return shareTypes;
    }

    /**
     * Handles a tap in web-link mode. The thumbnail is the first image, or null when there is
     * none. The share source is set on ShareUtil before each share call, and the dialog is
     * dismissed afterwards whichever branch ran, including the default.
     */
    private AdapterView.OnItemClickListener shareItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String imagePath = null;
            if (!(imagePaths == null || imagePaths.size() == 0)) {
                imagePath = imagePaths.get(0);
            }
            // When extras carry toFlag=true, types 1 to 4 append &to=1 to the url and types 5 to 8
            // append &to=0. For example, "p?id=7" becomes "p?id=7&to=1" for type 1. The suffix is
            // written back into the shareUrl field, not into a local copy.
            boolean shareToSelf = extras != null && extras.getBoolean("toFlag", false);
            // Share types: 1 WeChat, 2 WeChat moments, 3 QQ, 4 Qzone, 5 contacts,
            // 6 friends, 7 group, 8 moment, 9 open black group
            switch (shareTypes[position]) {
                case 1:
                    if (shareToSelf) {
                        shareUrl = shareUrl + "&to=1";
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_WX);
                    ShareUtil.getInstance().shareWebToWx(shareTitle, shareDesc, shareUrl, imagePath, shareListener);
                    trackShare(1);
                    break;
                case 2:
                    if (shareToSelf) {
                        shareUrl = shareUrl + "&to=1";
                    }
                    // For a QR-code share, the title becomes the share_summery string formatted
                    // with the app name, and the shareTitle field keeps that value afterwards.
                    if (extras != null && extras.getBoolean("isQRCodeShare")) {
                        String appName = context.getString(R.string.app_name);
                        shareTitle = context.getString(R.string.share_summery, appName);
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_PYQ);
                    // The showDIY value is passed through only when the key is present; otherwise
                    // 0 is sent.
                    if (extras != null && extras.containsKey("showDIY")) {
                        ShareUtil.getInstance().shareWebToWxMoments(shareTitle, shareDesc, shareUrl, imagePath, extras.getInt("showDIY"), shareListener);
                    } else {
                        ShareUtil.getInstance().shareWebToWxMoments(shareTitle, shareDesc, shareUrl, imagePath, 0, shareListener);
                    }
                    trackShare(2);
                    break;
                case 3:
                    if (shareToSelf) {
                        shareUrl = shareUrl + "&to=1";
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_QQ);
                    ShareUtil.getInstance().shareWebToQQ((Activity) context, shareTitle, shareDesc, shareUrl, imagePath, shareListener);
                    trackShare(3);
                    break;
                case 4:
                    if (shareToSelf) {
                        shareUrl = shareUrl + "&to=1";
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_QZONE);
                    // Unlike the other targets, type 4 receives the whole image list rather than
                    // only the first path.
                    ShareUtil.getInstance().shareWebToQzone((Activity) context, shareTitle, shareDesc, shareUrl, imagePaths, shareListener);
                    trackShare(4);
                    break;
                case 5:
                    if (shareToSelf) {
                        shareUrl = shareUrl + "&to=0";
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_CONTACT);
                    ShareUtil.getInstance().shareWebToContact((Activity) context, shareTitle, shareDesc, shareUrl, imagePath, extras, groupId, shareListener);
                    trackShare(5);
                    break;
                case 6:
                    if (shareToSelf) {
                        shareUrl = shareUrl + "&to=0";
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_FRIENDS);
                    ShareUtil.getInstance().shareWebToFriends((Activity) context, shareTitle, shareDesc, shareUrl, imagePath, extras, groupId, shareListener);
                    trackShare(6);
                    break;
                case 7:
                    if (shareToSelf) {
                        shareUrl = shareUrl + "&to=0";
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_GROUP);
                    ShareUtil.getInstance().shareWebToGroup((Activity) context, shareTitle, shareDesc, shareUrl, imagePath, extras, groupId, shareListener);
                    trackShare(7);
                    break;
                case 8:
                    if (shareToSelf) {
                        shareUrl = shareUrl + "&to=0";
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_MOMENT);
                    // Type 8 sends only the title, the thumbnail and extras. desc and the url,
                    // including any to suffix added above, are not passed.
                    ShareUtil.getInstance().shareWebToMoment((Activity) context, shareTitle, imagePath, extras, shareListener);
                    trackShare(8);
                    break;
                case 9:
                    // Type 9 opens ShareBattleRoomActivity with the group id taken from extras and
                    // does nothing when extras is null. It never calls trackShare, and
                    // Bundle.getLong yields 0 when the key is absent.
                    if (extras != null) {
                        ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_OPEN_BLACK_GROUP);
                        Intent intent = new Intent(getContext(), ShareBattleRoomActivity.class);
                        intent.putExtra("CHAT_OPEN_BLACK_GROUP_ID", extras.getLong("CHAT_OPEN_BLACK_GROUP_ID"));
                        getContext().startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };

    /**
     * Handles a tap in image mode. Types 1 to 7 need exactly one path and otherwise show a toast
     * without sharing. Type 8 hands the whole list to shareImagesToMoment. Any other code, such as
     * 9, only closes the dialog. No branch here calls trackShare.
     */
    private AdapterView.OnItemClickListener imageItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Activity activity = (Activity) context;
            String imagePath = "";
            if (imagePaths != null && imagePaths.size() > 0) {
                imagePath = imagePaths.get(0);
            }
            // True only for exactly one path. A null or empty list counts as not single, so the
            // toast also appears when there is nothing to share.
            boolean isSingleImage = imagePaths != null && imagePaths.size() == 1;
            switch (shareTypes[position]) {
                case 1:
                    if (!isSingleImage) {
                        showMultiImageToast();
                        break;
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_WX);
                    ShareUtil.getInstance().shareImageToWx(imagePath, shareListener);
                    break;
                case 2:
                    if (!isSingleImage) {
                        showMultiImageToast();
                        break;
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_PYQ);
                    ShareUtil.getInstance().shareImageToWxMoments(imagePath, shareListener);
                    break;
                case 3:
                    if (!isSingleImage) {
                        showMultiImageToast();
                        break;
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_QQ);
                    ShareUtil.getInstance().shareImageToQQ(activity, imagePath, shareListener);
                    break;
                case 4:
                    if (!isSingleImage) {
                        showMultiImageToast();
                        break;
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_QZONE);
                    ShareUtil.getInstance().shareImageToQzone(activity, imagePath, shareListener);
                    break;
                case 5:
                    if (!isSingleImage) {
                        showMultiImageToast();
                        break;
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_CONTACT);
                    ShareUtil.getInstance().shareImageToContact(activity, imagePath, extras, groupId, shareListener);
                    break;
                case 6:
                    if (!isSingleImage) {
                        showMultiImageToast();
                        break;
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_FRIENDS);
                    ShareUtil.getInstance().shareImageToFriends(activity, imagePath, extras, groupId, shareListener);
                    break;
                case 7:
                    if (!isSingleImage) {
                        showMultiImageToast();
                        break;
                    }
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_GROUP);
                    ShareUtil.getInstance().shareImageToGroup(activity, imagePath, extras, groupId, shareListener);
                    break;
                case 8:
                    ShareUtil.getInstance().setShareSource(ShareUtil.ShareSource.SHARE_SOURCE_MOMENT);
                    ShareUtil.getInstance().shareImagesToMoment((Activity) context, imagePaths, extras, shareListener);
                    break;
                default:
                    break;
            }
            dismiss();
        }
    };

    /**
     * Attached only to the cancel button in initView. The id switch makes it ignore any other view
     * it might be set on.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.share_btn_cancel:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Renders one cell per share type using the ViewHolder pattern. getItem carries no data and
     * the item id is the position, so the click listeners look up shareTypes[position] themselves.
     */
    class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero before any data setter runs, which keeps getView from reading a null
            // array.
            return shareTypes == null ? 0 : shareTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the layout_ attributes on the item layout's root
                // are not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.tgt_share_iv_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tgt_share_tv_name);
                convertView.setTag(holder);
            } else {
                // A recycled cell reuses its holder, and the branch for the new type overwrites
                // the icon and the label.
                holder = (ViewHolder) convertView.getTag();
            }
            switch (shareTypes[position]) {
                case 1:
                    holder.icon.setImageResource(R.drawable.share_wx);
                    holder.name.setText(R.string.share_wx);
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.share_wxquan);
                    holder.name.setText(R.string.share_wxquan);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.share_qq);
                    holder.name.setText(R.string.share_qq);
                    break;
                case 4:
                    holder.icon.setImageResource(R.drawable.share_qzone);
                    holder.name.setText(R.string.share_qzone);
                    break;
                // Types 5 and 9 get the same skinned icon and the contacts label, so the two cells
                // look identical in the grid.
                case 5:
                case 9:
                    // The icon comes from SkinManager with the given skin id instead of a fixed
                    // drawable, so it follows the active skin.
                    SkinManager.getInstance().applySkin(holder.icon, new int[]{
                            166
                    }, SkinSupportType.Src);
                    holder.name.setText(R.string.share_contacts);
                    break;
                case 6:
                    SkinManager.getInstance().applySkin(holder.icon, new int[]{
                            166
                    }, SkinSupportType.Src);
                    holder.name.setText(R.string.share_friends);
                    break;
                case 7:
                    holder.icon.setImageResource(R.drawable.share_group);
                    holder.name.setText(R.string.share_group);
                    break;
                case 8:
                    SkinManager.getInstance().applySkin(holder.icon, new int[]{
                            165
                    }, SkinSupportType.Src);
                    holder.name.setText(R.string.share_moment);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one grid cell, stored as the cell's tag so findViewById runs only when
     * a cell is first inflated.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }

    /**
     * Shown by imageItemClickListener when a single-image target gets zero or several paths. It
     * goes through TGTToast, which uses LENGTH_LONG and the context from GameInitializer.
     */
    private void showMultiImageToast() {
        TGTToast.showToast("不支持多张图片分享!");
    }

    /**
     * Reports a custom stat event with infoId and the share type code, but only after setInfoId
     * has set a value other than -1. The method is public, though inside this class only
     * shareItemClickListener calls it, for types 1 to 8.
     */
    public void trackShare(int shareType) {
        if (infoId != -1) {
            Properties properties = GameStatReporter.buildBaseProperties("540");
            properties.put("infoId", infoId);
            properties.put("shareType", shareType);
            StatService.trackCustomKVEvent(GameInitializer.getInstance().getContext(),
                    "22605",
                    properties);
        }
    }
}
