/*
 * Shows a paged global rating ranking for one zone and match type, with the user's own entry
 * pinned as a list header and a share button in the activity title bar. onCreateView builds the
 * views and calls loadGameProfile. Its result goes to applyUserProfile, which asks for the default
 * zone, match type and season; once a zone and match type arrive, refreshList resets paging and
 * requestGlobalList fetches the first page. Each response is appended to rankList, which
 * RankListAdapter reads directly, and requestSeq lets a refresh discard responses to earlier
 * requests. Role, login and binding events rerun loadGameProfile, and confirming the filter popup
 * reruns refreshList.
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
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.GetGlobalRankScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.wegame.common.activity.WGActivity;
import com.tencent.wegame.common.callback.SuccessCallback;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.fragment.FragmentEx;
import com.tencent.wegame.common.config.AppConfig;
import com.tencent.wegame.common.servicecenter.ServiceCallback;
import com.tencent.wegame.common.servicecenter.ServiceCenter;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.AppVersionUtils;
import com.tencent.wegame.common.utils.CollectionUtils;
import com.tencent.wegame.common.utils.NumberUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.common.utils.StringUtils;
import com.tencent.wegame.game_data.player.PlayerAreaListProtocol;
import com.tencent.wegame.game_data.player.PlayerCurrentSeasonProtocol;
import com.tencent.wegame.game_data.GameProfile;
import com.tencent.wegame.game_data.overview.PUBGFilterWindowHelper;
import com.tencent.wegame.game_data.pb.PubgRankType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankGlobalListFragment
        extends FragmentEx
        implements EventListener
{
    private static final String LOG_TAG = "rankdev|" + RankGlobalListFragment.class.getSimpleName();
    private TextView zoneNameView;
    private TextView modeNameView;
    private TextView seasonNameView;
    private PUBGFilterWindowHelper filterHelper;
    private PullToRefreshListView rankListView;
    private BaseAdapter rankAdapter;
    /**
     * Rows shown by RankListAdapter, in the order pages arrive; refreshList empties it and each
     * successful response appends to it.
     */
    private List<RankInfo> rankList = new ArrayList();
    /**
     * Created in onCreate rather than onCreateView, so the same row can outlive an earlier view
     * hierarchy and may still have a parent when the view is rebuilt.
     */
    private RankInfoItemView selfRankItemView;
    private WGEmptyView emptyView;
    /**
     * Zero means no zone is known yet; requestGlobalList sends nothing while zoneId or matchType
     * is zero.
     */
    private int zoneId = 0;
    private int matchType = 0;
    private int seasonId = 0;
    private String zoneName;
    private String matchTypeName;
    private String seasonName;
    /**
     * Holds the role add, modify and delete bindings made in onCreate; onDestroy releases them all
     * at once.
     */
    private EventBinder eventRegistry;
    private String userId;
    private String roleId;
    private String defaultRoleId;
    private String userRoleName;
    private String userAvatarUrl;
    /**
     * Rating value and rank from the latest self_rank_info; both go back to zero when a response
     * has none, and selfRank zero picks the share text for a user with no rank.
     */
    private int selfRankValue;
    private int selfRank;
    /**
     * Set from is_finish in each response; while true, pull-up does not request another page.
     */
    private boolean listFinished = false;
    /**
     * Paging cursor decoded from the last response's offset; null means the next request asks for
     * the first page.
     */
    private ByteString nextOffset;
    /**
     * Generation counter bumped by refreshList; a response is applied only if the value captured
     * when its request was sent still matches.
     */
    private int requestSeq;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance; the true flag is passed only here, while list rows
        // pass false.
        this.selfRankItemView = new RankInfoItemView(getContext(), true);
        this.eventRegistry = new EventBinder();
        // The three role events all reach eventProc, which reloads the profile with refresh set.
        this.eventRegistry.bind(EventId.ON_STG_ROLE_ADD, this);
        this.eventRegistry.bind(EventId.ON_STG_ROLE_MOD, this);
        this.eventRegistry.bind(EventId.ON_STG_ROLE_DEL, this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Enables the @EventSubscribe handlers below; onDestroy unregisters them.
        EventBus.getInstance().register(this);
        View view = inflater.inflate(R.layout.fragment_rank_global_list, container, false);
        final View filterBar = view.findViewById(R.id.top_bar_filter);
        this.zoneNameView = ((TextView)filterBar.findViewById(R.id.tv_battle_zone));
        this.modeNameView = ((TextView)filterBar.findViewById(R.id.tv_battle_mode));
        this.seasonNameView = ((TextView)filterBar.findViewById(R.id.tv_battle_season));
        final TextView filterEntryView = (TextView)filterBar.findViewById(R.id.tv_filter_entry);
        // Taps are ignored until a user id is known, since the filter popup is built with it.
        filterBar.setOnClickListener(new SafeClickListener()
        {

            @Override
            protected void onSafeClick(View clickedView)
            {
                if (!TextUtils.isEmpty(RankGlobalListFragment.this.userId))
                {
                    // The popup is built lazily on the first tap, with the role id and season
                    // known at that moment; later tap reuse the same helper.
                    if (RankGlobalListFragment.this.filterHelper == null)
                    {
                        RankGlobalListFragment.this.filterHelper = new PUBGFilterWindowHelper(RankGlobalListFragment.this.getActivity(), filterBar, RankGlobalListFragment.this.userId, RankGlobalListFragment.this.roleId, RankGlobalListFragment.this.seasonId, RankGlobalListFragment.this.seasonName, PUBGFilterWindowHelper.FilterType.FILTER_TYPE_ALL);
                        RankGlobalListFragment.this.filterHelper.setFilterConfirmListener(new PUBGFilterWindowHelper.FilterConfirmListener()
                        {
                            @Override
                            public void onConfirm(int selectedZoneId, int selectedMatchType, String selectedZoneName, String selectedMatchTypeName)
                            {
                                // Confirm and dismiss both restore the down arrow on the filter
                                // entry.
                                filterEntryView.setCompoundDrawablesWithIntrinsicBounds(null, null, RankGlobalListFragment.this.getResources().getDrawable(R.drawable.yellow_down_arrow), null);
                                RankGlobalListFragment.this.zoneId = selectedZoneId;
                                RankGlobalListFragment.this.zoneName = selectedZoneName;
                                RankGlobalListFragment.this.matchType = selectedMatchType;
                                RankGlobalListFragment.this.matchTypeName = selectedMatchTypeName;
                                RankGlobalListFragment.this.updateHeaderText();
                                // A new filter invalidates every loaded page, so paging restarts
                                // from the first page with a new sequence number.
                                RankGlobalListFragment.this.refreshList();
                            }

                            @Override
                            public void onDismiss()
                            {
                                filterEntryView.setCompoundDrawablesWithIntrinsicBounds(null, null, RankGlobalListFragment.this.getResources().getDrawable(R.drawable.yellow_down_arrow), null);
                            }
                        });
                    }
                    // A second tap while the popup is open only closes it.
                    if (RankGlobalListFragment.this.filterHelper.isShowing())
                    {
                        RankGlobalListFragment.this.filterHelper.dismiss();
                        return;
                    }
                    // Pushes the current zone and match type into the popup before showing it,
                    // because the defaults may have arrived after the helper was built.
                    RankGlobalListFragment.this.filterHelper.applySelection(RankGlobalListFragment.this.zoneId, RankGlobalListFragment.this.matchType);
                    RankGlobalListFragment.this.filterHelper.show();
                }
            }
        });
        this.rankListView = ((PullToRefreshListView)view.findViewById(R.id.lv_view));
        // Pull-down reloads from the first page and pull-up asks for the next; the response
        // handler narrows this to PULL_FROM_START once the list is finished.
        this.rankListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                RankGlobalListFragment.this.refreshList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Once is_finish was reported, pull-up does nothing further.
                if (!RankGlobalListFragment.this.listFinished) {
                    RankGlobalListFragment.this.requestGlobalList();
                }
            }
        });
        // List header views need AbsListView layout params, so the self row is wrapped in a
        // FrameLayout that carries them.
        FrameLayout headerLayout = new FrameLayout(getContext());
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adding a view that already has a parent throws IllegalStateException, so the row is
        // detached from any wrapper made by an earlier onCreateView first.
        if (this.selfRankItemView.getParent() != null) {
            ((ViewGroup)this.selfRankItemView.getParent()).removeView(this.selfRankItemView);
        }
        headerLayout.addView(this.selfRankItemView);
        this.rankListView.getRefreshableView().addHeaderView(headerLayout);
        // The row stays hidden until a response carries self_rank_info.
        this.selfRankItemView.setVisibility(View.GONE);
        this.emptyView = ((WGEmptyView)view.findViewById(R.id.empty_view));
        // The ListView shows this view whenever the adapter count is zero.
        this.rankListView.getRefreshableView().setEmptyView(this.emptyView);
        this.rankAdapter = new RankListAdapter();
        this.rankListView.setAdapter(this.rankAdapter);
        // Only wires the title bar button's click; its visibility is decided after each list
        // response and in setUserVisibleHint.
        trackPageBegin();
        // The first load passes refresh false; role and binding events pass true.
        loadGameProfile(false);
        return view;
    }

    @Override
    public void eventProc(EventId eventId, Object eventData)
    {
        // Only the three role events bound in onCreate do anything; each reloads the profile with
        // refresh set, on a background thread, unless the activity is gone.
        switch (eventId)
        {
            default: 
                return;
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                if (!isActivityGone()) {
                    postToBackground(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            RankGlobalListFragment.this.loadGameProfile(true);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // trackPageEnd reads the activity's title bar, so without an activity only the superclass
        // is told.
        if (isActivityGone())
        {
            super.setUserVisibleHint(isVisibleToUser);
            return;
        }
        // Matches the show and hide rule applied after each list response.
        if ((!isVisibleToUser) || (CollectionUtils.isEmpty(this.rankList)) || (AppConfig.isDebugMode())) {
            // The button is shown only when the page is visible, at least one row is loaded and
            // debug mode is off.
            trackPageEnd().setVisibility(View.GONE);
        } else {
            trackPageEnd().setVisibility(View.VISIBLE);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The event bus registration was made in onCreateView and the event bindings in onCreate;
        // both are released here.
        EventBus.getInstance().unregister(this);
        this.eventRegistry.unbindAll();
    }

    @EventSubscribe(topic = "id_login_qq_status_changed")
    public void onBroadcastLoginState(Map<String, Object> params)
    {
        // A change in login state reloads the profile with refresh false, off the calling thread.
        BackgroundExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                RankGlobalListFragment.this.loadGameProfile(false);
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Game_Role")
    public void onGameRoleBound(Map<String, Object> params)
    {
        // Binding a game role reloads the profile with refresh set, so new user and role ids flow
        // through applyUserProfile.
        BackgroundExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                RankGlobalListFragment.this.loadGameProfile(true);
            }
        });
    }

    @EventSubscribe(topic = "Account_Bind_Delete_Bind")
    public void onSteamAccountUnBound(Map<String, Object> params)
    {
        // Removing a binding also reloads the profile with refresh set, letting applyUserProfile
        // pick the request ids again.
        BackgroundExecutor.getInstance().post(new Runnable()
        {
            @Override
            public void run()
            {
                RankGlobalListFragment.this.loadGameProfile(true);
            }
        });
    }

    // Opens the share dialog for the current global ranking when the title bar button is clicked
    private void trackPageBegin()
    {
        // The share text and link are built at click time, so they reflect the filter and self
        // rank current then.
        trackPageEnd().setOnClickListener(new SafeClickListener()
        {
            @Override
            protected void onSafeClick(View clickedView)
            {
                Map<String, Object> shareParams = new HashMap<>();
                shareParams.put("key_activity", RankGlobalListFragment.this.getActivity());
                shareParams.put("key_share_types", new int[] { 8, 5, 1, 2, 3, 4 });
                shareParams.put("key_title", RankGlobalListFragment.this.getActivity().getResources().getString(R.string.rank_share_global_title));
                String content;
                // selfRank is zero when the last response had no self_rank_info, and then the text
                // names only zone and match type.
                if (RankGlobalListFragment.this.selfRank == 0)
                {
                    content = String.format(RankGlobalListFragment.this.getActivity().getResources().getString(R.string.rank_share_global_content_nologin), RankGlobalListFragment.this.zoneName, RankGlobalListFragment.this.matchTypeName);
                }
                else
                {
                    // Format arguments run role name, zone name, match type name, rating value,
                    // rank; for example value 1520 and rank 37 fill the last two slots.
                    content = String.format(RankGlobalListFragment.this.getActivity().getResources().getString(R.string.rank_share_global_content_login), RankGlobalListFragment.this.userRoleName, RankGlobalListFragment.this.zoneName, RankGlobalListFragment.this.matchTypeName, Integer.valueOf(RankGlobalListFragment.this.selfRankValue), Integer.valueOf(RankGlobalListFragment.this.selfRank));
                }
                shareParams.put("key_content", content);
                // The link query carries version code, zone, match type, season and user id, e.g.
                // zone_id=3&match_type=1&season_type=5 for zone 3, match 1, season 5.
                String query = String.format("app_id=mpubg&buiz=pubg&version=%d&plat=android&type=global&zone_id=%d&match_type=%d&season_type=%d&user_id=%s", Integer.valueOf(AppVersionUtils.getVersionCode(RankGlobalListFragment.this.getContext())), Integer.valueOf(RankGlobalListFragment.this.zoneId), Integer.valueOf(RankGlobalListFragment.this.matchType), Integer.valueOf(RankGlobalListFragment.this.seasonId), RankGlobalListFragment.this.userId);
                // role_id is appended only when a role is known; without one the query ends at
                // user_id.
                if (!TextUtils.isEmpty(RankGlobalListFragment.this.roleId)) {
                    query = query + String.format("&role_id=%s", RankGlobalListFragment.this.roleId);
                }
                String targetUrl = "http://ranking.example/php_cgi/mpubg/news/php/varcache_ranking.php?" + query;
                shareParams.put("key_target_url", targetUrl);
                List imageUrls = new ArrayList();
                imageUrls.add("http://downloads.example/image/app_logo.png");
                shareParams.put("key_imgs", imageUrls);
                Bundle extras = new Bundle();
                extras.putBoolean("isRedirect", true);
                // The same target link goes into a JSON object stored in the extras as a string; a
                // JSON error is only logged and the share still proceeds with whatever was put.
                JSONObject momentButton = new JSONObject();
                try
                {
                    momentButton.put("type", 10003);
                    momentButton.put("uri", targetUrl);
                }
                catch (JSONException e)
                {
                    TLog.e("TAG", e);
                }
                extras.putString("momentButton", momentButton.toString());
                shareParams.put("key_extral", extras);
                // Opening the dialog is left to the share service, which gets every key collected
                // above.
                ServiceCenter.getInstance().call("service_share_show_dialog", shareParams);
            }
        });
    }

    // Second view of the activity's right title bar buttons, used as the share button
    private View trackPageEnd()
    {
        return ((LinearLayout)((WGActivity)getActivity()).getRightButtonsLayout()).getChildAt(1);
    }

    private void refreshList()
    {
        // Order matters: paging state and the sequence number are reset before the request goes
        // out, so a late response to an older request is dropped instead of mixed in.
        this.listFinished = false;
        this.nextOffset = null;
        this.requestSeq++;
        this.rankList.clear();
        // Rows are cleared and the adapter told before the request, so old results are not shown
        // under the new filter while it is pending.
        this.rankAdapter.notifyDataSetChanged();
        this.rankListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestGlobalList();
    }

    private void loadGameProfile(boolean refresh)
    {
        // The login service is asked for the game profile; param_refresh passes the caller's flag
        // through unchanged.
        Map params = new HashMap();
        params.put("param_refresh", Boolean.valueOf(refresh));
        ServiceCenter.getInstance().invoke("service_login_get_game_profile", params, new ServiceCallback()
        {
            @Override
            public void onResult(final ServiceCallback.ServiceState state, final Object data)
            {
                // The callback may come on any thread; its work is moved to the background
                // executor because applyUserProfile starts network requests.
                BackgroundExecutor.getInstance().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (state == ServiceCallback.ServiceState.SUCCESS)
                        {
                            // On success the profile is read from the result map under
                            // parame_user_profile and may itself be null, which takes the same
                            // path as failure.
                            GameProfile profile = (GameProfile)((Map)data).get("parame_user_profile");
                            RankGlobalListFragment.this.applyUserProfile(profile);
                        }
                        else
                        {
                            // Failure passes null, so applyUserProfile falls back to the session's
                            // user id.
                            RankGlobalListFragment.this.applyUserProfile(null);
                        }
                    }
                });
            }
        });
    }

    private void applyUserProfile(GameProfile profile)
    {
        // Without a profile, role id, role name, avatar and default role id keep their previous
        // values, and userId changes only if a session exists.
        if (profile != null)
        {
            this.userId = profile.getUserId();
            this.roleId = profile.getRoleId();
            this.userRoleName = profile.getUserRoleName();
            this.userAvatarUrl = profile.getAvatarUrl();
            this.defaultRoleId = profile.getDefaultRoleId();
        }
        else
        {
            Map session = (Map)ServiceCenter.getInstance().invoke("service_login_get_session");
            if (session != null) {
                this.userId = ((String)session.get("param_user_id"));
            }
        }
        // With no role id the user id stands in as the role id with type 1; with one, zone and
        // match use the default role id with type 2 while the season uses roleId.
        if (TextUtils.isEmpty(this.roleId))
        {
            requestDefaultZoneAndMatch(this.userId, this.userId, 1);
            requestDefaultSeason(this.userId, this.userId);
        }
        else
        {
            requestDefaultZoneAndMatch(this.userId, this.defaultRoleId, 2);
            requestDefaultSeason(this.userId, this.roleId);
        }
    }

    private void requestDefaultZoneAndMatch(String requestUserId, String requestRoleId, int roleType)
    {
        PlayerAreaListProtocol.PlayerAreaListParam param = new PlayerAreaListProtocol.PlayerAreaListParam(requestUserId, requestRoleId, roleType);
        TLog.d(LOG_TAG, "requestDefaultZoneAndMatchInfo, begin req, param=" + param.toString());
        new PlayerAreaListProtocol().request(param, new SuccessCallback<PlayerAreaListProtocol.PlayerAreaListResult>()
        {
            @Override
            public void onSuccess(PlayerAreaListProtocol.PlayerAreaListResult areaResult)
            {
                // An empty zone or match type list leaves the filter unchanged and starts no list
                // request, so the list stays empty.
                if ((CollectionUtils.isEmpty(areaResult.zoneList)) || (CollectionUtils.isEmpty(areaResult.matchTypeList)))
                {
                    TLog.e(RankGlobalListFragment.LOG_TAG, "requestDefaultZoneAndMatchInfo, return null, no pubg played");
                    return;
                }
                // The first zone and match type returned become the filter, replacing any earlier
                // choice, and the list restarts under them.
                RankGlobalListFragment.this.zoneId = areaResult.zoneList.get(0).zone_id;
                RankGlobalListFragment.this.zoneName = StringUtils.safeString(areaResult.zoneList.get(0).zone_name);
                RankGlobalListFragment.this.matchType = areaResult.matchTypeList.get(0).match_type;
                RankGlobalListFragment.this.matchTypeName = StringUtils.safeString(areaResult.matchTypeList.get(0).match_name);
                TLog.d(RankGlobalListFragment.LOG_TAG, "requestDefaultZoneAndMatchInfo, return zoneid=" + RankGlobalListFragment.this.zoneId + " zonename=" + RankGlobalListFragment.this.zoneName + " matchType=" + RankGlobalListFragment.this.matchType + " matchTypeName=" + RankGlobalListFragment.this.matchTypeName);
                RankGlobalListFragment.this.updateHeaderText();
                RankGlobalListFragment.this.refreshList();
            }

            @Override
            public void onError(int errorCode, String errorMessage)
            {
                TLog.e(RankGlobalListFragment.LOG_TAG, "requestDefaultZoneAndMatchInfo Failed errCode:" + errorCode + "_errMsg:" + errorMessage);
            }
        });
    }

    private void requestDefaultSeason(String requestUserId, String requestRoleId)
    {
        TLog.d(LOG_TAG, "requestDefaultSeasonInfo, userid=" + requestUserId + " rolid=" + requestRoleId);
        new PlayerCurrentSeasonProtocol().request(new PlayerCurrentSeasonProtocol.PlayerCurrentSeasonParam(requestUserId, requestRoleId), new SuccessCallback<PlayerCurrentSeasonProtocol.PlayerCurrentSeasonResult>()
        {
            @Override
            public void onSuccess(PlayerCurrentSeasonProtocol.PlayerCurrentSeasonResult seasonResult)
            {
                // The season only feeds the header, the filter popup and the share link;
                // requestGlobalList does not send it, so the list is not refreshed here.
                RankGlobalListFragment.this.seasonId = NumberUtils.toInt(Integer.valueOf(seasonResult.seasonId));
                RankGlobalListFragment.this.seasonName = seasonResult.seasonName;
                TLog.d(RankGlobalListFragment.LOG_TAG, "requestDefaultSeasonInfo, return success, seasonid=" + RankGlobalListFragment.this.seasonId + " sessionName=" + RankGlobalListFragment.this.seasonName);
                RankGlobalListFragment.this.updateHeaderText();
            }

            @Override
            public void onError(int errorCode, String errorMessage)
            {
                TLog.e(RankGlobalListFragment.LOG_TAG, "requestDefaultSeasonInfo.onFail:code=" + errorCode + ",msg=" + errorMessage);
            }
        });
    }

    private void requestGlobalList()
    {
        // With no zone or match type yet, the request is skipped but the pull spinner is still
        // stopped.
        if ((this.zoneId == 0) || (this.matchType == 0))
        {
            TLog.w(LOG_TAG, "zoneid or matchtype is 0, zoneId=" + this.zoneId + " matchType=" + this.matchType);
            this.rankListView.onRefreshComplete();
            return;
        }
        AccountMgr.PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        // A null or empty role id is sent as an empty string; the token comes from the platform
        // account.
        GetGlobalRankScene rankScene = new GetGlobalRankScene(this.userId, TextUtils.isEmpty(this.roleId) ? "" : this.roleId, platformAccountInfo.token, AppConfig.clientType);
        // The zone and match type vary with the filter, but the ranking type is always the rating
        // ranking.
        rankScene.setRankFilter(this.zoneId, this.matchType, PubgRankType.RatingRanking.getValue());
        // A pull-up asks for the page after the last one answered; refreshList cleared the cursor.
        if (this.nextOffset != null) {
            rankScene.getQueryParams().put("offset", StringUtils.byteStringToString(this.nextOffset));
        }
        TLog.d(LOG_TAG, "pullGlobalListEx begin req, param=" + rankScene.getQueryParams().toString());
        // Captured per request; e.g. a page sent with sequence 4 is dropped if a refresh has since
        // raised requestSeq to 5.
        final int seq = this.requestSeq;
        rankScene.setListener(new NetSceneCallback()
        {
            @Override
            public void onNetEnd(final int errCode, final int retCode, final String msg, final JSONObject result, Object extra)
            {
                // Nothing is applied once the activity is gone; otherwise all view and field
                // updates run on the main thread.
                if (RankGlobalListFragment.this.isActivityGone()) {
                    return;
                }
                RankGlobalListFragment.this.postToMainThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (seq != RankGlobalListFragment.this.requestSeq) {
                            return;
                        }
                        boolean notFinished = false;
                        // On a network or server error, loaded rows, cursor and finished flag stay
                        // as they were, so the next pull-up asks for the same page again.
                        if ((errCode != 0) || (retCode != 0))
                        {
                            if (CollectionUtils.isEmpty(RankGlobalListFragment.this.rankList)) {
                                RankGlobalListFragment.this.emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA.getValue());
                            }
                            TLog.e(RankGlobalListFragment.LOG_TAG, "pullGlobalListEx error, code=" + retCode + " msg=" + msg);
                            RankGlobalListFragment.this.rankAdapter.notifyDataSetChanged();
                            RankGlobalListFragment.this.rankListView.onRefreshComplete();
                            return;
                        }
                        // A success without a data object only stops the spinner; paging state and
                        // rows are untouched.
                        JSONObject data = result.optJSONObject("data");
                        if (data == null) {
                            RankGlobalListFragment.this.rankListView.onRefreshComplete();
                            return;
                        }
                        TLog.d(RankGlobalListFragment.LOG_TAG, "pullGlobalListEx return success, result=" + String.valueOf(result));
                        boolean finished = notFinished;
                        // Only is_finish equal to 1 ends paging; a missing field or any other
                        // value reads as not finished.
                        if (data.optInt("is_finish") == 1) {
                            finished = true;
                        }
                        RankGlobalListFragment.this.listFinished = finished;
                        // The cursor is replaced on every successful page, even on the last one.
                        RankGlobalListFragment.this.nextOffset = StringUtils.decodeOffset(data.optString("offset"));
                        RankGlobalListFragment.this.rankListView.onRefreshComplete();
                        // A finished list drops pull-up from the list's modes; otherwise both
                        // directions stay on.
                        if (RankGlobalListFragment.this.listFinished)
                        {
                            BackgroundExecutor.getInstance().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    RankGlobalListFragment.this.rankListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                            });
                        }
                        else
                        {
                            BackgroundExecutor.getInstance().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    RankGlobalListFragment.this.rankListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            });
                        }
                        // The self row reflects only the latest page's self_rank_info, and the
                        // rank and value kept here feed the share text.
                        if (data.has("self_rank_info")) {
                            try
                            {
                                RankInfo selfRankInfo = new RankInfo(data.getJSONObject("self_rank_info"));
                                if (selfRankInfo != null)
                                {
                                    RankGlobalListFragment.this.selfRankItemView.setVisibility(View.VISIBLE);
                                    RankGlobalListFragment.this.selfRankValue = selfRankInfo.value;
                                    RankGlobalListFragment.this.selfRank = selfRankInfo.rank;
                                    RankGlobalListFragment.this.selfRankItemView.bindData(selfRankInfo, RankInfoItemView.ItemType.ITEM_TYPE_GLOBAL);
                                }
                                else
                                {
                                    RankGlobalListFragment.this.selfRankValue = 0;
                                    RankGlobalListFragment.this.selfRank = 0;
                                    RankGlobalListFragment.this.selfRankItemView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        } else {
                            // Without self_rank_info the self row is hidden and the share falls
                            // back to the text for an unranked user.
                            RankGlobalListFragment.this.selfRankValue = 0;
                            RankGlobalListFragment.this.selfRank = 0;
                            RankGlobalListFragment.this.selfRankItemView.setVisibility(View.GONE);
                        }
                        ArrayList pageItems = new ArrayList();
                        JSONArray friendRankArray = data.optJSONArray("friend_rank_list");
                        if (friendRankArray != null) {
                            // Rows are appended in server order; an element that fails to parse is
                            // skipped and the rest of the page is kept.
                            for (int index = 0; index < friendRankArray.length(); index++)
                            {
                                try
                                {
                                    RankGlobalListFragment.this.rankList.add(new RankInfo(friendRankArray.getJSONObject(index)));
                                    pageItems.add(new RankInfo(friendRankArray.getJSONObject(index)));
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The no-data mode is set only when nothing at all has loaded, across
                        // every page so far.
                        if (CollectionUtils.isEmpty(RankGlobalListFragment.this.rankList))
                        {
                            RankGlobalListFragment.this.emptyView.setMode(WGEmptyView.WGEmptyMode.WGEmptyMode_NODATA.getValue());
                        }
                        else if (AppConfig.isDebugMode())
                        {
                            RankGlobalListFragment.this.trackPageEnd().setVisibility(View.GONE);
                        }
                        // Same rule as setUserVisibleHint, applied again because the row count may
                        // have just changed.
                        if ((!RankGlobalListFragment.this.getUserVisibleHint()) || (CollectionUtils.isEmpty(RankGlobalListFragment.this.rankList)) || (AppConfig.isDebugMode())) {
                            RankGlobalListFragment.this.trackPageEnd().setVisibility(View.GONE);
                        } else {
                            RankGlobalListFragment.this.trackPageEnd().setVisibility(View.VISIBLE);
                        }
                        // Runs on every successful page, including ones that added no rows, so
                        // header and list stay in step.
                        RankGlobalListFragment.this.rankAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(rankScene);
    }

    private void updateHeaderText()
    {
        // Each label is set only when its view exists and its name has arrived; zone, match type
        // and season names come from separate callbacks in any order.
        if ((this.zoneNameView != null) && (this.zoneName != null)) {
            this.zoneNameView.setText(this.zoneName);
        }
        if ((this.modeNameView != null) && (this.matchTypeName != null)) {
            this.modeNameView.setText(this.matchTypeName);
        }
        if ((this.seasonNameView != null) && (this.seasonName != null)) {
            this.seasonNameView.setText(this.seasonName);
        }
    }

    /**
     * Reads rankList from the fragment on each call, so notifyDataSetChanged is all that is needed
     * after rows change; items carry no object or id.
     */
    public class RankListAdapter
            extends BaseAdapter
    {
        public RankListAdapter() {}

        @Override
        public int getCount()
        {
            if (RankGlobalListFragment.this.rankList != null) {
                return RankGlobalListFragment.this.rankList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View itemView;
            // Recycled views are reused as they are; new rows pass false where the self row passes
            // true.
            if (convertView == null) {
                itemView = new RankInfoItemView(RankGlobalListFragment.this.getActivity(), false);
            } else {
                itemView = convertView;
            }
            RankInfo rankInfo = RankGlobalListFragment.this.rankList.get(position);
            // A null entry leaves a recycled view showing the row it last displayed.
            if (rankInfo != null) {
                ((RankInfoItemView)itemView).bindData(rankInfo, RankInfoItemView.ItemType.ITEM_TYPE_GLOBAL);
            }
            return itemView;
        }
    }
}
