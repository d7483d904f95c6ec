/*
 * Shows one recommended PUBG loadout, whose id comes from the launching URI. getContentView loads
 * an SDS layout tree and scales its images and containers to the screen width. onCreate parses the
 * id, requests the detail JSON, binds it to the tree, and fills up to ten item slots. The nav-bar
 * share icon renders the whole scroll view plus a watermark strip into a bitmap on a worker thread
 * and saves it as a JPEG.
 */
package com.tencent.wegame.pubg.profile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.DirManager;
import com.tencent.ui.component.Component;
import com.tencent.ui.component.ImageComponent;
import com.tencent.util.MapUtil;
import com.tencent.wegame.common.config.SdsConfig;
import com.tencent.wegame.common.protocol.CommonHttpProtocol;
import com.tencent.wegame.common.protocol.EmptyProtocolCallback;
import com.tencent.wegame.common.sds.SdsViewLoader;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.thread.ThreadPoolManager;
import com.tencent.wegame.common.utils.BitmapFileUtils;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.SafeClickListener;

import java.io.File;
import java.util.Map;

public class PUBGRecommendDetailActivity extends ProfileBaseActivity {

    private int recommendId;
    private CommonHttpProtocol detailRequest;
    /**
     * Root of the SDS component tree; set in getContentView and later read by the response
     * callback and by the screenshot task.
     */
    private Component layoutTree;

