/*
 * Base view for a game role card. It is a FrameLayout that inflates a layout chosen by the
 * subclass, keeps the card JSON and sets the shared views before the subclass fills its own
 * content. Data enters through setCardData, which stores the "data" object as cardJson and calls
 * bindData. bindData sets the main-role badge and the web entry, then calls bindViewContent and
 * onPostBind. While attached, the view listens for card data and icon update events and, when the
 * event's roleId matches this card, stores the new JSON on the handler and may rebind. createCard
 * picks the subclass by game id. clickHandler builds role URLs and reports stats through the
 * presenter and fragment given by the setters.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.ItemState;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.PageVisitInfo;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.RoleCardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色名片类
 * 通用角色名片的基类
 *
 */
public abstract class BaseRoleCardView extends FrameLayout implements EventListener {
    protected Context context;
    protected int gameId;
    protected String roleId; //此名片的角色
    protected int cardType;
    protected int modeType;
    /**
     * Subclasses read this in getLayoutId, which runs inside the constructor, so the constructor
     * assigns it before inflating.
     */
    protected int roleType = 1; //0:easyCard, 1:maxCard, 2:发现页Cell
    protected int currentIndex = -1;
    protected View rootView;
    protected long userId;
    /**
     * Holds the inner "data" object of the card JSON. It is null until setCardData or a matching
     * update event sets it.
     */
    protected JSONObject cardJson;
    protected RoleCardListener listener = null;
    /**
     * Extra list data passed to the CardPage binding. Only the five-argument setCardData replaces
     * it.
     */
    protected List<Object> dataList = new ArrayList<>();
    protected boolean isSelfCard = false; //是否是自己的名片
    protected boolean isOwnerView = false; //是否设置成自己的主页
    protected RoleCardActionHelper actionHelper;
    protected Object extra; //部分名片需要的额外数据
    private RoleModel roleModel;
    protected HomePageRolePresenter personHomeController;
    protected HomePageBaseFragment homePageFragment;
    protected int cardPosition;
    private EventBinder eventManager; //负责事件注册
    /**
     * Keeps the whole card string, including its "data" wrapper, unlike cardJson.
     */
    private String cardJsonStr; //当前角色名片数据Json串
    private String roleIconUrl; //当前角色的icon图标链接

    /**
     * Builds the card with no parent, so the inflated root gets no layout params from a container.
     */
    public BaseRoleCardView(Context context, int roleType, int gameId) {
        super(context);
        this.roleType = roleType;
        this.gameId = gameId;
        int resId = getLayoutId();
        this.context = context;
        // getLayoutId is called before any subclass field initializer has run, so it must depend
        // only on roleType and gameId.
        rootView = LayoutInflater.from(context).inflate(resId, null);
        addView(rootView);
        // cardJson is still null at this point, so this call only reaches onPostBind.
        bindData();
    }

    public BaseRoleCardView(Context context, int roleType, int gameId, ViewGroup parent) {
        super(context);
        this.roleType = roleType;
        this.gameId = gameId;
        int resId = getLayoutId();
        this.context = context;
        // Passing the parent with false lets the root use the parent's layout params without being
        // attached to it, since addView attaches it to this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(resId, parent, false);
        addView(rootView);
        bindData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new binder is made on each attach, and the detach below unbinds it, so events arrive
        // only while the card is on screen.
        eventManager = new EventBinder();
        eventManager.bind(EventId.ON_COMMON_ROLE_CARD_DATA_UPDATE, this);
        eventManager.bind(EventId.ON_COMMON_ROLE_ICON_UPDATE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventManager != null) {
            eventManager.unbindAll();
        }
    }

