/*
 * A FrameLayout that stacks the player's control widgets and swaps them as the player state
 * changes. The constructor reads the global UIconfig.scheme and builds the main control only for
 * COMMON_STYLE. Progress, gesture and title controls are rebuilt on each show call, after the main
 * control is hidden and every child is removed. Overlay, reflective and danmaku views are created
 * once and re-added. Nothing is added to the layout unless config.loadingEnabled is set.
 * setHostContext and setRenderer store values that refresh and later main-control creation pass
 * on, and releaseAll releases the component controls.
 */
package com.tencent.wegame.videoplayer.common.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.PlayerConfig;
import com.tencent.wegame.videoplayer.common.VideoComponent;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.config.UIconfig;
import com.tencent.wegame.videoplayer.common.danmaku.DanmakuView;
import com.tencent.wegame.videoplayer.common.view.ControllerView;
import com.tencent.wegame.videoplayer.common.widget.LoadingControl;
import com.tencent.wegame.videoplayer.common.widget.MainControl;
import com.tencent.wegame.videoplayer.common.widget.OverlayControl;
import com.tencent.wegame.videoplayer.common.widget.ProgressControl;
import com.tencent.wegame.videoplayer.common.widget.ReflectiveViewControl;
import com.tencent.wegame.videoplayer.common.widget.TitleControl;

/** 负责处理这控制UI的显示 */
public class UIManager extends FrameLayout {

    /** 类型 参考UIconfig */
    private UIconfig.SCHEME scheme;
    /** 继承原有player上下文 */
    private Context baseContext;
    /** 继承播放器控制器 */
    private IVideoController controller;
    /** 装载原有播放器配置 */
    private PlayerConfig config;

    /** 播放进度控制组件 */
    private ProgressControl progressControl;
    /** 主控组件 */
    private MainControl mainControl;
    /** 弹幕组建 */
    private DanmakuView danmakuView;
    /** 反射创建的视图组件 */
    private ReflectiveViewControl reflectiveControl;
    /** 扩展控制组件 */
    private OverlayControl overlayControl;
    /** 精简标题组建 */
    private TitleControl titleControl;
    /** 全屏覆盖的控制组件 */
    private LoadingControl gestureControl;
    /** 渲染器 */
    ControllerView.ProgressListener renderer;

    private Context hostContext;

    private Boolean disabled = false;

    private int positionMs;
    private int durationMs;
    private int mode;
    private String title;
    private Object extra;

    /** 初始化 */
    public UIManager(Context context, IVideoController controller, PlayerConfig config) {
        super(context);
        this.baseContext = context;
        this.config = config;
        // The scheme is read once here, so later changes to UIconfig.scheme do not affect this
        // instance, and every scheme check below uses this copy.
        this.scheme = UIconfig.scheme;
        this.controller = controller;

        initControls(controller);
    }


    private void initControls(IVideoController controller) {
        if (scheme == UIconfig.SCHEME.COMMON_STYLE) {
            // 初始化main主控制
            this.mainControl = new MainControl(baseContext, config, controller);
            mainControl.init(config);
            if (mainControl != null) {
                // 如果开启则进行view的显示
                if (config.loadingEnabled) {
                    // The main control is still built and initialised when loading is disabled;
                    // only attaching its view is skipped.
                    this.addView(mainControl.getView());
                }
                if (renderer != null)
                    mainControl.setRenderer(renderer);
            }
        }
    }


    public void refresh() {
        if (scheme == UIconfig.SCHEME.COMMON_STYLE) {
            // 移除所有控制器view
            removeAllViews();

            // The removeAllViews above also drops any progress, title, gesture, overlay,
            // reflective or danmaku view, so only the main control is re-added.
            if (mainControl != null) {
                // 如果开启则进行view的显示
                if (config.loadingEnabled) {
                    this.addView(mainControl.getView());
                }
                // Play type 1 is the live case, which gets no action bar, so show is skipped while
                // the view is still attached.
                if (controller != null && controller.getVideoInfo() != null && controller.getVideoInfo().getPlayType() == 1) { // 直播没有操作栏

                } else {
                    mainControl.show();
                }

                // Passes on whatever setHostContext stored, so that call should come before
                // refresh; before it, null is passed.
                this.mainControl.setHostContext(this.hostContext);
            }
        }
    }

