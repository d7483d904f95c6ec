/*
 * Turns a netbar detail JSON object into a NetbarDetail. Scalar fields are read with opt getters,
 * so absent keys give empty strings or 0 rather than exceptions. Tag and photo arrays become
 * ImgUri lists whose ids are array indexes; each photo path is prefixed with prefixUrl. The
 * "detail" object yields the ranking table: a header group built from the title map, then one
 * NetbarComputerProps per data row, parsed against the title keys in the same order.
 */
package com.tencent.gamehelper.ui.netbar.model;

import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetbarDetail {
    public long cleId;
    public long barId;
    public String name;
    public String phone;
    public String address;
    public String thumb;
    public String price;
    public String seats;
    public double latitude;
    public double longitude;
    public List<NetbarInfrastructure> options = new ArrayList<>();
    public List<ImgUri> tags = new ArrayList<>();
    public ArrayList<ImgUri> photos = new ArrayList<>();
    public List<NetbarComputerProps.RankTitle> titles = new ArrayList<>();
    public List<NetbarComputerProps> rankings = new ArrayList<>();

    public static NetbarDetail parse(JSONObject jsn) {
        // A null input returns null rather than an empty detail, so callers must check the result.
        if (jsn == null) return null;
        NetbarDetail detail = new NetbarDetail();
        detail.name = jsn.optString("name");
        detail.price = jsn.optString("price");
        detail.address = jsn.optString("address");
        detail.phone = jsn.optString("phone");
        detail.seats = jsn.optString("seats");
        detail.cleId = JsonUtils.getLong(jsn, "cleId");
        detail.barId = JsonUtils.getLong(jsn, "barId");
        // Missing coordinates default to 0 here, unlike NetbarItem, which leaves them NaN.
        detail.latitude = jsn.optDouble("latitude", 0);
        detail.longitude = jsn.optDouble("longitude", 0);
        detail.thumb = jsn.optString("thumb");
        JSONArray options = jsn.optJSONArray("option");
        if (options != null && options.length() > 0) {
            for (int i=0; i<options.length(); ++i) {
                // A non-object entry still adds whatever NetbarInfrastructure.parse returns for null, so
                // options may hold that result.
                detail.options.add(NetbarInfrastructure.parse(options.optJSONObject(i)));
            }
        }

        JSONArray tags = jsn.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); ++i) {
                JSONObject jsonItem = tags.optJSONObject(i);
                if (jsonItem != null) {
                    String  uri = jsonItem.optString("url");
                    // The id is the entry's array index as a string, so skipped non-object entries
                    // leave gaps: tags [obj, 5, obj] give ids "0" and "2".
                    detail.tags.add(new ImgUri("" + i, uri));
                }
            }
        }

        JSONArray photos = jsn.optJSONArray("photos");
        if (photos != null && photos.length() > 0) {
            // prefixUrl is only read when photos exist; an absent prefix is an empty string, and
            // photos ["a.jpg"] with prefixUrl "img/" give "img/a.jpg".
            String prefixUrl = jsn.optString("prefixUrl");
            for (int i=0; i<photos.length(); ++i) {
                String url = photos.optString(i);
                ImgUri uri = new ImgUri("" + i, prefixUrl + url);
                detail.photos.add(uri);
            }
        }

        JSONObject itemRankings = jsn.optJSONObject("detail");
        if (itemRankings != null) {
            JSONObject titles = itemRankings.optJSONObject("title");
            // titleKeys records the title keys in the same order as the header names, and every
            // data row is parsed with this list, which keeps row values lined up with their
            // headers.
            List<String> titleKeys = new ArrayList<>();
            if (titles != null) {
                NetbarComputerProps group = new NetbarComputerProps();
                group.type = 1;
                Iterator<String> keyIt = titles.keys();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    NetbarComputerProps.RankTitle title = new NetbarComputerProps.RankTitle();
                    title.key = key;
                    title.name = titles.optString(key);
                    detail.titles.add(title);
                    group.values.add(title.name);
                    titleKeys.add(key);
                }
                // The header group is added only when at least one title exists, so it is then
                // always the first entry of rankings, ahead of the data rows.
                if (group.values.size() > 0) {
                    detail.rankings.add(group);
                }
            }
            JSONArray data = itemRankings.optJSONArray("data");
            if (data != null && data.length() > 0) {
                for (int i=0; i<data.length(); ++i) {
                    // Every entry is added, whatever NetbarComputerProps.parse returns. Rows are still
                    // parsed with an empty key list when no titles exist.
                    NetbarComputerProps group = NetbarComputerProps.parse(data.optJSONObject(i), titleKeys);
                    detail.rankings.add(group);
                }
            }
        }

        return detail;
    }
}
