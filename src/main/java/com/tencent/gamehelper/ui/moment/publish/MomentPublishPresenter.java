/*
 * Drives the moment article publish screen: it uploads picked or cropped images through the host's
 * uploader and puts the results into the PublishLinearLayout, opens the dialog for outer video
 * links, and on submit validates the layout against host.config before sending the article as JSON
 * in a MomentAddScene. The PublishController host supplies the activity, uploader, video player,
 * ids and config. The uploader's finished state gates both new uploads and handling of the submit
 * result. setLayout has to be called before submit or hasContent, which use layout directly.
 */
package com.tencent.gamehelper.ui.moment.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.base.ui.ReadyCallback;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.netscene.MomentAddScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.publish.form.BaseForm;
import com.tencent.gamehelper.ui.moment.publish.form.InputForm;
import com.tencent.gamehelper.ui.moment.view.PublishLinearLayout;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentPublishPresenter {

    private Context context;

    private PublishController host;

    private PublishLinearLayout layout;

    public MomentPublishPresenter(Context context, PublishController controller) {
        this.context = context;
        host = controller;
    }

    public void setLayout(PublishLinearLayout layout) {
        this.layout = layout;
    }

    /**
     * Only request code 8 with RESULT_OK and data is handled: the cropped image's path is uploaded
     * as the cover.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 8:
                    String coverPath = data.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH");
                    if (!TextUtils.isEmpty(coverPath)) {
                        uploadImage(coverPath, FormData.Form.COVER);
                    }
                    break;
            }
        }
    }

    public void addImage(String imagePath) {
        uploadImage(imagePath, FormData.Form.IMAGE);
    }

    /** True when the last form takes no text, so an input form should follow it. */
    public boolean needsUpdate() {
        if (layout == null) {
            return false;
        }
        List<BaseForm> forms = layout.getForms();
        return !forms.isEmpty() && !(forms.get(forms.size() - 1) instanceof InputForm);
    }

    /**
     * Appends an input form to the layout; does nothing before setLayout.
     */
    public void refreshLayout() {
        if (layout != null) {
            layout.addInputForm();
        }
    }

    public void showOuterVideoDialog() {
        if (host != null && host.activity != null) {
            OuterVideoDialog dialog = new OuterVideoDialog(host.activity);
            dialog.setListener(new OuterVideoDialog.OnVideoParsedListener() {
                @Override
                public void onVideoParsed(FormData formData) {
                    // The dialog result can arrive after the activity is gone, so the form is only
                    // added while it is still alive.
                    if (!ActivityHelper.isDestroyed(host.activity)) {
                        if (formData != null) {
                            layout.addOuterVideoForm(formData);
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    public void playVideo() {
        if (host != null && host.videoPlayer != null) {
            host.videoPlayer.play();
        }
    }

    public void pauseVideo() {
        if (host != null && host.videoPlayer != null) {
            host.videoPlayer.pause();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: uploaded cover,
     * non-empty title, at least one form, image and video minimums, then total text length within
     * inputMinLength and inputMaxLength.
     */
    public void submit() {
        FormData coverData = layout.getCoverData();
        if (coverData == null || TextUtils.isEmpty(coverData.resourceUrl)) {
            TGTToast.showToast(context.getString(R.string.moment_cover_select_tips));
            return;
        }
        FormData titleData = layout.getTitleData();
        if (titleData == null || TextUtils.isEmpty(titleData.text)) {
            TGTToast.showToast(context.getString(R.string.moment_title_input_tips));
            return;
        }
        List<BaseForm> forms = layout.getForms();
        if (forms == null || forms.size() == 0) {
            TGTToast.showToast(context.getString(R.string.moment_content_input_tips));
            return;
        }

        if (layout.countImageForms() < host.config.imageMinCount) {
            TGTToast.showToast(context.getString(R.string.moment_image_min_tips, host.config.imageMinCount));
            return;
        }
        if (layout.countVideoForms() < host.config.videoMinCount) {
            TGTToast.showToast(context.getString(R.string.moment_outer_video_min_tips, host.config.videoMinCount));
            return;
        }
        int inputTextCount = layout.countTextLength();
        // With the default limits 0 and 10000, a body of 10001 characters fails here while an
        // empty body passes the minimum check.
        if (inputTextCount > host.config.inputMaxLength) {
            TGTToast.showToast(context.getString(R.string.moment_input_max_tips, host.config.inputMaxLength));
            return;
        }
        if (inputTextCount < host.config.inputMinLength) {
            TGTToast.showToast(context.getString(R.string.moment_input_min_tips, host.config.inputMinLength));
            return;
        }

        // Payload shape is title, cover with p as the uploaded URL and s as width "x" height, and
        // body as the array of form JSON; e.g. a 720 by 1280 cover gives s "720x1280".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", titleData.text);

            JSONObject cover = new JSONObject();
            cover.put("p", coverData.resourceUrl);
            cover.put("s", coverData.width + "x" + coverData.height);
            jsonObject.put("cover", cover);

            JSONArray array = new JSONArray();
            // toJson is called twice per form; forms returning null add nothing, and if every form
            // does, the content tip is shown and nothing is sent.
            for (BaseForm form : forms) {
                if (form.toJson() != null) {
                    array.put(form.toJson());
                }
            }
            if (array.length() == 0) {
                TGTToast.showToast(context.getString(R.string.moment_content_input_tips));
                return;
            }
            jsonObject.put("body", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MomentAddScene scene = new MomentAddScene(
                host.userId,
                host.gameId,
                host.roleId,
                1,
                8,
                "",
                jsonObject.toString(),
                "",
                0,
                new long[0],
                null
        );
        scene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject response, Object extra) {
                // A result arriving after the uploader has finished is ignored entirely, including
                // the error toast.
                if (host.uploader.isFinished()) {
                    return;
                }
                // On success the activity finishes with RESULT_OK, and the uploader announces the
                // publish only when its needNotify flag is set.
                if (errType == 0 && errCode == 0) {
                    Activity activity = host.activity;
                    TLog.i("ABC", "发布动态成功");
                    Intent intent = activity.getIntent();
                    activity.setResult(Activity.RESULT_OK);
                    activity.setIntent(intent == null ? new Intent() : intent);
                    activity.finish();
                    if (host.uploader.needNotify) {
                        host.uploader.notifyPublished();
                    }
                } else {
                    TLog.i("ABC", "发布动态失败");
                    TGTToast.showToast("" + errMsg);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /**
     * Nothing is uploaded when there is no host or uploader, the uploader has finished, or the
     * path is empty; the single image is wrapped with id "0".
     */
    private void uploadImage(final String localPath, final FormData.Form form) {
        if (host == null || host.uploader == null || host.uploader.isFinished()) {
            return;
        }
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        MomentImage momentImage = new MomentImage("0", localPath);
        ArrayList<MomentImage> images = new ArrayList<>();
        images.add(momentImage);

        host.uploader.uploadImages(images, new ReadyCallback<List<UploadFile>>() {
            @Override
            public void onReady(List<UploadFile> uploadFiles) {
                if (uploadFiles == null || uploadFiles.size() == 0 || ActivityHelper.isDestroyed(host.activity)) {
                    return;
                }
                for (UploadFile uploadFile : uploadFiles) {
                    // Each FormData pairs the local file URI, used for display, with the uploaded
                    // resourceUrl and its size.
                    final FormData formData = new FormData();
                    formData.imageUrl = Uri.fromFile(new File(localPath)).toString();
                    formData.resourceUrl = uploadFile.resourceUrl;
                    formData.width = uploadFile.width;
                    formData.height = uploadFile.height;

                    // The layout is only changed on the UI thread; COVER replaces the cover data
                    // while IMAGE appends a new image form.
                    host.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (form == FormData.Form.COVER) {
                                if (layout != null) {
                                    layout.setCoverData(formData);
                                }
                            } else if (form == FormData.Form.IMAGE) {
                                if (layout != null) {
                                    layout.addImageForm(formData);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * True only when the configured maximum exceeds the current video form count, e.g. max 3 with
     * 3 videos gives false and a toast; a missing host, config or layout gives false with no
     * toast.
     */
    public boolean canAddVideo() {
        boolean ok = false;
        if (host != null && host.config != null && layout != null) {
            ok = host.config.videoMaxCount > layout.countVideoForms();
            if (!ok) {
                TGTToast.showToast(context.getString(R.string.moment_outer_video_max_tips, host.config.videoMaxCount));
            }
        }
        return ok;
    }
    /**
     * Same rule for images against imageMaxCount, which is 9 unless the stored config changes it.
     */
    public boolean canAddImage() {
        boolean ok = false;
        if (host != null && host.config != null && layout != null) {
            ok = host.config.imageMaxCount > layout.countImageForms();
            if (!ok) {
                TGTToast.showToast(context.getString(R.string.moment_image_max_tips, host.config.imageMaxCount));
            }
        }
        return ok;
    }

    public boolean hasContent() {
        return layout.hasContent();
    }

}
