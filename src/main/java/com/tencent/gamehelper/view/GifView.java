/*
 * Draws an animated GIF with android.graphics.Movie, shrunk to fit the space it is given and
 * centred. The GIF comes from a raw resource named in XML or set later by setResourceId. onMeasure
 * computes the scale and size, onLayout the centring offsets, and onDraw picks the frame from
 * elapsed time and, unless paused, asks for another frame while the view is visible, which keeps
 * the animation running. Screen, view and window visibility callbacks keep the visible flag
 * current and restart the frame loop when it turns true.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamehelper.res.StyleableAttrs;
import com.tencent.gamehelper.pubgm.R;

import java.io.InputStream;

/**
 *  GifView控件
 */
public class GifView extends View{

    private int resourceId;
    private Movie movie;
    /**
     * Uptime of the first animated frame; 0 until then.
     */
    private long startTime;

    /**
     * Position within the GIF in milliseconds; a paused view keeps drawing the frame at this time.
     */
    private int currentTime = 0;

    private volatile boolean paused = false;
    private boolean visible = true;

    /**
     * Factor of 1 or less applied to the GIF size; set in onMeasure.
     */
    private float scale;
    private int scaledWidth;
    private int scaledHeight;

    private float offsetX;
    private float offsetY;

    public GifView(Context context){
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 初始化属性
     */
    @SuppressLint("NewApi")
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr){
        // 关闭硬件加速
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.GifView, defStyleAttr, R.style.Widget_GifView);

        // Index 1 holds the GIF resource and index 2 the paused flag; -1 means no resource, and
        // then no movie is decoded.
        resourceId = typedArray.getResourceId(1, -1);
        paused = typedArray.getBoolean(2, false);

        typedArray.recycle();

        if(resourceId != -1){
            InputStream is = getResources().openRawResource(resourceId);
            movie = Movie.decodeStream(is);
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setResourceId(int resourceId){
        this.resourceId = resourceId;
        InputStream is = getResources().openRawResource(resourceId);
        movie = Movie.decodeStream(is);
        // A picture that is no GIF (a PNG emoji) gives no movie: it shows as the background, at its own size.
        setBackgroundResource(movie == null ? resourceId : 0);
        requestLayout();
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Shrinks only, never enlarges: each side that exceeds its bound gives a ratio above 1,
        // and the larger ratio wins. Example: a 400x200 GIF with at most 200x300 available gives
        // scaleH 2 and scaleV 1, so scale is 0.5 and the view measures 200x100.
        if(movie != null){
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            float scaleH = 1f;
            float scaleV = 1f;

            if(MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED){
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                if(movieWidth > maximumWidth){
                    scaleH = (float)movieWidth / maximumWidth;
                }
            }

            if(MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED){
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                if(movieHeight > maximumHeight){
                    scaleV = (float)movieHeight / maximumHeight;
                }
            }

            scale = 1f / Math.max(scaleH, scaleV);

            scaledWidth = (int) (movieWidth * scale);
            scaledHeight = (int) (movieHeight * scale);

            setMeasuredDimension(scaledWidth, scaledHeight);
        }else{
            // Without a movie the size falls back to the suggested minimum, which takes in a
            // background picture set by setResourceId.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);

        // Centres the scaled GIF; the offsets are negative when the view is smaller than the
        // scaled size.
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;

        // 是否可见
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas){
        if(movie != null){
            if(!paused){
                updateTime();
                drawFrame(canvas);
                // Requesting the next frame from inside onDraw makes the animation loop for as
                // long as the view stays visible and unpaused.
                invalidateIfVisible();
            }else{
                drawFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void invalidateIfVisible(){
        if(visible){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            }else{
                invalidate();
            }
        }
    }

    private void updateTime(){
        long time = SystemClock.uptimeMillis();

        // The first call fixes the start, so playback begins at time 0 of the GIF.
        if(startTime == 0){
            startTime = time;
        }

        int duration = movie.duration();
        // A duration of 0 is replaced by one second so that the modulo below never divides by
        // zero.
        if(duration == 0){
            duration = 1000;
        }

        // Example: start 5000, now 7300 and duration 1000 give 2300 % 1000 = 300 ms into the GIF.
        currentTime = (int)((time - startTime) % duration);
    }

    private void drawFrame(Canvas canvas){
        movie.setTime(currentTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        // After the canvas is scaled, positions are in unscaled units, so the offsets are divided
        // by scale: an offset of 20 px at scale 0.5 is passed as 40.
        canvas.scale(scale, scale);
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState){
        super.onScreenStateChanged(screenState);
        // Screen off stops the frame loop, and screen on restarts it.
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(@NonNull View changedView, int visibility){
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility){
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }
}
