/*
 * Base activity that builds a subclass's screen inside a shared root FrameLayout. onCreate applies
 * a locale, inflates the root layout and attaches content from the first subclass hook that
 * supplies it: a layout id, then a fragment, then a view. It then overlays a navigation bar and
 * pushes the content below it, taking the title and back button from a @PageInfo annotation.
 * Lifecycle callbacks keep visible and destroyed flags and report page begin and end to
 * StatService under getPageName. While created, the activity is registered with the event bus, so
 * a language-change event recreates it.
 */
package com.tencent.wegame.common.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.stat.StatService;
import com.tencent.wegame.common.annotation.PageInfo;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.eventbus.EventSubscribe;
import com.tencent.wegame.common.res.ResourceIds;
import com.tencent.wegame.common.ui.WGEmptyView;
import com.tencent.wegame.common.utils.DeviceUtils;
import com.tencent.wegame.common.utils.LocaleUtils;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class WGActivity extends FragmentActivity {

    /**
     * Set true in onCreate, onStart and onActivityResult, and false only in onStop, which is what
     * isActivityVisible returns. onPause does not clear it.
     */
    private boolean visible;
    /**
     * Volatile, so a thread other than the main one sees the write made in onDestroy.
     */
    private volatile boolean destroyed;

    protected Activity host;

    /**
     * Found by id root after setContentView(activity_root). Content, nav bar and empty view are
     * all added to it, and in a FrameLayout later children draw above earlier ones.
     */
    protected FrameLayout rootLayout;
    /**
     * The view that gets the top margin below the nav bar. It stays null when none of the three
     * hooks supplies content.
     */
    protected View contentView;

    /**
     * Created on the first showEmptyView call and reused after that.
     */
    WGEmptyView emptyView;

    public WGActivity() {
        this.host = this;
    }

    /**
     * Checked first in onCreate: a nonzero id takes precedence over getContentFragment and
     * getContentView.
     */
    public int getContentLayoutId() {
        return 0;
    }

    /**
     * onCreate calls this once to choose the branch and again when adding the fragment, so an
     * override must return non-null on both calls.
     */
    public Fragment getContentFragment() {
        return null;
    }

    /**
     * Used only when getContentLayoutId is 0 and getContentFragment returns null.
     */
    public View getContentView() {
        return null;
    }

    /**
     * When false, no nav bar is inflated, setupNavBar does not run, and neither the content nor
     * the empty view gets a top margin.
     */
    public boolean hasNavBar() {
        return true;
    }
    /**
     * Consulted only when hasNavBar is true.
     */
    public boolean needsContentMargin() {
        return true;
    }

    @Override
    public void setTitle(CharSequence text) {
        super.setTitle(text);
        // This is null when no nav bar was inflated, and then only the window title changes.
        TextView titleView = (TextView) findViewById(ResourceIds.ViewIds.nav_title);
        if (titleView != null) {
            titleView.setText(text);
            styleTitle(titleView);
        }
    }

    @Override
    public void setTitle(int id) {
        super.setTitle(id);
        // Resolves the string and routes it through setTitle(CharSequence), so the nav bar title
        // is updated as well as the window title.
        setTitle(getResources().getString(id));
    }

    public View getNavBar() {
        return findViewById(ResourceIds.ViewIds.nav_bar);
    }

    @Override
    public boolean isDestroyed() {
        // Also reports true once finish() has been called, before onDestroy sets the flag.
        return this.destroyed || isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // The locale is applied before any view is inflated, so layouts and strings inflated by
        // this onCreate resolve in the chosen language.
        configuration.locale = LocaleUtils.getLocale(this);
        resources.updateConfiguration(configuration, dm);

        this.visible = true;

        if (ActivityHelper.isKitKatOrLater()) {
            ActivityHelper.setTransparentStatusBar(getWindow());
        }

        setContentView(ResourceIds.LayoutIds.activity_root);
        this.rootLayout = (FrameLayout) findViewById(ResourceIds.ViewIds.root);

        int layoutId = getContentLayoutId();
        if (layoutId != 0) {
            // inflate thru layout
            LayoutInflater.from(this).inflate(layoutId, this.rootLayout);
            // Inflating with a root attaches the layout to rootLayout. Child 0 is that layout
            // because nothing else has been added yet; the nav bar comes later.
            this.contentView = this.rootLayout.getChildAt(0);
        } else if (getContentFragment() == null) {
            View contentView = getContentView();
            if (contentView != null) {
                this.rootLayout.addView(contentView);
                this.contentView = contentView;
            }
        } else {
            // The fragment gets its own container, added before the nav bar so the bar stays on top.
            FrameLayout container = new FrameLayout(this);
            // The framework id tabcontent gives the fragment transaction below a container to
            // target.
            container.setId(android.R.id.tabcontent);
            this.rootLayout.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.contentView = container;
            // On re-creation the fragment manager restores the existing fragment into the
            // container with the same id, so adding it again would create a duplicate.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(android.R.id.tabcontent, getContentFragment()).commit();
            }
        }

        boolean kitKat = ActivityHelper.isKitKatOrLater();

        if (hasNavBar()) {
            // Inflated after the content, so the bar draws on top of it.
            LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.layout_navigation_bar, this.rootLayout);

            if (needsContentMargin() && this.contentView != null) {
                // The cast holds because contentView is a direct child of rootLayout in all three
                // branches.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
                // The margin is 69dp on KitKat or later, where the status bar is translucent and
                // nav_status_bar is shown, and 44dp otherwise.
                layoutParams.setMargins(0, DeviceUtils.dp2px(this, kitKat ? 69.0F : 44.0F), 0, 0);
            }

            // Runs only after the bar is inflated, because setTitle and addBackButton look up
            // views inside it.
            setupNavBar();

            if (kitKat) {
                findViewById(ResourceIds.ViewIds.nav_status_bar).setVisibility(View.VISIBLE);
                findViewById(ResourceIds.ViewIds.nav_bar).setBackgroundResource(ResourceIds.NavDrawableIds.nav_bar_bkg_128);
            } else {
                findViewById(ResourceIds.ViewIds.nav_bar).setBackgroundResource(ResourceIds.NavDrawableIds.nav_bar_bkg_88);
            }
        }

        if (shouldUseEventBus()) {
            // Registered here and unregistered in onDestroy under the same check, so an override
            // of shouldUseEventBus must return the same value both times.
            EventBus.getInstance().register(this);
        }
    }

    private void setupNavBar() {
        // Read from the concrete subclass. With no annotation there, the title stays unset and no
        // back button is added.
        PageInfo pageInfo = getClass().getAnnotation(PageInfo.class);
        if (pageInfo != null) {
            setTitle(pageInfo.title());
            if (pageInfo.showBackButton()) {
                addBackButton();
            }
        }
    }

    public void showNavBar(boolean animated) {
        // Call this only when hasNavBar is true, because otherwise findViewById returns null.
        final LinearLayout navBar = (LinearLayout)findViewById(ResourceIds.ViewIds.nav_bar);

        if (animated) {
            // The bar is made visible before the animation starts so the slide-in can be drawn.
            navBar.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.move_down);
            navBar.startAnimation(animation);
        } else {
            navBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideNavBar(boolean animated) {
        final LinearLayout navBar = (LinearLayout)findViewById(ResourceIds.ViewIds.nav_bar);

        if (animated) {
            Animation animation = AnimationUtils.loadAnimation(this, ResourceIds.AnimIds.move_up_top);
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The bar is hidden only when the animation ends. A view animation does
                        // not move the view itself, so the bar would otherwise reappear in place.
                        navBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                navBar.startAnimation(animation);
            }
        } else {
            navBar.setVisibility(View.GONE);
        }
    }

    public void addBackButton() {
        LinearLayout leftButtonsLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.nav_left_buttons);
        ImageView imageView = new ImageView(getApplicationContext());
        // Subclasses pick the icon through setBackIcon.
        setBackIcon(imageView);

        LinearLayout framelayout = new LinearLayout(getApplicationContext());
        // The tap target is 44dp wide and as tall as the bar; the click listener is set on this
        // wrapper, not on the icon.
        framelayout.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dp2px(this, 44.0F), LinearLayout.LayoutParams.MATCH_PARENT));
        framelayout.setGravity(Gravity.CENTER_VERTICAL);
        framelayout.addView(imageView);

        leftButtonsLayout.addView(framelayout);
        framelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this activity without setting a result.
                finish();
            }
        });
    }

    protected void setBackIcon(ImageView imageView) {
        imageView.setImageResource(ResourceIds.NavDrawableIds.nav_back);
    }

    protected void styleTitle(TextView titleView) {

    }

    @ColorInt
    protected int getNavTextColor() {
        // Opaque white as an ARGB int; addRightTextButton applies it to its text.
        return 0xffffffff;
    }

    /**
     * Each call appends another 44dp cell to nav_right_buttons. The returned wrapper is the view
     * to give a click listener.
     */
    public View addRightIconButton(int imageId) {
        LinearLayout rightButtonsLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.nav_right_buttons);
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(imageId);

        LinearLayout framelayout = new LinearLayout(getApplicationContext());
        framelayout.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dp2px(this, 44.0F), LinearLayout.LayoutParams.MATCH_PARENT));
        framelayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        framelayout.addView(imageView);

        rightButtonsLayout.addView(framelayout);
        return framelayout;
    }

    public View addRightTextButton(String text) {
        LinearLayout rightButtonsLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.nav_right_buttons);
        TextView textView = new TextView(getApplicationContext());
        textView.setText(text);
        textView.setTextColor(getNavTextColor());

        LinearLayout framelayout = new LinearLayout(getApplicationContext());
        // The width is fixed at 44dp whatever the length of the text.
        framelayout.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtils.dp2px(this, 44.0F), LinearLayout.LayoutParams.MATCH_PARENT));
        framelayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        framelayout.addView(textView);

        rightButtonsLayout.addView(framelayout);
        return framelayout;
    }

    public View getRightButtonsLayout() {
        LinearLayout rightButtonsLayout = (LinearLayout)findViewById(ResourceIds.ViewIds.nav_right_buttons);
        return rightButtonsLayout;
    }

    // 获取intent传递的param
    public String getIntentParam(String paramName) {
        // Reads a query parameter of the intent's data URI, not an intent extra, and returns null
        // when it is absent.
        return getIntentParamOrDefault(paramName, null);
    }

    //获取intent传递的param,如果不存在，返回默认值
    public String getIntentParamOrDefault(String paramName, String defaultValue) {

        Intent intent = getIntent();
        String value = null;
        // For example, a data URI ending in ?id=7 yields "7" for "id". With no intent, no data URI
        // or no such key, defaultValue is returned.
        if (intent != null && intent.getData() != null) {
            value = intent.getData().getQueryParameter(paramName);
        }
        return value != null ? value : defaultValue;
    }

    public String getPageName() {
        // Used as the StatService page key in onResume and onPause. An override that returns null
        // or an empty string turns off tracking for that page.
        return getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.visible = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        String pageName = getPageName();
        // Paired with trackEndPage in onPause under the same name and the same emptiness check.
        if (!TextUtils.isEmpty(pageName)) {
            StatService.trackBeginPage(this, pageName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            StatService.trackEndPage(this, pageName);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.visible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy. isDestroyed may already report true earlier through
        // isFinishing.
        this.destroyed = true;

        // Runs only after destroyed has been set; the method is static and can be called with any
        // Context.
        clearInputMethodLeaks(this);

        if (shouldUseEventBus()) {
            EventBus.getInstance().unregister(this);
        }
    }

    /**
     * By reflection, sets InputMethodManager's private view fields to null when they hold a view
     * whose context is the given one. It returns early on a null context or when the service is
     * unavailable.
     */
    public static void clearInputMethodLeaks(Context context) {
        if (context == null) return;

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;

        // These are private field names. If one is missing, getDeclaredField throws, the exception
        // is printed, and the loop goes on to the next name.
        String[] arr = {"mCurRootView", "mServedView", "mNextServedView"};
        Field f;
        Object obj_get;

        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = inputMethodManager.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(inputMethodManager);
                if (obj_get != null && obj_get instanceof View) {
                    View v = (View) obj_get;
                    // Only a view whose context is this exact object is released.
                    if (v.getContext() == context) {
                        f.set(inputMethodManager, null);
                    } else {
                        // The first view that belongs to another context ends the loop, so any
                        // later field names are not checked.
                        break;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity is marked visible as soon as a result arrives, without waiting for onStart.
        this.visible = true;
    }

    public boolean isActivityVisible() {
        return this.visible;
    }

    public View getAttachedContent() {
        return this.contentView;
    }

    private void addEmptyView() {
        emptyView = new WGEmptyView(getApplicationContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        boolean kitKat = ActivityHelper.isKitKatOrLater();
        if (hasNavBar()) {
            // This matches the content margin from onCreate, but it applies whenever hasNavBar is
            // true, whether or not needsContentMargin is.
            params.setMargins(0, DeviceUtils.dp2px(this, kitKat ? 69.0F : 44.0F), 0, 0);
        }

        emptyView.setLayoutParams(params);
        emptyView.setBackgroundResource(ResourceIds.ColorIds.common_empty_view_bg_color);
        // Added after the nav bar, so it draws over the content; its top margin keeps the bar
        // uncovered.
        rootLayout.addView(emptyView);
    }

    public void showEmptyView(WGEmptyView.WGEmptyMode mode, WGEmptyView.OnRetryListener listener) {
        // Created on first use; later calls only change its mode and retry listener.
        if (emptyView == null) {
            addEmptyView();
        }

        emptyView.setVisibility(View.VISIBLE);
        // The mode is passed to the view as its int value.
        emptyView.setMode(mode.getValue());
        emptyView.setOnRetryListener(listener);
    }

    public void hideEmptyView() {
        // Does nothing if showEmptyView has never run.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses return false to skip both the registration in onCreate and the unregistration in
     * onDestroy.
     */
    protected boolean shouldUseEventBus() {
        return true;
    }

    @EventSubscribe(value = "Setting_Language_Changed")
    public void onLanguageChanged(Map<String, Object> params) {
        // recreate rebuilds the activity, so onCreate runs again and applies the locale from
        // LocaleUtils; the params are not read.
        recreate();
    }
}
