/*
 * Lets the user compose and publish a moment: text with emoji and mention spans, plus up to nine
 * images, one video, a link preview or a forwarded moment, with a visibility choice and optional
 * circles. The activity's intent carries the mode in "PUBLISH_MODE" and the payload in
 * "publishData". applyPublishMode reads them to pick the visible layout and momentType, and
 * submitByMode later routes to the matching submit method. Camera, gallery, recorder and video
 * picker results come back through onActivityResult, which updates imageItems or the video fields.
 * Every submit ends in a MomentAddScene sent on NetSceneQueue; video first fetches an upload
 * signature and uploads through TXUGCPublish. Instance state is saved as JSON strings and restored
 * before the config and mode are applied.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.base.annotation.view.LayoutInject;
import com.tencent.base.ui.BaseAdapter2;
import com.tencent.base.ui.BaseViewHolder;
import com.tencent.base.ui.ReadyCallback;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.PermissionDialogs;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.imagesave.ImageLoader2;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.netscene.MomentAddScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.VideoUploadSignNetScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.auxiliary.HonorPicActivity;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem2;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.video.MomentVideoActivity;
import com.tencent.gamehelper.ui.selectimage.ImageScanActivity;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.utils.DataHolder;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewUtils2;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ugc.TXRecordCommon;
import com.tencent.rtmp.ugc.TXUGCPublish;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself for the add tile, image tiles, delete badges, the input box and both
 * visibility rows, and onClick dispatches on view id. State it uses without declaring, such as
 * circleId, userId, gameId, roleId, publishButton, rootView and inputLocked, is inherited from
 * SubmitMomentBaseFragment.
 */
public class SubmitMomentFragment extends SubmitMomentBaseFragment implements View.OnClickListener
{
    private static final String logTag = "SubmitMomentFragment|" + SubmitMomentActivity.class.getSimpleName();

    /**
     * One fixed cover file in the loader directory. Each local-video pick overwrites this JPEG, so
     * only one picked cover exists at a time.
     */
    private static final String videoThumbnailPath = DirManager.getLoaderDir() + "momentlocalvideothumbnail.jpg";

    private MomentInputComponent inputComponent2;

    private GridView picGridView;
    private View limitTipView;
    private TextView inputAmountText;
    /**
     * These are defaults until initMomentConfig replaces them from GlobalPrefs. maxWordCount also
     * sets the input's LengthFilter and the counter text.
     */
    private int minWordCount = 0;
    private int maxWordCount = 200;

    //发表类型
    private int permission = 1;
    //动态类型
    private int momentType = 2;

    //发表状态
    private int publishMode = 0;

    /**
     * The two buttons are re-skinned together: the chosen row gets skin 104 and the other gets
     * 106. CircleAdapter uses the same pair for selected and unselected rows.
     */
    private ImageButton publicAttrButton;
    private ImageButton sectionPublicAttrButton;

    /**
     * Starts hidden in initViews and is shown only by refreshCircleVisibility, when there are
     * circles to offer.
     */
    private ViewGroup circleSyncContainer;
    private ListView circleListView;
    private TextView circleSyncText;

    private TXCloudVideoView replayView;
    private TXLivePlayer livePlayer;

    //图片列表
    private List<MomentImage> imageItems = new ArrayList<>();
    /**
     * Lists the circles the moment can be synced to. Its selection set feeds getSelectedCircleIds.
     */
    private CircleAdapter circleAdapter = new CircleAdapter();

    //拍照保存文件
    private File cameraFile;

    // 视频发布器
    private TXUGCPublish videoPublisher;
    /**
     * Set by the recorder result or the local-video result, and saved and restored with instance
     * state. During an upload, videoPath points at the renamed file until onPublishComplete
     * renames it back.
     */
    private String coverPath;
    private String videoPath;
    /**
     * For local picks, duration is in whole seconds rounded up, and width and height are swapped
     * for 90 or 270 degree rotations. All of these go into the video payload JSON.
     */
    private long videoDuration;
    private int videoWidth;
    private int videoHeight;
    /**
     * For local picks this holds 0, 1, 2 or 3 for rotations of 0, 90, 180 or 270 degrees.
     */
    private int videoOrientation;