    /**
     * Does nothing but onPostBind until cardJson is set. Otherwise it sets the shared views from
     * cardJson and then calls bindViewContent.
     */
    protected void bindData() {
        if (cardJson != null) {
            //填充角色数据
            loadRoleFromCache(); //尝试从缓存加载

            String roleId = cardJson.optString("roleId");
            View webLayout = findViewById(R.id.webviewtag);
            String roleUrl = cardJson.optString("roleUrl");
            String roleCardUrl = cardJson.optString("roleCardUrl");
            roleIconUrl = cardJson.optString("roleIcon"); //角色的icon链接
            // The roleId field is overwritten only by a non-empty value, so a card that already
            // has a role keeps it when the JSON lacks one.
            if (!TextUtils.isEmpty(roleId)) {
                this.roleId = roleId;
            }
            //查询一下这个角色是否为主角色
            Role role = RoleManager.getInstance().getRoleByRoleId(JsonUtils.parseLong(roleId));
            String uid = cardJson.optString("userId");
            userId = JsonUtils.parseLong(uid);
            boolean isMainRole = cardJson.optBoolean("isMainRole");
            try {
                View mainRoleView = findViewById(R.id.tgt_myrole_tv_main_role);
                if (role != null && mainRoleView != null) {
                    if (role.f_isMainRole) {
                        mainRoleView.setVisibility(View.VISIBLE);
                    } else {
                        mainRoleView.setVisibility(View.GONE);
                    }
                } else {
                    if (mainRoleView != null) {
                        if (isMainRole) {
                            mainRoleView.setVisibility(View.VISIBLE);
                        } else {
                            mainRoleView.setVisibility(View.GONE);
                        }
                    }
                }
                // The web entry is shown only for a known role that has at least one of roleUrl or
                // roleCardUrl. For example, a roleId with an empty roleUrl and a set roleCardUrl
                // is still shown.
                if (!TextUtils.isEmpty(roleId) && (!TextUtils.isEmpty(roleUrl) || !TextUtils.isEmpty(roleCardUrl))) {
                    if (webLayout != null) {
                        webLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (webLayout != null) {
                        webLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bindViewContent();
        }
        onPostBind();
    }

    /**
     * Runs only when cardJson has no roleId and a presenter is set. It replaces cardJson with the
     * "data" object of the cached entry whose label parses as JSON.
     */
    private void loadRoleFromCache() {
        String roleIdStr = cardJson.optString("roleId");
        if (TextUtils.isEmpty(roleIdStr) && personHomeController != null) { //角色缺失的情况下尝试从缓存文件读取一次
            BaseRoleCardFragment baseRoleCardFragment = personHomeController.getRoleCardFragment();
            if (baseRoleCardFragment != null) {
                Map<Long, ItemState> mRoleCardMap = baseRoleCardFragment.getRoleCardMap();
                if (mRoleCardMap != null) {
                    ItemState itemState = mRoleCardMap.get(JsonUtils.parseLong(roleId));
                    if (itemState != null && itemState.label != null) { //缓存中有数据
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(itemState.label);
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (dataObject != null) {
                                // A cached entry without a "data" object leaves cardJson
                                // unchanged.
                                cardJson = dataObject;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    //设置角色背景
    public void loadBackground() {
        // When the card has no background URL, it falls back to a per-game URL stored under
        // "common_role_card_bg_" plus the game id.
        String roleBackground = cardJson.optString("roleBackground", "");
        if (TextUtils.isEmpty(roleBackground)) {
            GameStatReporter.reportBitmapLoadFailed("cardJson=" + cardJson.toString());
            roleBackground = GlobalPrefs.getInstance().getString2("common_role_card_bg_" + gameId);
        }
        //首先从cache中查找是否有bitmap
        Object bitmap = rootView.getTag();
        // The root view's tag serves as the background cache. Once a load completes and stores its
        // bitmap there, later calls skip reloading.
        if (rootView.getTag() == null || !(rootView.getTag() instanceof Bitmap)) {
            if (!TextUtils.isEmpty(roleBackground)) {
                ImageView iv = (ImageView) rootView.findViewById(R.id.role_card_background);
                ImageLoader.getInstance().displayImage(roleBackground, iv, DisplayUtil.defaultOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, android.graphics.Bitmap loadedImage) {
                        if (loadedImage != null) {
                            rootView.setTag(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            }
        }
        if (bitmap != null) {
            GameStatReporter.reportBitmapLoadFailed("tag=" + bitmap.toString() + "; url=" + roleBackground);
        }
    }

    //如果名片缺失角色的话
    public void refreshIfEmpty() {
        // Rebinds only when there is no card data or the data has no roleId.
        if (cardJson == null || TextUtils.isEmpty(cardJson.optString("roleId"))) {
            bindData();
        }
    }

    //更新当前名片的角色icon
    public void updateRoleIcon(String cardJsonStr) {
        // Only the icon view is reloaded, and only when the new roleIcon differs from the one
        // saved by the last bindData. roleIconUrl itself is not updated here.
        try {
            JSONObject dataObject = new JSONObject(cardJsonStr).optJSONObject("data");
            if (dataObject != null) {
                String roleIcon = dataObject.optString("roleIcon");
                if (!TextUtils.equals(roleIconUrl, roleIcon)) {
                    ImageView roleIconView = (ImageView) rootView.findViewById(R.id.tgt_myrole_iv_role_icon);
                    ImageLoader.getInstance().displayImage(roleIcon, roleIconView);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置角色名片是否是主页所有者
     *
     * @param ownerView true:isOwner false:NotOwner
     */
    public void setOwnerView(boolean ownerView) {
        this.isOwnerView = ownerView;
    }

    /**
     * 获取角色名片绑定的角色
     *
     * @return
     */
    public String getRoleId() {
        return roleId;
    }

    protected void rebind() {
        bindData();
    }

    //设置是否是自己的名片
    public void setSelfCard(boolean selfCard) {
        isSelfCard = selfCard;
    }

    //设置名片响应
    public void setListener(RoleCardListener listener) {
        this.listener = listener;
    }

    //子类根据实际情况重载
    protected void onPostBind() {

    }

    /**
     * 设置角色名片数据
     *
     * @param cardJsonStr 名片数据
     * @param gameId      名片游戏id
     * @param cardType    名片类型
     * @param modeType    名片模式类型
     * @param battleList  列表数据
     */
    public void setCardData(String cardJsonStr, int gameId, int cardType, int modeType, List<Object> battleList) {
        this.cardJsonStr = cardJsonStr;
        try {
            // If parsing fails, or the string has no "data" object, cardJson becomes an empty
            // object. bindData then still runs bindViewContent, with an empty roleId.
            cardJson = new JSONObject(cardJsonStr).getJSONObject("data");
        } catch (JSONException e) {
            cardJson = new JSONObject();
            e.printStackTrace();
        } catch (Exception e) {
            cardJson = new JSONObject();
            e.printStackTrace();
        }
        this.gameId = gameId;
        this.cardType = cardType;
        this.modeType = modeType;
        dataList.clear();
        dataList.addAll(battleList);
        rebind();
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    //设置名片数据
    public void setCardData(String cardJsonStr, int gameId, int cardType, int modeType) {
        this.cardJsonStr = cardJsonStr;
        try {
            cardJson = new JSONObject(cardJsonStr).getJSONObject("data");
        } catch (JSONException e) {
            cardJson = new JSONObject();
            e.printStackTrace();
        } catch (Exception e) {
            cardJson = new JSONObject();
            e.printStackTrace();
        }
        this.gameId = gameId;
        this.cardType = cardType;
        this.modeType = modeType;
        rebind();
    }

    /**
     * 返回名片类型 0:EasyRoleCardView 1:MaxRoleCardView 2:将Card作为cell使用
     *
     * @return
     */
    public int getRoleType() {
        return roleType;
    }

    //RoleCard依赖的外联需要通过这个方法注入
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * 获取各游戏名片布局Id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 各游戏名片返回对应的内容实现
     */
    protected abstract void bindViewContent();

    /**
     * 各战区用于初始化
     */
    protected abstract void onInit();

    /**
     * 根据游戏id创建角色名片类
     *
     * @param gameId       游戏id
     * @param roleCardType MaxCard or EasyCard or 作为Cell
     * @param context      使用上下文Context
     * @return 各战区的角色名片类
     */
    public static BaseRoleCardView createCard(int gameId, int roleCardType, Context context) {
        return createCard(gameId, roleCardType, context, null);
    }

    /**
     * Game ids with no case fall through to DefaultRoleCardView. Only the 20001 card receives the
     * parent for inflation.
     */
    public static BaseRoleCardView createCard(int gameId, int roleCardType, Context context, ViewGroup parent) {
        BaseRoleCardView roleCardView = null;
        switch (gameId) {
            case 10012: //逆战
                roleCardView = new NizhanRoleCardView(context, roleCardType, gameId);
                break;
            case 20001: //王者荣耀
                roleCardView = new WangZheRongYaoRoleCardView(context, roleCardType, gameId, parent);
                break;
            case 20003: //CFM
                roleCardView = new CFMRoleCardView(context, roleCardType, gameId);
                break;
            case 10014:
                roleCardView = new DNFRoleCardView(context, roleCardType, gameId);
                break;
            default: //默认游戏卡片
                roleCardView = new DefaultRoleCardView(context, roleCardType, gameId);
                break;
        }
        return roleCardView;
    }

    /**
     * 根据游戏id获取角色名片类
     *
     * @param gameId  游戏id
     * @param context 使用上下文Context
     * @return 各战区的角色名片类
     */
    public static BaseRoleCardView createCard(int gameId, Context context) {
        // Uses card type 1, the MaxCard type.
        return createCard(gameId, 1, context);
    }

    public String getCardJsonStr() {
        return cardJsonStr;
    }

    //填充角色的头信息
    protected void fillRoleViews() {
        TextView roleName = (TextView) findViewById(R.id.dc_role_name);
        TextView roleServer = (TextView) findViewById(R.id.role_server);
        TextView lvTxt = (TextView) findViewById(R.id.level);
        TextView jobName = (TextView) findViewById(R.id.job);
        TextView clubName = (TextView) findViewById(R.id.club_name);
        TextView gameOnline = (TextView) findViewById(R.id.game_online);
        ImageView onlineImg = (ImageView) findViewById(R.id.online_img);
        TextView nobility = (TextView) findViewById(R.id.nobility);

        roleName.setText(cardJson.optString("roleName"));
        String areaName = cardJson.optString("areaName");
        areaName = areaName.trim();
        roleServer.setText(areaName);
        // A missing level defaults to -1 and shows as empty text. For example, a level of 0 still
        // shows "LV.0".
        int lv = cardJson.optInt("level", -1);
        lvTxt.setText(lv >= 0 ? "LV." + lv : "");
        jobName.setText(cardJson.optString("jobName"));
        clubName.setText(cardJson.optString("clubName"));
        int gameOnlineInt = cardJson.optInt("gameOnline", 0);
        // Only a gameOnline of 1 counts as online. Missing or any other value shows offline.
        if (gameOnlineInt == 1) {
            gameOnline.setText("在线");
            onlineImg.setImageResource(R.drawable.zone_server_state_1);
        } else {
            gameOnline.setText("离线");
            onlineImg.setImageResource(R.drawable.zone_server_state_2);
        }
        int nobilityLevel = cardJson.optInt("nobilityLevel");
        if (nobilityLevel > 0 && nobility != null) {
            nobility.setVisibility(View.VISIBLE);
            nobility.setText(nobilityLevel + "");
        } else if (nobility != null) {
            nobility.setVisibility(View.GONE);
        }
    }

    //返回角色model
    public RoleModel getRoleModel() {
        return roleModel;
    }

    //设置角色model
    public void setRoleModel(RoleModel roleModel) {
        this.roleModel = roleModel;
    }

    //设置主页fragment
    public void setHomePageFragment(HomePageBaseFragment fragment) {
        this.homePageFragment = fragment;
    }

    //设置personHomeController
    public void setPersonHomeController(HomePageRolePresenter presenter) {
        this.personHomeController = presenter;
    }

    //设置cardPosition
    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    //绑定角色名片点击事件
    public void bindClickListener() {
        setOnClickListener(clickHandler);
    }

    //单击名片
    protected OnClickListener clickHandler = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // A view tagged "no_role" ignores clicks.
            if (tag instanceof String) {
                if (((String) tag).equals("no_role")) {
                    return;
                }
            }
            RoleModel roleModel = personHomeController.getCurRole();
            if (roleModel != null) { //角色模型不为空
                String cardJsonStr = roleModel.roleCardJSon;
                try {
                    JSONObject cardJson = new JSONObject(cardJsonStr);
                    boolean networkSuccess = true;
                    HomePageState homePageState = homePageFragment
                            .getPageInfo();
                    // When the page's last update time equals its expire time, the data is treated
                    // as not fetched from the network. The URL is then built from the game id
                    // rather than from the job name shown on the card.
                    if (homePageState.lastUpdateTime == homePageState.expireTime) {
                        networkSuccess = false;
                    }
                    if (!networkSuccess) {
                        RoleCardUtil.buildRoleUrl(gameId, cardJson, "roleCardUrl", "roleUrl");
                    } else {
                        View roleJobNameView = view.findViewById(R.id.tgt_myrole_tv_career);
                        CharSequence jobName = "";
                        if (roleJobNameView != null && roleJobNameView instanceof TextView) {
                            jobName = ((TextView) roleJobNameView).getText().toString();
                        }
                        RoleCardUtil.buildRoleUrlByJob(cardJson, jobName.toString(), "roleCardUrl", "roleUrl");
                    }
                    //角色统计数据上报
                    if (cardJson.optJSONObject("data") != null) {
                        PageVisitInfo info;
                        if (networkSuccess) {
                            info = personHomeController.getPageParams();
                            GameStatReporter.reportEvent21605(gameId, JsonUtils.optLong(cardJson.optJSONObject("data"), "roleId"),
                                    info.startTime + "");
                        } else {
                            GameStatReporter.reportRoleEvent21809(gameId, JsonUtils
                                    .optLong(cardJson.optJSONObject("data"), "roleId"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void eventProc(EventId id, final Object param) {
        switch (id) {
            case ON_COMMON_ROLE_CARD_DATA_UPDATE:
            case ON_COMMON_ROLE_ICON_UPDATE: {
                if (param != null && param instanceof String) {
                    final String json = (String) param;
                    JSONObject root = null;
                    try {
                        root = new JSONObject(json);
                        final JSONObject dataObject = root.getJSONObject("data");
                        String roleId = dataObject.optString("roleId");
                        if (TextUtils.equals(roleId, this.roleId)) { //是自己的数据更新
                            final String finalRoleId = roleId;
                            // The state changes and the rebind run later on the handler, not
                            // inside the event call.
                            GameInitializer.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    cardJsonStr = json;
                                    if (personHomeController != null) {
                                        personHomeController.onRoleInfoUpdated(JsonUtils.parseLong(finalRoleId), cardJsonStr);
                                    }
                                    cardJson = dataObject;
                                    Object tag = rootView.getTag();
                                    // A data update rebinds only while the root tag is null, that
                                    // is, before any background bitmap is cached there. An icon
                                    // update always rebinds.
                                    if (id == EventId.ON_COMMON_ROLE_ICON_UPDATE || tag == null) { //只更新icon重新绑定数据或者viewCard为空的时候也重新绑定数据
                                        bindData();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
                break;
        }
    }
}
