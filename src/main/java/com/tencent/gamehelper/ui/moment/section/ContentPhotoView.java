/*
 * Shows a feed post's text and a grid of one to nine thumbnails, either for a plain photo post or
 * for a forwarded post (f_type 7) that wraps another photo post. The host calls bindData(Activity,
 * ...) first, which builds the text formatter, then bindData(FeedItem) for each item, which resets
 * the view, fills the outer and inner text, and passes thumbnail data to setImages. setImages
 * builds the grid through a chain of layout helpers and gives image views ids of 10000 plus their
 * index, which onClick turns back into an index for the full-screen viewer. For posts with GIF
 * originals the URL lists are kept so that playGifs can later pass them to GifSectionPlayer.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.TopicSpanBuilder;
import com.tencent.gamehelper.ui.moment.common.ClickableSpanMovementMethod;
import com.tencent.gamehelper.ui.moment.common.CommentPresenter;
import com.tencent.gamehelper.ui.moment.model.PhotoForm;
import com.tencent.gamehelper.ui.moment.model.TextForm;
import com.tencent.gamehelper.ui.moment.msgcenter.MomentMessageCenter;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgCenterRegistry;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgListener;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片帖子内容，按图片数量（1到9张）排列成网格
 */
public class ContentPhotoView extends ContentBaseView<FeedItem> implements View.OnClickListener, MsgListener {

    private Context context = null;
    private RelativeLayout contentLayout = null;
    private TextView innerTextView = null;
    private ViewGroup innerBackground = null;
    private TextView outerTextView = null;

    private CommentPresenter contentHelper;
    /**
     * Rebuilt on each setImages call with one slot per thumbnail; playGifs passes these views to
     * the GIF player.
     */
    private ImageView[] imageViews = null;
    /**
     * Copies of the thumbnail and original URL lists, refreshed only when the bound post contains
     * a GIF and read only by playGifs.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<String> originalUrls = new ArrayList<>();
    private RelativeLayout.LayoutParams[] imageParams = null;
    /**
     * Index and original-URL pairs for the full-screen viewer, cleared and refilled on each
     * setImages call.
     */
    private ArrayList<ImgUri> imgUris = new ArrayList<>();
    private TopicSpanBuilder textFormatter;
    private MyImageLoader imageLoader = null;
    /**
     * Size of every grid cell for the current post: normalImageSize for several images, the
     * computed size for a single image; the container size math reads it too.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    private FeedItem feedItem;
    private MsgCenterRegistry messageCenter;

    // 图标宽度
    private int gifIconWidth = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 24);
    // 图标高度
    private int gifIconHeight = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 16);
    /**
     * Inset of the GIF badge from its image's bottom-right corner, cut to an int when applied.
     */
    private float gifIconMargin = GameInitializer.getInstance().getContext().getResources().getDimension(R.dimen.d3);

    /**
     * Pixel sizes read once from resources in the constructor: the cap for a single image, the
     * default cell size, and the gap between cells.
     */
    private int maxImageSize;
    private int normalImageSize;
    private int gridSpace;

