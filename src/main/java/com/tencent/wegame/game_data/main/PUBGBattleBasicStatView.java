/*
 * Shows a player's lifetime battle totals in a header panel: avatar, role name, win, top-ten, kill
 * and battle counts, play time and a season badge. Construction inflates the layout into this
 * view, caches the value TextViews, sets their labels once, and hides the outer container.
 * loadBattleSummary then decides whether the overview is shown. When a ward name is given, it
 * sends a summary request whose success callback hands the result to showSummary to fill the
 * cached fields. showContainer and hideContainer toggle the outer container independently of the
 * overview block.
 */
package com.tencent.wegame.game_data.main;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.imageloader.WGImageLoader;
import com.tencent.wegame.common.roundedimageview.RoundedImageView;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.game_data.BattleDisplayUtils;
import com.tencent.wegame.game_data.OverviewBattleActivity;
import com.tencent.wegame.game_data.SeasonInfo.SeasonDimension;
import com.tencent.wegame.game_data.SeasonInfo.SeasonItem;
import com.tencent.wegame.game_data.SeasonInfo.SeasonModeSource;
import com.tencent.wegame.game_data.SeasonInfo.SeasonValues;
import com.tencent.wegame.game_data.player.PlayerBattleSummaryProtocol;

public class PUBGBattleBasicStatView extends RelativeLayout {
    private static final String TAG = PUBGBattleBasicStatView.class.getSimpleName();
    private RoundedImageView headImageView;
    private TextView roleNameText;

    private ViewGroup container;
    private TextView chickenCountText;
    private TextView topTenCountText;
    private TextView killCountText;
    private TextView totalCountText;
    private TextView durationText;
    private ImageView seasonImage;

    /**
     * Created lazily on the first load and then reused for later loads of this view.
     */
    private PlayerBattleSummaryProtocol summaryRequest;

    public PUBGBattleBasicStatView(Context context) {
        super(context);
        initViews();
    }

    public PUBGBattleBasicStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PUBGBattleBasicStatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each of the four stat cells has the same inner ids for its label and value, so the lookup is
     * scoped to that cell's layout to get the right pair. Only the value TextViews are kept; the
     * labels never change after this.
     */
    private void initViews() {
        Resources resources = getContext().getResources();

        LayoutInflater.from(getContext()).inflate(SeasonValues.layout_pubg_basic_stat, this);

        headImageView = findViewById(SeasonModeSource.iv_head_image_view);
        seasonImage = findViewById(SeasonModeSource.iv_battle_season);
        durationText = findViewById(SeasonModeSource.tv_game_duration);

        container = findViewById(SeasonModeSource.layout_basic_overview);

        ViewGroup chickenLayout = container.findViewById(SeasonModeSource.layout_eat_chicken_count);
        TextView tv = chickenLayout.findViewById(SeasonModeSource.tv_item_desc);
        tv.setText(resources.getString(SeasonDimension.total_chicken_eaten_count));
        chickenCountText = chickenLayout.findViewById(SeasonModeSource.tv_item_value);

        ViewGroup topTenLayout = container.findViewById(SeasonModeSource.layout_top_ten_count);
        tv = topTenLayout.findViewById(SeasonModeSource.tv_item_desc);
        tv.setText(resources.getString(SeasonDimension.total_top_ten_count));
        topTenCountText = topTenLayout.findViewById(SeasonModeSource.tv_item_value);

        ViewGroup killLayout = container.findViewById(SeasonModeSource.layout_kill_count);
        tv = killLayout.findViewById(SeasonModeSource.tv_item_desc);
        tv.setText(resources.getString(SeasonDimension.total_kill_count));
        killCountText = killLayout.findViewById(SeasonModeSource.tv_item_value);

        ViewGroup totalLayout = container.findViewById(SeasonModeSource.layout_total_count);
        tv = totalLayout.findViewById(SeasonModeSource.tv_item_desc);
        tv.setText(resources.getString(SeasonDimension.total_battle_count));
        totalCountText = totalLayout.findViewById(SeasonModeSource.tv_item_value);

        roleNameText = findViewById(SeasonModeSource.tv_role_name);
        // The outer container starts hidden, so nothing shows until a caller invokes
        // showContainer.
        hideContainer();
    }

