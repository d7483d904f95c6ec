/*
 * Builds a drop-down popup where the user picks a zone, a battle mode and a season, then passes
 * the chosen zone and mode ids and names to a FilterConfirmListener. The constructor inflates
 * three PUBGFilterWindowSectionView sections and starts the zone request. Picking a zone requests
 * that zone's modes. Each load or pick re-syncs the sections with the stored zoneId and modeId and
 * re-checks the confirm button. The showing flag is shared by show, hidePopup and the popup's
 * dismiss listener, so onDismiss is reported for user closes and not after confirm.
 */
package com.tencent.wegame.game_data.overview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.R;
import com.tencent.wegame.game_data.player.PlayerAreaListProtocol;
import com.tencent.wegame.game_data.pb.MatchTypeInfo;
import com.tencent.wegame.game_data.pb.ZoneIdInfo;
import com.tencent.wegame.game_data.player.SeasonMatchTypeProtocol;

import java.util.ArrayList;
import java.util.List;

public class PUBGFilterWindowHelper {

    private static final String TAG = PUBGFilterWindowHelper.class.getSimpleName();
    private FilterType filterType;

    /**
     * Declaration order matters: the ordinal (SELF 0, ALL 1, DEFAULT 2) is what the area-list
     * requests send, so reordering or inserting constants changes the request.
     */
    public enum FilterType {
        FILTER_TYPE_SELF,
        FILTER_TYPE_ALL,
        FILTER_TYPE_DEFAULT,
    }

    public interface FilterConfirmListener {
        void onDismiss();

        /**
         * Receives the stored ids and names as they are at click time; the names stay null until a
         * zone or mode option is first picked.
         */
        void onConfirm(int zonId, int modeId, String zoneName, String modeName);
    }

    private FilterConfirmListener listener;

    private Context context;
    /**
     * 自己作为被查询者
     */
    private String userId;
    /**
     * 查询来源界面或者其他人作为被查询者
     */
    private String targetId;
    private PopupWindow popupWindow;

    private boolean showing;
    /**
     * -1 means no zone. A zone pick, applySelection or reset sets it, and syncSelections matches
     * it against each zone_id.
     */
    private int zoneId = -1;
    private int modeId = -1;
    private String zoneName, modeName;

    private PUBGFilterWindowSectionView zoneSection;
    private PUBGFilterWindowSectionView modeSection;
    private PUBGFilterWindowSectionView seasonSection;
    private Button confirmButton;
    private View anchorView;
    private int gameId;
    /**
     * Set from each response before the section's options, so an option index is also an index
     * into these lists.
     */
    private List<ZoneIdInfo> zoneList;
    private List<MatchTypeInfo> modeList;
    private String seasonName;

    /**
     * 创建筛选窗口
     *
     * @param context    上下文环境
     * @param anchorView 筛选窗口需要下拉在哪个控件底下
     */
    public PUBGFilterWindowHelper(Context context, View anchorView, String selfId, String targetId, int gameId, String seasonName, FilterType filterType) {
        this.context = context;
        this.anchorView = anchorView;
        this.userId = selfId;
        this.targetId = targetId;
        this.gameId = gameId;
        this.seasonName = seasonName;
        this.filterType = filterType;

        // Runs last so initViews sees every constructor argument; it also starts the zone request,
        // which uses userId, targetId and filterType.
        initViews();
    }

