package com.tencent.gamehelper.ui.window;

import com.tencent.gamehelper.event.EventBinder;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the current open-black state. Status 3 is terminal here: later events and
 * pushes ignore a state with status 3.
 */
public class OpenBlackManager
  implements EventListener
{
  private static OpenBlackManager instance = null;
  private OpenBlackState state = null;
  private EventBinder eventDispatcher = new EventBinder();
  
  private OpenBlackManager()
  {
    this.eventDispatcher.bind(EventId.ON_OPENBLACK_PUSH_MSG, this);
    this.eventDispatcher.bind(EventId.ON_GAME_SELECT_CHANGED, this);
    this.eventDispatcher.bind(EventId.ON_ACCOUNT_SWITCH, this);
  }
  
  public static OpenBlackManager getInstance()
  {
    if (instance == null) {
      synchronized (OpenBlackManager.class)
      {
        if (instance == null) {
          instance = new OpenBlackManager();
        }
      }
    }
    return instance;
  }
  
  public OpenBlackState getState()
  {
    return this.state;
  }
  
  public void refresh()
  {
    // Refresh sets status 1 and reposts the state unless it has ended.
    if ((this.state != null) && (this.state.status != 3))
    {
      this.state.status = 1;
      updateState(this.state);
    }
  }
  
  public void updateState(OpenBlackState paramOpenBlackState)
  {
    this.state = paramOpenBlackState;
    // Counts include one extra seat that is not in the list and is always open. For example, 4
    // seats with 1 active give seatTotal 5 and openSeatCount 4.
    this.state.seatTotal = (this.state.seats.size() + 1);
    this.state.openSeatCount = 1;
    for (PlayerSeat localPlayerSeat : this.state.seats) {
      if (!localPlayerSeat.active) {
        this.state.openSeatCount += 1;
      }
    }
    EventManager.getInstance().post(EventId.ON_OPENBLACK_WINDOW_CHANGE, this.state);
  }
  
  @Override
  public void eventProc(EventId paramEventId, Object paramObject)
  {
    switch (paramEventId)
    {
    case ON_GAME_SELECT_CHANGED: 
    {
      GameItem localGameItem = AccountMgr.getInstance().getCurrentGameInfo();
      if ((localGameItem != null) && (this.state != null) && (this.state.status != 3))
      {
        // When the user switches to another game, listeners receive a null state to hide the
        // window; the stored state is kept.
        if (this.state.gameId != localGameItem.f_gameId)
        {
          EventManager.getInstance().post(EventId.ON_OPENBLACK_WINDOW_CHANGE, (Object)null);
          break;
        }
        this.state.status = 1;
        updateState(this.state);
      }
      break;
    }
    case ON_ACCOUNT_SWITCH: 
    {
      Role localRole = AccountMgr.getInstance().getCurrentRole();
      // A different current role ends the state for good.
      if ((localRole != null) && (this.state != null) && (this.state.status != 3) && (this.state.roleId != localRole.f_roleId))
      {
        this.state.status = 3;
        updateState(this.state);
      }
      break;
    }
    case ON_OPENBLACK_PUSH_MSG: 
      if ((paramObject != null) && ((paramObject instanceof MsgInfo))) {
        handlePushMsg((MsgInfo)paramObject);
      }
      break;
    default: 
      break;
    }
  }
  
  private void handlePushMsg(MsgInfo paramMsgInfo)
  {
    JSONObject localJSONObject;
    try
    {
      localJSONObject = new JSONObject(paramMsgInfo.f_data);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
      localJSONObject = null;
    }
    // Bad JSON is replaced by an empty object, so seatId falls back to -1 and matches no seat.
    if (localJSONObject == null) {
      localJSONObject = new JSONObject();
    }
    long l = JsonUtils.optLong(localJSONObject, "seatId", -1L);
    // Pushes for other groups, or arriving after the state ended, are ignored.
    if ((this.state != null) && (this.state.status != 3) && (paramMsgInfo.f_groupId == this.state.groupId))
    {
      // Type 19 sets the seat inactive, 20 and 21 set it active, and 25 with a status other than 0
      // ends the state.
      if (paramMsgInfo.f_type == 19) {
        updateSeat(l, false);
      } else if (paramMsgInfo.f_type == 20) {
        updateSeat(l, true);
      } else if (paramMsgInfo.f_type == 21) {
        updateSeat(l, true);
      } else if ((paramMsgInfo.f_type == 25) && (localJSONObject.optInt("status", -1) != 0)) {
        this.state.status = 3;
        updateState(this.state);
      }
    }
  }
  
  private void updateSeat(long paramLong, boolean paramBoolean)
  {
    List<PlayerSeat> localList = this.state.seats;
    if (localList != null)
    {
      Iterator<PlayerSeat> localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        PlayerSeat localPlayerSeat = localIterator.next();
        // Only a real change to a seat triggers status 2 and a repost; the first matching seat
        // stops the loop.
        if ((paramLong == localPlayerSeat.seatId) && (paramBoolean != localPlayerSeat.active))
        {
          localPlayerSeat.active = paramBoolean;
          this.state.status = 2;
          updateState(this.state);
          return;
        }
      }
    }
  }
  
  public static class OpenBlackState
  {
    public int openSeatCount;
    public int seatTotal;
    public int status;
    public long roleId;
    public long gameId;
    public long groupId;
    public long timestamp;
    public List<OpenBlackManager.PlayerSeat> seats = new ArrayList<>();
  }
  
  public static class PlayerSeat
  {
    public long seatId;
    public boolean active;
  }
}
