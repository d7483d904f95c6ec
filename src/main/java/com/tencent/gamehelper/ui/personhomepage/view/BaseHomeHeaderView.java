/*
 * A base frame for the home page header whose subclasses provide the layout and fill in the empty
 * hooks for title bar, avatar, skin, panel state and the like. createHeaderView picks the concrete
 * class from the type and from whether userId equals roleId. The constructor inflates the layout,
 * lets the subclass bind it, and attaches a hidden admin gesture that shows Base64-encoded user
 * details. setFragment then runs onFragmentSet and onDataLoaded in that order. When touch
 * interception is on, touches reach children only over parts that look interactive, and others are
 * left unconsumed for the views below; showMoreMenu opens the bottom menu for another person's
 * page.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.base.dialog.BottomDialog;
import com.tencent.base.dialog.BottomDialogHelper;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.main.ReportActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.RemarkActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePagePresenter;
import com.tencent.gamehelper.utils.Callback;
import com.tencent.gamehelper.utils.ClickThrottle;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.slidinguppanel.SlidingUpPanelLayout;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 主页头部View基类
 */
public abstract class BaseHomeHeaderView extends FrameLayout implements HomePageBaseFragment.HomePageView {
    /**
     * Set through setFragment; the admin gesture and showMoreMenu check it for null before use.
     */
    protected HomePageBaseFragment fragment;
    protected HomePagePresenter presenter;

    /**
     * The constructor arguments are kept for subclasses; getType and getUserId return two of them.
     */
    protected int headerType;
    protected long userId;
    protected long roleId;
    protected boolean isSmobaFlag;
    protected Context context;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public BaseHomeHeaderView(Context context, int type, long userId, long roleId, boolean isSmobaFlag) {
        super(context);
        headerType = type;
        this.userId = userId;
        this.roleId = roleId;
        this.isSmobaFlag = isSmobaFlag;
        this.context = context;
        // The layout is inflated without a parent, so its root's XML layout attributes are not
        // applied and it is added with FrameLayout's default params.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(rootView);
        // initView and setupAdminDebugInfo run inside the constructor, before subclass field
        // initializers; setupAdminDebugInfo needs the inflated tree to find area_server_view.
        initView(rootView);
        setupAdminDebugInfo();
    }

    public static BaseHomeHeaderView createHeaderView(Context context, int type, long userId, long roleId, boolean isSmobaFlag) {
        BaseHomeHeaderView headerView;
        // Types 20001, 10034, 20004, 20005 and 10035 get the Smoba headers with touch
        // interception, all others the plain ones. Example: type 20001 with ids 5 and 5 gives
        // SmobaMyHomeHeaderView, with ids 5 and 6 SmobaFriendHomeHeaderView.
        if(type == 20001 || type == 10034 || type == 20004 || type == 20005 || type == 10035){
            if (userId == roleId) {
                headerView = new SmobaMyHomeHeaderView(context, type, userId, roleId, isSmobaFlag);
            }
            else{
                headerView = new SmobaFriendHomeHeaderView(context, type, userId, roleId, isSmobaFlag);
            }
            headerView.setInterceptTouch(true);
        } else {
            if (userId == roleId) {
                headerView = new MyHomeHeaderView(context, type, userId, roleId, isSmobaFlag);
            }
            else{
                headerView = new FriendHomeHeaderView(context, type, userId, roleId, isSmobaFlag);
            }
        }
        return headerView;
    }

