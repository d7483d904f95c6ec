/*
 * The list of picture files is filled once, in onCreate, and the grid adapter reads it directly.
 * Selection is kept as absolute paths in the order they were tapped. Each tap toggles a path, or
 * shows the limit toast when the list is full, and then redraws the grid so each cell's activated
 * state shows whether its picture is picked. Done sends back whatever is selected.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The honor pictures that the assistant saved during games (newest first), to pick some of them
 * (at most the count given) for a post. Done answers RESULT_OK with their paths as "sharePicPath".
 */
public class HonorPicActivity extends BaseActivity {
    private static final String KEY_MAX = "max_count";
    private final List<File> pictures = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    /**
     * Stays 0 when the extra is absent; every unselected tap then hits the limit toast, so nothing
     * can be picked.
     */
    private int maxCount;

    public static void startForResult(Activity activity, int requestCode, int maxCount) {
        Intent intent = new Intent(activity, HonorPicActivity.class);
        intent.putExtra(KEY_MAX, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_pic);
        setTitle(R.string.honor_pic_title);
        maxCount = getIntent().getIntExtra(KEY_MAX, 0);
        // Runs before the adapter is built, and the list is never reloaded while the activity
        // lives.
        loadPictures();
        final GridView grid = findViewById(R.id.honor_pic_grid);
        grid.setEmptyView(findViewById(R.id.honor_pic_empty));
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view only when it is an ImageView; the item layout's root
                // must be an ImageView, or the cast fails.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView
                        : (ImageView) getLayoutInflater().inflate(R.layout.item_honor_pic, parent, false);
                String path = pictures.get(position).getAbsolutePath();
                // Decodes a new bitmap on every getView, on the main thread; nothing is cached
                // between scrolls.
                image.setImageBitmap(thumbnail(path));
                // The activated state is what marks a cell as picked; contains is a linear scan of
                // the selection.
                image.setActivated(selected.contains(path));
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position).getAbsolutePath();
                // Example with maxCount 3 and three picked: tapping a picked one removes it,
                // leaving two; tapping another one shows the toast and changes nothing.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    TGTToast.showToast(getString(R.string.honor_pic_max, maxCount));
                } else {
                    selected.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.honor_pic_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The paths stay in tap order; with nothing picked, an empty array still comes
                // back with RESULT_OK.
                data.putExtra("sharePicPath", selected.toArray(new String[0]));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void loadPictures() {
        File[] files = new File(DirManager.getHonorDir()).listFiles();
        // listFiles gives null when the folder is missing or unreadable; the grid then shows its
        // empty view.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing lets ".JPG" or ".PNG" names match the extension checks.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                pictures.add(file);
            }
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped to sort descending. Collections.sort is stable, so
                // files with equal times keep their listing order.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
    }

    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, a sixteenth of the pixels.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(path, options);
    }
}