    /**
     * 重整 UIControls
     *
     * @param fullscreen
     */
    public void resetControls(boolean fullscreen) {
        // Both branches hide the main control; the only difference is that the non-fullscreen path
        // also requires COMMON_STYLE.
        if (fullscreen) {
            if (mainControl != null) {
                mainControl.hide();
            }
        } else {
            if (scheme == UIconfig.SCHEME.COMMON_STYLE) {
                if (mainControl != null) {
                    this.mainControl.hide();
                }
            }
        }
    }

    /**
     * 显示播放进度控制器
     *
     * @param positionMs
     * @param durationMs
     * @param mode
     * @param title
     * @param extra
     */
    public void showProgressControl(int positionMs, int durationMs, int mode, String title, Object extra) {

        // All five arguments are kept in fields, but only position and duration reach the progress
        // control.
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.mode = mode;
        this.title = title;
        this.extra = extra;

        // 隐藏main主控制
        if (mainControl != null) {
            mainControl.hide();
        }

        // 如果开启则进行view的显示
        if (config.loadingEnabled) {
            // 移除所有控制器view
            removeAllViews();
            // A new ProgressControl is built on every call and the field keeps only the latest,
            // which is the one hideProgressControl removes.
            progressControl = new ProgressControl(baseContext, config, controller);
            progressControl.init(config);
            progressControl.setProgress(this.positionMs, this.durationMs);
            this.addView(progressControl.getView());
        }
    }

    /** 显示全屏覆盖的控制器 */
    public void showGestureControl() {
        // 隐藏main主控制
        if (mainControl != null) {
            mainControl.hide();
        }

        // 如果开启则进行view的显示
        if (config.loadingEnabled) {
            // 移除所有控制器view
            removeAllViews();
            gestureControl = new LoadingControl(baseContext, config, controller);
            gestureControl.init(config);

            // Match-parent params make the gesture layer cover the whole frame, unlike the other
            // controls, which are added with default params.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(gestureControl.getView(), layoutParams);
        }
    }

    /** 显示精简标题控制器 */
    public void showTitle(String title) {

        // 隐藏main主控制
        if (mainControl != null) {
            mainControl.hide();
        }

        // 如果开启则进行view的显示
        if (config.loadingEnabled) {
            // 移除所有控制器view
            removeAllViews();
            titleControl = new TitleControl(baseContext, config, controller);
            titleControl.init(config);
            titleControl.setTitle(title);
            this.addView(titleControl.getView());
        }
    }

    /** 隐藏精简标题控制器 */
    public void hideTitle() {
        // Only detaches the view; the control is not released, and the next showTitle replaces it
        // with a new instance.
        if (titleControl != null) {
            this.removeView(titleControl.getView());
        }
    }

    /** 隐藏播放进度控制器 */
    public void hideProgressControl() {
        if (progressControl != null) {
            this.removeView(progressControl.getView());
        }
    }

    /** 隐藏全屏覆盖的控制器 */
    public void hideGestureControl() {
        if (gestureControl != null) {
            this.removeView(gestureControl.getView());
        }
    }

