/*
 * Plays the gif entries of a list of image URLs one after another inside a RelativeLayout, each
 * drawn into the ImageView at the same position. startSection copies the views and URLs and posts
 * gifLoopTask to the shared handler; the task finds the next gif URL, asks the image loader for
 * the full-size file and advances its position. The loading listener shows a progress bar over the
 * target view and turns the cached file into a GifDrawable, and the animation callback posts the
 * task again once that gif's animation completes. One instance is shared through getInstance, and
 * release cancels both listeners so callbacks from an earlier section do nothing.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageNonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.imagesave.MyImageLoader;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.ImageUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 动画折页播放
 * 
 * 在container中依次播放列表里的gif图片，一张播完后自动播放下一张；加载gif时在对应图片上显示progressBar
 */

public class GifSectionPlayer {
    
    /**
     * Position where the next run of gifLoopTask starts looking for a gif; run() moves it one past
     * the gif it just requested.
     */
    private int index;
    /**
     * Views, cover URLs and image URLs are parallel lists of equal size, checked by startSection;
     * imageUrls.get(i) is shown in imageViews.get(i).
     */
    private List<ImageView> imageViews = new ArrayList<>();
    
    /**
     * Set by startSection and cleared by release; while it is null isContainerShown returns false,
     * which stops the loop and the progress bar.
     */
    private RelativeLayout container;
    
    /**
     * Created lazily by gifLoopTask and reused for every request until release cancels and drops
     * it, so a new section gets a fresh, uncancelled listener.
     */
    private SectionLoadingListener loadingListener;
    
    /**
     * Shared by every GifDrawable of the current section; like loadingListener it is recreated
     * only after release.
     */
    private GifAnimationCallback animationListener;
    
    /**
     * The drawable most recently set on a view; onAnimationCompleted resets and stops whichever
     * drawable this field holds.
     */
    private GifDrawable gifDrawable;
    
    private List<String> coverUrls = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    
    /**
     * Inflated once and then moved between views: hideProgress detaches it and showProgress
     * re-adds it over the current image.
     */
    private ProgressBar progressBar;
    
