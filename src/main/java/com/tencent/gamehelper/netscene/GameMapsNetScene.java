/*
 * Requests the map list for one role in the current game and, on success, rewrites the locally
 * stored map-to-role relations for that role. The constructor records the game and role ids.
 * onResult deletes the role's existing relation rows, then inserts one row per returned map entry.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.wegame.map.MapOffLineManager;
import com.tencent.wegame.greendao.dao.MapOffLineInfoRelation;
import com.tencent.wegame.greendao.dao.MapOffLineInfoRelationDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取游戏地图列表接口
 */
public class GameMapsNetScene extends BaseNetScene{

    private Map<String, Object> params;
    private long gameId;
    private long roleId;

    public GameMapsNetScene(long rId) {
        params = new HashMap<String, Object>();
        // The account must exist, since its fields are read directly; the current game id captured
        // here is reused in onResult even if the current game changes later.
        AccountMgr.PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        gameId = AccountMgr.getInstance().getCurrentGameId();
        params.put("userId", account.userId);
        params.put("token", account.token);
        params.put("gameId", gameId);
        params.put("roleId", rId);

        roleId = rId;
    }
    @Override
    protected String getCommandPath() {
        return "/game/getmaps";
    }
    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }
    @Override
    protected int onResult(int errType, int errCode, String errMsg, JSONObject jsonObj) {
        if (errType == 0 && errCode == 0 && jsonObj != null) {
            JSONArray array = jsonObj.optJSONArray("data");
            ArrayList<MapOffLineInfoRelation> result = new ArrayList<>();
            // An empty or missing data array leaves stored rows untouched; the delete below runs
            // only when at least one entry arrives.
            if (array != null && array.length() > 0) {
                result.ensureCapacity(array.length());
                MapOffLineInfoRelationDao relationDao = MapOffLineManager.getInstance().getRelationDao();

                //先清理一次
                relationDao.queryBuilder().where(MapOffLineInfoRelationDao.Properties.RoleId.eq(roleId)).buildDelete().executeDeleteWithoutDetachingEntities();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mapJson = array.optJSONObject(i);
                    String mapId = mapJson.optString("key");
                    MapOffLineInfoRelation data = new MapOffLineInfoRelation();
                    // The map id is the key joined with the game id as text, e.g. key "12" in game
                    // 1001 gives "121001"; the role id is stored as a string.
                    data.setMapId(mapId + gameId);
                    data.setRoleId("" + roleId);
                    relationDao.insert(data);
                }
            }
        }
        return 0;
    }
}
