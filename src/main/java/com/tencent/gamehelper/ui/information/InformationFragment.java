/*
 * Shows one news channel as a paged list inside a swipe-to-refresh layout, with optional header
 * rows for a job card, a column card, banners, league events, an ad, recommended users and
 * operation ads. The channel's buttonType decides which network scene loadData sends, and every
 * scene callback is posted to the main handler and ends in onDataLoaded, which routes to
 * handleResponse or onLoadError. handleResponse replaces or extends infoList, refreshes the
 * headers on a first or refresh load, requests comment counts and rewrites the local cache on a
 * background task through saveInfoCache. Exposure reporting marks on-screen items when scrolling
 * stops and sends them in onStop, while lifecycle hooks save and restore the channel through the
 * fragment arguments.
 */
package com.tencent.gamehelper.ui.information;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.meetme.android.horizontallistview.InsideHorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.base.ui.BaseAdapter2;
import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ColumnSubscribeScene;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.Channel;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.model.SceneCache;
import com.tencent.gamehelper.netscene.ChannelInfoScene;
import com.tencent.gamehelper.netscene.ColumnInfoScene;
import com.tencent.gamehelper.netscene.CollectionListScene;
import com.tencent.gamehelper.netscene.CommentAmountScene;
import com.tencent.gamehelper.netscene.GetUserNewsScene;
import com.tencent.gamehelper.netscene.InfoListScene;
import com.tencent.gamehelper.netscene.JobRoleScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.TagInfoScene;
import com.tencent.gamehelper.netscene.TimelineScene;
import com.tencent.gamehelper.personcenter.BaseTabHomeView;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.storage.SceneCacheStorage;
import com.tencent.gamehelper.ui.adapter.InformationAdapter;
import com.tencent.gamehelper.ui.information.view.InfoOpAdsColumnView;
import com.tencent.gamehelper.ui.information.model.InfoOpAdItem;
import com.tencent.gamehelper.ui.league.GameLeagueActivity;
import com.tencent.gamehelper.ui.league.LeagueContentFragment;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueMatchItem;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.moment.MomentNavigator;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.NetworkUtil;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.LoadingFooterView;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.pagerindicator.IconPageIndicator;
import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, click and event listener, and hands the list view to the tab host
 * through getContentView so the host can work with the scrolling content directly.
 */
public class InformationFragment extends LeagueContentFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventListener, BaseTabHomeView.ContentViewProvider {
    /**
     * Created and bound in onActivityCreated and unbound in onDestroyView, so events only reach
     * this fragment while it has a view.
     */
    private EventBinder eventManager;
    private Channel channel;
    private int modId;
    private int eventId;
    /**
     * pos1 and pos2 are passed unchanged into the list scene, the adapter config (as main and sub
     * channel), the banner parameters and the exposure reports.
     */
    private int pos1;
    private int pos2;
    /**
     * Set true by the first successful response and cleared by startRefresh; it decides whether a
     * response replaces the list (goHead) and whether the refresh spinner is stopped at once or
     * after a delay.
     */
    private boolean hasLoaded;
    private GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();

    private LeagueHeaderHelper headerAdapter;
    private List<LeagueMatchItem> leagueList = new ArrayList<>();

    /**
     * Set true before a scroll-triggered or refresh request and cleared in onDataLoaded; while
     * true, reaching the list bottom does not start another request.
     */
    private volatile boolean loading = false;
    /**
     * Info ids already shown, used by handleResponse to skip items repeated across pages; cleared
     * only when a head load replaces the list.
     */
    private List<Long> loadedInfoIds = new ArrayList<>();
    /**
     * Set from the response paging fields (or isFinish / lastIndex for some channel types) and
     * also when the cache has no more rows; stops bottom-of-list loading once the list is
     * non-empty.
     */
    private boolean noMoreData = false;
    /**
     * While true and the channel caches, reaching the list bottom reads the next cached rows
     * instead of the network; a head response, a refresh or a failed first load changes it.
     */
    private boolean firstLoad = true;
    /**
     * Marks that the current request came from pull-to-refresh, so handleResponse replaces the
     * list and the result tip is shown; cleared when that response or error is handled.
     */
    private boolean refreshRequested;

    /**
     * Visible time is summed into visibleDuration each time the fragment or its tab is hidden;
     * visibleStart is 0 while hidden, so a second hide adds nothing.
     */
    private long visibleDuration;
    private long visibleStart;
    /**
     * Becomes true once a scroll has come to rest; onStop then relies on the exposures already
     * marked while scrolling rather than the visible-time rule.
     */
    private volatile boolean scrollIdle;

    public InformationFragment() {
        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        visibleDuration = 0;
        visibleStart = 0;
        scrollIdle = false;
    }

    /**
     * Network callbacks arrive off the main thread, so every UI change they cause is posted
     * through this handler.
     */
    private Handler mainHandler = GameInitializer.getInstance().getHandler();

    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private LoadingFooterView footerView;
    private InformationAdapter listAdapter;
    private View emptyView;
    private InfoTipsHelper tipsHelper;
    private TextView refreshTipView;

    //header views
    private List<View> headerViews = new ArrayList<>();
    private View bannerHeaderView;
    private AutoScrollViewPager bannerPager;
    private View bannerIndicatorLayout;
    private IconPageIndicator bannerIndicator;
    private BannerFragmentExAdapter bannerAdapter;
    private List<JSONObject> bannerList = new ArrayList<>();
    private View jobHeaderView;
    private ViewGroup recommendContainer;
    private InsideHorizontalListView recommendList;
    private View adHeaderView;
    private View adDivider;
    private View adShadow;
    private View adDividerLayout;
    private ImageView adImageView;
    private InfoOpAdsColumnView opAdsView;

    //Column Info
    private ColumnInfo column;
    private View columnHeaderView;
    private Toast subscribeToast;

    private List<InformationBean> infoList = new ArrayList<>();
    /**
     * One-based page number read by the page-based scenes; raised before a next-page request and
     * lowered again by onLoadError when that request fails on a non-empty list.
     */
    private int page = 1;
    /**
     * Guards the first network load so it happens once, whether triggered by setUserVisibleHint or
     * by initViews.
     */
    private boolean firstVisibleFetched = false;
    /**
     * Counts automatic retries after errors on an empty list; reset to 0 by each successful
     * response.
     */
    private int retryCount = 0;
    private JSONArray adsArray;
    private JSONArray opAdsArray;
    private int bottomPadding;
    /**
     * Cursor for the collection scene (buttonType 1): 0 means start, and a returned 0 means no
     * more data.
     */
    private int lastIndex = 0;
    /**
     * Maps comment article ids to list items, so the comment-count response can update the
     * matching items in place.
     */
    private Map<String, InformationBean> infoMap = new HashMap<>();
    private int commentSource;
    private String commentDomain;
    private boolean viewCreated;
    private String tagId;
    private long tagInfoId;
    private long roleId;
    /**
     * Set when the fragment became visible before its view existed, so initViews runs the first
     * load itself.
     */
    private boolean heroPending;

    public void setBottomPadding(int bottomPadding) {this.bottomPadding = bottomPadding;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View allView = inflater.inflate(R.layout.fragment_information_list, container, false);
        return allView;
    }

    /**
     * restoreArguments must run before initViews, because initViews reads channel, pos1, pos2,
     * eventId and column right away.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreArguments();
        initViews(getView());
        eventManager = new EventBinder();
        eventManager.bind(EventId.ON_CLOSE_INFORMATION_TAGS, this);
        eventManager.bind(EventId.ON_COLUMNINFO_CHANGE, this);
        eventManager.bind(EventId.ON_MAIN_ROLE_CHANGE, this);
        eventManager.bind(EventId.ON_JOB_SUBSCRIBE_STATE_CHANGE, this);
        eventManager.bind(EventId.ON_INFO_TAB_VISIBLE_CHANGE, this);
    }

    /**
     * Returns null before the view is created or after it is destroyed.
     */
    @Override public View getContentView() {
        View root = getView();
        return root == null ? null : root.findViewById(R.id.refreshListView);
    }

