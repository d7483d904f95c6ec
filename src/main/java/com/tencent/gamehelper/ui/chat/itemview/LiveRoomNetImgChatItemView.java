/*
 * Shows a network image message in a live-room chat list. bindData sets up long-press, loads the
 * image and then binds the avatar and header by sender rank. loadImage shows a tap-to-load
 * placeholder in one case: the network type is not 4, the auto-load preference is false, and the
 * message has no true display flag. Otherwise it sizes the view from the image data and starts the
 * loader. The loading listener changes the click handler at each stage. On the first load it
 * writes the display flag back into the stored message, so later binds skip the placeholder.
 * imageInfo is shared by loadImage, the click handlers and the listener, so loadImage must run
 * before any of them.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.image.ChatImageHelper;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 直播间网络图片会话 */
public class LiveRoomNetImgChatItemView extends ChatItemView{

    /**
     * Shows the image, the placeholder or the tap-to-load icon; its click handler changes with
     * each load state.
     */
    private ImageView chatImageView;
    private ProgressBar loadingBar;
    private CircleImageView avatarView;

    private MyImageLoader imageLoader;
    /**
     * Built once per view: corners rounded by 7dp, images cached in memory and on disk, with
     * drawables for loading and failure.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Rebuilt on every loadImage call; the click handlers and loading listener read its url from
     * here.
     */
    private ChatImageHelper imageInfo;

    private View contentView;

    private Context context;

