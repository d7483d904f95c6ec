package com.tencent.gamehelper.ui.moment.publish;

import android.support.v4.app.FragmentActivity;

import com.tencent.base.ui.ReadyCallback;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.ui.moment.MomentInputComponent;
import com.tencent.gamehelper.ui.moment.SubmitMomentBaseFragment;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.publish.form.FormFunction;
import com.tencent.gamehelper.video.PlayerView;

import java.util.List;

/**
 * The state that the long-moment editor shares with its forms and presenter: the screen, the
 * limits, the account the moment is posted for, and the host's listener. The forms reach the
 * listener as formActionListener and contentListener; both hand on to listener.
 */
public class PublishController {
    public FragmentActivity activity;
    public MomentPublishConfig config;
    public PublishListener listener;
    public SubmitMomentBaseFragment host;
    public String userId;
    public int gameId;
    public long roleId;
    public PlayerView videoPlayer;
    public FormFunction.FormOperationListener formOperationListener;

    public final PublishListener formActionListener = new PublishListener() {
        @Override
        public void onSelectCoverImage() {
            if (listener != null) listener.onSelectCoverImage();
        }

        @Override
        public void onAddImage() {
            if (listener != null) listener.onAddImage();
        }

        @Override
        public void onContentChanged() {
            if (listener != null) listener.onContentChanged();
        }

        @Override
        public void onInputComponentFocused(MomentInputComponent inputComponent) {
            if (listener != null) listener.onInputComponentFocused(inputComponent);
        }

        @Override
        public void onScrollToBottom() {
            if (listener != null) listener.onScrollToBottom();
        }
    };

    public final PublishListener contentListener = formActionListener;

    /** Uploads the images through the host fragment. */
    public final Uploader uploader = new Uploader();

    public class Uploader {
        /** Whether the host is told once the moment is published. */
        public boolean needNotify;

        /** True once the host screen is gone, so no result is wanted any more. */
        public boolean isFinished() {
            return host == null || host.getActivity() == null || host.getActivity().isFinishing();
        }

        public void uploadImages(List<MomentImage> images, ReadyCallback<List<UploadFile>> callback) {
            if (host != null) {
                host.submitImages(images, callback);
            }
        }

        public void notifyPublished() {
            needNotify = false;
            if (host != null) {
                host.onShareSuccess();
            }
        }
    }
}
