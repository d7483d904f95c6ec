package com.tencent.gamehelper.ui.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.tencent.base.dialog.BottomDialog;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Lets the user pick a picture from the album or take a photo, crops it square with the system
 * cropper and hands the crop to the CropHelper. The menu of the two sources is shown by
 * BottomDialogHelper; every step is started from the activity, whose onActivityResult hands it to
 * the page (onResultReceived) with the request code given here.
 */
public class ImageClipper extends CropImageHelper implements BottomDialog.MenuSource {

    public static final int SOURCE_ALBUM = 10001;
    public static final int SOURCE_CAMERA = 10002;
    public static final int REQUEST_CROP = 10003;

    private final Fragment fragment;
    private int source;
    private String photoPath;

    public ImageClipper(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Where the camera writes the photo; the page keeps it across activity restarts, as the result path. */
    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public LinkedHashMap<Integer, CharSequence> getMenu() {
        LinkedHashMap<Integer, CharSequence> menu = new LinkedHashMap<>();
        menu.put(SOURCE_ALBUM, "从相册选择");
        menu.put(SOURCE_CAMERA, "拍照");
        return menu;
    }

    @Override
    public void onItemSelected(int id) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        resultPath = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        source = id;
        if (id == SOURCE_CAMERA) {
            photoPath = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
            activity.startActivityForResult(intent, SOURCE_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, SOURCE_ALBUM);
        }
    }

    @Override
    public void onActivityResult(int resultCode, int requestCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == SOURCE_ALBUM || requestCode == SOURCE_CAMERA) {
            source = requestCode;
            Uri picture = requestCode == SOURCE_ALBUM ? (data != null ? data.getData() : null)
                    : Uri.fromFile(new File(photoPath));
            if (picture != null) {
                startCrop(picture);
            }
        } else if (requestCode == REQUEST_CROP && cropHelper != null && resultPath != null) {
            cropHelper.onCropped(source, resultPath);
        }
    }

    private void startCrop(Uri picture) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picture, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(resultPath)));
        fragment.getActivity().startActivityForResult(intent, REQUEST_CROP);
    }
}
