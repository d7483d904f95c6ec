/*
 * Shows one feed item's optional text and a grid of one to nine video covers, each opening a
 * player at its own index when tapped. The activity overload of bindData must run first: it stores
 * the context, the image loader and the three pixel sizes that the item overload uses later.
 * bindData(FeedItem) clears the container, sets the text, then bindVideos picks a size and calls
 * one of the chained add*Video helpers, which build cells from createVideoCell. Each cell's view
 * id is 10000 plus its index, and onClick subtracts 10000 to recover that index.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.PhotoGridForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.video.SimplePlayerActivity;
import com.tencent.skin.SkinManager;

import java.util.List;

/**
 * 视频内容
 *
 */
@Deprecated
public class ContentOuterVideoView extends ContentBaseView<FeedItem> implements View.OnClickListener,MsgListener {

    /**
     * Container for the cover cells; it is emptied and resized on every bindData(FeedItem) call.
     */
    @ViewInject(viewId = R.id.feed_content_layout)
    private RelativeLayout contentLayout;
    @ViewInject(viewId = R.id.feed_content_text)
    private TextView contentText;

    /**
     * Kept so onClick can read the bound item's content form after binding.
     */
    private FeedItem feedItem;

    /**
     * 一张图预期的尺寸
     */
    private int minSize;
    /**
     * 一张图允许的最大宽或高
     */
    private int maxSize;
    /**
     * 边与边之间的间距
     */
    private int spacing;
    /**
     * 上下文
     */
    private Context context;

    /**
     * Registry wrapping the message center, used here only to register this view for MSG_TEST.
     */
    private MsgCenterRegistry msgCenter3;

    /**
     * 视频的容器
     */
    private RelativeLayout[] videoLayouts;
    /**
     * Parallel to videoLayouts: entry i holds the size, margins and placement rules of cell i.
     */
    private RelativeLayout.LayoutParams[] videoLayoutParams;
    /**
     * Size of every cell; set from minSize for grids, or by fitItemSize for a single video.
     */
    private int itemWidth, itemHeight;
    /**
     * 图片加载器
     */
    private MyImageLoader imageLoader;

    /**
     * Passes null to the base constructor; both bindData overloads then supply what the view
     * needs.
     */
    protected ContentOuterVideoView() {
        super(null);
    }

    /**
     * Calls the base bind first, then registers messages and reads the loader and dimension
     * resources that bindVideos and fitItemSize depend on.
     */
    @Override
    public void bindData(Activity activity, MomentMessageCenter msgCenter, ContextWrapper contextWrapper) {
       super.bindData(activity,msgCenter,contextWrapper);

        // Stores the message center and registers this view before any item is bound.
        bindMsgCenter(msgCenter);

        this.contextWrapper = contextWrapper;
        // The activity is kept as the context for creating cells and starting the player.
        this.context = activity;
        imageLoader = MyImageLoader.getLoader(activity, MyImageLoader.Type.FREQUENT);
        minSize = activity.getResources().getDimensionPixelSize(R.dimen.feed_normal_img_size);
        maxSize = activity.getResources().getDimensionPixelSize(R.dimen.feed_max_img_size);
        spacing = activity.getResources().getDimensionPixelSize(R.dimen.moment_gridview_space);

    }

    /**
     * Replaces the base registration: stores the center and subscribes this object to MSG_TEST
     * through a new registry.
     */
    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {



        this.msgCenter = msgCenter;

        msgCenter3 = new MsgCenterRegistry(this.msgCenter);
        msgCenter3.register(MsgId.MSG_TEST,this);
    }

    /**
     * Rebinds the view to a new item, so earlier cells are removed before new ones are built.
     */
    @Override
    public void bindData(FeedItem item) {
        this.feedItem = item;
        // Without this, cells from a previously bound item would stay in the container next to the
        // new ones.
        contentLayout.removeAllViews();
        // Assumes the item's contentForm is a PhotoGridForm; any other type throws
        // ClassCastException here.
        PhotoGridForm form = (PhotoGridForm) item.contentForm;

        // An empty or null text hides the text view, so the grid sits directly at the top.
        if (form.text != null && !TextUtils.isEmpty(form.text)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(spanHelper.appendTag(item.f_corner, form.text));
        } else {
            contentText.setVisibility(View.GONE);
        }

        // With no thumbnails nothing is built, and the container keeps its previous layout params
        // but has no children.
        int count = form.thumbnails.size();
        if (count > 0) {
            bindVideos(form.thumbnails.size(), form.width, form.height, form.thumbnails);
        }
    }

    /**
     * MSG_TEST is delivered here but ignored.
     */
    @Override
    public void onMessage(MsgId msgId, Object data) {

    }



