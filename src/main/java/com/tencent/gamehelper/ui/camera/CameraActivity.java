/*
 * Hosts a camera screen whose controller receives the activity's lifecycle, key, back and
 * configuration calls, and uploads the photos the controller hands back. When the controller sends
 * PhotoModule.uploadId with image paths, compressImages compresses them into a per-user, per-game
 * folder. requestUploadSign then gets upload signatures and a COS client, and uploadFileList
 * uploads the files and registers their URLs with AddImageScene. On success the first image goes
 * back to the caller and the activity finishes. uploadFiles, cosClient and uploadStarted are
 * shared across these callbacks, and finishUploadState hides the progress dialog and lets a new
 * upload start.
 */
package com.tencent.gamehelper.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.camerasdk.CameraController;
import com.tencent.camerasdk.CameraControllerImpl;
import com.tencent.camerasdk.PhotoModule;
import com.tencent.camerasdk.ui.CameraRootView;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CheckSignManager;
import com.tencent.gamehelper.manager.CompressPicManager;
import com.tencent.gamehelper.manager.UploadFileManager;
import com.tencent.gamehelper.model.CompressImg;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.UploadFile;
import com.tencent.gamehelper.netscene.AddImageScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends Activity{

    private CameraRootView cameraRootView;
    private CameraController cameraController;

    /**
     * Replaced whenever a signature response carries a non-empty signature; otherwise the previous
     * client, possibly null, is reused for the upload.
     */
    private COSClient cosClient;
    /**
     * Rebuilt for each upload, then replaced by the list the signing service returns.
     */
    private List<UploadFile> uploadFiles;
    private String userId;
    private int gameId;
    private Context context;
    /**
     * Set when a compression success starts an upload, so a repeated success callback does not
     * start a second one. It is cleared only by finishUploadState.
     */
    private boolean uploadStarted = false;

    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, CameraActivity.class);
        // The caller receives the result under request code 8080, with the URL in the "imgUrl"
        // extra and the uploaded local file in "imgPath".
        activity.startActivityForResult(intent, 8080);
        return;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);
        context = this;
        uploadFiles = new ArrayList<>();
        cameraRootView = findViewById(R.id.camera_root_view);
        cameraController = new CameraControllerImpl();
        cameraController.init(this, cameraRootView);
        cameraController.setSaveDir(DirManager.getSaveRootDir());
        cameraController.setCallback(new CameraController.Callback() {
            @Override
            public void onMessage(int msg, Bundle param) {
                // Only the upload message is handled. It carries the chosen image paths under
                // "imagePath", and they are compressed in list order.
                if (msg == PhotoModule.uploadId) {
                    ArrayList<String> imagePath = param.getStringArrayList("imagePath");
                    compressImages(imagePath);
                }
            }
        });
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        // Without account or game info the ids fall back to "" and 0, which gives storage path
        // segments such as "//0/".
        userId = info != null ? info.userId : "";
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        gameId = gameItem != null ? gameItem.f_gameId : 0;
    }

    protected void onStart()
    {
        super.onStart();
        cameraController.onStart();
    }

    protected void onResume()
    {
        super.onResume();
        cameraController.onResume();
        // A progress dialog still showing when the screen returns is made cancelable, so the user
        // can back out of an upload that is still running.
        if (null != progressDialog) {
            progressDialog.setCancelable(true);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    protected void onPause()
    {
        super.onPause();

        cameraController.onPause();
    }

    protected void onStop()
    {
        super.onStop();
        cameraController.onStop();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        cameraController.onDestroy();
        cameraController = null;
    }

    public void onUserInteraction()
    {
        super.onUserInteraction();
        cameraController.onUserInteraction();
    }

    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        cameraController.onConfigurationChanged(config);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 101 reaches the controller, which gets the URI from
        // the result intent's data.
        if (resultCode == RESULT_OK && requestCode == 101) {
            cameraController.onImagePicked(data.getData());
        }
    }

    public void onBackPressed()
    {
        // The controller handles back first; the activity closes only when the controller returns
        // false.
        if (!cameraController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (cameraController.onKeyDown(keyCode, event)) {
            return true;
        }

        // Long presses of MENU or SEARCH are consumed, so they never reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH) && event.isLongPress()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (cameraController.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    private void compressImages(List<String> compressImagePaths) {
        List<CompressImg> litePics = new ArrayList<>();
        // position keeps each image's index in the incoming list.
        for(int i = 0; i < compressImagePaths.size(); i++) {
            CompressImg compressImg = new CompressImg();
            compressImg.position = i;
            compressImg.srcPath = compressImagePaths.get(i);
            litePics.add(compressImg);
        }
        String imgSavePath = FileUtil.getPicturePath();
        // Without a picture folder nothing is compressed and no progress dialog appears.
        if (imgSavePath == null || TextUtils.isEmpty(imgSavePath))
            return;

        // Example: userId "u1" and gameId 5 give the picture folder followed by /u1/5/.
        imgSavePath += "/" + userId + "/" + gameId + "/";
        File imgSaveFile = new File(imgSavePath);
        if (!imgSaveFile.exists()) {
            imgSaveFile.mkdirs();
        }

        showProgress("正在提交...");;
        // This runnable is queued after the one from showProgress, so it attaches to the dialog
        // just created; the listener does nothing on dismiss.
        setProgressDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        CompressPicManager.getInstance().compressFromTim(litePics, imgSavePath, new CompressPicManager.OnCompressListener() {
            @Override
            public void onSuccess(List<CompressImg> compressImgs) {
                TLog.i("CameraActivity", "OnCompressListener onSuccess:" + uploadStarted);
                if (!uploadStarted) {
                    uploadStarted = true;
                    // Passing true makes the upload use each image's compressed output path
                    // instead of its source path.
                    requestUploadSign(compressImgs, true);
                }
            }

            @Override
            public void onFailed(final List<CompressImg> compressImgs, int errorcode, String desc) {
                TLog.i("CameraActivity", "OnCompressListener onFailed:" + errorcode);
                // Error codes 5 and 1 end the upload with a toast. Any other code leaves the
                // dialog showing and uploadStarted set.
                if (errorcode == 5) {
                    finishUploadState();
                    showToast(desc);
                }
                else if (errorcode == 1) {
                    finishUploadState();
                    showToast(desc);
                }
            }
        }, true);
    }

    private void requestUploadSign(final List<CompressImg> compressImgs, boolean isCompress) {
        // 根据上传的文件更新list
        uploadFiles.clear();
        for (int i=0;i<compressImgs.size();i++) {
            CompressImg compressImg = compressImgs.get(i);
            UploadFile uploadFile = new UploadFile();
            uploadFile.index = i;
            uploadFile.width = compressImg.width;
            uploadFile.height = compressImg.height;
            if (isCompress)
                uploadFile.filePath = compressImg.outPath;
            else
                uploadFile.filePath = compressImg.srcPath;
            uploadFile.destPath = "/" + userId + "/" + gameId + "/" + FileUtil.getFileKey(uploadFile.filePath) + ".jpg";
            uploadFiles.add(uploadFile);

            TLog.i("CameraActivity", "updateSign file.destPath:" + uploadFile.destPath);
        }
        // The first signing request sends the whole list with type value 3; the expiry path below
        // uses 1.
        CheckSignManager.getInstance().updateListSign(uploadFiles, userId, gameId, 3, new CheckSignManager.UpdateSignListener() {
            @Override
            public void Success(List<UploadFile> optimizeFiles, String COSSign) {
                TLog.i("CameraActivity", "CheckSignManager updateListSign, uploadFiles:" + optimizeFiles);
                // A null list ends the upload on the GameInitializer handler without a toast.
                if (optimizeFiles != null) {
                    uploadFiles = optimizeFiles;
                    if (COSSign != null && !TextUtils.isEmpty(COSSign)) {
                        COSClientConfig config = new COSClientConfig();
                        config.setEndPoint(COSEndPoint.COS_GZ);
                        // The client name includes the current time, so each new client gets a
                        // different name.
                        cosClient = new COSClient(context, COSSign, config, CameraActivity.class.getName() + System.currentTimeMillis());
                    }
                    uploadFileList();
                }
                else {
                    GameInitializer.getInstance().getHandler().post(new Runnable() {
                        public void run() {
                            finishUploadState();
                        }
                    });
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                finishUploadState();

                showToast(errorMsg);
            }
        });
    }

    private void uploadFileList() {
        // An empty list ends the upload at once without calling the upload manager.
        if (uploadFiles.size() > 0) {
            // Uploads the whole list, from index 0 up to its size.
            UploadFileManager.getInstance().upLoadFileList(cosClient, uploadFiles, 0,
                    uploadFiles.size(), new UploadFileManager.OnUploadListener() {
                        @Override
                        public void uploadSuccess(final List<UploadFile> fileList) {
                            TLog.i("CameraActivity", "UploadFileManager OnUploadListener, fileList.size:" + fileList.size());
                            // Only one or more uploaded files are registered. With none, the
                            // state is cleared and no result is returned.
                            if (fileList.size() >= 1) {
                                // Each image becomes {"p": URL, "s": "WxH"}; for example, a 1080
                                // by 1920 image gives "1080x1920". The array is sent as one
                                // string.
                                JSONArray jsonArray = new JSONArray();
                                for (UploadFile file : fileList) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("p", file.resourceUrl);
                                        jsonObject.put("s", file.width + "x" + file.height);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    jsonArray.put(jsonObject);
                                }
                                String images = jsonArray.toString();
                                AddImageScene scene = new AddImageScene(userId, images);
                                scene.setListener(new NetSceneCallback() {
                                    @Override
                                    public void onNetEnd(int errCode, int errorType, String errorMsg, JSONObject data, Object callbackData) {
                                        TLog.i("CameraActivity", "AddImageScene onNetEnd, result:" + errCode + ", returnCode:" + errorType);
                                        // The upload state is cleared before the result is
                                        // checked, so both success and failure release it.
                                        finishUploadState();
                                        // 成功则把第一张图片地址返回到上一页
                                        if (errCode == 0 && errorType == 0) {
                                            Intent intent = new Intent();
                                            // Only the first uploaded file is returned, even when
                                            // several were uploaded.
                                            intent.putExtra("imgUrl", fileList.get(0).resourceUrl);
                                            intent.putExtra("imgPath", fileList.get(0).filePath);
                                            setResult(Activity.RESULT_OK, intent);
                                            showToast("上传成功");
                                            // showToast uses the application context, so the toast
                                            // still shows after this activity finishes.
                                            finish();
                                        } else {
                                            showToast(errorMsg);
                                        }
                                    }
                                });
                                NetSceneQueue.getInstance().send(scene);
                            }
                            else {
                                finishUploadState();
                            }
                        }

                        @Override
                        public void uploadFailed(List<UploadFile> failureList, int errorcode, String desc) {
                            finishUploadState();
                            showToast(desc);
                        }

                        @Override
                        public void signOutOfDate(final List<UploadFile> failureList, final List<UploadFile> successList) {
                            // 超时签名更新方法
                            final UploadFileManager.OnUploadListener listener = this;
                            CheckSignManager.getInstance().updateListSign(failureList, userId, gameId, 1, new CheckSignManager.UpdateSignListener() {
                                @Override
                                public void Success(List<UploadFile> uploadFiles, String COSSign) {
                                    if (uploadFiles != null) {
                                        // failureList is refilled in place with the re-signed
                                        // files, because the retry passes this list object along
                                        // with the already uploaded successList.
                                        failureList.clear();
                                        failureList.addAll(uploadFiles);
                                        if (COSSign != null && !TextUtils.isEmpty(COSSign)) {
                                            COSClientConfig config = new COSClientConfig();
                                            config.setEndPoint(COSEndPoint.COS_GZ);
                                            cosClient = new COSClient(context, COSSign, config, CameraActivity.class.getName() + System.currentTimeMillis());
                                        }
                                        // Retries only the failed files and passes the successes
                                        // along, with type value 2 and the combined count as the
                                        // total.
                                        UploadFileManager.getInstance().upLoadFileList(cosClient, failureList, successList,
                                                2, failureList.size() + successList.size(), listener);
                                    }
                                    else {
                                        // A null list here, like a signing error below, ends the
                                        // upload without a toast.
                                        finishUploadState();
                                    }
                                }

                                @Override
                                public void onFailed(String errorMsg) {
                                    finishUploadState();
                                }
                            });
                        }
                    });
        }
        else {
            finishUploadState();
        }
    }

    /**
     * Created by showProgress and touched only on the UI thread, through runOnUiThread or
     * lifecycle callbacks.
     */
    private TGTProgressDialog progressDialog;

    /**
     * 设置进度对话框消失的监听
     */
    public void setProgressDismissListener(
            final DialogInterface.OnDismissListener onDismissListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != progressDialog) {
                    progressDialog.setOnDismissListener(onDismissListener);
                }
            }
        });
    }

    /**
     * dismiss progress
     */
    public void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while dismissing is printed and ignored.
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * show progress when do operation
     */
    public void showProgress(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already showing is kept, so a second call does not change its
                // message.
                if (null == progressDialog || !progressDialog.isShowing()) {
                    try {
                        dismissProgress();
                        progressDialog = TGTProgressDialog
                                .showProgress(context, msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // 收起进度对话框并重置上传状态
    private void finishUploadState() {
        // Posting through the GameInitializer handler lets callbacks from any thread call this;
        // dismissProgress then moves to the UI thread itself.
        GameInitializer.getInstance().getHandler().post(new Runnable() {
            public void run() {
                dismissProgress();
                // Clearing the flag lets the next compression success start a new upload.
                uploadStarted = false;
            }
        });
    }

    protected void showToast(String text) {
        try {
            // Uses the application context from GameInitializer rather than this activity, and
            // ignores any failure to show the toast.
            TGTToast.showToast(GameInitializer.getInstance().getContext(), text, Toast.LENGTH_SHORT);
        } catch (Exception e){

        }
    }
}