    /**
     * Everything here depends on wardName: empty or null hides the overview block and shows the
     * default avatar, and no request is sent. Otherwise the overview becomes clickable, the
     * supplied name and avatar URL are shown, and a summary request is fired for queryRoleId and
     * wardName.
     */
    public void loadBattleSummary(boolean isFake, final String queryRoleId,  final String wardName, final String fakeroleName, final String fakeRoleImageUrl) {
        Resources resources = getContext().getResources();

        if (!TextUtils.isEmpty(wardName)) {
            container.setVisibility(View.VISIBLE);
            container.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // The click captures the same role id and ward name that were used for the
                    // request, so the opened screen matches the displayed summary.
                    OverviewBattleActivity.start(PUBGBattleBasicStatView.this.getContext(), queryRoleId, wardName);
                }
            });
            WGImageLoader.display(fakeRoleImageUrl, headImageView);
            roleNameText.setText(fakeroleName);

            if (null == summaryRequest) {
                summaryRequest = new PlayerBattleSummaryProtocol();
            }
            // The result arrives asynchronously through the callback. If loadBattleSummary is
            // called again before it returns, both callbacks may write to the same fields.
            summaryRequest.sendRequest(true, new PlayerBattleSummaryProtocol.PlayerBattleSummaryParam(queryRoleId, wardName),
                    new SuccessCallback<PlayerBattleSummaryProtocol.PlayerBattleSummaryResult>() {
                        @Override
                        public void onSuccess(PlayerBattleSummaryProtocol.PlayerBattleSummaryResult protocolResult) {
                            showSummary(protocolResult);
                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            // A failure is only logged, so the stat fields keep whatever text they
                            // had before, or their layout defaults on the first load.
                            TLog.e(TAG, "GetPlayerBattleSummaryProtocol.onFail:code=" + errCode + ", msg=" + errMsg);
                        }
                    });
        } else {
            container.setVisibility(View.GONE);
            headImageView.setImageResource(SeasonItem.common_default_header);
        }
    }

    /**
     * A null result or a missing battleSummary leaves every field untouched and the season image
     * in its current visibility. The season image is made visible only here, once real data has
     * arrived.
     */
    private void showSummary(PlayerBattleSummaryProtocol.PlayerBattleSummaryResult protocolResult) {
        if (protocolResult != null && protocolResult.battleSummary != null) {
            durationText.setText(formatDuration(protocolResult.battleSummary.total_time));
            chickenCountText.setText(NumberUtils.format(protocolResult.battleSummary.total_chicken_num));
            topTenCountText.setText(NumberUtils.format(protocolResult.battleSummary.total_top10s));
            killCountText.setText(NumberUtils.format(protocolResult.battleSummary.total_kills));
            totalCountText.setText(NumberUtils.format(protocolResult.battleSummary.total_num));
            seasonImage.setVisibility(VISIBLE);
            WGImageLoader.display(BattleDisplayUtils.buildSeasonImageUrl
                    (NumberUtils.toInt(protocolResult.battleSummary.curr_season_id)), seasonImage);
        }
    }

    // Durations of 100 minutes or more are shown in hours
    private String formatDuration(Integer duration) {
        if (duration == null) {
            return "0mins";
        }

        if (duration >= 100) {
            return String.format("%.1fh", duration / 60.0);
        } else {
            return (NumberUtils.format(duration) + "mins");
        }
    }

    /**
     * Targets the view with id container inside this layout, which is separate from the overview
     * block held in the container field.
     */
    public void showContainer() {
        View view = findViewById(SeasonModeSource.container);
        view.setVisibility(View.VISIBLE);
    }

    public void hideContainer() {
        View view = findViewById(SeasonModeSource.container);
        view.setVisibility(View.GONE);
    }
}
