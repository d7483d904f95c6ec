/*
 * Shows a paged friend ranking list for the signed-in player, with filters, a self-rank header and
 * a share action. The game profile is fetched first through loadGameProfile and onGameProfileGot;
 * with no steam id a bind prompt replaces the list. Otherwise the default zone, match type and
 * season are requested, and the zone/match response starts the first page through trackPageBegin.
 * pullFriendList then fetches pages by an offset cursor, appends rows to friendRankList for
 * FriendRankAdapter and fills the self-rank header, while requestSeq discards responses that
 * belong to an earlier query. Column clicks, the filter window, pull-down and role or account
 * events all restart the query from the first page.
 */
package com.tencent.gamehelper.rank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.FriendRankRequest;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.fragment.FragmentEx;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.AppVersionUtils;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.GameProfile;
import com.tencent.wegame.game_data.overview.PUBGFilterWindowHelper;
import com.tencent.wegame.game_data.pb.PubgRankType;
import com.tencent.wegame.game_data.player.PlayerAreaListProtocol;
import com.tencent.wegame.game_data.player.PlayerCurrentSeasonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankFriendListFragment extends FragmentEx implements EventListener {
    private static final String TAG = "someuser|" + RankFriendListFragment.class.getSimpleName();
    /**
     * Rows of every page loaded for the current query, appended page by page; only trackPageBegin
     * clears it, and FriendRankAdapter reads it directly.
     */
    private List<RankInfo> friendRankList = new ArrayList<>();
    private BaseAdapter adapter;
    private PullToRefreshListView listView;
    private TextView zoneNameView;
    private TextView matchModeView;
    private TextView seasonView;
    private TextView rateColumnView;
    private TextView chickenColumnView;
    private TextView kdColumnView;
    private TextView killsColumnView;
    private TextView top10RateColumnView;
    /**
     * Created on the first filter-bar click and kept afterwards, so the season passed to its
     * constructor is the one known at that moment.
     */
    private PUBGFilterWindowHelper filterWindowHelper;

    /**
     * Stays null until a profile arrives; the filter bar ignores clicks while it is empty.
     */
    private String userId;
    private String roleId;
    private String roleName;
    private String steamId;
    private String gameNickName;
    /**
     * A zone or match type of 0 means no default has arrived yet, and pullFriendList refuses to
     * request while either is 0.
     */
    private int zoneId = 0;
    private int matchType = 0;
    private int seasonId = 0;
    private String zoneName;
    private String matchTypeName;
    private String seasonName;
    /**
     * Paging cursor from the last response; null asks for the first page.
     */
    private ByteString offset;
    private PubgRankType rankType = PubgRankType.RatingRanking;
    /**
     * Set from the response's is_finish flag; while true, pull-up sends no request.
     */
    private boolean isLastPage = false;
    /**
     * Rank and total from self_rank_info, used in the share text; a total of 0 selects the no-data
     * share text.
     */
    private int selfRank;
    private int selfRankTotal;
    private RankInfoItemView selfItemView;
    private View selfItemContainer;
    private View selfEmptyView;
    private WGEmptyView emptyView;
    private ViewGroup listContainer;
    private ViewGroup emptyContainer;
    private RankNoStreamIdView noStreamIdView;
    private EventBinder eventDispatcher;
    /**
     * Query generation counter. Each trackPageBegin increments it and each request captures the
     * value when sent; a response whose captured value differs is dropped. Example: page 2 is sent
     * with seq 3, the user switches column, seq becomes 4, and the late page-2 rows are never
     * appended to the new list.
     */
    private int requestSeq;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The self-rank row is built here, before any view exists, so pullFriendList can fill it;
        // the role events bound below are released in onDestroy.
        super.onCreate(savedInstanceState);
        selfItemView = new RankInfoItemView(getContext(), true);
        selfItemContainer = selfItemView.findViewById(R.id.self_item);
        selfEmptyView = selfItemView.findViewById(R.id.self_empty);

        eventDispatcher = new EventBinder();
        eventDispatcher.bind(EventId.ON_STG_ROLE_ADD, this);
        eventDispatcher.bind(EventId.ON_STG_ROLE_MOD, this);
        eventDispatcher.bind(EventId.ON_STG_ROLE_DEL, this);
    }

    /**
     * Registers for bus topics (released in onDestroy), wires the filter bar, ranking columns and
     * pull-to-refresh, adds the self-rank header, sets up the share click and starts loading the
     * profile; the list itself is fetched only once defaults arrive.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getInstance().register(this);
        View rootView = inflater.inflate(R.layout.fragment_rank_friend_list, container, false);
        //筛选栏
        final View topBarFilter = rootView.findViewById(R.id.top_bar_filter);
        zoneNameView = (TextView) topBarFilter.findViewById(R.id.tv_battle_zone);
        matchModeView = (TextView) topBarFilter.findViewById(R.id.tv_battle_mode);
        seasonView = (TextView) topBarFilter.findViewById(R.id.tv_battle_season);
        final TextView filterEntryView = (TextView) topBarFilter.findViewById(R.id.tv_filter_entry);
        topBarFilter.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // userId is set by onGameProfileGot, so the filter window cannot open before a
                // profile has loaded.
                if (!TextUtils.isEmpty(userId)) {
                    if (filterWindowHelper == null) {
                        filterWindowHelper = new PUBGFilterWindowHelper(getActivity(), topBarFilter, userId, roleId, seasonId, seasonName, PUBGFilterWindowHelper.FilterType.FILTER_TYPE_ALL);
                        filterWindowHelper.setFilterConfirmListener(new PUBGFilterWindowHelper.FilterConfirmListener() {
                            @Override
                            public void onConfirm(int zoneId, int matchTypeId, String zoneNameText, String matchTypeText) {
                                filterEntryView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.yellow_down_arrow), null);
                                zoneNameView.setText(zoneNameText);
                                matchModeView.setText(matchTypeText);
                                // The outer field is qualified because the callback parameter
                                // zoneId hides it.
                                RankFriendListFragment.this.zoneId = zoneId;
                                matchType = matchTypeId;
                                // A confirmed filter restarts from the first page with the new
                                // zone and match type.
                                trackPageBegin();
                            }

                            @Override
                            public void onDismiss() {
                                filterEntryView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.yellow_down_arrow), null);
                            }
                        });
                    }
                    // Clicking the bar again while the window is open closes it; otherwise the
                    // current zone and match type are preselected before showing.
                    if (filterWindowHelper.isShowing()) {
                        filterWindowHelper.dismiss();
                    } else {
                        filterWindowHelper.applySelection(zoneId, matchType);
                        filterWindowHelper.show();
                    }
                }
            }
        });
        bindColumnClicks(rootView);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_view);
        // BOTH allows pull-down to restart and pull-up to load the next page; pullFriendList
        // narrows it to start-only after the last page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                trackPageBegin();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to load more records here.
                if (!isLastPage) {
                    // Once is_finish has been seen, pull-up sends nothing until trackPageBegin
                    // resets the flag.
                    pullFriendList();
                }
            }
        });

        // The header is wrapped in a FrameLayout carrying AbsListView.LayoutParams, the layout
        // params type ListView expects of its children, so it spans the list width.
        FrameLayout selfItemLayout = new FrameLayout(getContext());
        selfItemLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        selfItemLayout.addView(selfItemView);
        // As a header, the self row sits at position 0 of the ListView, ahead of the adapter's
        // rows.
        listView.getRefreshableView().addHeaderView(selfItemLayout);

        //设置empty view
        emptyView = (WGEmptyView) rootView.findViewById(R.id.empty_view);
        // The ListView switches to emptyView when the adapter reports no rows; its mode is set to
        // the no-friend style in pullFriendList.
        listView.getRefreshableView().setEmptyView(emptyView);

        adapter = new FriendRankAdapter();
        listView.setAdapter(adapter);
        listContainer = (ViewGroup) rootView.findViewById(R.id.list_container);
        emptyContainer = (ViewGroup) rootView.findViewById(R.id.empty_container);

        // Only installs the share-button click handler; no request is sent here.
        trackPageEnd();

        // false is passed as param_refresh; role and binding events pass true.
        loadGameProfile(false);
        return rootView;
    }


    /**
     * Any role add, change or delete reloads the profile with refresh set, posted through
     * postToMainThread; nothing happens once the activity is gone.
     */
    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL: {
                if (isActivityGone()) {
                    return;
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        TLog.d(TAG, "ON_STG_ROLE_changed, refresh()");
                        loadGameProfile(true);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    //setUserVisibleHint()这个内置方法 Fragment在每次切换的时候都会被系统调用
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // With the activity gone, the share button is not touched and only the base method runs.
        if (isActivityGone()) {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }

        // Becoming visible with rows shows the share button again.
        if (isVisibleToUser && !CollectionUtils.isEmpty(friendRankList)) {
            getShareButton().setVisibility(View.VISIBLE);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Restarts the current query from the first page: clears the cursor and last-page flag, bumps
     * requestSeq so in-flight responses are dropped, empties the rows and re-enables both pull
     * directions before requesting.
     */
    private void trackPageBegin() {
        isLastPage = false;
        offset = null;
        requestSeq++;
        // The adapter is notified right away, so the list never reads rows that were removed.
        friendRankList.clear();
        adapter.notifyDataSetChanged();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        pullFriendList();
    }

    /**
     * The handler reads roleName, selfRank, selfRankTotal, zoneId, matchType, seasonId, userId and
     * roleId when clicked, not when installed, so the shared text and link follow the latest query
     * and self-rank response.
     */
    private void trackPageEnd() {
        getShareButton().setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Map<String, Object> eventMap = new HashMap<>();
                eventMap.put("key_activity", getActivity());
                eventMap.put("key_share_types", new int[]{8, 5, 1, 2, 3, 4});
                eventMap.put("key_title", String.format(getActivity().getResources().getString(R.string.rank_share_friend_title), roleName));
                // With no self-rank info selfRankTotal is 0, which picks the no-data text;
                // otherwise the text is formatted with roleName, selfRank and selfRankTotal.
                eventMap.put("key_content", selfRankTotal == 0 ?
                       getActivity().getResources().getString(R.string.rank_share_friend_content_nodata) :
                        String.format(getActivity().getResources().getString(R.string.rank_share_friend_content), roleName, selfRank, selfRankTotal));
                String targetUrl = String.format(
                        "http://rank.example/php_cgi/mpubg/news/php/varcache_ranking.php?" +
                                "app_id=APP_ID_PLACEHOLDER&buiz=pubg" +
                                "&version=%d&plat=android" +
                                "&type=friend" +
                                "&zone_id=%d&match_type=%d&season_type=%d" +
                                "&user_id=%s",
                        AppVersionUtils.getVersionCode(getContext()), zoneId, matchType, seasonId, userId);
                // role_id is appended only when a role is known, so an empty roleId leaves it out
                // of the link.
                if (!TextUtils.isEmpty(roleId)) {
                    targetUrl = targetUrl + String.format("&role_id=%s", roleId);
                }

                eventMap.put("key_target_url", targetUrl);
                List<String> imgUrls = new ArrayList<>();
                imgUrls.add("http://cdn.example/image/app_logo.png");
                eventMap.put("key_imgs", imgUrls);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isRedirect", true);

                // The same link is handed on as the uri of a JSON button object passed in the
                // bundle; a JSON failure is only logged and the object is still sent.
                JSONObject momentButtonObj = new JSONObject();
                try {
                    momentButtonObj.put("type", 10003);
                    momentButtonObj.put("uri", targetUrl);
                } catch (JSONException e) {
                    TLog.e("TAG", e);
                }
                bundle.putString("momentButton", momentButtonObj.toString());

                eventMap.put("key_extral", bundle);

                // The share dialog is opened through the service center by name; this fragment
                // does not handle any result.
                ServiceCenter.getInstance().dispatch("service_share_show_dialog", eventMap);

            }
        });
    }

    /**
     * Assumes the host is a WGActivity whose right-button layout is a LinearLayout with the share
     * button as its first child; any other host fails the cast.
     */
    private View getShareButton() {
        return ((LinearLayout) ((WGActivity) getActivity()).getRightButtonsLayout()).getChildAt(0);
    }

    /**
     * Releases both subscriptions: the bus registration made in onCreateView and the role events
     * bound in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        eventDispatcher.unbindAll();
    }

    /**
     * A login change reloads without refresh, while the binding events below pass true.
     */
    @EventSubscribe(topic = "id_login_qq_status_changed")
    public void onBroadcastLoginState(Map<String, Object> params) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TLog.d(TAG, "receive ID_LOGIN_QQ_STATUS_CHANGED, refresh()");
                loadGameProfile(false);
            }
        });
    }

    /**
     * Binding a game role reloads the profile with refresh set, posted through BackgroundExecutor.
     */
    @EventSubscribe(topic = "Account_Bind_Game_Role")
    public void onGameRoleBound(Map<String, Object> params) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TLog.d(TAG, "receive ACCOUNT_BIND_GAME_ROLE, refresh()");
                loadGameProfile(true);
            }
        });
    }

    /**
     * Removing a binding also reloads with refresh set; if the profile then has no steam id,
     * onGameProfileGot shows the bind prompt.
     */
    @EventSubscribe(topic = "Account_Bind_Delete_Bind")
    public void onSteamAccountUnBound(Map<String, Object> params) {
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TLog.d(TAG, "receive ACCOUNT_BIND_DELETE_BIND, refresh()");
                loadGameProfile(true);
            }
        });
    }

    /**
     * Each of the five column headers selects its ranking type. A click on the type already
     * selected is ignored; otherwise all headers are reset, the clicked one highlighted, rankType
     * switched and the query restarted from page one.
     */
    private void bindColumnClicks(View rootView) {
        rateColumnView = (TextView) rootView.findViewById(R.id.tv_column_rate);
        rootView.findViewById(R.id.fl_column_rate).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!rankType.equals(PubgRankType.RatingRanking)) {
                    resetColumnColors();
                    highlightColumn(rateColumnView);
                    // rankType must be assigned before trackPageBegin, since pullFriendList reads
                    // it to build the query.
                    rankType = PubgRankType.RatingRanking;
                    trackPageBegin();
                }
            }
        });
        chickenColumnView = (TextView) rootView.findViewById(R.id.tv_column_chicken);
        rootView.findViewById(R.id.fl_column_chicken).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!rankType.equals(PubgRankType.ChickenNumRanking)) {
                    resetColumnColors();
                    highlightColumn(chickenColumnView);
                    rankType = PubgRankType.ChickenNumRanking;
                    trackPageBegin();
                }
            }
        });
        kdColumnView = (TextView) rootView.findViewById(R.id.tv_column_kd);
        rootView.findViewById(R.id.fl_column_kd).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!rankType.equals(PubgRankType.KdRanking)) {
                    resetColumnColors();
                    highlightColumn(kdColumnView);
                    rankType = PubgRankType.KdRanking;
                    trackPageBegin();
                }
            }
        });
        killsColumnView = (TextView) rootView.findViewById(R.id.tv_column_kills);
        rootView.findViewById(R.id.fl_column_kills).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!rankType.equals(PubgRankType.KillRanking)) {
                    resetColumnColors();
                    highlightColumn(killsColumnView);
                    rankType = PubgRankType.KillRanking;
                    trackPageBegin();
                }
            }
        });
        top10RateColumnView = (TextView) rootView.findViewById(R.id.tv_column_top10rate);
        rootView.findViewById(R.id.fl_column_top10rate).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (!rankType.equals(PubgRankType.Top10RateRanking)) {
                    resetColumnColors();
                    highlightColumn(top10RateColumnView);
                    rankType = PubgRankType.Top10RateRanking;
                    trackPageBegin();
                }
            }
        });
    }

    /**
     * Sets all five headers to C2; highlightColumn then marks the selected one with C4, so exactly
     * one header stands out after a switch.
     */
    private void resetColumnColors() {
        rateColumnView.setTextColor(getResources().getColor(R.color.C2));
        chickenColumnView.setTextColor(getResources().getColor(R.color.C2));
        kdColumnView.setTextColor(getResources().getColor(R.color.C2));
        killsColumnView.setTextColor(getResources().getColor(R.color.C2));
        top10RateColumnView.setTextColor(getResources().getColor(R.color.C2));
    }

    private void highlightColumn(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.C4));
    }

    /**
     * Requests the profile by service name with param_refresh; on success the GameProfile is taken
     * from the result map under parame_user_profile and passed to onGameProfileGot, and on failure
     * only a log line is written.
     */
    private void loadGameProfile(boolean refresh) {

        Map<String, Object> params = new HashMap<>();
        params.put("param_refresh", refresh);
        ServiceCenter.getInstance().request("service_login_get_game_profile", params, new ServiceCallback() {
            @Override
            public void onResult(final ServiceState state, final Object data) {
                // The profile switches the page's views, so it is handled on the UI thread, as the
                // global list does.
                BackgroundExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (state == ServiceState.SUCCESS) {
                            Map map = (Map) data;
                            GameProfile gameProfile = (GameProfile) map.get("parame_user_profile");
                            onGameProfileGot(gameProfile);
                        } else {
                            TLog.e(TAG, "SERVICE_LOGIN_GET_GAME_PROFILE fail");
                        }
                    }
                });
            }
        });
    }

    /**
     * Ignores a null profile and a gone activity, keeping the earlier ids. Without a steam id the
     * bind prompt replaces the list; otherwise the list is shown and the zone/match and season
     * requests run independently, so the filter texts may update in either order.
     */
    private void onGameProfileGot(GameProfile gameProfile) {
        if (isActivityGone()) {
            return;
        }
        if (gameProfile == null) {
            return;
        }

        userId = gameProfile.getUserId();
        steamId = gameProfile.getSteamId();
        roleId = gameProfile.getRoleId();
        roleName = gameProfile.getRoleName();
        gameNickName = gameProfile.getNickName();

        TLog.d(TAG, "onGameProfileGot, userid=" + userId + " roleid=" + roleId + " steamId=" + steamId);
        if (TextUtils.isEmpty(steamId)) {
            showNoStreamIdView();
        } else {
            showList();
            //设置默认参数
            requestZoneAndMatchInfo(userId, roleId);
            // Only the zone/match response starts a page load; the season only feeds the filter
            // text, the filter window and the share link.
            requestSeasonInfo(userId, roleId);
        }
    }

    //用userId, roleId在筛选中获取筛选条件
    private void requestZoneAndMatchInfo(String userId, String roleId) {
        // Zones and match types are requested for the user and role. An empty zone list or match
        // list shows the no-friend view; otherwise the first zone and first match type become
        // defaults and the first page loads.
        PlayerAreaListProtocol.PlayerAreaListParam param = new PlayerAreaListProtocol.PlayerAreaListParam(userId, roleId, 2);
        TLog.d(TAG, "requestDefaultZoneAndMatchInfo, begin req, param=" + param.toString());
        new PlayerAreaListProtocol().request(param, new SuccessCallback<PlayerAreaListProtocol.PlayerAreaListResult>() {
            @Override
            public void onSuccess(PlayerAreaListProtocol.PlayerAreaListResult result) {
                if (isActivityGone()) {
                    return;
                }
                if (CollectionUtils.isEmpty(result.zoneList) || CollectionUtils.isEmpty(result.matchTypeList)) {
                    TLog.d(TAG, "requestDefaultZoneAndMatchInfo, return null, no pubg played");
                    showNoFriendView();
                } else {
                    //设置默认值
                    zoneId = result.zoneList.get(0).zone_id;
                    // The first entries act as defaults; the filter window can change them later.
                    zoneName = StringUtils.asString(result.zoneList.get(0).zone_name);
                    matchType = result.matchTypeList.get(0).match_type;
                    matchTypeName = StringUtils.asString(result.matchTypeList.get(0).match_name);
                    TLog.d(TAG, "requestDefaultZoneAndMatchInfo, return zoneid=" + zoneId
                            + " zonename=" + zoneName + " matchType=" + matchType + " matchTypeName=" + matchTypeName);
                    updateFilterTexts();
                    trackPageBegin();
                }
            }

            @Override
            public void onError(int error, String errMsg) {
                TLog.e(TAG, "requestDefaultZoneAndMatchInfo Failed errCode:" + error + "_errMsg:" + errMsg);
            }
        });
    }

    //用userId, roleId在筛选中获取筛选条件
    private void requestSeasonInfo(String userId, String roleId) {
        // Stores the current season id and name, converting the returned id with
        // NumberUtils.toInt; no list reload follows. Failures are only logged and leave the
        // previous season in place.
        TLog.d(TAG, "requestDefaultSeasonInfo, begin req, userid=" + userId + " roleid=" + roleId);
        new PlayerCurrentSeasonProtocol().request(new PlayerCurrentSeasonProtocol.PlayerCurrentSeasonParam(userId, roleId), new SuccessCallback<PlayerCurrentSeasonProtocol.PlayerCurrentSeasonResult>() {
            @Override
            public void onSuccess(PlayerCurrentSeasonProtocol.PlayerCurrentSeasonResult result) {
                if (isActivityGone()) {
                    return;
                }
                seasonId = NumberUtils.toInt(result.seasonId);
                seasonName = result.seasonName;
                TLog.d(TAG, "requestDefaultSeasonInfo, return success, seasonId=" + seasonId + " seasonName=" + seasonName);
                updateFilterTexts();
            }

            @Override
            public void onError(int error, String errMsg) {
                TLog.e(TAG, "requestDefaultSeasonInfo.onFail:code=" + error + ",msg=" + errMsg);
            }
        });
    }

    /**
     * Requests one page for zoneId, matchType and rankType, continuing from offset when set. With
     * zone or match type still 0 it only completes the refresh spinner. The response is handled
     * through postToMainThread and ignored if the activity is gone or requestSeq has moved on.
     */
    private void pullFriendList() {
        if (zoneId == 0 || matchType == 0) {
            TLog.w(TAG, "zoneid or matchtype is 0, zoneId=" + zoneId + " matchType=" + matchType);
            listView.onRefreshComplete();
            return;
        }
        AccountMgr.PlatformAccountInfo userInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // A null or empty roleId is sent as an empty string; the token comes from the platform
        // account info.
        FriendRankRequest request = new FriendRankRequest(userId, TextUtils.isEmpty(roleId) ? "" : roleId,
                userInfo.token, AppConfig.appId);
        request.setQuery(zoneId, matchType, rankType.getValue());
        if (offset != null) {
            // The cursor travels as its UTF-8 text in the offset parameter.
            request.getParams().put("offset", offset.utf8());
        }
        TLog.d(TAG, "pullFriendListEx begin req, param=" + request.getParams());
        // The generation is captured at send time and compared when the response is handled.
        final int seq = requestSeq;
        request.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errorCode, final String errorMsg, final JSONObject rspDataRaw, final Object userData) {
                if (isActivityGone()) {
                    return;
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A stale response returns before touching rows, refresh state or the
                        // adapter; the newer request completes the refresh itself.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Both errType and errorCode must be 0 to count as success. On failure the
                        // list is left as it was, the refresh is completed, and the empty view's
                        // mode is changed when the list has no rows.
                        if (errType == 0 && errorCode == 0) {
                            JSONObject data = rspDataRaw.optJSONObject("data");
                            // A successful response with no data object returns early, after
                            // completing pull-to-refresh; the adapter is not notified in that case.
                            if (data == null) {
                                listView.onRefreshComplete();
                                return;
                            }
                            TLog.d(TAG, "pullFriendListEx return success, result=" + rspDataRaw);
                            // is_finish of 1 marks the last page; any other value or a missing key
                            // means more pages follow.
                            isLastPage = data.optInt("is_finish") == 1;
                            // This cursor is kept for the next page, which pullFriendList asks
                            // with it, and trackPageBegin resets it to null.
                            offset = StringUtils.toByteString(data.optString("offset"));
                            listView.onRefreshComplete();
                            // After the last page the list allows only pull-down; otherwise
                            // pull-up stays on for the next page.
                            if (isLastPage) {
                                BackgroundExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                });
                            } else {
                                BackgroundExecutor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                });
                            }

                            List<RankInfo> rlist = new ArrayList<>();

                            // Rows are appended to friendRankList, so pages accumulate; a row that
                            // fails to parse is skipped and the rest are kept.
                            JSONArray rankList = data.optJSONArray("friend_rank_list");
                            if (rankList != null) {
                                for (int i = 0; i < rankList.length(); ++i) {
                                    try {
                                        friendRankList.add(new RankInfo(rankList.getJSONObject(i)));

                                        rlist.add(new RankInfo(rankList.getJSONObject(i)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The emptiness check covers all accumulated pages, so an empty later
                            // page leaves earlier rows shown.
                            if (CollectionUtils.isEmpty(friendRankList)) {
                                emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NOFRIEND.getValue());
                                showNoFriendView();
                            } else {
                                showList();
                            }
                            // The share button is switched only while this fragment is the visible
                            // page: hidden without rows, shown with them.
                            if (getUserVisibleHint() && CollectionUtils.isEmpty(friendRankList)) {
                                getShareButton().setVisibility(View.GONE);
                            } else if (getUserVisibleHint()) {
                                getShareButton().setVisibility(View.VISIBLE);
                            }


                            // Present self_rank_info shows the self row and stores rank and total
                            // for sharing; if parsing throws, the previous self row and values
                            // stay.
                            if (data.has("self_rank_info")) {
                                try {
                                    RankInfo selfRankInfo = new RankInfo(data.getJSONObject("self_rank_info"));
                                    selfItemContainer.setVisibility(View.VISIBLE);
                                    selfEmptyView.setVisibility(View.GONE);
                                    selfRank = selfRankInfo.rank;
                                    selfRankTotal = selfRankInfo.total;
                                    selfItemView.bindData(selfRankInfo, RankInfoItemView.ItemType.ITEM_TYPE_FRIEND);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Absent self info zeroes rank and total, which switches the share
                                // text to its no-data form, and shows the empty self row instead.
                                selfRank = 0;
                                selfRankTotal = 0;
                                selfItemContainer.setVisibility(View.GONE);
                                selfEmptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            listView.onRefreshComplete();
                            if (CollectionUtils.isEmpty(friendRankList)) {
                                emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NOFRIEND.getValue());
                            }
                            TLog.e(TAG, "pullFriendList error, code=" + errorCode + " msg=" + errorMsg);
                        }
                        // Reached after both the success and failure branches, but not after the
                        // early return for a missing data object.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
        SceneCenter.getInstance().send(request);
    }

    /**
     * Reads friendRankList directly, so any change to that list must be followed by
     * notifyDataSetChanged. getItem returns null and getItemId 0 for every position, so only
     * getCount and getView carry data.
     */
    public class FriendRankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friendRankList != null ? friendRankList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new item view is built only when ListView has none to reuse; a null row keeps
                // the recycled view's old content.
                convertView = new RankInfoItemView(RankFriendListFragment.this.getActivity(), false);
            }
            RankInfo rankInfo = friendRankList.get(position);
            if (rankInfo != null) {
                ((RankInfoItemView) convertView).bindData(rankInfo, RankInfoItemView.ItemType.ITEM_TYPE_FRIEND);
            }
            return convertView;
        }
    }
    /**
     * Called from both default-info responses; each field is written only once its value has
     * arrived and its view exists, so the two responses can come in either order.
     */
    private void updateFilterTexts() {
        if (zoneNameView != null && zoneName != null) {
            zoneNameView.setText(zoneName);
        }
        if (matchModeView != null && matchTypeName != null) {
            matchModeView.setText(matchTypeName);
        }
        if (seasonView != null && seasonName != null) {
            seasonView.setText(seasonName);
        }
    }

    /**
     * Hides the list and shows the bind prompt with no padding. The prompt view is built once and
     * reused; removing all children first detaches it from the container, since Android refuses to
     * add a view that still has a parent.
     */
    private void showNoStreamIdView() {
        listContainer.setVisibility(View.INVISIBLE);
        emptyContainer.setPadding(0, 0, 0, 0);
        emptyContainer.removeAllViews();
        if (noStreamIdView == null) {
            noStreamIdView = new RankNoStreamIdView(getContext());
            noStreamIdView.setListener(new RankNoStreamIdView.StreamClickListener() {
                @Override
                public void onGoStream() {
                    // With a role of the checked account type already stored, a toast is shown
                    // instead of the bind page; otherwise the bind URL from GlobalPrefs opens in a
                    // web view, or an error is logged if it is empty.
                    if (hasBoundRole()) {
                        TGTToast.showToast(R.string.account_switch_to_stream);
                    } else {
                        String url = GlobalPrefs.getInstance().getString2("STEAM_BIND_URL");
                        boolean useProxy = GlobalPrefs.getInstance().getBooleanOrDefault("STEAM_BING_USEPROXY", false);
                        if (!TextUtils.isEmpty(url)) {
                            WebViewActivity.startWebView(getContext(), url, useProxy);
                        } else {
                            TLog.e(TAG, "服务器下发steam的Url为空！");
                        }
                    }
                }
            });
        }
        emptyContainer.addView(noStreamIdView);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * True as soon as one stored role has f_accountType 3 and a non-empty f_uin; false for a null
     * or empty role list.
     */
    private boolean hasBoundRole() {
        List<Role> roleList = RoleManager.getInstance().getAllRole();
        if (!CollectionUtils.isEmpty(roleList)) {
            for (Role role : roleList) {
                if (role.f_accountType == 3 && !TextUtils.isEmpty(role.f_uin)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike the bind prompt, a new no-friend view is created on each call and placed 40 dp below
     * the top.
     */
    private void showNoFriendView() {
        listContainer.setVisibility(View.INVISIBLE);
        emptyContainer.setPadding(0, DeviceUtils.dip2px(getContext(), 40.0F), 0, 0);
        emptyContainer.removeAllViews();
        emptyContainer.addView(new RankNoFriendView(getContext()));
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the list and hides, without removing, whichever view sits in the empty container.
     */
    private void showList() {
        listContainer.setVisibility(View.VISIBLE);
        emptyContainer.setVisibility(View.INVISIBLE);
    }
}
