/*
 * Shows a draggable PopupWindow with a count line at the anchor's window. A tap opens the group
 * chat for OpenBlackManager's current state. The popup can also flash between two backgrounds and
 * texts a fixed number of times. The touch listener moves the popup while dragging and consumes
 * the release of a long touch. A short tap goes on to the click listener. Blinking runs on
 * GameInitializer's handler, and the task posts itself again until the count is reached.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.Calendar;

public class OpenBlackPopup
{
  private View anchorView;
  private BaseActivity activity;
  private View contentView;
  private PopupWindow popupWindow;
  private int offsetX;
  private int offsetY;
  private int blackCount;
  private int totalCount;
  private View.OnTouchListener touchListener = new View.OnTouchListener()
  {
    private float dragOffsetX;
    private float dragOffsetY;
    private long downTime;
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
      boolean consumed = false;
      int i = event.getAction();
      // Action 0 is ACTION_DOWN. It records the press time and the gap between the popup offset
      // and the finger, so the popup doesn't jump under the finger once it moves.
      if (i == 0)
      {
        this.downTime = Calendar.getInstance().getTimeInMillis();
        this.dragOffsetX = (OpenBlackPopup.this.offsetX - event.getRawX());
        this.dragOffsetY = (OpenBlackPopup.this.offsetY - event.getRawY());
      }
      else if (i == 2)
      {
        // Action 2 is ACTION_MOVE. With offsetY 200 and the press at rawY 250, the gap is -50, so
        // a move to rawY 300 gives offsetY 250. update gets x 0 and width and height -1, which
        // keep the current size.
        OpenBlackPopup.this.offsetX = ((int)(event.getRawX() + this.dragOffsetX));
        OpenBlackPopup.this.offsetY = ((int)(event.getRawY() + this.dragOffsetY));
        OpenBlackPopup.this.popupWindow.update(0, OpenBlackPopup.this.offsetY, -1, -1, true);
      }
      else if ((i == 1) && (Calendar.getInstance().getTimeInMillis() - this.downTime >= 200L))
      {
        // a long press (drag) consumes the release so it does not count as a click
        consumed = true;
      }
      // Returning false for down and short releases lets the view's own click handling run, so a
      // tap under 200 ms reaches clickListener.
      return consumed;
    }
  };
  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      OpenBlackManager.OpenBlackState state = OpenBlackManager.getInstance().getState();
      // The click does nothing before show has set anchorView, when there is no state, or when the
      // status is 3.
      if ((OpenBlackPopup.this.anchorView != null) && (state != null) && (state.status != 3)) {
        OpenBlackChatFragment.launch(OpenBlackPopup.this.activity, state.roleId, state.groupId, null, null, 0, 0L);
      }
    }
  };
  /**
   * blinkTask runs on this shared handler, so updateBlinkView touches the views on that handler's
   * thread.
   */
  private Handler handler = GameInitializer.getInstance().getHandler();
  private boolean blinkOn = false;
  private boolean blinking = false;
  /**
   * Eight ticks 300 ms apart: the first runs 300 ms after startBlink, and the ninth run, at 2.7 s,
   * only ends the cycle.
   */
  private int maxBlinks = 8;
  private int blinkCount = 0;
  private int blinkIntervalMs = 300;
  private Runnable blinkTask = new Runnable()
  {
    @Override
    public void run()
    {
      if (OpenBlackPopup.this.blinkCount < OpenBlackPopup.this.maxBlinks)
      {
        OpenBlackPopup.this.blinkCount += 1;
        // The value before the toggle is passed, so the first tick shows the light style and the
        // eighth restores the normal one.
        OpenBlackPopup.this.updateBlinkView(OpenBlackPopup.this.blinkOn);
        OpenBlackPopup.this.blinkOn = !OpenBlackPopup.this.blinkOn;
      }
      else
      {
        OpenBlackPopup.this.blinking = false;
        OpenBlackPopup.this.handler.removeCallbacks(OpenBlackPopup.this.blinkTask);
        return;
      }
      // Removing before posting keeps at most one blinkTask pending on the handler.
      OpenBlackPopup.this.handler.removeCallbacks(OpenBlackPopup.this.blinkTask);
      if ((OpenBlackPopup.this.popupWindow != null) && (OpenBlackPopup.this.contentView != null)) {
        OpenBlackPopup.this.handler.postDelayed(OpenBlackPopup.this.blinkTask, OpenBlackPopup.this.blinkIntervalMs);
      }
    }
  };
  
  public OpenBlackPopup(BaseActivity activity)
  {
    Context context = GameInitializer.getInstance().getContext();
    // With no context nothing is created; show and startBlink then return without effect.
    if (context != null)
    {
      this.contentView = LayoutInflater.from(context).inflate(R.layout.float_view_open_black, null);
      this.offsetX = 0;
      this.offsetY = DisplayUtil.dp2px(context, 100);
      this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.contentView.setOnTouchListener(this.touchListener);
      this.contentView.setOnClickListener(this.clickListener);
    }
    this.activity = activity;
  }
  
  public OpenBlackPopup setCounts(int blackCount, int totalCount)
  {
    this.blackCount = blackCount;
    this.totalCount = totalCount;
    return this;
  }
  
  public void show(View anchorView)
  {
    // The popup is shown only while the activity's window has focus.
    if ((this.popupWindow == null) || (!this.activity.hasWindowFocus())) {
      return;
    }
    this.anchorView = anchorView;
    ((TextView)this.contentView.findViewById(R.id.openblack_window_text)).setText(Html.fromHtml(GameInitializer.getInstance().getContext().getResources().getString(R.string.openblack_window_text, new Object[] { Integer.valueOf(this.blackCount), Integer.valueOf(this.totalCount) })));
    // Gravity 53 is Gravity.TOP | Gravity.RIGHT, so offsetX counts from the right edge and offsetY
    // from the top.
    this.popupWindow.showAtLocation(anchorView, 53, this.offsetX, this.offsetY);
  }
  
  public void startBlink()
  {
    // A call during a run is ignored and doesn't restart the count.
    if (this.blinking) {
      return;
    }
    this.blinking = true;
    this.blinkOn = false;
    this.blinkCount = 0;
    if ((this.popupWindow != null) && (this.contentView != null)) {
      this.handler.postDelayed(this.blinkTask, this.blinkIntervalMs);
    }
  }
  
  public void stopBlink()
  {
    this.popupWindow.dismiss();
    this.blinking = false;
    this.handler.removeCallbacks(this.blinkTask);
  }
  
  /**
   * When dim is true the normal background and text come back; when false the light versions show.
   * Both use the counts from setCounts.
   */
  private void updateBlinkView(boolean dim)
  {
    Context context = GameInitializer.getInstance().getContext();
    if ((context == null) || (this.popupWindow == null) || (this.contentView == null)) {
      return;
    }
    TextView textView = (TextView)this.contentView.findViewById(R.id.openblack_window_text);
    String text;
    if (dim)
    {
      this.contentView.setBackgroundResource(R.drawable.openblack_float_window);
      text = context.getResources().getString(R.string.openblack_window_text, new Object[] { Integer.valueOf(this.blackCount), Integer.valueOf(this.totalCount) });
    }
    else
    {
      this.contentView.setBackgroundResource(R.drawable.openblack_float_window_light);
      text = context.getResources().getString(R.string.openblack_window_light_text, new Object[] { Integer.valueOf(this.blackCount), Integer.valueOf(this.totalCount) });
    }
    textView.setText(Html.fromHtml(text));
  }
}