    /**
     * Volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile GifSectionPlayer sInstance = null;
    
    public static GifSectionPlayer getInstance(){
        if(sInstance == null){
            synchronized (GifSectionPlayer.class){
                if(sInstance == null){
                    sInstance = new GifSectionPlayer();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Runs on the GameInitializer handler; each run requests at most one gif and returns early
     * when the container is hidden or auto-play is off, which ends the loop until something posts
     * the task again.
     */
    private Runnable gifLoopTask = new Runnable() {
        @Override
        public void run() {
            GameInitializer.getInstance().getHandler().removeCallbacks(this);
            GameInitializer.getInstance().getHandler().removeCallbacks(gifLoopTask);
            
            if(!isContainerShown() || !com.tencent.network.NetworkState.isAutoPlayEnabled(GameInitializer.getInstance().getContext())){
                return;
            }
            // 索引越界时从头开始
            if(index < 0 || index >= imageUrls.size()){
                index = 0;
            }
        
            // 从当前位置往后查找gif，找不到再从头查找，都没有就结束
            boolean valid = false;
            // Example: with URLs [a.jpg, b.gif, c.jpg, d.GIF] and index 2 the forward scan picks
            // 3; after the request index becomes 4, so the next run resets it to 0 and picks 1.
            // The extension test ignores case.
            for(int forward = index;forward < imageUrls.size();forward++){
                String url = imageUrls.get(forward);
                if(!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")){
                    index = forward;
                    valid = true;
                    break;
                }
            }
            if(!valid){
                // Wraps around to the part before index, so a list with a single gif replays that
                // gif again and again.
                for(int backward = 0; backward < index;backward++){
                    String url = imageUrls.get(backward);
                    if(!TextUtils.isEmpty(url) && url.toLowerCase().endsWith(".gif")){
                        index = backward;
                        valid = true;
                        break;
                    }
                }
            }
            // No gif URL at all: stop without requesting anything.
            if(!valid){
                return;
            }
            
            // 下载
            ImageSize imageSize = new ImageSize(0, 0); // 0/0下载原图
            ImageNonViewAware imageAware = new ImageNonViewAware(imageSize, ViewScaleType.CROP);
            if(loadingListener == null){
                loadingListener = new SectionLoadingListener(){
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // cancelled is this listener's own flag, set by release, so requests
                        // issued before a release never touch the new section's views.
                        if(cancelled){
                            return;
                        }
                        // 显示rotateProgressBar
                        if(isContainerShown()){
                            // showProgress positions the bar using the player's own index, not
                            // this listener's.
                            showProgress();
                        }
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if(cancelled){ // 取消后一切都不必执行
                            return;
                        }
                        // 隐藏rotateProgressBar_失败播下一图，成功交给gifAnimationListener处理
                        hideProgress();
                        if(isContainerShown()){
                            // A failed download moves on to the next gif instead of ending the
                            // loop.
                            scheduleNextGif();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(cancelled){
                            return;
                        }
                        // 隐藏rotateProgressBar
                        hideProgress();
                        // 隐藏之后判断是否在loading的过程中，container被隐藏
                        if(!isContainerShown()){
                            return;
                        }
                        // Reads the downloaded file back from the disc cache and checks its real
                        // type with ImageUtils, since only the URL suffix chose it as a gif.
                        File file = ImageLoader.getInstance().getDiscCache().get(imageUri);
                        try{ 
                            // 确认文件确实是gif
                            if ("gif".equals(ImageUtils.getImageType(new FileInputStream(file)))) {
                                // index here is the listener's own field (it shadows the
                                // player's), set by run() to this gif's position.
                                ImageView imageView = imageViews.get(index);
                                // Each completed load builds a new GifDrawable and overwrites the
                                // field, so onAnimationCompleted acts on the most recent drawable.
                                gifDrawable = new GifDrawable(file);
                                if(animationListener == null){
                                    animationListener = new GifAnimationCallback(){
                                        @Override
                                        public void onAnimationCompleted(int loopNumber) {
                                            // 重置并移除，等待下次执行
                                            if(cancelled){
                                                return;
                                            }
                                            // Detaching before rewinding keeps this callback from
                                            // firing again for the finished drawable, and
                                            // seekTo(0) then stop leaves it on its first frame.
                                            gifDrawable.removeAnimationListener(this);
                                            gifDrawable.seekTo(0);
                                            gifDrawable.stop();
                                            // 播放完一张gif就要开始下一张
                                            scheduleNextGif();
                                        }
                                    };
                                }
                                gifDrawable.addAnimationListener(animationListener);
                                imageView.setImageDrawable(gifDrawable);
                            }
                        }catch (Throwable e){
                            // Any error while reading or decoding, such as a missing cache file,
                            // is logged and the loop moves on to the next gif.
                            Log.e("onLoadingComplete", "Throwable e = " + e);
                            scheduleNextGif();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if(cancelled){ // 取消后就不能再操作
                            return;
                        }
                        // 隐藏rotateProgressBar
                        hideProgress();
                    }
                };
            }
            // The index is advanced right after the request. The callbacks run later and read the
            // gif's position from loadingListener.index, set here.
            loadingListener.index = index;
            // The image aware has no view, so the loader only delivers the file and the listener
            // decides which ImageView shows it.
            ImageLoader.getInstance().displayImage(imageUrls.get(index), imageAware, MyImageLoader.memoryUncachedOptions, loadingListener);
            index++;
        }
    };
    
    /**
     * Removing before posting keeps at most one pending gifLoopTask on the handler.
     */
    private void scheduleNextGif(){
        GameInitializer.getInstance().getHandler().removeCallbacks(gifLoopTask);
        GameInitializer.getInstance().getHandler().post(gifLoopTask);
    }
    
    public void startSection(RelativeLayout container, List<ImageView> imageViews, List<String> coverUrls, List<String> imageUrls) {
        // Does nothing unless all three lists are non-empty and of equal size and at least one URL
        // ends in .gif; release runs before the auto-play check, so with auto-play off a previous
        // section is still stopped and cleared.
        if(container == null || imageViews == null || imageViews.size() <= 0 || coverUrls == null || coverUrls.size() <= 0
                || imageUrls == null || imageUrls.size() <= 0 || imageViews.size() != coverUrls.size() || coverUrls.size() != imageUrls.size()){
            return;
        }
        boolean containsGif = false;
        for (String imageUrl : imageUrls) {
            if(imageUrl.toLowerCase().endsWith(".gif")){
                containsGif = true;
            }
        }
        if(!containsGif){
            // 没有gif则不处理
            return;
        }
        
        // 必须先cancel
        release();
        
        if(!com.tencent.network.NetworkState.isAutoPlayEnabled(GameInitializer.getInstance().getContext())){
            return;
        }
        
        // The lists are copied into the player's own lists, so later changes to the caller's lists
        // do not affect playback.
        this.container = container;
        this.imageViews.clear();
        this.imageViews.addAll(imageViews);
        this.coverUrls.clear();
        this.coverUrls.addAll(coverUrls);
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        
        this.index = 0;
        // 开始gif轮播
        GameInitializer.getInstance().getHandler().removeCallbacks(gifLoopTask);
        GameInitializer.getInstance().getHandler().post(gifLoopTask);
    }
    
    /**
     * 释放资源：cancel listeners，stop gifDrawable，清空数据并移除待执行的任务
     */
    
    public void release(){
        // Cancelling first makes any load or animation callback still in flight return at once,
        // since each checks its flag.
        if(loadingListener != null){ // 标记为cancelled不会继续操作
            loadingListener.cancel();
            loadingListener = null;
        }
        if(animationListener != null){
            animationListener.cancel();
            animationListener = null;
        }
        if(gifDrawable != null){
            gifDrawable.stop(); // 防止滑出后还在播
            gifDrawable.removeAnimationListener(animationListener);
            gifDrawable = null;
        }
        // With container null isContainerShown is false, so a gifLoopTask that still runs returns
        // without work.
        container = null;
        imageViews.clear();
        coverUrls.clear();
        imageUrls.clear();
        index = 0;
        GameInitializer.getInstance().getHandler().removeCallbacks(gifLoopTask);
    }
    
    public RelativeLayout getContainer(){
        return container;
    }
    
    /**
     * Shown means visible and, on API 19 and later where isAttachedToWindow exists, attached to a
     * window; a null container counts as hidden.
     */
    private boolean isContainerShown(){
        boolean result = false;
        if(container != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                result = container.isShown() && container.isAttachedToWindow();
            }else{
                result = container.isShown(); 
            }
        }
        return result;
    }

