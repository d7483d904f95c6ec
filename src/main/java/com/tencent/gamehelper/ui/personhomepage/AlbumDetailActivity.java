/*
 * Shows a full-screen, swipeable gallery of every image from the feed list held by
 * GalleryFragment.DataHolder. A bottom bar shows the text, time and forward, comment and like
 * counts of the feed that owns the current image. loadFeedData flattens the feeds into imageUrls
 * and the position-keyed feedItems, so each pager position has one URL and its owning item; the
 * adapter and the page listener both read these two structures. Selecting a page fills the bar and
 * tags the like and comment views with the feed id. The like and comment network callbacks check
 * that tag before changing the views, so a late reply for a feed the user has swiped away from
 * leaves the shown counts alone.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageNonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.camerasdk.utils.BitmapUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.FeedManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.SerializableFeedItem;
import com.tencent.gamehelper.netscene.AddCommentNetScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.LikeNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.moment.CommentActionHelper;
import com.tencent.gamehelper.ui.moment.CommentItemResolver;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.GalleryFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.listener.AdapterListener;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.utils.DebugLog;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.gamehelper.view.photoview.PhotoView;
import com.tencent.skin.SkinImageView;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as an EventListener for ON_STG_FEED_COMMENT_ADD while it is alive; eventProc
 * only logs that event.
 */
public class AlbumDetailActivity extends Activity implements EventListener {
    private static final String TAG = "AlbumDetailActivity";

    /**
     * Formats each feed's f_time for the time label as two-digit month and day followed by 24-hour
     * hour and minute.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");
    @ViewInject(viewId = R.id.pager) private ViewPager viewPager;
    @ViewInject(viewId = R.id.detail) private TextView detailText;
    @ViewInject(viewId = R.id.time) private TextView timeText;
    @ViewInject(viewId = R.id.forward) private TextView forwardText;
    @ViewInject(viewId = R.id.comment) private TextView commentText;
    @ViewInject(viewId = R.id.like) private TextView likeText;
    @ViewInject(viewId = R.id.tool_layout) private LinearLayout toolLayout;
    @ViewInject(viewId = R.id.container) private View container;
    @ViewInject(viewId = R.id.back) private SkinImageView backButton;
    @ViewInject(viewId = R.id.title) private SkinTextView titleText;
    @ViewInject(viewId = R.id.album_title_bar) private View titleBar;

    /**
     * Holds one URL per pager page, in feed order and then image order within each feed; a URL's
     * index is its pager position.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Pager position of the image the user tapped, set by loadFeedData; it stays 0 when no image
     * of the requested feed matches the requested index.
     */
    private int curIndex;
    private ContextWrapper wrapper;
    /**
     * Index of the tapped image among its own feed's images, read from the intent extra "index".
     */
    private int initialIndex;
    /**
     * Maps each pager position to the feed owning that image. A feed with three images sits under
     * three consecutive keys that share one object, so a like change made on one of those pages is
     * seen on the other two.
     */
    private SparseArray<SerializableFeedItem> feedItems = new SparseArray<SerializableFeedItem>();

