/*
 * Holds a video player's settings: the View class used for each overlay component, on/off switches
 * for features, an optional image loader and a ConfigProvider for keyed values. createDefault
 * fills every component class with its stock view, while a plain constructor leaves them null.
 * getResourceId and getBooleanConfig read the map of whichever provider they are given. loadImage
 * uses the image loader, and getTopInset uses the adaptivePadding switch.
 */
package com.tencent.wegame.videoplayer.common;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.tencent.wegame.videoplayer.common.View.MediaControllerView;
import com.tencent.wegame.videoplayer.common.View.VideoAdCoverView;
import com.tencent.wegame.videoplayer.common.View.VideoAnimaitonSeekBar;
import com.tencent.wegame.videoplayer.common.View.VideoBatteryView;
import com.tencent.wegame.videoplayer.common.View.VideoCompleteView;
import com.tencent.wegame.videoplayer.common.View.VideoLoadingView;
import com.tencent.wegame.videoplayer.common.View.VideoNetChangeHintView;
import com.tencent.wegame.videoplayer.common.View.VideoOpenPlayerView;
import com.tencent.wegame.videoplayer.common.View.VideoPlayerrorView;
import com.tencent.wegame.videoplayer.common.View.VideoShowMoreView;

import java.util.Map;

/**
 *
 * 视频播放器配置
 */
public class PlayerConfig
{
    private static final String TAG = PlayerConfig.class.getSimpleName();

    // 视频组件配置
    public Class batteryView; // 电池
    /**
     * These raw Class fields name the view type for each component and stay null unless
     * createDefault or the caller sets them.
     */
    public Class netChangeHintView; // 网络状态
    public Class seekBar; // 进度条
    public Class loadingView; // 缓冲动画
    public Class showMoreView; // 更多
    public Class errorView; // 播放出错
    public Class openPlayerView; // 外部播放按钮
    public Class completeView; // 播放完毕
    public Class controllerView; // 播放控制
    public Class adCoverView; // 播放广告

    // 自定义配置开关
    public boolean batteryEnabled = true; // 电池
    /**
     * All switches start true except errorEnabled, completeEnabled, controllerEnabled, hintEnabled
     * and fullscreenEnabled.
     */
    public boolean netChangeHintEnabled = true; // 网络状态提示
    public boolean seekBarEnabled = true; // 进度条
    public boolean adaptivePadding = true; // 自适应屏幕
    public boolean loadingEnabled = true; // 缓冲动画
    public boolean showMoreEnabled = true; // 猜你喜欢
    public boolean errorEnabled = false; // 播放失败播放错误页面
    public boolean openPlayerEnabled = true; // 使用外部播放器
    public boolean completeEnabled = false; // 点播播放完成页面
    public boolean controllerEnabled = false; // 播放控制
    public boolean adCoverEnabled = true; // 视频广告

    public boolean shareEnabled = true; // 分享
    public boolean hintEnabled = false; // 缓冲时间给出提示
    public boolean fullscreenEnabled = false; // 控制层全屏按钮
    public boolean rotateEnabled = true; // 陀螺仪设置横竖屏
    public boolean progressEnabled = true; // 显示videoProgressBar

    public ImageLoader2 imageLoader;

    public static interface ImageLoader2
    {
        void load(ImageView target, String url);
    }

    /**
     * 存储具体的数值配置
     */
    public ConfigProvider configProvider;

    /**
     * Returns silently if the view, the URL or imageLoader is null, so no image is loaded until a
     * loader has been assigned.
     */
    public void loadImage(ImageView target, String url)
    {
        if (target == null || url == null
            || imageLoader == null)
            return;
        imageLoader.load(target, url);
    }

    /**
     * Only the component classes are set; the switches keep their field defaults, and imageLoader
     * and configProvider stay null.
     */
    public static PlayerConfig createDefault()
    {
        PlayerConfig config = new PlayerConfig();
        config.batteryView = VideoBatteryView.class;
        config.netChangeHintView = VideoNetChangeHintView.class;
        config.seekBar = VideoAnimaitonSeekBar.class;
        config.loadingView = VideoLoadingView.class;
        config.showMoreView = VideoShowMoreView.class;
        config.errorView = VideoPlayerrorView.class;
        config.openPlayerView = VideoOpenPlayerView.class;
        config.completeView = VideoCompleteView.class;
        config.controllerView = MediaControllerView.class;
        config.adCoverView = VideoAdCoverView.class;
        return config;
    }

    /**
     * Uses the provider passed in, not the configProvider field. Returns -1 for a null provider,
     * key or map, a missing key, or a value that is not an Integer, so a Long or String resource
     * id also yields -1.
     */
    public @DrawableRes
    int getResourceId(ConfigProvider provider, String key)
    {
        if (provider == null || key == null)
            return -1;
        Map<String, ?> configMap = provider.getConfigMap(null);
        if (configMap == null)
            return -1;
        Object res = configMap.get(key);
        if (res instanceof Integer)
            return ((Integer) res).intValue();
        return -1;
    }

    /**
     * Returns a boxed Boolean that is null when the value is absent or not a Boolean, so callers
     * must check for null before unboxing.
     */
    public Boolean getBooleanConfig(ConfigProvider provider, String key)
    {
        if (provider == null || key == null)
            return null;
        Map<String, ?> configMap = provider.getConfigMap(null);
        if (configMap == null)
            return null;
        Object res = configMap.get(key);
        if (res instanceof Boolean)
            return (Boolean) res;
        return null;
    }

    /**
     * Gives the status bar height as the top inset when adaptivePadding is on, and 0 otherwise.
     */
    public int getTopInset(Context context)
    {
        return adaptivePadding ? (int)com.tencent.util.StatusBarUtil.getStatusBarHeight(context) :
            0;
    }

}