    /**
     * index records which gif position the current request belongs to; cancelled is set once and
     * never cleared, so a cancelled listener is dropped rather than reused.
     */
    private abstract class SectionLoadingListener implements ImageLoadingListener{
        boolean cancelled;
        int index;
        
        public void cancel(){
            cancelled = true;
        }
    }
    
    /**
     * Detaches the bar from any earlier parent, sizes it to the current view and aligns its
     * top-left corner with that view by id, so the view must be a child of container with an id.
     */
    private void showProgress() {
        ensureProgressBar();
        hideProgress(); // 保证不重复加
                
        ImageView curImageView = imageViews.get(index);
        RelativeLayout.LayoutParams progressBarlp = new RelativeLayout.LayoutParams(curImageView.getWidth(), curImageView.getHeight());
        progressBarlp.addRule(RelativeLayout.ALIGN_LEFT, curImageView.getId());
        progressBarlp.addRule(RelativeLayout.ALIGN_TOP, curImageView.getId());
        progressBar.setLayoutParams(progressBarlp);
        container.addView(progressBar, progressBarlp);
    }
    
    private void ensureProgressBar(){
        if (progressBar == null){
            // Inflated from the GameInitializer context with no parent; showProgress supplies its
            // layout params later.
            progressBar = (ProgressBar) LayoutInflater.from(GameInitializer.getInstance().getContext())
                    .inflate(R.layout.gif_progressbar, null);
        }
    }
    
    private void hideProgress() {
        // 尚未创建progressBar时无需处理
        if(progressBar != null){
            if(progressBar.getParent() != null){
                ((ViewGroup)progressBar.getParent()).removeView(progressBar);
            }
        }
    }
    
    /**
     * Animation listener with the same one-way cancel flag as SectionLoadingListener.
     */
    private abstract class GifAnimationCallback implements pl.droidsonroids.gif.AnimationListener{
        boolean cancelled;
        
        public void cancel(){
            cancelled = true;
        }
    }
}
