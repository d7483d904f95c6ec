/*
 * Shows a feed item with one large picture. Binding reads a picture count from the item's JSON
 * parameter string, sizes both image views to the picture's aspect ratio, and then loads the icon
 * URL through Universal Image Loader. When loading finishes, the disc-cached file is checked, and
 * animated gifs are moved into the GifImageView while other images stay in the ImageView.
 * setPageContext has to run before bindData because it injects the annotated views, builds the
 * display options and records the screen width that sizing falls back to.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.R;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.skin.SkinManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class InfoSingleLargePicItemView extends InfoItemView {

    @ViewInject(viewId = R.id.image)
    private ImageView picImage;

    @ViewInject(viewId = com.tencent.gamehelper.pubgm.R.id.gif_image)
    private GifImageView gifImage;

    @ViewInject(viewId = com.tencent.gamehelper.pubgm.R.id.tv_picNum)
    private TextView picNumText;

    /**
     * Built in setPageContext. The same skin drawable is shown for an empty URI, for a failure and
     * while loading. Caching on disc matters here because the gif check reads the cached file.
     */
    private DisplayImageOptions imageOptions2;

    /**
     * Screen width in pixels, read once in setPageContext. It is the base width for the image when
     * the view has not been laid out yet.
     */
    private int screenWidth;

    public InfoSingleLargePicItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return com.tencent.gamehelper.pubgm.R.layout.item_info_single_large_pic;
    }

    @Override
    protected int getTitleViewId() {
        return com.tencent.gamehelper.pubgm.R.id.info_title;
    }

    @Override
    protected int getDescContainerId() {
        return com.tencent.gamehelper.pubgm.R.id.info_time_comment_view;
    }

    @Override
    public void setPageContext(InfoConfig context) {
        super.setPageContext(context);
        // The annotated fields stay null until this call assigns them, so bindData cannot run
        // before setPageContext.
        ViewInjector.of(this).injectViews();

        int defaultDrawbleId = SkinManager.getInstance().getDrawableId(43, this.context);
        imageOptions2 = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(defaultDrawbleId).showImageOnFail(defaultDrawbleId).showImageOnLoading(defaultDrawbleId)
                .build();

        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }

    @Override
    public void bindData(InfoData data) {
        super.bindData(data);

        // Sizing happens before the load starts, so the image arrives in views that already have
        // their target size.
        this.createImageOptions();

        try {
            // A null or malformed parameter string throws and is only logged. In that case the
            // badge keeps whatever visibility an earlier binding gave it.
            String param = data.bean.f_param;
            JSONObject json = new JSONObject(param);
            // optInt returns 0 when the key is missing, which hides the badge. For {"imgCnt":3}
            // the badge reads "3张".
            int imgCnt = json.optInt("imgCnt");
            if (imgCnt > 0) {
                picNumText.setVisibility(View.VISIBLE);
                picNumText.setText(imgCnt + "张");
            }
            else {
                picNumText.setVisibility(View.GONE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Only failure and completion change which view is visible. Start and cancel leave the
        // views as the previous binding set them.
        final ImageLoadingListener il = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The loader draws its fail drawable into picImage, so that view is made visible
                // instead of the gif view.
                gifImage.setVisibility(View.GONE);
                picImage.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                FileInputStream fis = null;
                try {
                    // The decoded Bitmap holds a single still frame, so the raw cached file is
                    // needed to find out whether the picture is animated.
                    File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
                    // Without a cached file the type cannot be detected, so the picture is shown
                    // as a still image.
                    if(file == null) {
                        gifImage.setVisibility(View.GONE);
                        picImage.setVisibility(View.VISIBLE);
                        picImage.setImageBitmap(bitmap);
                        return ;
                    }
                    // Gifs are played from the cached file, other images show the decoded bitmap
                    fis = new FileInputStream(file);
                    // The type is detected from the file's content, not from the URL. The stream
                    // is used only for this check.
                    final String type = ImageUtils.getImageType(fis);
                    if("gif".equals(type)) {
                        gifImage.setVisibility(View.VISIBLE);
                        picImage.setVisibility(View.GONE);
                        // GifDrawable decodes straight from the file, so the animation plays from
                        // the disc cache.
                        final GifDrawable gifDrawable = new GifDrawable(file);
                        gifImage.setImageDrawable(gifDrawable);
                    }
                    else {
                        gifImage.setVisibility(View.GONE);
                        picImage.setVisibility(View.VISIBLE);
                        picImage.setImageBitmap(bitmap);
                    }
                }
                catch (Exception e) {
                    // A failure while detecting the type or decoding the gif is only logged, and
                    // the visibility set before the failure stays.
                    e.printStackTrace();
                }
                finally {
                    // The stream is closed here so that it is released even when gif decoding
                    // throws.
                    if(fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };
        // The loader puts the bitmap into picImage itself. The listener only decides whether to
        // switch to the gif view.
        ImageLoader.getInstance().displayImage(data.bean.f_icon, picImage, imageOptions2, il);
    }

    // Sizes the image views to the picture's aspect ratio
    private void createImageOptions(){
        try {
            boolean valid = false;
            int width = 0;
            int height = 0;
            int imgW = itemData.bean.imgW;
            int imgH = itemData.bean.imgH;
            if(null != picImage){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) picImage.getLayoutParams();
                // If either dimension is zero or negative, the layout params are left unchanged
                // and keep their earlier size.
                if(imgW > 0 && imgH > 0){
                    valid = true;
                    width = picImage.getWidth();
                    // The width is 0 before the first layout pass. The fallback is the screen
                    // width minus the image's horizontal margins and the root container's padding.
                    // For example, 1080 minus two 30px paddings gives 1020.
                    if(width == 0){
                        View content = findViewById(com.tencent.gamehelper.pubgm.R.id.root_container);
                        width = screenWidth - params.leftMargin - params.rightMargin
                                - content.getPaddingLeft() - content.getPaddingRight();
                    }
                    // For example, imgW 600, imgH 400 and width 1020 give 400/600*1020 = 680.
                    // Fractions are truncated by the int cast.
                    height = (int) (imgH * 1.0 / imgW * width);
                    params.width = width;
                    params.height = height;
                    picImage.setLayoutParams(params);
                }
            }

            // The gif view is given the same size only when the picture was sized. valid also
            // stays false when picImage is null.
            if(null != gifImage && valid){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gifImage.getLayoutParams();
                params.width = width;
                params.height = height;
                gifImage.setLayoutParams(params);
            }
        }
        catch (Throwable e) {
            // Catching Throwable covers a failed cast of the layout params and a missing root
            // container. Both only leave the sizes unchanged.
            e.printStackTrace();
        }
    }
}