    public void setFragment(HomePageBaseFragment fragment) {
        // The fragment is stored before the hooks run, so onFragmentSet and onDataLoaded can read
        // it.
        this.fragment = fragment;
        onFragmentSet();
        onDataLoaded();
    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    public void onHeaderHeightChanged(int offset) {

    }

    @Override
    public void onRoleSelected(RoleModel roleModel, int newIndex) {

    }

    /**
     * 头部数据加载
     */
    public void onDataLoaded() {
    }

    /**
     * 设置fragment后调用
     */
    public void onFragmentSet() {
    }

    @Override
    public void onEditStateChanged(boolean toEdit){

    }

    @Override
    public void onPageInfoLoaded(HomePageState pageInfo) {
    }

    @Override
    public void onTabChanged(int type) {

    }

    public void exitEditMode() {
        onEditStateChanged(false);
    }

    @Override
    public void onRoleUpdated(RoleModel roleModel, boolean forceUpdate) {

    }

    public void onTopPaddingChanged(Context context, int topPadding) {

    }

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public void onPanelStateUpdated(SlidingUpPanelLayout.PanelState newState) {
        onPanelStateChanged(newState);
    }

    private void setupAdminDebugInfo() {
        View view = findViewById(R.id.area_server_view);
        if (view == null) {
            view = this;
        }
        // The gesture sits on area_server_view, or on the whole header when the layout has none;
        // the callback acts only when the signed-in contact has f_isAdmin 1.
        new ClickThrottle().attach(view, 10, 5000L, new Callback() {
            @Override
            public void callback(Object... args) {
                AppContact appContact = AppContactManager.getInstance().getMySelfContact();
                if (appContact != null && appContact.f_isAdmin == 1) {
                    // Values fall back to 0 and empty strings when the fragment, role, page info
                    // or contact is missing; these locals shadow the userId and roleId fields.
                    long userId = 0;
                    long roleId = 0;
                    String userName = "";
                    String roleName = "";
                    if (fragment != null) {
                        RoleModel curRole = fragment.getRoleModel();
                        HomePageState pageInfo = fragment.getPageInfo();
                        if (curRole != null) {
                            roleId = curRole.f_roleId;
                            roleName = curRole.f_roleName;
                        }
                        if (pageInfo != null) {
                            userId = pageInfo.lastUpdateTime;
                            AppContact user = AppContactManager.getInstance().getAppContact(userId);
                            if (user != null) {
                                userName = user.f_nickname;
                            }
                        }
                    }
                    StringBuilder userBuilder = new StringBuilder();
                    userBuilder.append("userName: ").append(userName).append("\n")
                            .append("roleName: ").append(roleName).append("\n")
                            .append("userId: ").append(userId).append("\n")
                            .append("roleId: ").append(roleId);

                    // The four lines are shown Base64-encoded with the DEFAULT flag, which inserts
                    // line breaks into long output; getBytes uses the platform charset.
                    String debugInfo = Base64.encodeToString(userBuilder.toString().getBytes(), Base64.DEFAULT);
                    ViewUtils.showText(debugInfo);
                }
            }
        });
    }

    public int getType() {
        return headerType;
    }

    /** Fills the bar once fragment and presenter are set. */
    public void init() {
        // The title bar is filled before the divider is set for tab 0.
        updateTitleBar();
        updateDivider(0);
    }

    public void bindData(Context context, int gameId) {
        // The game id is passed on as the skin type.
        applySkin(context, gameId);
    }

    /** Shows or hides the role-manage entry of the bar, where the layout has one. */
    public void setRoleManageVisibility(int visibility) {
        View roleManage = findViewById(R.id.role_manage);
        if (roleManage != null) {
            roleManage.setVisibility(visibility);
        }
    }

    public void updateTitleBar() {
    }

    public void applySkin(Context context, int skinType) {
    }

    public void updateAvatar(boolean isAlphaTransparent) {
    }

    public void updateDivider(int tabIndex) {
    }

    public void updateAreaServer(RoleModel role, boolean isSmoba) {
    }

    public void updateSubTitle(RoleModel role, int curTabIndex) {
    }

    public void updateHeaderState(int panelState) {
    }

    public void setShareVisible(boolean enable) {
    }

    /** A collapsed bar is drawn solid; an expanded one lets the page background show. */
    public void setCollapsedStyle(boolean collapsed) {
    }

    public void onPanelStateChanged(SlidingUpPanelLayout.PanelState panelState) {
    }

    public long getUserId() {
        return userId;
    }

    private boolean interceptTouch = false;

    /**
     * 为true时，只响应有背景、有点击监听或可点击的控件上的触摸事件
     */
    public void setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!interceptTouch) {
            return super.dispatchTouchEvent(ev);
        }
        // With interception on, the event is dispatched only when isGroupTouched finds an
        // interactive target under the finger; returning false otherwise leaves it unconsumed, so
        // the parent can offer it to views underneath.
        if (isGroupTouched(this, ev)) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    private boolean isViewTouched(View view, MotionEvent event) {
        if (view.getVisibility() == VISIBLE && isTouchInside(view, event)) {
            // A leaf view counts only when visible, under the touch and clickable.
            return view.isClickable();
        }
        return false;
    }

