/*
 * A header view for a circle page. It inflates its layout, injects the annotated fields, fetches
 * details with CircleDetailScene and fills in the text views, then shows either a bar rank list or
 * a top avatar list, plus an online member list. Callers must call setContextWrapper and
 * setDataCallback before loadCircleInfo, because the request reads gameId from the wrapper and the
 * response calls the callback without a null check. A successful response is stored and bound on
 * BackgroundExecutor, and the caller is notified afterwards. Clicks on the stat areas open the
 * member list, web pages from URLs in the data, the visit history or a walking route.
 */
package com.tencent.gamehelper.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.CircleDetailScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.chat.ChatMembersActivity;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.netbar.WalkPlanActivity;
import com.tencent.gamehelper.ui.netbar.adapter.NetbarRankAdapter;
import com.tencent.gamehelper.ui.netbar.model.NetbarItem;
import com.tencent.gamehelper.ui.netbar.model.NetbarRankItem;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewInject;
import com.tencent.gamehelper.utils.ViewInjector;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.ViewList;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleHead extends LinearLayout implements View.OnClickListener {

    @ViewInject(viewId = R.id.circle_head_img)
    private CircleImageView headImage;
    @ViewInject(viewId = R.id.circle_name_txt)
    private TextView nameText;
    @ViewInject(viewId = R.id.circle_location_txt)
    private TextView locationText;
    @ViewInject(viewId = R.id.circle_member_num_txt)
    private TextView memberNumText;
    @ViewInject(viewId = R.id.circle_active_level)
    private TextView activeLevelText;
    @ViewInject(viewId = R.id.cicle_rank)
    private TextView rankText;
    @ViewInject(viewId = R.id.cicle_pv)
    private TextView pvText;
    @ViewInject(viewId = R.id.circle_filter_bar)
    private CircleFilterBar filterBar;
    @ViewInject(viewId = R.id.top_list)
    private TopList topList;
    @ViewInject(viewId = R.id.online_member)
    private MemberList onlineMemberList;
    @ViewInject(viewId = R.id.netbar_rank_list)
    private ViewList netbarRankList;
    @ViewInject(viewId = R.id.bg)
    public View bgView;

    private HeadDataCallback dataCallback;
    private long circleId;
    private boolean isAdmin;
    /**
     * Remains null until the first successful response, and is passed as is to
     * onlineMemberList.bindData.
     */
    private Boolean joined;
    private JSONObject headData;
    private NetbarRankAdapter netbarAdapter;
    private Context context;
    /**
     * Built only when barId is positive, and never cleared by a later load.
     */
    private NetbarItem netbarItem;
    private ContextWrapper contextWrapper;
    private NetSceneCallback detailCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject responseJson, Object reqContext) {
            // A non-zero error code, or a response without a data object, is dropped without
            // notifying dataCallback.
            if (errCode == 0 && errSubCode == 0) {
                final JSONObject data = responseJson.optJSONObject("data");
                if (data != null) {
                    BackgroundExecutor.init();
                    BackgroundExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            headData = data;
                            joined = data.optInt("isIn") == 1;
                            isAdmin = data.optInt("isAdmin") == 1;
                            // The fields are assigned before bindData and the callback, so the
                            // click handlers and the callback see the new data.
                            bindData(data);
                            dataCallback.onDataLoaded(data);
                        }
                    });
                }
            }
        }
    };

    private List<NetbarRankItem> rankItems = new ArrayList<>();

    public CircleHead(Context context) {
        super(context);
        initView(context);
    }

    public CircleHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A positive barId switches the header to rank-list mode: the rank list is shown, the top list
     * is hidden, the host's second menu is shown and netbarItem is set from the coordinates.
     * Otherwise the top list is shown.
     */
    public void bindData(JSONObject headData) {
        String headUrl = headData.optString("icon");
        CircleManagerActivity.loadBlurredBackground(headUrl, headImage, bgView);
        nameText.setText(headData.optString("name"));
        locationText.setText(headData.optString("location"));
        memberNumText.setText(headData.optString("userNum"));
        activeLevelText.setText(headData.optString("activeNum"));
        pvText.setText(headData.optString("visitNum"));
        rankText.setText(headData.optString("rankNum"));

        long barId = JsonUtils.getLong(headData, "barId");
        if (barId > 0) {
            netbarRankList.setVisibility(View.VISIBLE);
            // The adapter and click listener are created on the first rank-list bind and reused on
            // later reloads.
            if (netbarAdapter == null) {
                netbarRankList.setItemClickListener(rankItemClickListener);
                netbarAdapter = new NetbarRankAdapter(context);
                netbarRankList.setAdapter(netbarAdapter);
            }
            topList.setVisibility(View.GONE);

            if (context instanceof Activity) {
                // This looks up the host activity's title bar and shows its menu_2nd, the same
                // button CircleFragment shows for a positive BAR_ID.
                View toolbar = ((Activity) context).findViewById(R.id.moment_title_bar);
                if (toolbar != null) {
                    View viewById = toolbar.findViewById(R.id.menu_2nd);
                    viewById.setVisibility(View.VISIBLE);
                }
            }

            netbarItem = new NetbarItem(barId);
            netbarItem.latitude = headData.optDouble("latitude");
            netbarItem.longitude = headData.optDouble("longitude");
        } else {
            netbarRankList.setVisibility(View.GONE);
            topList.setVisibility(View.VISIBLE);
        }
        JSONArray rankList = headData.optJSONArray("rankList");
        // Rank entries are parsed only when a contextWrapper is set. Without one, even a positive
        // barId sends rankList to topList. For example, barId 5 with three entries gives three
        // rankItems, and an empty array hides the rank list.
        if (contextWrapper != null && barId > 0) {
            contextWrapper.barid = barId;            //更新barId
            if (rankList != null && rankList.length() > 0) {
                netbarRankList.setVisibility(View.VISIBLE);
                // Clearing first makes each reload replace the list instead of appending to it.
                rankItems.clear();
                for (int index = 0; index < rankList.length(); index++) {
                    JSONObject rankObject = rankList.optJSONObject(index);
                    NetbarRankItem rankItem = NetbarRankItem.parse(rankObject);
                    rankItems.add(rankItem);
                }
                if (netbarAdapter != null) {
                    netbarAdapter.setItems(rankItems);
                }
            } else {
                netbarRankList.setVisibility(View.GONE);
            }
        } else {
            topList.bindRankAvatars(rankList);
        }

        onlineMemberList.bindData(headData, joined);
    }

    private ViewList.ItemClickListener rankItemClickListener = new ViewList.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes rankItems, which is the same list handed to the adapter.
            NetbarRankItem rankItem = rankItems.get(position);
            ButtonInfo buttonInfo = new ButtonInfo(rankItem.param);
            ButtonActionHandler.dispatchAction(context, AccountMgr.getInstance().getCurrentGameInfo(), buttonInfo);

            GameStatReporter.reportIfNotEmpty("640", "23805");

        }
    };

    /**
     * Inflates into this view with attach set to true. injectViews must run after inflation,
     * because the annotated ids live in that layout.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_circle_head, this, true);

        ViewInjector.of(this).injectViews();
        findViewById(R.id.circle_member_num_txt_layout).setOnClickListener(this);
        findViewById(R.id.circle_active_level_layout).setOnClickListener(this);
        findViewById(R.id.cicle_rank_layout).setOnClickListener(this);
        findViewById(R.id.cicle_pv_layout).setOnClickListener(this);
        findViewById(R.id.circle_location_txt).setOnClickListener(this);
    }

    public void loadCircleInfo(long circleId) {
        // Stored for the click handlers. Each call sends a new request, and the shared callback
        // handles whichever response comes back.
        this.circleId = circleId;
        CircleDetailScene scene = new CircleDetailScene(contextWrapper.gameId, circleId);
        scene.setListener(detailCallback);
        SceneCenter.getInstance().send(scene);
    }

    public CircleFilterBar getFilterBar() {
        return filterBar;
    }

    public void setContextWrapper(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    public void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle_member_num_txt_layout:
                // Uses the circleId from the most recent loadCircleInfo call.
                ChatMembersActivity.start(getContext(), circleId, 2, isAdmin);
                //成员列表
                break;
            case R.id.circle_active_level_layout: {
                //活跃度详情页
                if (headData != null) {
                    WebViewActivity.startWebView(getContext(), headData.optString("activeUrl"), false);
                }
            }
            break;
            case R.id.cicle_pv_layout:
                //浏览记录
                VisitHistoryActivity.start(getContext(), JsonUtils.toLong(ViewUtils.getCurrentUserId()), 2, circleId);
                break;
            case R.id.cicle_rank_layout:
                //rank详情页
                if (headData != null) {
                    WebViewActivity.startWebView(getContext(), headData.optString("rankUrl"), false);
                }
                break;
            case R.id.circle_location_txt:
                // The last stored coordinates are read as strings, and either one may be empty.
                String latitude = GlobalPrefs.getInstance().getString2("LAST_LOCATE_LATITUDE");
                String longitude = GlobalPrefs.getInstance().getString2("LAST_LOCATE_LONGITUDE");
                // Only a header in net bar mode with a saved location has a netbarItem to route to.
                if (netbarItem != null && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    double latitudeDouble = Double.parseDouble(latitude);
                    double longitudeDouble = Double.parseDouble(longitude);
                    WalkPlanActivity.start(context, latitudeDouble, longitudeDouble, netbarItem);
                }
                break;
        }
    }

    public void setDataCallback(HeadDataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }

    /**
     * Implemented by CircleFragment. It is called after bindData, with the same data object.
     */
    interface HeadDataCallback {
        void onDataLoaded(JSONObject head);
    }
}
