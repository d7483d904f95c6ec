/*
 * Runs the long-post editor. It builds one PublishController holding the activity, ids and a
 * listener, and hands that same controller to a MomentPublishPresenter and to the
 * PublishLinearLayout. User actions are then routed into the presenter. Picking media is a round
 * trip: a listener callback opens the source menu, onMediaSourceSelected launches a picker, camera
 * or video screen with a request code, and onActivityResult turns the returned path into a cover
 * crop or an inserted image. pendingCrop and cameraImageFile carry state across those round trips,
 * while keyboardShown and hasInputComponent decide on each layout change whether the emoji bar and
 * insert toolbar show.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.tencent.gamehelper.PermissionDialogs;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.clipimage.ClipImageActivity;
import com.tencent.gamehelper.ui.moment.publish.MomentPublishConfig;
import com.tencent.gamehelper.ui.moment.publish.MomentPublishPresenter;
import com.tencent.gamehelper.ui.moment.publish.PublishController;
import com.tencent.gamehelper.ui.moment.publish.PublishListener;
import com.tencent.gamehelper.ui.moment.video.MomentVideoActivity;
import com.tencent.gamehelper.ui.moment.view.PublishLinearLayout;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.KeyboardUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.skin.SkinManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SubmitLongMomentFragment extends SubmitMomentBaseFragment implements View.OnClickListener {

    private EditText titleEdit;
    private PublishLinearLayout publishLayout;
    private ScrollView rootScrollView;
    private View insertFunctionLayout;
    private View emojiLayout2;
    private MomentPublishPresenter publishController;
    private PublishController publishHelper;
    /**
     * True while the next picked image should become the cover. onSelectCoverImage sets it;
     * onAddImage clears it, and so does the start of a crop. While it is set, the gallery selector
     * is asked to leave out GIFs.
     */
    private boolean pendingCrop = false;
    /**
     * True when a body input component, not the title, has focus; onLayoutChanged shows the emoji
     * bar with the keyboard only then.
     */
    private boolean hasInputComponent;
    /**
     * Target file of the pending camera capture; set just before the camera starts, then read and
     * cleared by getPickedPath.
     */
    private File cameraImageFile = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_moment_long_submit;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initPublisher binds publishLayout, so initViews must already have assigned it by this
        // point.
        initPublisher();
        onLazyLoad();
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Builds the controller from the base fragment's userId, gameId and roleId as they are at this
     * moment; the presenter and the layout both hold this same controller instance.
     */
    private void initPublisher() {
        MomentPublishConfig config = new MomentPublishConfig();
        publishHelper = new PublishController();
        publishHelper.activity = getActivity();
        publishHelper.config = config;
        publishHelper.listener = publishListener;
        publishHelper.host = this;
        publishHelper.userId = userId;
        publishHelper.gameId = gameId;
        publishHelper.roleId = roleId;
        publishController = new MomentPublishPresenter(getContext(), publishHelper);
        publishController.setLayout(publishLayout);
        publishLayout.bindHost(publishHelper);
    }

    @Override
    protected void initViews(View root) {
        if (null == root) {
            return;
        }
        rootScrollView = root.findViewById(R.id.root_scrollview);
        publishLayout = root.findViewById(R.id.root_container);
        titleEdit = publishLayout.findViewById(R.id.title_edit);
        titleEdit.setOnClickListener(this);
        insertFunctionLayout = root.findViewById(R.id.insert_function_layout);
        // Looked up inside realEmojiLayout; toggleEmojiPanel works on this view, while
        // onLayoutChanged shows and hides emojiLayout.
        emojiLayout2 = realEmojiLayout.findViewById(R.id.emoji_layout);

        root.findViewById(R.id.function_insert_link).setOnClickListener(this);
        root.findViewById(R.id.function_insert_pic).setOnClickListener(this);
        root.findViewById(R.id.function_rich_text).setOnClickListener(this);
    }

    @Override
    protected void onPublishClick() {
        publishController.submit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive after the host began finishing; neither the views nor the presenter
        // are touched then.
        if (isDestroyedOrFinishing()) {
            return;
        }
        // Code 1 is the image selector and 0 the camera, both launched in this class; each yields
        // a file path through getPickedPath.
        if (requestCode == 1 || requestCode == 0) {
            String path = getPickedPath(requestCode, resultCode, data);
            if (!TextUtils.isEmpty(path)) {
                // A cover pick goes to cropping instead of insertion. pendingCrop stays set when
                // no path came back, so a retry still crops; onAddImage clears it before its own
                // pick.
                if (pendingCrop) {
                    ClipImageActivity.start(getActivity(), path, "crop_long_momment_" + System.currentTimeMillis(), 8, 1);
                    pendingCrop = false;
                } else {
                    publishController.addImage(path);
                }
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String livePhotoPath = data.getStringExtra("moment_cover_path");
            String videoPath = data.getStringExtra("moment_video_path");
            int[] wh = ImageUtils.getImageSize(livePhotoPath);
            // Goes on only when the cover's size could be read as a width and height pair.
            if (wh != null && wh.length == 2) {
                int width = wh[0];
                int height = wh[1];
                long time = data.getLongExtra("moment_video_duration", 0);
                long orientation = data.getIntExtra("moment_video_orientation", 0);
                TGTToast.showToast("onActivityResult ; 视频返回");
            }
        } else {
            // Every other code, such as 5 from pickVideoFromContent, is left to the presenter.
            publishController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onLayoutChanged() {
        super.onLayoutChanged();
        if (isDestroyedOrFinishing()) {
            return;
        }
        boolean keyboardVisible = KeyboardUtil.isKeyboardVisible(getActivity().findViewById(android.R.id.content));
        if (keyboardVisible) {
            setInsertFunctionVisible(false);
            if (hasInputComponent) {
                emojiLayout.setVisibility(View.VISIBLE);
            } else {
                emojiLayout.setVisibility(View.GONE);
            }
        } else {
            // With the keyboard closed and no emoji panel pinned open, the emoji bar goes away and
            // the insert toolbar returns.
            if (!keyboardShown && emojiLayout.getVisibility() == View.VISIBLE) {
                emojiLayout.setVisibility(View.GONE);
            }
            if (keyboardShown) {
                setInsertFunctionVisible(false);
            } else {
                setInsertFunctionVisible(true);
            }
        }
    }

    @Override
    public boolean shouldShowExitDialog() {
        // Any content in the editor makes the activity ask for confirmation before switching
        // modes.
        return publishController.hasContent();
    }

    /**
     * Callbacks from the presenter and the layout; the insert-picture button also calls onAddImage
     * directly.
     */
    private PublishListener publishListener = new PublishListener() {
        @Override
        public void onSelectCoverImage() {
            pendingCrop = true;
            // 3 and 4 are the values onMediaSourceSelected turns into a camera permission request
            // and the gallery selector.
            showMediaPicker(new int[]{3, 4});
        }

        @Override
        public void onAddImage() {
            // Nothing opens when the presenter refuses more images.
            if (publishController.canAddImage()) {
                pendingCrop = false;
                showMediaPicker(new int[]{3, 4});
            }
        }

        @Override
        public void onContentChanged() {
            if (publishController.needsUpdate()) {
                publishController.refreshLayout();
            }
        }

        @Override
        public void onInputComponentFocused(MomentInputComponent inputComponent) {
            // Focusing a body field drops any pinned emoji panel state and marks a body field as
            // the active input.
            keyboardShown = false;
            hasInputComponent = true;
            setInputComponent(inputComponent);
            if (emojiLayout.getVisibility() == View.GONE) {
                emojiLayout.setVisibility(View.VISIBLE);
            }
            // The title becomes unfocusable so it can't hold focus beside the body field; tapping
            // it restores focusability in onClick.
            setFocusState(titleEdit, false);
            // This is the same skin resource toggleEmojiPanel sets when it reopens the keyboard,
            // so the switch button matches the keyboard state.
            int imgSwitchKeyborad = SkinManager.getInstance().loadSkinRes(115);
            switchButton.setBackgroundResource(imgSwitchKeyborad);
        }

        @Override
        public void onScrollToBottom() {
            // Posted instead of run at once, so the scroll happens after the current call finishes
            // and new content has had a chance to lay out.
            GameInitializer.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    rootScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    };

    @Override
    protected void toggleEmojiPanel() {
        if (emojiLayout2.getVisibility() == View.VISIBLE) {
            KeyboardUtil.showSoftInput2(getInputComponent());
            keyboardShown = false;
            int imgSwitchKeyborad = SkinManager.getInstance().loadSkinRes(115);
            switchButton.setBackgroundResource(imgSwitchKeyborad);
        } else {
            KeyboardUtil.hideSoftInput(getInputComponent());
            emojiLayout2.setVisibility(View.VISIBLE);
            keyboardShown = true;
            int imgSwitchKeyborad = SkinManager.getInstance().loadSkinRes(116);
            switchButton.setBackgroundResource(imgSwitchKeyborad);
        }
    }

    private void setInsertFunctionVisible(boolean show) {
        insertFunctionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the path from a gallery (1) or camera (0) result, or null. For code 1, the imgUri
     * extra wins; otherwise the first ImgUri of the EXTRA_RESULT list is used, and an empty or
     * missing list gives null.
     */
    private String getPickedPath(int requestCode, int resultCode, Intent data) {
        String path = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                path = data.getStringExtra("imgUri");
                if (TextUtils.isEmpty(path)) {
                    ArrayList<ImgUri> imgUris = (ArrayList<ImgUri>) data.getSerializableExtra("EXTRA_RESULT");
                    if (null != imgUris && imgUris.size() != 0) {
                        path = imgUris.get(0).image;
                    } else {
                        path = null;
                    }
                }
            } else if (requestCode == 0) {
                if (null == cameraImageFile) {
                    path = null;
                } else {
                    path = cameraImageFile.getAbsolutePath();
                    // Cleared so a later result can't reuse an earlier capture.
                    cameraImageFile = null;
                }
            }
        } else {
            if (null != cameraImageFile && cameraImageFile.exists()) {
                boolean ret = cameraImageFile.delete();
                if (ret) {
                    cameraImageFile = null;
                }
            }
        }
        return path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function_rich_text:
                publishController.refreshLayout();
                break;
            case R.id.function_insert_pic:
                publishListener.onAddImage();
                break;
            case R.id.function_insert_link:
                publishController.showOuterVideoDialog();
                break;
            case R.id.title_edit:
                // Title focus: hasInputComponent false keeps the emoji bar hidden through later
                // layout changes while the title is edited.
                hasInputComponent = false;
                keyboardShown = false;
                emojiLayout.setVisibility(View.GONE);
                setFocusState(titleEdit, true);
                KeyboardUtil.showSoftInput2(titleEdit);
                break;
        }
    }

    public void onVideoPickerClick() {
        openVideoPicker();
    }

    public void onPermissionDenied() {
        PermissionDialogs.showDeniedDialog();
    }

    /**
     * Shows the rationale dialog over the host activity, relaying confirm to callback.a() and
     * cancel to callback.b().
     */
    public void requestCameraPermission(final b.a.b_2 callback) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        // The cast requires the host to be SubmitMomentActivity; any other host throws
        // ClassCastException.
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

    public void onReset() {

    }

    @Override
    public void onCameraPermissionGot() {
        super.onCameraPermissionGot();
        openCameraCapture();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyedOrFinishing()) {
            return;
        }
        // Deciding what granted or denied results lead to is left to LongMomentPermissionHelper.
        LongMomentPermissionHelper.onLongMomentPermissionResult(this, requestCode, grantResults);
    }

    private void openVideoPicker() {
        if (isDestroyedOrFinishing()) {
            return;
        }
        // Duration limits come from prefs, and zero or negative values fall back to the defaults;
        // a stored short duration of 0 or -1 becomes 2.
        int shortDuration = GlobalPrefs.getInstance().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2);
        int limitDuration = GlobalPrefs.getInstance().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10);
        // Request code 4 brings the result back to the video branch of onActivityResult.
        MomentVideoActivity.start(this, 4, shortDuration > 0 ? shortDuration : 2, limitDuration > 0 ? limitDuration : 10);
    }

    private void openCameraCapture() {
        if (isDestroyedOrFinishing()) {
            return;
        }
        Activity activity = getActivity();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Capture starts only when some app can handle the intent; otherwise a no-camera toast
        // appears.
        if (camera.resolveActivity(activity.getPackageManager()) != null) {
            // Cleared first so a failed createImageFile leaves null rather than a previous file.
            cameraImageFile = null;
            try {
                cameraImageFile = FileUtil.createImageFile(activity);
            } catch (IOException ignore) {
            }
            // Without an existing target file the camera is not started, and a toast reports the
            // problem.
            if (cameraImageFile == null || !cameraImageFile.exists()) {
                showToast(getString(R.string.error_image_not_exist));
            } else {
                Uri uri = Uri.fromFile(cameraImageFile);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Code 0 makes getPickedPath read cameraImageFile on return.
                startActivityForResult(camera, 0);
            }
        } else {
            showToast(getString(R.string.msg_no_camera));
        }
    }

    @Override
    protected void onMediaSourceSelected(int pos) {
        // The cast assumes SubmitMomentActivity as host; only case 4 uses the result.
        SubmitMomentActivity activity = (SubmitMomentActivity) getActivity();
        switch (pos) {
            case 1:
                LongMomentPermissionHelper.requestLongMomentPermissions(this);
                break;
            case 2:
                // Request code 5 falls through to the presenter in onActivityResult.
                pickVideoFromContent();
                break;
            case 3:
                requestCameraPermission();
                break;
            case 4:
                Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                intent.putExtra("EXTRA_SELECT_MODE", 0);
                intent.putExtra("EXTRA_SHOW_CAMERA", false);
                intent.putExtra("EXTRA_SHOW_PREVIEW", false);
                intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
                // Cover picks ask the selector to leave out GIFs.
                if (pendingCrop) {
                    intent.putExtra("EXTRA_GIF", false);
                }
                // Single direct selection with code 1; getPickedPath reads imgUri or EXTRA_RESULT
                // from the reply.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    private void pickVideoFromContent() {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 5);
    }

    /**
     * Turning focus off only drops focusability and never calls clearFocus; turning it on also
     * requests focus.
     */
    private void setFocusState(View v, boolean focus) {
        if (null != v) {
            v.setFocusable(focus);
            v.setFocusableInTouchMode(focus);
            if (focus) {
                v.requestFocus();
            }
        }
    }
}
