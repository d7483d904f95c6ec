/*
 * Shows a full-screen, swipeable viewer for either a user's stored avatars or a caller-supplied
 * list of images, with buttons to share, report, delete or save the current one. A static launcher
 * builds an Intent whose IMG_PREVIEW_TYPE extra picks the mode, and onCreate branches on it: 1
 * loads avatars from AppContactManager for the given userId, 2 reads a serialized ImgUri list from
 * the Intent. Every page is built by the PagerAdapter from the shared imgUris list, so any reload
 * must replace that list and then call notifyDataSetChanged. In avatar mode, contact
 * add/modify/delete events reload the list, which is how a deletion shows up. Saving and deleting
 * both use the selectedIndex field, set just before the action, to find the page's progress bar.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageNonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.CollectionUtils;
import com.tencent.common.threadutil.DirManager;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.auxiliary.HonorPicActivity;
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

/**
 * Listens for app-contact storage events through an EventBinder, which is bound in initData and
 * unbound in onDestroy.
 */
public class HeadPagerActivity extends Activity implements EventListener {

    /**
     * Log tag used by the static launchers.
     */
    private static final String logTag = "devuser|" + HeadPagerActivity.class.getSimpleName();
    // 选中编辑图片状态
    private int selectedIndex;
    /**
     * Only shown in avatar mode, when owners view their own avatars and the current one carries
     * report == 1.
     */
    private TextView warningText;
    private Button editButton;
    private Button reportButton;
    private Button shareButton;

    // 浏览类型，这决定滑动和编辑的行为
    private int previewType;
    /**
     * Owner of the avatars in mode 1; it is compared with the logged-in account's userId to decide
     * whether the viewer is the owner.
     */
    private String userId;
    /**
     * Starting page from the Intent; initHeadPreview resets it to 0 when it falls outside the
     * loaded list.
     */
    private int previewIndex;
    /**
     * Backing data for every page, replaced wholesale by loadAvatars or by the Intent extra;
     * getCount and each index lookup read it directly.
     */
    private List<ImgUri> imgUris;
    // 大头像管理器
    private AvatarDeleter avatarMgr;
    /**
     * Created in initData before anything else, so onDestroy can always call unbindAll on it.
     */
    private EventBinder eventMgr;

