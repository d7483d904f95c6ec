/*
 * Loads the circles the current user belongs to from "/circle/mylist" and syncs local storage with
 * the reply. On full success it stores the guide and create URLs per game and saves each circle
 * with a type-0 membership for the user. It also creates a circle chat session once per circle. It
 * then deletes cached type-0 memberships whose circle is missing from the reply. The game id is
 * captured once in the constructor and reused for sessions and flag keys.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCircleListScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    /**
     * Captured at construction and used as a request parameter, in session records and in flag
     * keys. The URL preference keys read the current game id again in onResult.
     */
    private int                 gameId;
    
    public MyCircleListScene()
    {
        gameId = AccountMgr.getInstance().getCurrentGameId();
        params.put("gameId", gameId);
    }
    
    @Override
    protected String getCommandPath()
    {
        return "/circle/mylist";
    }
    
    @Override
    protected Map<String, Object> getRequestParams()
    {
        return params;
    }
    
    @Override
    protected int onResult(int errCode, int errType, String errMsg, JSONObject data)
    {
        if (errCode == 0 && errType == 0)
        {
            // A snapshot of the cached type-0 memberships, taken before any writes, so that the
            // final check compares the old cache against the new list.
            List<CircleShip> circleShips =
                    CircleShipManager.getInstance().getCircleShips(AccountMgr.getInstance().getMyselfUserId(), 0);
            List<Long> newCircleIds = new ArrayList<>();
            if (data != null)
            {
                JSONObject dataObj = data.optJSONObject("data");
                if (dataObj != null)
                {
                    int stgGameId = AccountMgr.getInstance().getCurrentGameId();
                    GlobalPrefs.getInstance().putString2("CIRCLE_GUIDE_URL" + stgGameId, dataObj.optString("guideUrl"));
                    GlobalPrefs.getInstance().putString2("CIRCLE_CREATE_URL" + stgGameId, dataObj.optString("createUrl"));
                    JSONArray listArray = dataObj.optJSONArray("list");
                    if (listArray != null && listArray.length() > 0)
                    {
                        long myUserId = AccountMgr.getInstance().getMyselfUserId();
                        List<Circle> circleList = new ArrayList<>();
                        List<CircleShip> circleShips1 = new ArrayList<>();
                        List<RoleFriendShip> roleFriendShips = new ArrayList<>();
                        List<Session> sessions = new ArrayList<>();
                        for (int i = 0; i < listArray.length(); i++)
                        {
                            JSONObject json = listArray.optJSONObject(i);
                            Circle circle = Circle.parse(json);
                            circleList.add(circle);
                            CircleShip rolePlayerShip = CircleShip.getShip(circle, myUserId, 0);
                            circleShips1.add(rolePlayerShip);
                            newCircleIds.add(circle.f_circleId);
                            // A flag key per circle and game. For example, groupId 55, groupType 2
                            // and gameId 20001 give "circle_session55_220001", with no separator
                            // between the type and the game id.
                            String key = "circle_session" + circle.f_groupId + "_" + circle.f_groupType + gameId;
                            boolean isCreateSession = GlobalPrefs.getInstance().getBoolean2(key);
                            // A session is made only when no type-10 session exists for the group
                            // and the flag was never set. Once the flag is set, the session is not
                            // made again, even if it is later removed.
                            if (!SessionMgr.getInstance().exist(circle.f_groupId, gameId, 10) && !isCreateSession)
                            {
                                Session session = new Session();
                                session.f_belongRoleId = gameId;
                                session.f_roleId = circle.f_groupId;
                                session.f_groupId = circle.f_groupId;
                                // The same fixed prompt text fills both the stored and the shown
                                // message content.
                                session.f_msgContent = "快来参与圈子聊天吧";
                                session.f_showContent = "快来参与圈子聊天吧";
                                session.f_sessionType = 10;
                                session.f_roleName = circle.f_name;
                                // Stored in seconds. For example, 10,000 ms now plus a stored
                                // offset of 2,500 ms gives 12500 / 1000 = 12 with integer
                                // division.
                                session.f_lastMsgUpdateTime =
                                        (System.currentTimeMillis() + GlobalPrefs.getInstance().getLong2("long_time_stamp")) / 1000;
                                sessions.add(session);
                                GlobalPrefs.getInstance().putBoolean2(key, true);
                                RoleFriendShip roleFriendShip = new RoleFriendShip();
                                roleFriendShip.f_roleId = circle.f_groupId;
                                roleFriendShip.f_belongToRoleId = gameId;
                                roleFriendShip.f_type = RoleFriendShip.getGroupShipType(circle.f_groupType, false);
                                roleFriendShips.add(roleFriendShip);
                            }
                        }
                        // Each collected list is written in one batch after the loop rather than
                        // item by item.
                        CircleStorage.getInstance().addOrUpdateList(circleList);
                        CircleShipStorage.getInstance().addOrUpdateList(circleShips1);
                        SessionStorage.getInstance().addOrUpdateList(sessions);
                        RoleFriendShipStorage.getInstance().addOrUpdateList(roleFriendShips);
                    }
                }
            }
            // With null data, a missing "data" object or an empty list, newCircleIds stays empty,
            // so every cached type-0 membership is deleted here.
            List<CircleShip> cachedNoJoinCircle = new ArrayList<>();
            if (circleShips != null && circleShips.size() > 0)
            {
                for (CircleShip ship : circleShips)
                {
                    if (!newCircleIds.contains(ship.f_circleId))
                    {
                        cachedNoJoinCircle.add(ship);
                    }
                }
                if (cachedNoJoinCircle.size() > 0)
                {
                    CircleShipStorage.getInstance().delList(cachedNoJoinCircle);
                }
            }
        }
        return 0;
    }
}