    @Override
    public View getContentView() {

        layoutTree = SdsViewLoader.loadSdsView(getApplicationContext(), "recommend_detail.xml");

        // SDS 动态修改视图大小

        // 修改背景图高度
        ImageComponent head = (ImageComponent) layoutTree.findByName("head_bkg");
        ImageView headView = head.createImageView();
        ViewGroup.LayoutParams params = headView.getLayoutParams();
        // Keeps the 750:374 design ratio; e.g. a 1080 px wide screen gives round(1080 × 374 / 750)
        // = round(538.56) = 539.
        params.height = (int) Math.round(DeviceUtils.getScreenWidth(this) * 374.0 / 750.0);

        // 修改荣誉边框高度
        Component leftContainer = layoutTree.findByName("honor_container");
        View leftContainerView = leftContainer.getView();
        ViewGroup.LayoutParams containerParams = leftContainerView.getLayoutParams();
        // The sizes below scale a 704-unit design width to the screen width minus 24 dp. With 1080
        // px and 24 dp = 72 px the base is 1008, so 1008 × 546 / 704 = 781.77, which the int cast
        // truncates to 781.
        containerParams.height = (int) (Math.round(DeviceUtils.getScreenWidth(this) - DeviceUtils.dp2px(this, 24.0F)) * 546.0 / 704.0);

        Component leftBkg = layoutTree.findByName("honor_bkg");
        View leftBkgView = leftBkg.getView();
        ViewGroup.LayoutParams bkgViewParams = leftBkgView.getLayoutParams();
        bkgViewParams.height = (int) (Math.round(DeviceUtils.getScreenWidth(this) - DeviceUtils.dp2px(this, 24.0F)) * 378.0 / 704.0);

        // 修改荣誉大小
        ImageComponent leftHonorView = (ImageComponent) layoutTree.findByName("left_honor");
        ImageView leftHonor = leftHonorView.createImageView();
        ViewGroup.LayoutParams leftHonorParams = leftHonor.getLayoutParams();
        leftHonorParams.width = (int) (Math.round(DeviceUtils.getScreenWidth(this) - DeviceUtils.dp2px(this, 24.0F)) * 182.0 / 704.0);
        // Square: the height copies the width, which is 260 on a 1008 px base (1008 × 182 / 704).
        leftHonorParams.height = leftHonorParams.width;

        ImageComponent rightHonorView = (ImageComponent) layoutTree.findByName("right_honor");
        ImageView rightHonor = rightHonorView.createImageView();
        ViewGroup.LayoutParams rightHonorParams = rightHonor.getLayoutParams();
        rightHonorParams.width = (int) (Math.round(DeviceUtils.getScreenWidth(this) - DeviceUtils.dp2px(this, 24.0F)) * 182.0 / 704.0);
        rightHonorParams.height = rightHonorParams.width;

        ImageComponent middleHonorView = (ImageComponent) layoutTree.findByName("middle_honor");
        ImageView middleHonor = middleHonorView.createImageView();
        ViewGroup.LayoutParams middleHonorParams = middleHonor.getLayoutParams();
        middleHonorParams.width = (int) (Math.round(DeviceUtils.getScreenWidth(this) - DeviceUtils.dp2px(this, 24.0F)) * 313.0 / 704.0);
        // On a 1008 px base the middle honor becomes 448 × 319.
        middleHonorParams.height = (int) (Math.round(DeviceUtils.getScreenWidth(this) - DeviceUtils.dp2px(this, 24.0F)) * 223.0 / 704.0);

        // 修改枪支高度
        Component weapon1 = layoutTree.findByName("weapon_1_container");
        View weaponView1 = weapon1.getView();
        ViewGroup.LayoutParams weaponParams1 = weaponView1.getLayoutParams();
        // Both weapon rows use the 217/704 ratio, which is 310 px on a 1008 px base.
        weaponParams1.height = (int) (Math.round(DeviceUtils.getScreenWidth(this) - DeviceUtils.dp2px(this, 24.0F)) * 217.0 / 704.0);

        Component weapon2 = layoutTree.findByName("weapon_2_container");
        View weaponView2 = weapon2.getView();
        ViewGroup.LayoutParams weaponParams2 = weaponView2.getLayoutParams();
        weaponParams2.height = (int) (Math.round(DeviceUtils.getScreenWidth(this) - DeviceUtils.dp2px(this, 24.0F)) * 217.0 / 704.0);

        return layoutTree.getView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addBackButton();

        setTitle(R.string.profile_recommended_detail);

        setupNavBar();

        // Reads the id query parameter of the launching URI; e.g. "?id=12" gives 12.
        String rid = getIntent().getData().getQueryParameter("id");
        // A missing or non-numeric id leaves 0, and 0 skips the request, so the page keeps its
        // unbound layout.
        recommendId = 0;
        try {
            recommendId = Integer.parseInt(rid);
        } catch (Exception ex) {
        }

        if (recommendId != 0) {
            // The endpoint host depends on SdsConfig.isTestEnvironment; both variants append the
            // id and isjson=1.
            detailRequest = SdsConfig.isTestEnvironment() ? new CommonHttpProtocol("http://test.api.example/php_cgi/mpubg/news/php/varcache_prop_share.php?id=" + recommendId + "&isjson=1") : new CommonHttpProtocol("http://api.example/php_cgi/mpubg/news/php/varcache_prop_share.php?id=" + recommendId + "&isjson=1");
            detailRequest.fetch(new EmptyProtocolCallback() {
                @Override
                public void onMapResult(Map<String, Object> jsonObject, boolean fromCache) {
                    int code = MapUtil.getInt(jsonObject, "code", -1);
                    if (code == 0) {
                        Map<String, Object> data = MapUtil.getMap(jsonObject, "data");

                        // The whole data map is bound first; each slot below is then bound again
                        // with its own prop map.
                        layoutTree.setData(data);
                        // Slots prop_1 to prop_10 map to the components daoju_1_container to
                        // daoju_10_container.
                        for (int i = 1; i <= 10; ++i) {

                            Map<String, Object> prop = MapUtil.getMap(data, "prop_" + i);

                            Component daojuComp = layoutTree.findByName("daoju_" + i + "_container");
                            if (prop != null) {

                                String image_url = MapUtil.getString(prop, "image_url", "");
                                String type = MapUtil.getString(prop, "type", "");
                                // Type "1" to "5" selects the weapon, accessories, decoration,
                                // armor and props image path respectively; any other value adds no
                                // real_image_url.
                                if (type != null) {
                                    if (type.equals("1")) {
                                        prop.put("real_image_url", "http://cdn.example/image/weapon/" + image_url);
                                    } else if (type.equals("2")) {
                                        prop.put("real_image_url", "http://cdn.example/image/accessories/" + image_url);
                                    } else if (type.equals("3")) {
                                        prop.put("real_image_url", "http://cdn.example/image/decoration/" + image_url);
                                    } else if (type.equals("4")) {
                                        prop.put("real_image_url", "http://cdn.example/image/armor/" + image_url);
                                    } else if (type.equals("5")) {
                                        prop.put("real_image_url", "http://cdn.example/image/props/" + image_url);
                                    }
                                }

                                daojuComp.setVisibility(View.VISIBLE);
                                // setData comes after real_image_url has been put into prop, so
                                // the slot sees the derived URL.
                                daojuComp.setData(prop);
                            } else {
                                // INVISIBLE keeps the empty slot's space, so the surrounding
                                // layout does not reflow.
                                daojuComp.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {

                }
            });

        }
    }

    private void setupNavBar() {

        View rightIcon = addRightIconButton(R.drawable.common_share_icon);
        rightIcon.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {

                // The capture and the file write run on a ThreadPoolManager task instead of in the
                // click handler.
                ThreadPoolManager.getInstance().executeSerial(new Runnable() {
                    @Override
                    public void run() {
                        // capture this view
                        ScrollView scrollView = (ScrollView) layoutTree.getView();
                        Bitmap bitmap = captureScrollView(scrollView);
                        //保存图片
                        BitmapFileUtils.saveBitmap(bitmap,
                                new File(DirManager.getLoaderDir() + "/share.jpg"),
                                Bitmap.CompressFormat.JPEG, 100);

                        BackgroundExecutor.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * 截屏
     */
    private Bitmap captureScrollView(ScrollView scrollView){
        Bitmap bitmap;
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // Sums the children's measured heights, so the bitmap covers the whole scroll content,
            // not just the visible part.
            h += scrollView.getChildAt(i).getMeasuredHeight();
        }
        // The extra 180 px hold the watermark. RGB_565 uses 2 bytes per pixel, so 1080 × 4000 px
        // of content gives a 1080 × 4180 bitmap of about 9 MB.
        bitmap = Bitmap.createBitmap(scrollView.getMeasuredWidth(), h+180, Bitmap.Config.RGB_565);

        final Canvas canvas = new Canvas(bitmap);

        try {
            scrollView.draw(canvas);

            // 底部添加水印title
            canvas.translate(0, h);
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.pubg_profile_share_mark);
            // The drawable is stretched across the full width and the 180 px strip.
            bd.setBounds(0, 0, scrollView.getMeasuredWidth(), 180);
            bd.draw(canvas);

        } catch (Exception e) {
            TLog.printStackTrace(e);
            // On any drawing failure, such as the watermark drawable not being a BitmapDrawable,
            // the method returns null.
            bitmap = null;
        }
        return bitmap;
    }
}
