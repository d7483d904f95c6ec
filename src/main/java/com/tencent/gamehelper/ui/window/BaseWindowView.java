/*
 * Base class for content shown in a FloatWindow. The constructor builds the subclass view through
 * createView and makes it focusable, so the view receives the back key, which hides the owning
 * window. FloatWindow.attachContent links the two objects through setFloatWindow. When no battle
 * role ids are passed, they are read from a comma-separated list saved in GlobalPrefs.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.gamehelper.global.GlobalPrefs;

public abstract class BaseWindowView
{
  protected Context context = null;
  protected View view = null;
  protected FloatWindow floatWindow = null;
  protected long[] battleRoleIds = null;
  protected String extraInfo = null;
  
  public BaseWindowView(Context context)
  {
    this.context = context;
    // createView runs inside this constructor, before any subclass field initializers, so an
    // override must not rely on subclass fields.
    this.view = createView();
    this.view.setFocusable(true);
    // The view needs focus, including in touch mode, for the key listener below to receive the
    // back key.
    this.view.setFocusableInTouchMode(true);
    this.view.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event)
      {
        boolean handled = false;
        // The back key hides the window, with true passed to the dismiss
        // listener. setFloatWindow must have been called first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
          BaseWindowView.this.floatWindow.hide(true);
          handled = true;
        }
        return handled;
      }
    });
  }
  
  protected abstract View createView();
  
  public void setFloatWindow(FloatWindow floatWindow)
  {
    this.floatWindow = floatWindow;
  }
  
  public void setBattleRoleIds(long[] battleRoleIds)
  {
    this.battleRoleIds = battleRoleIds;
    // A null or empty array falls back to the saved list, so "11,12" yields {11, 12}. An empty
    // saved value leaves the passed array as it was. A non-numeric entry makes Long.valueOf throw
    // NumberFormatException out of this method.
    if ((this.battleRoleIds == null) || (this.battleRoleIds.length <= 0))
    {
      String savedIds = GlobalPrefs.getInstance().getString2("battleRoleId");
      if ((savedIds != null) && (savedIds.length() > 0))
      {
        String[] ids = savedIds.split(",");
        if ((ids != null) && (ids.length > 0))
        {
          this.battleRoleIds = new long[ids.length];
          int i = 0;
          while (i < ids.length)
          {
            this.battleRoleIds[i] = Long.valueOf(ids[i]).longValue();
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
  
  public void setExtraInfo(String extraInfo)
  {
    this.extraInfo = extraInfo;
  }
}
