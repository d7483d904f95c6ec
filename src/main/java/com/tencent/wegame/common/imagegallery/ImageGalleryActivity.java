/*
 * Shows a swipeable full-screen gallery of images whose list and starting index come from the
 * launching intent, either as an ImgGalleryData parcelable or as a Base64-encoded JSON "param".
 * loadGalleryData fills the shared galleryData field; the pager adapter then reads it to create
 * pages, and the activity finishes when no valid data arrives. Each page loads its bitmap
 * asynchronously, scales it to the screen and shows it. A tap on the image toggles the footer and
 * nav bar, and a long press offers to save the image as a JPEG in the public Pictures directory. A
 * "current/total" counter follows the selected page, and a new intent reloads the gallery in
 * place.
 */
package com.tencent.wegame.common.imagegallery;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.res.R;
import com.tencent.wegame.common.ui.ToastUtils;
import com.tencent.wegame.common.ui.dialog.ListDialog;
import com.tencent.wegame.common.utils.BitmapFileUtils;
import com.tencent.wegame.common.utils.BitmapScaleUtils;
import com.tencent.wegame.common.utils.DeviceUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageGalleryActivity extends WGActivity {
    private static final String TAG = ImageGalleryActivity.class.getSimpleName();
    /**
     * Resolved once when the class loads; saved images go here and its path is shown in the
     * success toast.
     */
    private static final String picturesDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath();

    private ImageTouchViewPager gallery;
    private GalleryPagerAdapter adapter;
    private TextView focusText;

    private FooterToggleListener tapListener;
    /**
     * Stays null until a valid load; while it is null the adapter reports zero pages.
     */
    private ImgGalleryData galleryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views, adapter and tap listener must exist before loadGalleryData, because it
        // notifies the adapter, moves the pager and shows the footer.
        initViews();
        loadGalleryData();
        addBackButton();
    }

    @Override
    public boolean needsContentMargin() {
        return false;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets loadGalleryData, which reads getIntent(), see the new
        // extras.
        setIntent(intent);
        loadGalleryData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is not cleared here, so its getCount still works and returns zero once
        // galleryData is null.
        gallery = null;
        focusText = null;
        tapListener = null;
        galleryData = null;
    }

    private void initViews() {
        tapListener = new FooterToggleListener();
        focusText = (TextView) findViewById(R.id.focus);
        gallery = (ImageTouchViewPager) findViewById(R.id.gallery);
        adapter = new GalleryPagerAdapter();
        gallery.setAdapter(adapter);
        gallery.setOnPageSelectedListener(new ImageTouchViewPager.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int curIdx) {
                updateCounter(curIdx);
            }
        });
    }

    /**
     * The "ImgGalleryData" parcelable extra wins; the JSON route is only tried when it is absent.
     * The JSON must hold "index" (read as text and parsed to an int) and "items" (text reparsed as
     * an array), e.g. {"index":"1","items":["a","b"]} gives start index 1 and items a, b.
     */
    private void loadGalleryData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        Parcelable galleryData = intent.getParcelableExtra("ImgGalleryData");
        if (galleryData == null) {
            String jsonTxt = getIntentParam("param");
            if (!TextUtils.isEmpty(jsonTxt)) {
                try {
                    // Decodes with Base64 flag 0 (DEFAULT), then reads the bytes as UTF-8 JSON
                    // text.
                    jsonTxt = new String(Base64.decode(jsonTxt.getBytes("UTF-8"), 0), "UTF-8");
                    JSONObject jsonObj = new JSONObject(jsonTxt);
                    if (jsonObj != null) {
                        int index = Integer.parseInt(jsonObj.getString("index"));
                        if (!TextUtils.isEmpty(jsonObj.getString("items"))) {
                            JSONArray items = new JSONArray(jsonObj.getString("items"));
                            String[] itemStrs = new String[items.length()];
                            for (int i = 0; i < items.length(); i++) {
                                itemStrs[i] = items.getString(i);
                            }
                            galleryData = new ImgGalleryData(index, itemStrs);
                        }
                    }
                } catch (Exception e) {
                    // Any decode, JSON or number failure leaves galleryData null, so the activity
                    // finishes below.
                    TLog.printStackTrace(e);
                }
            }
        }
        if (galleryData != null && galleryData instanceof ImgGalleryData) {
            // Relies on ImgGalleryData.equals; when the new data equals what is shown, title, page
            // and footer are left untouched.
            if (galleryData.equals(this.galleryData)) {
                Log.w(TAG, "Same gallery data !");
            } else {
                setTitle(TextUtils.isEmpty(title) ? getResources().getString(R.string.image_gallery_title) : title);
                this.galleryData = (ImgGalleryData) galleryData;
                // The adapter is notified before setCurrentItem so the pager knows the new page
                // count when it jumps to the start index.
                adapter.notifyDataSetChanged();
                gallery.setCurrentItem(this.galleryData.index);
                updateCounter(this.galleryData.index);
                tapListener.showFooter();
            }
        } else {
            Log.e(TAG, "ImgGalleryData ERROR");
            finish();
        }
    }

    private void updateCounter(int curIdx) {
        // curIdx is zero-based, and the text is one-based; e.g. curIdx 2 of 5 items shows "3/5".
        int totalCount = galleryData.items.length;
        focusText.setText(String.format("%d/%d", curIdx + 1, totalCount));
    }

    /**
     * Each page is keyed by the string item + index instead of by its view, and isViewFromObject
     * matches that key against the view's tag.
     */
    private class GalleryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return galleryData == null ? 0 : galleryData.items.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return o != null && o.equals(v.getTag());
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int index) {
            // Inflating with the container as parent attaches the item layout to it, so the new
            // page is the container's last child, fetched on the next lines.
            LayoutInflater.from(ImageGalleryActivity.this)
                    .inflate(R.layout.layout_image_gallery_item, container);
            final String img = galleryData.items[index];
            final View vv = container.getChildAt(container.getChildCount() - 1);
            // Example: item "a.jpg" at position 3 gets the tag and key "a.jpg3"; the index keeps
            // keys distinct when the same URL appears twice.
            vv.setTag(img + index);
            WGImageLoader.loadBitmap(ImageGalleryActivity.this, img, new WGImageLoader.BitmapLoadCallback() {
                @Override
                public void onLoadFailed(int status, String filePath) {
                    vv.findViewById(R.id.progress).setVisibility(View.GONE);
                    vv.findViewById(R.id.download_fail_hint).setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadSucceeded(String filePath, Bitmap bitmap) {
                    showImage(bitmap, vv, index);
                }
            });
            return img + index;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = container.getChildAt(i);
                if (isViewFromObject(v, object)) {
                    container.removeView(v);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing once the activity is finishing. A null bitmap hides the spinner and leaves the
     * page without an image or listeners. The failure hint is hidden only when scaling returns a
     * bitmap, but the tap and long-press listeners are attached either way unless something
     * throws.
     */
    private void showImage(final Bitmap loadedImage, final View v, final int index) {
        TLog.d(TAG, "showImg");
        if (isFinishing()) {
            return;
        }
        ImageViewTouch imgGallery = (ImageViewTouch) v.findViewById(R.id.img);
        View progress = v.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);
        if (loadedImage == null) {
            TLog.d(TAG, "showImg Bitmap loadedImage is null");
        } else {
            try {
                imgGallery.setTag("img#" + index);
                imgGallery.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                // Scales the loaded bitmap to fit the screen width and height before display.
                Bitmap bmp = BitmapScaleUtils.scaleBitmap(loadedImage, DeviceUtils.getScreenWidth(v.getContext()), DeviceUtils.getScreenHeight(v.getContext()));
                if (bmp != null) {
                    v.findViewById(R.id.download_fail_hint).setVisibility(View.GONE);
                    imgGallery.setImageBitmap(bmp);
                }

                final Resources resources = getResources();
                imgGallery.setOnImageTapListener(tapListener);
                imgGallery.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ListDialog.show(ImageGalleryActivity.this,
                                resources.getString(R.string.please_choose_prompt),
                                new String[]{resources.getString(R.string.download_image_prompt)},
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (position == 0) {
                                            // Saves the unscaled loaded bitmap, not the
                                            // screen-sized copy shown on the page.
                                            saveImage(loadedImage);
                                        }
                                    }
                                });
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            } catch (Exception e) {
                TLog.printStackTrace(e);
            }
        }
    }

    private void saveImage(Bitmap bitmap) {
        File file = new File(picturesDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        boolean success = BitmapFileUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100);
        if (success) {
            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
        Resources resources = getResources();
        ToastUtils.showToastWithIcon(this,
                success ? R.drawable.icon_success : R.drawable.notice,
                success ?
                        resources.getString(R.string.save_image_to_path_prompt) + picturesDir
                        :
                        resources.getString(R.string.save_image_failed_prompt),
                false);
    }

    /**
     * Looks up the footer as a field initializer, so it must be created after the content layout
     * is in place; initViews does that inside onCreate.
     */
    private class FooterToggleListener implements ImageViewTouch.OnImageTapListener {
        private final View footer = findViewById(R.id.footer);

        private boolean footerHidden;
        private long lastToggleTime;

        @Override
        public void onImageTap() {
            // Taps arriving within 600 ms of the last accepted toggle are ignored.
            if (isToggleThrottled()) {
                return;
            }
            if (footerHidden) {
                showFooter();
            } else {
                hideFooter();
            }
        }

        private boolean isToggleThrottled() {
            boolean abort = false;
            long now = System.currentTimeMillis();
            // lastToggleTime moves only on accepted taps; e.g. accepted at 1000, a tap at 1400 is
            // dropped and a tap at 1700 toggles.
            if (now - lastToggleTime < 600) {
                Log.w(TAG, "switch ignored !");
                abort = true;
            } else {
                lastToggleTime = now;
            }
            return abort;
        }

        /**
         * The footer is set INVISIBLE only when the slide-down animation ends, so it stays visible
         * while moving and keeps its layout space afterwards.
         */
        private void hideFooter() {
            footerHidden = true;
            hideNavBar(true);
            Animation anim = AnimationUtils.loadAnimation(ImageGalleryActivity.this,
                    R.anim.move_down_bottom);
            anim.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    footer.setVisibility(View.INVISIBLE);
                }
            });
            footer.startAnimation(anim);
        }

        /**
         * Makes the footer visible before starting the slide-up animation. Called directly from
         * loadGalleryData, this path does not update the throttle time.
         */
        private void showFooter() {
            footerHidden = false;
            showNavBar(true);
            footer.setVisibility(View.VISIBLE);
            footer.startAnimation(
                    AnimationUtils.loadAnimation(ImageGalleryActivity.this, R.anim.move_up)
            );
        }
    }
}
