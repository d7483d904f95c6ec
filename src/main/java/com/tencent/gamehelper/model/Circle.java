/*
 * Represents a circle stored as a DBItem database row and parsed from server JSON. The f_id field
 * is the row id and f_circleId is the where column. Member avatars are kept as the raw JSON array
 * string and expanded on demand by getAvatars.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;

import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Circle extends DBItem {
    /**
     * CREATE_TABLE below reads dbInfo during static initialisation, so dbInfo must stay declared
     * first.
     */
    public static DBInfo dbInfo = DBItem.initAutoDBInfo(Circle.class);
    public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

    @DBFieldAnnotation(primaryKey = 1, defValue = "")
    public long f_id;
    public long f_circleId;
    public String f_name;
    public String f_icon;
    public String f_desc;
    public String f_memberAvatars;
    public long f_groupId;
    public int f_groupType;

    public static Circle parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Circle item = new Circle();
        // The circle id is read from the JSON key "cleId".
        item.f_circleId = JsonUtils.getLong(jsonObject, "cleId");
        item.f_name = jsonObject.optString("name");
        item.f_icon = jsonObject.optString("icon");
        item.f_desc = jsonObject.optString("desc");
        // The avatars array is stored as its JSON text in one string column and is only decoded by
        // getAvatars.
        item.f_memberAvatars = jsonObject.optString("avatars");
        item.f_groupId = JsonUtils.getLong(jsonObject, "groupId");
        item.f_groupType = jsonObject.optInt("groupType");
        return item;
    }

    @Override
    public DBInfo getDBInfo() {
        return dbInfo;
    }

    @Override
    public void setRowId(long rowId) {
        f_id = rowId;
    }

    @Override
    public long getRowId() {
        return f_id;
    }

    @Override
    public String[] getWhereArgs() {
        return new String[]{"f_circleId"};
    }

    /**
     * The result is never null. An empty or unparsable string gives an empty list, since JSONArray
     * throws before the loop runs. '["a.png","b.png"]' gives two items whose avatar fields are
     * set.
     */
    public List<CommonHeaderItem> getAvatars() {
        List<CommonHeaderItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(f_memberAvatars)) {
            try {
                JSONArray array = new JSONArray(f_memberAvatars);
                CommonHeaderItem item;
                for (int i = 0; i < array.length(); i++) {
                    item = new CommonHeaderItem();
                    item.avatar = array.optString(i);
                    list.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