    public void setFilterConfirmListener(FilterConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 用现有的筛选规则选择多个div，供窗口判断是否有选中
     *
     * @param zonId
     * @param modeId
     */
    public void applySelection(int zonId, int modeId) {
        this.zoneId = zonId;
        this.modeId = modeId;
        // If this selects a zone at a different index than the section last had, the zone listener
        // fires and loads that zone's modes. Ids with no matching entry, or lists not loaded yet,
        // select nothing until a later load re-syncs.
        syncSelections();
        updateConfirmButton();
    }

    /**
     * 显示弹窗
     */
    public void show() {
        showing = true;
        // Set first so that a later outside tap lets the dismiss listener report onDismiss.
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * 隐藏弹窗
     */
    public void dismiss() {
        // Counts as a user close, so the listener gets onDismiss from hidePopup even though the
        // popup's own dismiss callback skips it.
        hidePopup(true);
    }

    public boolean isShowing() {
        return showing;
    }


    private void initViews() {
        Resources res = context.getResources();
        LinearLayout container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_filter_window, new FrameLayout(context), false);

        zoneSection = container.findViewById(R.id.sv_zone_section);
        zoneSection.setTitle(res.getString(R.string.filter_window_zone_name));
        zoneSection.setOptionSelectListener(new PUBGFilterWindowSectionView.OptionSelectListener() {
            @Override
            public void onOptionSelected(int optionIndex) {
                // Options were built from zoneList in order, so optionIndex is the list position.
                ZoneIdInfo info = zoneList.get(optionIndex);
                zoneId = NumberUtils.toInt(info.zone_id);
                zoneName = StringUtils.safeString(info.zone_name);

                // Requests modes for the new zoneId; until the response arrives, the mode section
                // keeps its old options and modeId is unchanged.
                loadModeList();
                updateConfirmButton();
            }
        });
        modeSection = container.findViewById(R.id.sv_mode_section);
        modeSection.setTitle(res.getString(R.string.filter_window_battle_mode));
        modeSection.setOptionSelectListener(new PUBGFilterWindowSectionView.OptionSelectListener() {
            @Override
            public void onOptionSelected(int optionIndex) {
                MatchTypeInfo info = modeList.get(optionIndex);
                modeId = NumberUtils.toInt(info.match_type);
                modeName = StringUtils.safeString(info.match_name);

                updateConfirmButton();
            }
        });
        seasonSection = container.findViewById(R.id.sv_season_section);
        seasonSection.setTitle(res.getString(R.string.filter_window_season_name));
        seasonSection.setOptionSelectListener(new PUBGFilterWindowSectionView.OptionSelectListener() {
            @Override
            public void onOptionSelected(int optionIndex) {
                // Season keeps no value; only whether it is selected matters, through
                // updateConfirmButton.
                updateConfirmButton();
            }
        });
        seasonSection.setOptions(new ArrayList<String>() {{
            add(seasonName);
        }});
        // Options must be set first so there is a button to mark. The listener fires here while
        // confirmButton is still null, which updateConfirmButton tolerates.
        seasonSection.selectOption(0);

        confirmButton = container.findViewById(R.id.bn_confirm_selection);
        updateConfirmButton();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm(zoneId, modeId, zoneName, modeName);
                }
                // false keeps onDismiss from following onConfirm.
                hidePopup(false);
            }
        });

        container.findViewById(R.id.bn_reset_selection)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // clearSelection does not call the option listeners. Because the season is
                        // cleared as well, confirm stays disabled until all three sections are
                        // picked again.
                        zoneId = -1;
                        modeId = -1;
                        zoneSection.clearSelection();
                        modeSection.clearSelection();
                        seasonSection.clearSelection();
                        updateConfirmButton();
                    }
                });

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background and focus settings, a tap outside dismisses the popup and
        // reaches the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Focusable, so a tap outside only closes the popup and does not also reach the anchor,
        // whose click would open it again.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // hidePopup clears showing before dismissing, so only outside closes reach here.
                if (showing) {
                    showing = false;
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }
        });

        //PlayerAreaList
        loadZoneList();
    }

    private void hidePopup(boolean fromUser) {
        // Cleared before dismiss so the popup's dismiss listener skips its own report. With
        // fromUser true the listener is told here instead; on the confirm path it is not told at
        // all.
        showing = false;
        if (popupWindow != null) {
            popupWindow.dismiss();
            if (fromUser && listener != null) {
                listener.onDismiss();
            }
        }
    }

    private void updateConfirmButton() {
        if (confirmButton != null) {
            // Reads the sections' button state, not zoneId or modeId, so an id from applySelection
            // that matched no option leaves confirm disabled.
            boolean enabled = zoneSection.getSelectedIndex() >= 0
                    && modeSection.getSelectedIndex() >= 0
                    && seasonSection.getSelectedIndex() >= 0;
            confirmButton.setEnabled(enabled);
        }
    }

    /**
     * The first entry whose parsed id equals the stored id is selected; with no match the section
     * keeps its current buttons. Season is re-marked every time, which restores it after a reset.
     */
    private void syncSelections() {
        if (zoneList != null) {
            for (int i = 0; i < zoneList.size(); i++) {
                if (NumberUtils.toInt(zoneList.get(i).zone_id) == zoneId) {
                    zoneSection.selectOption(i);
                    break;
                }
            }
        }
        if (modeList != null) {
            for (int i = 0; i < modeList.size(); i++) {
                if (NumberUtils.toInt(modeList.get(i).match_type) == modeId) {
                    modeSection.selectOption(i);
                    break;
                }
            }
        }
        seasonSection.selectOption(0);
    }

    private void loadZoneList() {
        // The target's id when one is given, otherwise the user's own id.
        String playerId = TextUtils.isEmpty(targetId) ? userId : targetId;
        new PlayerAreaListProtocol().sendRequest(true, new PlayerAreaListProtocol.PlayerAreaListParam(userId, playerId, filterType.ordinal()), new SuccessCallback<PlayerAreaListProtocol.PlayerAreaListResult>() {
            @Override
            public void onSuccess(PlayerAreaListProtocol.PlayerAreaListResult result) {
                // Stored before setOptions and syncSelections, because syncSelections can trigger
                // the zone listener, which indexes this list.
                zoneList = result.zoneList;
                List<String> titles = new ArrayList<>();
                for (ZoneIdInfo info : result.zoneList) {
                    titles.add(StringUtils.safeString(info.zone_name));
                }
                zoneSection.setOptions(titles);

                syncSelections();
                updateConfirmButton();
            }

            @Override
            public void onError(int errCode, String msg) {
                // Zones load only once, so on failure the zone section stays empty and confirm
                // stays disabled.
                TLog.e(TAG, "GetPlayerAreaListProtocol.onFail:code=" + errCode + ",msg=" + msg);
            }
        });
    }

    private void loadModeList() {
        // Per-zone modes come from SeasonMatchTypeProtocol only for FILTER_TYPE_SELF with a
        // target. FILTER_TYPE_ALL repeats the area-list request, whose param has no zoneId. Any
        // other case sends nothing and leaves the mode section unchanged.
        if ((FilterType.FILTER_TYPE_SELF.equals(filterType) && !TextUtils.isEmpty(targetId))) {
            new SeasonMatchTypeProtocol().sendRequest(
                    true,
                    new SeasonMatchTypeProtocol.SeasonMatchTypeParam(userId, targetId, gameId, zoneId),
                    new SuccessCallback<SeasonMatchTypeProtocol.SeasonMatchTypeResult>() {
                        @Override
                        public void onSuccess(SeasonMatchTypeProtocol.SeasonMatchTypeResult result) {
                            modeList = result.matchTypes;
                            List<String> titles = new ArrayList<>();
                            for (MatchTypeInfo info : result.matchTypes) {
                                titles.add(StringUtils.safeString(info.match_name));
                            }
                            modeSection.setOptions(titles);

                            syncSelections();
                            updateConfirmButton();
                        }

                        @Override
                        public void onError(int errCode, String msg) {
                            TLog.e(TAG, "GetMatchTypeProtocol.onFail:code=" + errCode + ",msg=" + msg);
                        }
                    });
        } else if (FilterType.FILTER_TYPE_ALL.equals(filterType)) {
            String playerId = TextUtils.isEmpty(targetId) ? userId : targetId;

            new PlayerAreaListProtocol().request(
                    new PlayerAreaListProtocol.PlayerAreaListParam(userId, playerId, filterType.ordinal()),
                    new SuccessCallback<PlayerAreaListProtocol.PlayerAreaListResult>() {
                        @Override
                        public void onSuccess(PlayerAreaListProtocol.PlayerAreaListResult result) {
                            // Taken from the area-list response's matchTypeList and stored before
                            // setOptions, for the same index reason as zoneList.
                            modeList = result.matchTypeList;
                            List<String> titles = new ArrayList<>();
                            for (MatchTypeInfo info : result.matchTypeList) {
                                titles.add(StringUtils.safeString(info.match_name));
                            }
                            modeSection.setOptions(titles);

                            syncSelections();
                            updateConfirmButton();
                        }

                        @Override
                        public void onError(int errCode, String msg) {
                            TLog.e(TAG, "GetPlayerAreaListProtocol, retrun fail, code=" + errCode + " msg=" + msg);
                        }
                    });
        }
    }
}
