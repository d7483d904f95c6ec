/*
 * Base screen for the app's activities. In onCreate it either relaunches the app from its launch
 * intent, when the welcome screen has not been created yet, or builds a shared shell of status
 * bar, toolbar with a custom title view and an optional left slider button; subclasses place their
 * own layout inside the shell's container. Subclasses then use the progress dialog and toast
 * helpers and override the permission hooks, whose results arrive through
 * ActivityPermissionRequester. A receiver finishes the activity on the logout and 30003
 * broadcasts, and onResume and onDestroy bracket the once-a-day start timing reported through
 * GameStatReporter.
 */
package com.tencent.gamehelper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qqx5.supportjar.proxy.PX5GameActivity;
import com.tencent.base.dialog.DialogHelper;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.ViewUtils;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.skin.SkinManager;

import java.util.Arrays;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    public static final String ACTION_LOGOUT = "action_tencent_game_tool_logout";
    public static final String ACTION_30003 = "ACTION_30003";

    /**
     * Static, so it is shared by all activities. It is set to true in onCreate's normal path for
     * any PX5GameActivity and set back to false when any PX5GameActivity instance is destroyed.
     */
    public static boolean sPX5GameActivityLaunch = false;
    protected View mNavSplitView;

    /**
     * Set right after super.onDestroy. Volatile, so isDestroyed_ reads the latest value even when
     * called off the main thread.
     */
    private volatile boolean destroyed;
    private TextView mTitleView;
    private TextView mFunctionView;
    private BroadcastReceiver mReceiver;
    private ImageView backView;
    private TGTProgressDialog mProgressDialog;
    private SliderMenuLeftPopuFragment mSliderMenuLeftPopuFragment;
    private TitleNavMenu mTitleNavMenu;
    /**
     * True for the instance whose reportDateFirstLogin found the stored start date differing from
     * today. It is never reset to false, and onDestroy uses it to end the timing started there.
     */
    private boolean mDayFirstStart;
    /**
     * Both flags are false by default, so initLeftSliderBtn during onCreate hides the slider
     * button until showOpenSliderBtn is called.
     */
    private boolean mShowLeftSliderEnterBtn = false;
    private boolean mAutoSlideOut = false;
    /**
     * Optional observer that dispatchTouchEvent feeds with every touch event of the window.
     */
    private View.OnTouchListener mOnTouchListener = null;

    @Override
    public void setTitle(CharSequence titleId) {
        // mTitleView exists only after initToolbar found a support action bar in a non-welcome
        // activity; otherwise the title is silently ignored, in both setTitle overloads.
        if (mTitleView != null) {
            mTitleView.setText(titleId);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (mTitleView != null) {
            mTitleView.setText(titleId);
        }
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    /**
     * Stores both flags and re-runs initLeftSliderBtn so the change applies at once. With show and
     * autoSlide both true, the slider fragment is also opened right away, subject to the guard in
     * showOutMenuLeftPopuFragment.
     */
    public void showOpenSliderBtn(boolean show, boolean autoSlide) {
        mShowLeftSliderEnterBtn = show;
        mAutoSlideOut = autoSlide;
        initLeftSliderBtn();
    }

    public void toCloseSliderMenu() {
        // getSliderMenuLeftPopuFragment creates the fragment lazily, so this also works when the
        // menu was never shown.
        getSliderMenuLeftPopuFragment().hideAndDismiss();
    }

    private void checkShowSliderLeftGuide() {
        // The guide appears only while the stored flag is false, which is also the default when
        // the flag is missing. The listener writes back the showGuide value the guide reports, and
        // that value decides whether it appears next time.
        boolean showGuide = GlobalPrefs.getInstance().getBooleanOrDefault(
                "SLIDER_MENU_GUIDE_SHOW_FLAG", false);
        if (!showGuide) {
            // Vertical offset of 190 dp converted to pixels for the current screen, for example
            // about 380 px at a density of 2.0.
            int offset = DisplayUtil.dp2px(getBaseContext(), 190);
            DialogHelper.showSlideGuide(this, DialogHelper.SLIDE_GUIDE_TYPE.SLIDE_GUIDE_TYPE_LEFT, 0, offset,
                    new DialogHelper.OnSlideGuideListener() {
                        @Override
                        public void onGuideResult(int stage, boolean showGuide) {
                            GlobalPrefs.getInstance().putBoolean2("SLIDER_MENU_GUIDE_SHOW_FLAG", showGuide);
                        }
                    });
        }
    }

    public ActionBar getInternalActionBar() {
        return getSupportActionBar();
    }

    public void hideInternalActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener only observes: it receives a null view, its return value is ignored, and
        // the event still goes through normal dispatch below.
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(null, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.mOnTouchListener = touchListener;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates the subclass layout into the base layout's container instead of replacing the
        // window content. The shell must already be set by initContent, so call this only after
        // BaseActivity.onCreate has run.
        FrameLayout flContainerView = (FrameLayout) findViewById(R.id.base_activity_container_view);
        getLayoutInflater().inflate(layoutResID, flContainerView);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        FrameLayout flContainerView = (FrameLayout) findViewById(R.id.base_activity_container_view);
        // Without explicit params the view fills the container in both directions.
        if (params == null) {
            flContainerView.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            flContainerView.addView(view, params);
        }
    }

    public TextView getFunctionView() {
        return mFunctionView;
    }

    protected void showToast(final String content) {
        try {
            // Uses the application-wide context from GameInitializer rather than this activity,
            // and swallows any failure so a toast never breaks the caller.
            TGTToast.showToast(GameInitializer.getInstance().getContext(), content, Toast.LENGTH_SHORT);
        } catch (Throwable t) {
        }

    }

    protected void showToastCenter(final String content) {
        try {
            TGTToast.showToastCenter(GameInitializer.getInstance().getContext(), content, Toast.LENGTH_LONG);
        } catch (Throwable t) {
        }
    }

    public void showProgress(final String message) {
        // Posted to the UI thread, so callers may use it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already visible is kept, message included. Use setProgressTips
                // to change the text of a visible dialog.
                if (null != mProgressDialog && mProgressDialog.isShowing())
                    return;
                try {
                    hideProgress();
                    mProgressDialog = TGTProgressDialog.showProgress(BaseActivity.this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setProgressTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tips apply only to a dialog currently on screen; otherwise the call is dropped.
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    try {
                        mProgressDialog.setTips(tips);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setOnProgressDismissListener(final DialogInterface.OnDismissListener listener){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Affects only the current dialog object. A dialog created by a later showProgress
                // call does not get this listener.
                if(mProgressDialog != null){
                    mProgressDialog.setOnDismissListener(listener);
                }
            }
        });
    }

    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Does nothing when no dialog exists or it is already hidden; exceptions from
                    // dismissing are only printed.
                    if (null != mProgressDialog && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected boolean isShowingProgress() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public boolean isDestroyed_() {
        // Also true once finish() has been called and before onDestroy runs, so late callbacks can
        // return early.
        return destroyed || isFinishing();
    }

    public static void initUserIcon(ImageView imgView, AppContact contact) {
        if (imgView == null) {
            return;
        }

        // When contact is null or has no avatar URL, the view is left untouched and keeps whatever
        // image it already shows.
        if (contact != null && !TextUtils.isEmpty(contact.f_avatar)) {
            ImageLoader.getInstance().displayImage(contact.f_avatar, imgView, DisplayUtil.defaultOptions);
        }
    }

    /**
     * These three request methods do not ask the system. Each one logs and calls the matching
     * ...PermissionGot hook directly.
     */
    void requestCamara() {
        TLog.i(TAG, "requestCamara");
        onCameraPermissionGot();
    }

    void requestLocation() {
        TLog.i(TAG, "requestLocation");
        onLocationPermissionGot();
    }

    void requestWriteExternalStorage() {
        TLog.i(TAG, "requestWriteExternalStorage");
        onAccessExtStoragePermissionGot();
    }

    public void onCameraNeverAsk() {
        TLog.i(TAG, "onCameraNeverAsk");
        // Calls PermissionDialogs.onNeverAsk, then the camera denied-forever hook, whose default
        // also calls PermissionDialogs.showDeniedForeverDialog. Overriding that hook changes only
        // the second step.
        PermissionDialogs.onNeverAsk(this, "相机");
        onCameraPermissionDeniedForever();
    }

    public void locationPermNeverAsk() {
        TLog.i(TAG, "locationPermNeverAsk");
        PermissionDialogs.onNeverAsk(this, "定位");
        onLocationPermissionDeniedForever();
    }

    public void writeExternalStorageDenied() {
        TLog.i(TAG, "writeExternalStorageDenied");
        PermissionDialogs.onDenied();
        onAccessExtStoragePermissionDenied();
    }

    public void cameraPermDenied() {
        TLog.i(TAG, "cameraPermDenied");
        PermissionDialogs.onDenied();
        onCameraPermissionDenied();
    }

    public void locationPermDenied() {
        TLog.i(TAG, "locationPermDenied");
        PermissionDialogs.onDenied();
        onLocationPermissionDenied();
    }

    public void writeStoragePermDenied() {
        TLog.i(TAG, "writeStoragePermDenied");
        PermissionDialogs.onDenied();
        onAccessExtStoragePermissionDenied();
    }

    /**
     * The rationale object goes to showRationale, which calls its a() when the user confirms and
     * its b() when they cancel.
     */
    public void cameraPermShowRationale(b.a.b_2 rationale) {
        TLog.i(TAG, "cameraPermShowRationale");
        showRationale(rationale, "相机");
    }

    public void locationShowRationale(b.a.b_2 rationale) {
        TLog.i(TAG, "locationShowRationale");
        showRationale(rationale, "位置");
    }

    public void writeExternalStorageShowRationale(b.a.b_2 rationale) {
        TLog.i(TAG, "locationShowRationale");
        showRationale(rationale, "存储");
    }

    /**
     * Entry point for a real system request. The outcome comes back through
     * onRequestPermissionsResult below, which hands it to ActivityPermissionRequester.
     */
    public void requestCameraPermission() {
        ActivityPermissionRequester.requestCameraPermission(this);
    }

    public void requestLocationPermission() {
        ActivityPermissionRequester.requestLocationPermission(this);
    }

    public void requestAccessExtStoragePermission() {
        ActivityPermissionRequester.requestStoragePermission(this);
    }

    /**
     * Hooks for subclasses. The Got defaults and the camera and storage Denied defaults do
     * nothing, while the location Denied default and the DeniedForever defaults show a
     * PermissionDialogs dialog, so an override that skips super drops that dialog.
     */
    public void onCameraPermissionGot() {
    }

    public void onLocationPermissionGot() {
    }

    public void onAccessExtStoragePermissionGot() {
    }

    public void onCameraPermissionDenied() {
    }

    public void onCameraPermissionDeniedForever() {
        PermissionDialogs.showDeniedForeverDialog(this, "相机");
    }

    public void onLocationPermissionDenied() {
        PermissionDialogs.showDeniedDialog(this, "位置");
    }

    public void onLocationPermissionDeniedForever() {
        PermissionDialogs.showDeniedForeverDialog(this, "位置");
    }

    public void onAccessExtStoragePermissionDenied() {
    }

    private void showRationale(final b.a.b_2 rationale, String permName) {
        PermissionDialogs.showRationaleDialog(this, permName, new PermissionDialogs.PermissionCallback() {
            @Override
            public void onConfirm() {
                rationale.a();
            }

            @Override
            public void onCancel() {
                rationale.b();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Logs the request code and both arrays, then forwards only requestCode and grantResults
        // to ActivityPermissionRequester.
        TLog.i(TAG, "onRequestPermissionResult " + requestCode + ", " + Arrays.toString(permissions) +
                ", " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ActivityPermissionRequester.handlePermissionResult(this, requestCode, grantResults);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen here, before initContent runs super.onCreate and inflates the shell,
        // so it applies to every view created afterwards.
        SkinManager.getInstance();
        // Only activities whose declared theme is AppTheme get the skin's current theme;
        // activities with a theme of their own keep it.
        if (R.style.AppTheme == SkinManager.getActivityTheme(this)) {
            setTheme(SkinManager.getInstance().getCurrentTheme());
            TLog.d(TAG, "设置相对游戏的主题：" + SkinManager.getInstance().getCurrentTheme());
        } else {
            TLog.d(TAG, "单独设置的主题，暂不修改：" + getLocalClassName());
        }

        // 未经过启动页时，结束当前任务并重新启动应用
        if (!(this instanceof WelcomeActivity) && !WelcomeActivity.isCreated) {
            // initContent still runs on this path because the framework requires super.onCreate
            // from onCreate. The receiver is not registered on this path, so mReceiver stays null
            // and onDestroy skips unregistering it.
            initContent(savedInstanceState);
            this.finish();
            try {
                // Also closes the other activities of this task. The SuppressLint on onCreate
                // covers this call, and any Throwable it raises is ignored.
                finishAffinity();
            } catch (Throwable ignored) {

            }
            Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            // NEW_TASK together with CLEAR_TASK starts the launcher activity in a fresh task with
            // the old activities cleared, so the app restarts from its launch entry.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            // Marks that a PX5GameActivity is alive; onDestroy clears the flag again.
            if (this instanceof PX5GameActivity) {
                BaseActivity.sPX5GameActivityLaunch = true;
            }

            initContent(savedInstanceState);
            registerReceiver();
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume; see reportDateFirstLogin for the daily
        // check.
        reportDateFirstLogin();
        if (mProgressDialog != null) {
            // Any dialog still held from before the pause is made cancelable, so the user can
            // dismiss it with back.
            mProgressDialog.setCancelable(true);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;

        // Null when onCreate took the restart path, which never registers the receiver.
        if(mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        // Only the instance that started the daily timing ends it.
        if (mDayFirstStart) {
            GameStatReporter.endRelogTiming();
        }
        ViewUtils.release(this);

        if (this instanceof PX5GameActivity) {
            BaseActivity.sPX5GameActivityLaunch = false;
        }
    }

    private void initContent(Bundle savedInstanceState) {
        // super here is AppCompatActivity, so the framework onCreate and the real setContentView
        // run, bypassing this class's overrides. The layout from getLayoutResoucresId becomes the
        // shell that setContentView later fills.
        super.onCreate(savedInstanceState);
        super.setContentView(getLayoutResoucresId());
        initStatusBar();
        initToolbar();
        initLeftSliderBtn();
    }

    /**
     * Subclasses may return another shell layout, but it must still contain
     * base_activity_container_view and base_activity_show_slider, which setContentView and
     * initLeftSliderBtn use directly.
     */
    protected int getLayoutResoucresId() {
        return R.layout.activity_base;
    }

    private void initStatusBar() {
        View gradient = findViewById(R.id.tb_gradient);
        if(gradient != null) {
            gradient.setVisibility(View.GONE);
        }

        // On API 19 and up, FLAG_TRANSLUCENT_STATUS is ORed into the existing window flags,
        // keeping the others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    attributes.flags);
        }
        SkinManager.getInstance().applyStatusBarStyle(this);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // The welcome screen keeps the plain action bar; every other activity gets the custom
        // title view below.
        if (!(this instanceof WelcomeActivity)) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);    //设置默认的返回按钮
                // Inflated with a null parent, then given match-parent params so it spans the
                // action bar. DISPLAY_SHOW_CUSTOM replaces the whole option set, so the custom
                // view's own back image acts as the back control.
                View customView = LayoutInflater.from(this).inflate(R.layout.title_bar_custom_view, null);
                actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                mTitleView = (TextView) customView.findViewById(R.id.title);
                mFunctionView = (TextView) customView.findViewById(R.id.funcation);
                mNavSplitView = customView.findViewById(R.id.nav_split);
                mTitleNavMenu = (TitleNavMenu) customView.findViewById(R.id.tgt_title_nav_menu);
                if (mTitleNavMenu != null) {
                    mTitleNavMenu.bindActivity(this);
                }
                backView = (ImageView) customView.findViewById(R.id.back);
                // A click on the custom back image goes through mOnClickListener to onBackPressed.
                backView.setOnClickListener(mOnClickListener);
            }
        }

    }

    public void setBackViewDrawableRes(int resId) {
        // backView is assigned only by initToolbar, for non-welcome activities that have an action
        // bar, so call this only in such activities.
        backView.setImageResource(resId);
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener is ready when
     * initToolbar attaches it.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    private void initLeftSliderBtn() {
        // The button's visibility follows mShowLeftSliderEnterBtn alone; the click listener and
        // the auto open apply only when it is shown.
        View showLeftBtn = findViewById(R.id.base_activity_show_slider);
        if (mShowLeftSliderEnterBtn) {
            showLeftBtn.setVisibility(View.VISIBLE);
            showLeftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOutMenuLeftPopuFragment();
                }
            });

            if (mAutoSlideOut) {
                showOutMenuLeftPopuFragment();
            }
        } else {
            showLeftBtn.setVisibility(View.GONE);
        }
    }

    private void showOutMenuLeftPopuFragment() {
        // The single fragment instance is shown only when it is not added, not being removed and
        // not visible, because adding an already-added fragment makes FragmentManager throw.
        if (!getSliderMenuLeftPopuFragment().isAdded() && !getSliderMenuLeftPopuFragment().isRemoving()
                && !getSliderMenuLeftPopuFragment().isVisible()) {
            getSliderMenuLeftPopuFragment().showSafely(getSupportFragmentManager(), "base_left_slider");
        } else {
            TLog.d(TAG, "showOutMenuLeftPopuFragment() do nothing");
        }
    }

    /**
     * Created lazily and kept for the activity's lifetime, so showing and hiding act on the same
     * instance.
     */
    private SliderMenuLeftPopuFragment getSliderMenuLeftPopuFragment() {
        if (mSliderMenuLeftPopuFragment == null) {
            mSliderMenuLeftPopuFragment = new SliderMenuLeftPopuFragment();
        }
        return mSliderMenuLeftPopuFragment;
    }

    private void registerReceiver() {
        if(mReceiver == null) {
            // One receiver is registered under two filters, and either broadcast finishes this
            // activity. The null check keeps it from being registered twice.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals(ACTION_LOGOUT)) {
                        finish();
                    } else if(intent.getAction().equals(ACTION_30003)) {
                        finish();
                    }
                }
            };
            registerReceiver(mReceiver, new IntentFilter(ACTION_LOGOUT));
            registerReceiver(mReceiver, new IntentFilter(ACTION_30003));
        }
    }


    /**
     * 统计每天第一次启动
     */
    private void reportDateFirstLogin() {
        // Compares the stored start date with today. For example, if the stored value is the
        // previous day's date, the first resume today sets mDayFirstStart and starts timing. The
        // date is rewritten on every resume, so activities resumed later that day see equal
        // strings and keep the flag false, while this instance keeps it true and calls
        // startRelogTiming again on each later resume.
        String dateStr1 = GlobalPrefs.getInstance().getString2("STARTAPP_TIME");
        if (!DateUtils.getCurrentDate().equals(dateStr1)) {
            mDayFirstStart = true;
        }
        GlobalPrefs.getInstance().putString2("STARTAPP_TIME", DateUtils.getCurrentDate());

        if (mDayFirstStart) {
            GameStatReporter.startRelogTiming();
        }
    }
}