    /**
     * Drives the first load and the visible-time accounting used for exposure reports.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleStart = System.currentTimeMillis();
            // First time visible with a ready view: load once, hiding the loading tip if cached
            // items are already shown, and start detail timing for the channel.
            if (!firstVisibleFetched && viewCreated) {
                firstVisibleFetched = true;
                if (infoList.size() > 0) {
                    tipsHelper.hide();
                }
                loadData();
                GameStatReporter.startDetailTiming(eventId, channel.channelName + "", "",
                        "InformationFragment", "" + channel.channelId);
            } else if (firstVisibleFetched && viewCreated) {
                updateEmptyView();
            } else {
                // The view does not exist yet, so the load is deferred to initViews through
                // heroPending.
                heroPending = true;
            }
        } else {
            // Adds the time since visibleStart; for example visible at 10,000 ms and hidden at
            // 14,500 ms adds 4,500 ms.
            if (visibleStart > 0) {
                visibleDuration += System.currentTimeMillis() - visibleStart;
                visibleStart = 0;
            }
        }
    }

    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
    private void initViews(View root) {
        // Comment settings come from prefs first; ensureCommentConfig fills them from the game's
        // param JSON only when either is missing.
        commentSource = GlobalPrefs.getInstance().getInt2("comment_source_value");
        commentDomain = GlobalPrefs.getInstance().getString2("comment_read_domain");
        if (commentSource == 0 || TextUtils.isEmpty(commentDomain)) {
            ensureCommentConfig();
        }
        BaseActivity activity = (BaseActivity) getActivity();
        swipeRefresh = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(this);
        listView = (ListView) root.findViewById(R.id.refreshListView);
        // Returning true while the refresh spinner runs consumes touches, so the list cannot be
        // scrolled or tapped during a refresh.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return swipeRefresh.isRefreshing();
            }
        });
        // The order of these calls sets the order of the header rows, and the header count is
        // later subtracted from list positions in the scroll code.
        initJobHeader();
        addColumnHeader();
        initHeaderViews();
        footerView = new LoadingFooterView(activity.getApplicationContext());
        footerView.setVisibility(View.GONE);
        // Video channels get their own list background; all others use the normal one.
        if (Channel.isVideo(channel.type)) {
            listView.setBackgroundColor(
                    GameInitializer.getInstance().getContext().getResources().getColor(R.color.info_item_video_bg));
        } else {
            listView.setBackgroundColor(
                    GameInitializer.getInstance().getContext().getResources().getColor(R.color.info_item_normal_bg));
        }
        listView.addFooterView(footerView);
        // The adapter is created only once and reused when the view is recreated; InfoConfig holds
        // the same infoList object, so later changes to infoList reach the adapter after
        // notifyDataSetChanged.
        if (listAdapter == null) {
            if (infoList == null) {
                infoList = new ArrayList<>();
            }
            InfoConfig infoConfig = new InfoConfig();
            infoConfig.game = infoConfig.channelInfo = currentGame;
            infoConfig.infoList = infoList;
            infoConfig.channel = channel;
            infoConfig.eventId = eventId;
            infoConfig.modId = modId;
            infoConfig.mainChannel = pos1;
            infoConfig.subChannel = pos2;

            listAdapter = new InformationAdapter(getActivity(), infoConfig);
        }
        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(scrollListener);
        View tipView = root.findViewById(R.id.tgt_information_content);
        // For buttonType 5 the tip and empty views are padded by the value from setBottomPadding;
        // otherwise by the fragment's vertical offset in the window, when that is positive.
        if (channel.buttonType == 5) {
            View tipFrame = root.findViewById(R.id.tips_frame);
            tipFrame.setPadding(0, 0, 0, bottomPadding);
            View parent = root.findViewById(R.id.information_no_item_view);
            parent.setPadding(0, 0, 0, bottomPadding);
        } else {
            int[] location = new int[2];
            getView().getLocationInWindow(location);
            if (location[1] > 0) {
                View tipFrame = root.findViewById(R.id.tips_frame);
                tipFrame.setPadding(0, 0, 0, location[1]);
                View parent = root.findViewById(R.id.information_no_item_view);
                parent.setPadding(0, 0, 0, location[1]);
            }
        }
        tipsHelper = new InfoTipsHelper(activity, (LinearLayout) root.findViewById(R.id.tips_frame), tipView);
        emptyView = root.findViewById(R.id.information_no_item_view);
        refreshTipView = (TextView) root.findViewById(R.id.tv_refresh_tips);
        ImageButton leagueButton = (ImageButton) root.findViewById(R.id.league_info_button);

        if (channel.showLeagueBtn == 1) {
            leagueButton.setVisibility(View.VISIBLE);
            leagueButton.setOnClickListener(this);
        } else {
            leagueButton.setVisibility(View.GONE);
        }
        // When the view is recreated after the first load with nothing to show, the empty view is
        // placed below the headers: a fixed margin when header views exist, else the column
        // header's height.
        if (firstVisibleFetched && viewCreated) {
            if (infoList.size() == 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                int topMargin = 0;
                if (headerViews.size() > 0) {
                    topMargin = (int) (GameInitializer.getInstance().getContext().getResources()
                            .getDimension(R.dimen.information_empty_margin_top));
                } else if (column != null && columnHeaderView != null) {
                    topMargin = columnHeaderView.getHeight();
                }
                params.setMargins(0, topMargin, 0, 0);
                applyEmptyLayout(params);
            }
        }
        // Set before the load checks below, so a later setUserVisibleHint takes the
        // already-created branch.
        viewCreated = true;

        // Caching channels show up to 10 cached rows before the first network response arrives.
        if (channel.cache && !firstVisibleFetched) {
            loadFromCache();
        }

        if (infoList.size() == 0 && !firstVisibleFetched) {
            tipsHelper.showLoading();
        }
        // Loads now if the fragment is already visible, or if setUserVisibleHint ran before the
        // view existed.
        if ((getUserVisibleHint() && !firstVisibleFetched) || heroPending) {
            firstVisibleFetched = true;
            loadData();
        }
        // Banners saved by an earlier handleResponse are shown at once; the next head response
        // replaces them.
        channel.banners = GlobalPrefs.getInstance().getString2("KEY_INFO_CHANNEL_BANNER" + channel.channelId);
        refreshBanners();
        bindColumnInfo();
    }

    /**
     * The column header is added only when arguments carried a ColumnInfo; bindColumnInfo fills it
     * later.
     */
    private void addColumnHeader() {
        if (column != null) {
            columnHeaderView = LayoutInflater.from(GameInitializer.getInstance().getContext())
                .inflate(R.layout.information_column_frame, null);
            listView.addHeaderView(columnHeaderView);
        }
    }

    /**
     * One toast with a custom layout is created lazily and reused for every subscribe or
     * unsubscribe result.
     */
    private void createSubscribeToast() {
        subscribeToast = new Toast(GameInitializer.getInstance().getContext());
        subscribeToast.setDuration(Toast.LENGTH_SHORT);
        subscribeToast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(GameInitializer.getInstance().getContext()).inflate(R.layout.column_toast_layout, null);
        subscribeToast.setView(view);
    }

