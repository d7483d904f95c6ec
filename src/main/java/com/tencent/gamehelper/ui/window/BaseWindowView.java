package com.tencent.gamehelper.ui.window;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.gamehelper.global.GlobalPrefs;

/**
 * Base for content shown in a FloatWindow. Subclasses build their view in createView, which is
 * called from this constructor, so their own fields are not yet initialised at that point.
 */
public abstract class BaseWindowView
{
  protected Context context = null;
  protected View view = null;
  protected FloatWindow floatWindow = null;
  protected long[] battleRoleIds = null;
  protected String extraInfo = null;
  
  public BaseWindowView(Context paramContext)
  {
    this.context = paramContext;
    this.view = createView();
    // The view must take focus, or the back key listener never receives events.
    this.view.setFocusable(true);
    this.view.setFocusableInTouchMode(true);
    this.view.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View paramAnonymousView, int paramAnonymousInt, KeyEvent paramAnonymousKeyEvent)
      {
        boolean bool = false;
        // The back key hides the window, with true passed to the dismiss
        // listener. setFloatWindow must have been called first.
        if (paramAnonymousKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
          BaseWindowView.this.floatWindow.hide(true);
          bool = true;
        }
        return bool;
      }
    });
  }
  
  protected abstract View createView();
  
  public void setFloatWindow(FloatWindow paramFloatWindow)
  {
    this.floatWindow = paramFloatWindow;
  }
  
  public void setBattleRoleIds(long[] paramArrayOfLong)
  {
    this.battleRoleIds = paramArrayOfLong;
    // An empty or null array falls back to the comma-separated IDs saved in prefs; a non-numeric
    // entry throws NumberFormatException.
    if ((this.battleRoleIds == null) || (this.battleRoleIds.length <= 0))
    {
      String str = GlobalPrefs.getInstance().getString2("battleRoleId");
      if ((str != null) && (str.length() > 0))
      {
        String[] arrayOfString = str.split(",");
        if ((arrayOfString != null) && (arrayOfString.length > 0))
        {
          this.battleRoleIds = new long[arrayOfString.length];
          int i = 0;
          while (i < arrayOfString.length)
          {
            this.battleRoleIds[i] = Long.valueOf(arrayOfString[i]).longValue();
            i += 1;
          }
        }
      }
    }
  }
  
  public View getView()
  {
    return this.view;
  }
  
  public void setExtraInfo(String paramString)
  {
    this.extraInfo = paramString;
  }
}
