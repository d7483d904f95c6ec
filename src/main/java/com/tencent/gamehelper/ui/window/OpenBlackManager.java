/*
 * Process-wide singleton that keeps the current seat state for one group and posts each change as
 * ON_OPENBLACK_WINDOW_CHANGE through EventManager. It listens for push messages, game switches and
 * account switches. Push messages for the state's group flip a seat's active flag or end the
 * state. A game switch re-posts the state, or posts null when the game differs. A switch to
 * another role ends the state. Each of these handlers leaves a state with status 3 alone.
 */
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

public class OpenBlackManager
  implements EventListener
{
  private static OpenBlackManager instance = null;
  private OpenBlackState state = null;
  private EventBinder eventDispatcher = new EventBinder();
  
  private OpenBlackManager()
  {
    // Binding happens in the private constructor, so no events are received until getInstance has
    // been called once.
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
    // Recomputes the counts and re-posts with status 1, unless there is no state or its status is
    // 3.
    if ((this.state != null) && (this.state.status != 3))
    {
      this.state.status = 1;
      updateState(this.state);
    }
  }
  
  public void updateState(OpenBlackState state)
  {
    this.state = state;
    // Both counts include one place beyond the seats list. Three seats with one inactive give
    // seatTotal 4 and openSeatCount 2. The state and its seats list must be non-null.
    this.state.seatTotal = (this.state.seats.size() + 1);
    this.state.openSeatCount = 1;
    for (PlayerSeat seat : this.state.seats) {
      if (!seat.active) {
        this.state.openSeatCount += 1;
      }
    }
    // The stored object itself is posted, so listeners hold the same instance that later events
    // keep changing.
    EventManager.getInstance().post(EventId.ON_OPENBLACK_WINDOW_CHANGE, this.state);
  }
  
  @Override
  public void eventProc(EventId eventId, Object data)
  {
    switch (eventId)
    {
    case ON_GAME_SELECT_CHANGED: 
    {
      GameItem currentGame = AccountMgr.getInstance().getCurrentGameInfo();
      if ((currentGame != null) && (this.state != null) && (this.state.status != 3))
      {
        // For a different game the stored state is kept, and listeners get null instead.
        if (this.state.gameId != currentGame.f_gameId)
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
      Role currentRole = AccountMgr.getInstance().getCurrentRole();
      // Only a different, non-null role ends the state; the same role, or no current role, leaves
      // it as it is.
      if ((currentRole != null) && (this.state != null) && (this.state.status != 3) && (this.state.roleId != currentRole.f_roleId))
      {
        this.state.status = 3;
        updateState(this.state);
      }
      break;
    }
    case ON_OPENBLACK_PUSH_MSG: 
      if ((data != null) && ((data instanceof MsgInfo))) {
        handlePushMsg((MsgInfo)data);
      }
      break;
    default: 
      break;
    }
  }
  
  private void handlePushMsg(MsgInfo msgInfo)
  {
    JSONObject data;
    try
    {
      // Malformed JSON is handled as an empty object, so seatId falls back to -1 and the status
      // field to -1.
      data = new JSONObject(msgInfo.f_data);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      data = null;
    }
    if (data == null) {
      data = new JSONObject();
    }
    long seatId = JsonUtils.optLong(data, "seatId", -1L);
    if ((this.state != null) && (this.state.status != 3) && (msgInfo.f_groupId == this.state.groupId))
    {
      // Type 19 marks the seat inactive and types 20 and 21 mark it active. Type 25 ends the state
      // unless its status field is 0; a missing field reads as -1 and also ends it.
      if (msgInfo.f_type == 19) {
        updateSeat(seatId, false);
      } else if (msgInfo.f_type == 20) {
        updateSeat(seatId, true);
      } else if (msgInfo.f_type == 21) {
        updateSeat(seatId, true);
      } else if ((msgInfo.f_type == 25) && (data.optInt("status", -1) != 0)) {
        this.state.status = 3;
        updateState(this.state);
      }
    }
  }
  
  /**
   * Changes only the first seat that has this id and a different flag, then posts with status 2. A
   * repeated message changes nothing and posts no event.
   */
  private void updateSeat(long seatId, boolean active)
  {
    List<PlayerSeat> seats = this.state.seats;
    if (seats != null)
    {
      Iterator<PlayerSeat> iterator = seats.iterator();
      while (iterator.hasNext())
      {
        PlayerSeat seat = iterator.next();
        if ((seatId == seat.seatId) && (active != seat.active))
        {
          seat.active = active;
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
