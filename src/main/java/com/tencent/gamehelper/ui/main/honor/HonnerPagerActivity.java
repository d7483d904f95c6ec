/*
 * Shows a full-screen, swipeable viewer for images passed in the intent under IMG_PREVIEW_DATA,
 * opening at IMG_PREVIEW_INDEX and showing an "n / total" title. onCreate installs an empty list
 * and the adapter. loadImagesFromIntent then swaps in the intent's list, refreshes the adapter and
 * moves to the requested page. Tapping any photo finishes the activity, and both onCreate and
 * onPause apply a fade transition. The EventBinder registrations made in onCreate are released in
 * onDestroy.
 */
package com.tencent.gamehelper.ui.main.honor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class HonnerPagerActivity extends Activity implements View.OnClickListener, EventListener {

    private EventBinder eventManager;
    private ViewPager pager;
    private List<ImgUri> images;
    /**
     * Prefix for each page's view tag, giving tags such as headtag0 and headtag1 by position.
     */
    private String          tagPrefix = "headtag";

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // images is set in onCreate before the adapter is attached, so it is not null here;
            // loadImagesFromIntent only replaces it when the intent carries images.
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImgUri imgUri = images.get(position);

            // Inflated without a parent; the view is added to the container below and returned as
            // the page key, which isViewFromObject compares by identity.
            View photoLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_view, null);

            photoLayout.setTag(tagPrefix + position);
            PhotoView photoView = photoLayout.findViewById(R.id.photoview_widget);
            photoView.setOnClickListener(closeListener);
            photoView.reset();

            photoView.setImgUri(imgUri);

            container.addView(photoLayout);
            return photoLayout;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which
            // lets the list swapped in by loadImagesFromIntent replace the pager's initially empty
            // content.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Turns the zero-based page into a one-based title, e.g. page 2 of 5 shows 3 / 5.
            updatePositionTitle(position + 1, images.size());
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private void updatePositionTitle(int index, int size) {
        TextView positionTv = findViewById(R.id.position_title);
        positionTv.setText(index + " / " + size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventManager = new EventBinder();
        eventManager.bind(EventId.ON_STG_APPCONTACT_ADD, this);
        eventManager.bind(EventId.ON_STG_APPCONTACT_MOD, this);
        eventManager.bind(EventId.ON_STG_APPCONTACT_DEL, this);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_honor_photo);

        // Assigned before setAdapter so the adapter's getCount never sees a null list.
        images = new ArrayList<>();

        pager = findViewById(R.id.pager);
        pager.setPageMargin(DisplayUtil.dpToPx(this, 10));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);

        loadImagesFromIntent();
    }

    private void loadImagesFromIntent() {
        findViewById(R.id.rl_operate_view).setVisibility(View.VISIBLE);
        findViewById(R.id.button_report).setVisibility(View.VISIBLE);
        Button btnEdit = findViewById(R.id.button_edit);
        Button btnReport = findViewById(R.id.button_report);
        btnEdit.setOnClickListener(this);
        btnReport.setOnClickListener(this);

        ArrayList<ImgUri> previewData = (ArrayList<ImgUri>) getIntent().getSerializableExtra("IMG_PREVIEW_DATA");
        // Without preview data the pager stays on the empty list and the position title is never
        // set.
        if (previewData == null || previewData.size() == 0) {
            return;
        }
        images = previewData;
        pagerAdapter.notifyDataSetChanged();
        int imgPosition = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        // An index past the end falls back to the first image, e.g. index 7 with 3 images opens
        // page 0 and shows 1 / 3.
        if (imgPosition >= images.size()) {
            imgPosition = 0;
        }
        pager.setCurrentItem(imgPosition);
        imgPosition++;
        // The title is set here directly because moving to the page that is already current does
        // not raise onPageSelected.
        updatePositionTitle(imgPosition, images.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_edit:
                onEditClicked();
                break;
            case R.id.button_report:
                onReportClicked();
                break;
        }
    }

    public void onReportClicked() {
        Toast.makeText(this, "待开发", Toast.LENGTH_SHORT).show();
    }

    public void onEditClicked() {
        Toast.makeText(this, "待开发", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // Undoes the three bindings made in onCreate before the activity goes away.
        eventManager.unbindAll();
        super.onDestroy();
    }

    @Override
    public void eventProc(EventId eventId, Object extra) {
        switch (eventId) {
            case ON_STG_APPCONTACT_ADD:
                break;
            case ON_STG_APPCONTACT_DEL:
                break;
            case ON_STG_APPCONTACT_MOD:
                break;
        }
    }
}
