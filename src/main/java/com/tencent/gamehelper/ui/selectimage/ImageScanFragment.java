/*
 * Shows a swipeable preview of images and lets the user mark which are selected, up to a limit,
 * then returns the selection to the calling activity. Setup reads the prior selection and limit
 * from the launching intent, takes the preview list once from DataHolder and flags entries already
 * selected. The adapter builds one page per preview entry and loads its file, and the page
 * listener keeps the indicator, commit label and select icon in step through updateIndicator,
 * which also records currentPosition. Back button, back key and commit all finish with the
 * selection as result; only commit adds a flag.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageNonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.RotateGifImageView;
import com.tencent.gamehelper.utils.DataHolder;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 功能描述 : 图片预览
 */
public class ImageScanFragment extends BaseFragment implements View.OnClickListener {
    //顶部部分
    private View topBar;
    private View backButton;
    private TextView photoIndicator;
    private Button commitButton;
    //底部部分
    private View bottomBar;
    private ImageView selectPhotoView;
    private ViewPager photoViewPager;

    /**
     * Entries shown by the pager; each entry's isSelected flag drives the select icon for its
     * page.
     */
    protected ArrayList<ImgUri> previewList = new ArrayList<>();
    /**
     * Images chosen so far, returned as IMG_RESULT_LIST and compared with previewList by image
     * path rather than by object.
     */
    protected ArrayList<ImgUri> selectedList = new ArrayList<>();
    private int selectCount;//允许选择的最大图片数量
    private boolean onlyPreview = false;// 是否只是用来浏览图片
    /**
     * Index of the page the select button acts on; set only by updateIndicator.
     */
    private int currentPosition;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photo_choose_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        topBar = view.findViewById(R.id.top_bar);
        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        photoIndicator = (TextView) view.findViewById(R.id.photo_indicator);
        commitButton = (Button) view.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);

        bottomBar = view.findViewById(R.id.bottom_bar);
        selectPhotoView = (ImageView) view.findViewById(R.id.select_photo);
        selectPhotoView.setOnClickListener(this);
        photoViewPager = (ViewPager) view.findViewById(R.id.photo_view_pager);
        photoViewPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side of the current one alive, so up to seven pages may hold
        // loaded images at once.
        photoViewPager.setOffscreenPageLimit(3);
        photoViewPager.addOnPageChangeListener(pageChangeListener);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the caller's current selection; a missing selection starts as an empty list.
        selectedList = (ArrayList<ImgUri>) getActivity().getIntent().getSerializableExtra("IMG_RESULT_LIST");
        if (selectedList == null) selectedList = new ArrayList<>();
        // Image paths of the prior selection, used to flag matching preview entries.
        List<String> selectedUrlList = new ArrayList<String>();
        if (selectedList != null && selectedList.size() > 0) {
            for (ImgUri embedPoint : selectedList) {
                selectedUrlList.add(embedPoint.image);
            }
        }
        ArrayList<ImgUri> preView = (ArrayList<ImgUri>) DataHolder.getInstance().get("IMG_PREVIEW_DATA");
        TLog.d("ABC", "preView.size=" + (preView == null ? 0 : preView.size()));
        if (preView != null && preView.size() > 0) {
            previewList.clear();
            for (ImgUri embedPoint : preView) {
                // Each match removes one path, so a path selected once flags only its first
                // occurrence; e.g. preview [a, a, b] with selection [a] marks only the first a.
                if (selectedUrlList.size() > 0 && selectedUrlList.contains(embedPoint.image)) {
                    embedPoint.isSelected = true;
                    selectedUrlList.remove(embedPoint.image);
                }
                previewList.add(embedPoint);
            }

        }
        DataHolder.getInstance().put("IMG_PREVIEW_DATA", null);// 释放内存
        // The limit defaults to 9 when the caller passes none.
        selectCount = getActivity().getIntent().getIntExtra("EXTRA_SELECT_COUNT", 9);
        if (previewList == null || previewList.size() == 0) {
            // 没有可预览的图片
        } else {
            pagerAdapter.notifyDataSetChanged();
            int index = getActivity().getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
            // An out-of-range start index falls back to the first page; e.g. index 5 with three
            // images opens page 0.
            if (index >= previewList.size()) index = 0;
            photoViewPager.setCurrentItem(index);
            // Read before toggleBars, which keeps the bottom bar hidden in preview-only mode.
            onlyPreview = getActivity().getIntent().getBooleanExtra("ONLY_PREVIEW", false);
            if (onlyPreview) {
                commitButton.setVisibility(View.GONE);
            }
            // Bars are flipped from their layout visibility before updateIndicator, because
            // updateIndicator only fills the commit label and select icon of bars that are
            // visible.
            toggleBars();
            updateIndicator(index);
        }
    }

    /**
     * 切换bars
     */
    private void toggleBars() {
        // Each bar flips from its own current state; a bar that is INVISIBLE is left unchanged.
        if (topBar.getVisibility() == View.GONE) {
            topBar.setVisibility(View.VISIBLE);
        } else if (topBar.getVisibility() == View.VISIBLE) {
            topBar.setVisibility(View.GONE);
        }

        // In preview-only mode the bottom bar is never shown, though a visible one is still
        // hidden.
        if (bottomBar.getVisibility() == View.GONE && !onlyPreview) {
            bottomBar.setVisibility(View.VISIBLE);
        } else if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://退出当前页面
                // Leaving still reports RESULT_OK with the current selection.
                Intent intent = new Intent();
                intent.putExtra("IMG_RESULT_LIST", selectedList);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case R.id.commit:
                if (selectedList.size() <= 0) {//没有任何选择时，直接选中当前图片
                    // performClick runs the select_photo branch synchronously, so the current
                    // image is in selectedList before the result is built; with a limit of 0 the
                    // toast shows instead and the list stays empty.
                    selectPhotoView.performClick();
                }
                Intent result = new Intent();
                result.putExtra("CLICK_COMMIT_BTN", true);// 区别是否是点击的提交按钮，还是退出按钮
                result.putExtra("IMG_RESULT_LIST", selectedList);
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
                break;
            case R.id.select_photo:
                //选中逻辑
                ImgUri selectPhoto = previewList.get(currentPosition);
                if (selectPhoto.isSelected) {//已选中，需要将对应图片数据剔除
                    // Matches by path, since entries from the intent are different objects from
                    // the preview entries; the loop breaks right after removing so the list is not
                    // iterated after being modified.
                    for (ImgUri photo : selectedList) {
                        if (TextUtils.equals(photo.image, selectPhoto.image)) {
                            selectedList.remove(photo);
                            break;
                        }
                    }
                    selectPhoto.isSelected = false;
                    // 105 is the value applied for the unselected state and 104 for the selected
                    // one, the same pair updateIndicator uses.
                    SkinManager.getInstance().setSkinAttrs(selectPhotoView, new int[]{105}, SkinSupportType.Src);
                } else {
                    //没有选中，那么要判断当前数量是否达到了限额
                    if (selectedList.size() < selectCount) {//没有达到选中数量限额
                        selectedList.add(selectPhoto);
                        selectPhoto.isSelected = true;
                        SkinManager.getInstance().setSkinAttrs(selectPhotoView, new int[]{104}, SkinSupportType.Src);
                    } else {
                        showToast("最多只能选择" + selectCount + "张图片");
                    }
                }
                // Refreshes the commit label count after the change.
                updateIndicator(currentPosition);
                break;
            default:
                break;
        }
    }

    private void updateIndicator(int position) {
        this.currentPosition = position;
        // The indicator gets a one-based position; e.g. position 0 of 5 images passes 1 and 5 to
        // the format string.
        photoIndicator.setText(getResources().getString(R.string.current_photo_indicator, position + 1, previewList.size()));
        // Commit label and select icon are refreshed only while their bar is visible.
        if (topBar.getVisibility() == View.VISIBLE) {
            if (selectedList.size() > 0) {
                // With 2 of 9 chosen, the format string receives the label, 2 and 9.
                commitButton.setText(getString(R.string.send_button_string, "完成", selectedList.size(), selectCount));
            } else {
                commitButton.setText("完成");
            }
        }

        if (bottomBar.getVisibility() == View.VISIBLE) {
            if (previewList.get(position).isSelected) {
                SkinManager.getInstance().setSkinAttrs(selectPhotoView, new int[]{104}, SkinSupportType.Src);
            } else {
                SkinManager.getInstance().setSkinAttrs(selectPhotoView, new int[]{105}, SkinSupportType.Src);
            }
        }
    }

    /**
     * Called by the hosting activity for every key; only the back key finishes, with the same
     * result as the back button.
     */
    public void handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("IMG_RESULT_LIST", selectedList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * 点击图片时切换顶部和底部栏
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleBars();
        }
    };

    protected PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Reads previewList live, so notifyDataSetChanged is needed after initData refills it.
            return previewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key, so identity comparison is
            // enough.
            return (view == object);
        }

        @Override
        @SuppressLint("InflateParams")
        public Object instantiateItem(ViewGroup container, int position) {
            final ImgUri item = previewList.get(position);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.photo_view, null);
            view.setTag("photoViewTag" + position);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview_widget);
            photoView.setOnClickListener(photoClickListener);
            photoView.reset();

            final RotateGifImageView gifView = (RotateGifImageView) view.findViewById(R.id.gif_view);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_Bar);

            gifView.setOnClickListener(photoClickListener);
            gifView.enableLongClickSave();

            final ImgUri embedPoint = new ImgUri("0", "file://" + item.image);
            embedPoint.isSelected = item.isSelected;
            String embedPointImg = embedPoint.image;
            ImageSize size = new ImageSize(0, 0);

            // Loads through a non-view target, so the bitmap is only handed to the listener; the
            // page's views are filled in onLoadingComplete.
            ImageNonViewAware imageAware = new ImageNonViewAware(size, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(embedPointImg, imageAware, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The load can finish after the fragment has left its activity; the callbacks
                    // then do nothing.
                    if (getActivity() == null || getView() == null) return;
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (getActivity() == null || getView() == null) return;
                    progressBar.setVisibility(View.INVISIBLE);
                    try {
                        // For GIFs the decoded bitmap is ignored and the animated drawable is read
                        // straight from the file path.
                        if (item.isGif) {
                            photoView.setVisibility(View.INVISIBLE);
                            gifView.setVisibility(View.VISIBLE);
                            gifView.setImageDrawable(new GifDrawable(new File(item.image)));
                        } else {
                            photoView.setVisibility(View.VISIBLE);
                            gifView.setVisibility(View.INVISIBLE);
                            photoView.setImgUri(embedPoint);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the root view returned by instantiateItem.
            View rootView = (View) object;
            ImageView imageView = (ImageView) rootView.findViewById(R.id.photoview_widget);
            ImageLoader.getInstance().cancelDisplayTask(imageView);// 取消仍在进行的加载
            container.removeView((View) object);
        }
    };

    protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

}
