/*
 * Loads recommended circles for the current game from "/circle/recolist" and mirrors them locally
 * as type-1 memberships that carry a score. After a fully successful reply it saves the "more" URL
 * per game and stores each circle and its membership. It then deletes cached type-1 memberships
 * that the reply no longer lists. Any error, or a reply without a data object, removes the stored
 * "more" URL.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.storage.CircleStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendCircleListScene extends BaseNetScene
{
	private Map<String, Object>           params = new HashMap<>();

	public RecommendCircleListScene()
	{
		params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
	}

	@Override
	protected String getCommandPath()
	{
		return "/circle/recolist";
	}

	@Override
    protected Map<String, Object> getRequestParams()
	{
		return params;
	}

	@Override
	protected int onResult(int errCode, int errType, String errMsg, JSONObject data)
	{
        // Set for a failed reply or for a reply lacking the data object. An empty list alone does
        // not set it.
        boolean error = false;
        if (errCode == 0 && errType == 0)
        {
            // Taken before the new list is stored, so the final loop compares the old cache with
            // the reply.
            List<CircleShip> circleShips =
                    CircleShipManager.getInstance().getCircleShips(AccountMgr.getInstance().getMyselfUserId(), 1);
            List<Long> newCircleIds = new ArrayList<>();
            if (data != null)
            {
                JSONObject dataObj = data.optJSONObject("data");
                if (dataObj != null)
                {
                    int stgGameId = AccountMgr.getInstance().getCurrentGameId();
                    GlobalPrefs.getInstance().putString2("CIRCLE_MORE_URL" + stgGameId, dataObj.optString("moreUrl"));
                    JSONArray listArray = dataObj.optJSONArray("list");
                    if (listArray != null && listArray.length() > 0)
                    {
                        long myUserId = AccountMgr.getInstance().getMyselfUserId();
                        List<Circle> circleList = new ArrayList<>();
                        List<CircleShip> circleShips1 = new ArrayList<>();
                        for (int i = 0; i < listArray.length(); i++)
                        {
                            JSONObject json = listArray.optJSONObject(i);
                            Circle circle = Circle.parse(json);
                            circleList.add(circle);
                            CircleShip rolePlayerShip = CircleShip.getShip(circle, myUserId, 1);
                            // The score is read from the raw JSON item, and a missing score
                            // becomes 0 through optInt.
                            rolePlayerShip.f_score =  json.optInt("score");
                            circleShips1.add(rolePlayerShip);
                            newCircleIds.add(circle.f_circleId);
                        }
                        CircleStorage.getInstance().addOrUpdateList(circleList);
                        CircleShipStorage.getInstance().addOrUpdateList(circleShips1);
                    }
                }
                else
                {
                    error = true;
                }
            }
            else
            {
                error = true;
            }
            // This cleanup also runs when error was set by missing data. The id list is then
            // empty, so every cached type-1 membership is deleted.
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
        else
        {
            error = true;
        }
        if (error)
        {
            // The key uses the game id current at this moment. It matches the stored key only if
            // the game has not changed in between.
            GlobalPrefs.getInstance().remove2("CIRCLE_MORE_URL" + AccountMgr.getInstance().getCurrentGameId());
        }
        return 0;
	}
}
