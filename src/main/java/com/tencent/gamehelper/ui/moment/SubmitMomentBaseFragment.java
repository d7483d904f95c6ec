/*
 * Base for the screens that compose a moment. It builds the shared emoji panel, the mention and
 * topic buttons and the publish button, and it runs image submission as a chain of compress, sign
 * and upload callbacks. onCreateView reads the account and circle ids, then calls initEmojiViews
 * before the subclass's initViews; subclasses supply the layout, the publish action and optional
 * hooks. Text editing goes through a MomentInputComponent attached with setInputComponent.
 * submitImages compresses non-GIF images, restores their order, obtains upload signatures, uploads
 * to COS and hands the uploaded files to the caller's callback; success and the handled failures
 * end in resetSubmitState.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.base.dialog.BottomDialogHelper;
import com.tencent.base.ui.ReadyCallback;
import com.tencent.common.log.TLog;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CheckSignManager;
import com.tencent.gamehelper.manager.CompressPicManager;
import com.tencent.gamehelper.manager.UploadFileManager;
import com.tencent.gamehelper.model.CompressImg;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiClickListener;
import com.tencent.gamehelper.ui.chat.emoji.EmojiItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiManager;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.share.ShareResult;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;
import com.tencent.skin.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class SubmitMomentBaseFragment extends BaseContentFragment {

    protected View rootView;
    protected View emojiLayout;
    protected View realEmojiLayout;
    protected TextView publishButton;
    protected long circleId;
    protected String userId;
    protected int gameId;
    protected long roleId;
    /**
     * Set when a compression success starts an upload, and any further success seen while it is
     * set is dropped. Only resetSubmitState clears it, or the re-sign path when the screen is
     * already gone.
     */
    private boolean submitting = false;
    protected View switchButton;
    public boolean inputLocked = false;

    /**
     * 输入组件
     */
    private MomentInputComponent inputComponent;

    /**
     * Upload client. It is replaced by a new client each time signing returns non-empty COS info;
     * otherwise the previous client is reused.
     */
    private COSClient cosClient;

    protected View keyboardDownButton;
    protected boolean keyboardShown = false;
    protected ViewPager emojiViewPager;
    protected CirclePageIndicator emojiIndicator;

    /**
     * Forwards every layout pass of the root view to onLayoutChanged, which is empty here, so
     * subclasses can react to each pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =  new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            onLayoutChanged();
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), null);
        final Activity activity = getActivity();
        Intent intent = activity.getIntent();
        circleId = intent.getLongExtra("circle_id", 0);
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        userId = platformAccountInfo != null ? platformAccountInfo.userId : "";
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        gameId = gameItem != null ? gameItem.f_gameId: 0;
        Role role = AccountMgr.getInstance().getCurrentRole();
        roleId = role != null ? role.f_roleId: 0;
        // The publish button is looked up in the host activity, not in the inflated layout, so the
        // activity's content must already contain a view with this id.
        publishButton = activity.findViewById(R.id.funcation);
        publishButton.setText(activity.getString(R.string.moment_publish));
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(clickListener);
        initEmojiViews(view);
        initViews(view);
        return view;
    }

    protected abstract void initViews(View view);

    protected abstract int getLayoutResId();

    /**
     * Binds the panel views and fills the emoji pager with the pages from EmojiManager; taps on
     * the page items go to emojiClickListener. A null view skips all binding and leaves these
     * fields null.
     */
    protected void initEmojiViews(View v) {
        if (v == null) {
            return;
        }
        rootView = v.findViewById(R.id.submit_moment_root_view);
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        emojiLayout = v.findViewById(R.id.emoji_layout);
        realEmojiLayout = v.findViewById(R.id.real_emoji_layout);
        switchButton = realEmojiLayout.findViewById(R.id.switch_btn);
        switchButton.setOnClickListener(clickListener);
        realEmojiLayout.findViewById(R.id.at_moment_btn).setOnClickListener(clickListener);      // 艾特用户
        realEmojiLayout.findViewById(R.id.topic_moment_btn).setOnClickListener(clickListener);// 话题
        keyboardDownButton = realEmojiLayout.findViewById(R.id.keyboard_down_btn);
        keyboardDownButton.setOnClickListener(clickListener);
        emojiViewPager = realEmojiLayout.findViewById(R.id.moment_emoji_viewpager);
        emojiIndicator = realEmojiLayout.findViewById(R.id.moment_emoji_indicator);

        Context context = getContext();
        List<List<EmojiItem>> source = EmojiManager.getInstance(context).getEmojiPages().getRows();
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(source, emojiClickListener, context);
        emojiViewPager.setAdapter(adapter);
        emojiIndicator.setViewPager(emojiViewPager);
    }

    /**
     * One listener dispatches by view id for the publish button and every panel button. The
     * mention and topic pickers open only once an input component is attached.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.funcation:
                    onPublishClick();
                    break;
                case R.id.switch_btn:
                    toggleEmojiPanel();
                    break;
                case R.id.at_moment_btn:
                    if (inputComponent != null) {
                        inputComponent.openMentionPicker(true);
                    }
                    break;
                case R.id.topic_moment_btn:
                    if (inputComponent != null) {
                        inputComponent.openTopicPicker();
                    }
                    break;
                case R.id.keyboard_down_btn:
                    hideEmojiPanel();
                    break;
                default:
                    break;
            }
        }
    };

    protected abstract void onPublishClick();

    @Override
    public void onLazyLoad() {

    }

    protected void onLayoutChanged() {}

    @Override
    public boolean onBackPressed() {
        // Back first closes an open emoji panel and restores the switch icon. Only when the panel
        // is already hidden does back go on to handleBackPress.
        if (emojiLayout.getVisibility() == View.VISIBLE) {
            keyboardShown = false;
            emojiLayout.setVisibility(View.GONE);
            //操作面板隐藏时切换键盘图标
            int switchBtnResId = SkinManager.getInstance().getResId(115);
            switchButton.setBackgroundResource(switchBtnResId);
        } else {
            handleBackPress();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the input component, so cancelled pickers are ignored
        // here.
        if (resultCode == Activity.RESULT_OK) {
            if (inputComponent != null) {
                inputComponent.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 表情面板点击监听
     */
    protected EmojiClickListener emojiClickListener = new EmojiClickListener() {
        @Override
        public void onEmojiClick(EmojiItem emojiItem) {
            // The delete tile, matched by its drawable id, acts as backspace. Other tiles insert
            // only when they carry text, so a tile with empty text does nothing.
            if (inputComponent == null) return;
            if (emojiItem.resId == R.drawable.face_del_ico_dafeult) {
                inputComponent.handleBackspace();
            } else if (!TextUtils.isEmpty(emojiItem.text)) {
                inputComponent.insertEmoji(emojiItem);
            }
        }
    };


    /**
     * 设置输入组件
     */
    public void setInputComponent(MomentInputComponent component) {
        // Links both ways: the component receives this fragment through setFragment, so the
        // component passed in must be non-null.
        this.inputComponent = component;
        this.inputComponent.setFragment(this);
    }

    /**
     * 获取输入组件
     */
    public MomentInputComponent getInputComponent() {
        return inputComponent;
    }

    protected void showMediaPicker(int[] sources) {
        // Maps each known source code from 1 to 5 to its menu label, in the order given. Unknown
        // codes are skipped, and a repeated code keeps its first position. For example, {4, 3}
        // yields two items: the code-4 label first, then the code-3 label.
        LinkedHashMap<Integer, CharSequence> map = new LinkedHashMap<Integer, CharSequence>();
        for (int source : sources) {
            if (source == 1) {
                map.put(1, "摄像");
            } else if (source == 2) {
                map.put(2, "本地视频");
            } else if (source == 3) {
                map.put(3, "拍照");
            } else if (source == 4) {
                map.put(4, "从手机相册选取");
            } else if (source == 5) {
                map.put(5, "从游戏成就相册选取");
            }
        }
        showBottomDialog(map);
    }

    /**
     * Skips when the screen is going away, and checks again when an item is chosen because the
     * dialog can outlive the fragment. The dialog's index goes to onMediaSourceSelected, which is
     * empty by default.
     */
    private void showBottomDialog(LinkedHashMap<Integer, CharSequence> actions) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        BottomDialogHelper.show(getActivity(), actions, new BottomDialog.BottomDialogItemListener() {
            @Override
            public void onItemSelected(int index) {
                if (!isDestroyedOrFinishing()) {
                    onMediaSourceSelected(index);
                }
            }
        });


    }

    protected void onMediaSourceSelected(int mediaType) {}

    public void submitImages(List<MomentImage> images, ReadyCallback<List<UploadFile>> callback) {
        // Returns without calling back when the screen is finishing or the list is null or empty.
        // The NEED_COMPRESS extra, true when absent, decides whether non-GIF images are
        // compressed.
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (images == null || images.size() <= 0) {
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        
        boolean needCompress = activity.getIntent().getBooleanExtra("NEED_COMPRESS", true);
        List<CompressImg> needCompressList = new ArrayList<>();
        List<CompressImg> notCompressList = new ArrayList<>();
        // Add-placeholder entries are skipped, and GIFs are never compressed. position keeps each
        // image's original index so the order can be restored after compression. Example: [a.jpg,
        // b.gif, add] gives a compress list [a at 0] and a GIF list [b at 1].
        for (int k = 0; k < images.size(); k++) {
            MomentImage momentImage = images.get(k);
            if (!momentImage.isAddView) {
                CompressImg compressImg = new CompressImg();
                compressImg.position = k;
                compressImg.srcPath = momentImage.image;
                compressImg.isGif = momentImage.isGif;
                if (momentImage.isGif) {
                    notCompressList.add(compressImg);
                } else {
                    needCompressList.add(compressImg);
                }
            }
        }

        List<CompressImg> compressImgs;
        // With no still images, the GIFs become the only batch and compression is switched off.
        // compressFromTim still drives the flow, and its success starts the upload. The GIF list
        // is emptied, so nothing is merged twice.
        if (needCompressList.size() <= 0) {
            needCompressList.clear();
            needCompressList.addAll(notCompressList);
            notCompressList.clear();
            compressImgs = needCompressList;
            needCompress = false;
        } else {
            compressImgs = needCompressList;
        }
        // Otherwise the GIFs go through handleWithNoCompress now and are merged back in onSuccess.
        if (notCompressList.size() > 0) {
            CompressPicManager.getInstance().handleWithNoCompress(notCompressList, null);
        }

        // Output goes to the picture directory under user and game, e.g. <pictures>/u1/20/. If
        // that path is null or empty, no progress is shown, nothing is uploaded and the callback
        // never fires.
        String sdCardPath = FileUtil.getPicturePath();
        if (sdCardPath != null && !TextUtils.isEmpty(sdCardPath)) {
            sdCardPath += "/" + userId + "/" + gameId + "/";
            File f = new File(sdCardPath);
            if(!f.exists()) {
                f.mkdirs();
            }
            showProgressDialog("正在提交...");
            // Dismissing the progress dialog re-enables the publish button.
            activity.setOnProgressDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    publishButton.setEnabled(true);
                }
            });
            CompressPicManager.getInstance().compressFromTim(compressImgs, sdCardPath, new CompressPicManager.OnCompressListener() {
                @Override
                public void onSuccess(List<CompressImg> compressImgList) {
                    // Only one success leads to an upload until resetSubmitState clears the flag.
                    if (!submitting) {
                        submitting = true;
                    } else {
                        return;
                    }
                    if (notCompressList.size() > 0) {
                        compressImgList.addAll(notCompressList);
                    }
                    // Sorts by original position so the upload order matches the user's order.
                    // Example: compressed [a at 0, c at 2] plus GIF [b at 1] become a, b, c.
                    Collections.sort(compressImgList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            CompressImg compressImg = (CompressImg) o1;
                            CompressImg compressImg1 = (CompressImg) o2;
                            return compareByPosition(compressImg, compressImg1);
                        }
                        public int compareByPosition(CompressImg compressImg, CompressImg compressImg1) {
                            return compressImg.position > compressImg1.position ? 1 : (compressImg.position == compressImg1.position ? 0 : -1);
                        }
                    });
                    uploadCompressedImages(compressImgList, true, callback);
                }

                @Override
                public void onFailed(List<CompressImg> compressImgList, int errorCode, String desc) {
                    // Only error codes 5 and 1 reset the state and show the message. Other codes
                    // leave the progress dialog and the submitting flag as they are.
                    if (errorCode == 5) {
                        resetSubmitState();
                        showToast(desc);
                        TLog.i("ABC", desc);
                    } else if (errorCode == 1) {
                        resetSubmitState();
                        showToast(desc);
                    }
                }
            }, needCompress);
        }
    }

    /**
     * The UI work is posted to the app-wide handler, so it runs on that handler's thread after the
     * current call returns, not inline in the calling callback. It hides progress, re-enables
     * publishing and clears submitting.
     */
    protected void resetSubmitState() {
        Handler handler = GameInitializer.getInstance().getHandler();
        handler.post(new Runnable()
        {
            @Override
            public void run() {
                hideProgressDialog();
                publishButton.setEnabled(true);
                submitting = false;
            }
        });

    }

    private void uploadCompressedImages(List<CompressImg> compressImgList, boolean isCompressed, ReadyCallback<List<UploadFile>> callback) {
        List<UploadFile> uploadFileList = new ArrayList<>();
        for (int k = 0; k < compressImgList.size(); k++) {
            CompressImg compressImg = compressImgList.get(k);
            UploadFile uploadFile = new UploadFile();
            uploadFile.index = k;
            uploadFile.width = compressImg.width;
            uploadFile.height = compressImg.height;
            // isCompressed chooses the compressed output path over the source path; the only
            // caller passes true.
            if (isCompressed) {
                uploadFile.filePath = compressImg.outPath;
            } else {
                uploadFile.filePath = compressImg.srcPath;
            }
            if (compressImg.isGif) {
                uploadFile.destPath = "/" + userId + "/" + gameId + "/" + FileUtil.getFileKey(uploadFile.filePath) + ".gif";
            } else {
                uploadFile.destPath = "/" + userId + "/" + gameId + "/" + FileUtil.getFileKey(uploadFile.filePath) + ".jpg";
            }
            uploadFileList.add(uploadFile);
        }

        CheckSignManager.getInstance().updateListSign(uploadFileList, userId, gameId, 2, new CheckSignManager.UpdateSignListener() {
            @Override
            public void Success(List<UploadFile> uploadFiles, String cosInfo) {
                if (isDestroyedOrFinishing()) {
                    return;
                }
                // A new COS client is built only when signing returns COS info. It uses the COS_GZ
                // endpoint and a name made of the activity class name plus the current time.
                if (uploadFiles != null) {
                    if (cosInfo != null && !TextUtils.isEmpty(cosInfo)) {
                        COSClientConfig config = new COSClientConfig();
                        config.setEndPoint(COSEndPoint.COS_GZ);
                        cosClient = new COSClient(getActivity(), cosInfo, config, SubmitMomentActivity.class.getName() + System.currentTimeMillis());
                    }
                    uploadOriginalFiles(uploadFiles, callback);

                } else {
                    Handler handler = GameInitializer.getInstance().getHandler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetSubmitState();
                            TLog.i("ABC","uploadFiles为空");
                        }
                    });
                }
            }

            @Override
            public void onFailed(String msg) {
                resetSubmitState();
                showToast(msg);
            }
        });
    }

    /**
     * Uploads the whole list starting at index 0. On success the caller's callback receives the
     * uploaded files before the state is reset. An empty list only resets, without calling back.
     */
    private void uploadOriginalFiles(List<UploadFile> uploadFiles, ReadyCallback<List<UploadFile>> callback) {
        if (uploadFiles.size() > 0) {
            TLog.i("ABC", "上传到优图开始");
            UploadFileManager.getInstance().upLoadFileList(cosClient, uploadFiles, 0, uploadFiles.size(), new UploadFileManager.OnUploadListener() {

                @Override
                public void uploadSuccess(List<UploadFile> uploadFiles) {
                    TLog.i("ABC", "上传到优图成功");
                    if (callback != null) {
                        callback.onReady(uploadFiles);
                    }
                    resetSubmitState();
                }

                @Override
                public void uploadFailed(List<UploadFile> uploadFiles, int errorCode, String errorDesc) {
                    TLog.i("ABC", "上传到优图失败");
                    resetSubmitState();
                    showToast(errorDesc);
                }

                @Override
                public void signOutOfDate(final List<UploadFile> failedUploadFiles, final List<UploadFile> successfulUploadFiles) {
                    final UploadFileManager.OnUploadListener uploadListener = this;

                    CheckSignManager.getInstance().updateListSign(failedUploadFiles, userId, gameId, 1, new CheckSignManager.UpdateSignListener() {
                        @Override
                        public void Success(List<UploadFile> uploadFiles, String cosInfo) {
                            // If the screen is gone, only the flag is cleared; the progress dialog
                            // is left untouched.
                            if (isDestroyedOrFinishing()) {
                                submitting = false;
                                return;
                            }
                            Activity activity = getActivity();
                            if (uploadFiles != null) {
                                failedUploadFiles.clear();
                                failedUploadFiles.addAll(uploadFiles);
                                
                                if (cosInfo != null && !TextUtils.isEmpty(cosInfo)) {
                                    COSClientConfig config = new COSClientConfig();
                                    config.setEndPoint(COSEndPoint.COS_GZ);
                                    cosClient = new COSClient(activity, cosInfo, config, SubmitMomentActivity.class.getName() + System.currentTimeMillis());
                                }
                                UploadFileManager.getInstance().upLoadFileList(cosClient, failedUploadFiles, successfulUploadFiles, 2, failedUploadFiles.size() + successfulUploadFiles.size(), uploadListener);

                            } else {
                                resetSubmitState();
                                TLog.i("ABC","uploadFiles为空");
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            resetSubmitState();
                        }
                    });
                }
            });
        } else {
            resetSubmitState();
        }

    }

    protected void toggleEmojiPanel() {
        // Reads keyboard visibility from the activity's content root; with no activity, the
        // keyboard counts as hidden. A visible keyboard is hidden, keyboardShown is set and the
        // other switch icon is shown. A hidden keyboard is opened and the flag cleared. The
        // panel's own visibility is not changed here.
        boolean isKeyboardVisible = false;
        Activity activity = getActivity();
        View root = null;
        if (activity != null) {
            root = activity.findViewById(android.R.id.content);
        }
        if (root != null) {
            isKeyboardVisible = KeyboardUtil.isKeyboardVisible(root);
        }
        if (isKeyboardVisible) {
            keyboardShown = true;
            int switchBtnResId = SkinManager.getInstance().getResId(116);
            switchButton.setBackgroundResource(switchBtnResId);
            KeyboardUtil.hideSoftInput(inputComponent);
            return;
        }
        keyboardShown = false;
        int switchBtnResId = SkinManager.getInstance().getResId(115);
        switchButton.setBackgroundResource(switchBtnResId);
        KeyboardUtil.showSoftInput2(inputComponent);
    }

    /**
     * Hook for subclasses; returning false here makes back finish the activity at once.
     */
    public boolean shouldShowExitDialog() {
        return false;
    }

    protected void handleBackPress() {
        if (shouldShowExitDialog()) {
            showExitDialog();
        } else {
            getActivity().finish();
        }
    }

    protected void hideEmojiPanel() {
        // Clears the flag, restores the switch icon, hides the keyboard and then hides the panel.
        keyboardShown = false;
        int switchBtnResId = SkinManager.getInstance().getResId(115);
        switchButton.setBackgroundResource(switchBtnResId);
        KeyboardUtil.hideSoftInput(inputComponent);
        emojiLayout.setVisibility(View.GONE);
    }

    public void onShareSuccess() {
        // Reports a successful share. The registered ShareUtil listener, if any, is completed with
        // null, then a ShareResult of type 8 is posted on ON_SHARE_RESULT, and finally the toast
        // is shown.
        if (ShareUtil.getInstance().getListener() != null) {
            ShareUtil.getInstance().getListener().onComplete(null);
        }
        ShareResult shareResult = new ShareResult();
        shareResult.success = true;
        shareResult.shareType = 8;
        EventManager.getInstance().post(EventId.ON_SHARE_RESULT, shareResult);
        TGTToast.showToast("分享成功");
    }

    protected void showExitDialog() {
        // Confirm closes the dialog and finishes the activity; cancel only closes the dialog.
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setTitle(getString(R.string.exit_edit));
        dialog.setConfirmText(getString(R.string.exit_edit_confirm));

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().finish();
            }
        });

        dialog.show(getActivity().getSupportFragmentManager(), "exit");
    }
}