    /**
     * Every cell shares this listener; the tapped cell's id identifies which video to start.
     */
    @Override
    public void onClick(View v) {
        PhotoGridForm form = (PhotoGridForm) feedItem.contentForm;
        // Cell ids start at 10000, so for example id 10003 gives start position 3.
        int position = v.getId() - 10000;
        Intent intent = new Intent(context, SimplePlayerActivity.class);
        intent.putExtra("start", position);
        // The whole raw content is passed along, and the player uses start to choose the entry.
        intent.putExtra("playInfo", form.rawContent);
        context.startActivity(intent);
        GameStatReporter.reportEvent23404();
    }

    /**
     * 绑定图片
     *
     * @param number 视频数目
     * @param width  封面图宽
     * @param height 封面图高
     * @param urls   图片url
     */
    private void bindVideos(int number, int width, int height, List<String> urls) {
        // Arrays are sized exactly to the thumbnail count, which also bounds the click-listener
        // loop below.
        videoLayouts = new RelativeLayout[number];
        videoLayoutParams = new RelativeLayout.LayoutParams[number];
        // Grids of two or more use square cells of minSize; only the single-video case overrides
        // this.
        itemWidth = minSize;
        itemHeight = minSize;
        // Copies the container's current params so its other settings are kept while width, height
        // and the BELOW rule change.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(contentLayout.getLayoutParams());
        rootParams.addRule(RelativeLayout.BELOW, R.id.feed_content_text);
        // Picks rows of up to three: 2 and 3 give one row, 4 gives 2x2, 5 and 6 give two rows, 7
        // to 9 give three rows.
        switch (number) {
            case 1:
                fitItemSize(width, height);
                addFirstVideo();
                // A single video makes the container exactly as big as its one cell.
                rootParams.width = itemWidth;
                rootParams.height = itemHeight;
                contentLayout.setLayoutParams(rootParams);
                break;
            case 2:
                addSecondVideo(spacing);
                rootParams.width = itemWidth * 2 + spacing;
                rootParams.height = itemHeight;
                contentLayout.setLayoutParams(rootParams);
                break;
            case 3:
                addThirdVideo(spacing);
                // Three cells and two gaps: with 100 px cells and 10 px spacing, the width is 320
                // px.
                rootParams.width = itemWidth * 3 + spacing * 2;
                rootParams.height = itemHeight;
                contentLayout.setLayoutParams(rootParams);
                break;
            case 4:
                addFourVideos(spacing);
                // The 2x2 grid is two cells plus one gap in each direction.
                rootParams.width = itemWidth * 2 + spacing;
                rootParams.height = itemHeight * 2 + spacing;
                contentLayout.setLayoutParams(rootParams);
                break;
            case 5:
                addFiveVideos(spacing);
                rootParams.width = itemWidth * 3 + spacing * 2;
                rootParams.height = itemHeight * 2 + spacing;
                contentLayout.setLayoutParams(rootParams);
                break;
            case 6:
                addSixVideos(spacing);
                rootParams.width = itemWidth * 3 + spacing * 2;
                rootParams.height = itemHeight * 2 + spacing;
                contentLayout.setLayoutParams(rootParams);
                break;
            case 7:
                addSevenVideos(spacing);
                rootParams.width = itemWidth * 3 + spacing * 2;
                rootParams.height = itemHeight * 3 + spacing * 2;
                contentLayout.setLayoutParams(rootParams);
                break;
            case 8:
                addEightVideos(spacing);
                rootParams.width = itemWidth * 3 + spacing * 2;
                rootParams.height = itemHeight * 3 + spacing * 2;
                contentLayout.setLayoutParams(rootParams);
                break;
            case 9:
                addNineVideos(spacing);
                rootParams.width = itemWidth * 3 + spacing * 2;
                rootParams.height = itemHeight * 3 + spacing * 2;
                contentLayout.setLayoutParams(rootParams);
                break;
        }

        // Each cell gets the click listener and its cover image loaded from the url at the same
        // index.
        for (int i = 0; i < number; i++) {
            videoLayouts[i].setOnClickListener(this);
            ImageView image = (ImageView) videoLayouts[i].findViewById(R.id.feed_video_image);
            // CENTER_CROP fills the cell and crops the cover, so differing aspect ratios still
            // fill the square cells.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(urls.get(i), image, MyImageLoader.defaultOptions);
        }
    }