    public ContentPhotoView(Context context, boolean forward) {
        super(context);
        this.context = context;

        // With attachToRoot true the layout is added under this view, so the lookups below find
        // its children.
        View view = LayoutInflater.from(context).inflate(R.layout.feed_content_photo_view, this, true);
        contentLayout = view.findViewById(R.id.pic_content);
        outerTextView = view.findViewById(R.id.textview_outer);
        innerTextView = view.findViewById(R.id.textview_inner);
        innerBackground = view.findViewById(R.id.inner_bkg);

        // 如果是转发的帖子
        if (forward) {
            // A forwarded post gets a framed, padded inner area that opens the original post when
            // tapped; otherwise the area is cleared so it reads as part of the post itself.
            innerBackground.setBackground(context.getResources().getDrawable(R.drawable.moment_forward_bkg_shape));
            int p = DisplayUtil.dpToPx(context, 4);
            innerBackground.setPadding(p, p, p, p);
            innerBackground.setOnClickListener(this);
        } else {
            innerBackground.setBackground(null);
            innerBackground.setPadding(0, 0, 0, 0);
            innerBackground.setOnClickListener(null);
        }

        imageLoader = MyImageLoader.getLoader(context, MyImageLoader.Type.FREQUENT);

        maxImageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_max_img_size);
        normalImageSize = context.getResources().getDimensionPixelSize(R.dimen.feed_normal_img_size);
        gridSpace = context.getResources().getDimensionPixelSize(R.dimen.moment_gridview_space);
    }

    @Override
    public void bindData(Activity activity, MomentMessageCenter msgCenter, ContextWrapper wrapper) {
        super.bindData(activity, msgCenter, wrapper);
        bindMsgCenter(msgCenter);

        // The presenter receives feedSupplier rather than the item, so it always reads whichever
        // item is bound at the time; textFormatter must exist before bindData(FeedItem) runs.
        contentHelper = new CommentPresenter(context, contextWrapper, null, feedSupplier);
        textFormatter = new TopicSpanBuilder(context, contentHelper);
    }

    @Override
    protected void bindMsgCenter(MomentMessageCenter msgCenter) {
        this.msgCenter = msgCenter;
        messageCenter = new MsgCenterRegistry(this.msgCenter);
        // Only MSG_TEST is registered, and onMessage ignores it.
        messageCenter.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;

        // 删除所有图片
        contentLayout.removeAllViews();
        // 设置无监听器，重置状态
        outerTextView.setOnClickListener(null);
        // The text views get a click listener again only when their text is cut short below.
        innerTextView.setOnClickListener(null);

        // 内部帖子文字
        SpannableStringBuilder innerSb = null;
        // 图片内容
        PhotoForm photoForm = null;
        // 类型7为转发帖子
        if (feedItem.f_type == 7) {
            // A forwarded post's own content is text only; its photos come from forwardFeed.
            TextForm textForm = (TextForm) feedItem.contentForm;

            // 外层文字
            SpannableStringBuilder outerSb = textFormatter.buildTopicText(outerTextView, textForm.text, feedItem);
            if (!TextUtils.isEmpty(outerSb)) {
                outerTextView.setVisibility(VISIBLE);
                // For example, with maxLength 100 and 150 characters, characters 100 to 149 are
                // deleted, the ellipsis is appended, and tapping the text opens the post detail.
                if(outerSb.length()>maxLength){
                    outerSb.delete(maxLength,outerSb.length());
                    outerSb.append(ellipsisText);
                    outerTextView.setOnClickListener(this);
                }
                outerTextView.setText(outerSb);
                // This movement method lets the spans built by TopicSpanBuilder receive taps.
                outerTextView.setMovementMethod(new ClickableSpanMovementMethod());
            } else {
                outerTextView.setText("");
                outerTextView.setVisibility(GONE);
            }

            // 被转发的帖子
            FeedItem innerFeed = feedItem.forwardFeed;
            photoForm = (PhotoForm) innerFeed.contentForm;
            // The forwarded post's text is built with buildHeaderText instead of buildTopicText.
            innerSb = textFormatter.buildHeaderText(innerTextView, photoForm.text, innerFeed);
        } else {
            outerTextView.setVisibility(GONE);
            photoForm = (PhotoForm) feedItem.contentForm;
            innerSb = textFormatter.buildTopicText(innerTextView, photoForm.text, feedItem);
        }
        if (!TextUtils.isEmpty(innerSb)) {
            innerTextView.setVisibility(VISIBLE);
            if(innerSb.length()>maxLength){
                innerSb.delete(maxLength,innerSb.length());
                innerSb.append(ellipsisText);
                innerTextView.setOnClickListener(this);
            }
            innerTextView.setText(innerSb);
            innerTextView.setMovementMethod(new ClickableSpanMovementMethod());
        } else {
            innerTextView.setText("");
            innerTextView.setVisibility(GONE);
        }

        // 图片内容
        if (photoForm.thumbnail.size() > 0) {
            setImages(photoForm.thumbnail.size(), photoForm.width, photoForm.height, photoForm.thumbnail, photoForm.original);
        }
    }

    @Override
    public void onMessage(MsgId msgId, Object data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Outer text opens the forwarding post, the framed area opens the forwarded post when
            // one exists, and inner text opens whichever post holds the photos.
            case R.id.textview_outer:
                openMomentDetail(feedItem.f_gameId, feedItem.f_feedId);
                break;
            case R.id.inner_bkg:
                if(feedItem.forwardFeed != null){
                    openMomentDetail(feedItem.f_gameId, feedItem.forwardFeed.f_feedId);
                }
                break;
            case R.id.textview_inner:
                long feedId = feedItem.f_type != 7 ? feedItem.f_feedId : feedItem.forwardFeed.f_feedId;
                openMomentDetail(feedItem.f_gameId, feedId);
                break;
            default:
                // 图片控件的id为10000加上图片序号
                int selIndex = v.getId() - 10000;
                HeadPagerActivity.launchImg(context, selIndex, false, imgUris);
                GameStatReporter.reportImageClick();
                break;
        }
    }

    /**
     * 图片布局算法
     */
    private void setImages(int count, int imgWidth, int imgHeight, List<String> urls, List<String> originalUrls) {
        // Both arrays are sized to the count, and each case from 1 to 9 fills every slot.
        imageViews = new ImageView[count];
        imageParams = new RelativeLayout.LayoutParams[count];

        // Multi-image grids use square cells of the default size; only the single-image case
        // changes this.
        imageWidth = normalImageSize;
        imageHeight = imageWidth;

        // Copies the container's current params and places it below the inner text.
        RelativeLayout.LayoutParams outerLayoutParam = new RelativeLayout.LayoutParams(contentLayout.getLayoutParams());
        outerLayoutParam.addRule(RelativeLayout.BELOW, R.id.textview_inner);
        // The container spans columns times the cell plus one gap between each pair; for example,
        // cell 100 and gap 8 with five images give 3*100+16 = 316 wide and 2*100+8 = 208 high.
        switch (count) {
            case 1:
                computeImageSize(imgWidth, imgHeight);
                addFirstImage();
                outerLayoutParam.width = imageWidth;
                outerLayoutParam.height = imageHeight;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;
            case 2:
                addSecondImage(gridSpace);
                outerLayoutParam.width = imageWidth * 2 + gridSpace;
                outerLayoutParam.height = imageHeight;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;
            case 3:
                addThirdImage(gridSpace);
                outerLayoutParam.width = imageWidth * 3 + gridSpace * 2;
                outerLayoutParam.height = imageHeight;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;
            case 4:
                layoutFourImages(gridSpace);
                outerLayoutParam.width = imageWidth * 2 + gridSpace;
                outerLayoutParam.height = imageHeight * 2 + gridSpace;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;
            case 5:
                layoutFiveImages(gridSpace);
                outerLayoutParam.width = imageWidth * 3 + gridSpace * 2;
                outerLayoutParam.height = imageHeight * 2 + gridSpace;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;
            case 6:
                layoutSixImages(gridSpace);
                outerLayoutParam.width = imageWidth * 3 + gridSpace * 2;
                outerLayoutParam.height = imageHeight * 2 + gridSpace;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;
            case 7:
                layoutSevenImages(gridSpace);
                outerLayoutParam.width = imageWidth * 3 + gridSpace * 2;
                outerLayoutParam.height = imageHeight * 3 + gridSpace * 2;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;
            case 8:
                layoutEightImages(gridSpace);
                outerLayoutParam.width = imageWidth * 3 + gridSpace * 2;
                outerLayoutParam.height = imageHeight * 3 + gridSpace * 2;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;
            case 9:
                layoutNineImages(gridSpace);
                outerLayoutParam.width = imageWidth * 3 + gridSpace * 2;
                outerLayoutParam.height = imageHeight * 3 + gridSpace * 2;
                contentLayout.setLayoutParams(outerLayoutParam);
                break;

            default:
                break;
        }

        imgUris.clear();
        boolean hasGif = false;
        for (int i = 0; i < count; ++i) {
            imageViews[i].setOnClickListener(this);
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The grid loads thumbnails, while imgUris below points the viewer at the original
            // URLs.
            imageLoader.displayImage(urls.get(i), imageViews[i],
                    MyImageLoader.defaultOptions);
            // The id passed to ImgUri is the image index as a string.
            imgUris.add(i, new ImgUri(i + "", originalUrls.get(i)));

            // gif图标显示
            if(!TextUtils.isEmpty(originalUrls.get(i)) && originalUrls.get(i).toLowerCase().endsWith(".gif")) {
                addGifIcon(imageViews[i]);
                // 动态gif图片处理
                hasGif = true;
            }
        }
        // The gif tag is reset to false on every bind so an earlier post's flag does not carry
        // over.
        setTag(R.id.gif_tag, false);
        if(hasGif) {
            setTag(R.id.gif_tag, true);
            this.imageUrls.clear();
            this.imageUrls.addAll(urls);
            this.originalUrls.clear();
            this.originalUrls.addAll(originalUrls);
        }
    }

    public void playGifs() {
        // Skips when the player already has this container, so the current section is not started
        // again.
        if(imageViews != null && GifSectionPlayer.getInstance().getContainer() != contentLayout) {
            List<ImageView> imageViewList = new ArrayList<>();
            for(ImageView imageView : imageViews) {
                imageViewList.add(imageView);
            }
            GifSectionPlayer.getInstance().startSection(contentLayout, imageViewList ,imageUrls, originalUrls);
        }
    }

    /**
     * 按真实宽高计算单张图片大小，宽高有上限，宽高都过小时使用默认大小
     */
    private void computeImageSize(int w, int h) {
        // For example, with a cap of 300 and a default of 200, a 600x100 image becomes 300 by 50,
        // then its height is raised to 100, giving 300x100.
        int limitSize = maxImageSize;
        int normalSize = normalImageSize;

        imageWidth = w;
        imageHeight = h;

        if (w > h) {
            if (w > limitSize) {
                imageWidth = limitSize;
                imageHeight = (int) ((float) limitSize / (float) w * h);
                if (imageHeight < normalSize / 2) {
                    imageHeight = normalSize / 2;
                }
            }
        } else {
            if (h > limitSize) {
                imageHeight = limitSize;
                imageWidth = (int) ((float) limitSize / (float) h * w);
                if (imageWidth < normalSize / 2) {
                    imageWidth = normalSize / 2;
                }
            }
        }

        // An image smaller than the default in both directions, such as 80x60, is shown as a
        // default-size square.
        if (imageWidth < normalSize && imageHeight < normalSize) {
            imageWidth = normalSize;
            imageHeight = normalSize;
        }
    }

    /**
     * The first cell sits at the top-left corner; every later cell is placed relative to an
     * earlier one by id.
     */
    private void addFirstImage() {
        imageViews[0] = new ImageView(context);
        imageViews[0].setId(10000);
        imageParams[0] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageViews[0].setLayoutParams(imageParams[0]);
        contentLayout.addView(imageViews[0], imageParams[0]);
    }

    /**
     * Each count's helper calls the one below it; this one adds the second cell to the right of
     * the first.
     */
    private void addSecondImage(int space) {
        addFirstImage();

        imageViews[1] = new ImageView(context);
        imageViews[1].setId(10001);
        imageParams[1] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[1].leftMargin = space;
        imageParams[1].addRule(RelativeLayout.RIGHT_OF, imageViews[0].getId());
        imageViews[1].setLayoutParams(imageParams[1]);
        contentLayout.addView(imageViews[1], imageParams[1]);
    }

    private void addThirdImage(int space) {
        addSecondImage(space);

        imageViews[2] = new ImageView(context);
        imageViews[2].setId(10002);
        imageParams[2] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[2].leftMargin = space;
        imageParams[2].addRule(RelativeLayout.RIGHT_OF, imageViews[1].getId());
        imageViews[2].setLayoutParams(imageParams[2]);
        contentLayout.addView(imageViews[2], imageParams[2]);
    }

    // 4张图片，两行两列
    private void layoutFourImages(int space) {
        // Builds the top row of two, then places the second row below image 0; one BELOW rule
        // covers the row because all cells share a height.
        addSecondImage(space);

        imageViews[2] = new ImageView(context);
        imageViews[2].setId(10002);
        imageParams[2] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[2].topMargin = space;
        imageParams[2].addRule(RelativeLayout.BELOW, imageViews[0].getId());
        imageViews[2].setLayoutParams(imageParams[2]);
        contentLayout.addView(imageViews[2], imageParams[2]);

        imageViews[3] = new ImageView(context);
        imageViews[3].setId(10003);
        imageParams[3] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[3].topMargin = space;
        imageParams[3].leftMargin = space;
        imageParams[3].addRule(RelativeLayout.BELOW, imageViews[0].getId());
        imageParams[3].addRule(RelativeLayout.RIGHT_OF, imageViews[2].getId());
        imageViews[3].setLayoutParams(imageParams[3]);
        contentLayout.addView(imageViews[3], imageParams[3]);
    }

    /**
     * Three cells on top and two beneath, with the second row anchored below image 0.
     */
    private void layoutFiveImages(int margin) {
        addThirdImage(margin);

        imageViews[3] = new ImageView(context);
        imageViews[3].setId(10003);
        imageParams[3] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[3].topMargin = margin;
        imageParams[3].addRule(RelativeLayout.BELOW, imageViews[0].getId());
        imageViews[3].setLayoutParams(imageParams[3]);
        contentLayout.addView(imageViews[3], imageParams[3]);

        imageViews[4] = new ImageView(context);
        imageViews[4].setId(10004);
        imageParams[4] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[4].topMargin = margin;
        imageParams[4].leftMargin = margin;
        imageParams[4].addRule(RelativeLayout.BELOW, imageViews[0].getId());
        imageParams[4].addRule(RelativeLayout.RIGHT_OF, imageViews[3].getId());
        imageViews[4].setLayoutParams(imageParams[4]);
        contentLayout.addView(imageViews[4], imageParams[4]);
    }

    // 6张图片
    private void layoutSixImages(int margin) {
        // Adds a third cell to the second row of the five-image layout.
        layoutFiveImages(margin);

        imageViews[5] = new ImageView(context);
        imageViews[5].setId(10005);
        imageParams[5] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[5].topMargin = margin;
        imageParams[5].leftMargin = margin;
        imageParams[5].addRule(RelativeLayout.BELOW, imageViews[0].getId());
        imageParams[5].addRule(RelativeLayout.RIGHT_OF, imageViews[4].getId());
        imageViews[5].setLayoutParams(imageParams[5]);
        contentLayout.addView(imageViews[5], imageParams[5]);
    }

    // 7张图片
    private void layoutSevenImages(int margin) {
        // The third row is anchored below image 3, the first cell of the second row.
        layoutSixImages(margin);

        imageViews[6] = new ImageView(context);
        imageViews[6].setId(10006);
        imageParams[6] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[6].topMargin = margin;
        imageParams[6].addRule(RelativeLayout.BELOW, imageViews[3].getId());
        imageViews[6].setLayoutParams(imageParams[6]);
        contentLayout.addView(imageViews[6], imageParams[6]);
    }

    // 8张图片
    private void layoutEightImages(int margin) {
        layoutSevenImages(margin);

        imageViews[7] = new ImageView(context);
        imageViews[7].setId(10007);
        imageParams[7] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[7].topMargin = margin;
        imageParams[7].leftMargin = margin;
        imageParams[7].addRule(RelativeLayout.BELOW, imageViews[3].getId());
        imageParams[7].addRule(RelativeLayout.RIGHT_OF, imageViews[6].getId());
        imageViews[7].setLayoutParams(imageParams[7]);
        contentLayout.addView(imageViews[7], imageParams[7]);
    }

    // 9张图片
    private void layoutNineImages(int margin) {
        layoutEightImages(margin);

        imageViews[8] = new ImageView(context);
        imageViews[8].setId(10008);
        imageParams[8] = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        imageParams[8].topMargin = margin;
        imageParams[8].leftMargin = margin;
        imageParams[8].addRule(RelativeLayout.BELOW, imageViews[3].getId());
        imageParams[8].addRule(RelativeLayout.RIGHT_OF, imageViews[7].getId());
        imageViews[8].setLayoutParams(imageParams[8]);
        contentLayout.addView(imageViews[8], imageParams[8]);
    }

    /**
     * The badge is a sibling added to contentLayout after its image, aligned to the image's
     * bottom-right corner, so it draws above the image.
     */
    private void addGifIcon(ImageView parentView) {
        if(parentView != null) {
            ImageView gifIcon = new ImageView(context);
            gifIcon.setImageResource(R.drawable.moment_gif_icon);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(gifIconWidth, gifIconHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, parentView.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, parentView.getId());
            layoutParams.bottomMargin = (int)gifIconMargin;
            layoutParams.rightMargin = (int)gifIconMargin;
            contentLayout.addView(gifIcon, layoutParams);
        }
    }

    /**
     * Created by a field initializer, so it exists before bindData; it returns the item bound at
     * call time and null before the first bind.
     */
    public CommentPresenter.FeedDataProvider feedSupplier = new CommentPresenter.FeedDataProvider() {

        @Override
        public FeedItem getFeedItem() {
            return feedItem;
        }
    };
}