    //转发信息
    private int forwardId;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.submit_moment_layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. Restored items must already be in imageItems before initMomentConfig,
        // which adds the add tile only to an empty list. They must also be there before
        // applyPublishMode, whose loadPublishImages skips the passed images when the list holds
        // more than the add tile.
        restoreState(savedInstanceState);
        initMomentConfig();
        applyPublishMode();
    }

    /**
     * circleId comes from the base. A positive value changes the section visibility labels and is
     * put first in getSelectedCircleIds.
     */
    public boolean hasCircleId(){
        return circleId > 0;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(livePlayer != null){
            livePlayer.stopPlay(true);
            livePlayer = null;
            replayView.onDestroy();
        }
    }

    /**
     * Feeds the grid from imageItems. Type 1 is the trailing add tile and type 0 is an image tile,
     * so recycled views are reused only within the same type and never need re-inflating for the
     * other layout.
     */
    private BaseAdapter imageAdapter = new BaseAdapter(){
        @Override
        public int getCount()
        {
            return imageItems.size();
        }

        @Override
        public Object getItem(int i)
        {
            return imageItems.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public int getItemViewType(int position)
        {
            MomentImage momentImage = imageItems.get(position);
            return momentImage.isAddView?1:0;
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // Returns no view once the host is destroyed or finishing, before anything is
            // inflated.
            if (isDestroyedOrFinishing())
            {
                return null;
            }

            int type = getItemViewType(i);
            if(view==null){
                if(type == 1){
                    view = LayoutInflater.from(GameInitializer.getInstance().getContext())
                            .inflate(R.layout.submit_moment_add_view,viewGroup,false);
                }
                else{
                    view = LayoutInflater.from(GameInitializer.getInstance().getContext())
                            .inflate(R.layout.submit_moment_normal_pic, viewGroup, false);
                }
            }
            MomentImage item = imageItems.get(i);
            // Stores the current index on the item. The preview and delete handlers read it to
            // choose the start image and the element to remove, so it is only as fresh as the last
            // bind.
            item.position = i;

            if(type == 1){
                View addImg = ViewUtils2.findView(view, R.id.add_img);
                // Every clickable child carries its MomentImage as a tag, so onClick can recover
                // the item from the clicked view alone.
                addImg.setTag(item);
                addImg.setOnClickListener(SubmitMomentFragment.this);
            }
            else{
                ImageView normalImg = (ImageView) ViewUtils2.findView(view, R.id.normal_image);
                ImageLoader.getInstance().displayImage("file://" + item.image, normalImg, DisplayUtil.defaultOptions);
                normalImg.setTag(item);
                normalImg.setOnClickListener(SubmitMomentFragment.this);

                View delImg = ViewUtils2.findView(view, R.id.del_img);
                delImg.setTag(item);
                delImg.setOnClickListener(SubmitMomentFragment.this);

                // The gif badge may be absent from the layout, so it is null-checked before its
                // visibility is set from isGif.
                View gifTag = ViewUtils2.findView(view, R.id.gif_tag);
                if (gifTag != null) {
                    if (item.isGif) {
                        gifTag.setVisibility(View.VISIBLE);
                    }
                    else {
                        gifTag.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        }
    };


    @Override
    protected void initViews(View contentView) {
        inputComponent2 = (MomentInputComponent) contentView.findViewById(R.id.moment_et_content);
        inputComponent2.setOnClickListener(this);
        // The counter is rewritten on every edit as the current length over maxWordCount, for
        // example 12 of 200.
        inputComponent2.setChangeListener(new MomentInputComponent.ContentChangeListener() {
            @Override
            public void onContentChanged(Editable s) {
                inputAmountText.setText(getResources().getString(R.string.moment_input_amount,
                        s.length(), maxWordCount));
            }
        });
        setInputComponent(inputComponent2);

        inputAmountText = (TextView)contentView.findViewById(R.id.submit_moment_input_amount);
        picGridView = (GridView)contentView.findViewById(R.id.pic_grid_view);
        picGridView.setAdapter(imageAdapter);

        limitTipView = contentView.findViewById(R.id.limit_img_video_tip);

        ///////////////////////////可见性选择菜单///////////////////////////////////////////
        View publicAttrLayout = contentView.findViewById(R.id.public_attr_layout);
        publicAttrButton = (ImageButton) contentView.findViewById(R.id.public_item_select);

        View sectionPublicAttrLayout = contentView.findViewById(R.id.section_public_attr_layout);
        sectionPublicAttrButton = (ImageButton)contentView.findViewById(R.id.section_public_item_select);
        publicAttrLayout.setOnClickListener(this);
        sectionPublicAttrLayout.setOnClickListener(this);
        ///////////////////////////可见性选择菜单///////////////////////////////////////////
        circleSyncContainer = (ViewGroup) contentView.findViewById(R.id.section_syn_circle);
        circleListView = (ListView) contentView.findViewById(R.id.circle_list);
        circleSyncContainer.setVisibility(View.GONE);
        circleListView.setAdapter(circleAdapter);
        circleSyncText = (TextView) contentView.findViewById(R.id.circle_sync_text);

        replayView = (TXCloudVideoView) contentView.findViewById(R.id.replay_view);

        TextView permTips = (TextView)contentView.findViewById(R.id.section_public_attr);
        TextView permDesc = (TextView)contentView.findViewById(R.id.section_public_attr_desc);
        // When a circle is given, the section option is relabelled to mean visible only in the
        // current circle, to its members.
        if(this.hasCircleId()){
            permTips.setText("仅当前圈子可见");
            permDesc.setText("圈子的成员可见");
        }
    }

    @Override
    public boolean onBackPressed(){
        // Dismisses the soft keyboard through the emoji layout view before the base back handling
        // decides the result.
        if(emojiLayout != null){
            KeyboardUtil.hideSoftInput(emojiLayout);
        }
        return super.onBackPressed();
    }

    @Override
    protected void onPublishClick(){
        // The minimum length is not checked when publishMode is 7. Otherwise, text shorter than
        // minWordCount only shows a toast and nothing is submitted.
        if(inputComponent2.getText().length() < minWordCount && publishMode != 7){
            showToast("至少输入" + minWordCount + "个字");
        }
        else{
            submitByMode();
        }
    }

    private void refreshCircleVisibility(){
        // The circle list is shown only when there are circles and either the section option is
        // chosen or there is no fixed circle. For example, a fixed circle with public permission
        // hides it.
        if(circleAdapter.getCount() > 0 && (permission == 2 || !this.hasCircleId())){
            circleSyncContainer.setVisibility(View.VISIBLE);
        }
        else{
            circleSyncContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化配置
     */
    private void initMomentConfig()
    {
        //读取一些配置属性
        Activity activity = getActivity();
        int minWordNum = GlobalPrefs.getInstance().getInt2("MIN_MOMENT_WORD_NUM");
        int maxWordNum = GlobalPrefs.getInstance().getInt2("MAX_MOMENT_WORD_NUM");
        // A non-positive max falls back to 200. The min is taken only when it lies in [0, max), so
        // a min of 300 against a max of 200 leaves minWordCount at 0.
        if(maxWordNum > 0){
            maxWordCount = maxWordNum;
        }
        else{
            maxWordCount = 200;
        }
        if(minWordNum >=0 && minWordNum < maxWordCount){
            minWordCount = minWordNum;
        }
        //限制输入长度
        inputComponent2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWordCount)});
        inputAmountText.setText(getResources().getString(R.string.moment_input_amount,0, maxWordCount));
        // Adds the trailing add tile only when nothing was restored. The grid rule is at most nine
        // entries, with the add tile last while fewer than nine images exist.
        if(imageItems.size() <= 0){
            MomentImage item = new MomentImage("0", "");
            item.isAddView = true;
            imageItems.add(item);
        }
        refreshImageGrid();

        // Created once here and reused by submitVideoMoment for every upload.
        videoPublisher = new TXUGCPublish(activity);

        // The default topic is prepended only once. It is skipped when the text already starts
        // with it, as after a state restore.
        String defaultTopic = activity.getIntent().getStringExtra("DEFAULT_TOPIC");
        if(!TextUtils.isEmpty(defaultTopic) && inputComponent2 != null
                && !inputComponent2.getText().toString().startsWith(defaultTopic)){
            // The colored span covers 0 to length-1, so the trailing space stays uncolored, and
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps typed text from taking on the color.
            SpannableString spanString = new SpannableString(defaultTopic + " ");
            spanString.setSpan(new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c8)),
                    0, spanString.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            inputComponent2.getText().insert(0, spanString);
            inputComponent2.postDelayed(new Runnable() {
                @Override
                public void run() {
                   KeyboardUtil.showSoftInput2(inputComponent2);
                }
            }, 200);
        }
    }

    ////////////////////////////////处理图片的放大/////////////////////////////////////////////////////

    private void previewImage(int current)
    {
        if (isDestroyedOrFinishing())
        {
            return;
        }

        // Copies only the real images and leaves out the add tile. Because the tile is last, the
        // item position passed in as current indexes the same image in this list.
        Activity activity = getActivity();
        Intent intent = new Intent(activity, ImageScanActivity.class);
        ArrayList<MomentImage> imageList = new ArrayList<>();
        ArrayList<MomentImage> images = new ArrayList<>();
        for (int i = 0; i < imageItems.size(); i++)
        {
            MomentImage item = imageItems.get(i);
            if(!item.isAddView){
                imageList.add(item);
                images.add(item);
            }
        }
        // The images go to the preview both through DataHolder and as a Serializable extra. The
        // viewer opens in preview-only mode under request code 2.
        DataHolder.getInstance().put("IMG_PREVIEW_DATA", images);
        intent.putExtra("IMG_PREVIEW_INDEX", current);
        intent.putExtra("IMG_RESULT_LIST", imageList);
        intent.putExtra("EXTRA_SELECT_COUNT", imageList.size());
        intent.putExtra("ONLY_PREVIEW", true);
        //图片预览
        startActivityForResult(intent, 2);
    }

    protected void showPickMenu(){
        // Video options appear only when the recommend flag is 1 and no image is attached, meaning
        // the list holds just the add tile. Codes 1 to 4 match the cases in onMediaSourceSelected.
        boolean recordFlag = MomentConfig.getRecommendFlag()==1;
        if(recordFlag && imageItems.size() <= 1){
            //录制视频、选择视频、拍照、选择图片
            showMediaPicker(new int[]{1, 2, 3, 4});
        }
        else{
            //拍照、选择图片
            showMediaPicker(new int[]{3, 4});
        }
    }

    @Override
    protected void onMediaSourceSelected(int type)
    {
        SubmitMomentActivity activity = (SubmitMomentActivity) getActivity();
        // Types are 1 record, 2 local video, 3 camera, 4 gallery and 5 honor pictures. Each
        // launches with its own request code, and onActivityResult switches on that code.
        switch (type){
            //录制视频
            case 1:{
                // Recording waits on MomentPermissionHelper rather than starting here.
                MomentPermissionHelper.requestMomentPermissions(this);
                break;
            }
            //选择本地视频
            case 2:{
                Intent intent = new Intent();
                // Uses the generic content picker for any video type. The result arrives under
                // request code 5 as a Uri, which is then resolved to a file path.
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 5);
                break;
            }
            //拍照
            case 3:{
                openCamera();
                break;
            }
            //选择图片
            case 4:{
                Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                // Passes the remaining slots as nine minus the real images. For example, 3 images
                // plus the add tile give 9 - (4 - 1) = 6; the count assumes the add tile is
                // present.
                intent.putExtra("EXTRA_SELECT_COUNT", 9 - (imageItems.size() - 1));
                intent.putExtra("EXTRA_GIF", true);   // 是否加载gif
                startActivityForResult(intent, 1);
                break;
            }
            //荣耀图片
            case 5:{
                // Passes the remaining slots only when the last entry is the add tile. For
                // example, size 4 gives 9 - 4 + 1 = 6, and a full grid gives 0.
                HonorPicActivity.startForResult(activity, 3, imageItems.get (imageItems.size() -1).isAddView ? (9 - imageItems.size() + 1) : 0);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (isDestroyedOrFinishing())
        {
            return;
        }

        Activity activity = getActivity();
        // Branches that read extras sit under data != null. The camera branch further down does
        // not, because a capture with EXTRA_OUTPUT writes to cameraFile and may return no data.
        if (data != null) {
            //荣耀图片
            if(requestCode == 3 && resultCode == Activity.RESULT_OK){
                String[] images  = data.getStringArrayExtra("sharePicPath");
                if (images != null && images.length > 0)
                {
                    // While the list has fewer than nine entries, each path is inserted just
                    // before the add tile. At nine entries, the add tile is replaced if it is
                    // still last, and the loop stops. For example, 7 images plus the tile accept
                    // exactly two more.
                    for (int i = 0; i < images.length; i++)
                    {
                        if (imageItems.size() < 9)
                        {
                            MomentImage item = new MomentImage("0", images[i]);
                            imageItems.add(imageItems.size() - 1, item);
                        } else{
                            if(imageItems.size() == 9 && imageItems.get(8).isAddView){
                                MomentImage item = new MomentImage("0", images[i]);
                                imageItems.set(8, item);
                            }
                            break;
                        }
                    }
                    refreshImageGrid();
                }
                //来自分享的动态
                else{
                    // No pictures came back, but the same request code can also return a shared
                    // moment. Its title, image and extra bundle are written into the activity
                    // intent with putPublishData, and the layout is then re-applied from the
                    // intent.
                    boolean fromShareMoment = data.getBooleanExtra("EXTRA_SHARE_FROM_SMOA_MOMENT", false);
                    if(fromShareMoment){
                        String title = data.getStringExtra("EXTRA_SHARE_WEB_TITLE");
                        String image = data.getStringExtra("EXTRA_SHARE_WEB_IMAGE");
                        Bundle bundle = data.getBundleExtra("EXTRA_SHARE_WEB_EXTRA");
                        SubmitMomentActivity.putPublishData(activity.getIntent(), title, image, bundle);
                        applyPublishMode();
                    }
                }
            }
            //获取多张图片
            else if(requestCode == 1 && resultCode == Activity.RESULT_OK){
                // Each selected item carries its path and gif flag and is added by the same
                // nine-entry fill rule. A null list ends the handling.
                ArrayList<ImgUri> paths = (ArrayList<ImgUri>) data.getSerializableExtra("EXTRA_RESULT");
                if (paths == null) {
                    return;
                }

                for (ImgUri path : paths)
                {
                    if (imageItems.size() < 9)
                    {
                        MomentImage item = new MomentImage("0", path.image);
                        item.isGif = path.isGif;
                        imageItems.add(imageItems.size() - 1, item);
                    } else{
                        if(imageItems.size() == 9 && imageItems.get(8).isAddView){
                            MomentImage item = new MomentImage("0", path.image);
                            item.isGif = path.isGif;
                            imageItems.set(8, item);
                        }
                        break;
                    }
                }
                refreshImageGrid();
            }
            //录制视频
            else if(requestCode == 4 && resultCode == Activity.RESULT_OK){
                coverPath = data.getStringExtra("moment_cover_path");
                videoPath = data.getStringExtra("moment_video_path");
                // A recording is accepted only when the cover image yields both a width and a
                // height, which become the video dimensions. The intent is then switched to mode 2
                // and the layout re-applied.
                int[] sizes = ImageUtils.getImageSize(coverPath);
                if (sizes != null && sizes.length == 2)
                {
                    videoWidth = sizes[0];
                    videoHeight = sizes[1];
                    videoDuration = data.getLongExtra("moment_video_duration", 0);
                    videoOrientation = data.getIntExtra("moment_video_orientation", 0);
                    TLog.d(logTag, "coverPath =" + coverPath + "/n videoPath = " + videoPath);
                    activity.getIntent().putExtra("PUBLISH_MODE", 2);
                    applyPublishMode();
                }
            }
            //选择本地视频
            else if(requestCode == 5 && resultCode == Activity.RESULT_OK){
                try {
                    Uri uri = data.getData();
                    // Resolves the returned Uri to a filesystem path. Any exception in this branch
                    // lands in the catch and leaves PUBLISH_MODE unchanged.
                    String path = resolveFilePath(GameInitializer.getInstance().getContext(), uri);

                    // 获取视频缩略图
                    Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                    // The thumbnail is written to the shared fixed path and becomes the cover.
                    String tmpFileName = videoThumbnailPath;
                    FileUtil.saveBitmap(videoThumbnail, tmpFileName, Bitmap.CompressFormat.JPEG);
                    coverPath = tmpFileName;
                    videoPath = path;

                    //判断视频文件的属性
                    MediaMetadataRetriever retr = new MediaMetadataRetriever();
                    retr.setDataSource(path);

                    int minVideoDuration = GlobalPrefs.getInstance().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2);
                    int maxVideoDuration = GlobalPrefs.getInstance().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10);
                    int maxVideoSize = GlobalPrefs.getInstance().getIntOrDefault("MOMENT_VIDEO_LIMIT_SIZE", 50);
                    // Config guards: non-positive durations fall back to 2 and 10 seconds, and
                    // size limits below 50 MB are raised to 50, so configuration can only raise
                    // the size limit.
                    if(minVideoDuration <= 0){
                        minVideoDuration = 2;
                    }
                    if(maxVideoDuration <= 0){
                        maxVideoDuration = 10;
                    }
                    if(maxVideoSize < 50){
                        maxVideoSize = 50;
                    }

                    String strDuration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); // 播放时长单位为毫秒
                    long nDuration = Long.valueOf(strDuration);
                    // Checks are made in milliseconds. With the defaults, 1500 ms fails the 2
                    // second minimum and 10500 ms fails the 10 second maximum, each with a toast
                    // and no mode change.
                    if(nDuration < minVideoDuration * 1000){
                        TGTToast.showToast("上传视频不能少于" + minVideoDuration + "秒");
                        return;
                    }
                    if (nDuration > maxVideoDuration * 1000){
                        TGTToast.showToast("上传视频不能超过" + maxVideoDuration + "秒");
                        return;
                    }

                    long size = FileUtil.getFileSize(path);
                    // Converts megabytes to bytes, for example 50 gives 52,428,800.
                    long maxSize = maxVideoSize * 1024 * 1024;
                    if(size > maxSize){
                        TGTToast.showToast("上传视频不能大于"+maxVideoSize+"M");
                        return;
                    }

                    // Rounds up to whole seconds: 4200 ms gives 4 + 1 = 5, while 4000 ms stays 4.
                    videoDuration = nDuration / 1000;
                    if (nDuration % 1000 != 0) {
                        videoDuration += 1;
                    }
                    videoWidth = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = Integer.parseInt(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    String strRotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    int rotation = Integer.parseInt(strRotation);
                    // A 90 or 270 degree rotation swaps width and height so they describe the
                    // video as displayed. 180 keeps them, and any other value leaves
                    // videoOrientation as it was.
                    if (rotation == 90) {
                        videoOrientation = 1;
                        int num = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = num;
                    }
                    else if(rotation == 0){
                        videoOrientation = 0;
                    }
                    else if(rotation == 180){
                        videoOrientation = 2;
                    }
                    else if(rotation == 270){
                        videoOrientation = 3;
                        int num = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = num;
                    }

                    TLog.d(logTag, "coverPath =" + coverPath + "/n videoPath = " + videoPath);
                    // The mode changes only through the activity intent, because applyPublishMode
                    // reads it from there.
                    activity.getIntent().putExtra("PUBLISH_MODE", 2);
                    applyPublishMode();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        //拍照
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null)
                {
                    addCameraImage();
                }
                refreshImageGrid();
            }
            else {
                if (cameraFile != null && cameraFile.exists()) {
                    if (cameraFile.delete()) {
                        cameraFile = null;
                    }
                }
            }
        }
    }

    /**
     * 添加拍摄的图片到图片列表
     */
    private void addCameraImage()
    {
        // Announces the new file to the media scanner, then inserts it by the same nine-entry
        // rule. The caller refreshes the grid afterwards.
        if (isDestroyedOrFinishing())
        {
            return;
        }

        Activity activity = getActivity();
        // notify system the image has change
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));

        if (imageItems.size() < 9)
        {
            MomentImage item = new MomentImage("0", cameraFile.getAbsolutePath());
            imageItems.add(imageItems.size() - 1, item);
        } else{
            if(imageItems.size() == 9 && imageItems.get(8).isAddView){
                MomentImage item = new MomentImage("0", cameraFile.getAbsolutePath());
                imageItems.set(8, item);
            }
        }
    }

    /////////////////////////////状态保存与恢复/////////////////////////////////////////
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Everything goes into one nested bundle under "submitMomentActivity", which restoreState
        // reads back.
        Bundle bundle = new Bundle();
        if (cameraFile != null)
        {
            bundle.putString("cameraPath", cameraFile.getAbsolutePath());
        }

        // Images, including the add tile and its flags, are saved as a JSON string so their order
        // and the tile's place survive recreation.
        JSONArray array = new JSONArray();
        for (MomentImage item : imageItems)
        {
            JSONObject json = new JSONObject();
            try
            {
                json.put("position", item.position);
                json.put("url", item.image);
                json.put("isAddView", item.isAddView);
                json.put("isGif", item.isGif);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            array.put(json);
        }
        bundle.putString("imageList", array.toString());

        //标签
        JSONArray emojiArray = new JSONArray();
        // Span records (extra, info, length, start, type) are saved separately as "linkList" so
        // the input's span list can be rebuilt.
        List<EmojiItem2> emojiItems = inputComponent2.getSpans();
        for (EmojiItem2 emojiItem : emojiItems){
            JSONObject emojiJson = new JSONObject();
            try {
                emojiJson.put("extra", emojiItem.extra);
                emojiJson.put("info", emojiItem.param);
                emojiJson.put("length", emojiItem.length);
                emojiJson.put("start", emojiItem.position);
                emojiJson.put("type", emojiItem.type);
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            emojiArray.put(emojiJson);
        }
        bundle.putString("linkList", emojiArray.toString());

        // The text is also saved in converted form, with the ranges stripped and normalized and
        // the ranges serialized beside it. restoreState passes both to parseEmojiText to redraw
        // the emoji.
        String afterTranText = EmojiParser.normalizeAndRemoveRanges(inputComponent2.getText().toString(), emojiItems);
        String emojiLinkStr = EmojiParser.serializeEmojiRanges(emojiItems);
        bundle.putString("afterTranText", afterTranText);
        bundle.putString("emojiLinkStr", emojiLinkStr);
        // Visibility and every video field are saved, so a restored video mode still has its
        // paths, duration and size for submitting.
        bundle.putInt("permission", permission);
        bundle.putString("videoPath", videoPath);
        bundle.putString("coverPath", coverPath);
        bundle.putLong("videoDuration", videoDuration);
        bundle.putInt("videoWidth", videoWidth);
        bundle.putInt("videoHeight", videoHeight);
        bundle.putInt("videoOrientation", videoOrientation);
        outState.putBundle("submitMomentActivity", bundle);
    }

    private void restoreState(Bundle savedInstanceState)
    {
        // A null state or a missing nested bundle leaves every field at its default.
        if (savedInstanceState != null)
        {
            Bundle bundle = savedInstanceState.getBundle("submitMomentActivity");
            if(bundle != null){
                String imageList = bundle.getString("imageList");
                try {
                    // The list is cleared first. A string that fails to parse throws before any
                    // item is added and leaves the list empty, so initMomentConfig later adds a
                    // fresh add tile.
                    imageItems.clear();
                    JSONArray array = new JSONArray(imageList);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        int position = json.optInt("position");
                        String url = json.optString("url");
                        boolean isAddView = json.optBoolean("isAddView");
                        boolean isGif = json.optBoolean("isGif", false);
                        MomentImage item = new MomentImage("0", url);
                        item.position = position;
                        item.isAddView = isAddView;
                        item.isGif = isGif;
                        imageItems.add(item);
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Restoring cameraFile lets a capture that finishes after recreation still be
                // picked up by the request code 0 branch. It is restored only when no file is
                // already held.
                String cameraFilePath = bundle.getString("cameraPath");
                if (cameraFile == null && cameraFilePath != null) {
                    cameraFile = FileUtil.getFile(cameraFilePath, true);
                    refreshImageGrid();
                }

                //赋值标签
                String emoList = bundle.getString("linkList");
                try {
                    // Refills the input's own span list in place. Only type, start, length and
                    // info are used to rebuild each EmojiItem2.
                    List<EmojiItem2> emojiItems = inputComponent2.getSpans();
                    emojiItems.clear();
                    JSONArray beforeArray = new JSONArray(emoList);
                    for(int i = 0; i < beforeArray.length(); i++){
                        JSONObject json = beforeArray.optJSONObject(i);
                        json.optString("extra");
                        String info = json.optString("info");
                        int length = json.optInt("length");
                        int start = json.optInt("start");
                        int type = json.optInt("type");
                        EmojiItem2 emoItem = new EmojiItem2(type, start, length, info);
                        emojiItems.add(emoItem);
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                }

                String afterTranText = bundle.getString("afterTranText");
                String emoListStr = bundle.getString("emojiLinkStr");
                inputComponent2.setSpanUpdateLocked(true);
                // Emoji in the restored text are drawn 25 dp square.
                int emoSize = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), 25);
                CharSequence txTran = EmojiParser.parseEmojiText(afterTranText, emoListStr, emoSize, emoSize);
                inputComponent2.setText(txTran);

                videoPath = bundle.getString("videoPath");
                coverPath = bundle.getString("coverPath");
                videoDuration = bundle.getLong("videoDuration");
                videoWidth = bundle.getInt("videoWidth");
                videoHeight = bundle.getInt("videoHeight");
                videoOrientation = bundle.getInt("videoOrientation");

                // A missing value means public (1). Both buttons are re-skinned exactly as the
                // visibility clicks do.
                permission = bundle.getInt("permission", 1);
                if(permission == 1){
                    SkinManager.getInstance().applySkin(publicAttrButton, new int[]{104}, SkinSupportType.Background);
                    SkinManager.getInstance().applySkin(sectionPublicAttrButton, new int[]{106}, SkinSupportType.Background);
                }
                else if(permission == 2){
                    SkinManager.getInstance().applySkin(sectionPublicAttrButton, new int[]{104}, SkinSupportType.Background);
                    SkinManager.getInstance().applySkin(publicAttrButton, new int[]{106}, SkinSupportType.Background);
                }
            }
        }
    }


    private void refreshImageGrid()
    {
        //更改图片显示
        if(imageItems.size() > 1){
            limitTipView.setVisibility(View.GONE);
        }
        else{
            limitTipView.setVisibility(View.VISIBLE);
        }

        // (size - 1) / 5 + 1 is the ceiling of size over 5, so rows hold five entries. For
        // example, 7 entries give 6 / 5 + 1 = 2 rows, and the height becomes two images, both
        // paddings and one row gap. Row counts other than 1 to 3 keep the 100 dp fallback.
        int rows = (imageItems.size() - 1) / 5 + 1;
        float imageSize = getResources().getDimension(R.dimen.submit_moment_grid_view_width);
        float paddingY = getResources().getDimension(R.dimen.pic_grid_view_padding);
        float rowSpace = getResources().getDimension(R.dimen.pic_grid_view_vertical_space);
        int height = DisplayUtil.dp2px(getContext(), 100);
        if(rows == 1){
            height = (int)(imageSize + paddingY * 2);
        }
        else if(rows == 2){
            height = (int)(imageSize *2 + paddingY * 2 + rowSpace);
        }
        else if(rows == 3){
            height = (int)(imageSize *3 + paddingY * 2 + rowSpace * 2);
        }
        ViewGroup.LayoutParams params = picGridView.getLayoutParams();
        params.height = height;
        picGridView.setLayoutParams(params);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        // Image tiles and delete badges recover their MomentImage from the tag set in getView.
        switch(v.getId()){
            case R.id.add_img:{
                //占位符
                hideEmojiPanel();
                showPickMenu();
                break;
            }
            case R.id.moment_et_content:{
                // Tapping the input sets the base's switchButton background to skin resource 115.
                int msgNormalId = SkinManager.getInstance().getResourceId(115);
                switchButton.setBackgroundResource(msgNormalId);
                break;
            }
            case R.id.public_attr_layout:{
                // Re-skins and refreshes the circle list only when the permission actually
                // changes; clicking the chosen row again does nothing.
                if(permission != 1){
                    SkinManager.getInstance().applySkin(publicAttrButton, new int[]{104}, SkinSupportType.Background);
                    SkinManager.getInstance().applySkin(sectionPublicAttrButton, new int[]{106}, SkinSupportType.Background);
                    permission = 1;
                    this.refreshCircleVisibility();
                }
                break;
            }
            case R.id.section_public_attr_layout:{
                if(permission != 2){
                    SkinManager.getInstance().applySkin(sectionPublicAttrButton, new int[]{104}, SkinSupportType.Background);
                    SkinManager.getInstance().applySkin(publicAttrButton, new int[]{106}, SkinSupportType.Background);
                    permission = 2;
                    this.refreshCircleVisibility();
                }
                break;
            }
            //查看大图
            case R.id.normal_image:{
                hideEmojiPanel();
                Object tag = v.getTag();
                if(tag != null && tag instanceof MomentImage){
                    MomentImage item = (MomentImage)tag;
                    previewImage(item.position);
                }
                break;
            }
            case R.id.del_img:{
                confirmDeleteImage(v);
                break;
            }
            default:
                break;
        }
    }

    public void recordVideo()
    {
        startVideoRecord();
    }

    public void dismissPermissionTip(){
        PermissionDialogs.dismiss();
    }

    /**
     * Shows the rationale dialog for camera and audio, then calls the callback's a() on confirm
     * and b() on cancel. Nothing is shown once the host is gone.
     */
    public void requestCameraPermission(final b.a.b_2 callback) {
        if (isDestroyedOrFinishing()) {
            return;
        }

        PermissionDialogs.showRationaleDialog((SubmitMomentActivity) getActivity(), "相机和录音", new PermissionDialogs.PermissionCallback() {
            @Override
            public void onConfirm() {
                callback.a();
            }

            @Override
            public void onCancel() {
                callback.b();
            }
        });
    }

    public void onPermissionDenied() {
    }

    @Override
    public void onCameraPermissionGot() {
        // After the base handles the grant, the camera is opened.
        super.onCameraPermissionGot();
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to MomentPermissionHelper only while the host is alive.
        if (!isDestroyedOrFinishing()) {
            MomentPermissionHelper.onMomentPermissionResult(this, requestCode, grantResults);
        }
    }

    private void confirmDeleteImage(final View imageView)
    {
        if (isDestroyedOrFinishing())
        {
            return;
        }

        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle("删除图片");
        dialog.setContent("确认删除该图片？");
        dialog.setCancelListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // The item is read from the badge's tag and removed at the position stored at its
                // last bind.
                Object tag = imageView.getTag();
                if(tag != null && tag instanceof MomentImage){
                    MomentImage item = (MomentImage)tag;
                    // At size nine the last entry can be a real image, meaning the grid is full,
                    // and only then is a new add tile appended after removal. Nine images minus
                    // one give eight plus a tile; eight images plus the tile minus one give seven
                    // plus the existing tile.
                    if(imageItems.size() == 9){
                        MomentImage lastItem = imageItems.get(8);
                        imageItems.remove(item.position);
                        if(!lastItem.isAddView){
                            lastItem = new MomentImage("0", "");
                            lastItem.isAddView = true;
                            imageItems.add(lastItem);
                        }
                    }
                    else{
                        imageItems.remove(item.position);
                    }
                    refreshImageGrid();
                }
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "del_image");
    }

    private void confirmDeleteVideo()
    {
        if (isDestroyedOrFinishing())
        {
            return;
        }

        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle("删除视频");
        dialog.setContent("确认删除该视频？");
        dialog.setCancelListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Deleting the video only switches the intent back to mode 0 and re-applies the
                // layout; the video fields keep their values.
                getActivity().getIntent().putExtra("PUBLISH_MODE", 0);
                applyPublishMode();

            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "del_video");
    }

    ///////////////////////////////////////拍摄流程//////////////////////////////////////////////////////////
    private void startVideoRecord()
    {
        if (isDestroyedOrFinishing())
        {
            return;
        }

        //开始录制
        int minVideoLength = 2;
        // Limits come from preferences, with defaults of 2 and 10 seconds, and only positive
        // values override them.
        int maxVideoLength = 10;
        int duration = GlobalPrefs.getInstance().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2);
        if(duration > 0){
            minVideoLength = duration;
        }
        duration = GlobalPrefs.getInstance().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10);
        if(duration > 0){
            maxVideoLength = duration;
        }
        // Request code 4 routes the recorder's result to the recorded-video branch of
        // onActivityResult.
        MomentVideoActivity.start(this, 4, minVideoLength, maxVideoLength);
    }

    // 打开相机
    private void openCamera()
    {
        if (isDestroyedOrFinishing())
        {
            return;
        }

        Activity activity = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Capture needs an app that handles ACTION_IMAGE_CAPTURE; without one, a no-camera toast
        // is shown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // The output file is created before launch and held in cameraFile, which is saved
                // with instance state and later added or deleted by the result. An IOException
                // leaves cameraFile as it was.
                cameraFile = FileUtil.createImageFile(activity);
            } catch (IOException e) {
                TLog.e(logTag, "", e);
            }
            // Continue only if the File was successfully created
            if (cameraFile != null && cameraFile.exists()) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(intent, 0);
            } else {
                showToast(getString(R.string.error_image_not_exist));
            }
        }
        else {
            showToast(getString(R.string.msg_no_camera));
        }
    }

    @Override
    public void onLazyLoad()
    {

    }

    @Override
    protected void onLayoutChanged(){
        if(!isDestroyedOrFinishing()){
            // While the keyboard is up, the emoji panel is sized to the keyboard height plus its
            // top menu. For example, screen 1920, visible bottom 1100 and menu 120 give 940 px.
            Activity activity = getActivity();
            View root = activity.findViewById(android.R.id.content);
            if(KeyboardUtil.isKeyboardVisible(root)){
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int bottom = r.bottom;

                //表情面板高度为键盘高度加上顶部菜单高度
                Context applicationContext = GameInitializer.getInstance().getContext();
                float topMenuHeight = applicationContext.getResources().getDimension(R.dimen.moment_emoji_top_menu_height);
                int emojiRelHeight = (int) (DisplayUtil.getScreenHeight(applicationContext) - bottom + topMenuHeight);

                this.emojiLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = realEmojiLayout.getLayoutParams();
                params.height = emojiRelHeight;
                realEmojiLayout.setLayoutParams(params);
            }
            //键盘收起且未切换到表情时，关闭表情面板
            else if(!keyboardShown && this.emojiLayout.getVisibility() == View.VISIBLE){
                this.emojiLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean shouldShowExitDialog(){
        // Asks for exit confirmation when something would be lost: a shown link or video preview,
        // any image beyond the add tile, or non-empty text.
        View linkView = rootView.findViewById(R.id.feed_publish_link_view);
        View videoView = rootView.findViewById(R.id.feed_publish_video_view);
        return (linkView != null && linkView.getVisibility() == View.VISIBLE)
                || (videoView != null && videoView.getVisibility() == View.VISIBLE)
                || imageItems.size() > 1
                || !TextUtils.isEmpty(inputComponent2.getText().toString());
    }

    /**
     * Intent extras are the single source for the mode: callers write PUBLISH_MODE and then call
     * this. FROM_SHARE sets inputLocked, which makes a successful submit call onShareSuccess.
     */
    private void applyPublishMode(){
        if(!isDestroyedOrFinishing()){
            Activity activity = getActivity();
            Intent intent = activity.getIntent();
            publishMode = intent.getIntExtra("PUBLISH_MODE", 0);
            inputLocked = intent.getBooleanExtra("FROM_SHARE", false);
            View normalLayout = rootView.findViewById(R.id.feed_publish_normal_view);
            View linkLayout = rootView.findViewById(R.id.feed_publish_link_view);
            View videoLayout = rootView.findViewById(R.id.feed_publish_video_view);
            View momentLayout = rootView.findViewById(R.id.feed_publish_moment_view);

            // Each mode shows one of the four layouts and sets momentType: 0 gives 2, 1 gives 6, 2
            // gives 3 and 3 gives 7. An unknown mode changes nothing.
            switch (publishMode){
                //普通发布
                case 0:{
                    momentType = 2;
                    normalLayout.setVisibility(View.VISIBLE);
                    linkLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    momentLayout.setVisibility(View.GONE);
                    //加载传入的图片
                    loadPublishImages();
                    break;
                }
                //引用
                case 1:{
                    // Link, video and forward modes enable publishing at once; mode 0 enables it
                    // only when images are passed in, in loadPublishImages.
                    publishButton.setEnabled(true);
                    momentType = 6;
                    normalLayout.setVisibility(View.GONE);
                    linkLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    momentLayout.setVisibility(View.GONE);
                    bindLinkPreview();
                    break;
                }
                //视频
                case 2:{
                    momentType = 3;
                    publishButton.setEnabled(true);
                    normalLayout.setVisibility(View.GONE);
                    linkLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    momentLayout.setVisibility(View.GONE);
                    bindVideoPreview();
                    break;
                }
                //转发
                case 3:{
                    publishButton.setEnabled(true);
                    momentType = 7;
                    normalLayout.setVisibility(View.GONE);
                    linkLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    momentLayout.setVisibility(View.VISIBLE);
                    bindForwardMoment();
                    break;
                }
            }
        }
    }

    ////////////////////////////////////链接视频LINK/////////////////////////////////////////////////
    private void bindLinkPreview(){
        if(isDestroyedOrFinishing())return;

        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        // Reads icon, summary, button and isVideo from the publishData JSON. The def_link drawable
        // is shown when the icon fails or is empty.
        String publishJson = intent.getStringExtra("publishData");
        try {
            JSONObject json = new JSONObject(publishJson);
            String icon = json.optString("icon");
            String summary = json.optString("summary");
            // button is kept as a JSON string and parsed only on click into a ButtonInfo, which is
            // dispatched for the current game.
            final String button = json.optString("button");

            TextView linkTitle = (TextView)rootView.findViewById(R.id.link_title);
            ImageView linkPic = (ImageView)rootView.findViewById(R.id.link_pic);
            linkTitle.setText(summary);
            DisplayImageOptions options =
                    new DisplayImageOptions.Builder().showImageOnFail(R.drawable.def_link)
                            .showImageForEmptyUri(R.drawable.def_link).cacheOnDisc(true)
                            .cacheInMemory(true).build();
            ImageLoader.getInstance().displayImage(icon, linkPic, options);

            boolean isVideo = json.optBoolean("isVideo");
            if (isVideo) {
                rootView.findViewById(R.id.link_video).setVisibility(View.VISIBLE);
            }
            //点击事件
            View linkView = rootView.findViewById(R.id.feed_publish_link_view);
            linkView.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!isDestroyedOrFinishing()){
                        Activity activity = getActivity();
                        try {
                            JSONObject json = new JSONObject(button);
                            ButtonInfo buttonInfo = new ButtonInfo(json);
                            ButtonActionHandler.dispatchAction(activity, AccountMgr.getInstance().getCurrentGameInfo(), buttonInfo);
                        }
                        catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        catch(JSONException e){
            e.printStackTrace();
        }
    }


    ////////////////////////////////////本地视频VIDEO/////////////////////////////////////////////////
    private void bindVideoPreview()
    {
        ImageView videoImg = (ImageView) rootView.findViewById(R.id.feed_video_img);
        if (videoImg != null) {
            // The cover is shown from its local path. The delete icon asks for confirmation before
            // returning to normal mode.
            ImageLoader2.displayImage("file://" + coverPath, videoImg);
            videoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            ImageView delBtn = (ImageView)rootView.findViewById(R.id.feed_video_del);
            if(delBtn != null){
                delBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        confirmDeleteVideo();
                    }
                });
            }
        }
    }

    ///////////////////////////////橱窗图片/////////////////////////////////////////
    private void loadPublishImages(){
        // Passed images come from the "images" array in publishData and fill the grid by the same
        // nine-entry rule. Any exception, such as absent data, is swallowed and leaves the grid
        // unchanged.
        if(!isDestroyedOrFinishing()){
            Activity activity = getActivity();
            Intent intent = activity.getIntent();
            String publishJson = intent.getStringExtra("publishData");
            try {
                JSONObject json = new JSONObject(publishJson);
                JSONArray images = json.optJSONArray("images");
                if(images.length() > 0){
                    publishButton.setEnabled(true);
                    // Images restored from saved state already include the passed ones.
                    if(imageItems.size() > 1){
                        return;
                    }
                    for(int i = 0; i < images.length(); i++){
                        String image = images.optString(i);
                        if (imageItems.size() < 9)
                        {
                            MomentImage item = new MomentImage("0", image);
                            imageItems.add(imageItems.size() - 1, item);
                        } else{
                            if(imageItems.size() == 9 && imageItems.get(8).isAddView){
                                MomentImage item = new MomentImage("0", image);
                                imageItems.set(8, item);
                            }
                            break;
                        }
                    }
                    refreshImageGrid();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    ///////////////////////////////转发动态////////////////////////////////////////////////
    private void bindForwardMoment()
    {
        if (isDestroyedOrFinishing())
        {
            return;
        }

        // Shows the forwarded moment's image, the author with an @ prefix, and the content.
        // forwardId set here is sent with every later MomentAddScene and stays 0 when never set.
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        String momentJson = intent.getStringExtra("publishData");
        ImageView img = (ImageView) rootView.findViewById(R.id.feed_moment_img);
        TextView author = (TextView) rootView.findViewById(R.id.feed_moment_author);
        TextView title = (TextView) rootView.findViewById(R.id.feed_moment_content);
        try
        {
            JSONObject json = new JSONObject(momentJson);
            String imageUrl = json.optString("url");
            ImageLoader.getInstance().displayImage(imageUrl, img);
            author.setText("@"+json.optString("author"));
            title.setText(json.optString("content"));
            forwardId = json.optInt("forwardId");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////发布动态函数/////////////////////////////////////////////////////
    private void submitByMode()
    {
        //先禁用发布按钮
        publishButton.setEnabled(false);

        // Each path re-enables the button itself on failure or completion. Mode 0 and unknown
        // modes fall to the default, which needs at least one real image because the adapter count
        // includes the add tile.
        switch (publishMode){
            // 引用链接
            case 1:{
                submitTextMoment();
                break;
            }
            // 小视频
            case 2:{
                submitVideoMoment();
                break;
            }
            //转发
            case 3:{
                submitForwardMoment();
                break;
            }
            //普通发布
            default:{
                if(imageAdapter.getCount() <= 1){
                    showToast("必须选择一张图片！");
                    publishButton.setEnabled(true);
                }
                else{
                    submitImagesMoment();
                }
                break;
            }
        }
    }


    private void submitImagesMoment()
    {
        // submitImages from the base uploads the list and hands back the UploadFile results. An
        // empty result only resets the submit state.
        submitImages(imageItems, new ReadyCallback<List<UploadFile>>()
        {
            @Override
            public void onReady(List<UploadFile> files)
            {
                if (files != null)
                {
                    if (files.size() > 0)
                    {
                        // Each upload becomes {"p": url, "s": "WxH"}; for example, width 1080 and
                        // height 1920 give s = "1080x1920".
                        JSONArray array = new JSONArray();
                        for (UploadFile file : files)
                        {
                            JSONObject json = new JSONObject();
                            try
                            {
                                json.put("p", file.resourceUrl);
                                json.put("s", file.width + "x" + file.height);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            array.put(json);
                        }

                        String images = array.toString();
                        String text = inputComponent2.getText().toString();
                        //标签起始位置减去前缀的长度
                        int offset = ChatUtil.getUtf8Length(EmojiParser.leadingWhitespace(text));
                        // Topic spans are left out. The remaining spans are stripped from the text
                        // and sent as the serialized extra string.
                        List<EmojiItem2> emojiItems = inputComponent2.getSpansExcludingTopics();
                        for (EmojiItem2 emoiItem : emojiItems){
                            emoiItem.position -= offset;
                        }

                        text = EmojiParser.normalizeAndRemoveRanges(text.trim(), emojiItems);
                        String extraStr = EmojiParser.serializeEmojiRanges(emojiItems);
                        CharSequence showText = EmojiParser.parseEmojiText(text, extraStr, 80, 80);
                        if (TextUtils.isEmpty(showText))
                        {

                        }

                        TLog.i("ABC", "开始发布动态");
                        // The scene carries the account ids, visibility, momentType, text, images
                        // JSON, span string, forwardId, circle ids and mentioned user ids.
                        MomentAddScene addScene = new MomentAddScene(userId, gameId, roleId, permission,
                                momentType, text, images, extraStr, forwardId, getSelectedCircleIds(), inputComponent2.getMentionedUserIds());
                        addScene.setListener(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonBody, Object sceneData) {
                                if(!isDestroyedOrFinishing()) {
                                    Activity activity = getActivity();

                                    //重置发布按钮
                                    resetSubmitState();

                                    // On success the activity returns RESULT_OK, keeps or supplies
                                    // an intent, and finishes, and shared-in flows then call
                                    // onShareSuccess. A failure toasts the server message.
                                    if (errType == 0 && errCode == 0) {
                                        TLog.i("ABC", "发布动态成功");
                                        Intent intent = activity.getIntent();
                                        activity.setResult(Activity.RESULT_OK);
                                        activity.setIntent(intent == null ? new Intent() : intent);
                                        activity.finish();

                                        if(inputLocked){
                                            onShareSuccess();
                                        }
                                    } else {
                                        TLog.i("ABC", "发布动态失败");
                                        showToast(errMsg);
                                    }
                                }
                            }
                        });
                        NetSceneQueue.getInstance().send(addScene);
                    } else{
                        //重置发布按钮
                        resetSubmitState();
                    }
                }
            }
        });
    }


    /**
     * 引用链接发布
     */
    private void submitTextMoment()
    {
        // Link mode sends publishData unchanged as the content payload. Unlike the image and video
        // submits, the text is not trimmed and span starts are not shifted.
        if(isDestroyedOrFinishing())return;

        Activity activity = this.getActivity();
        Intent intent = activity.getIntent();
        String publishData = intent.getStringExtra("publishData");
        String text = inputComponent2.getText().toString();
        List<EmojiItem2> items2 = inputComponent2.getSpansExcludingTopics();
        text = EmojiParser.normalizeAndRemoveRanges(text, items2);
        String extraStr = EmojiParser.serializeEmojiRanges(items2);

        MomentAddScene addScene = new MomentAddScene(userId, gameId, roleId, permission, momentType, text, publishData, extraStr, forwardId, getSelectedCircleIds(), inputComponent2.getMentionedUserIds());
        addScene.setListener(new NetSceneCallback()
        {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonBody, Object sceneData)
            {
                if (!isDestroyedOrFinishing())
                {
                    //重置发布按钮
                    resetSubmitState();

                    if (errType == 0 && errCode == 0)
                    {
                        TLog.i("ABC", "发布动态成功");
                        getActivity().finish();

                        if(inputLocked){
                            onShareSuccess();
                        }
                    }
                    else
                    {
                        TLog.i("ABC", "发布动态失败");
                        showToast(errMsg);
                        // After resetSubmitState, the button is also re-enabled explicitly so the
                        // user can try again.
                        setSubmitEnabled(true);
                    }
                }
            }
        });
        NetSceneQueue.getInstance().send(addScene);
    }

    /**
     * 转发动态
     */
    private void submitForwardMoment()
    {
        // Same shape as the link submit, with publishData, the forwarded moment JSON, as the
        // payload. Success also returns RESULT_OK, like the image path.
        if (isDestroyedOrFinishing())
        {
            return;
        }

        final BaseActivity activity = (BaseActivity) getActivity();
        List<EmojiItem2> items2 = inputComponent2.getSpansExcludingTopics();
        Intent intent = activity.getIntent();
        String content = intent.getStringExtra("publishData");
        String text = inputComponent2.getText().toString();
        text = EmojiParser.normalizeAndRemoveRanges(text, items2);
        String extraStr = EmojiParser.serializeEmojiRanges(items2);

        MomentAddScene addScene = new MomentAddScene(userId, gameId, roleId, permission, momentType, text, content, extraStr, forwardId, getSelectedCircleIds(), inputComponent2.getMentionedUserIds());
        addScene.setListener(new NetSceneCallback()
        {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonBody, Object sceneData)
            {
                if (!isDestroyedOrFinishing())
                {
                    //重置发布按钮
                    resetSubmitState();

                    if (errType == 0 && errCode == 0)
                    {
                        TLog.i("ABC", "发布动态成功");
                        Intent intent = activity.getIntent();
                        activity.setResult(Activity.RESULT_OK);
                        activity.setIntent(intent == null ? new Intent() : intent);
                        activity.finish();

                        if(inputLocked){
                            onShareSuccess();
                        }
                    }
                    else
                    {
                        TLog.i("ABC", "发布动态失败");
                        showToast(errMsg);
                        setSubmitEnabled(true);
                    }
                }
            }
        });
        NetSceneQueue.getInstance().send(addScene);
    }

    /**
     * Routes the change through runOnUiThread so it runs on the main thread whichever thread calls
     * it. It is skipped once the host is gone.
     */
    private void setSubmitEnabled(final Boolean enabled)
    {
        if (isDestroyedOrFinishing())
        {
            return;
        }

        ((BaseActivity) getActivity()).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                publishButton.setEnabled(enabled);
            }
        });
    }

    ////////////////////////////////////////////小视频代码//////////////////////////////////////////////////////////

    private String queryDataColumn(Uri uri, String selection, String[] selectionArgs)
    {
        // Returns the MediaStore DATA column of the first row. It returns null when the host is
        // gone, the query gives no cursor, or there are no rows, and the cursor is closed after
        // reading.
        if (isDestroyedOrFinishing())
        {
            return null;
        }

        Cursor cursor = getActivity().getContentResolver().query(uri, null, selection, selectionArgs, null);
        String path = null;
        if (cursor != null )
        {
            if(cursor.moveToFirst())
            {
                int index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                path = cursor.getString(index);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Pre-KitKat Uris are queried directly. Media-provider document ids have the form "type:id",
     * and the id part queries external video by _ID. Download documents carry a numeric id that is
     * appended to the public downloads Uri. Other content Uris are queried directly, and anything
     * else returns an empty string.
     */
    private String getPathFromUri(Uri uri)
    {
        String path = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            path = queryDataColumn(uri, null, null);
        }
        else if(DocumentsContract.isDocumentUri(getActivity(), uri)){
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1];
                String selection = MediaStore.Video.Media._ID + "=?";
                path = queryDataColumn(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, new String[]{id});
            }
            else if("com.android.providers.downloads.documents".equals(uri.getAuthority())){
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                path = queryDataColumn(contentUri, null, null);
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            path = queryDataColumn(uri, null, null);
        }
        return path;
    }


    /**
     * No scheme or the file scheme uses the Uri path as it is, and content goes through
     * getPathFromUri. Any other scheme, or a null Uri, gives null.
     */
    private String resolveFilePath(Context context, Uri uri)
    {
        String path = null;
        if(uri != null){
            String scheme = uri.getScheme();
            if(scheme == null){
                path = uri.getPath();
            }
            else if( "file".equals(scheme)){
                path = uri.getPath();
            }
            else if("content".equals(scheme)){
                path = getPathFromUri(uri);
            }
        }
        return path;
    }

    //将源文件重命名，返回原文件名（不含扩展名）和新路径，失败时对应项为null
    private String[] renameToTimestamp(String path, String fileName){
        String rename = null;
        String newPath = null;

        try {
            File oldFile = new File(path);
            String oldName = oldFile.getName();
            String parent = oldFile.getParent();
            int pos = oldName.lastIndexOf(".");
            rename = oldName.substring(0, pos);
            String extraName = oldName.substring(pos, oldName.length());

            //重命名
            if(fileName == null){
                fileName = "" + System.currentTimeMillis();
            }
            File newFile = new File(parent + File.separator + fileName + extraName);
            boolean success = oldFile.renameTo(newFile);

            if(!success){
                rename = null;
            }
            else{
                newPath = newFile.getPath();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            rename = null;
        }
        return new String[]{rename, newPath};
    }

    ////////////////////////////////////////////////////////////////////
    public static void fitListViewHeight(ListView listView) {
        // Sizes the list so every row shows without inner scrolling. The first row with a positive
        // measured height sets the height for all rows, so rows are treated as equal. For example,
        // three 60 px rows with 2 px dividers give 3 × 60 + 2 × 2 = 184.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int rowHeight = 0;
        int height = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            if(rowHeight < 1){
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                rowHeight = listItem.getMeasuredHeight();
            }
            height += rowHeight;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Equality and hash use only id, so the selection HashSet treats rebuilt items with the same
     * id as the same circle. The hash folds the long the same way Long.hashCode does.
     */
    public static class CircleItem{
        public long id;
        public String name = "";
        public String iconUrl = "";

        @Override
        public boolean equals(Object obj) {
            if(this == obj){
                return true;
            }
            else if(!(obj instanceof CircleItem)){
                return false;
            }
            return id == ((CircleItem)obj).id;
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }
    }

    @LayoutInject(layout = R.layout.listview_submit_circle_item)
    public static class CircleViewHolder extends BaseViewHolder{
        @ViewInject(viewId = R.id.select)
        public View selectView;
        @ViewInject(viewId = R.id.textView)
        public TextView nameView;
        @ViewInject(viewId = R.id.imgView)
        public ImageView iconView;

        @ViewInject(viewId = R.id.itemConatiner)
        public View containerView;
    }

    /**
     * Selected circles are kept in a HashSet keyed by CircleItem id, so a selection survives a
     * data reload as long as the ids match.
     */
    public class CircleAdapter extends BaseAdapter2<CircleViewHolder, CircleItem>{
        private HashSet<CircleItem> selectedItems = new HashSet<>();

        public boolean isSelected(CircleItem item){
            return selectedItems.contains(item);
        }

        @Override
        public void notifyDataSetChanged() {
            // Every change, including a selection toggle, re-measures circleListView so its height
            // fits all rows.
            super.notifyDataSetChanged();
            SubmitMomentFragment.fitListViewHeight(circleListView);
        }

        @Override
        public void bindView(CircleViewHolder holder, final CircleItem item, int pos)
        {
            holder.nameView.setText(item.name);
            // Selected rows get skin 104 and others 106, the same pair the visibility buttons use.
            int skinId = 104;
            if(!selectedItems.contains(item)){
                skinId = 106;
            }
            SkinManager.getInstance().applySkin(holder.selectView, new int[]{skinId}, SkinSupportType.Background);
            ImageLoader.getInstance().displayImage(item.iconUrl, holder.iconView);
            holder.containerView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Toggling calls notifyDataSetChanged, which rebinds the rows to refresh their
                    // skins and re-fits the list height.
                    if(selectedItems.contains(item)){
                        selectedItems.remove(item);
                    }
                    else{
                        selectedItems.add(item);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A positive circleId always comes first in the array. Selected circles follow in adapter
     * order, but only when there is no fixed circle or the section permission is chosen. For
     * example, circleId 7 with public gives [7]; with permission 2 and picks 3 and 5 it gives [7,
     * 3, 5]; with no circle and pick 3 it gives [3].
     */
    private long[] getSelectedCircleIds(){
        CircleAdapter adapter = circleAdapter;
        List<Long> ids = new ArrayList<>(adapter.getCount());
        //未指定圈子或选择了部分可见时，才收集选中的圈子
        if(!hasCircleId() || permission == 2){
            for(int i = 0; i < adapter.getCount(); i++){
                CircleItem circleItem = adapter.getItem(i);
                if(adapter.isSelected(circleItem)){
                    ids.add(circleItem.id);
                }
            }
        }

        int arrSize = ids.size();
        if(circleId > 0){
            arrSize += 1;
        }
        long[] result = new long[arrSize];
        int offset = 0;
        if(circleId > 0){
            result[0] = circleId;
            offset = 1;
        }
        for(int j = 0; j < ids.size(); j++){
            result[j + offset] = ids.get(j);
        }
        return result;
    }

    /**
     * Three chained steps: fetch an upload signature with VideoUploadSignNetScene, upload the
     * video and cover with TXUGCPublish, then send a MomentAddScene with the uploaded video's
     * metadata. Dismissing the progress dialog re-enables publishing.
     */
    private void submitVideoMoment()
    {
        if (isDestroyedOrFinishing())
        {
            return;
        }

        final BaseActivity activity = (BaseActivity) getActivity();
        showProgressDialog("正在提交...0%");
        activity.setOnProgressDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                publishButton.setEnabled(true);
            }
        });

        // The signature request uses the platform account's user id and token.
        final AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        TLog.d(logTag, "MomentVideoUploadSignScene req, userid=" + accountInfo.userId);
        VideoUploadSignNetScene scene = new VideoUploadSignNetScene(JsonUtils.toLong(accountInfo.userId), accountInfo.token);
        scene.setListener(new NetSceneCallback()
        {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonBody, Object sceneData)
            {
                if (isDestroyedOrFinishing())
                {
                    return;
                }

                if (errType == 0 && errCode == 0)
                {
                    if (jsonBody != null)
                    {
                        // The signature is read from the body's "data" field and passed to the
                        // publisher.
                        String sign = jsonBody.optString("data");
                        TLog.d(logTag, "MomentVideoUploadSignScene return, sign =" + sign);
                        if(videoPublisher != null)
                        {
                            TXRecordCommon.TXPublishParam param = new TXRecordCommon.TXPublishParam();
                            // The video is renamed to a timestamp name before upload, and
                            // videoPath moves to the new path only if the rename succeeds.
                            // onPublishComplete renames it back using the saved base name.
                            final String[] renamePath = renameToTimestamp(videoPath, null);
                            if(renamePath[0] != null){
                                videoPath = renamePath[1];
                            }
                            param.signature = sign;
                            param.videoPath = videoPath;
                            param.coverPath = coverPath;
                            videoPublisher.setListener(new TXRecordCommon.ITXVideoPublishListener() {
                                @Override
                                public void onPublishProgress(long uploadBytes, long totalBytes) {
                                    // Progress is shown as an integer percent of uploaded over
                                    // total bytes; for example, 512 of 2048 shows 25%.
                                    activity.setProgressTips("正在提交..." + (int)(uploadBytes * 100.0F / totalBytes) + "%");
                                }

                                @Override
                                public void onPublishComplete(TXRecordCommon.TXPublishResult publishResult) {
                                    //恢复原文件名
                                    if(renamePath != null && renamePath[0] != null){
                                        String[] restoredPath = renameToTimestamp(videoPath, renamePath[0]);
                                        videoPath = restoredPath[1];
                                    }

                                    if(publishResult == null){
                                        resetSubmitState();
                                    }
                                    else if (publishResult.retCode == 0)
                                    {
                                        TLog.d(logTag, "TXUGCPublish success, url=" + publishResult.videoURL + " id=" + publishResult.videoId);
                                        String text = inputComponent2.getText().toString();

                                        //标签起始位置减去前缀的长度
                                        int offset = ChatUtil.getUtf8Length(EmojiParser.leadingWhitespace(text));
                                        // Spans are shifted, stripped and serialized exactly as in
                                        // submitImagesMoment.
                                        List<EmojiItem2> emojiItems = inputComponent2.getSpansExcludingTopics();
                                        for(EmojiItem2 emojiItem : emojiItems){
                                            emojiItem.position -= offset;
                                        }
                                        text = EmojiParser.normalizeAndRemoveRanges(text.trim(), emojiItems);
                                        String emojiList = EmojiParser.serializeEmojiRanges(emojiItems);

                                        // Payload fields are the dimensions, orientation and
                                        // duration from the pick or recording, plus the cover URL,
                                        // video id and video URL returned by the upload.
                                        final JSONObject json = new JSONObject();
                                        try {
                                            json.put("width", videoWidth);
                                            json.put("height", videoHeight);
                                            json.put("orientation", videoOrientation);
                                            json.put("duration", videoDuration);
                                            json.put("thumb", publishResult.coverURL);
                                            json.put("originalVid", publishResult.videoId);
                                            json.put("originalUrl", publishResult.videoURL);
                                        }
                                        catch(Exception e){
                                            e.printStackTrace();
                                        }

                                        //发送视频请求
                                        MomentAddScene addScene = new MomentAddScene(userId, gameId, roleId, permission, momentType, text,
                                                json.toString(), emojiList, forwardId, getSelectedCircleIds(), inputComponent2.getMentionedUserIds());
                                        addScene.setListener(new NetSceneCallback()
                                        {
                                            @Override
                                            public void onNetEnd(int err, int errCode, String errMsg, JSONObject jsonBody, Object sceneData)
                                            {
                                                //重置发布按钮
                                                resetSubmitState();
                                                if (err == 0 && errCode == 0)
                                                {
                                                    TLog.d(logTag, "发布视频动态成功");
                                                    // Success finishes the activity without setting a
                                                    // result code, unlike the image and forward paths.
                                                    activity.finish();
                                                }
                                                else
                                                {
                                                    TLog.e(logTag, "发布视频动态失败");
                                                    showToast(errMsg);
                                                }
                                            }
                                        });
                                        NetSceneQueue.getInstance().send(addScene);
                                    }
                                    else{
                                        //重置发布按钮
                                        resetSubmitState();
                                        // An upload failure resets the submit state and logs the
                                        // return code and message; no toast is shown.
                                        TLog.e(logTag, "TXUGCPublish error, code=" + publishResult.retCode + " msg=" + publishResult.descMsg);
                                    }
                                }
                            });
                            videoPublisher.publishVideo(param);
                        }
                    }
                    else{
                        //重置发布按钮
                        resetSubmitState();
                    }
                }
                else{
                    //重置发布按钮
                    resetSubmitState();
                    TLog.e(logTag, "MomentVideoUploadSignScene return error, code=" + errCode + " msg=" + errMsg);
                }
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }


}
