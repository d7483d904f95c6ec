/*
 * Builds a fixed-size capture control bar. It holds a record button with a back button beside it,
 * a cancel/confirm pair that takes their place once a recording ends, and a text hint that fades
 * once. The constructor computes the bar's size from the screen, and onMeasure imposes it.
 * initViews derives every child margin from that size, so the size must exist before the children
 * are built. Button events go to the outer CaptureEventListener, cancel and confirm clicks to the
 * CaptureResultListener, and back clicks to the BackListener, each only when set; a finished
 * recording switches the bar to its confirm state, and cancel or confirm switches it back.
 */
package com.tencent.gamehelper.ui.moment.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.skin.SkinManager;
import com.tencent.skin.SkinSupportType;

public class VideoCaptureLayout extends FrameLayout
{
    /**
     * Receives the record button's events, relayed by the inner listener built in initViews; while
     * null, those events are simply not passed on.
     */
    private CaptureEventListener captureListener;
    /**
     * Told about cancel and confirm clicks; may be null, in which case the clicks still reset the
     * bar.
     */
    private CaptureResultListener actionListener;
    private BackListener backListener;
    private ImageView backButton;
    private VideoCaptureButton captureButton;
    private ImageView cancelButton;
    private ImageView confirmButton;
    private TextView hintText;
    private Context context;
    /**
     * Full screen width in portrait and half of it in landscape; it is also the base for every
     * child margin and slide distance.
     */
    private int layoutWidth;
    /**
     * Record button size plus two fifths of it plus 100 px, fixed at construction.
     */
    private int layoutHeight;
    private int buttonSize;
    /**
     * Cleared by the first fade in hideHintText and never set back in this class, so the hint
     * fades at most once per instance.
     */
    private boolean hintVisible = true;

    public void setCaptureListener(CaptureEventListener listener)
    {
        captureListener = listener;
    }

    public void setActionListener(CaptureResultListener listener)
    {
        actionListener = listener;
    }

    public void setBackListener(BackListener listener)
    {
        backListener = listener;
    }

    /**
     * Forwards to the record button; this bar keeps no recording state of its own apart from the
     * hint flag.
     */
    public void setRecordProgress(int progress)
    {
        captureButton.setProgress(progress);
    }
    // 最大时长
    public void setMaxDuration(int duration)
    {
        captureButton.setMaxDuration(duration);
    }

    public void setRecordEnabled(boolean enabled)
    {
        captureButton.setRecordEnabled(enabled);
    }
    // 最小时长
    public void setMinDuration(int duration) { captureButton.setMinDuration(duration); }

    /** Whether a recording runs; false ends the button's recording state without a report. */
    public void setRecordState(boolean recording)
    {
        captureButton.setRecordState(recording);
    }

    /** Which of photo (0x101), video (0x102) or both (0x103) the button takes; it records video only. */
    public void setButtonFeatures(int features)
    {
    }

    public VideoCaptureLayout(Context context)
    {
        this(context, null);
    }

    public VideoCaptureLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public VideoCaptureLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Metrics come from the whole default display, not from the parent, so the width ignores
        // any space the parent actually offers.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);


