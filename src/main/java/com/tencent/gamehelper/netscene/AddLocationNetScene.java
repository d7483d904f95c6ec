/*
 * Reports the user's position to the server, with three constructors that differ in how much
 * detail goes into the request. All three read the user id from the current platform account. The
 * second also adds a from value, and the third adds the address and point-of-interest fields as
 * well. On failure the server message is toasted; success needs no local handling.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddLocationNetScene extends BaseNetScene {
    Map<String, Object> params = new HashMap<String, Object>();
    public AddLocationNetScene(double latitude, double longitude) {
        // Requires a platform account to be present, because a null info here throws
        // NullPointerException before any parameter is set.
        AccountMgr.PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", info.userId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
    }

    public AddLocationNetScene(double latitude, double longitude,String from) {

        AccountMgr.PlatformAccountInfo info =
                AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", info.userId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("from", from);
    }

    /**
     * Null strings are stored as they are, since this map keeps keys that have null values.
     */
    public AddLocationNetScene(double latitude, double longitude, String nation, String province, String city,
                               String district, String poiAddress, double poiLatitude, double poiLongitude,
                               String street, String streetNumber,String from) {
        AccountMgr.PlatformAccountInfo info =
                AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", info.userId);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("nation", nation);
        params.put("province", province);
        params.put("city", city);
        params.put("district", district);
        params.put("poiAddress", poiAddress);
        params.put("poiLatitude", poiLatitude);
        params.put("poiLongitude", poiLongitude);
        params.put("street", street);
        params.put("streetNumber", streetNumber);
        params.put("from",from);
    }

    @Override
    protected String getCommandPath() {
        return "/user/addlocation";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onResult(int errCode, int errSubcode, String errMsg, JSONObject data) {

        if(errCode!=0 || errSubcode!=0) {
            // Concatenating with an empty string turns a null errMsg into the text null instead of
            // throwing.
            TGTToast.showToast("" + errMsg);
        }

        return 0;
    }
}