    /**
     * 设置视频封面图大小
     *
     * @param width  封面图宽
     * @param height 封面图高
     */
    private void fitItemSize(int width, int height) {
        // Scales the longer side down to maxSize, keeping the aspect ratio, and never lets the
        // shorter side fall below half of minSize. Example with maxSize 400 and minSize 200:
        // 800x100 becomes 400x50, raised to 400x100.
        int maxSize = this.maxSize;
        int minSize = this.minSize;
        this.itemWidth = width;
        this.itemHeight = height;
        // A square or portrait cover takes the else branch and is limited by its height.
        if (width > height) {
            if (width > maxSize) {
                itemWidth = maxSize;
                itemHeight = (int) (1.0f * maxSize / width * height);
                // Keeps very wide covers from turning into a thin strip.
                if (itemHeight < minSize / 2) {
                    itemHeight = minSize / 2;
                }
            }
        } else {
            if (height > maxSize) {
                itemHeight = maxSize;
                itemWidth = (int) (1.0f * maxSize / height * width);
                if (itemWidth < minSize / 2) {
                    itemWidth = minSize / 2;
                }
            }
        }
        // A cover smaller than minSize on both sides is enlarged to a minSize square. For example,
        // 100x80 becomes 200x200 when minSize is 200.
        if (itemWidth < minSize && itemHeight < minSize) {
            itemWidth = minSize;
            itemHeight = minSize;
        }
    }

    /**
     * Places cell 0 at the container's top-left and gives it id 10000, which later cells anchor
     * to.
     */
    private void addFirstVideo() {
        videoLayouts[0] = createVideoCell();
        videoLayouts[0].setId(10000);
        videoLayoutParams[0] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayouts[0].setLayoutParams(videoLayoutParams[0]);
        contentLayout.addView(videoLayouts[0], videoLayoutParams[0]);
    }

    /**
     * Adds cell 1 to the right of cell 0, separated by spacing.
     */
    private void addSecondVideo(int spacing) {
        addFirstVideo();

        videoLayouts[1] = createVideoCell();
        videoLayouts[1].setId(10001);
        videoLayoutParams[1] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[1].leftMargin = spacing;
        videoLayoutParams[1].addRule(RelativeLayout.RIGHT_OF, videoLayouts[0].getId());
        videoLayouts[1].setLayoutParams(videoLayoutParams[1]);
        contentLayout.addView(videoLayouts[1], videoLayoutParams[1]);
    }

    /**
     * Builds a row of three by adding cell 2 to the right of cell 1.
     */
    private void addThirdVideo(int spacing) {
        addSecondVideo(spacing);

        videoLayouts[2] = createVideoCell();
        videoLayouts[2].setId(10002);
        videoLayoutParams[2] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[2].leftMargin = spacing;
        videoLayoutParams[2].addRule(RelativeLayout.RIGHT_OF, videoLayouts[1].getId());
        videoLayouts[2].setLayoutParams(videoLayoutParams[2]);
        contentLayout.addView(videoLayouts[2], videoLayoutParams[2]);
    }

    /**
     * Builds a 2x2 grid: cells 0 and 1 form the top row, and cells 2 and 3 sit below cell 0.
     */
    private void addFourVideos(int spacing) {
        addSecondVideo(spacing);

        videoLayouts[2] = createVideoCell();
        videoLayouts[2].setId(10002);
        videoLayoutParams[2] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[2].topMargin = spacing;
        // Anchoring below cell 0 is enough for vertical placement, because all cells share one
        // height.
        videoLayoutParams[2].addRule(RelativeLayout.BELOW, videoLayouts[0].getId());
        videoLayouts[2].setLayoutParams(videoLayoutParams[2]);
        contentLayout.addView(videoLayouts[2], videoLayoutParams[2]);

        videoLayouts[3] = createVideoCell();
        videoLayouts[3].setId(10003);
        videoLayoutParams[3] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[3].topMargin = spacing;
        videoLayoutParams[3].leftMargin = spacing;
        // Cell 3 goes below the first row and right of cell 2, which completes the second row.
        videoLayoutParams[3].addRule(RelativeLayout.BELOW, videoLayouts[0].getId());
        videoLayoutParams[3].addRule(RelativeLayout.RIGHT_OF, videoLayouts[2].getId());
        videoLayouts[3].setLayoutParams(videoLayoutParams[3]);
        contentLayout.addView(videoLayouts[3], videoLayoutParams[3]);
    }

