/*
 * Sends one edited property of a circle to "/circle/modify". After a fully successful reply it
 * posts ON_STG_CIRCLE_DATA_CHANGE with the same data object. The modifyType code decides which
 * field of that data is sent alongside the circle id and the game id.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.circle.CircleManagerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleModifyScene extends BaseNetScene
{
    private Map<String, Object>           params = new HashMap<>();
    /**
     * Kept so that onResult can post it. It stays null when the constructor received null data.
     */
    private CircleManagerActivity.CircleManagerData circleData;
    
    public CircleModifyScene(CircleManagerActivity.CircleManagerData changedData, int modifyType)
    {
        // With null data the parameter map stays empty and circleData stays null, so onResult
        // posts no event.
        if (changedData != null)
        {
            circleData = changedData;
            params.put("cleId", changedData.mCircleId);
            params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
            // Codes 1001 to 1005 select the name, the icon, the description, the location triple
            // or the isVerify setting. For example, 1004 adds longitude, latitude and location.
            // Any other code sends only cleId and gameId.
            switch (modifyType)
            {
                case 1001:
                    params.put("name", circleData.mCircleName);
                    break;
                case 1002:
                    params.put("icon", circleData.mAvatar);
                    break;
                case 1003:
                    params.put("desc", circleData.mCircleDescription);
                    break;
                case 1004:
                    params.put("longitude", circleData.mLongitude);
                    params.put("latitude", circleData.mLatitude);
                    params.put("location", circleData.mLocation);
                    break;
                case 1005:
                    params.put("isVerify", circleData.mEnterWay);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    protected String getCommandPath()
    {
        return "/circle/modify";
    }
    
    @Override
    protected Map<String, Object> getRequestParams()
    {
        return params;
    }
    
    @Override
    protected int onResult(int errCode, int errType, String errMsg, JSONObject data)
    {
        // The event carries the locally held data object, not anything parsed from the reply.
        if (errCode == 0 && errType == 0 && circleData != null)
        {
            EventManager.getInstance().post(EventId.ON_STG_CIRCLE_DATA_CHANGE,circleData);
        }
        return 0;
    }
}
