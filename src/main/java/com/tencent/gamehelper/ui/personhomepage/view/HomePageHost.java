package com.tencent.gamehelper.ui.personhomepage.view;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageState;
import com.tencent.gamehelper.ui.personhomepage.entity.PageVisitInfo;

/**
 * What a home-page row needs from its page: the role and page state, the list's items, and the
 * loading and refresh of the page.
 */
public class HomePageHost {

    private final HomePageBaseFragment fragment;
    private final KillMvpHelper killMvpHelper = new KillMvpHelper();

    public HomePageHost(HomePageBaseFragment fragment) {
        this.fragment = fragment;
    }

    public RoleModel getRole() {
        return fragment.getRoleModel();
    }

    public HomePageState getHomeState() {
        return fragment.getPageInfo();
    }

    public Object getItem(int position) {
        return fragment.getListItem(position);
    }

    public Object getPlayGameInfo(int position) {
        return fragment.getListItem(position);
    }

    public PageVisitInfo getVisitInfo() {
        return fragment.getHeaderData();
    }

    public PageVisitInfo getPageVisitInfo() {
        return fragment.getHeaderData();
    }

    /** The page's root, over which an animation is drawn; null before the page has a view. */
    public ViewGroup getAnimContainer() {
        View view = fragment.getView();
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    public FragmentManager getFragmentManager() {
        return fragment.getFragmentManager();
    }

    public KillMvpHelper getKillMvpHelper() {
        return killMvpHelper;
    }

    public void showLoading(String message) {
        fragment.setLoading(true);
        fragment.showLoadingTip(message);
    }

    public void hideLoading() {
        fragment.setLoading(false);
    }

    public void refresh() {
        fragment.refreshData();
    }

    /** Places the flash of an MVP or multi-kill badge after the badges shown before it. */
    public static class KillMvpHelper {
        public void setOffset(int offset, View flash) {
            if (flash != null) {
                flash.setTranslationX(offset);
            }
        }
    }
}
