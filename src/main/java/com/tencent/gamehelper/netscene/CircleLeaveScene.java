/*
 * Asks the server through "/circle/leave" to take a user out of a circle, and after a fully
 * successful reply it can also delete a cached membership. The constructor fixes the request
 * parameters and keeps the circle id and the removeLocal flag, which onResult reads later.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleShipManager;
import com.tencent.gamehelper.model.CircleShip;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleLeaveScene extends BaseNetScene
{
    private Map<String, Object> params = new HashMap<>();
    /**
     * Set from the constructor's remove argument. The cached record is looked up by the current
     * user's id, not by friendUserId.
     */
    private boolean             removeLocal;
    private long                circleId;
    
    public CircleLeaveScene(long circleId, long friendUserId, boolean remove)
    {
        params.put("cleId", circleId);
        params.put("friendUserId", friendUserId);
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        removeLocal = remove;
        this.circleId = circleId;
    }
    
    @Override
    protected String getCommandPath()
    {
        return "/circle/leave";
    }
    
    @Override
    protected Map<String, Object> getRequestParams()
    {
        return params;
    }
    
    @Override
    protected int onResult(int errCode, int errType, String errMsg, JSONObject data)
    {
        // Local cleanup runs only when both errCode and errType are 0. Any error leaves the cache
        // unchanged.
        if (errCode == 0 && errType == 0)
        {
            if (removeLocal)
            {
                // drop the locally cached membership of the current user
                CircleShip rolePlayerShip = CircleShipManager.getInstance().getCircleShipByUserIdAndCleId(JsonUtils.toLong(ViewUtils.getCurrentUserId()), circleId);
                // The lookup can return null when nothing is cached for that user and circle, and
                // then there is nothing to delete.
                if (rolePlayerShip != null)
                {
                    CircleShipStorage.getInstance().del(rolePlayerShip);
                }
            }
        }
        return 0;
    }
}