    private boolean isGroupTouched(ViewGroup group, MotionEvent event) {
        if (group.getVisibility() == VISIBLE && isTouchInside(group, event)) {
            // A group counts as touched when it has a background, or a click listener that is not
            // ClickThrottle's TouchClickListener, so the admin gesture alone does not make the
            // header catch touches. Otherwise its children are searched depth-first and the first
            // hit wins; a background on the header itself makes every touch inside count.
            if (group.getBackground() != null) {
                return true;
            }
            View.OnClickListener listener = ViewUtils.getClickListener(group);
            if (listener != null && !(listener instanceof ClickThrottle.TouchClickListener)) {
                return true;
            }
            int count = group.getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = group.getChildAt(i);
                boolean touched;
                if (child instanceof ViewGroup) {
                    touched = isGroupTouched((ViewGroup)child, event);
                }
                else {
                    touched = isViewTouched(child, event);
                }
                if (touched) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchInside(View view, MotionEvent event) {
        // Raw coordinates are screen-based, matching getScreenRect. Example: a view at screen
        // (100, 200) sized 50 by 40 gives the rect 100..150 by 200..240, so a raw touch at (120,
        // 230) is inside.
        float x = event.getRawX();
        float y = event.getRawY();
        return getScreenRect(view).contains(x, y);
    }

    public static RectF getScreenRect(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new RectF(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }


    protected void showMoreMenu() {
        if (fragment != null) {
            final HomePageState pageInfo = fragment.getPageInfo();
            // The menu is built only when lastUpdateTime differs from expireTime; if menuList
            // fails to parse, the error is printed and the helper receives a null array.
            if (pageInfo != null && pageInfo.lastUpdateTime != pageInfo.expireTime) {
                JSONArray array = null;
                try {
                    array = new JSONArray(pageInfo.menuList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BottomDialogHelper.show(context, array, pageInfo.expireTime, pageInfo.lastUpdateTime,
                        new BottomDialog.BottomDialogItemListener() {
                            @Override
                            public void onItemClick(int index) {
                                // Index 1 opens the remark screen, 2 calls updateBaseInfo with the
                                // add-to-blacklist label, 3 calls updateNickname with the
                                // deleting-friend label, and 4 opens the report screen only when
                                // the contact is found locally; every case but 3 reports a stat
                                // event, and other indexes do nothing.
                                switch (index) {
                                    case 1: {
                                        RemarkActivity.launch(context, pageInfo.lastUpdateTime);
                                        GameStatReporter.reportIdEvent(560, 22803);
                                    }
                                    break;
                                    case 2: {
                                        fragment.updateBaseInfo(pageInfo.lastUpdateTime, "加入黑名单");
                                        GameStatReporter.reportIdEvent(560, 22802);
                                    }
                                    break;
                                    case 3:
                                        fragment.updateNickname(pageInfo.lastUpdateTime, "正在删除好友");
                                        break;
                                    case 4: {
                                        AppContact friend = AppContactManager.getInstance().getAppContact(
                                                pageInfo.lastUpdateTime);
                                        GameStatReporter.reportIdEvent(560, 22801);
                                        if (friend != null) {
                                            ReportActivity.launch(context, "" + pageInfo.lastUpdateTime, 2,
                                                    friend.f_nickname);
                                        }
                                    }
                                    break;
                                }
                            }
                        });
            }
        }
    }
}