        // Orientation is read only here; a rotation that keeps this instance alive keeps the old
        // width.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutWidth = dm.widthPixels;
        }else{
            layoutWidth = dm.widthPixels/2;
        }
        buttonSize = DisplayUtil.dpToPx(context, 80);
        // Integer division happens first: with a buttonSize of 240 px, 240/5 = 48, times 2 is 96,
        // plus 240 and 100 gives 436 px.
        layoutHeight = buttonSize + ((buttonSize/5) * 2) + 100;
        // initViews reads layoutWidth and buttonSize for margins, so it must run after both are
        // set.
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The superclass measures the children against the parent's specs first; the bar's own
        // size is then replaced by the fixed one whatever those specs were.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(layoutWidth, layoutHeight);
    }

    private void initViews()
    {
        // ViewGroups skip their own drawing by default; this turns that drawing back on.
        setWillNotDraw(false);

        // 返回
        backButton = new ImageView(getContext());

        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLp.gravity = Gravity.CENTER_VERTICAL;
        // Left margin is one sixth of the width, e.g. 180 px on a 1080 px bar.
        backLp.setMargins(layoutWidth/6,0,0,0);
        // The background is supplied by the skin manager, so it follows the active skin.
        SkinManager.getInstance().applySkin(backButton, new int[]{69}, SkinSupportType.Background);
        backButton.setLayoutParams(backLp);
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (backListener != null)
                {
                    backListener.onBack();
                }
            }
        });

        // 录制 按钮
        captureButton = new VideoCaptureButton(getContext(), buttonSize);
        // The record button fills the whole bar, centered, underneath the side buttons added after
        // it.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        captureButton.setLayoutParams(layoutParams);
        // 10秒
        captureButton.setMaxDuration(10 * 1000);
        // The inner listener relays each event outward first and then updates this bar; the 10 s
        // default just set can be replaced later through setMaxDuration.
        captureButton.setCaptureListener(new CaptureEventListener()
        {
            @Override
            public void onRecordStart()
            {
                if (captureListener != null)
                {
                    captureListener.onRecordStart();
                }
                // Each recording start re-enables recording on the button through this class's own
                // setter.
                setRecordEnabled(true);
                hideHintText();
            }

            @Override
            public void onDurationReached(long maxDuration)
            {
                if (captureListener != null)
                {
                    captureListener.onDurationReached(maxDuration);
                }
            }

            @Override
            public void onRecordEnd(long duration)
            {
                if (captureListener != null)
                {
                    captureListener.onRecordEnd(duration);
                }
                // Only a completed recording switches to the confirm pair; onRecordShort and
                // onDurationReached just relay and leave the bar as it is.
                hideHintText();
                showConfirmButtons();
            }

            @Override
            public void onRecordShort(long duration)
            {
                if (captureListener != null)
                {
                    captureListener.onRecordShort(duration);
                }
            }

            @Override
            public void onZoom(float zoom)
            {
                if (captureListener != null)
                {
                    captureListener.onZoom(zoom);
                }
            }
        });

        cancelButton = new ImageView(getContext());
        LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLp.gravity = Gravity.CENTER_VERTICAL;
        // Left margin of a quarter width minus half the button size: for a 1080 px bar and a 240
        // px button that is 270 - 120 = 150 px; confirm mirrors it as a right margin.
        closeLp.setMargins(layoutWidth / 4 - buttonSize / 2, 0, 0, 0);
        SkinManager.getInstance().applySkin(cancelButton, new int[]{110}, SkinSupportType.Background);
        cancelButton.setLayoutParams(closeLp);
        cancelButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (actionListener != null)
                {
                    actionListener.onCancel();
                }
                // Cancel notifies first and then restores the starting layout: record and back
                // buttons visible, the pair hidden again.
                hideHintText();
                cancelButton.setVisibility(INVISIBLE);
                confirmButton.setVisibility(INVISIBLE);
                captureButton.setVisibility(VISIBLE);
                backButton.setVisibility(VISIBLE);
            }
        });

        // 确定
        confirmButton = new ImageView(getContext());
        LayoutParams confirmLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        confirmLp.setMargins(0, 0, layoutWidth / 4 - buttonSize / 2,0);
        SkinManager.getInstance().applySkin(confirmButton, new int[]{111},
                SkinSupportType.Background);
        confirmButton.setLayoutParams(confirmLp);
        confirmButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (actionListener != null)
                {
                    actionListener.onConfirm();
                }
                // Confirm restores the same starting layout as cancel; only the callback differs.
                hideHintText();
                cancelButton.setVisibility(INVISIBLE);
                confirmButton.setVisibility(INVISIBLE);
                captureButton.setVisibility(VISIBLE);
                backButton.setVisibility(VISIBLE);
            }
        });

        hintText = new TextView(getContext());
        LayoutParams hintLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Spans the full width with centered text, and sits at the top because no vertical gravity
        // is given.
        hintLp.gravity = Gravity.CENTER_HORIZONTAL;
        hintLp.setMargins(0,0,0,0);
        hintText.setText("长按摄像");
        hintText.setTextColor(Color.WHITE);
        hintText.setGravity(Gravity.CENTER);
        hintText.setLayoutParams(hintLp);

        // Adding order sets drawing order, so the hint, added last, is drawn above the full-size
        // record button.
        addView(backButton);
        addView(captureButton);
        addView(cancelButton);
        addView(confirmButton);
        addView(hintText);

        // INVISIBLE rather than GONE keeps the pair's layout space while hidden.
        cancelButton.setVisibility(INVISIBLE);
        confirmButton.setVisibility(INVISIBLE);
    }

    private void hideHintText()
    {
        if (hintVisible)
        {
            // Fades alpha from 1 to 0 over 500 ms; visibility is not changed.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(hintText, "alpha", 1f, 0f);
            alphaAnimator.setDuration(500);
            alphaAnimator.start();
            hintVisible = false;
        }
    }

    private void showConfirmButtons()
    {
        backButton.setVisibility(INVISIBLE);
        captureButton.setVisibility(INVISIBLE);
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);

        // Both buttons stay unclickable while they slide in, so a tap mid-animation cannot fire
        // cancel or confirm; the listener below restores clicks.
        cancelButton.setClickable(false);
        confirmButton.setClickable(false);

        // Cancel starts a quarter width to the right (270 px on a 1080 px bar) and confirm the
        // same distance to the left, both sliding to their margins in 200 ms, so they appear to
        // split out from the center.
        ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(cancelButton, "translationX", layoutWidth / 4.0f, 0f);
        closeAnimator.setDuration(200);
        closeAnimator.start();
        ObjectAnimator confirmAnimator = ObjectAnimator.ofFloat(confirmButton, "translationX", -(float) layoutWidth / 4.0f, 0f);
        confirmAnimator.setDuration(200);
        confirmAnimator.start();

        // Only the confirm animator's end restores clicks; both animators start together with the
        // same duration.
        confirmAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                cancelButton.setClickable(true);
                confirmButton.setClickable(true);
            }
        });
    }
}
