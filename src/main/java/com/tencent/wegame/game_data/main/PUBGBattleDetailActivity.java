/*
 * Shows the full statistics of one battle and can share them as an image. The battle is passed in
 * the open URL as URL-safe Base64 of a wire-encoded BattleDetail, together with the role name,
 * avatar URL and a guest flag. onCreate decodes and parses it, then fills the attached content
 * with bindBattleViews. Outside guest mode and outside the overseas build, a share button appears.
 * It inflates a separate share layout, fills it with the same bindBattleViews, loads the avatar,
 * and then measures, captures and shares that view as a bitmap. bindBattleViews reads the
 * battleDetail field, so parsing must happen before it is called.
 */
package com.tencent.wegame.game_data.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.util.DisplayUtil;
import com.tencent.util.UrlRouter;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.analytics.StatReporter;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.callback.WireHolder;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.share.ShareManager;
import com.tencent.wegame.common.thread.ThreadPoolManager;
import com.tencent.wegame.common.utils.BitmapScaleUtils;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.common.utils.TimeUtils;
import com.tencent.wegame.game_data.BattleDisplayUtils;
import com.tencent.wegame.game_data.SeasonInfo.SeasonDimension;
import com.tencent.wegame.game_data.SeasonInfo.SeasonItem;
import com.tencent.wegame.game_data.SeasonInfo.SeasonModeSource;
import com.tencent.wegame.game_data.SeasonInfo.SeasonValues;
import com.tencent.wegame.game_data.pb.BattleDetail;
import com.tencent.wegame.game_data.pb.PubgMatchType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class PUBGBattleDetailActivity extends WGActivity {

    /**
     * Opens this screen through the app's URL router, not with a direct Intent. The arguments
     * travel as query parameters built by buildUri.
     */
    public static void launch(Context context, String detailBase64, String roleName, String avatar, boolean guestMode) {
        UrlRouter.openUrl(context, buildUri(context, detailBase64, roleName, avatar, guestMode));
    }

    /**
     * The parameter names here must match the getIntentParam keys read in onCreate. guestMode is
     * encoded as "1" or "0", and onCreate treats only "1" as guest.
     */
    private static String buildUri(Context context, String detailBase64, String roleName, String avatar, boolean guestMode) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(AppConfig.scheme).authority("battle_detail");
        builder.appendQueryParameter("data", detailBase64);
        builder.appendQueryParameter("role_name", roleName);
        builder.appendQueryParameter("head_image", avatar);
        builder.appendQueryParameter("guest_mode", guestMode ? "1" : "0");
        return builder.build().toString();
    }

    /**
     * Set once in onCreate from the decoded URL data. It is read by every later binding, including
     * the share view.
     */
    private BattleDetail battleDetail;
    private String roleName;
    /**
     * Avatar URL used only for the share image, which loads it as a bitmap.
     */
    private String headImage;

    @Override
    public int getContentLayoutId() {
        return SeasonValues.activity_pubg_battle_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addBackButton();
        String detailTitle = getResources().getString(SeasonDimension.pubg_battle_detail_title);
        setTitle(detailTitle);

        String detailBase64 = getIntentParam("data");
        // The decoder uses the URL_SAFE alphabet, so the caller of launch must encode with the
        // same flag.
        byte[] byteData = Base64.decode(detailBase64, Base64.URL_SAFE);
        try {
            // A parse failure is only logged, which leaves battleDetail unset when the views are
            // bound.
            battleDetail = WireHolder.getWire().parseFrom(byteData, BattleDetail.class);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        roleName = getIntentParam("role_name");
        headImage = getIntentParam("head_image");

        String guestModeStr = getIntentParam("guest_mode");
        boolean isGuestMode = "1".equals(guestModeStr);

        // Must run after battleDetail is parsed, because binding reads its fields.
        setupNavBar();

        // The share button is added only for non-guest viewers and only outside the overseas
        // build.
        if (!isGuestMode) {
            if (!AppConfig.isOverseas()) {
                addRightIconButton(SeasonItem.common_share_icon).setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onSafeClick(View v) {
                        addEmptyView();
                    }
                });
            }
        }
    }

    /**
     * Binds the battle data into the activity's attached content view.
     */
    private void setupNavBar() {
        View view = getAttachedContent();
        bindBattleViews(view);
    }

    /**
     * Records a click event, then builds an off-screen share layout and fills it with the same
     * data as the screen. The capture waits for the avatar load; both the success and failure
     * callbacks call captureAndShare, so a share happens even without the avatar.
     */
    private void addEmptyView() {
        StatReporter.trackEvent(this, "pubg_battle_detail_share_btn_clicked", new Properties());

        final ViewGroup shareView = (ViewGroup) LayoutInflater.from(this)
                .inflate(SeasonValues.layout_pubg_battle_detail_share, rootLayout, false);

        bindBattleViews(shareView);
        TextView nameText = shareView.findViewById(SeasonModeSource.tv_role_name);
        nameText.setText(roleName);
        WGImageLoader.loadBitmap(this, headImage, new WGImageLoader.BitmapLoadCallback() {
            @Override
            public void onLoadSucceeded(String imageUrl, Bitmap bitmap) {
                ImageView imageView = shareView.findViewById(SeasonModeSource.iv_head_image_view);
                imageView.setImageBitmap(bitmap);

                captureAndShare(shareView);
            }

            @Override
            public void onLoadFailed(int errorCode, String errorMsg) {
                captureAndShare(shareView);
            }
        });
    }

    // Lays out the off-screen share view at screen width, then captures and shares it
    private void captureAndShare(final View view) {
        // A detached view has no size until it is measured and laid out; without these steps the
        // capture would have zero width and height. Width is fixed to the screen width. With
        // UNSPECIFIED, the height size is only a hint and the view takes the height its content
        // needs.
        int specWidth = View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidth(this), View.MeasureSpec.EXACTLY);
        int specHeight = View.MeasureSpec.makeMeasureSpec(1024 * 4, View.MeasureSpec.UNSPECIFIED);

        view.measure(specWidth, specHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        ThreadPoolManager.getInstance().executeSerial(new Runnable() {
            @Override
            public void run() {
                // Capture and dispatch run on the serial thread pool. A null bitmap skips sharing
                // silently.
                Bitmap photoBitmap = BitmapScaleUtils.captureView(view);
                if (photoBitmap != null) {
                    ShareManager.getInstance().dispatchShare(PUBGBattleDetailActivity.this,
                            "战绩详情", photoBitmap, true);
                }
            }
        });
    }

    /**
     * Fills any view that has the battle-detail ids, so the screen and the share layout share one
     * binding path.
     */
    private void bindBattleViews(View parent) {
        TextView tv = parent.findViewById(SeasonModeSource.tv_battle_time);
        // Seconds are promoted to milliseconds in long arithmetic, the same as in the list rows.
        tv.setText(TimeUtils.formatDateTime(NumberUtils.toInt(battleDetail.battle_timestamp) * 1000L));

        tv = parent.findViewById(SeasonModeSource.tv_battle_summary);
        tv.setText(BattleDisplayUtils.buildBattleSummary(this, battleDetail));

        // The tag line shows the result description in the overseas build and tag_desc otherwise.
        // An empty value hides it.
        String battleTag = AppConfig.isOverseas() ? StringUtils.safeText(battleDetail.battle_result_desc) :
                StringUtils.safeText(battleDetail.tag_desc);
        tv = parent.findViewById(SeasonModeSource.tv_tag_desc);
        if (TextUtils.isEmpty(battleTag)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(battleTag);
        }

        tv = parent.findViewById(SeasonModeSource.tv_rating_value);
        tv.setText(NumberUtils.format(battleDetail.rating));

        tv = parent.findViewById(SeasonModeSource.tv_battle_result);
        if (!AppConfig.isOverseas()) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(StringUtils.safeText(battleDetail.battle_result_desc));
        } else {
            tv.setVisibility(View.GONE);
        }

        int ratingChange = NumberUtils.toInt(battleDetail.rating_change);
        tv = parent.findViewById(SeasonModeSource.tv_rating_change);
        // Zero hides the change entirely. Otherwise the sign is written explicitly and each
        // direction gets its own fixed ARGB text color, e.g. -12 → "-12".
        if (ratingChange > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("+" + ratingChange);
            tv.setTextColor(0xFF32A618);
        } else if (ratingChange < 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("-" + Math.abs(ratingChange));
            tv.setTextColor(0xFFD7504F);
        } else {
            tv.setVisibility(View.GONE);
        }

        ImageView iv = parent.findViewById(SeasonModeSource.iv_battle_tag);
        // The badge is hidden only when both ids are missing. Overseas builds always use the
        // result image. Otherwise the tag image is preferred and the result image is used only
        // when tag_id is null.
        if ((battleDetail.tag_id == null) && (battleDetail.battle_result_id == null)) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);

            if (AppConfig.isOverseas()) {
                String imageUrl = String.format(Locale.getDefault(),
                        "http://static.gamedata.example/i18n/image/pubg/battle/battle_detail_result_%d.png",
                        NumberUtils.toInt(battleDetail.battle_result_id));
                WGImageLoader.display(imageUrl, iv);
            } else {
                if (battleDetail.tag_id != null) {
                    String imageUrl = String.format(Locale.getDefault(),
                            "http://static.gamedata.example/image/pubg/battle/battle_detail_tag_%d.png",
                            NumberUtils.toInt(battleDetail.tag_id));
                    WGImageLoader.display(imageUrl, iv);
                } else {
                    String imageUrl = String.format(Locale.getDefault(),
                            "http://static.gamedata.example/image/pubg/battle/battle_detail_result_%d.png",
                            NumberUtils.toInt(battleDetail.battle_result_id));
                    WGImageLoader.display(imageUrl, iv);
                }
            }
        }

        // A missing match_type leaves matchType at 0, which is then compared against the solo
        // values like any other number.
        int matchType = 0;

        if (battleDetail.match_type != null) {
            matchType = NumberUtils.toInt(battleDetail.match_type.match_type);
        }

        boolean isSoloMode = matchType == PubgMatchType.PUBG_MATCH_TYPE_SOLO.getValue() ||
                matchType == PubgMatchType.PUBG_MATCH_TYPE_SOLO_FPP.getValue();

        // Nine slots in display order. descTexts and valueTexts must produce exactly nine entries
        // in the same order, which both branches of isSoloMode do.
        final List<Integer> layoutIds = new ArrayList<Integer>() {{
            add(SeasonModeSource.layout_chicken_num);
            add(SeasonModeSource.layout_top_ten_count);
            add(SeasonModeSource.layout_kill_count);

            add(SeasonModeSource.layout_k_d);
            add(SeasonModeSource.layout_damage_dealt);
            add(SeasonModeSource.layout_head_shot_count);

            add(SeasonModeSource.layout_other_stat_item_1);
            add(SeasonModeSource.layout_other_stat_item_2);
            add(SeasonModeSource.layout_other_stat_item_3);
        }};

        // Only the first six slots get an icon here. The last three keep whatever icon their
        // layout defines, since those slots change meaning between solo and team.
        final int[] iconIds = new int[] {
                SeasonItem.pubg_battle_detail_chicken_icon,
                SeasonItem.pubg_battle_detail_top_en_icon,
                SeasonItem.pubg_battle_detail_kill_icon,

                SeasonItem.pubg_battle_detail_kd_icon,
                SeasonItem.pubg_battle_detail_demage_icon,
                SeasonItem.pubg_battle_detail_head_shot_icon,
        };

        final Resources resources = getResources();

        // The last three stat slots differ between solo and team matches
        final List<String> descTexts = new ArrayList<String>() {{
            add(resources.getString(SeasonDimension.wording_win_num));
            add(resources.getString(SeasonDimension.wording_top_ten_num));
            add(resources.getString(SeasonDimension.wording_kill_num));

            add(resources.getString(SeasonDimension.wording_kd_value));
            add(resources.getString(SeasonDimension.wording_total_damage));
            add(resources.getString(SeasonDimension.wording_head_shot_count));

            if (isSoloMode) {
                add(resources.getString(SeasonDimension.wording_heal_count));
                add(resources.getString(SeasonDimension.wording_take_medicine));
                add(resources.getString(SeasonDimension.wording_average_survival));
            } else {
                add(resources.getString(SeasonDimension.wording_rescue_members));
                add(resources.getString(SeasonDimension.wording_secondary_attack));
                add(resources.getString(SeasonDimension.wording_knock_down));
            }
        }};

        // Scaled integers as in the list rows, e.g. kd 235 → "2.35" and damage_dealt 1234 →
        // "123.4". In solo mode, per_time_survived 125 → "12.5 mins".
        final List<String> valueTexts = new ArrayList<String>() {{
            add(NumberUtils.format(battleDetail.chicken_num));
            add(NumberUtils.format(battleDetail.top10s));
            add(NumberUtils.format(battleDetail.kills));

            add(String.format(Locale.getDefault(), "%.2f",
                    NumberUtils.toInt(battleDetail.kd) / 100.0f));
            add(String.format(Locale.getDefault(), "%.1f",
                    NumberUtils.toInt(battleDetail.damage_dealt) / 10.0f));
            add(NumberUtils.format(battleDetail.heads_shot_kills));

            if (isSoloMode) {
                add(NumberUtils.format(battleDetail.heals));
                add(NumberUtils.format(battleDetail.boosts));
                add(String.format(Locale.getDefault(), "%.1f mins", NumberUtils.toInt(battleDetail.per_time_survived) / 10.0f));
            } else {
                add(NumberUtils.format(battleDetail.help_bro));
                add(NumberUtils.format(battleDetail.assists));
                add(NumberUtils.format(battleDetail.dbnos));
            }
        }};

        // Each slot is forced visible, so a layout that hides a slot by default is shown once data
        // is bound.
        for (int i=0; i<layoutIds.size(); i++) {
            ViewGroup layout = parent.findViewById(layoutIds.get(i));
            layout.setVisibility(View.VISIBLE);
            TextView textDesc = layout.findViewById(SeasonModeSource.tv_item_desc);
            textDesc.setText(descTexts.get(i));

            TextView textValue = layout.findViewById(SeasonModeSource.tv_item_value);
            textValue.setText(valueTexts.get(i));

            // Guards the icon lookup because iconIds is shorter than layoutIds.
            if (i < iconIds.length) {
                ImageView imageView = layout.findViewById(SeasonModeSource.iv_item_icon);
                imageView.setImageResource(iconIds[i]);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
