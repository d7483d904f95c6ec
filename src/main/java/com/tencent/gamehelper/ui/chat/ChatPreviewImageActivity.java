/*
 * Shows a full-screen, swipeable preview of chat images and can return the index of the image the
 * user chose to send. The caller passes the image list and a start index as intent extras.
 * loadIntentData swaps them into `images` and tells the adapter, and the adapter builds one
 * PhotoView page per image. A page-change listener keeps the "n/total" title in step with the
 * pager. The checkbox switches the send button on and off, and the send button returns the current
 * pager position as the result.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

public class ChatPreviewImageActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(viewId = R.id.tv_title)
    private TextView titleView;

    @ViewInject(viewId = R.id.viewpager)
    private ViewPager viewPager;

    @ViewInject(viewId = android.support.design.R.id.checkbox)
    private CheckBox checkBox;

    @ViewInject(viewId = R.id.chat_action_send)
    private TextView sendButton;

    /**
     * Replaced as a whole in loadIntentData. The adapter reads this field on every call, so it
     * sees the new list once notifyDataSetChanged runs.
     */
    private List<ImgUri> images = new ArrayList<>();

    /**
     * Only fires on changes, so the send button's state before the first toggle comes from the
     * layout.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                sendButton.setEnabled(true);
            } else {
                sendButton.setEnabled(false);
            }
        }
    };

    /**
     * Each page is its inflated root view, which also serves as the page key, so isViewFromObject
     * is a plain identity check.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressLint("InflateParams")
        public Object instantiateItem(ViewGroup container, int position) {
            ImgUri uri = images.get(position);
            // Inflated without a parent because container.addView attaches it below. As a result
            // the root's layout params from the XML are not applied at inflate time.
            View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_view, null);
            PhotoView photoView = (PhotoView) inflate.findViewById(R.id.photoview_widget);
            photoView.setOnClickListener(clickListener);
            photoView.reset();
            photoView.setImgUri(uri);
            container.addView(inflate);
            return inflate;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager drop and rebuild every page on notifyDataSetChanged.
            // Pages built before the list was replaced are therefore not reused.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };


    /**
     * Tapping the image closes the preview without calling setResult, so the caller receives
     * RESULT_CANCELED.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.photoview_widget:
                    finish();
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Shows a 1-based position over the count, so position 2 of 5 images gives "3/5".
            titleView.setText((position + 1) + "/" + images.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_chat_preview_image);
        // setupViews must come first: it fills the injected viewPager and titleView fields that
        // loadIntentData uses.
        setupViews();
        loadIntentData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the same fade to the exit transition when the screen goes away.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void setupViews() {
        // Fills the @ViewInject fields. Every listener call below depends on those fields being
        // non-null.
        ViewInjector.of(this).injectViews();

        checkBox.setOnCheckedChangeListener(checkListener);

        sendButton.setOnClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageListener);

        // Giving the title and bottom bars click listeners makes them consume taps, even though
        // onClick has no case for those two ids.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.title_view).setOnClickListener(this);
        findViewById(R.id.bottom_view).setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void loadIntentData() {
        Intent intent = getIntent();
        // A missing extra gives null, which is replaced with an empty list below.
        images = (ArrayList<ImgUri>) intent.getSerializableExtra("CHAT_IMG_PREVIEW_DATA");
        int index = intent.getIntExtra("CHAT_IMG_PREVIEW_INDEX", 0);
        // Only negative indexes are corrected here.
        if (index < 0) {
            index = 0;
        }
        if (images == null) {
            images = new ArrayList<>();
        }
        // The adapter must report the new count before setCurrentItem; otherwise the pager still
        // treats the list as empty.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
        // Set directly because setCurrentItem(0) on a pager already at 0 fires no onPageSelected.
        titleView.setText((index + 1) + "/" + images.size());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_action_send://点击发送图片按钮
                Intent intent = new Intent();
                // The pager position is an index into the list the caller passed in
                // CHAT_IMG_PREVIEW_DATA.
                intent.putExtra("CHAT_IMG_SELECTED_INDEX", viewPager.getCurrentItem());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
