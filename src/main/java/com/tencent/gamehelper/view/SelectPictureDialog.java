/*
 * Bottom-anchored dialog offering take picture, pick from gallery and cancel. setHost decides
 * where results go: to a fragment, with request codes chosen by sourceType, or to the
 * constructor's context cast to an Activity. The camera path makes a file Uri for the photo and
 * keeps it in captureUri, so the host can read it back with getCaptureUri when the result arrives.
 * The take-picture button itself only asks a BaseFragment host for camera permission and
 * dismisses; openCamera is the public call that launches capture.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.pubgm.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("InflateParams")
public class SelectPictureDialog extends Dialog{

    private Context context;
    private boolean useFragment;
    private Fragment fragment;
    private Uri captureUri;
    private int sourceType;

    public SelectPictureDialog(Context context) {
        super(context, R.style.loading_dialog);
        // Content fills the width and sits at the bottom; the window attributes below also widen
        // the window to the full screen width.
        WindowManager.LayoutParams contentParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_select_picture, null), contentParams);
        this.context = context;
        // Must come after setContentView, since the buttons are looked up in the dialog's content.
        this.bindClickListeners();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        attributes.width = outMetrics.widthPixels;
        attributes.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attributes);
    }

    private void bindClickListeners() {
        this.findViewById(R.id.tgt_feedback_btn_take_picture).setOnClickListener(this.clickListener);
        this.findViewById(R.id.tgt_feedback_btn_select_picture).setOnClickListener(this.clickListener);
        this.findViewById(R.id.tgt_feedback_btn_picture_cancel).setOnClickListener(this.clickListener);
    }

    /**
     * 打开摄像头
     */
    public void openCamera() {
        launchCameraIntent();
    }

    /**
     * 打开本地图库
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Fragment results use 1002 when sourceType is 3 and 1004 otherwise; without a fragment
        // host the Activity gets code 2, so context must be an Activity here.
        if(this.useFragment && this.fragment != null){
            int requestCode = 1004;
            if(this.sourceType == 3){
                requestCode = 1002;
            }
            fragment.startActivityForResult(intent, requestCode);
        }else {
            ((Activity) this.context).startActivityForResult(intent, 2);
        }
    }

    /**
     * 启动摄像头activity
     */
    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = this.createImageUri();
        // Nothing is launched when there is no image directory or no app handles the capture
        // intent; the dialog gives no other signal in these cases.
        if (imageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            if (intent.resolveActivity(this.context.getPackageManager()) != null) {
                // Camera codes mirror the gallery ones: 1001 for sourceType 3, 1003 otherwise, and
                // 1 on the Activity.
                if(this.useFragment && this.fragment != null){
                    int requestCode = 1003;
                    if(this.sourceType == 3){
                        requestCode = 1001;
                    }
                    fragment.startActivityForResult(intent, requestCode);
                }else {
                    ((Activity) this.context).startActivityForResult(intent, 1);
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private Uri createImageUri() {
        String imageDir = getImageDirectory();
        // captureUri is overwritten on each call and cleared when storage is unavailable, so
        // getCaptureUri reports the latest attempt.
        if (imageDir == null) {
            this.captureUri = null;
        } else {
            // Names the file after the current local time to the second, 14 digits plus .jpg; two
            // captures within the same second get the same name.
            String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String imageName = timestamp + ".jpg";
            Uri uri = Uri.fromFile(new File(imageDir, imageName));
            this.captureUri = uri;
            return uri;
        }
        return null;
    }

    @SuppressLint("NewApi")
    private String getImageDirectory() {
        String imageDir = null;
        // Storage counts as usable when external storage is mounted, or, above API 8, when it is
        // built in rather than removable.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && !Environment.isExternalStorageRemovable())) {
            imageDir = DirManager.getCameraRootDir();
            File dirFile = new File(imageDir);
            if (!dirFile.exists()) {
                // Creates the directory and any missing parents before the camera writes into it.
                dirFile.mkdirs();
            }
        } else {
            return null;
        }

        return imageDir;
    }

    public Uri getCaptureUri() {
        return this.captureUri;
    }

    /**
     * Call before showing: useFragment only takes effect with a non-null fragment, and sourceType
     * 3 selects the other set of request codes.
     */
    public void setHost(boolean useFragment, Fragment fragment, int sourceType) {
        this.fragment = fragment;
        this.useFragment = useFragment;
        this.sourceType = sourceType;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tgt_feedback_btn_take_picture:
                    if(fragment instanceof BaseFragment){
                        ((BaseFragment) fragment).requestCameraPermission();
                    }
                    SelectPictureDialog.this.dismiss();
                    break;
                case R.id.tgt_feedback_btn_select_picture:
                    openGallery();
                    SelectPictureDialog.this.dismiss();
                    break;
                case R.id.tgt_feedback_btn_picture_cancel:
                    // cancel rather than dismiss, so a cancel listener set by the host fires.
                    SelectPictureDialog.this.cancel();
                    break;
                default:
                    break;
            }
        }
    };

}
