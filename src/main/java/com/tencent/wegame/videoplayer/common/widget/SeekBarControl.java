/*
 * Wraps a SeekBar created by reflection from config.seekBar and maps its 0–1000 progress onto the
 * controller's duration. setup runs in the constructor: it builds the view, restyles the progress
 * layers and thumb, and installs the change listener. Dragging sets tracking, reports minutes and
 * seconds through SeekListener, and on release seeks or restarts the controller. init and release
 * manage the EventBus registration.
 */
package com.tencent.wegame.videoplayer.common.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.tencent.wegame.resources.R;
import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.PlayerConfig;
import com.tencent.wegame.videoplayer.common.VideoComponent;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.view.SeekBarView;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SeekBarControl extends VideoComponent {
    SeekBarView view;

    protected int minutes;
    protected int seconds;

    /**
     * True while the user drags; set by the listener's start and stop callbacks, by finishSeek and
     * by setTracking.
     */
    boolean tracking = false;

    private long duration = 0;

    /*************************************/
    /******** SeekBar拖动逻辑代码 ********/
    /************************************/
    SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared first, so the flag drops even when no seek follows, as in the live case.
            tracking = false;
            if (videoController != null) {
                // Play type 1 is the case UIManager treats as live; the bar snaps back to 0
                // instead of seeking.
                if (videoController != null && videoController.getVideoInfo() != null && videoController.getVideoInfo().getPlayType() == 1) {
                    getSeekBar().setProgress(0);
                } else {
                    // After playback has ended, playFrom restarts at the chosen position instead
                    // of calling seekTo.
                    if (videoController.getVideoState() == IVideoController.VideoState.PLAY_END) {
                        if (videoController != null) {
                            videoController.playFrom((int) (seekBar.getProgress() / 10 * videoController.getDuration()) / 100, null,
                                    null, null);
                        }
                        if (listener != null)
                            listener.onSeekDone();
                    } else {
                        // Progress is cut to a whole percent before scaling: progress 500 with
                        // duration 120000 ms gives 50 * 120000 / 100 = 60000 ms, and 995 and 990
                        // both give 99%.
                        int totalTime = (int) (seekBar.getProgress() / 10
                                * videoController.getDuration()) / 100;

                        // Targets within 3000 ms of the end are pulled back: duration 120000 and
                        // progress 990 give 118800, which is 1200 ms short of the end, so
                        // seekTo(117000).
                        if (videoController.getDuration() - totalTime < 3000) {
                            videoController.seekTo(((int) ((
                                    videoController.getDuration() - 3000))));
                        } else {
                            videoController.seekTo((int) (seekBar.getProgress() / 10
                                    * videoController.getDuration()) / 100);
                        }

                        if (listener != null) {
                            listener.onSeekDone();
                        }
                        view.onStopSeek();
                    }

                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
            view.onStartSeek();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the time; programmatic setProgress calls arrive with fromUser
            // false and are ignored.
            if (fromUser) {
                // Same percent scaling, then milliseconds to seconds: progress 500 over 120000 ms
                // gives 60 s, so minutes 1 and seconds 0.
                int allSeconds = (int) (seekBar.getProgress() / 10
                        * videoController.getDuration()) / 100 / 1000;
                int minutes = allSeconds / 60;
                int seconds = allSeconds % 60;

                setTime(minutes, seconds);
                if (listener != null) {
                    // Reads the fields setTime just wrote, since the locals above shadow them.
                    listener.onTimeChanged(SeekBarControl.this.minutes, SeekBarControl.this.seconds);
                }
            }
        }
    };

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public SeekBarControl(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
        setup(context, config);
    }

    @Override
    public void init(PlayerConfig config) {
        super.init(config);
        // Guarded so repeated init calls register only once; release makes the matching check
        // before unregistering.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public View getView() {
        return (View) view;
    }

    public void finishSeek() {
        tracking = false;
        view.onStopSeek();
    }

    /**
     * The reflected SeekBarView is cast to SeekBar here, so the configured class must extend
     * SeekBar or every call in setup throws ClassCastException.
     */
    public SeekBar getSeekBar() {
        return (SeekBar) view;
    }

    private void setup(Context context, PlayerConfig config) {
        this.context = context;

        // 实例化view
        if (view == null) {
            // A failure prints the stack trace and leaves view null.
            try {
                // 通过反射调用以Context为参数的构造函数创建视图
                Constructor constructor = config.seekBar.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                view = (SeekBarView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 设置背景
        getSeekBar().setMinimumHeight((int) (300 * VideoUtils.density));
        getSeekBar().setMinimumWidth((int) (300 * VideoUtils.density));
        getSeekBar().setIndeterminate(false);
        getSeekBar().setProgressDrawable(
                context.getResources().getDrawable(R.drawable.video_progress_horiz_default));
        // The resource is cast to a layer list; the loop rebuilds it into a new LayerDrawable with
        // the same number of layers, chosen by each layer's id.
        LayerDrawable progressDrawable = (LayerDrawable) getSeekBar().getProgressDrawable();
        Drawable[] drawars = new Drawable[progressDrawable.getNumberOfLayers()];
        for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
            switch (progressDrawable.getId(i)) {
                // The background and secondary-progress layers both get the same image, loaded
                // with 3 * density / 2 as the last argument.
                case android.R.id.background:
                    drawars[i] = VideoUtils.loadDrawable("setting_bright_seekbar_background_1.9.png",
                            VideoUtils.DIRECTORY.COMMON, context, 3 * VideoUtils.density / 2);
                    break;
                case android.R.id.secondaryProgress:
                    drawars[i] = VideoUtils.loadDrawable("setting_bright_seekbar_background_1.9.png",
                            VideoUtils.DIRECTORY.COMMON, context, 3 * VideoUtils.density / 2);
                    break;

                case android.R.id.progress:
                    Drawable logo = progressDrawable.getDrawable(i);
                    Drawable bg = VideoUtils.loadDrawable("progress_bg04.9.png",
                            VideoUtils.DIRECTORY.CONTROLLERBASE, context, 3 * VideoUtils.density / 2);
                    // The progress layer becomes a left-gravity horizontal ClipDrawable around a
                    // loaded image and copies the old layer's level, so the filled width stays the
                    // same.
                    ClipDrawable clipDrawable = new ClipDrawable(bg, Gravity.LEFT,
                            ClipDrawable.HORIZONTAL);
                    clipDrawable.setLevel(logo.getLevel());
                    drawars[i] = clipDrawable;
                    break;
                default:
                    break;
            }
        }
        LayerDrawable ldl = new LayerDrawable(drawars);
        getSeekBar().setProgressDrawable(ldl);
        getSeekBar().setFocusable(true);
        // 设置thumb图标
        float wexinShuBtn = (1 == (VideoUtils.getOrientation(context))) ? ((9 * VideoUtils.density) / 20) : (VideoUtils.density / 2);
        // The thumb scale is 9/20 of density when the orientation value is 1, otherwise half of
        // density.
        Drawable btn = VideoUtils.loadDrawable("progress_button.png", VideoUtils.DIRECTORY.CONTROLLERBASE,
                context, wexinShuBtn);
        getSeekBar().setThumb(btn);
        getSeekBar().setMax(1000); // 设置最大值，控制精度
        // Offsets by half the thumb's intrinsic width, so the thumb can sit centred over either
        // end of the track.
        getSeekBar().setThumbOffset(btn.getIntrinsicWidth() / 2);
        // 若存在setEnableRoundCorner方法则关闭圆角
        try {
            Method method = null;
            // getMethod throws NoSuchMethodException rather than returning null, so bars without
            // this public method land in the empty catch and keep their default corners.
            method = getSeekBar().getClass().getMethod("setEnableRoundCorner", boolean.class);
            if (method != null) {
                method.invoke(getSeekBar(), false);
            }
        } catch (NoSuchMethodException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }
        getSeekBar().setSecondaryProgress(0);
        VideoUtils.setFieldValue(getSeekBar(), "mOnlyIndeterminate", false);
        // 绑定拖动事件
        getSeekBar().setOnSeekBarChangeListener(seekListener);
    }

    /**
     * 设置显示的时间
     */
    private void setTime(final int minites, final int second) {
        this.seconds = second;
        this.minutes = minites;
    }

    /*************************************/
    /******** Widget Listener 回调  ********/
    /************************************/
    public interface SeekListener {
        /**
         * 拖动Seekbar完成
         */
        void onSeekDone();

        /**
         * 拖动seekbar时时间变化
         *
         * @param minutes
         * @param seconds
         */
        void onTimeChanged(final int minutes, final int seconds);
    }

    private SeekBarControl.SeekListener listener;
}
