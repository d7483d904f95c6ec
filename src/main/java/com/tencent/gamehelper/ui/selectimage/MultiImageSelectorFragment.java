/*
 * Lets the user pick images from the device's media store in a grid and returns them to the host
 * activity. onCreateView reads the arguments, builds the grid and loads the images. Taps, the
 * camera answer and the preview answer all change the shared selected list, and finishWithResult
 * sends it back as EXTRA_RESULT and finishes the activity. With the camera cell on, grid positions
 * sit one ahead of the images list.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DataHolder;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's pictures, newest first, in a grid; the user picks up to EXTRA_SELECT_COUNT
 * of them (one in mode 0), may preview them in ImageScanActivity, and sends them back as
 * EXTRA_RESULT, a list of ImgUri. With EXTRA_SHOW_CAMERA the first cell takes a new photo.
 * GIFs are listed only with EXTRA_GIF.
 */
public class MultiImageSelectorFragment extends BaseFragment {
    /**
     * Request codes that tell the camera answer from the preview answer in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PREVIEW = 101;

    private final List<ImgUri> images = new ArrayList<>();
    /**
     * Not final: a preview answer replaces the whole list with the one ImageScanActivity sends
     * back.
     */
    private ArrayList<ImgUri> selected = new ArrayList<>();
    private int mode;
    private int maxCount;
    private boolean showCamera;
    private boolean loadGif;
    /**
     * The file the camera is told to write; onActivityResult checks it exists before using it.
     */
    private File cameraFile;
    private TextView commitButton;
    private ImageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle: multi mode, 9 images, camera cell on, no GIFs,
        // 3 columns.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mode = args.getInt("EXTRA_SELECT_MODE", 1);
        // Mode 0 is single pick, so the count is forced to 1 whatever EXTRA_SELECT_COUNT says.
        maxCount = mode == 0 ? 1 : args.getInt("EXTRA_SELECT_COUNT", 9);
        showCamera = args.getBoolean("EXTRA_SHOW_CAMERA", true);
        loadGif = args.getBoolean("EXTRA_GIF", false);

        View view = inflater.inflate(R.layout.fragment_multi_image_selector, container, false);
        GridView grid = (GridView) view.findViewById(R.id.image_grid);
        grid.setNumColumns(args.getInt("EXTRA_GRIDVIEW_COLUMN", 3));
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        commitButton = (TextView) view.findViewById(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        view.findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) {
                    openPreview(new ArrayList<>(selected), 0);
                }
            }
        });
        // loadImages needs adapter and updateCommitButton needs commitButton, so both run after
        // these are set.
        loadImages();
        updateCommitButton();
        return view;
    }

    private void loadImages() {
        images.clear();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    boolean gif = "image/gif".equals(cursor.getString(1));
                    // Rows with no path, GIFs while GIFs are off, and paths whose file no longer
                    // exists are skipped.
                    if (path == null || (gif && !loadGif) || !new File(path).exists()) {
                        continue;
                    }
                    ImgUri uri = new ImgUri(path, path);
                    uri.isGif = gif;
                    images.add(uri);
                }
            } finally {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void toggle(ImgUri image) {
        // Matched by path, not by object, so an ImgUri returned from the preview still counts as
        // the same picture.
        ImgUri existing = findSelected(image.image);
        if (existing != null) {
            selected.remove(existing);
        } else if (selected.size() >= maxCount) {
            TGTToast.showToast(getString(R.string.select_image_max, maxCount));
            return;
        } else {
            selected.add(image);
        }
        // In single mode the first pick ends the screen at once.
        if (mode == 0 && !selected.isEmpty()) {
            finishWithResult();
            return;
        }
        adapter.notifyDataSetChanged();
        updateCommitButton();
    }

    private ImgUri findSelected(String path) {
        for (ImgUri uri : selected) {
            if (uri.image.equals(path)) {
                return uri;
            }
        }
        return null;
    }

    private void updateCommitButton() {
        // Shows the count against the limit, e.g. 2 of 9; the button works only with at least one
        // pick.
        commitButton.setText(getString(R.string.send_button_string, "完成", selected.size(), maxCount));
        commitButton.setEnabled(!selected.isEmpty());
    }

    private void openPreview(ArrayList<ImgUri> list, int index) {
        // The list to page through travels through DataHolder, while the current selection rides
        // in the intent as IMG_RESULT_LIST.
        DataHolder.getInstance().put("IMG_PREVIEW_DATA", list);
        Intent intent = new Intent(getActivity(), ImageScanActivity.class);
        intent.putExtra("IMG_RESULT_LIST", selected);
        intent.putExtra("EXTRA_SELECT_COUNT", maxCount);
        intent.putExtra("IMG_PREVIEW_INDEX", index);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    private void takePhoto() {
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to the cache dir when there is no external pictures dir; the millisecond time
        // keeps file names apart.
        cameraFile = new File(dir != null ? dir : getActivity().getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The photo counts only if its file exists. At the limit it is refused; otherwise it is
        // added and the screen finishes at once.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
            if (selected.size() >= maxCount) {
                TGTToast.showToast(getString(R.string.select_image_max, maxCount));
                return;
            }
            selected.add(new ImgUri(cameraFile.getPath(), cameraFile.getPath()));
            finishWithResult();
        } else if (requestCode == REQUEST_PREVIEW && data != null) {
            ArrayList<ImgUri> result = (ArrayList<ImgUri>) data.getSerializableExtra("IMG_RESULT_LIST");
            if (result != null) {
                // A returned list replaces the selection wholesale; with no list the old selection
                // stays.
                selected = result;
            }
            // CLICK_COMMIT_BTN means the user committed inside the preview, so the result is sent
            // at once; otherwise the grid and count are redrawn for the new selection.
            if (data.getBooleanExtra("CLICK_COMMIT_BTN", false)) {
                finishWithResult();
            } else {
                adapter.notifyDataSetChanged();
                updateCommitButton();
            }
        }
    }

    private void finishWithResult() {
        Activity activity = getActivity();
        // Nothing is returned with an empty selection or once the fragment has no activity.
        if (activity == null || selected.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("EXTRA_RESULT", selected);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // With the camera on, position 0 is the camera cell (null) and position p is
            // images[p-1]; e.g. position 3 shows images[2].
            return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_image, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            View check = view.findViewById(R.id.checkmark);
            final ImgUri item = (ImgUri) getItem(position);
            if (item == null) {
                imageView.setImageResource(R.drawable.select_image_camera);
                check.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takePhoto();
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage("file://" + item.image, imageView);
                check.setVisibility(View.VISIBLE);
                // Recycled cells get their check state and listeners set anew each time, so a
                // reused cell doesn't keep another image's state.
                check.setSelected(findSelected(item.image) != null);
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(item);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Previews the whole list from this image; images.indexOf gives its index
                        // without the camera shift.
                        openPreview(new ArrayList<>(images), images.indexOf(item));
                    }
                });
            }
            return view;
        }
    }
}
