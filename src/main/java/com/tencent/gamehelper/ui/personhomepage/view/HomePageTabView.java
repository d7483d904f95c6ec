/*
 * Supplies the row views for one game's tab on a personal home page. The static create method
 * picks a subclass by game id. The host then hands over ids, listener, fragment and flags through
 * setters, and the list adapter asks for views by row type. getView builds only the shared rows:
 * top spacer, empty state, loading footer and list footer. getItemView is left for subclasses to
 * fill with game-specific rows. Each setter only stores its value, so it must run before any
 * getView or getItemView call that reads it.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.presenter.HomePageRolePresenter;
import com.tencent.gamehelper.ui.personhomepage.view.cfmview.CfmHomePageView;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.BaseRoleCardFragment;
import com.tencent.gamehelper.ui.personhomepage.view.commonview.CommonHomePageView;
import com.tencent.gamehelper.ui.personhomepage.view.dnfview.DNFHomePageItemFactory;
import com.tencent.gamehelper.ui.personhomepage.view.nzview.NzHomePageView;
import com.tencent.gamehelper.ui.personhomepage.view.speedview.SpeedHomePageView;
import com.tencent.gamehelper.ui.personhomepage.view.smobaview.SmobaHomeAdapter;
import com.tencent.gamehelper.personcenter.PersonTabViewFactory;
import com.tencent.gamehelper.utils.ViewUtils2;

/**
 * 个人中心页tab布局基类
 * 主要控制布局切换
 */
public class HomePageTabView implements HomePageBaseFragment.RoleCardProvider{
    /**
     * Game id given to create; SpeedHomePageView uses it to build cards and to tag recycled views.
     */
    protected int type;
    protected Context context;
    protected Activity activity;
    protected HomePageRolePresenter listener;
    protected long roleId;
    protected long otherId;
    protected HomePageBaseFragment fragment;
    /**
     * SpeedHomePageView passes this to setSelfCard and reads it when deciding whether to append a
     * loading hint.
     */
    protected boolean flag;
    /**
     * Returned through RoleCardProvider; nothing in this class assigns it, so it stays null unless
     * a subclass sets it.
     */
    protected BaseRoleCardFragment roleCardFragment;
    protected int tabType;
    protected int availableHeight;
    protected boolean vestRole;

    public HomePageTabView(Context context, Activity activity, int type) {
        this.context = context;
        this.activity = activity;
        this.type = type;
    }

    /**
     * Inflates a shared row only when no recycled view is supplied, then rebinds it on every call;
     * an itemType not listed here returns convertView unchanged, which may be null.
     */
    public View getView(int itemType, int id, View convertView, ViewGroup parent) {
        int servicePadding;
        switch (itemType) {
            case 12: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_page_transparent_view, parent, false);
                }
                // The spacer's height follows the fragment's current top offset on each bind, so a
                // recycled spacer is resized too; fragment must already be set.
                servicePadding = fragment.getTopOffset();
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                // With no layout params on the view, the inflated height is left as it is.
                if (params != null) {
                    params.height = servicePadding;
                    convertView.setLayoutParams(params);
                }
            }
                break;
            case 9: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.home_page_empty_view, parent, false);
                }
                // The bind button reports its clicks to the fragment, which serves as the
                // OnClickListener.
                ViewUtils2.findView(convertView, R.id.binding_role_btn).setOnClickListener(fragment);
            }
                break;
            case 8: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.loading_foot, parent, false);
                }
            }
                break;
            case 27: {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.smoba_listview_footer_item,
                            parent, false);
                }
            }
                break;
        }
        return convertView;
    }

    /**
     * The base class has no game-specific rows; callers get null unless a subclass overrides this.
     */
    public View getItemView(int itemType, View convertView, ViewGroup parent) {
        return null;
    }

    public int getType() {
        return type;
    }

    @Override
    public BaseRoleCardFragment getRoleCardFragment() {
        return roleCardFragment;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setListener(HomePageRolePresenter listener) {
        this.listener = listener;
    }

    public void setIds(long roleId, long otherId) {
        this.roleId = roleId;
        this.otherId = otherId;
    }

    public void setFragment(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    /** The list height below the header, which a full-page row fills. */
    public void setAvailableHeight(int availableHeight) {
        this.availableHeight = availableHeight;
    }

    public void setVestRole(boolean vestRole) {
        this.vestRole = vestRole;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Several ids share PersonTabViewFactory, and any id not listed falls back to
     * CommonHomePageView, so the result is never null.
     */
    public static HomePageTabView create(Context context, Activity activity, int gameId) {
        HomePageTabView homePageTabView;
        switch (gameId) {
            case 20001:
                homePageTabView = new SmobaHomeAdapter(context, activity, gameId);
                break;
            case 10034:
            case 20004:
            case 10035:
            case 20005:
                homePageTabView = new PersonTabViewFactory(context, activity, gameId);
                break;
            case 10012:
                homePageTabView = new NzHomePageView(context, activity, gameId);
                break;
            case 20003:
                homePageTabView = new CfmHomePageView(context, activity, gameId);
                break;
            case 10014:
                homePageTabView = new DNFHomePageItemFactory(context, activity, gameId);
                break;
            case 10013:
                homePageTabView = new SpeedHomePageView(context, activity, gameId);
                break;
            default:
                homePageTabView = new CommonHomePageView(context, activity, gameId);
        }
        return homePageTabView;
    }
}