    /**
     * Reuses the caller's intent so that its "feedId" and "index" extras reach loadFeedData.
     */
    public static void start(Activity context, Intent intent) {
        intent.setClass(context, AlbumDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The skin's current theme replaces the default AppTheme. This happens before
        // super.onCreate and setContentView so the inflated views use it; a non-default theme is
        // kept as it is.
        if (SkinManager.getInstance().getThemeResId(AlbumDetailActivity.this) == R.style.AppTheme) {
            setTheme(SkinManager.getInstance().getCurrentThemeResId());
            TLog.d(TAG, "设置相对游戏的主题：" + SkinManager.getInstance().getCurrentThemeResId());
        } else {
            TLog.d(TAG, "单独设置的主题，暂不修改：" + getLocalClassName());
        }
        // Paired with the unregister in onDestroy, which also runs when onCreate returns early
        // after finish().
        EventManager.getInstance().register(EventId.ON_STG_FEED_COMMENT_ADD, this);
        super.onCreate(savedInstanceState);

        // The same fade pair is applied again in onPause, so both opening and leaving fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.layout_album_detail);
        // Fills the @ViewInject fields from the inflated layout, so it must come after
        // setContentView and before any view field is used.
        ViewInjector.of(this).injectViews();

        // The wrapper supplies the gameId for AddCommentNetScene and the user fields that the
        // comment resolver copies. It is handed to CommentActionHelper in openCommentDialog.
        wrapper = new ContextWrapper();
        wrapper.init(0, 0, 0);
        // Only onCommentAdd does any work; every other callback of this listener is empty.
        wrapper.adapterListener = new AdapterListener() {
            @Override
            public void onCommentDelete(long feedId, CommentItem commentItem) {

            }

            @Override
            public void onCommentAdd(final long feedId, final CommentItem commentItem) {
                if (isFinishing()) {
                    return;
                }
                // Disabled to block repeat comments until this one's answer re-enables it.
                commentText.setEnabled(false);
                final BaseNetScene scene = new AddCommentNetScene(commentItem, wrapper.gameId, feedId);
                // When FeedManager holds no item for this feed, the moment id and the comment
                // object go along as extras on the scene.
                if (!FeedManager.getInstance().existItem(feedId)) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("momentId", feedId);
                    extras.put("comment", commentItem);
                    scene.setExtra(extras);
                }
                scene.setListener(new NetSceneCallback() {
                    @Override
                    public void onNetEnd(int retCode, int errCode, String message, JSONObject raw, Object arg) {
                        // The comment button was disabled when the comment was sent. It is
                        // re-enabled whether the request succeeds or fails.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentText.setEnabled(true);
                            }
                        });
                        // The count is bumped only when both codes are zero. increaseCommentCount
                        // then checks again that the comment view still shows this feed.
                        if (retCode == 0 && errCode == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    increaseCommentCount();
                                }
                            });
                        }
                    }
                });
                SceneCenter.getInstance().send(scene);
            }

            @Override
            public void onFeedShare(FeedItem item) {
            }

            @Override
            public void onMomentRemoved(long momentId) {
            }

            @Override
            public void onFeedComment(FeedItem item) {

            }

            @Override
            public void onMomentUpdate(long momentId, int position) {
            }

            @Override
            public void onFeedClick(FeedItem item) {
            }

            @Override
            public void onFeedLongClick(FeedItem item) {
            }

            @Override
            public void onFeedDelete(FeedItem item) {
            }

            @Override
            public void onFeedForward(FeedItem item) {
            }
        };
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        // Must run before the adapter is set so getCount sees the full list. It calls finish()
        // when no gallery data is held, and then nothing more is set up.
        loadFeedData();
        if (isFinishing()) {
            return;
        }
        // Leaves a 10 dp gap between neighbouring pages while swiping.
        viewPager.setPageMargin(DisplayUtil.dp2px(this, 10));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Posted so it runs after the pager is laid out. Calling onPageSelected directly fills the
        // title and bottom bar even when curIndex is 0, because setCurrentItem on the
        // already-current page reports no page change.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(curIndex);
                viewPager.setCurrentItem(curIndex, false);
            }
        });
        TLog.i(TAG, "curIndex: " + curIndex);
        setupClickListeners();
    }

    /**
     * Null if the pager is empty. The click handlers pass this straight on without checking.
     */
    private SerializableFeedItem getCurrentFeedItem() {
        return feedItems.get(viewPager.getCurrentItem());
    }

    /**
     * Like, comment and forward each act on the feed that owns the page showing when the button is
     * tapped.
     */
    private void setupClickListeners() {
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(getCurrentFeedItem());
            }
        });

        commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentDialog(getCurrentFeedItem());
            }
        });

        forwardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward(getCurrentFeedItem());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void forward(SerializableFeedItem item) {
        // Forwards using the feed's first original image, name, text and id. Request code 1 is
        // what onActivityResult checks before it raises the forward count.
        SubmitMomentActivity.startForwardActivity(this, item.original.get(0), item.f_name, item.f_text, item.f_feedId, 1);
    }

    private void openCommentDialog(SerializableFeedItem item) {
        // Each comment is built from the wrapper's user fields and the current role, with roleId 0
        // when there is no role. The contact's avatar is set only for a top-level comment, that
        // is, when replyItem is null.
        new CommentActionHelper(this, wrapper, new CommentItemResolver() {
            @Override
            public CommentItem resolveComment(CommentItem replyItem) {
                Role role = AccountMgr.getInstance().getCurrentRole();
                CommentItem comment = new CommentItem();
                comment.userId = wrapper.userId;
                comment.roleId = role == null ? 0 : role.f_roleId;
                comment.name = wrapper.nickName;
                comment.vipTips = wrapper.vipTips;
                comment.nickNameColor = wrapper.nickNameColor;
                comment.userLevel = wrapper.userLevel;
                comment.jumpType = 0;
                if (replyItem == null) {
                    AppContact contact = AppContactManager.getInstance().getMySelfContact();
                    if (contact != null) {
                        comment.avatar = contact.f_avatar;
                    }
                }
                return comment;
            }
        }).openCommentInput(item.f_feedId);
    }

    /**
     * Sends the flipped like state: 0 becomes 1, and any non-zero value becomes 0. The like button
     * stays disabled until the server answers, which blocks overlapping requests.
     */
    private void toggleLike(SerializableFeedItem item) {
        likeText.setEnabled(false);
        TLog.i(TAG, "like original:" + item.f_isLike);
        final int newLike = item.f_isLike == 0 ? 1 : 0;
        AccountMgr.PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        Role role = AccountMgr.getInstance().getCurrentRole();
        LikeNetScene netScene = new LikeNetScene(AccountMgr.getInstance().getCurrentGameId(),
                JsonUtils.toLong(accountInfo.userId),
                accountInfo.nickName,
                role == null ? 0 : role.f_roleId,
                item.f_feedId,
                newLike);
        netScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int retCode, int errCode, String message, JSONObject raw, Object arg) {
                TLog.i(TAG, "result return");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        likeText.setEnabled(true);
                    }
                });
                // On success the shared item is changed in place; for example f_likeTotal "5"
                // becomes "6" after a like or "4" after an unlike. The view is redrawn only if
                // likeText's tag still holds this feed's id, meaning the user is still on one of
                // its pages.
                if (retCode == 0 && errCode == 0 && !isFinishing()) {
                    item.f_isLike = newLike;
                    item.f_likeTotal = (JsonUtils.toLong(item.f_likeTotal) + (newLike == 1 ? 1 : -1)) + "";

                    if (likeText.getTag() != null && ((Long) likeText.getTag()).longValue() == item.f_feedId) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateLikeView(item);
                            }
                        });
                    }
                } else {
                    // On failure the server's message is toasted, if it sent one.
                    if (!TextUtils.isEmpty(message)) {
                        TGTToast.showToast(message);
                    }
                }
            }
        });
        SceneCenter.getInstance().send(netScene);
    }

    @SuppressWarnings("unchecked")
    private void loadFeedData() {
        // Defaults: feedId 0 and index 0 when the extras are absent.
        long feedId = getIntent().getLongExtra("feedId", 0);
        initialIndex = getIntent().getIntExtra("index", 0);
        // Without data held by GalleryFragment there is nothing to show, so the activity closes.
        if (!GalleryFragment.DataHolder.hasData()) {
            finish();
            return;
        }
        List<SerializableFeedItem> passedData = SerializableFeedItem.convertList(GalleryFragment.DataHolder.getData());
        DebugLog.d("datata", "feedId = " + feedId + ", index = " + initialIndex + ", data = " + passedData.size());
        if (passedData != null) {
            int size = passedData.size();
            int counter = 0;
            int curPos = 0;
            // Walks every original image of every feed. Example: feed A has 2 images, feed B has 3
            // and is the requested feed, and index is 1. A fills positions 0 and 1, and B fills 2,
            // 3 and 4 while counter runs 0, 1, 2 over B's images. When counter is 1 curPos is 3,
            // so curIndex becomes 3.
            for (int i = 0; i < size; i++) {
                SerializableFeedItem item = passedData.get(i);
                for (int p = 0; p < item.original.size(); p++) {
                    if (feedId == item.f_feedId) {
                        // 如果是用户点击的图片
                        if (initialIndex == counter) {
                            curIndex = curPos;
                        }
                        counter++;
                    }
                    // Every image gets an entry, whether or not its feed matched, which keeps the
                    // feedItems keys aligned with imageUrls indices.
                    feedItems.put(curPos, item);
                    imageUrls.add(item.original.get(p));
                    curPos++;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the fade again so leaving this screen also fades.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void toggleToolbar() {
        // The title bar's visibility is the state. Both the title bar and the tool layout get its
        // opposite, so they toggle together on each image tap.
        boolean show = titleBar.getVisibility() == View.VISIBLE;
        int vis = show ? View.GONE : View.VISIBLE;
        titleBar.setVisibility(vis);
        toolLayout.setVisibility(vis);
    }

    /**
     * Fills the bottom bar for a page. The feed id stored as a Long tag on the comment and like
     * views is what the network callbacks compare against.
     */
    private void showItem(int index) {
        SerializableFeedItem item = feedItems.get(index);
        detailText.setText(item.f_text);
        timeText.setText(timeFormat.format(item.f_time));
        // Counts are kept as strings and shown unchanged.
        forwardText.setText(item.f_forwardTotal);
        commentText.setText(item.f_commentTotal);
        commentText.setTag(item.f_feedId);
        likeText.setTag(item.f_feedId);
        updateLikeView(item);
    }

    private void updateLikeView(SerializableFeedItem item) {
        String likeCount = item.f_likeTotal;
        TLog.i(TAG, "like fid:" + item.f_feedId + ", status:" + item.f_isLike + ", total:" + likeCount);
        likeText.setText(likeCount);
        // 设置已点赞的图标
        Drawable likeDrawable;
        // Chooses one skin drawable when f_isLike is 0 and another for any other value, then draws
        // it to the left of the count.
        likeDrawable = ContextCompat.getDrawable(this, item.f_isLike == 0 ?SkinManager.getInstance().getDrawableResId(20, this) : SkinManager.getInstance().getDrawableResId(99, this));
        likeText.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
    }

    private void setPageTitle(int index, int total) {
        // Takes a 1-based index; for example, pager position 2 of 5 pages shows "3 / 5".
        titleText.setText(index + " / " + total);
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // There is one page per flattened image, so the count is fixed once loadFeedData has
            // run.
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String url = imageUrls.get(position);
            SerializableFeedItem item = feedItems.get(position);
            if (item == null) {
                TLog.i("AlbumDetailActivity", "item is null");
            }
            final ImgUri imgUri = new ImgUri(item.f_feedId + "", url);
            // Each page inflates a fresh photo_view layout with no parent and adds it to the pager
            // at the end of this method.
            final View root = LayoutInflater.from(getApplicationContext()).inflate(R.layout.photo_view, null);
            root.setTag("tag_pre_fix" + position);
            final PhotoView photoView = (PhotoView) root.findViewById(R.id.photoview_widget);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleToolbar();
                }
            });

            photoView.reset();
            final RotateGifImageView gifImageView = (RotateGifImageView) root.findViewById(R.id.gif_view);
            final ProgressBar progress = (ProgressBar) root.findViewById(R.id.progress_Bar);
            gifImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleToolbar();
                }
            });

            // The image loads through a non-view target, so the loader does not draw it into a
            // view. The completion callback below decides which view shows it.
            ImageSize imageSize = new ImageSize(0, 0);
            ImageNonViewAware aware = new ImageNonViewAware(imageSize, ViewScaleType.CROP);
            ImageLoader.getInstance().displayImage(url, aware, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (AlbumDetailActivity.this.isFinishing()) {
                        return;
                    }
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                    if (AlbumDetailActivity.this.isFinishing()) {
                        return;
                    }
                    if (TextUtils.isEmpty(imageUri)) {
                        return;
                    }
                    progress.setVisibility(View.INVISIBLE);
                    try {
                        // The completed image is read back from the disc cache and its type is
                        // sniffed. A gif is decoded into a GifDrawable for the gif view. Anything
                        // else is handed to the PhotoView as an ImgUri made of the feed id and
                        // URL.
                        File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
                        String type = ImageUtils.getImageType(new FileInputStream(file));
                        if ("gif".equals(type)) {
                            photoView.setVisibility(View.INVISIBLE);
                            gifImageView.setVisibility(View.VISIBLE);
                            gifImageView.resetRotation();
                            pl.droidsonroids.gif.GifDrawable drawable = new pl.droidsonroids.gif.GifDrawable(file);
                            gifImageView.setImageDrawable(drawable);
                        } else {
                            photoView.setVisibility(View.VISIBLE);
                            gifImageView.setVisibility(View.INVISIBLE);
                            photoView.setImgUri(imgUri);
                        }
                        // The loaded bitmap, after processing, becomes the whole screen's
                        // background. This step is skipped when the bitmap or its config is null.
                        if (bmp != null && bmp.getConfig() != null) {
                            Bitmap purple = BitmapUtils.processBitmap(bmp, 0, false);
                            AlbumDetailActivity.this.container.setBackground(new BitmapDrawable(purple));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            container.addView(root);
            return root;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as changed makes the pager rebuild all pages on any data-set
            // change.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the root view that instantiateItem returned as this page's key object.
            container.removeView((View) object);
        }
    };

    /**
     * 页面切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Converts the 0-based position to a 1-based title and refreshes the bottom bar for
            // that page.
            setPageTitle(position + 1, imageUrls.size());
            showItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the forward screen started by forward(). When it returns OK, the label
        // shows one more than the current item's stored forward total.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                forwardText.setText((JsonUtils.toLong(getCurrentFeedItem().f_forwardTotal) + 1) + "");
            }
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_FEED_COMMENT_ADD:
                // The event is only logged, and that logging runs on the background executor.
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        TLog.i(TAG, "ON_STG_FEED_COMMENT_ADD");
                    }
                });
                break;
        }
    }

    /**
     * Adds one to the current page's stored comment total and shows it, for example "12" becoming
     * "13". This happens only when the comment view's tag still matches the feed of the page now
     * showing.
     */
    private void increaseCommentCount() {
        SerializableFeedItem feedItem = feedItems.get(viewPager.getCurrentItem());
        Object tag = commentText.getTag();
        if (tag != null) {
            long tagId = (long) tag;
            if (tagId == feedItem.f_feedId) {
                feedItem.f_commentTotal = (JsonUtils.toLong(feedItem.f_commentTotal) + 1) + "";
                commentText.setText(feedItem.f_commentTotal);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made at the start of onCreate.
        EventManager.getInstance().unregister(EventId.ON_STG_FEED_COMMENT_ADD, AlbumDetailActivity.this);
    }
}