    /**
     * Fills the column header and rebinds its click listeners; it is called again after each
     * subscription change or column refresh so the button text and action follow f_isSubscribed.
     */
    private void bindColumnInfo() {
        if (getView() != null && column != null && columnHeaderView != null) {
            CircleImageView columnAvatar = (CircleImageView)columnHeaderView.findViewById(R.id.icon);
            columnAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar only opens the moment page when the column has a positive user
                    // id.
                    if (column.f_userId > 0) {
                        MomentNavigator.openMomentMain(InformationFragment.this.getActivity(), AppContactManager.getInstance().getMySelfContact().f_userId, column.f_userId, 0, column.f_jumpType);
                    }
                }
            });
            TextView columnTitle = (TextView)columnHeaderView.findViewById(R.id.name);
            TextView subCountText = (TextView)columnHeaderView.findViewById(R.id.author);

            TextView subBtn = (TextView)columnHeaderView.findViewById(R.id.subscription);
            TextView columnTag = (TextView)columnHeaderView.findViewById(R.id.tag);
            TextView columnIntroduction = (TextView)columnHeaderView.findViewById(R.id.introduction);
            if (TextUtils.isEmpty(column.f_tag)) {
                columnTag.setVisibility(View.GONE);
            } else {
                columnTag.setVisibility(View.VISIBLE);
                columnTag.setText(column.f_tag);
            }
            columnIntroduction.setText(column.f_desc);

            ImageLoader.getInstance().displayImage(column.f_icon, columnAvatar, DisplayUtil.defaultOptions);
            columnTitle.setText("" + column.f_name);
            subCountText.setText("已订阅" + column.f_subTotal);
            // Already subscribed: the button sends ColumnSubscribeScene with 0, and on success the
            // code sets f_isSubscribed false and rebinds.
            if (column.f_isSubscribed) {
                subBtn.setText("取消订阅");
                subBtn.setSelected(true);
                subBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showLoadingDialog(GameInitializer.getInstance().getContext().getResources().getString(R.string.loading));
                        ColumnSubscribeScene scene = new ColumnSubscribeScene(column, 0);
                        scene.setCallback(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(final int errType, final int errCode, String errMsg, JSONObject responseJson,
                                    Object extra) {
                                // The dialog is hidden from the callback thread before the result
                                // is posted to the main handler.
                                InformationFragment.this.hideLoadingDialog();
                                mainHandler.post(new Runnable() {
                                    @Override public void run() {
                                        // Success requires both errType and errCode to be 0; any
                                        // other pair shows the failure toast and leaves the state
                                        // unchanged.
                                        if (errType == 0 && errCode == 0) {
                                            if (subscribeToast == null) {
                                                createSubscribeToast();
                                            }
                                            View view = subscribeToast.getView();
                                            TextView message = (TextView)view.findViewById(android.support.design.R.id.text);
                                            message.setText("取消订阅成功!");
                                            ImageView icon = (ImageView)view.findViewById(R.id.icon);
                                            icon.setVisibility(View.VISIBLE);
                                            SkinManager.getInstance().applySkin(icon, new int[] { 164 }, SkinSupportType.Src);
                                            subscribeToast.show();
                                            if (column != null) {
                                                column.f_isSubscribed = false;
                                                bindColumnInfo();
                                            }
                                            // Other screens learn of the change through this
                                            // event; onDestroy also posts ON_COLUMNINFO_CHANGE
                                            // with the final state.
                                            EventManager.getInstance().post(EventId.ON_UNRSS_COLUMN_SUCCESS,column);
                                        } else {
                                            if (subscribeToast == null) {
                                                createSubscribeToast();
                                            }
                                            View view = subscribeToast.getView();
                                            TextView message = (TextView)view.findViewById(android.support.design.R.id.text);
                                            message.setText("取消订阅失败，请重新取消");
                                            ImageView icon = (ImageView)view.findViewById(R.id.icon);
                                            icon.setVisibility(View.GONE);
                                            subscribeToast.show();
                                        }
                                    }
                                });
                            }
                        });
                        NetSceneQueue.getInstance().send(scene);
                    }
                });
            } else {
                // Not subscribed: the button sends ColumnSubscribeScene with 1, and success sets
                // f_isSubscribed true.
                subBtn.setText("订阅");
                subBtn.setSelected(false);
                subBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        showLoadingDialog(GameInitializer.getInstance().getContext().getResources().getString(R.string.loading));
                        ColumnSubscribeScene scene = new ColumnSubscribeScene(column, 1);
                        scene.setCallback(new NetSceneCallback() {
                            @Override
                            public void onNetEnd(final int errType, final int errCode, String errMsg, JSONObject responseJson,
                                    Object extra) {
                                InformationFragment.this.hideLoadingDialog();
                                mainHandler.post(new Runnable() {
                                    @Override public void run() {
                                        if (errType == 0 && errCode == 0) {
                                            if (subscribeToast == null) {
                                                createSubscribeToast();
                                            }
                                            View view = subscribeToast.getView();
                                            TextView message = (TextView)view.findViewById(android.support.design.R.id.text);
                                            message.setText("订阅成功!");
                                            ImageView icon = (ImageView)view.findViewById(R.id.icon);
                                            icon.setVisibility(View.VISIBLE);
                                            SkinManager.getInstance().applySkin(icon, new int[] { 164 }, SkinSupportType.Src);
                                            subscribeToast.show();
                                            if (column != null) {
                                                column.f_isSubscribed = true;
                                                bindColumnInfo();
                                            }
                                            EventManager.getInstance().post(EventId.ON_RSS_COLUMN_SUCCESS,column);
                                        } else {
                                            if (subscribeToast == null) {
                                                createSubscribeToast();
                                            }
                                            View view = subscribeToast.getView();
                                            TextView message = (TextView)view.findViewById(android.support.design.R.id.text);
                                            message.setText("订阅失败，请重新订阅");
                                            ImageView icon = (ImageView)view.findViewById(R.id.icon);
                                            icon.setVisibility(View.GONE);
                                            subscribeToast.show();
                                        }
                                    }
                                });
                            }
                        });
                        NetSceneQueue.getInstance().send(scene);
                    }
                });
            }

            // A stale column is fetched once; the parsed copy has shouldUpdate false, so the
            // rebind after it does not fetch again.
            if (column.shouldUpdate) {
                ColumnInfoScene scene = new ColumnInfoScene(column.f_columnId);
                scene.setCallback(new NetSceneCallback() {
                    @Override public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson,
                            Object extra) {
                        if (errType == 0 && errCode == 0 && responseJson != null) {
                            JSONObject data = responseJson.optJSONObject("data");
                            if (data != null) {
                                // The field is replaced on the callback thread, and the header and
                                // activity title are refreshed on the main thread; the storage
                                // write stays on the callback thread.
                                column = ColumnInfo.parseColumnInfo(data, currentGame.f_gameId, false, 0);
                                column.shouldUpdate = false;
                                mainHandler.post(new Runnable() {
                                    @Override public void run() {
                                        bindColumnInfo();
                                        Activity activity = getActivity();
                                        if (activity != null) {
                                            activity.setTitle(column.f_name);
                                        }
                                    }
                                });
                                ColumnInfoStorage.getInstance().addOrUpdate(column);
                            }
                        }
                    }
                });
                NetSceneQueue.getInstance().send(scene);
            }
        }
    }

    /**
     * Pull-to-refresh entry point: without network it stops the spinner and shows a tip without
     * touching any paging state.
     */
    private void startRefresh() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            swipeRefresh.setRefreshing(false);
            showRefreshTip("网络不可用，请检查网络");
            return;
        }
        // Resets paging to page 1 and cursor 0 and clears hasLoaded, so handleResponse treats the
        // response as a head load that replaces the list.
        footerView.setVisibility(View.GONE);
        refreshRequested = true;
        loading = true;
        noMoreData = false;
        hasLoaded = false;
        firstLoad = false;
        page = 1;
        swipeRefresh.setRefreshing(true);
        lastIndex = 0;
        // Visible-time accounting restarts with the refresh.
        visibleStart = System.currentTimeMillis();
        visibleDuration = 0;
        scrollIdle = false;
        loadData();
    }

    /**
     * Picks the request by channel.buttonType: 1 cursor-based collection list, 2 and 6 timeline
     * scenes, 3 channel info, 4 tag, 5 user works, anything else the general info list.
     */
    private void loadData() {
        switch (channel.buttonType) {
            case 1:
                loadByIndex();
                break;
            case 2:
                loadRoleInfos();
                break;
            case 3:
                loadColumnInfos();
                break;
            case 4:
                loadByTag();
                break;
            case 5:
                loadWorks();
                break;
            case 6:
                loadTimeline();
                break;
            default:
                loadDefault();
        }
    }

    /**
     * Sends the works request for the current page; results go through onDataLoaded like every
     * other type.
     */
    private void loadWorks() {
        GetUserNewsScene scene = new GetUserNewsScene(channel.gameId, channel.channelId, page);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject responseJson,
                    Object extra) {
                // Drops the result if the fragment has no activity any more.
                if (getActivity() == null || mainHandler == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (errType == 0 && errCode == 0) {
                            try {
                                if (responseJson != null) {
                                    JSONObject data = responseJson.optJSONObject("data");
                                    // isFinish == 1 marks the last page, though handleResponse
                                    // then sets noMoreData again from currPage and totalPages for
                                    // every type except 1.
                                    int isFinish = data.optInt("isFinish");
                                    noMoreData = isFinish == 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        onDataLoaded(errType, errCode, responseJson, errMsg);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * The first page starts from now plus the stored offset; later pages start from the release
     * time of the last item in the list, so each request continues where the list ends.
     */
    private void loadTimeline() {
        long timestamp = System.currentTimeMillis();
        long beginTimeMs = timestamp + GlobalPrefs.getInstance().getLong2("long_time_stamp");
        if (infoList != null && infoList.size() > 0 && page > 1) {
            String releaseTime = infoList.get(infoList.size() - 1).f_releaseTime;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {
                // If the release time does not parse, the request falls back to now plus the
                // offset.
                date = sdf.parse(releaseTime);
                beginTimeMs = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The scene takes seconds, so 123,456,789 ms becomes 123,456 s.
        long beginTime = beginTimeMs / 1000;
        TimelineScene scene = new TimelineScene(roleId, beginTime);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject responseJson,
                    Object extra) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        onDataLoaded(errType, errCode, responseJson, errMsg);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * Channel info list for buttonType 3, paged by page.
     */
    private void loadColumnInfos() {
        ChannelInfoScene scene = new ChannelInfoScene(channel.channelId, page);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject responseJson,
                    Object extra) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        onDataLoaded(errType, errCode, responseJson, errMsg);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * Same timeline request as loadTimeline, but it first makes sure the comment settings are
     * filled.
     */
    private void loadRoleInfos() {
        ensureCommentConfig();
        long timestamp = System.currentTimeMillis();
        long beginTimeMs = timestamp + GlobalPrefs.getInstance().getLong2("long_time_stamp");
        if (infoList != null && infoList.size() > 0 && page > 1) {
            String releaseTime = infoList.get(infoList.size() - 1).f_releaseTime;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {
                date = sdf.parse(releaseTime);
                beginTimeMs = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        long beginTime = beginTimeMs / 1000;
        TimelineScene scene = new TimelineScene(roleId, beginTime);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject responseJson,
                    Object extra) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        onDataLoaded(errType, errCode, responseJson, errMsg);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * General info list for the current game and channel, carrying the page and the position and
     * event values.
     */
    private void loadDefault() {
        InfoListScene scene = new InfoListScene(currentGame.f_gameId, channel.channelId, page, pos1, pos2, eventId);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject responseJson,
                    Object extra) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        onDataLoaded(errType, errCode, responseJson, errMsg);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * The collection list is paged by a cursor instead of page numbers: lastIndex from the
     * previous response is sent back.
     */
    private void loadByIndex() {
        ensureCommentConfig();
        CollectionListScene scene = new CollectionListScene(lastIndex);
        scene.setCallback(new NetSceneCallback() {
            @Override
            public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject responseJson,
                    Object extra) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        if (errType == 0 && errCode == 0) {
                            try {
                                if (responseJson != null) {
                                    JSONObject data = responseJson.optJSONObject("data");
                                    // The new cursor is stored before onDataLoaded, and a returned
                                    // 0 ends paging.
                                    lastIndex = data.optInt("lastIndex");
                                    noMoreData = lastIndex == 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        onDataLoaded(errType, errCode, responseJson, errMsg);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * Reads tagId and iInfoId from channel.param only the first time; any parse or send exception
     * is printed and no request goes out.
     */
    private void loadByTag() {
        ensureCommentConfig();
        try {
            if (TextUtils.isEmpty(tagId)) {
                JSONObject param = new JSONObject(channel.param);
                tagId = param.optString("tagId");
                tagInfoId = JsonUtils.getLong(param, "iInfoId");
            }
            TagInfoScene scene = new TagInfoScene(tagInfoId, tagId, page);
            scene.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(final int errType, final int errCode, String errMsg, final JSONObject responseJson,
                        Object extra) {
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            onDataLoaded(errType, errCode, responseJson, errMsg);
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().send(scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the domain is empty or the source is 0; values are read from the game's param
     * JSON and written back to prefs so later fragments read them directly.
     */
    private void ensureCommentConfig() {
        if (TextUtils.isEmpty(commentDomain) || commentSource == 0) {
            JSONObject param = null;
            try {
                param = new JSONObject(currentGame.f_param);
                commentSource = param.optInt("commentSource");
                commentDomain = param.optString("commentDomain");
                commentDomain = commentDomain.startsWith("http://") ? commentDomain : ("http://" + commentDomain);
                GlobalPrefs.getInstance().putInt2("comment_source_value", commentSource);
                GlobalPrefs.getInstance().putString2("comment_read_domain", commentDomain);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads up to 10 cached rows after the ones already shown (offset infoList.size(), so with 20
     * items it reads rows 21 to 30) ordered by f_id ascending; the filter matches channel type 1,
     * 2 (plus role) or 3 (by column id), with every other type querying type "0".
     */
    private void loadFromCache() {
        List<InformationBean> infos;
        switch (channel.buttonType) {
            case 1:
                infos = InfoCacheStorage.getInstance()
                    .getInfos("f_gameId = ? AND f_channelId = ? AND f_channelType = ? ",
                        new String[] { "" + currentGame.f_gameId, "" + channel.channelId, "1" }, infoList.size(), 10,
                        "f_id ASC");
                break;
            case 2:
                infos = InfoCacheStorage.getInstance()
                    .getInfos(
                        "f_gameId = ? AND f_channelId = ? AND f_channelType = ? AND f_roleId = ?",
                        new String[] { "" + currentGame.f_gameId, "" + channel.channelId, "2", roleId + "" },
                        infoList.size(), 10, "f_id ASC");
                break;
            case 3:
                infos = InfoCacheStorage.getInstance()
                    .getInfos("f_gameId = ? AND f_belongToColumnId = ? AND f_channelType = ? ",
                        new String[] { "" + currentGame.f_gameId, "" + channel.channelId, "3" }, infoList.size(), 10,
                        "f_id ASC");
                break;
            default:
                infos = InfoCacheStorage.getInstance()
                    .getInfos("f_gameId = ? AND f_channelId = ? AND f_channelType = ? ",
                        new String[] { "" + currentGame.f_gameId, "" + channel.channelId, "0" }, infoList.size(), 10,
                        "f_id ASC");
                break;
        }
        // Cached rows also restore the cached recommended-user header; an empty result sets
        // noMoreData so the scroll listener stops paging.
        if (infos != null && infos.size() != 0) {
            JSONArray kols = getCachedKols();
            updateKolHeader(kols);
            infoList.addAll(infos);
            listAdapter.notifyDataSetChanged();
            footerView.setVisibility(View.GONE);
        } else {
            noMoreData = true;
        }
    }

    /**
     * Returns the recommended-user array saved by handleResponse under the game's key, or null
     * when no entry exists or the bytes fail to decode or parse.
     */
    public JSONArray getCachedKols() {
        JSONArray kols = null;
        List<SceneCache> caches = SceneCacheStorage.getInstance()
            .getSelectItemList("f_key = ?", new String[] { buildKolCacheKey() });
        if (caches != null && caches.size() != 0) {
            SceneCache cache = caches.get(0);
            byte []responseBody = cache.f_sceneCache;
            try {
                String responseString = new String(responseBody, "UTF-8");
                kols = new JSONArray(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return kols;
    }

    /**
     * Asks the comment service for counts of the given article ids with a GET; success is applied
     * on the main thread by updateCommentNums, failures are ignored.
     */
    private void fetchCommentCounts(List<String> keys) {
        if (keys.size() >= 1) {
            CommentAmountScene scene = new CommentAmountScene(keys, commentSource, commentDomain);
            scene.setCallback(new NetSceneCallback() {
                @Override public void onNetEnd(final int errType, final int errCode, String errMsg,
                        final JSONObject responseJson, Object extra) {
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            if (errType == 0 && errCode == 0) {
                                updateCommentNums(responseJson);
                            }
                        }
                    });
                }
            });
            NetSceneQueue.getInstance().sendGet(scene);
        }
    }

    /**
     * Starts next-page loads when the bottom is reached and, when scrolling stops, marks visible
     * items as shown and posts a scroll-idle event.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override public void onScrollStateChanged(final AbsListView view, int scrollState) {
            // The count includes headers and the footer, so this holds once the last row, usually
            // the footer, is on screen.
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                // An empty list always tries to load; a non-empty one loads only while noMoreData
                // is false.
                boolean load = infoList.size() > 0 ? !noMoreData : true;
                if (swipeRefresh.isRefreshing() || loading) {
                    load = false;
                }
                // During the first load a caching channel pages from the cache, and never from the
                // network in the same pass.
                if (firstLoad && channel.cache) {
                    loadFromCache();
                    load = false;
                }
                if (load && !NetworkUtil.isNetworkAvailable(getActivity())) {
                    showToast("网络不可用，请检查网络");
                    load = false;
                }
                // page goes up before the request is sent. The page-based loaders read it when
                // building their scene. onLoadError sets it back if the request fails.
                if (load) {
                    // page goes up before the request is sent. The page-based loaders read it when
                    // building their scene. onLoadError sets it back if the request fails.
                    page++;
                    loading = true;
                    loadData();
                    footerView.setVisibility(View.VISIBLE);
                }
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                scrollIdle = true;
                // Runs off the main thread: reportable items are marked pending in storage, then
                // visible positions are sent as an event.
                TaskDispatcher.getInstance().execute2(new Runnable() {
                    @Override public void run() {
                        if (infoList != null && infoList.size() > 0) {
                            List<InformationBean> reportables = collectReportable(view, infoList);
                            if (reportables != null && reportables.size() > 0) {
                                InfoCacheStorage.getInstance().updateList(reportables, false);
                            }
                        }
                        // Positions are shifted past the header rows and clamped at 0; with 7
                        // headers, first 5 and last 12 become 0 and 5.
                        int head = ((ListView)view).getHeaderViewsCount();
                        int first = view.getFirstVisiblePosition();
                        int last = view.getLastVisiblePosition();
                        if (head > 0) {
                            first -= head;
                            if (first < 0) {
                                first = 0;
                            }
                            last = last - head;
                            if (last <= 0) {
                                last = 0;
                            }
                        }
                        Object[] parameters = {channel.channelId, first, last};
                        EventManager.getInstance().post(EventId.ON_INFORMATION_SCROLL_IDLE, parameters);
                    }
                });
            }
        }

        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {}
    };

    /**
     * Returns items in [first, last) after the header shift that were shown but not yet reported,
     * and whose stored copy is absent or also unreported; each is set to -1 as pending. Returns
     * null for a null view or empty data.
     */
    private List<InformationBean> collectReportable(AbsListView absListView, List<InformationBean> datas) {
        List<InformationBean> result = null;
        if (absListView != null && datas != null && datas.size() != 0) {
            result = new ArrayList<>();
            // Works on a copy because it runs on a background thread while the main thread may
            // change infoList.
            List<InformationBean> infoList = new ArrayList<>();
            infoList.addAll(datas);
            int first = absListView.getFirstVisiblePosition();
            int last = absListView.getLastVisiblePosition();
            int head = ((ListView) absListView).getHeaderViewsCount();
            int size = infoList.size();
            if (head > 0) {
                first = first - head;
                if (first < 0) {
                    first = 0;
                }
                last = last - head;
                if (last <= 0) {
                    last = 0;
                }
            }
            // When the shifted last is not above first, for example both clamp to 0, nothing is
            // collected and an empty list is returned.
            if (last > first) {
                for (int i = first; i < last && i < size; i++) {
                    InformationBean bean = infoList.get(i);
                    if (bean.f_showed == 1 && bean.f_reported == 0) {
                        InformationBean existing = InfoCacheStorage.getInstance()
                                .getItem(bean.f_infoId, bean.f_gameId, bean.f_channelId, bean.f_belongToColumnId);
                        if (existing == null || existing.f_reported == 0) {
                            bean.f_reported = -1;
                            result.add(bean);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Common end of every scene callback on the main thread: clears loading, handles the result
     * and stops the spinner.
     */
    private void onDataLoaded(int errType, int errCode, JSONObject responseJson, String errMsg) {
        hideLoadingDialog();
        loading = false;
        if (errType == 0 && errCode == 0) {
            handleResponse(responseJson);
        } else {
            onLoadError(errCode, errMsg);
        }
        // hasLoaded is read after handling, so the 500 ms delay applies only when nothing has
        // loaded yet (error on an empty list or a null response).
        if (!hasLoaded) {
            swipeRefresh.postDelayed(new Runnable() {
                @Override public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 500);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Builds items from the response data, replacing the list on a head load or appending on a
     * next-page load, then updates headers, comment counts, the cache and the empty view.
     */
    synchronized private void handleResponse(JSONObject responseJson) {
        if (responseJson == null) {
            return;
        }
        // A next-page load (loaded before, not a refresh) updates the cache in place; a first or
        // refresh load is a head load that resets list and headers.
        boolean updateCache = hasLoaded && !refreshRequested;
        boolean goHead = !refreshRequested && hasLoaded ? false : true;
        List<InformationBean> newList = new ArrayList<>();
        hasLoaded = true;
        retryCount = 0;
        footerView.setVisibility(View.GONE);
        JSONObject data = responseJson.optJSONObject("data");
        if (data != null) {
            if (channel.buttonType != 1) {
                // If both paging keys are missing, -1 >= -1 sets noMoreData; with currPage 2 and
                // totalPages 3 paging goes on.
                int totalPages = data.optInt("totalPages", -1);
                noMoreData = data.optInt("currPage", -1) >= totalPages;
            }
            // Banners are only replaced on head loads; a missing or empty array clears them, and
            // the string is also saved to prefs below.
            if (goHead) {
                JSONArray bannerArray = data.optJSONArray("banners");
                if (bannerArray != null && bannerArray.length() > 0) {
                    JSONArray merged = new JSONArray();
                    int size = bannerArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject ban = bannerArray.optJSONObject(i);
                        merged.put(ban);
                    }
                    channel.banners = merged.toString();
                } else {
                    channel.banners = "";
                }
                refreshBanners();
            }

            // The recommended-user array is cached as UTF-8 bytes whenever present; a missing
            // array hides the header.
            JSONArray kols = data.optJSONArray("kols");
            if (kols != null) {
                try {
                    saveSceneCache(buildKolCacheKey(), kols.toString().getBytes("UTF-8"), 0);
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
            updateKolHeader(kols);

            JSONArray list = data.optJSONArray("list");
            if (list != null && list.length() > 0) {
                // The list is cleared only when the head response actually has items, so an empty
                // head response keeps what was shown.
                if (goHead) {
                    infoList.clear();
                    infoMap.clear();
                    loadedInfoIds.clear();
                }
                int size = list.length();
                List<String> commentIds = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject jItem = list.optJSONObject(i);
                    long infoId = JsonUtils.optLong(jItem, "iInfoId", -1);
                    // Skips ids already in the list; items without iInfoId get -1, so after the
                    // first such item the rest are skipped.
                    if (loadedInfoIds.contains(infoId)) {
                        continue;
                    }
                    String commentKey = jItem.optString("iCmtAticleId");
                    int commentType = jItem.optInt("iCmtType");
                    InformationBean item = new InformationBean(jItem);
                    item.f_type = InfoData
                            .getItemType(channel.type, item.f_infoType);
                    // Comment ids are collected only for type 1 comments on non-new items with a
                    // non-empty, non-"0" key, and before the title check below.
                    if (commentType == 1 && item.f_isNew == 0 && !TextUtils.isEmpty(commentKey)
                            && !"0".equals(commentKey)) {
                        commentIds.add(commentKey);
                    }
                    // Collection entries without a title are dropped; all kept collection entries
                    // are marked collected.
                    if (channel.buttonType == 1 && !jItem.has("sTitle")) {
                        continue;
                    }
                    if (channel.buttonType == 1) {
                        item.f_isCollected = 1;
                    }
                    // Column channels store their id in f_belongToColumnId with channel 0, and all
                    // others the reverse, matching getInfoChannelId and getColumnChannelId.
                    if (channel.buttonType == 3) {
                        item.f_belongToColumnId = channel.channelId;
                        item.f_channelId = 0;
                    } else {
                        item.f_belongToColumnId = 0;
                        item.f_channelId = channel.channelId;
                    }
                    item.f_gameId = currentGame.f_gameId;
                    item.f_channelType = channel.buttonType;
                    item.f_roleId = roleId;
                    // A non-new item keeps the comment count stored for it, until the count
                    // request answers.
                    if (item.f_isNew == 0) {
                        InformationBean dbItem = InfoCacheStorage.getInstance()
                                .getItemByInfoId(infoId, channel.buttonType, item.f_isNew);
                        if (dbItem != null) {
                            item.f_commentNum = dbItem.f_commentNum;
                        }
                    }
                    newList.add(item);
                    infoMap.put(commentKey, item);
                    loadedInfoIds.add(infoId);
                }
                // The result tip appears only for a pull-to-refresh; any head load ends first-load
                // cache paging.
                if (goHead) {
                    if (refreshRequested) {
                        showRefreshTip("(づ￣ 3￣)づ已刷新！");
                    }
                    refreshRequested = false;
                    firstLoad = false;
                }
                infoList.addAll(newList);
                listAdapter.notifyDataSetChanged();
                if (commentIds.size() > 0) {
                    fetchCommentCounts(commentIds);
                }
            }
            // League events, the ad, the hero placeholder and operation ads are refreshed only on
            // head loads.
            if (goHead) {
                leagueUpdate(data.optJSONArray("events"));
                updateAdHeader(data.optJSONArray("ads"));
                addHeroPlaceholder();
                updateOpAds(data.optJSONArray("opAds"));
            }
            final boolean head = goHead;
            final boolean update = updateCache;
            // Cache writes run on the dispatcher: a head load first deletes the channel's cached
            // rows (per role for buttonType 2) and saves banners, then caching channels store the
            // new items.
            TaskDispatcher.getInstance().post(new Runnable() {
                @Override public void run() {
                    if (head) {
                        GlobalPrefs.getInstance()
                                .putString2("KEY_INFO_CHANNEL_BANNER" + channel.channelId, channel.banners);
                        if (channel.buttonType == 2) {
                            InfoCacheStorage.getInstance()
                                    .deleteAllByRoleId(currentGame.f_gameId, getInfoChannelId(channel), roleId,
                                            getColumnChannelId(channel));
                        } else {
                            InfoCacheStorage.getInstance().deleteAll(currentGame.f_gameId, getInfoChannelId(channel),
                                    getColumnChannelId(channel));
                        }
                    }
                    if (channel.cache && newList.size() > 0) {
                        saveInfoCache(newList, update);
                    }
                }
            });
        }
        updateEmptyView();
    }

    /**
     * One entry per game, shared by all channels of that game.
     */
    @NonNull private String buildKolCacheKey() {
        return "info_scene_kol_" + currentGame.f_gameId;
    }

    /**
     * Stores a raw response body under a key; compress is kept as the zip flag of the entry.
     */
    private void saveSceneCache(String key, byte[] responseBody, int compress) {
        SceneCache item = new SceneCache();
        item.f_key = key;
        item.f_sceneCache = responseBody;
        item.f_zipBody = compress;
        SceneCacheStorage.getInstance().addOrUpdate(item);
    }

    /**
     * Hides the recommended-user row for a null or empty array; entries that fail to parse are
     * skipped and the rest are shown.
     */
    private void updateKolHeader(JSONArray kols) {
        if (kols == null || kols.length() == 0) {
            recommendContainer.setVisibility(View.GONE);
            recommendList.setVisibility(View.GONE);
            return;
        }
        recommendContainer.setVisibility(View.VISIBLE);
        recommendList.setVisibility(View.VISIBLE);
        List<CommonHeaderItem> items = new ArrayList<>();
        for (int i = 0; i < kols.length(); i++) {
            try {
                JSONObject kol = kols.getJSONObject(i);
                CommonHeaderItem item = CommonHeaderItem.createItem(kol);
                items.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((BaseAdapter2) recommendList.getAdapter()).setData(items);
    }

    /**
     * Assigns each new item an f_id so cached rows read back in list order under f_id ascending:
     * items that belong ahead of the cache get ids below newestStart, items after it continue past
     * oldestStart, and items already cached reuse their stored ids. head is true for next-page
     * loads.
     */
    private synchronized void saveInfoCache(List<InformationBean> datas, boolean head) {
            if (datas == null || datas.size() == 0) {
                return;
            }
            InfoCacheStorage db = InfoCacheStorage.getInstance();
            InformationBean oldest = db.getOldestItem();
            InformationBean newest = db.getNewestItem();
            int newCount = datas.size();
            boolean blankNew =
                    db.hasCache(currentGame.f_gameId, getInfoChannelId(channel), getColumnChannelId(channel));
            // oldCount is how many items were in the list before this batch, clamped at 0, and is
            // passed with newCount to read the stored rows for this batch.
            int oldCount = infoList.size() - newCount;
            oldCount = oldCount > 0 ? oldCount : 0;
            List<InformationBean> oldDBDatas = db
                    .getNewestInfosByGame(currentGame.f_gameId, getInfoChannelId(channel), getColumnChannelId(channel), oldCount,
                            newCount);
            int dbOldestPage = oldDBDatas == null ? 0 : oldDBDatas.size();
            long oldestStart = oldest == null ? 0 : oldest.f_id;
            long newestStart = newest == null ? 0 : newest.f_id;
            boolean newBlankFlag = false;
            // With an empty table both ends read 0, so this branch deletes the range, resets both
            // ends to 10,000,000 and clears the table; new items then get ids just below
            // 10,000,000.
            if (newestStart < 100000) {
                int deletedNewItemCount = db.deleteCache(newestStart, 200000);
                if (deletedNewItemCount > 0 && oldestStart >= 10000000) {
                    newestStart = 200000;
                } else {
                    newestStart = 10000000;
                    oldestStart = 10000000;
                    db.delAll();
                }
                newBlankFlag = true;
            }
            // Once the oldest id passes 20,000,000, rows from 19,900,000 to 20,000,000 are deleted
            // and oldestStart moves back to 19,900,000 if any were removed.
            if (oldestStart > 20000000) {
                int deletedFrontItemCount = db.deleteCache(19900000, 20000000);
                if (deletedFrontItemCount > 0) {
                    oldestStart = 19900000;
                }
                newBlankFlag = true;
            }
            // After any deletion above, the cache check and stored-row read are repeated so the id
            // assignment below uses the current table.
            if (newBlankFlag) {
                blankNew =
                        db.hasCache(currentGame.f_gameId, getInfoChannelId(channel), getColumnChannelId(channel));
                oldCount = infoList.size() - newCount;
                oldDBDatas = db.getNewestInfosByGame(currentGame.f_gameId, getInfoChannelId(channel),
                        getColumnChannelId(channel), oldCount, newCount);
                dbOldestPage = oldDBDatas == null ? 0 : oldDBDatas.size();
            }

            // No cached rows: with newCount 10 and newestStart 10,000,000 the items get 9,999,990
            // to 9,999,999, the first item lowest.
            if (!blankNew) {//no cache
                for (int i = 0; i < newCount; i++) {
                    datas.get(i).f_id = newestStart - newCount + i;
                }
                db.addList(datas);
            } else {
                // First or refresh load with an existing cache: locates the first stored row
                // inside the new batch to join them.
                if (!head) {
                    InformationBean first = (oldDBDatas != null && oldDBDatas.size() > 0) ? oldDBDatas.get(0) : null;
                    int firstPos = 0;
                    long firstKey = 0;
                    if (first != null) {
                        long id = first.f_infoId;
                        for (int i = 0; i < newCount; i++) {
                            if (id == datas.get(i).f_infoId) {
                                firstKey = first.f_id;
                                firstPos = i;
                                break;
                            }
                        }
                    }
                    // No overlap: every item gets a fresh id below newestStart, as in the
                    // empty-cache case.
                    if (firstKey == 0) {//可能都是新的新闻数据
                        for (int i = 0; i < newCount; i++) {
                            datas.get(i).f_id = newestStart - newCount + i;
                        }
                        db.addOrUpdateList(datas);
                    } else {
                        // Enough stored rows to cover the overlap: with newCount 10, firstPos 2
                        // and 8 stored rows, items 2 to 9 reuse stored ids and items 0 and 1 get
                        // newestStart - 2 and newestStart - 1.
                        if (dbOldestPage >= newCount - firstPos) {
                            int position = 0;
                            for (int i = 0; i < newCount; i++) {
                                InformationBean item = datas.get(i);
                                if (i >= firstPos) {
                                    item.f_id = oldDBDatas.get(position++).f_id;
                                } else {
                                    item.f_id = newestStart - firstPos + i;
                                }
                            }
                            db.addOrUpdateList(datas);
                        } else {
                            // Too few stored rows: with newCount 10, firstPos 2 and 5 stored rows,
                            // items 2 to 6 reuse ids, items 0 and 1 go below newestStart, and
                            // items 7 to 9 get oldestStart + 1 to + 3.
                            for (int i = 0; i < dbOldestPage; i++) {
                                datas.get(firstPos).f_id = oldDBDatas.get(i).f_id;
                                firstPos++;
                            }
                            int firstLeft = firstPos - dbOldestPage;
                            for (int i = 0; i < firstLeft; i++) {
                                datas.get(i).f_id = newestStart - firstLeft + i;
                            }
                            for (int i = firstLeft + dbOldestPage; i < newCount; i++) {
                                datas.get(i).f_id = oldestStart + i - firstLeft - dbOldestPage + 1;
                            }
                            db.addOrUpdateList(datas);
                        }
                    }
                } else {
                    // Next-page load: reuses stored ids first, then extends past oldestStart; with
                    // 10 items, 3 stored rows and oldestStart 500, items 3 to 9 get 501 to 507.
                    if (dbOldestPage >= newCount) {
                        for (int i = 0; i < newCount && i < dbOldestPage; i++) {
                            datas.get(i).f_id = oldDBDatas.get(i).f_id;
                        }
                    } else {
                        for (int i = 0; i < dbOldestPage; i++) {
                            datas.get(i).f_id = oldDBDatas.get(i).f_id;
                        }
                        for (int i = dbOldestPage; i < newCount; i++) {
                            datas.get(i).f_id = i + oldestStart - dbOldestPage + 1;
                        }
                    }
                    db.addOrUpdateList(datas);
                }
            }
    }

    /**
     * An empty list is retried automatically twice, then replaced by an error tip whose click
     * restarts from page 1 and cursor 0; a non-empty list keeps its items and steps page back.
     */
    synchronized private void onLoadError(int errCode, String errMsg) {
        if (!hasLoaded) {
            // A failed first load lets the scroll listener page from the cache again.
            firstLoad = true;
        }
        if (refreshRequested) {
            showRefreshTip("刷新失败，请稍候重试");
            refreshRequested = false;
        }
        // Items already on screen count as loaded, so the next successful response is treated as a
        // next page.
        if (infoList.size() > 0) {
            hasLoaded = true;
        }
        footerView.setVisibility(View.GONE);
        if (retryCount < 2 && infoList.size() == 0) {
            retryCount++;
            loadData();
        } else if (infoList.size() == 0) {
            tipsHelper.showError(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    page = 1;
                    lastIndex = 0;
                    loadData();
                    tipsHelper.showLoading();
                }
            });
        } else {
            if (page > 1) {
                page--;
            }
            tipsHelper.hide();
        }
    }

    /**
     * Null or empty events keep the previous league header; otherwise the list is rebuilt,
     * skipping entries that are not objects.
     */
    private void leagueUpdate(JSONArray leagueJson) {
        if (leagueJson == null || leagueJson.length() == 0) {
            return;
        }

        leagueList.clear();
        for (int i = 0; i < leagueJson.length(); i++) {
            JSONObject leaString = leagueJson.optJSONObject(i);
            if (leaString != null) {
                LeagueMatchItem header = new LeagueMatchItem(leaString);
                leagueList.add(header);
            }
        }

        headerAdapter.updateLeagues(leagueList);
    }

    /**
     * Shows only the first ad; the header and its divider parts stay hidden until a non-empty
     * array with an object first entry arrives.
     */
    private void updateAdHeader(JSONArray ads) {
        if (adHeaderView == null || adDivider == null || adShadow == null || adDividerLayout == null) {
            return;
        }

        if (ads == null || ads.length() <= 0) {
            adHeaderView.setVisibility(View.GONE);
            adDivider.setVisibility(View.GONE);
            adShadow.setVisibility(View.GONE);
            adDividerLayout.setVisibility(View.GONE);
            return;
        }
        JSONObject ad = ads.optJSONObject(0);
        if (ad == null) {
            adHeaderView.setVisibility(View.GONE);
            adDivider.setVisibility(View.GONE);
            adShadow.setVisibility(View.GONE);
            adDividerLayout.setVisibility(View.GONE);
            return;
        }
        // Kept so initHeaderViews can show the same ad again after the view is recreated.
        adsArray = ads;
        adHeaderView.setVisibility(View.VISIBLE);
        adDividerLayout.setVisibility(View.VISIBLE);
        adShadow.setVisibility(View.VISIBLE);

        String icon = ad.optString("icon");
        // The ad object and its image URL are kept as tags; the click listener reads the ad, and
        // the load callback compares the URL.
        adHeaderView.setTag(R.id.ad_enter_tag, ad);
        adHeaderView.setTag(R.id.ad_bg_url, icon);
        adImageView.setTag(R.id.ad_enter_tag, ad);
        adImageView.setTag(R.id.ad_bg_url, icon);
        MyImageLoader.getInstance().loadImage(icon, DisplayUtil.defaultOptions, new ImageLoadingListener() {
            @Override public void onLoadingStarted(String s, View view) {

            }

            @Override public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Object object = adImageView.getTag(R.id.ad_bg_url);
                // Applies the bitmap only if the view still expects this URL, so a late load for
                // an older ad is dropped.
                if (!TextUtils.isEmpty(imageUri) && object != null && object instanceof String
                    && TextUtils.equals(imageUri, (String)object) && bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    ViewGroup.LayoutParams lp = adImageView.getLayoutParams();
                    if (lp != null) {
                        lp.width = DisplayUtil.getScreenWidth(GameInitializer.getInstance().getContext());
                        // Height keeps the image's aspect at full screen width: a 750x200 bitmap
                        // on a 1080-pixel screen gets height 1080 * 200 / 750 = 288.
                        lp.height = lp.width * height / width;
                        adImageView.setLayoutParams(lp);
                        adImageView.setImageBitmap(bitmap);
                        adDivider.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Hides the row for a null or empty array, and skips rebuilding when the new array has the
     * same length and JSON text as the last one shown.
     */
    private void updateOpAds(JSONArray opAds) {
        if (opAdsView == null) {
            return;
        }
        if (opAds == null || opAds.length() == 0) {
            opAdsView.setColumnVisibility(View.GONE);
            return;
        }
        if (opAdsArray != null && opAdsArray.length() == opAds.length() && TextUtils
            .equals(opAdsArray.toString(), opAds.toString())) {
            return;
        }
        opAdsView.setColumnVisibility(View.VISIBLE);
        this.opAdsArray = opAds;
        List<InfoOpAdItem> opAdList = new ArrayList<>();
        for (int i = 0; i < opAds.length(); i++) {
            opAdList.add(InfoOpAdItem.parse(opAds.optJSONObject(i)));
        }
        opAdsView.setItems(opAdList);
    }

    /**
     * Applies counts from a response whose own errCode is 0; a missing commentnum becomes -1, ids
     * not in infoMap are skipped, and caching channels write each change back.
     */
    @SuppressLint("UseSparseArrays")
    private void updateCommentNums(JSONObject responseJson) {
        if (responseJson != null) {
            int errCode = responseJson.optInt("errCode", -1);
            if (errCode == 0) {
                JSONArray array = responseJson.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject item = array.optJSONObject(i);
                        String key = item.optString("targetid");
                        int num = item.optInt("commentnum", -1);
                        InformationBean model = infoMap.get(key);
                        if (model != null) {
                            model.f_commentNum = num;
                            if (channel.cache) {
                                InfoCacheStorage.getInstance().update(model);
                            }
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        startRefresh();
    }

    /**
     * Three states: items present hides tips and the empty view; headers present shows the empty
     * view below them once loaded; no headers fills the whole area once loaded.
     */
    private void updateEmptyView() {
        if (infoList.size() > 0) {
            tipsHelper.hide();
            emptyView.setVisibility(View.GONE);
        } else if ((headerViews != null && headerViews.size() > 0) || (column != null && columnHeaderView != null)) {
            if (hasLoaded) {
                int topMargin = 0;
                if (headerViews != null && headerViews.size() > 0) {
                    topMargin = (int) (GameInitializer.getInstance().getContext().getResources()
                        .getDimension(R.dimen.information_empty_margin_top));
                } else if (column != null && columnHeaderView != null) {
                    topMargin = columnHeaderView.getHeight();
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                // The margin is rewritten only when it changed.
                if (params.topMargin != topMargin) {
                    params.setMargins(0, topMargin, 0, 0);
                }
                applyEmptyLayout(params);
                tipsHelper.hide();
            }
        } else if (hasLoaded) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyView.getLayoutParams();
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            if (params.topMargin != 0) {
                params.setMargins(0, 0, 0, 0);
            }
            applyEmptyLayout(params);
            tipsHelper.hide();
        }
    }

    /**
     * Does nothing without a view or params; for buttonType 5 the empty view also gets its own
     * text and a button that opens a web page.
     */
    private void applyEmptyLayout(FrameLayout.LayoutParams params) {
        if (emptyView == null || params == null) {
            return;
        }
        emptyView.setLayoutParams(params);
        emptyView.setVisibility(View.VISIBLE);
        if (channel != null && channel.buttonType == 5) {
            TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty_tip);
            Button signup = (Button) emptyView.findViewById(R.id.back_index);
            textView.setText(GameInitializer.getInstance().getContext().getString(R.string.works_empty_tip));
            signup.setVisibility(View.VISIBLE);
            signup.setText(GameInitializer.getInstance().getContext().getString(R.string.works_empty_signup));
            signup.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    WebViewActivity.startWebView(GameInitializer.getInstance().getContext(),
                            GameInitializer.getInstance().getContext().getString(R.string.works_empty_signup_url), false);
                }
            });
        }
    }

    /**
     * Banner auto-scroll only restarts when headerViews holds more than one entry and the pager
     * exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (headerViews != null && headerViews.size() > 1) {
            if (bannerPager != null) {
                bannerPager.startAutoScroll();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headerViews != null && headerViews.size() > 1) {
            if (bannerPager != null) {
                bannerPager.stopAutoScroll();
            }
        }
    }

    /**
     * Sends exposure reports on a background task: items already pending in storage, plus, if no
     * scroll came to rest, the visible items when the total visible time exceeded 3000 ms.
     */
    @Override public void onStop() {
        super.onStop();
        TaskDispatcher.getInstance().post(new Runnable() {
            @Override public void run() {
                List<InformationBean> reportables = InfoCacheStorage.getInstance()
                        .getReportingData(currentGame.f_gameId, getInfoChannelId(channel), getColumnChannelId(channel));
                if (!scrollIdle) {
                    // Adds the current visible stretch first, so a fragment still on screen is
                    // measured up to now.
                    if (getUserVisibleHint() && visibleStart > 0) {
                        visibleDuration += System.currentTimeMillis() - visibleStart;
                    }
                    if (visibleDuration > 3000) {//超过三秒算曝光
                        List<InformationBean> fromCache =
                                collectReportable(listView, infoList);
                        if (fromCache != null && fromCache.size() > 0) {
                            if (reportables != null) {
                                reportables.addAll(fromCache);
                            } else {
                                reportables = fromCache;
                            }
                        }
                        visibleDuration = 0;
                        visibleStart = 0;
                    }
                }
                if (reportables != null && reportables.size() > 0) {
                    JSONArray eventArray = new JSONArray();
                    long timestamp = System.currentTimeMillis();
                    // Each report records the item and the channel with one shared timestamp and
                    // sets f_reported to 1; the array is reported once, and the items are written
                    // back to storage.
                    for (InformationBean reportable : reportables) {
                        JSONObject reportObject = new JSONObject();
                        try {
                            reportObject.put("iInfoId", reportable.f_infoId);
                            reportObject.put("iTitle", reportable.f_title);
                            reportObject.put("type", reportable.f_isVideo);
                            reportObject.put("iRecommendedID", reportable.f_recommendedId);
                            reportObject.put("iRecommendedAlgID", reportable.f_recommendedAlgId);
                            reportObject.put("docid", reportable.f_docid);
                            reportObject.put("channelId", channel != null ? channel.channelId : 0);
                            reportObject.put("pageType", reportable.f_pageType);
                            reportObject.put("taskId", reportable.f_taskId);
                            reportObject.put("eventOverTime", timestamp);
                            eventArray.put(reportObject);
                            reportable.f_reported = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (eventArray.length() > 0) {
                        GameStatReporter
                                .reportChannelData(eventArray.toString(), eventId, modId, pos1, pos2, channel.channelId);
                        InfoCacheStorage.getInstance().updateList(reportables, false);
                        int temp = eventArray.length();
                    }
                }

            }
        });
    }

    /**
     * Posts the final column state so other screens showing the same column pick up the
     * subscription change.
     */
    @Override
    public void onDestroy() {
        if (column != null) {
            EventManager.getInstance().post(EventId.ON_COLUMNINFO_CHANGE, column);
        }
        if (subscribeToast != null) {
            subscribeToast.cancel();
        }
        super.onDestroy();
        GameStatReporter.endDetailTiming(eventId);
    }

    /**
     * Unbinds events and stops auto-scroll before the view goes away, and saves the arguments so a
     * recreated view can restore them.
     */
    @Override public void onDestroyView() {
        eventManager.unbindAll();
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
        saveArguments();
        super.onDestroyView();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        saveArguments();
        super.onSaveInstanceState(outState);
    }

    /**
     * Writes the channel state into the existing arguments bundle; nothing is written when channel
     * is null.
     */
    private void saveArguments() {
        if (channel != null) {
            Bundle args = getArguments();
            args.putInt("modId", modId);
            args.putInt("eventId", eventId);
            args.putSerializable("channel", channel);
            args.putInt("pos1", pos1);
            args.putInt("pos2", pos2);
            args.putLong("roleId", roleId);
            args.putSerializable("columninfo", column);
        }
    }

    /**
     * Reads the column every time, but the channel and its numbers only when no channel is set
     * yet, so a channel given through setChannel takes priority.
     */
    private void restoreArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            Channel cached = (Channel)arguments.get("channel");
            column = (ColumnInfo)arguments.get("columninfo");
            if (cached != null && channel == null) {
                channel = cached;
                modId = arguments.getInt("modId");
                eventId = arguments.getInt("eventId");
                pos1 = arguments.getInt("pos1");
                pos2 = arguments.getInt("pos2");
                roleId = arguments.getLong("roleId");
            }
        }
    }

    /**
     * Drops the tip in over 500 ms, then after a 1500 ms offset slides it out over 500 ms and
     * hides it; skipped once the fragment has no activity.
     */
    private void showRefreshTip(String content) {
        if (getActivity() == null) {
            return;
        }
        refreshTipView.setVisibility(View.VISIBLE);
        refreshTipView.setText(content);

        Animation top2bottomAnimation = AnimationUtils
            .loadAnimation(getActivity().getApplicationContext(), R.anim.anim_drop_in_from_top);
        top2bottomAnimation.setDuration(500);

        Animation bottom2topAnimation = AnimationUtils
            .loadAnimation(getActivity().getApplicationContext(), R.anim.anim_drop_out_over_top);
        bottom2topAnimation.setDuration(500);
        bottom2topAnimation.setStartOffset(1500);
        bottom2topAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshTipView.setVisibility(View.GONE);
            }
        });

        top2bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                refreshTipView.startAnimation(bottom2topAnimation);
            }
        });
        refreshTipView.startAnimation(top2bottomAnimation);
    }

    @Override
    public void onPageSelected() {}

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Reacts to bound events; the cases that touch views post to the main handler or run only when
     * the view exists.
     */
    @Override
    public void eventProc(EventId id, final Object data) {
        switch (id) {
            case ON_CLOSE_INFORMATION_TAGS: {
                Activity activity = getActivity();
                // Tag channels close their own activity, but never the main activity.
                if (activity != null && !(activity instanceof MainActivity)) {
                    if (channel.buttonType == 4) {
                        activity.finish();
                    }
                }
                break;
            }
            case ON_COLUMNINFO_CHANGE: {
                if (data != null && data instanceof ColumnInfo) {
                    GameInitializer.getInstance().getHandler().post(new Runnable() {
                        @Override public void run() {
                            ColumnInfo updated = (ColumnInfo)data;
                            // Only the matching column takes the new subscription flag, and only
                            // while view and activity exist.
                            if (getView() != null && getActivity() != null && column != null && column.f_columnId == updated.f_columnId) {
                                column.f_isSubscribed = updated.f_isSubscribed;
                                bindColumnInfo();
                            }
                        }
                    });
                }
                break;
            }
            case ON_MAIN_ROLE_CHANGE : {
                // For job channels, reloads the role data into channel.param and rebinds the job
                // header on the main thread.
                if (Channel.isDNFJob(channel.type)) {
                    JobRoleScene scene = new JobRoleScene();
                    scene.setCallback(new NetSceneCallback() {
                        @Override public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseJson,
                                Object extra) {
                            if (errType == 0 && errCode == 0 && responseJson != null) {
                                channel.param = responseJson.optString("data");
                                mainHandler.post(new Runnable() {
                                    @Override public void run() {
                                        bindJobHeader();
                                    }
                                });
                            }
                        }
                    });
                    NetSceneQueue.getInstance().send(scene);
                }
                break;
            }
            case ON_JOB_SUBSCRIBE_STATE_CHANGE: {
                // For one game id only, copies the job channel's JSON onto this channel and onto
                // the first item if it is the type 6 placeholder.
                if (currentGame != null && currentGame.f_gameId == 10014 && channel != null && data != null && data instanceof Channel) {
                    Channel jobChannel = (Channel)data;
                    if (infoList != null && infoList.size() > 0 && channel.channelId == jobChannel.channelId) {
                        channel.originJson = jobChannel.originJson;
                        InformationBean bean = infoList.get(0);
                        if (bean.f_type == 6) {
                            bean.f_param = jobChannel.originJson;
                        }
                    }
                }
                break;
            }
            case ON_INFO_TAB_VISIBLE_CHANGE: {
                if (data instanceof Boolean) {
                    boolean visible = (Boolean)data;
                    // Tab visibility only counts while this page is the user-visible one; hiding
                    // adds the elapsed time and showing starts a new stretch.
                    if (getUserVisibleHint()) {
                        if (!visible) {
                            if (visibleStart > 0) {
                                visibleDuration += System.currentTimeMillis() - visibleStart;
                            }
                            visibleStart = 0;
                        } else {
                            visibleStart = System.currentTimeMillis();
                        }
                    }
                }
                break;
            }
            default:break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.league_info_button:
                startActivity(new Intent(getActivity(), GameLeagueActivity.class));
                break;
        }
    }

    /**
     * Appends each array entry to bannerList; entries that are not objects are added as null.
     */
    private void appendBanners(JSONArray bannerArray) {
        if (bannerArray != null && bannerArray.length() > 0) {
            int size = bannerArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject ban = bannerArray.optJSONObject(i);
                bannerList.add(ban);
            }
        }
    }

    /**
     * Rebuilds banners from channel.banners: an empty string or an empty parsed list hides the
     * banner header, one banner shows without scrolling, and two or more scroll every 5000 ms.
     */
    private void refreshBanners() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(channel.banners)) {
            bannerPager.stopAutoScroll();
            bannerHeaderView.setVisibility(View.GONE);
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
            bannerIndicatorLayout.setVisibility(View.GONE);
        } else {
            JSONArray bannerArray = null;
            try {
                bannerArray = new JSONArray(channel.banners);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (bannerArray != null) {
                bannerList.clear();
                appendBanners(bannerArray);
                // Two banners are appended twice, giving four pages, and the adapter is told the
                // list is duplicated.
                if (bannerList.size() == 2) {
                    appendBanners(bannerArray);
                    bannerAdapter.setDuplicated(true);
                } else {
                    bannerAdapter.setDuplicated(false);
                }
                bannerAdapter.notifyDataSetChanged();
                bannerIndicator.notifyDataSetChanged();
                // Before layout the indicator width is 0, so it is measured unconstrained to get a
                // width for the adapter.
                int indictorWidth = bannerIndicator.getWidth();
                if (indictorWidth == 0) {
                    bannerIndicator.measure(0, 0);
                    indictorWidth = bannerIndicator.getMeasuredWidth();
                }
                bannerAdapter.setIndicatorWidth(indictorWidth);
            }
            if (bannerList.size() < 1) {
                bannerPager.stopAutoScroll();
                bannerHeaderView.setVisibility(View.GONE);
                bannerPager.setVisibility(View.GONE);
                bannerIndicator.setVisibility(View.GONE);
                bannerIndicatorLayout.setVisibility(View.GONE);
            } else {
                bannerHeaderView.setVisibility(View.VISIBLE);
                bannerPager.setVisibility(View.VISIBLE);
                bannerIndicatorLayout.setVisibility(View.VISIBLE);
                bannerIndicator.setVisibility(View.VISIBLE);
                if (bannerList.size() == 1) {
                    bannerPager.stopAutoScroll();
                    bannerPager.setCurrentItem(0);
                } else {
                    bannerPager.startAutoScroll(5000);
                    // Starts near the middle at a multiple of the list size: with 3 banners,
                    // 1,000,000 / 3 = 333,333, halved to 166,666, times 3 gives 499,998.
                    int countPerUnit = 1000000 / bannerList.size();
                    bannerPager.setCurrentItem((countPerUnit / 2) * bannerList.size());
                }
            }
        }
    }

    /**
     * Builds the banner, league, ad, recommended-user and operation-ad header rows in that order.
     */
    @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
    private void initHeaderViews() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        bannerHeaderView = LayoutInflater.from(context).inflate(R.layout.information_header_view, null);
        bannerPager = (AutoScrollViewPager) bannerHeaderView.findViewById(R.id.tgt_information_header_viewpager);
        bannerIndicatorLayout = bannerHeaderView.findViewById(R.id.tgt_information_indicator_layout);
        bannerPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
        bannerPager.setInterval(5000);
        bannerPager.setAutoScrollDurationFactor(3.0);

        bannerIndicator = (IconPageIndicator) bannerHeaderView.findViewById(R.id.tgt_information_header_indicator);
        Bundle params = new Bundle();
        // Banner pages report with the event id offset by 27 and the channel's position values.
        params.putInt("eventId", eventId + 27);
        params.putInt("modId", modId);
        params.putInt("pos1", pos1);
        params.putInt("pos2", pos2);
        params.putLong("channelId", channel.channelId);

        bannerAdapter = new BannerFragmentExAdapter(getChildFragmentManager(), bannerList, params, bannerPager);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);

        // A selectable placeholder row with data 1 sits before the banner header.
        listView.addHeaderView(new ImageView(getContext()), Integer.valueOf(1), true);
        // Swipe-to-refresh is turned off while the banner is being dragged, so horizontal swipes
        // are not taken as pulls. It is turned back on at ACTION_UP or ACTION_CANCEL.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Swipe-to-refresh is turned off while the banner is being dragged, so horizontal
                // swipes are not taken as pulls. It is turned back on at ACTION_UP or
                // ACTION_CANCEL.
                swipeRefresh.setEnabled(false);
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        swipeRefresh.setEnabled(true);
                        break;
                    }
                }
                return false;
            }
        });
        listView.addHeaderView(bannerHeaderView);
        // The league helper is kept across view recreations together with leagueList, so its
        // header shows the last leagues again.
        if (headerAdapter == null) {
            headerAdapter = new LeagueHeaderHelper(getActivity(), leagueList);
        }
        listView.addHeaderView(headerAdapter.createHeaderView(listView, true));
        adHeaderView = LayoutInflater.from(context).inflate(R.layout.information_ad_header_view, null);
        adHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Object object = v.getTag(R.id.ad_enter_tag);
                if (object != null) {
                    ButtonInfo btn = new ButtonInfo(object);
                    ButtonActionHandler.dispatchAction(getActivity(), currentGame, btn);
                    GameStatReporter.reportBannerEvent149600(object.toString());
                }
            }
        });
        adDividerLayout = adHeaderView.findViewById(R.id.img_div_layout);
        adImageView = (ImageView)adHeaderView.findViewById(R.id.ad_img_view);
        adDivider = adHeaderView.findViewById(R.id.ad_divider);
        adDivider.setVisibility(View.GONE);
        adShadow = adHeaderView.findViewById(R.id.ad_shadow);
        // A recreated view shows the ad kept from the last head response.
        if (adsArray != null) {
            updateAdHeader(adsArray);
        }
        listView.addHeaderView(adHeaderView);

        addRecommendHeader();
        addOpAdsHeader();
    }

    /**
     * Only job channel types get the job header.
     */
    private void initJobHeader() {
        if (!Channel.isDNFJob(channel.type)) {
            return;
        }
        addJobHeader();
    }

    private void addJobHeader() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        jobHeaderView = LayoutInflater.from(context).inflate(R.layout.info_header_job, null);
        listView.addHeaderView(jobHeaderView);
        bindJobHeader();
    }

    /**
     * The recommended-user row scrolls horizontally inside a pager, so it is given the pager found
     * in the layout.
     */
    private void addRecommendHeader() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        recommendContainer = (ViewGroup) LayoutInflater.from(context)
            .inflate(R.layout.layout_info_recommend_user, null);
        recommendList = (InsideHorizontalListView)recommendContainer.findViewById(R.id.horizontal_listview);
        recommendList.setAdapter(new RecommendUserAdapter(getActivity()));
        listView.addHeaderView(recommendContainer);
        ParentViewPager viewPager = (ParentViewPager)getView().findViewById(R.id.tgt_information_viewpager);
        recommendList.setParentViewPager(Arrays.asList(viewPager));
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonHeaderItem item = (CommonHeaderItem)parent.getAdapter().getItem(position);
                ComAvatarViewGroup.openProfile(getActivity(), item);
            }
        });
    }

    /**
     * Starts hidden and shows the last operation ads, if any, through updateOpAds.
     */
    private void addOpAdsHeader() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        opAdsView = new InfoOpAdsColumnView(context);
        opAdsView.init();
        opAdsView.setColumnVisibility(View.GONE);
        listView.addHeaderView(opAdsView);
        updateOpAds(opAdsArray);
    }

    /**
     * Fills the job header from channel.param; if param fails to parse, the header is hidden and
     * removed from the list.
     */
    private void bindJobHeader() {
        try {
            Context context = getContext();
            if (context == null) {
                return;
            }
            final JSONObject params = new JSONObject(channel.param);
            TextView jobText = (TextView)jobHeaderView.findViewById(R.id.tv_header_job);
            TextView descText = (TextView)jobHeaderView.findViewById(R.id.tv_header_desc);
            TextView entryText = (TextView)jobHeaderView.findViewById(R.id.tv_header_entry);
            ImageView logoView = (ImageView)jobHeaderView.findViewById(R.id.iv_header_job);

            jobText.setText(params.optString("roleJob"));
            descText.setText(params.optString("preText"));
            entryText.setText(params.optString("afterText"));
            ImageLoader.getInstance().displayImage(params.optString("roleIcon"), logoView);
            jobHeaderView.setOnClickListener(new View.OnClickListener() {
                // The click builds a button action from openParam plus the job URL and title, and
                // dispatches it for the current game.
                @Override public void onClick(View v) {
                    try {
                        JSONObject param = new JSONObject(params.optString("openParam"));
                        param.put("iJobUrl", params.optString("jobUrl"));
                        param.put("iJobPattern", true);
                        param.put("title", params.optString("roleJob"));
                        ButtonInfo btn = new ButtonInfo("{}");
                        btn.param = param;
                        btn.type = 10005;
                        btn.uri = "com.tencent.gamehelper.ui.league.LeagueActivity";
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        ButtonActionHandler.dispatchAction(context, gameItem, btn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (jobHeaderView != null) {
                jobHeaderView.setVisibility(View.GONE);
                listView.removeHeaderView(jobHeaderView);
            }
        }
    }

    /**
     * Column channels (buttonType 3) keep their id in the column slot of cache queries, every
     * other channel in the info slot; a null channel gives 0.
     */
    private long getInfoChannelId(Channel channel) {
        return channel == null || channel.buttonType == 3 ? 0L : channel.channelId;
    }

    private long getColumnChannelId(Channel channel) {
        return channel == null || channel.buttonType != 3 ? 0L : channel.channelId;
    }

    /**
     * For hero channels whose JSON has a hero URL or a param, puts a type 6 item at the top, first
     * removing an older one; its id is the negated current time.
     */
    private void addHeroPlaceholder() {
        if (!Channel.isHero(channel.parenType)) {
            return;
        }
        try {
            JSONObject origin = new JSONObject(channel.originJson);
            String heroUrl = origin.optString("heroUrl");
            String param = origin.optString("param");
            if (!TextUtils.isEmpty(heroUrl) || (TextUtils.isEmpty(heroUrl) && !TextUtils.isEmpty(param))) {
                if (infoList.size() > 0) {
                    InformationBean bean = infoList.get(0);
                    if (bean.f_type == 6) {
                        // The old placeholder is removed so repeated head loads keep exactly one
                        // at the top.
                        infoList.remove(bean);
                    }
                }
                InformationBean bean = new InformationBean();
                bean.f_infoId = -System.currentTimeMillis();
                bean.f_param = channel.originJson;
                bean.f_type = 6;
                infoList.add(0,bean);
                listAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