    private ViewPager viewPager;
    /**
     * Builds one page per ImgUri from the photo_view layout, which holds a zoomable PhotoView, a
     * GIF view and a progress bar.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imgUris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the page's root view itself, so
            // identity comparison is enough.
            return view == object;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            final ImgUri imgUri = imgUris.get(position);

            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.photo_view, null);
            // The position-based tag lets getProgressBar find this page's progress bar later, e.g.
            // tag "tag_pre_fix2" for the third page.
            layout.setTag("tag_pre_fix" + position);
            final PhotoView photo_view = ((PhotoView) layout.findViewById(R.id.photoview_widget));
            // A tap on the image, static or animated, closes the viewer.
            photo_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            photo_view.reset();
            final RotateGifImageView gif_view = (RotateGifImageView) layout.findViewById(R.id.gif_view);
            final ProgressBar progress = (ProgressBar) layout.findViewById(R.id.progress_Bar);
            gif_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // 有原图(高清图)优先显示原图
            String imageUrl = TextUtils.isEmpty(imgUri.image) ? imgUri.avatar : imgUri.image;
            // A non-view aware target with size 0 x 0 asks the loader to fetch and disk-cache the
            // file without binding it to a view; the real display is chosen in onLoadingComplete.
            ImageSize size = new ImageSize(0, 0);

            ImageNonViewAware imageNonViewAware = new ImageNonViewAware(size, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(imageUrl, imageNonViewAware,
                    MyImageLoader.memoryUncachedOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The callback can arrive after the activity has started finishing, so
                            // UI updates are skipped then.
                            if (!isFinishing()) {
                                progress.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            Log.e("onLoadingFailed", "s = " + s + "failReason = " + failReason);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            if (!isFinishing()) {
                                progress.setVisibility(View.INVISIBLE);
                                String imgType = null;
                                // The type is sniffed from the cached file's bytes rather than
                                // from the URL, so a GIF served under any name still animates.
                                File file = ImageLoader.getInstance().getDiscCache().get(imageUri);

                                //try catch 防止缓存图片被异常手段清除了
                                try {
                                    imgType = ImageUtils.getImageType(new FileInputStream(file));
                                    if ("gif".equals(imgType)) {
                                        photo_view.setVisibility(View.INVISIBLE);
                                        gif_view.setVisibility(View.VISIBLE);
                                        gif_view.resetRotation();
                                        // GifDrawable decodes straight from the cached file;
                                        // resetRotation clears any rotation left on a reused view.
                                        GifDrawable gifDrawable = new GifDrawable(file);
                                        gif_view.setImageDrawable(gifDrawable);
                                    } else {
                                        photo_view.setVisibility(View.VISIBLE);
                                        gif_view.setVisibility(View.INVISIBLE);
                                        photo_view.setImgUri(imgUri);
                                    }
                                } catch (Throwable e) {
                                    Log.e("onLoadingComplete", "Throwable e = " + e);
                                    photo_view.setVisibility(View.VISIBLE);
                                    gif_view.setVisibility(View.INVISIBLE);
                                    photo_view.setImgUri(imgUri);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

            collection.addView(layout);
            return layout;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page,
            // which is needed because refreshAvatars swaps imgUris for a new list whose items may
            // have shifted.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }
    };

    /**
     * 启动个人头像预览
     *
     * @param context 环境上下文
     * @param userId 被预览者的userId
     * @param previewIndex 预览起始位置
     */
    public static void launchHead(Context context, String userId, int previewIndex) {
        // Mode 1 only needs userId and the index; the avatars themselves are loaded inside the
        // activity.
        TLog.d(logTag, "launchHead, index=" + previewIndex);
        Intent intent = null;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // The current game's id picks between HeadPagerExActivity and this class; both receive the
        // same extras.
        if (gameItem != null && gameItem.f_gameId == 20001) {
            intent = new Intent(context, HeadPagerExActivity.class);
        } else {
            intent = new Intent(context, HeadPagerActivity.class);
        }
        intent.putExtra("IMG_PREVIEW_TYPE", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("IMG_PREVIEW_INDEX", previewIndex);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 启动图片预览
     *
     * @param context 环境上下文
     * @param previewIndex 预览起始位置
     * @param isShowSaveBtn true 隐藏保存按钮
     * @param data 预览的数据
     */
    public static void launchImg(Context context, int previewIndex, boolean isShowSaveBtn, ArrayList<ImgUri> data) {
        // Delegates with hideAllBtn set to false, so the bottom button layout stays visible.
        launchImgWithOptions(context, previewIndex, isShowSaveBtn, false, data);
    }

    /**
     * Like launchImgWithOptions, but adds a share flag and the delete-related extras, and does not
     * set HIDE_BOTTOM_FUNCTION_LAYOUT.
     */
    public static void launchImgHideShare(Context context, int previewIndex, boolean isShowSaveBtn, boolean isShowShareBtn, ArrayList<ImgUri> data) {
        TLog.d(logTag, "launchImg, index=" + previewIndex + " hideSharebtn=" + isShowShareBtn);
        Intent intent = null;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null && gameItem.f_gameId == 20001) {
            intent = new Intent(context, HeadPagerExActivity.class);
        } else {
            intent = new Intent(context, HeadPagerActivity.class);
        }
        intent.putExtra("IMG_PREVIEW_TYPE", 2);
        intent.putExtra("DEL_PIC_TYPE", 2); //删除荣誉图片
        intent.putExtra("IMG_PREVIEW_INDEX", previewIndex);
        // In initImgPreview, true here hides the save button, despite the parameter name.
        intent.putExtra("PREVIEW_WITHOUT_SAVE_FUNCTION", isShowSaveBtn);
        intent.putExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", isShowShareBtn);
        intent.putExtra("PREVIEW_WITHOUT_DEL_FUNCTION", false);
        // The list travels as a Serializable extra and is read back with getSerializableExtra in
        // initImgPreview.
        intent.putExtra("IMG_PREVIEW_DATA", data);
        intent.putExtra("HONOR_IMG", context instanceof HonorPicActivity);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchImgWithOptions(Context context, int previewIndex, boolean isShowSaveBtn, boolean hideAllBtn, ArrayList<ImgUri> data) {
        TLog.d(logTag, "launchImg, index=" + previewIndex + " hideAllBtn=" + hideAllBtn);
        Intent intent = null;
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem != null && gameItem.f_gameId == 20001) {
            intent = new Intent(context, HeadPagerExActivity.class);
        } else {
            intent = new Intent(context, HeadPagerActivity.class);
        }
        intent.putExtra("IMG_PREVIEW_TYPE", 2);
        intent.putExtra("IMG_PREVIEW_INDEX", previewIndex);
        intent.putExtra("PREVIEW_WITHOUT_SAVE_FUNCTION", isShowSaveBtn);
        intent.putExtra("HIDE_BOTTOM_FUNCTION_LAYOUT", hideAllBtn);
        intent.putExtra("IMG_PREVIEW_DATA", data);
        intent.putExtra("HONOR_IMG", context instanceof HonorPicActivity);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data and views are set up before the extras are read, so eventMgr and the buttons exist
        // before any init method runs.
        initData();
        initUI();

        previewType = getIntent().getIntExtra("IMG_PREVIEW_TYPE", -1);
        previewIndex = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
        userId = getIntent().getStringExtra("userId");

        if (previewType == 1) {
            initHeadPreview();
        } else if (previewType == 2) {
            initImgPreview();
        } else {
            // Any missing or unknown preview type closes the activity at once.
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the fade animation to the exit transition as well as the entry transition set in
        // initUI.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        eventMgr.unbindAll();
        super.onDestroy();
    }

    @Override
    public void eventProc(EventId id, final Object param) {
        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                // Contact events only matter while avatars are shown; they may arrive off the main
                // thread, so the reload is posted to the UI thread.
                if (previewType == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAvatars();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imgUris = new ArrayList<ImgUri>();
        eventMgr = new EventBinder();

        // All three contact events lead to the same reload in eventProc.
        eventMgr.bind(EventId.ON_STG_APPCONTACT_ADD, this);
        eventMgr.bind(EventId.ON_STG_APPCONTACT_MOD, this);
        eventMgr.bind(EventId.ON_STG_APPCONTACT_DEL, this);
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_photo);
        viewPager = ((ViewPager) findViewById(R.id.pager));
        // Leaves a 10dp gap between adjacent pages while swiping.
        viewPager.setPageMargin(DisplayUtil.dp2px(this, 10));
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(pageChangeListener);
        warningText = (TextView) findViewById(R.id.text_warning);

        shareButton = (Button) findViewById(R.id.button_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        reportButton = (Button) findViewById(R.id.button_report);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report();
            }
        });

        editButton = (Button) findViewById(R.id.button_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The one edit button is shared between modes: in mode 1 it deletes or saves
                // depending on ownership, in mode 2 it always saves.
                if (previewType == 1) {
                    onEditClick();
                } else if (previewType == 2) {
                    confirmSave();
                }
            }
        });
    }

    private void initHeadPreview() {

        if (TextUtils.isEmpty(userId)) {
            finish();
        } else {
            // launchHead never sets this extra, so the default false leaves sharing visible in
            // mode 1.
            if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SHARE_FUNCTION", false)) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }
            avatarMgr = new AvatarDeleter(userId);

            imgUris = loadAvatars();
            // With no avatars there is nothing to page through, so the viewer closes.
            if (imgUris.size() == 0) {
                finish();
            } else {
                pagerAdapter.notifyDataSetChanged();
                // Clamps an out-of-range start, e.g. index 5 with 3 avatars opens on the first.
                if (previewIndex >= imgUris.size()) {
                    previewIndex = 0;
                }
                viewPager.setCurrentItem(previewIndex);
                setPositionTitle(previewIndex + 1, imgUris.size());
                // Hidden first, then updateWarning shows it again only for an owner viewing a
                // reported avatar.
                warningText.setVisibility(View.GONE);

                updateWarning(previewIndex);
                updateButtons(previewIndex);
            }
        }

    }

    private void initImgPreview() {
        // Report and warning apply only to avatars, so mode 2 hides both at once.
        reportButton.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        if (!getIntent().getBooleanExtra("PREVIEW_WITHOUT_SAVE_FUNCTION", false)) {
            editButton.setVisibility(View.VISIBLE);
            // In this mode the edit button acts as a save button, and updateButtons is never
            // called to relabel it.
            editButton.setText("保存");
        } else {
            editButton.setVisibility(View.GONE);
        }
        imgUris = (ArrayList<ImgUri>) getIntent().getSerializableExtra("IMG_PREVIEW_DATA");
        // With an empty or missing list, no page is selected and the position title stays unset.
        if (!CollectionUtils.isEmpty(imgUris)) {
            pagerAdapter.notifyDataSetChanged();
            int index = getIntent().getIntExtra("IMG_PREVIEW_INDEX", 0);
            if (index >= imgUris.size()) {
                index = 0;
            }
            viewPager.setCurrentItem(index);
            setPositionTitle(index + 1, imgUris.size());
        }
    }

    /**
     * 同步方法，拉取相应的保存到appContact中头像和原始图
     */
    private List<ImgUri> loadAvatars() {
        // Runs synchronously on the calling thread; the userId string is parsed to a long for the
        // contact lookup.
        JSONArray imgs = AppContactManager.getInstance().getAppContactAvatars(JsonUtils.parseLong(userId));
        List<ImgUri> imgUris = new ArrayList<ImgUri>();

        if (imgs.length() > 0) {
            for (int i = 0; i < imgs.length(); i++) {
                try {
                    JSONObject jsonObject = imgs.getJSONObject(i);
                    String small_url = jsonObject.optString("smallUrl", "");
                    String origin_url = jsonObject.optString("originUrl", "");
                    String original = jsonObject.optString("avatar", "");
                    // An empty avatar field becomes the marker "default_avatar", the same string
                    // updateButtons compares against key to hide delete and report.
                    if (TextUtils.isEmpty(original)) {
                        original = "default_avatar";
                    }
                    // A report value of 1 is what updateWarning treats as reported.
                    int report = jsonObject.optInt("report", 0);
                    imgUris.add(new ImgUri(original, small_url, origin_url, report));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return imgUris;
    }

    /**
     * 编辑按钮的功能实现
     */
    private void onEditClick() {
        // Ownership is decided by comparing the logged-in platform userId with the viewed userId.
        String masterId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        // 如果是主人看自己的
        if (TextUtils.equals(masterId, userId)) {
            confirmDelete();
        }
        // 否则用户进入别人的，只能保存
        else {
            confirmSave();
        }
    }

    /**
     * 当大头像更新以后，刷新展示控件
     */
    private void refreshAvatars() {
        // Hides the bar that confirmDelete showed on the page being deleted, before the pages are
        // rebuilt and the tag lookup is lost.
        ProgressBar bar = getProgressBar(selectedIndex);
        if (bar != null) {
            bar.setVisibility(View.INVISIBLE);
        }

        // adjustIndex runs against the old list, before the reload, to pick the page to land on
        // after one item is removed.
        selectedIndex = adjustIndex(selectedIndex);
        imgUris = loadAvatars();
        if (imgUris.size() > 0) {
            // A second guard covers a reload that shrank the list by more than one item.
            if (selectedIndex >= imgUris.size()) {
                selectedIndex = 0;
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(selectedIndex);
            setPositionTitle(selectedIndex + 1, imgUris.size());
            updateWarning(selectedIndex);
            updateButtons(selectedIndex);
        } else {
            // When the last avatar is gone, the pages are cleared and the viewer closes.
            pagerAdapter.notifyDataSetChanged();
            finish();
        }

    }

    /**
     * 通过自定义规则，获取ViewPage内指定位置的Holder中的ProgressBar
     */
    private ProgressBar getProgressBar(int index) {
        // Finds the page by the tag set in instantiateItem; it returns null when that page is not
        // currently attached to the pager.
        View view = viewPager.findViewWithTag("tag_pre_fix" + index);
        if (view != null) {
            return (ProgressBar) view.findViewById(R.id.progress_Bar);
        }
        return null;
    }

    /**
     * 获取图片的下标（一般是删掉数组上个图片，然后再去刷新，这样计算）
     */
    private int adjustIndex(int index) {
        // Example with 4 items in the old list: index 3 (the last) returns 2, index 1 stays 1, and
        // index 5 or -1 returns 0; with 0 or 1 items the result is always 0.
        if (imgUris.size() <= 1) {
            return 0;
        } else if (index < 0 || index >= imgUris.size() - 1) {
            if (index == imgUris.size() - 1) {
                return index - 1;
            }
            return 0;
        }
        return index;
    }

    /**
     * 设置头标
     */
    @SuppressLint("SetTextI18n")
    private void setPositionTitle(int current, int totalCount) {
        TextView textView = (TextView) findViewById(R.id.position_title);
        // Shows a 1-based position, e.g. "2 / 5".
        textView.setText(current + " / " + totalCount);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            setPositionTitle(index + 1, imgUris.size());
            // Only mode 1 changes warning and buttons per page; in mode 2 the buttons stay as
            // initImgPreview set them.
            if (previewType == 1) {
                updateWarning(index);
                updateButtons(index);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 根据显示的图片，改变举报提示的显示状态
     *
     * @param index
     */
    private void updateWarning(int index) {
        String masterId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        ImgUri uri = imgUris.get(index);
        // For a non-owner the warning is left untouched, so it stays hidden as initHeadPreview set
        // it.
        if (TextUtils.equals(masterId, userId)) {
            if (uri.report == 1) {
                warningText.setVisibility(View.VISIBLE);
            } else {
                warningText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据显示的图片，改变编辑按钮的状态
     *
     * @param index
     */
    private void updateButtons(int index) {
        ImgUri uri = imgUris.get(index);
        String masterId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
        // 如果是主人看自己的
        if (TextUtils.equals(masterId, userId)) {
            // 如果是默认头像
            if (TextUtils.equals(uri.key, "default_avatar")) {
                // 没有举报按钮
                reportButton.setVisibility(View.GONE);
                // 编辑按钮
                editButton.setVisibility(View.GONE);
            }
            // 不是默认头像
            else {
                reportButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("删除");
            }

        }
        // 当用户进入别人的头像
        else {
            // 如果是默认头像，只能保存
            if (TextUtils.equals(uri.key, "default_avatar")) {
                // 没有举报按钮
                reportButton.setVisibility(View.GONE);
                // 编辑按钮
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("保存");
            }
            // 普通头像，直接显示
            else {
                reportButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                editButton.setText("保存");
            }
        }

    }

    /**
     * 菜单：分享
     */
    private void share() {
        // Uses the page on screen, not selectedIndex, so the share works on whatever is shown.
        int index = viewPager.getCurrentItem();
        ImgUri imgUri = imgUris.get(index);
        final String imgUrl = imgUri.image;
        // The cache path is read before loading, so the dialog can pass the file that loadImage
        // will have filled in by the time it completes.
        File imgFile = ImageLoader.getInstance().getDiscCache().get(imgUrl);
        final String filePath = imgFile.getPath();

        ImageLoader.getInstance().loadImage(
                imgUrl,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        TGTToast.showToast(getString(R.string.share_img_loaded_failed));
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The share dialog needs a live activity window, so it is skipped once the
                        // activity is finishing.
                        if (!isFinishing()) {
                            ShareDialog dialog = new ShareDialog(HeadPagerActivity.this, -1L);
                            int[] styles = {8, 5, 1, 2, 3, 4};
                            dialog.setSingleImageData(styles, filePath, null);
                            dialog.show();
                            if (previewType == 1) {
                                // Share statistics are sent only for avatars.
                                GameStatReporter.reportAvatarShare(JsonUtils.parseLong(userId), imgUrl);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                }
        );
    }

    private void report() {
        // Stored in selectedIndex like the other actions, and bounds-checked because imgUris may
        // have changed since the page was shown.
        selectedIndex = viewPager.getCurrentItem();
        if (selectedIndex >= 0 && selectedIndex < imgUris.size()) {
            ImgUri uri = imgUris.get(selectedIndex);

            ReportActivity.launch(
                    HeadPagerActivity.this,
                    userId,
                    1,
                    uri.key);

            GameStatReporter.reportAvatarReport(userId);
        }
    }

    /**
     * 保存按钮的功能实现
     */
    private void confirmSave() {
        DialogUtils.showConfirmDialog(this, "确认", "确认保存图片？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // selectedIndex is set before the load starts because
                // saveImageListener.onLoadingStarted uses it to find the page's progress bar.
                selectedIndex = viewPager.getCurrentItem();
                if (selectedIndex >= 0 && selectedIndex < imgUris.size()) {
                    ImgUri uri = imgUris.get(selectedIndex);
                    // Loading through ImageLoader makes sure the file is in the disk cache, where
                    // onLoadingComplete reads it from.
                    ImageLoader.getInstance().loadImage(uri.image, saveImageListener);
                    if (previewType == 1) {
                        GameStatReporter.reportAvatarSave(JsonUtils.parseLong(userId), uri.image);
                    }
                }
            }
        }).show();
    }

    private void confirmDelete() {
        DialogUtils.showConfirmDialog(this, "确认", "确认删除头像？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedIndex = viewPager.getCurrentItem();
                if (selectedIndex >= 0 && selectedIndex < imgUris.size()) {
                    // The bar stays visible until refreshAvatars hides it, which only runs when a
                    // contact event arrives.
                    ProgressBar bar = getProgressBar(selectedIndex);
                    if (bar != null) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    ImgUri uri = imgUris.get(selectedIndex);
                    // Deletion is keyed by the avatar's key; the list is not changed here and is
                    // reloaded only through eventProc.
                    avatarMgr.delete(uri.key);

                    GameStatReporter.reportAvatarDelete();
                }
            }
        }).show();
    }


    /**
     * 保存图片时的加载监听
     */
    private ImageLoadingListener saveImageListener = new ImageLoadingListener() {
        // Kept between callbacks so that the bar shown in onLoadingStarted is the one hidden
        // afterward, even if selectedIndex changes meanwhile.
        private ProgressBar progressBar;

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (!isFinishing()) {
                progressBar = getProgressBar(selectedIndex);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            TGTToast.showToast(HeadPagerActivity.this, "保存失败！", Toast.LENGTH_SHORT);
            if (!isFinishing() && progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            if (!isFinishing()) {
                // Without external storage the save is skipped with no message.
                if (FileUtil.hasExternalStorage()) {
                    File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
                    String imgType = null;
                    String filePath = "";
                    boolean saveSuccess = false;

                    try {
                        imgType = ImageUtils.getImageType(new FileInputStream(file));
                        // A GIF is copied byte for byte so it keeps its animation, while other
                        // types are re-encoded from the decoded bitmap as JPEG.
                        if ("gif".equals(imgType)) {
                            // The name joins the save root, userId and the current time in
                            // milliseconds, so repeated saves of one image do not collide.
                            filePath = DirManager.getSaveRootDir() + userId + System.currentTimeMillis() + ".gif";
                            FileUtil.copyFile(file.getPath(), filePath);
                            saveSuccess = true;
                        } else {
                            filePath = DirManager.getSaveRootDir() + userId + System.currentTimeMillis() + ".jpg";
                            saveSuccess = FileUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // saveSuccess stays false if reading the cache file threw, so a failed type
                    // check or copy is reported as a failed save.
                    if (!saveSuccess) {
                        TGTToast.showToast(HeadPagerActivity.this, "保存失败！", Toast.LENGTH_SHORT);
                    } else {
                        try {
                            // Adds the file to MediaStore and asks the media scanner to index it
                            // so the gallery shows it; the success toast is shown even when the
                            // insert throws.
                            MediaStore.Images.Media.insertImage(getContentResolver(), filePath, "", "");
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        TGTToast.showToast(HeadPagerActivity.this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT);
                    }
                    // Hides the bar in both outcomes.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
}
