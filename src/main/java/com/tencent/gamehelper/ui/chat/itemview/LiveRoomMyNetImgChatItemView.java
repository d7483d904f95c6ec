/*
 * Renders the sender's own image message in a live-room chat list, drawing the avatar and header,
 * a size-clamped image, and an upload or error state. bindData runs on each bind and passes the
 * message's parsed link JSON to bindImage. bindImage either loads the uploaded thumbnail or shows
 * the local file while starting an upload. The plain view tag on contentImage holds the last URL
 * or path shown, so a recycled view can skip the placeholder. imageLoadingListener enables
 * imageClickListener only after a successful load; that listener opens a pager over the
 * conversation's images.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatImageUploader;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.image.ChatImageHelper;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LiveRoomMyNetImgChatItemView extends ChatItemView {

    /**
     * Kept from the constructor because bindImage reads dimension resources and the click handler
     * launches the pager with it.
     */
    private Context context;
    private CircleImageView avatarView;
    private ProgressBar loadingProgress;
    private ImageView errorView;
    private ImageView contentImage;
    private ProgressBar uploadProgressBar;
    private TextView progressText;
    private View contentView;

    /**
     * Built once per item view and reused for every image load: 7dp rounded corners, cached in
     * memory and on disc.
     */
    private DisplayImageOptions displayOptions;
    private MyImageLoader imageLoader;

    public LiveRoomMyNetImgChatItemView(Context context) {
        super(context);
        this.context = context;
        // Converted through the global application context rather than the view's own context.
        int cornerRadius = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 7);
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(cornerRadius))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Loader of type FREQUENT; both loads in bindImage go through it with displayOptions and
        // imageLoadingListener.
        imageLoader = MyImageLoader.getLoader(this.context, MyImageLoader.Type.FREQUENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_liveroom_mynetimg_chat_view;
    }

    @Override
    protected void initViews() {
        // Runs before the nickname and role description groups are styled below.
        findHeaderViews();
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        avatarView.setBorderWidth(0);
        ImageView avatarBorderView = (ImageView) findViewById(R.id.avatar_border);
        ImageView sexTypeView = (ImageView) findViewById(R.id.sex_state);
        ImageView relationTypeView = (ImageView) findViewById(R.id.avatar_relationType);
        ImageView teamTypeView = (ImageView) findViewById(R.id.avatar_teamType);
        loadingProgress = (ProgressBar) findViewById(R.id.loading);
        errorView = (ImageView) findViewById(R.id.error);
        contentImage = (ImageView) findViewById(R.id.chat_img_right);
        headerLayout = (LinearLayout) findViewById(R.id.info_frame);

        uploadProgressBar = (ProgressBar) findViewById(R.id.pb_right_pload);
        progressText = (TextView) findViewById(R.id.tv_right_progress);
        contentView = findViewById(R.id.right_content_view);
        // Nickname and role description are set to 12.6 and 10 size with opaque white text;
        // bindData sets the nickname white again on the non-rank-5 path.
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10f);
        nickNameGroup.setNickNameColor(0xffffffff);
        roleDescGroup.setRoleDescTextColor(0xffffffff);
        // Shrinks the avatar to 30dp and the badges to 9dp or 12.75x9.75dp. Any exception, such as
        // a missing view, is swallowed, leaving that view's layout sizes as inflated.
        try {
            avatarView.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatarView.getLayoutParams().height = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatarBorderView.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatarBorderView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sexTypeView.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 9);
            sexTypeView.getLayoutParams().height = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 9);
            relationTypeView.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 12.75f);
            relationTypeView.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9.75f);
            teamTypeView.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 12.75f);
            teamTypeView.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9.75f);
        } catch (Exception e) {
        }

    }

    /**
     * Rebinds everything from chatItem.msgInfo; it does nothing when either is null. The resend
     * dialog also calls it again after changing f_status.
     */
    @Override
    protected void bindData() {
        if (chatItem != null && chatItem.msgInfo != null) {
            // Stored under the long_click key, separate from the plain tag that bindImage uses for
            // the image URL, so the long-click handler can recover the message.
            contentImage.setTag(R.id.long_click, chatItem.msgInfo);
            contentImage.setOnLongClickListener(longClickListener);
            MsgInfo info = chatItem.msgInfo;
            JSONObject json = ChatUtil.parseMsgLinkInfo(info);
            bindImage(json);
            bindAvatar(CommonHeaderItem.createItem(info), avatarGroup);
            // Rank 5 uses the relation-style header; every other rank uses the sex-style header
            // and then forces the nickname back to white.
            if (info.f_fromRoleRank == 5) {
                bindHeaderWithRelation(info);
            } else {
                bindHeaderWithSex(info);
                nickNameGroup.setNickNameColor(0xffffffff);
            }

            contentView.setBackgroundResource(R.drawable.liveroom_mymsg_content_bg);
            // Status 0 hides both indicators, 1 shows the spinner, and 2 shows the error icon with
            // a resend prompt. Any other value leaves the indicators as the recycled view had
            // them.
            switch (info.f_status) {
                case 0: {
                    loadingProgress.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.INVISIBLE);
                    break;
                }
                case 1: {
                    loadingProgress.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.INVISIBLE);
                    break;
                }
                case 2: {
                    loadingProgress.setVisibility(View.INVISIBLE);
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Spannable span = new SpannableString("重新发送");
                            // The red span covers characters 0 to 4, which is the whole
                            // four-character button label.
                            span.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            Activity activity = ViewUtils.getActivity(v);
                            if (null != activity) {
                                new AlertDialog.Builder(activity).setMessage("是否重新发送该消息？").setPositiveButton(span, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Uses the json and info captured from the bind that
                                        // created this listener. With a non-empty "thumb", the
                                        // image is already uploaded, so only the message is
                                        // resent, chosen by f_msgType. Types 0, 1, 4 and 5 go to
                                        // notifyMsgSent, type 3 to resendOfficialMsg, and other
                                        // types do nothing.
                                        if (null != json) {
                                            if (!TextUtils.isEmpty(json.optString("thumb"))) {
                                                MsgInfo info = LiveRoomMyNetImgChatItemView.this.chatItem.msgInfo;
                                                if (info.f_msgType == 0 || info.f_msgType == 1
                                                        || info.f_msgType == 4
                                                        || info.f_msgType == 5) {
                                                    ChatMsgHelper.notifyMsgSent(info);
                                                } else if (info.f_msgType == 3) {
                                                    ChatMsgHelper.resendOfficialMsg(info);
                                                }
                                            } else {
                                                // Without a thumbnail, setting status 1 and
                                                // rebinding shows the spinner. It also enters
                                                // bindImage's upload branch, since the status is no
                                                // longer 2, which calls uploadChatImage again.
                                                info.f_status = 1;
                                                bindData();
                                            }
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * Sizes contentImage from the helper's width, height and scale, then chooses a source. A
     * thumbnail URL is loaded from the network; otherwise the local file is shown and, unless the
     * message failed, uploaded. A null jsonObject leaves the view untouched.
     */
    private void bindImage(final JSONObject jsonObject) {
        if (null != jsonObject) {
            ChatImageHelper imageHelper = new ChatImageHelper(jsonObject);
            // 设置图片的宽高
            ViewGroup.LayoutParams layoutParams = contentImage.getLayoutParams();
            // Each bound is 0.7 of its dimension resource, so this item is smaller than views that
            // use the raw net_img limits.
            float maxHeight = context.getResources().getDimension(R.dimen.net_img_max_height) * 0.7f;
            float maxWidth = context.getResources().getDimension(R.dimen.net_img_max_width) * 0.7f;
            float minHeight = context.getResources().getDimension(R.dimen.net_img_min_height) * 0.7f;
            float minWidth = context.getResources().getDimension(R.dimen.net_img_min_width) * 0.7f;
            layoutParams.width = (int) (imageHelper.width * imageHelper.scale);
            layoutParams.height = (int) (imageHelper.height * imageHelper.scale);
            // 拿到图片宽高后，重新更新图片布局宽高
            if (layoutParams.width <= maxWidth && layoutParams.height <= maxHeight) { // 未超出上限时补足到最小尺寸
                if (layoutParams.width < minWidth) {
                    layoutParams.width = (int) minWidth;
                }
                if (layoutParams.height < minHeight) {
                    layoutParams.height = (int) minHeight;
                }
            } else { // 超出上限时按比例缩小
                // Over a limit, both sides shrink by the smaller ratio, keeping the aspect ratio.
                // For example, 400x200 with maxWidth 350 and maxHeight 300 gives widthRatio 0.875
                // and heightRatio 1, so the result is 350x175.
                float widthRatio = 1.0f;
                float heightRatio = 1.0f;
                if (layoutParams.width > maxWidth) {
                    widthRatio = maxWidth * 1.0f / layoutParams.width;
                }
                if (layoutParams.height > maxHeight) {
                    heightRatio = maxHeight * 1.0f / layoutParams.height;
                }
                float ratio = Math.min(widthRatio, heightRatio);
                layoutParams.width = (int) (layoutParams.width * ratio);
                layoutParams.height = (int) (layoutParams.height * ratio);
            }
            contentImage.setLayoutParams(layoutParams);

            if (!TextUtils.isEmpty(imageHelper.thumbUrl)) {
                // If the tag already equals the local path, the image shown came from the local
                // file, so no network load starts and that bitmap stays.
                if (contentImage.getTag() != null && contentImage.getTag().equals(imageHelper.localPath)) {
                    uploadProgressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    contentImage.setTag(imageHelper.localPath);
                } else {
                    uploadProgressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    // The loading placeholder is set only when the tag differs. Rebinding the same
                    // URL then does not flash the placeholder before the cached image returns.
                    if (!imageHelper.thumbUrl.equals(contentImage.getTag())) {
                        contentImage.setImageResource(R.drawable.load_loading);
                    }
                    contentImage.setTag(imageHelper.thumbUrl);
                    imageLoader.displayImage(imageHelper.thumbUrl, contentImage, displayOptions, imageLoadingListener);
                }
            } else {
                // For status 2, the upload bar is not shown and no upload starts. The local image
                // still loads below.
                if (chatItem.msgInfo.f_status != 2) {
                    // The progress bar is sized to the same box as the image so it overlays it
                    // exactly.
                    ViewGroup.LayoutParams params = uploadProgressBar.getLayoutParams();
                    params.width = layoutParams.width;
                    params.height = layoutParams.height;
                    uploadProgressBar.setLayoutParams(params);
                    // optInt gives 0 when "progress" is absent, so a fresh upload shows 0%.
                    int progress = jsonObject.optInt("progress");
                    uploadProgressBar.setProgress(progress);
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    progressText.setText(progress + "%");
                    progressText.setVisibility(View.VISIBLE);
                    // Called on every bind in this state, not only the first, so upload progress
                    // depends on ChatImageUploader handling repeated calls for one message.
                    ChatImageUploader.uploadChatImage(chatItem.msgInfo, imageHelper.localPath);
                }
                String url = imageHelper.localPath;
                if (!imageHelper.localPath.startsWith("file://")) {
                    url = "file://" + imageHelper.localPath;
                }
                if (!imageHelper.localPath.equals(contentImage.getTag())) {
                    contentImage.setImageResource(R.drawable.load_loading);
                }
                contentImage.setTag(imageHelper.localPath);
                imageLoader.displayImage(url, contentImage, displayOptions, imageLoadingListener);
            }
        }
    }

    /**
     * Only available after onLoadingComplete. It needs an Integer under loaded_msg_size on this
     * item view that is greater than 0, and a message of f_msgType 0 with a roleFriendShip.
     * Otherwise nothing opens.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MsgInfo clickMsg = chatItem.msgInfo;
            if (getTag(R.id.loaded_msg_size) != null && getTag(R.id.loaded_msg_size) instanceof Integer) {
                int loadedMsgSize = (Integer) getTag(R.id.loaded_msg_size);
                if (loadedMsgSize > 0) {
                    List<MsgInfo> list = null;
                    if (null != clickMsg && clickMsg.f_msgType == 0) {
                        RoleFriendShip ship = roleFriendShip;
                        if (ship != null && loadedMsgSize > 0) {
                            // Ship types 9 and 10 read through the hosted variant. Both fetch up
                            // to loadedMsgSize messages with arguments 0 and 11.
                            if (ship.f_type != 9 &&
                                    ship.f_type != 10) {
                                list = ChatMsgHelper.getShipMsgListByType(ship, loadedMsgSize, 0, 11);
                            } else {
                                list = ChatMsgHelper.getShipHostedMsgListByType(ship, loadedMsgSize, 0, 11);
                            }
                        }
                    }
                    if (list != null && list.size() > 0) {
                        // Reversed before indexing, so pager order and selectIdx follow the
                        // reversed list.
                        Collections.reverse(list);
                        ArrayList<ImgUri> imgUris = new ArrayList<>();
                        int idx = 0;
                        int selectIdx = 0;
                        for (int i = 0; i < list.size(); ++i) {
                            MsgInfo info = list.get(i);
                            JSONObject json = ChatUtil.parseMsgLinkInfo(info);
                            ChatImageHelper imageHelper = new ChatImageHelper(json);
                            // Messages with no thumbnail, URL or local path are skipped. idx
                            // counts only the added entries, so selectIdx is the clicked message's
                            // position in imgUris, not in list.
                            if (null != json && (!TextUtils.isEmpty(imageHelper.thumbUrl) ||
                                    !TextUtils.isEmpty(imageHelper.url) || !TextUtils.isEmpty(imageHelper.localPath))) {
                                String imgUrl;
                                // A local file that still exists is preferred for full-size
                                // viewing; otherwise the remote url is used, which may be empty.
                                if (TextUtils.isEmpty(imageHelper.localPath) || !FileUtil.fileExists(imageHelper.localPath)) {
                                    imgUrl = imageHelper.url;
                                } else {
                                    imgUrl = "file://" + imageHelper.localPath;
                                }
                                // The ImgUri id is i, the position in the whole reversed list, so
                                // ids can skip numbers where messages were left out.
                                imgUris.add(new ImgUri(i + "", imageHelper.thumbUrl, imgUrl, 0));
                                if (clickMsg.f_msgId == info.f_msgId) {
                                    selectIdx = idx;
                                }
                                ++idx;
                            }
                        }
                        // If the clicked message is not among the added entries, selectIdx stays 0
                        // and the pager opens on the first image.
                        HeadPagerActivity.launchImg(context, selectIdx, false, imgUris);
                    }
                }
            }
        }
    };

    /**
     * Start and failure remove the click handler and use CENTER_INSIDE, so the placeholder is not
     * cropped. Only a completed load switches to CENTER_CROP and attaches imageClickListener.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            contentImage.setOnClickListener(null);
            contentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            contentImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            contentImage.setOnClickListener(null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            contentImage.setOnClickListener(imageClickListener);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };
}
