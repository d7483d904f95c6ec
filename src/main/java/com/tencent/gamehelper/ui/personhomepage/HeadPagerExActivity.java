package com.tencent.gamehelper.ui.personhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageNonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.threadutil.CollectionUtils;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.DeleteNearImageNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.utils.DialogUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

public class HeadPagerExActivity extends Activity implements EventListener {
    private static final String LOG_TAG = "imgviewer|" + HeadPagerExActivity.class.getSimpleName();

    private ViewPager viewPager;
    private TextView warningText;
    private RelativeLayout deleteLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout reportLayout;

    private EventBinder eventManager;
    private int previewType;

    private int startIndex;
    private int currentIndex;
    private int deleteType = 1;
    private String userId;
    private List<ImgUri> imageList;
    private AvatarDeleter avatarDeleter;

    private View bottomLayout;

    /**
     * 是否是荣誉墙中到图片。
     */
    private boolean honorImg;

    /**
     * 当前游戏的gameId。
     */
    private int gameId;

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImgUri imgUri = imageList.get(position);

            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_view, null);
            view.setTag("tag_pre_fix" + position);
            final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview_widget);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            photoView.reset();

            final RotateGifImageView gifView = (RotateGifImageView) view.findViewById(R.id.gif_view);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_Bar);
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            String path = !TextUtils.isEmpty(imgUri.image) ? imgUri.image : imgUri.avatar;

            ImageSize imageSize = new ImageSize(0, 0);
            ImageNonViewAware imageAware = new ImageNonViewAware(imageSize, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(path, imageAware, MyImageLoader.memoryUncachedOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    if (!isFinishing()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (!isFinishing() && !TextUtils.isEmpty(s)) {
                        progressBar.setVisibility(View.INVISIBLE);
                        try {
                            File cacheFile = ImageLoader.getInstance().getDiscCache().get(s);
                            if ("gif".equals(ImageUtils.getImageType(new FileInputStream(cacheFile)))) {
                                photoView.setVisibility(View.INVISIBLE);
                                gifView.setVisibility(View.VISIBLE);
                                gifView.resetRotation();
                                gifView.setImageDrawable(new GifDrawable(cacheFile));
                            } else {
                                photoView.setVisibility(View.VISIBLE);
                                gifView.setVisibility(View.INVISIBLE);
                                photoView.setImgUri(imgUri);
                            }
                        } catch (IOException e) {
                            Log.e("onLoadingComplete", "Throwable e = " + e);
                            photoView.setVisibility(View.VISIBLE);
                            gifView.setVisibility(View.INVISIBLE);
                            photoView.setImgUri(imgUri);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            setPositionTitle(position + 1, imageList.size());
            if (previewType == 1) {
                updateWarning(position);
                updateButtons(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvents();
        initViews();

        previewType = getIntent().getIntExtra("IMG_PREVIEW_TYPE", -1);
        startIndex = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        deleteType = getIntent().getIntExtra("DEL_PIC_TYPE", 1);
        userId = getIntent().getStringExtra("userId");
        honorImg = getIntent().getBooleanExtra("HONOR_IMG", false);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        gameId = gameItem != null ? gameItem.f_gameId : 0;
        if (previewType == 1) {
            showPreviewFromAvatars();
        } else if (previewType == 2) {
            showPreviewFromIntent();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        eventManager.unbindAll();
        super.onDestroy();
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                if (previewType == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAfterEvent();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void initEvents() {
        imageList = new ArrayList<>();
        eventManager = new EventBinder();
        eventManager.bind(EventId.ON_STG_APPCONTACT_ADD, this);
        eventManager.bind(EventId.ON_STG_APPCONTACT_MOD, this);
        eventManager.bind(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    private void initViews() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_photo_ex);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setPageMargin(DisplayUtil.dp2px(this, 10));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        warningText = (TextView) findViewById(R.id.text_warning);
        deleteLayout = (RelativeLayout) findViewById(R.id.rl_del);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteType == 1) {
                    confirmDeleteAvatar();
                }
                else {
                    confirmDeleteMarkPic();
                }
            }
        });

        downloadLayout = (RelativeLayout) findViewById(R.id.rl_download);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSaveImage();
            }
        });

        reportLayout = (RelativeLayout) findViewById(R.id.rl_report);
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportImage();
            }
        });

        shareLayout = (RelativeLayout) findViewById(R.id.rl_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });
        bottomLayout = findViewById(R.id.photo_bottom_layout);
    }

    private void showPreviewFromAvatars() {
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        warningText.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.GONE);
        reportLayout.setVisibility(View.GONE);

        // 如果有隐藏分享功能的需求，可以在预览之前put PREVIEW_WITHOUT_SHARE_FUNCTION在bunble中
        if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", false)) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        avatarDeleter = new AvatarDeleter(userId);
        imageList = loadAvatarList();
        if (imageList.size() == 0) {
            finish();
        } else {
            pagerAdapter.notifyDataSetChanged();
            if (startIndex >= imageList.size())
                startIndex = 0;
            viewPager.setCurrentItem(startIndex);
            setPositionTitle(startIndex + 1, imageList.size());
            warningText.setVisibility(View.GONE);
            updateWarning(startIndex);
            updateButtons(startIndex);
        }
    }

    private void showPreviewFromIntent() {
        warningText.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);

        //如果设置 PREVIEW_WITHOUT_SAVE_FUNCTION = true，则会隐藏保存按钮
        if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SAVE_FUNCTION", false)) {
            downloadLayout.setVisibility(View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.GONE);
        }

        reportLayout.setVisibility(View.GONE);
        //如果有隐藏分享功能的需求，可以在预览之前put PREVIEW_WITHOUT_SHARE_FUNCTION在bunble中
        if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", false)) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        //如果有删除按钮需要显示，可以在预览之前put PREVIEW_WITHOUT_DEL_FUNCTION = false在bunble中
        boolean hideDelFunction = getIntent().getBooleanExtra("PREVIEW_WITHOUT_DEL_FUNCTION", true);
        if (hideDelFunction) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        //如果图片预览的需求中要隐藏底部的分享，删除等按钮，可以在预览之前put HIDE_BOTTOM_FUNCTION_LAYOUT = true在bunble中
        boolean ishideBottomFunction = getIntent().getBooleanExtra("HIDE_BOTTOM_FUNCTION_LAYOUT", false);
        if (ishideBottomFunction) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

        imageList = (ArrayList) getIntent().getSerializableExtra("IMG_PREVIEW_DATA");
        if (!CollectionUtils.isEmpty(imageList)) {
            pagerAdapter.notifyDataSetChanged();
            int index = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
            if (index >= imageList.size())
                index = 0;
            viewPager.setCurrentItem(index);
            setPositionTitle(index + 1, imageList.size());
        }
    }

    private List<ImgUri> loadAvatarList() {
        JSONArray jsonArray = AppContactManager.getInstance().getAppContactAvatars(JsonUtils.parseLong(userId));

        List<ImgUri> avatars = new ArrayList<>();
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String smallUrl = json.optString("smallUrl", "");
                    String originUrl = json.optString("originUrl", "");
                    String avatar = json.optString("avatar", "");
                    if (TextUtils.isEmpty(avatar)) {
                        avatar = "default_avatar";
                    }
                    int report = json.optInt("report", 0);
                    avatars.add(new ImgUri(avatar, smallUrl, originUrl, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return avatars;
    }

    private void refreshAfterEvent() {
        ProgressBar progressBar = findProgressBar(currentIndex);
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        currentIndex = nextValidIndex(currentIndex);

        imageList = loadAvatarList();
        if (imageList.size() > 0) {
            if (currentIndex >= imageList.size()) {
                currentIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            setPositionTitle(currentIndex + 1, imageList.size());
            updateWarning(currentIndex);
            updateButtons(currentIndex);
        } else {
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    private void removeCurrentAndShow() {
        ProgressBar progressBar = findProgressBar(currentIndex);
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);
        currentIndex = nextValidIndex(currentIndex);

        if (imageList.size() > 0) {
            if (currentIndex >= imageList.size()) {
                currentIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex);
            setPositionTitle(currentIndex + 1, imageList.size());
        } else {
            pagerAdapter.notifyDataSetChanged();
            finish();
        }
    }

    private ProgressBar findProgressBar(int position) {
        View pageView = viewPager.findViewWithTag("tag_pre_fix" + position);
        ProgressBar progressBar = null;
        if (pageView != null) {
            progressBar = (ProgressBar) pageView.findViewById(R.id.progress_Bar);
        }
        return progressBar;
    }

    private int nextValidIndex(int index) {
        if (imageList.size() <= 1) {
            index = 0;
        } else if (index < 0 || index >= imageList.size() - 1) {
            if (index == imageList.size() - 1) {
                --index;
            } else {
                index = 0;
            }
        }
        return index;
    }

    private void setPositionTitle(int position, int count) {
        ((TextView) findViewById(R.id.position_title)).setText(position + " / " + count);
    }

    private void updateWarning(int index) {
        AccountMgr.PlatformAccountInfo loginAcountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        ImgUri imgUri = imageList.get(index);
        if (TextUtils.equals(loginAcountInfo.userId, userId)) {
            if (imgUri.report == 1) {
                warningText.setVisibility(View.VISIBLE);
            } else {
                warningText.setVisibility(View.GONE);
            }
        }
    }

    private void updateButtons(int index) {
        ImgUri imgUri = imageList.get(index);
        String loginAcountInfoId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        if (TextUtils.equals(loginAcountInfoId, userId)) {
            if (TextUtils.equals(imgUri.key, "default_avatar")) {
                deleteLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.equals(imgUri.key, "default_avatar")) {
                deleteLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
            } else {
                deleteLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void confirmDeleteAvatar() {
        DialogUtils.showConfirmDialog(this, "确认", "确认删除头像？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                currentIndex = viewPager.getCurrentItem();
                if (currentIndex >= 0 && currentIndex < imageList.size()) {
                    ProgressBar progressBar = findProgressBar(currentIndex);
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                    String key = imageList.get(currentIndex).key;
                    avatarDeleter.delete(key);
                    GameStatReporter.reportEvent21505();
                }
            }
        }).show();
    }

    private void confirmDeleteMarkPic() {
        DialogUtils.showConfirmDialog(this, "确认", "确认删除马克照？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                currentIndex = viewPager.getCurrentItem();
                if (currentIndex >= 0 && currentIndex < imageList.size()) {
                    ProgressBar progressBar = findProgressBar(currentIndex);
                    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

                    ImgUri imgUri = imageList.get(currentIndex);

                    DeleteNearImageNetScene deleteScene = new DeleteNearImageNetScene(imgUri.markPicIndex, gameId);
                    deleteScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject body, Object tag) {
                            if(errType == 0 && errCode == 0) {
                                GameInitializer.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageList.remove(currentIndex);
                                        // 删除完毕后显示下一张
                                        removeCurrentAndShow();
                                    }
                                });
                                EventManager.getInstance().post(EventId.ON_MARK_PIC_DEL, null);
                            } else {
                                TGTToast.showToast(errMsg, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    NetSceneQueue.getInstance().send(deleteScene);
                }
            }
        }).show();
    }

    private void confirmSaveImage() {
        DialogUtils.showConfirmDialog(this, "确认", "确认保存图片？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                currentIndex = viewPager.getCurrentItem();
                if (currentIndex >= 0 && currentIndex < imageList.size()) {
                    ImgUri imgUri = imageList.get(currentIndex);
                    String imgUrl = imgUri.image;
                    ImageLoader.getInstance().loadImage(imgUrl, MyImageLoader.memoryUncachedOptions, downloadListener);
                    if (honorImg) {
                        GameStatReporter.reportEvent530Simple(GameStatReporter.EVENT_TYPE_22513 + "");
                    }
                }
            }
        }).show();
    }

    private void reportImage() {
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex >= 0 && currentIndex < imageList.size()) {
            ImgUri imgUri = imageList.get(currentIndex);
            String key = imgUri.key;
            ReportActivity.start(this, userId, 1, key);
            GameStatReporter.reportEvent21602(userId);
        }
    }

    private void shareImage() {
        int index = viewPager.getCurrentItem();
        ImgUri imgUri = imageList.get(index);
        String imgUrl = imgUri.image;
        File cacheFile = ImageLoader.getInstance().getDiscCache().get(imgUrl);
        final String path = cacheFile.getPath();

        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                TGTToast.showToast(getString(R.string.share_img_loaded_failed));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (!isFinishing()) {
                    ShareDialog dlgShare = new ShareDialog(HeadPagerExActivity.this, -1L);
                    int[] values = new int[] {8, 5, 1, 2, 3, 4};
                    dlgShare.setSingleImageData(values, path, null);
                    dlgShare.show();
                    if (honorImg) {
                        GameStatReporter.reportEvent530Simple(GameStatReporter.EVENT_TYPE_22514 + "");
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }

    private ImageLoadingListener downloadListener = new ImageLoadingListener() {
        private ProgressBar progressBar;

        @Override
        public void onLoadingStarted(String s, View view) {
            if (!isFinishing()) {
                progressBar = findProgressBar(currentIndex);
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            TGTToast.showToast(HeadPagerExActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            if (!isFinishing() && progressBar != null) progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (!isFinishing() && FileUtil.hasExternalStorage()) {
                File cacheFile = ImageLoader.getInstance().getDiscCache().get(s);
                String outPath = "";
                boolean success = false;

                try {
                    if ("gif".equals(ImageUtils.getImageType(new FileInputStream(cacheFile)))) {
                        outPath = DirManager.getSaveRootDir() + userId + System.currentTimeMillis() + ".gif";
                        FileUtil.copyFile(cacheFile.getPath(), outPath);
                        success = true;
                    } else {
                        outPath = DirManager.getSaveRootDir() + userId + System.currentTimeMillis() + ".jpg";
                        success = FileUtil.saveBitmap(bitmap, outPath, Bitmap.CompressFormat.JPEG);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!success) {
                    TGTToast.showToast(HeadPagerExActivity.this, "保存失败！", Toast.LENGTH_SHORT);
                } else {
                    try {
                        MediaStore.Images.Media.insertImage(getContentResolver(), outPath, "", "");
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outPath)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    TGTToast.showToast(HeadPagerExActivity.this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
                }
                if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
}
