/*
 * Manages one view added straight to the WindowManager as an overlay window, and tracks whether it
 * is showing and whether the add succeeded. Callers set the view, either directly or through
 * attachContent, which also links a BaseWindowView back to this window. They then set flags and
 * placement and call show. updateLayout moves the window while it is attached. hide removes it,
 * unregisters the home-key receiver and notifies the DismissListener. The showing flag guards
 * against adding twice, and viewAdded records whether addView really succeeded, so hide and
 * updateLayout only touch an attached view.
 */
package com.tencent.gamehelper.ui.window;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.common.log.TLog;
import com.tencent.game.pluginmanager.ProcessUtil;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DebugLog;
import com.tencent.gamehelper.view.TGTToast;

public class FloatWindow
{
  private Context context = null;
  private BaseWindowView contentView = null;
  private View view = null;
  private WindowManager windowManager = null;
  private WindowManager.LayoutParams layoutParams = null;
  /**
   * Becomes true as soon as show or reAddView passes its guard, even if addView then throws.
   */
  public boolean showing = false;
  private boolean listenCloseDialog = false;
  private DismissListener dismissListener = null;
  private boolean viewAdded;
  private int offset = 0;
  private int level = 0;
  
  /**
   * Hides the window, with fromBackKey false, when CLOSE_SYSTEM_DIALOGS arrives with reason
   * "homekey". It is registered only while showing, and only after setListenCloseDialog(true).
   */
  private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if ((intent != null) && (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")))
      {
        String reason = intent.getStringExtra("reason");
        if ((reason != null) && (reason.equals("homekey")))
        {
          Log.i("FloatWindow", "Press Home SearchKey, hide float window.");
          FloatWindow.this.hide(false);
        }
      }
    }
  };
  