    public LiveRoomNetImgChatItemView(Context context) {
        super(context);

        this.context = context;
        int radius = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 7);
        displayOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(radius))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.load_loading)
                .showImageOnFail(R.drawable.load_failed)
                .build();

        // One FREQUENT loader serves the first load, tap-to-load and retry alike.
        imageLoader = MyImageLoader.getLoader(this.context, MyImageLoader.Type.FREQUENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_liveroom_netimg_chat_view;
    }

    @Override
    protected void bindData(){
        // 绑定数据
        if(chatItem == null || chatItem.msgInfo == null){
            return;
        }
        // Tags the message under the long_click key so the inherited longClickListener can tell
        // which message was pressed.
        chatImageView.setTag(R.id.long_click, chatItem.msgInfo);
        chatImageView.setOnLongClickListener(longClickListener);

        // Loading runs before the header is bound, and it also sets the image's click handler for
        // this bind.
        loadImage();

        MsgInfo msgInfo = chatItem.msgInfo;
        CommonHeaderItem headerItem = CommonHeaderItem.createItem(msgInfo);
        bindAvatar(headerItem, avatarGroup);
        // Rank 5 senders get the relation header; all others get the sex header, after which the
        // nickname is set back to white.
        if(msgInfo.f_fromRoleRank == 5){
            bindHeaderWithRelation(msgInfo);
        }else {
            bindHeaderWithSex(msgInfo);
            nickNameGroup.setNickNameColor(Color.WHITE);
        }

        contentView.setBackgroundResource(R.drawable.liveroom_msg_content_bg);
    }

    @Override
    protected void initViews(){
        // Base-class header views must be found first, since nickNameGroup and roleDescGroup are
        // used below.
        findHeaderViews();
        avatarView = (CircleImageView)findViewById(R.id.avatar);
        avatarView.setBorderWidth(0);
        ImageView avatar_border = (ImageView)findViewById(R.id.avatar_border);
        ImageView sex_state = (ImageView)findViewById(R.id.sex_state);
        ImageView relationTypeView = (ImageView)findViewById(R.id.avatar_relationType);
        ImageView teamTypeView = (ImageView)findViewById(R.id.avatar_teamType);
        headerLayout = (LinearLayout)findViewById(R.id.info_frame);
        chatImageView = (ImageView) findViewById(R.id.chat_img_left);
        loadingBar = (ProgressBar) findViewById(R.id.pb_left_loading);
        contentView = findViewById(R.id.left_content_view);

        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10);
        nickNameGroup.setNickNameColor(Color.WHITE);
        roleDescGroup.setRoleDescTextColor(Color.WHITE);

        // Any exception here is ignored and skips the remaining assignments; e.g. a missing
        // sex_state view leaves the last six sizes at their layout values.
        try {
            avatarView.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatarView.getLayoutParams().height = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatar_border.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 30);
            avatar_border.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sex_state.getLayoutParams().width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 9);
            sex_state.getLayoutParams().height = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 9);
            relationTypeView.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 12.75f);
            relationTypeView.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9.75f);
            teamTypeView.getLayoutParams().width = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 12.75f);
            teamTypeView.getLayoutParams().height = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 9.75f);
        }catch (Exception e){

        }
    }

    /** 加载图片 */
    private void loadImage() {
        // The parsed link info supplies both the image data and the display flag that is saved
        // after a first load.
        JSONObject extraInfo = ChatUtil.parseMsgLinkInfo(chatItem.msgInfo);
        imageInfo = new ChatImageHelper(extraInfo);

        int netType = NetTools.getInstance().getNetType();
        boolean autoLoadWithoutWifi = GlobalPrefs.getInstance().getBoolean2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
        // The placeholder shows only when all three conditions hold, so a message that was loaded
        // once is shown straight away from then on.
        if(netType != 4 && !autoLoadWithoutWifi && !extraInfo.optBoolean("display")){
            // The placeholder is a fixed default square and waits for a tap handled by
            // autoLoadClickListener.
            int size = (int) context.getResources().getDimension(R.dimen.net_img_def_size);
            ViewGroup.LayoutParams layoutParams = chatImageView.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            chatImageView.setLayoutParams(layoutParams);
            chatImageView.setOnClickListener(autoLoadClickListener);
            chatImageView.setImageResource(R.drawable.load_click_to_load);
            chatImageView.setScaleType(ImageView.ScaleType.CENTER);
            loadingBar.setVisibility(View.GONE);
        }else if(imageInfo != null){
            ViewGroup.LayoutParams layoutParams = chatImageView.getLayoutParams();
            // Each bound is truncated to whole pixels before it is cut to 70%; e.g. a 200.6px
            // dimension becomes 200, then 140.
            float maxHeight = (int) context.getResources().getDimension(R.dimen.net_img_max_height) * 0.7f;
            float maxWidth = (int) context.getResources().getDimension(R.dimen.net_img_max_width) * 0.7f;
            float minHeight = (int) context.getResources().getDimension(R.dimen.net_img_min_height) * 0.7f;
            float minWidth = (int) context.getResources().getDimension(R.dimen.net_img_min_width) * 0.7f;

            // 按最大、最小尺寸限制图片显示大小
            layoutParams.width = (int) (imageInfo.width * imageInfo.scale);
            layoutParams.height = (int) (imageInfo.height * imageInfo.scale);
            // Too large: both sides shrink by the smaller ratio, keeping the aspect ratio; with
            // 280 bounds, 400x300 gives ratios 0.7 and 0.933, so 0.7 applies and the result is
            // 280x210.
            if(layoutParams.width > maxWidth || layoutParams.height > maxHeight){
                float scale1 = 1.0f;
                float scale2 = 1.0f;
                if(layoutParams.width > maxWidth){
                    scale1 = maxWidth * 1.0f / layoutParams.width;
                }
                if(layoutParams.height > maxHeight){
                    scale2 = maxHeight * 1.0f / layoutParams.height;
                }
                float scale = Math.min(scale1, scale2);
                // Compound assignment casts back to int, dropping the fraction.
                layoutParams.width *= scale;
                layoutParams.height *= scale;
            } else if(layoutParams.width < minWidth || layoutParams.height < minHeight){
                if(layoutParams.width < minWidth){
                    layoutParams.width = (int) minWidth;
                }
                if(layoutParams.height < minHeight){
                    layoutParams.height = (int) minHeight;
                }
            }
            chatImageView.setLayoutParams(layoutParams);
            // No click handler is set until the listener adds one on failure or completion.
            chatImageView.setOnClickListener(null);
            loadingBar.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imageInfo.url, chatImageView, displayOptions, imageLoadingListener);
        }
    }

    /**
     * Handles taps on both the placeholder and a loaded image. Off network type 4 with auto-load
     * off, it asks first when no choice is stored; when one is stored, it loads and opens the
     * pager at once. In all other cases it only opens the pager.
     */
    private View.OnClickListener autoLoadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Whether the key exists is checked apart from its value, so a stored false is handled
            // differently from no stored choice.
            boolean hasAutoLoadKey = GlobalPrefs.getInstance().contains2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
            boolean autoLoadWithoutWifi = GlobalPrefs.getInstance().getBoolean2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI");
            if(NetTools.getInstance().getNetType() != 4 &&
                    !autoLoadWithoutWifi){
                if(hasAutoLoadKey){
                    imageLoader.displayImage(imageInfo.url, chatImageView, displayOptions,
                            imageLoadingListener);
                    openImagePager();
                }else {
                    // Both dialog buttons open the pager, start the load, store their choice
                    // (false for negative, true for positive) and confirm with a toast; only the
                    // stored value differs.
                    final Dialog dialog = new Dialog(context, R.style.loading_dialog);
                    dialog.setContentView(R.layout.dialog_auto_load_img);
                    View btnNegative = dialog.findViewById(R.id.btn_negative);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openImagePager();
                            imageLoader.displayImage(imageInfo.url, chatImageView,
                                    displayOptions,
                                    imageLoadingListener);
                            GlobalPrefs.getInstance().putBoolean2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", false);
                            TGTToast.showToast(context.getString(R.string.auto_load_img_operate_success));
                            dialog.dismiss();
                        }
                    });
                    View btnPositive = dialog.findViewById(R.id.btn_positive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openImagePager();
                            imageLoader.displayImage(imageInfo.url, chatImageView,
                                    displayOptions,
                                    imageLoadingListener);
                            GlobalPrefs.getInstance().putBoolean2("KEY_AUTO_LOAD_IMG_WITHOUT_WIFI", true);
                            TGTToast.showToast(context.getString(R.string.auto_load_img_operate_success));
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }else{
                openImagePager();
            }
        }
    };

    /**
     * Drives the view through its load states, using the imageInfo that loadImage built.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
            // Taps are ignored while loading; a handler comes back on failure or completion.
            chatImageView.setOnClickListener(null);
            chatImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            try {
                MsgInfo msgInfo = chatItem.msgInfo;
                JSONObject json = ChatUtil.parseMsgLinkInfo(msgInfo);
                // Runs only the first time a message's image loads, so the database is written
                // once per message.
                if (!json.has("display")) {
                    // 添加显示标识
                    json.put("display", true);
                    String extra = msgInfo.f_emojiLinks;
                    // f_emojiLinks is parsed as an array whose first element is an array; index 3
                    // of that inner array receives the updated link JSON string.
                    JSONArray jsonArray = new JSONArray(extra);
                    JSONArray jsonArray1 = jsonArray.optJSONArray(0);
                    jsonArray1.put(3, json.toString());
                    msgInfo.f_emojiLinks = jsonArray.toString();
                    // Saves the flag so later binds of this message skip the placeholder in
                    // loadImage.
                    MsgStorage.getInstance().update(msgInfo, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            loadingBar.setVisibility(View.GONE);
            // After a failure, each tap retries with the same url, options and listener.
            chatImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (imageInfo != null) {
                        imageLoader.displayImage(imageInfo.url, chatImageView, displayOptions, imageLoadingListener);
                    }
                }
            });
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // Cropping fills the sized view; taps now go to autoLoadClickListener, which opens the
            // pager.
            chatImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            loadingBar.setVisibility(View.GONE);
            chatImageView.setOnClickListener(autoLoadClickListener);

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    /** 打开图片查看器 */
    private void openImagePager() {
        // Builds the pager from the messages already loaded, whose count is tagged on this view.
        // Nothing opens if the tag is missing or not positive, the message type is not 0, or
        // roleFriendShip is null.
        MsgInfo msgInfo = chatItem.msgInfo;

        List<MsgInfo> msgInfoList = null;
        if(getTag(R.id.loaded_msg_size) != null && getTag(R.id.loaded_msg_size) instanceof Integer){
            int loadedSize = (int)getTag(R.id.loaded_msg_size);
            if(loadedSize > 0){
                if(msgInfo != null && msgInfo.f_msgType == 0 && roleFriendShip != null){
                    // Relation types 9 and 10 read the hosted message list and all other types
                    // read the plain list; both receive the loaded count and the fixed arguments 0
                    // and 11.
                    if(roleFriendShip.f_type == 9 || roleFriendShip.f_type == 10){
                        msgInfoList = ChatMsgHelper.getShipHostedMsgListByType(roleFriendShip, loadedSize, 0, 11);
                    }else {
                        msgInfoList = ChatMsgHelper.getShipMsgListByType(roleFriendShip, loadedSize, 0, 11);
                    }
                }
            }
        }
        if(msgInfoList != null && msgInfoList.size() > 0){
            // The list is reversed before positions are counted, so pager slots follow the
            // reversed order.
            Collections.reverse(msgInfoList);
            int index = 0;
            int position = 0;
            ArrayList<ImgUri> imgUris = new ArrayList<>();
            for(int i = 0; i < msgInfoList.size(); i++){
                MsgInfo item = msgInfoList.get(i);
                JSONObject json = ChatUtil.parseMsgLinkInfo(item);
                ChatImageHelper imageHelper = new ChatImageHelper(json);
                // Entries with no link info, or with no url, big url and local path, are skipped
                // and take no pager slot.
                if(json == null || (TextUtils.isEmpty(imageHelper.url) && TextUtils.isEmpty(imageHelper.bigUrl) &&
                        TextUtils.isEmpty(imageHelper.localPath))){
                    continue;
                }
                String f_big_url = imageHelper.bigUrl;
                // 本地文件存在时优先使用本地图片
                if(!TextUtils.isEmpty(imageHelper.localPath) && FileUtil.fileExists(imageHelper.localPath)){
                    f_big_url = "file://" + imageHelper.localPath;
                }
                // The id comes from i, which also counts skipped entries, while position counts
                // only added ones; if entry 1 is skipped, entry 2 gets id "2" but pager slot 1.
                imgUris.add(new ImgUri(i + "", imageHelper.url, f_big_url, 0));
                // Position stays 0 when the current message is not in the list, so the pager opens
                // on the first image.
                if(msgInfo.f_msgId == item.f_msgId){
                    position = index;
                }
                index++;
            }
            HeadPagerActivity.launchImg(context, position, false, imgUris);
        }
    }
}