    /**
     * 显示扩展层
     */
    public void showOverlay() {
        if (config.loadingEnabled) {
            // 首次
            if (overlayControl == null) {
                // The overlay is built on the first call and reused by every later call.
                overlayControl = new OverlayControl(baseContext, config, controller);
                overlayControl.init(config);
            }
            if (overlayControl != null) {
                // Removing first lets repeated calls re-add the same view, because addView throws
                // IllegalStateException for a child that already has a parent; it also moves the
                // overlay to the top of the stack.
                this.removeView(overlayControl.getView());
                this.addView(overlayControl.getView());
                overlayControl.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏扩展层
     */
    public void hideOverlay() {
        if (overlayControl != null) {
            this.removeView(overlayControl.getView());
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /** 清空已经添加的视图 */
    public void clearControls() {
        // Nothing is removed unless the main control exists and loading is enabled; the live case
        // skips hiding but still clears every child.
        if (mainControl != null && config.loadingEnabled) {
            if (controller != null && controller.getVideoInfo() != null && controller.getVideoInfo().getPlayType() == 1) {

            } else {
                if (mainControl != null) {
                    mainControl.hide();
                }
            }
            this.removeAllViews();
        }
    }


    public void showReflectiveControl() {
        // Both show and hide do nothing while the disabled flag is true.
        if (config.loadingEnabled && !disabled) {
            // 首次时
            if (reflectiveControl == null) {
                reflectiveControl = new ReflectiveViewControl(baseContext, config, controller);
                reflectiveControl.init(config);
            }

            if (reflectiveControl != null) {
                // Same remove-then-add as the overlay, followed by onShow so the wrapped view is
                // told it is visible.
                this.removeView(reflectiveControl.getView());
                this.addView(reflectiveControl.getView());
                reflectiveControl.getView().setVisibility(View.VISIBLE);
                reflectiveControl.onShow();
            }

        }
    }

    public void hideReflectiveControl() {
        if (config.loadingEnabled && !disabled) {
            if (reflectiveControl != null) {
                // Hides, notifies, then detaches; the instance is kept so the next show reuses it.
                reflectiveControl.getView().setVisibility(View.GONE);
                reflectiveControl.onHide();
                this.removeView(reflectiveControl.getView());
            }
        }
    }

    /**
     * 隐藏主视图
     */
    public void hideMainControl() {
        if (config.loadingEnabled) {
            if (mainControl != null) {
                // Only hides the view and leaves it attached, so showMainControl can make it
                // visible again without re-adding it.
                mainControl.getView().setVisibility(View.GONE);
            }
        }
    }

    public void showMainControl(boolean fullscreen) {
        // On first creation fullscreen is ignored and the view is attached as built; later calls
        // update the layout for fullscreen and re-attach the view if a removeAllViews elsewhere
        // detached it.
        if (null == mainControl) {
            mainControl = new MainControl(baseContext, config, controller);
            mainControl.init(config);
            if (mainControl != null) {
                // 如果开启则进行view的显示
                if (config.loadingEnabled) {
                    this.addView(mainControl.getView());
                }
                if (renderer != null)
                    mainControl.setRenderer(renderer);
            }
        } else {
            mainControl.updateLayout(fullscreen);
            View view = mainControl.getView();
            if (view != null) {
                if (config.loadingEnabled && view.getParent() == null) {
                    this.addView(view);
                }
                view.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setRenderer(ControllerView.ProgressListener renderer) {
        if (mainControl != null) {
            mainControl.setRenderer(renderer);
        }
        // Stored as well, so a main control created later in showMainControl receives it.
        this.renderer = renderer;
    }

    public void showDanmaku() {
        if (config.loadingEnabled) {
            // The main control's danmaku setting gates the whole layer.
            if (mainControl.isDanmakuEnabled()) {
                boolean shuping = (1 == (VideoUtils.getOrientation(baseContext)));

                // Nothing is shown when the orientation value is 1.
                if (!shuping) {
                    if (danmakuView == null) {
                        danmakuView = new DanmakuView(baseContext);
                        danmakuView.init();
                    } else {
                        // An existing view is removed and re-added at index 0, so it sits beneath
                        // every other child.
                        this.removeView(danmakuView);
                    }
                    if (danmakuView != null) {
                        this.addView(danmakuView, 0);
                        danmakuView.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }

    public void hideDanmaku() {
        if (config.loadingEnabled) {
            if (danmakuView != null) {
                // Only hidden; the view stays attached at index 0 for the next showDanmaku.
                danmakuView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @return true表示主控制已处理back事件
     */
    public boolean handleBackPressed() {
        boolean tag = false;
        // Returns true only when the main control exists and reports it can handle back, after
        // letting it do so.
        if (mainControl != null && mainControl.canHandleBack()) {// 主控制存在处理back事件
            mainControl.handleBack();
            tag = true;
        }
        return tag;
    }

    public void setHostContext(Context hostContext) {
        this.hostContext = hostContext;
    }

    public void onStartMain() {
        if (mainControl != null) {
            mainControl.onStart();
        }
    }

    public void onPlayStarted() {
        if (mainControl != null) {
        }
    }

    public void onPlayStopped() {
        if (mainControl != null) {
        }
    }

    public void releaseAll() {

        // Each of these components is released only if it is non-null.
        releaseControl(mainControl);
        releaseControl(progressControl);
        releaseControl(gestureControl);
        releaseControl(titleControl);
        releaseControl(overlayControl);
        releaseControl(reflectiveControl);

    }

    private void releaseControl(VideoComponent videoComponent) {
        if (videoComponent != null) {
            videoComponent.release();
        }
    }
}
