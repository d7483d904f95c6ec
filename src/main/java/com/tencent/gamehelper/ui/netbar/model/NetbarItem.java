/*
 * A map marker for one netbar, extending MarkerItem, whose latitude and longitude fields it fills.
 * It can be built from coordinates alone, from an id alone, or from a JSON object. The JSON
 * constructor reads every field with opt getters and turns the "tags" array into ImgUri entries
 * through parseTags.
 */
package com.tencent.gamehelper.ui.netbar.model;

import com.tencent.gamehelper.map.MarkerItem;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetbarItem extends MarkerItem {
    public long id;
    public String name;
    public String street;
    public String price;
    public String address;
    public String config;
    public String photo;
    public int gameId;
    public String distance;
    public String seats;
    public int color;
    public long cleId;
    /**
     * Initialised here so the coordinate and id-only constructors leave tags as an empty list
     * rather than null.
     */
    public ArrayList<ImgUri> tags = new ArrayList<>();

    public NetbarItem(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public NetbarItem(long id) {
        this.id = id;
    }

    /**
     * jsn must be non-null; a null throws NullPointerException at the first optLong call.
     */
    public NetbarItem(JSONObject jsn) {
        id = jsn.optLong("id");
        name = jsn.optString("name");
        // optDouble without a default returns NaN for a missing key, so an item lacking
        // coordinates carries NaN latitude or longitude.
        latitude = jsn.optDouble("latitude");
        longitude = jsn.optDouble("longitude");
        gameId = jsn.optInt("gameId");
        photo = jsn.optString("photo");
        seats = jsn.optString("seats");
        // parseTags returns an empty list when the "tags" key is absent.
        tags = parseTags(jsn.optJSONArray("tags"));
        address = jsn.optString("address");
        street = jsn.optString("street");
        price = jsn.optString("price");
        config = jsn.optString("config");
        distance = jsn.optString("distance");
        color = jsn.optInt("color");
        cleId = JsonUtils.getLong(jsn, "cleId");
    }

    private ArrayList<ImgUri> parseTags(JSONArray tags) {
        ArrayList<ImgUri> netbarTags = new ArrayList<>();
        // The null check sits in the loop condition, so a null array skips the loop and returns an
        // empty list.
        for (int i = 0; tags != null && i < tags.length(); ++i) {
            JSONObject jsonItem = tags.optJSONObject(i);
            if (jsonItem != null) {
                String  uri = jsonItem.optString("url");
                // Ids are array indexes as strings, so a skipped non-object entry leaves a gap in
                // the sequence.
                netbarTags.add(new ImgUri("" + i, uri));
            }
        }
        return netbarTags;
    }
}
