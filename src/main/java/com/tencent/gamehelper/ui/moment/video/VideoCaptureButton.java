/*
 * Draws a press-and-hold record button and turns its touch gestures into CaptureEventListener
 * calls. A press starts a recording and posts the tick Runnable every TICK_MS. The tick advances
 * the progress ring from the elapsed time and stops the recording by itself at maxDuration.
 * Lifting or cancelling the touch ends the recording early, and it is reported as short or normal
 * by comparing the elapsed time with minDuration. The recording flag is shared by tick, touch
 * handling, setRecordState and onDraw; once it is cleared, later ticks and touch-ups report
 * nothing, so a recording ends with at most one end event.
 */
package com.tencent.gamehelper.ui.moment.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * The record button: recording runs while it is held, up to the maximum length, and a ring shows
 * the progress. Moving the finger up while holding zooms.
 */
public class VideoCaptureButton extends View {
    /**
     * Interval between progress updates; 50 ms gives the ring 200 steps over the default 10 s
     * maximum.
     */
    private static final long TICK_MS = 50;

    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private CaptureEventListener listener;
    /**
     * Lengths are in milliseconds, measured against SystemClock.uptimeMillis.
     */
    private int maxDuration = 10 * 1000;
    private int minDuration = 1000;
    private boolean recordEnabled = true;
    private boolean recording;
    private long startTime;
    private float downY;
    private int progress;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // Percent of the maximum used so far: for example, 2500 ms of 10000 ms gives 25. The
            // product is a long, so it cannot overflow before the cast.
            setProgress((int) (elapsed * 100 / maxDuration));
            // Recording is cleared before the listener is told, so the touch-up that follows finds
            // nothing to end. The ring is left full until the next press resets it to 0.
            if (elapsed >= maxDuration) {
                recording = false;
                if (listener != null) {
                    listener.onDurationReached(maxDuration);
                }
            } else {
                // The tick reposts itself only while time remains, so the loop stops on its own.
                postDelayed(this, TICK_MS);
            }
        }
    };

    public VideoCaptureButton(Context context, int size) {
        super(context);
        this.size = size;
    }

    public void setCaptureListener(CaptureEventListener listener) {
        this.listener = listener;
    }

    public void setMaxDuration(int duration) {
        // Kept at least 1 so the division in tick is never by zero.
        maxDuration = Math.max(1, duration);
    }

    public void setMinDuration(int duration) {
        minDuration = duration;
    }

    public void setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
    }

    /** Told whether the recorder runs; when it does not, the button goes back to idle quietly. */
    public void setRecordState(boolean running) {
        // Unlike a touch-up, this path resets the button without calling the listener.
        if (!running && recording) {
            recording = false;
            removeCallbacks(tick);
            setProgress(0);
        }
    }

    /** Progress of the recording in percent. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false refuses the whole gesture, so the view receives no move or up
                // events for it.
                if (!recordEnabled || recording) {
                    return false;
                }
                recording = true;
                downY = event.getY();
                startTime = SystemClock.uptimeMillis();
                setProgress(0);
                if (listener != null) {
                    listener.onRecordStart();
                }
                // The first tick comes TICK_MS after the press.
                postDelayed(tick, TICK_MS);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only upward movement zooms. The zoom is the distance moved as a fraction of the
                // view height: 50 px up on a 200 px tall view gives 0.25. The max(1, …) guards
                // against a height of 0.
                if (recording && listener != null && event.getY() < downY) {
                    listener.onZoom((downY - event.getY()) / Math.max(1, getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    recording = false;
                    removeCallbacks(tick);
                    long duration = SystemClock.uptimeMillis() - startTime;
                    if (listener != null) {
                        // With the default 1000 ms minimum, a release after 600 ms is reported as
                        // short, and one after 1000 ms or more as a normal end.
                        if (duration < minDuration) {
                            listener.onRecordShort(duration);
                        } else {
                            listener.onRecordEnd(duration);
                        }
                    }
                    setProgress(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Sizes come from the constructor's size, not the measured bounds. Size 200 gives a dot of
        // radius 70 and a ring of radius 90 with a 12 px stroke.
        float radius = size / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(recording ? Color.RED : Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.7f, paint);
        if (progress > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius * 0.12f);
            paint.setColor(Color.GREEN);
            ring.set(cx - radius * 0.9f, cy - radius * 0.9f, cx + radius * 0.9f, cy + radius * 0.9f);
            // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise in proportion to
            // progress: progress 25 draws 90 degrees.
            canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
        }
    }
}
