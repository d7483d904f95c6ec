/*
 * Hosts the nearby-contacts fragment under a custom action bar and a pull-to-refresh layout. A
 * main-thread handler, also passed to the fragment when it is created, maps codes 10001 to 10003
 * onto the refresh layout's spinner and empty page. A pull asks for location permission. A grant
 * starts location in the fragment, and a denial sends 10001 to stop the spinner. When the fragment
 * reports location as shared, the title opens a drop-down panel that picks a gender filter,
 * forwards it to the fragment and moves the highlight. The clear-location button sends a
 * clear-location scene, marks the fragment as not sharing, and makes the title plain again.
 */
package com.tencent.gamehelper.ui.contact;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.netscene.ClearLocationScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.view.ContactSwipeRefreshLayout;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

public class NearbyContactActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private DropDownPopupWindow dropDownWindow;
    private View selectPanel;
    private View actionBarView;
    /**
     * Only 0, 1 and 2 are ever assigned; onStart shows the "boy" title for any value other than 0
     * or 1.
     */
    private int genderFilter = 0;    // 0全部，1girl，2man
    private NearbyContactFragment nearbyFragment;

    private ContactSwipeRefreshLayout refreshLayout;

    /**
     * Bound to the main looper, so messages sent from any thread touch the refresh layout on the
     * UI thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:// 收回加载动画
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case 10002:// 显示加载动画
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(true);
                    }
                    break;
                case 10003: // 显示空页面
                    if (refreshLayout != null) {
                        // A 10003 message must carry a Boolean in obj; a null or non-Boolean obj
                        // fails at this cast.
                        refreshLayout.setEmptyShowing((boolean) msg.obj);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_contact);

        /**init custom actionbar*/
        actionBarView = LayoutInflater.from(this).inflate(R.layout
                .nearby_contact_action_bar, null);
        ActionBar actionBar = getSupportActionBar();
        // The custom view is inflated with a null parent, so these parameters give it full width
        // and height, right-aligned and vertically centred, inside the action bar.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        if (actionBar != null) {
            actionBar.setCustomView(actionBarView, lp);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        actionBarView.findViewById(R.id.action_bar_back).setOnClickListener(this);
        actionBarView.findViewById(R.id.clear_location).setOnClickListener(this);
        // The title uses the design library's action_bar_title id, which is the same id onClick
        // matches to open the drop-down.
        titleView = (TextView) actionBarView.findViewById(android.support.design.R.id.action_bar_title);

        /**init fragment*/
        FragmentManager manager = getSupportFragmentManager();
        // The fragment receives this activity's handler, so its refresh and empty-page messages
        // reach the layout below.
        nearbyFragment = NearbyContactFragment.newInstance(messageHandler, null);

        refreshLayout = (ContactSwipeRefreshLayout) findViewById(R.id.nearby_contact_refresh);
        if (refreshLayout != null) {
            // Pulls go to refreshListener, which only requests location permission; the permission
            // callbacks decide what follows.
            refreshLayout.setOnRefreshListener(refreshListener);
        }

        // The state-loss variant does not throw if the commit comes after the state is saved, but
        // the transaction may then be dropped. Replace drops a fragment restored after recreation,
        // which has no handler, so only this one stays.
        manager.beginTransaction().replace(R.id.frameLayout, nearbyFragment).commitAllowingStateLoss();

        /**init select panel*/
        initSelectPanel();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, pointing the refresh layout at the fragment's current list and
        // empty views before the fragment is told the activity started.
        refreshLayout.setTargetViews(nearbyFragment.getListView(), nearbyFragment.getEmptyView());
        nearbyFragment.onActivityStart();

        // The title is clickable only while location is shared; otherwise setTitle2 gets a null
        // listener, so the drop-down cannot open.
        if (nearbyFragment.locationShared) {
            String title;
            if (genderFilter == 0) {
                title = getString(R.string.nearby_all);
            } else if (genderFilter == 1) {
                title = getString(R.string.nearby_girl);
            } else {
                title = getString(R.string.nearby_boy);
            }
            setTitle2(title, this);
        } else {
            setTitle2(getString(R.string.nearby_person), null);
        }
    }

    private void initSelectPanel() {
        // The null check builds the panel once. It starts with "all" highlighted to match the
        // default genderFilter of 0.
        if (dropDownWindow == null) {
            dropDownWindow = new DropDownPopupWindow();
            dropDownWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            dropDownWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            selectPanel = LayoutInflater.from(this).inflate(R.layout.nearby_contact_select, null);
            dropDownWindow.setContentView(selectPanel);
            // Focusable and outside-touchable let a tap outside the window dismiss it; the
            // zero-colour drawable keeps the full-screen window transparent.
            dropDownWindow.setFocusable(true);
            dropDownWindow.setTouchable(true);
            dropDownWindow.setOutsideTouchable(true);
            // 透明背景
            ColorDrawable dw = new ColorDrawable(0);
            dropDownWindow.setBackgroundDrawable(dw);
            // 监听
            selectPanel.findViewById(R.id.nearby_select_all_layout).setOnClickListener(this);
            selectPanel.findViewById(R.id.nearby_select_girl_layout).setOnClickListener(this);
            selectPanel.findViewById(R.id.nearby_select_men_layout).setOnClickListener(this);
            // Tapping the panel outside the three options only dismisses the window.
            selectPanel.findViewById(R.id.nearby_select_layout).setOnClickListener(this);

            TextView select = (TextView)selectPanel.findViewById(R.id.nearby_select_all);
            SkinManager.getInstance().applySkin(select, new int[]{3}, SkinSupportType.TextColor);
            selectPanel.findViewById(R.id.nearby_select_all_img).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationPermissionGot() {
        super.onLocationPermissionGot();
        // Guarded because the fragment is assigned in onCreate; with one present, a grant starts
        // location there.
        if (nearbyFragment != null) {
            nearbyFragment.startLocation();
        }
    }

    @Override
    public void onLocationPermissionDenied() {
        super.onLocationPermissionDenied();
        // Denial stops the spinner the pull started, since no location request will follow.
        messageHandler.sendEmptyMessage(10001);
    }

    @Override
    public void onLocationPermissionDeniedForever() {
        super.onLocationPermissionDeniedForever();
        messageHandler.sendEmptyMessage(10001);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_back:
                finish();
                break;
            case android.support.design.R.id.action_bar_title:
                if (dropDownWindow != null && !dropDownWindow.isShowing()) {
                    // 显示窗口
                    dropDownWindow.showAsDropDown(actionBarView);
                }
                break;
            case R.id.nearby_select_layout:
                dropDownWindow.dismiss();
                break;
            case R.id.nearby_select_all_layout:
                titleView.setText(getString(R.string.nearby_all));
                genderFilter = 0;
                nearbyFragment.setGenderFilter(genderFilter);
                resetSelectionStyles();
                TextView select = (TextView) selectPanel.findViewById(R.id.nearby_select_all);
                SkinManager.getInstance().applySkin(select, new int[]{3}, SkinSupportType.TextColor);
                selectPanel.findViewById(R.id.nearby_select_all_img).setVisibility(View.VISIBLE);
                dropDownWindow.dismiss();
                GameStatReporter.reportEventWithProps("23220", "501");
                break;
            case R.id.nearby_select_girl_layout:
                titleView.setText(getString(R.string.nearby_girl));
                genderFilter = 1;
                nearbyFragment.setGenderFilter(genderFilter);
                resetSelectionStyles();
                TextView select1 = (TextView) selectPanel.findViewById(R.id.nearby_select_girl);
                SkinManager.getInstance().applySkin(select1, new int[]{3}, SkinSupportType.TextColor);
                selectPanel.findViewById(R.id.nearby_select_girl_img).setVisibility(View.VISIBLE);
                dropDownWindow.dismiss();
                GameStatReporter.reportEventWithProps("23220", "501");
                break;
            case R.id.nearby_select_men_layout:
                titleView.setText(getString(R.string.nearby_boy));
                genderFilter = 2;
                nearbyFragment.setGenderFilter(genderFilter);
                resetSelectionStyles();
                TextView select2 = (TextView) selectPanel.findViewById(R.id.nearby_select_men);
                SkinManager.getInstance().applySkin(select2, new int[]{3}, SkinSupportType.TextColor);
                selectPanel.findViewById(R.id.nearby_select_men_img).setVisibility(View.VISIBLE);
                dropDownWindow.dismiss();
                GameStatReporter.reportEventWithProps("23220", "501");
                break;
            case R.id.clear_location:
                ClearLocationScene clearLocationScene = new ClearLocationScene();
                SceneCenter.getInstance().send(clearLocationScene);

                // Both the field and the setter are updated; onStart reads the field to choose the
                // title on the next start.
                nearbyFragment.locationShared = false;
                nearbyFragment.setLocationShared(false);
                String title = getString(R.string.nearby_person);
                setTitle2(title, null);
                break;
        }

    }

    /**
     * Clears every row to colour c3 and hides all check images, so that only the row highlighted
     * afterwards remains marked.
     */
    private void resetSelectionStyles() {
        int color = getResources().getColor(R.color.c3);
        ((TextView) selectPanel.findViewById(R.id.nearby_select_all)).setTextColor(color);
        ((TextView) selectPanel.findViewById(R.id.nearby_select_girl)).setTextColor(color);
        ((TextView) selectPanel.findViewById(R.id.nearby_select_men)).setTextColor(color);

        selectPanel.findViewById(R.id.nearby_select_all_img).setVisibility(View.INVISIBLE);
        selectPanel.findViewById(R.id.nearby_select_girl_img).setVisibility(View.INVISIBLE);
        selectPanel.findViewById(R.id.nearby_select_men_img).setVisibility(View.INVISIBLE);
    }

    /**
     * A null listener makes the title inert and strips its compound drawables; a non-null one
     * makes it clickable and applies the skin's text drawable.
     */
    public void setTitle2(String title, View.OnClickListener listener) {
        titleView.setText(title);
        titleView.setOnClickListener(listener);

        if (listener == null) {
            titleView.setCompoundDrawables(null, null, null, null);
        } else {
            SkinManager.getInstance().applySkin(titleView, new int[]{-1,
                    -1, 134, -1}, SkinSupportType.TextDrawable);
        }

    }

    /**
     * On API level 24 only, the height is shrunk to the space below the anchor before showing. For
     * example, a 1920-pixel screen with the anchor's bottom at 200 gives a 1720-pixel window.
     */
    private static class DropDownPopupWindow extends PopupWindow {
        @Override
        public void showAsDropDown(View view) {
            // 适配 android 7.0
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                int h = view.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            super.showAsDropDown(view);
        }
    }

    /**
     * A pull only asks for location permission; onLocationPermissionGot and the two denial
     * callbacks then start location or stop the spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            requestLocationPermission();
        }
    };
}
