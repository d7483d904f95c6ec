/*
 * Shows the detail page for one weapon, whose name arrives as the "name" intent extra. onCreate
 * shows a loading state, registers on the event bus and posts a background request to
 * ProfileManager. The reply comes back through onWeaponDetail on the
 * "TOPIC_Get_Weapon_Detail_Data" topic. That handler either shows a no-network or no-data empty
 * view whose retry repeats the same request, or binds the map to the component tree that
 * getContentView built from a layout XML and then fills the video area, stat bars, recommended
 * accessories and detail table. viewTree, profileConfig and videoPlayer are shared by these steps,
 * and onDestroy unregisters from the bus and releases the player.
 */
package com.tencent.wegame.pubg.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.ui.layout.util.ComponentRegistry;
import com.tencent.wegame.common.activity.ActivityHelper;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.sds.SdsViewLoader;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.videoplayer.common.PlayerConfig;
import com.tencent.wegame.videoplayer.common.data.VideoSource;
import com.tencent.wegame.videoplayer.common.player.PlayerStateListener;
import com.tencent.wegame.videoplayer.common.player.VideoPlayerContract;
import com.tencent.wegame.videoplayer.common.player.VideoPlayerFactory;
import com.tencent.wegame.videoplayer.common.player.VideoPlayerType;
import com.tencent.ui.component.Component;
import com.tencent.ui.component.LinearLayoutComponent;
import com.tencent.ui.component.TextComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PUBGWeaponDetailActivity extends ProfileBaseActivity {

    /**
     * Read from the "name" extra in onCreate; used as the key for every detail request and passed
     * to the compare picker.
     */
    protected String weaponName;
    /**
     * Root of the component tree loaded in getContentView; every section method looks up its parts
     * in it by id.
     */
    protected Component viewTree;

    /**
     * Created in setupVideo only when the data has both a cover and a vid; released and cleared in
     * onDestroy.
     */
    private VideoPlayerContract videoPlayer;
    /**
     * Overlay added to rootLayout below the nav bar, 200dp tall by default, that hosts the player;
     * hidden until the video holder is tapped.
     */
    private ViewGroup videoFrame;
    private ImageView closeButton;

    public static void start(Context context, String name) {
        launch(context, name, PUBGWeaponDetailActivity.class);
    }

    /**
     * Takes the activity class so a subclass can be opened with the same "name" extra, which
     * onCreate reads back.
     */
    protected static void launch(Context context, String name, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public View getContentView() {
        // Both custom components are registered under the tag names the layout refers to, so this
        // must run before loadSdsView below.
        ComponentRegistry.getInstance().register("PUBGWeaponDetailView", ProfileTableComponent.class);
        ComponentRegistry.getInstance().register("PUBGProfileProgressBar", ProfileProgressBarComponent.class);

        // The base onCreate also creates the config when it is null, and both paths keep an
        // existing one, so whichever runs first sets it and the other does nothing.
        if (profileConfig == null) {
            profileConfig = createConfig();
        }

        // The file name is the config's layout base plus the locale suffix plus ".xml", e.g. base
        // "a" and suffix "_b" give "a_b.xml"; a null tree yields a null content view.
        viewTree = SdsViewLoader.loadSdsView(getApplicationContext(),
                profileConfig.getWeaponDetailLayout() + ProfileJsonNames.getLocaleSuffix(this) + ".xml");
        return viewTree != null ? viewTree.getView() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBackButton();
        setTitle(R.string.profile_weapon_detail);
        setupNavBar();
        weaponName = getIntent().getStringExtra("name");

        // The loading view stays until onWeaponDetail replaces or hides it.
        showEmptyView(WGEmptyView.WGEmptyMode.WGEmptyMode_LOADING, null);
        // Registering before posting the request means the reply event has a subscriber when it is
        // published.
        EventBus.getInstance().register(this);
        // The request runs 100 ms later on the background executor; its result is delivered as a
        // bus event rather than returned here.
        BackgroundExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProfileManager.getInstance().requestWeaponDetail(weaponName,
                        profileConfig.getJsonBaseUrl(),
                        profileConfig.getWeaponDetailCacheKey(),
                        profileConfig.getAccessoryCacheKey());
            }
        }, 100);
    }

    /**
     * Protected so subclasses can replace the right-side button; weaponName is read at click time,
     * so it is set even though onCreate assigns it after this call.
     */
    protected void setupNavBar() {
        addRightIconButton(R.drawable.pubg_weapon_compare_icon).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onClicked(View view) {
                PUBGWeaponCompareSelectActivity.start(PUBGWeaponDetailActivity.this, weaponName);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * A result of 1 means a network failure, a map holding only the result key means no data, and
     * anything else counts as success; both failure views retry with the same arguments as
     * onCreate.
     */
    @SuppressWarnings("unchecked")
    @EventSubscribe(topic = "TOPIC_Get_Weapon_Detail_Data")
    public void onWeaponDetail(final Map<String, Object> data) {
        Integer result = (Integer) data.get("result");
        if (result == 1) {  //网络异常
            showEmptyView(WGEmptyView.WGEmptyMode.WGEmptyMode_NONET, new WGEmptyView.OnRetryListener() {
                @Override
                public void onRetry() {
                    ProfileManager.getInstance().requestWeaponDetail(weaponName,
                            profileConfig.getJsonBaseUrl(),
                            profileConfig.getWeaponDetailCacheKey(),
                            profileConfig.getAccessoryCacheKey());
                }
            });
        } else if (data.keySet().size() == 1) {   //result回包位于数据中，只有result没有其他数据
            showEmptyView(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA, new WGEmptyView.OnRetryListener() {
                @Override
                public void onRetry() {
                    ProfileManager.getInstance().requestWeaponDetail(weaponName,
                            profileConfig.getJsonBaseUrl(),
                            profileConfig.getWeaponDetailCacheKey(),
                            profileConfig.getAccessoryCacheKey());
                }
            });
        } else {
            // The whole map is bound to the tree first, then each section below reads its own keys
            // from the same map and adjusts visibility.
            hideEmptyView();
            viewTree.bindData(data);
            // 视频区域处理
            setupVideo(data);
            updateProgressBars(data);
            // 推荐配件
            updateAttachments(data);

            // The table gets its rows from the "Detail" list and its column order from the map
            // under "顺序" (order).
            ProfileTableComponent secondaryTable = (ProfileTableComponent) viewTree.findById("pubg_weapon_detail");
            secondaryTable.renderTable((List<Map<String, Object>>) data.get("Detail"), (Map<String, Object>) data.get("顺序"));

            // 相同类武器，只有防弹衣才需要展示，如果不是防具，则不展示“相同类武器”相关的组件
            Integer level = (Integer) data.get("No body armor");
            // A missing or zero level hides all eight same-kind components; each lookup is
            // null-checked, so a layout without some of these ids just skips them.
            if (level == null || level == 0) {
                Component tips = viewTree.findById("same_kind_tips");
                Component title = viewTree.findById("same_kind_title");
                Component levelHolder = viewTree.findById("same_kind_level");
                Component table = viewTree.findById("same_kind_container");
                Component t_head = viewTree.findById("same_kind_head");
                Component t_line_1 = viewTree.findById("same_kind_line_1");
                Component t_line_2 = viewTree.findById("same_kind_line_2");
                Component t_line_3 = viewTree.findById("same_kind_line_3");

                if (tips != null) {
                    tips.setVisibility(View.GONE);
                }
                if (title != null) {
                    title.setVisibility(View.GONE);
                }
                if (levelHolder != null) {
                    levelHolder.setVisibility(View.GONE);
                }
                if (table != null) {
                    table.setVisibility(View.GONE);
                }
                if (t_head != null) {
                    t_head.setVisibility(View.GONE);
                }
                if (t_line_1 != null) {
                    t_line_1.setVisibility(View.GONE);
                }
                if (t_line_2 != null) {
                    t_line_2.setVisibility(View.GONE);
                }
                if (t_line_3 != null) {
                    t_line_3.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Three cases: no cover hides the whole holder; a cover without a vid shows the holder without
     * the play icon; a cover and a vid also build the overlay frame, close button and player.
     */
    private void setupVideo(Map<String, Object> data) {
        final Component videoHolder = viewTree.findById("video_container");
        final Component videoIcon = viewTree.findById("video_play_icon");
        final String videoId = (String) data.get("video_vid");
        final boolean hasVideoCover = !TextUtils.isEmpty((String) data.get("video_cover"));
        final boolean hasVideoId = !TextUtils.isEmpty(videoId);
        if (!hasVideoCover) {
            videoHolder.setVisibility(View.GONE);
        } else {
            videoHolder.setVisibility(View.VISIBLE);
            if (!hasVideoId) {
                videoIcon.setVisibility(View.GONE);
            } else {
                videoIcon.setVisibility(View.VISIBLE);

                boolean kitKat = ActivityHelper.isKitKatOrLater();
                // The same margin keeps the overlay and close button below the nav bar and is
                // restored when buffering ends: 69dp on KitKat or later, 44dp otherwise.
                final int topMargin = DeviceUtils.dp2px(getApplicationContext(), (kitKat ? 69 : 44));   // nav bar 高度
                // 初始化视频区域
                videoFrame = new FrameLayout(getApplicationContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        DeviceUtils.dp2px(getApplicationContext(), 200));
                params.setMargins(0, topMargin, 0, 0);
                videoFrame.setLayoutParams(params);
                videoFrame.setVisibility(View.GONE);
                rootLayout.addView(videoFrame);
                closeButton = new ImageView(getApplicationContext());
                closeButton.setImageResource(R.drawable.common_close);
                closeButton.setVisibility(View.GONE);
                FrameLayout.LayoutParams closeBtnParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                // Places the close button 4dp below the overlay's top edge and 4dp in from the
                // right.
                closeBtnParams.setMargins(0,
                        topMargin + DeviceUtils.dp2px(getApplicationContext(), 4),
                        DeviceUtils.dp2px(getApplicationContext(), 4),
                        0
                );
                closeBtnParams.gravity = Gravity.RIGHT;
                closeButton.setLayoutParams(closeBtnParams);
                rootLayout.addView(closeButton);
                // Acts only once a player exists; it hides the overlay and the close button
                // together.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoPlayer != null) {
                            videoPlayer.start();
                            // hide video frame
                            videoFrame.setVisibility(View.GONE);
                            closeButton.setVisibility(View.GONE);
                        }
                    }
                });
                videoHolder.setVisibility(View.VISIBLE);

                // init videoPlayer
                PlayerConfig playerConfig = PlayerConfig.createDefault();
                playerConfig.loadingEnabled = true;
                playerConfig.shareEnabled = false;
                playerConfig.progressEnabled = false;
                // Any earlier player goes through start, stop and release before a new one is
                // made, the same sequence onDestroy uses.
                if (videoPlayer != null) {
                    videoPlayer.start();
                    videoPlayer.stop();
                    videoPlayer = null;
                }
                videoPlayer = VideoPlayerFactory.create(this, playerConfig);
                videoPlayer.attachTo(videoFrame);
                // The video is opened as on-demand by its vid straight away, while the frame is
                // still hidden.
                videoPlayer.open(this, "", videoId, VideoPlayerType.VideoType.VIDEO_TYPE_VOD, null);
                // 点击事件绑定在容器上
                videoHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoFrame.getLayoutParams().height = videoHolder.getView().getMeasuredHeight();
                        videoFrame.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.VISIBLE);
                        videoPlayer.setMuted(true);
                    }
                });
                // onReady hides the overlay and close button again; the other callbacks do
                // nothing.
                videoPlayer.setListener(new PlayerStateListener() {
                    @Override
                    public void onReady(VideoSource source) {
                        videoFrame.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onStart(VideoSource source) {

                    }

                    @Override
                    public void onComplete(VideoSource source) {

                    }

                    @Override
                    public void onError(VideoSource source) {

                    }

                    @Override
                    public void onProgress(VideoSource source, long position, long duration) {

                    }

                    @Override
                    public void onBuffering(boolean shown) {
                        // While buffering is shown the nav bar and close button are hidden and the
                        // frame's top margin drops to 0; when it ends both come back and the
                        // margin returns to topMargin.
                        if (shown) {
                            // 全屏播放
                            hideNavBar(false);
                            closeButton.setVisibility(View.GONE);

                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
                            params.setMargins(0, 0, 0, 0);
                        } else {
                            showNavBar(false);
                            closeButton.setVisibility(View.VISIBLE);

                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoFrame.getLayoutParams();
                            params.setMargins(0, topMargin, 0, 0);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each of the five stats pairs a base value with its "Fixed " value and binds to the container
     * child at the same index; children past the container's size are skipped. If no stat has
     * data, the whole total-effect block is hidden.
     */
    @SuppressWarnings("unchecked")
    private void updateProgressBars(Map<String, Object> data) {
        LinearLayoutComponent container = (LinearLayoutComponent) viewTree.findById("progress_container");
        String[] keys = new String[]{"Hit Damage", "Range", "Stability", "Firing rate", "Ammo Per Mag"};
        boolean hasItems = false;
        for (int index = 0; index < keys.length; ++index) {
            Object v1 = data.get(keys[index]);
            Object v2 = data.get("Fixed " + keys[index]);
            // Values must be Integers when present; a missing key counts as 0, so a stat missing
            // both keys is hidden.
            int value1 = v1 != null ? (Integer) v1 : 0;
            int value2 = v2 != null ? (Integer) v2 : 0;
            if (value1 == 0 && value2 == 0) {
                if (index < container.children.size()) {
                    container.children.get(index).setVisibility(View.GONE);
                }
            } else {
                Map<String, Object> item = new HashMap<>();
                item.put("value1", value1);
                item.put("value2", value2);
                // The delta never goes negative: Range 40 with Fixed Range 55 gives "+15", while
                // 50 with 45 gives "+0".
                item.put("delta", value2 > value1 ? "+" + (value2 - value1) : "+0");
                if (index < container.children.size()) {
                    container.children.get(index).bindData(item);
                }
                hasItems = true;
            }
        }

        if (!hasItems) {
            viewTree.findById("total_effect_container").setVisibility(View.GONE);
        }
    }

    /**
     * Accessory IDs are looked up in ProfileManager in order, and each found detail fills the next
     * LinearLayoutComponent slot of the container. Slots left over stay invisible, and the detail
     * panel gets the full list of found details.
     */
    @SuppressWarnings("unchecked")
    private void updateAttachments(Map<String, Object> data) {
        final Component detailSwitch = viewTree.findById("weapon_detail_switch");
        final TextComponent detailSwitchTitle = (TextComponent) viewTree.findById("ll_weapon_detail_switch_title");
        final Component detailComponent = viewTree.findById("ll_weapon_detail");

        // The switch is wired before the early return below, so it works even when the container
        // has no slots.
        bindDetailSwitch(detailSwitch, detailSwitchTitle, detailComponent);

        final List<Map<String, Object>> attachmentDetails = new ArrayList<>();
        LinearLayoutComponent container = (LinearLayoutComponent) viewTree.findById("recommend_accessories_container");
        List<Component> attachments = new ArrayList<>();
        for (Component child : container.children) {
            if (child instanceof LinearLayoutComponent) {
                attachments.add(child);
            }
        }

        // With no slots the section is left as the layout defines it, and nothing is bound.
        if (attachments.size() == 0) {
            return;
        }

        String[] names = new String[]{"Attachments1", "Attachments2", "Attachments3",
                "Attachments4", "Attachments5"};
        String[] ids = new String[]{"Attachments1ID", "Attachments2ID", "Attachments3ID",
                "Attachments4ID", "Attachments5ID"};
        int index = 0;
        boolean any = false;
        for (int i = 0; i < ids.length; ++i) {
            Object itemId = data.get(ids[i]);
            if (itemId != null && !TextUtils.isEmpty(itemId.toString())) {    // null值不显示，没得用
                // IDs whose toString is empty, or that have no detail, are skipped without using a
                // slot.
                Map<String, Object> itemDetail = ProfileManager.getInstance().getItemDetail(itemId.toString());
                if (itemDetail != null) {
                    any = true;
                    attachmentDetails.add(itemDetail);
                    // add some info to show
                    Object accName = data.get(names[i]);
                    if (accName instanceof String) {
                        // The name is copied into the returned detail map so the slot and the
                        // detail panel can show it under "Attachments_Name".
                        itemDetail.put("Attachments_Name", safeString((String) accName));
                    } else {
                        itemDetail.put("Attachments_Name", accName);
                    }
                    // index counts filled slots separately from i, e.g. if only IDs 1 and 3 are
                    // found they fill slots 0 and 1.
                    Component c = attachments.get(index);
                    c.bindData(itemDetail);
                    c.setVisibility(View.VISIBLE);
                    ++index;
                    // Stopping at the slot count also caps the detail list at the number of slots.
                    if (index >= attachments.size()) {
                        break;
                    }
                }
            }
        }
        for (; index < attachments.size(); ++index) {
            // INVISIBLE rather than GONE keeps the empty slots' space in the row.
            attachments.get(index).setVisibility(View.INVISIBLE);
        }

        if (any) {
            Map<String, Object> map = new HashMap<>();
            map.put("AttachmentDetail", attachmentDetails);
            detailComponent.bindData(map);
        } else {
            // With no accessory found, the title, switch, slot container and detail panel are all
            // hidden.
            Component title = viewTree.findById("recommend_accessories_title");
            if (title != null) {
                title.setVisibility(View.GONE);
            }
            detailSwitch.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            detailComponent.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty both become "", so callers never store null through this.
     */
    protected String safeString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * The expanded state lives in the listener and starts false, so the first tap shows the detail
     * panel and switches the title to the collapse text; the initial visibility comes from
     * elsewhere.
     */
    protected void bindDetailSwitch(final Component detailSwitch,
                                    final TextComponent detailSwitchTitle,
                                  final Component detailComponent) {
        final Resources resources = getResources();
        detailSwitch.setOnClickListener(new View.OnClickListener() {
            public boolean expanded = false;

            @Override
            public void onClick(View v) {
                expanded = !expanded;
                detailComponent.setVisibility(expanded ? View.VISIBLE : View.GONE);

                detailSwitchTitle.setText2(expanded ? resources.getString(R.string.profile_collapse_detail) :
                        resources.getString(R.string.profile_expand_detail));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching the destroyed activity; the player then
        // goes through the same start, stop and clear sequence as in setupVideo.
        EventBus.getInstance().unregister(this);
        if (videoPlayer != null) {
            videoPlayer.start();
            videoPlayer.stop();
            videoPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the player first and count as handled when it returns true; otherwise
        // the default handling runs.
        if(videoPlayer != null && videoPlayer.onKeyEvent(keyCode, event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