    /**
     * Builds a row of three, then a second row of two (cells 3 and 4) below it.
     */
    private void addFiveVideos(int spacing) {
        addThirdVideo(spacing);

        videoLayouts[3] = createVideoCell();
        videoLayouts[3].setId(10003);
        videoLayoutParams[3] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[3].topMargin = spacing;
        videoLayoutParams[3].addRule(RelativeLayout.BELOW, videoLayouts[0].getId());
        videoLayouts[3].setLayoutParams(videoLayoutParams[3]);
        contentLayout.addView(videoLayouts[3], videoLayoutParams[3]);

        videoLayouts[4] = createVideoCell();
        videoLayouts[4].setId(10004);
        videoLayoutParams[4] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[4].topMargin = spacing;
        videoLayoutParams[4].leftMargin = spacing;
        videoLayoutParams[4].addRule(RelativeLayout.BELOW, videoLayouts[0].getId());
        videoLayoutParams[4].addRule(RelativeLayout.RIGHT_OF, videoLayouts[3].getId());
        videoLayouts[4].setLayoutParams(videoLayoutParams[4]);
        contentLayout.addView(videoLayouts[4], videoLayoutParams[4]);
    }

    /**
     * Completes the second row of three by adding cell 5 after cell 4.
     */
    private void addSixVideos(int spacing) {
        addFiveVideos(spacing);

        videoLayouts[5] = createVideoCell();
        videoLayouts[5].setId(10005);
        videoLayoutParams[5] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[5].topMargin = spacing;
        videoLayoutParams[5].leftMargin = spacing;
        videoLayoutParams[5].addRule(RelativeLayout.BELOW, videoLayouts[0].getId());
        videoLayoutParams[5].addRule(RelativeLayout.RIGHT_OF, videoLayouts[4].getId());
        videoLayouts[5].setLayoutParams(videoLayoutParams[5]);
        contentLayout.addView(videoLayouts[5], videoLayoutParams[5]);
    }

    /**
     * Starts the third row: cell 6 goes below cell 3, which is the first cell of row two.
     */
    private void addSevenVideos(int spacing) {
        addSixVideos(spacing);

        videoLayouts[6] = createVideoCell();
        videoLayouts[6].setId(10006);
        videoLayoutParams[6] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[6].topMargin = spacing;
        videoLayoutParams[6].addRule(RelativeLayout.BELOW, videoLayouts[3].getId());
        videoLayouts[6].setLayoutParams(videoLayoutParams[6]);
        contentLayout.addView(videoLayouts[6], videoLayoutParams[6]);
    }

    /**
     * Adds cell 7 to the right of cell 6 in the third row.
     */
    private void addEightVideos(int spacing) {
        addSevenVideos(spacing);

        videoLayouts[7] = createVideoCell();
        videoLayouts[7].setId(10007);
        videoLayoutParams[7] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[7].topMargin = spacing;
        videoLayoutParams[7].leftMargin = spacing;
        videoLayoutParams[7].addRule(RelativeLayout.BELOW, videoLayouts[3].getId());
        videoLayoutParams[7].addRule(RelativeLayout.RIGHT_OF, videoLayouts[6].getId());
        videoLayouts[7].setLayoutParams(videoLayoutParams[7]);
        contentLayout.addView(videoLayouts[7], videoLayoutParams[7]);
    }

    /**
     * Finishes the 3x3 grid with cell 8 right of cell 7, still below cell 3.
     */
    private void addNineVideos(int spacing) {
        addEightVideos(spacing);

        videoLayouts[8] = createVideoCell();
        videoLayouts[8].setId(10008);
        videoLayoutParams[8] = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        videoLayoutParams[8].topMargin = spacing;
        videoLayoutParams[8].leftMargin = spacing;
        videoLayoutParams[8].addRule(RelativeLayout.BELOW, videoLayouts[3].getId());
        videoLayoutParams[8].addRule(RelativeLayout.RIGHT_OF, videoLayouts[7].getId());
        videoLayouts[8].setLayoutParams(videoLayoutParams[8]);
        contentLayout.addView(videoLayouts[8], videoLayoutParams[8]);
    }

    /**
     * 创建视频封面Layout
     */
    private RelativeLayout createVideoCell() {
        // Builds one cell as three stacked layers: the cover image, a tinted overlay on top of it,
        // and a centred tag icon above both.
        RelativeLayout root = new RelativeLayout(context);
        ImageView image = new ImageView(context);
        // bindVideos finds the cover image by this id inside each cell, so it must match
        // feed_video_image.
        image.setId(R.id.feed_video_image);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(image);

        // Drawn after the image, so this semi-transparent layer darkens the cover beneath the tag.
        View mask = new View(context);
        mask.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mask.setBackgroundColor(ContextCompat.getColor(context, R.color.black_20));
        root.addView(mask);

        ImageView tag = new ImageView(context);
        tag.setId(R.id.feed_video_tag);
        // The tag image is a resource id resolved by SkinManager from a fixed key.
        tag.setImageResource(SkinManager.getInstance().getResourceId(58));
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred in the cell whatever the cell size, because the tag wraps its own content.
        tagParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tag.setLayoutParams(tagParams);
        root.addView(tag);
        return root;
    }
}