  public FloatWindow(Context context)
  {
    this.context = context;
    this.windowManager = ((WindowManager)context.getApplicationContext().getSystemService("window"));
    this.layoutParams = new WindowManager.LayoutParams();
    // Picks the overlay type by API level: system alert from N on, toast type for levels above
    // JELLY_BEAN_MR2 and below N, and phone type below that.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
    } else {
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
    }
    // With top-left gravity, x and y are measured from the top-left corner.
    this.layoutParams.format = PixelFormat.RGBA_8888;
    this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    this.showing = false;
  }
  
  public void setFlags(int flags)
  {
    // Replaces every flag, so call this before setCollapsible, which only sets or clears single
    // bits on top of it.
    this.layoutParams.flags = flags;
  }
  
  public void setView(View view)
  {
    this.view = view;
  }
  
  public void attachContent(BaseWindowView contentView)
  {
    this.contentView = contentView;
    // The view is read from the content once, here; a later setView changes the window's view but
    // not the contentView passed to the dismiss listener.
    this.view = contentView.getView();
    contentView.setFloatWindow(this);
  }
  
  public void setListenCloseDialog(boolean listen)
  {
    this.listenCloseDialog = listen;
  }
  
  public void setSystemUiVisibility(int visibility)
  {
    this.layoutParams.systemUiVisibility = visibility;
  }
  
  public WindowManager.LayoutParams getLayoutParams()
  {
    return this.layoutParams;
  }
  
  public void show(int width, int height, int x, int y)
  {
    // A show while already showing is ignored, along with its size and position; use updateLayout
    // to move a shown window.
    if ((this.view == null) || (this.showing)) {
      return;
    }
    this.showing = true;
    this.layoutParams.width = width;
    this.layoutParams.height = height;
    this.layoutParams.x = x;
    this.layoutParams.y = y;
    // Permission is checked before addView so that, if the add fails, a toast can name the missing
    // draw-overlay permission; other failures are only logged.
    boolean canDrawOverlays = ProcessUtil.canDrawOverlays(this.context);
    try
    {
      this.windowManager.addView(this.view, this.layoutParams);
      this.viewAdded = true;
    }
    catch (Throwable e)
    {
      TLog.e("FloatWindow", "", e);
      if (!canDrawOverlays) {
        TGTToast.showToast(this.context.getString(R.string.permission_floatingwindow_drawoverlay));
      }
    }
    TLog.i("FloatWindow", "Window(" + this.windowManager.toString() + ") add view(" + this.view.toString() + ")");
    // The receiver is registered even when addView failed. showing is true in that case too, so
    // hide still unregisters it, and registrations and unregistrations stay paired.
    if (this.listenCloseDialog) {
      this.context.registerReceiver(this.closeDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }
  }
  
  public boolean isViewAdded()
  {
    return this.viewAdded;
  }
  
  public void reAddView()
  {
    // Re-adds the view with the layout params left from the last show or updateLayout, so size and
    // position need not be passed again.
    if ((this.view == null) || (this.showing)) {
      return;
    }
    this.showing = true;
    boolean canDrawOverlays = ProcessUtil.canDrawOverlays(this.context);
    try
    {
      this.windowManager.addView(this.view, this.layoutParams);
      this.viewAdded = true;
    }
    catch (Throwable e)
    {
      TLog.e("FloatWindow", "", e);
      if (!canDrawOverlays) {
        TGTToast.showToast(this.context.getString(R.string.permission_floatingwindow_drawoverlay));
      }
    }
    DebugLog.log("FloatWindow", "Window(" + this.windowManager.toString() + ") re add view(" + this.view.toString() + ")");
    if (this.listenCloseDialog) {
      this.context.registerReceiver(this.closeDialogReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }
  }
  
  public void updateLayout(int width, int height, int x, int y)
  {
    // Does nothing until show has attached the view.
    if ((!this.showing) || (!this.viewAdded)) {
      return;
    }
    // viewAdded is checked because a failed addView leaves showing true, and updateViewLayout on a
    // view that isn't attached throws IllegalArgumentException.
    this.layoutParams.width = width;
    this.layoutParams.height = height;
    this.layoutParams.x = x;
    this.layoutParams.y = y;
    this.windowManager.updateViewLayout(this.view, this.layoutParams);
  }
  
  public void hide(boolean fromBackKey)
  {
    try
    {
      // Only the first call after a show does any work, so the listener is told once. The home-key
      // receiver passes false; the back key and outside touches pass true.
      if (!this.showing) {
        return;
      }
      this.showing = false;
      // viewAdded is cleared before removeView, so the window stays marked as detached even if
      // removeView throws.
      boolean added = this.viewAdded;
      this.viewAdded = false;
      if (added) {
        this.windowManager.removeView(this.view);
      }
      DebugLog.log("FloatWindow", "Window(" + this.windowManager.toString() + ") remove view(" + this.view.toString() + ")");
      if (this.listenCloseDialog) {
        try
        {
          this.context.unregisterReceiver(this.closeDialogReceiver);
        }
        catch (Exception e)
        {
          TLog.e("FloatWindow", "", e);
        }
      }
      if (this.dismissListener != null) {
        // contentView is null when the view came from setView rather than attachContent.
        this.dismissListener.onDismiss(this.contentView, fromBackKey);
      }
    }
    catch (Throwable e)
    {
      // Failures in removal or in the listener are logged and not passed on to the key, touch or
      // broadcast handler that called hide.
      TLog.e("FloatWindow", "", e);
    }
  }
  
  public void setDismissListener(DismissListener listener)
  {
    this.dismissListener = listener;
  }

  /**
   * setOnDismissListener, setContent and dismiss only delegate to setDismissListener,
   * attachContent and hide.
   */
  public void setOnDismissListener(DismissListener listener)
  {
    setDismissListener(listener);
  }

  public void setContent(BaseWindowView contentView)
  {
    attachContent(contentView);
  }

  public void dismiss(boolean fromBackKey)
  {
    hide(fromBackKey);
  }

  public boolean isVisible()
  {
    return this.showing;
  }

  public Point getPosition()
  {
    // Returns the last x and y given to show or updateLayout, not a measured position, in a new
    // Point each call.
    return new Point(this.layoutParams.x, this.layoutParams.y);
  }

  /** The distance in dp of the window from the screen's left edge, used by show(). */
  public void setOffset(int offset)
  {
    this.offset = offset;
  }

  /** The window's height as a band of the screen: show() puts its top at level tenths of the height. */
  public void setLevel(int level)
  {
    this.level = level;
  }

  /** A collapsible window is closed (as by the user) by a touch outside it. */
  public void setCollapsible(boolean collapsible)
  {
    if (!collapsible) {
      // Turning collapsible off clears only the outside-touch flag; FLAG_NOT_TOUCH_MODAL and any
      // touch listener set earlier stay in place.
      this.layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
      return;
    }
    // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
    // FLAG_WATCH_OUTSIDE_TOUCH gives this view an ACTION_OUTSIDE event for them.
    this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    // The view must be set before this call; otherwise only the flags change and an outside touch
    // does not hide the window.
    if (this.view == null) {
      return;
    }
    this.view.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
          FloatWindow.this.hide(true);
          return true;
        }
        return false;
      }
    });
  }

  /** Shows the content at its own size, placed by setOffset and setLevel. */
  public void show()
  {
    android.util.DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
    // For example, offset 16 at density 2.0 gives x = 32 px, and level 3 on a screen 1920 px tall
    // gives y = 1920 * 3 / 10 = 576 px.
    show(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (this.offset * metrics.density), metrics.heightPixels * this.level / 10);
  }
  
  public static abstract interface DismissListener
  {
    /**
     * contentView is the attached BaseWindowView, or null; fromBackKey is whatever was passed to
     * hide.
     */
    public abstract void onDismiss(BaseWindowView contentView, boolean fromBackKey);
  }
}
