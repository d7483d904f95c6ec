/*
 * Holds one button's display and behaviour settings, filled from a JSON object or JSON text and
 * turned back into JSON by toJson. The parsing constructor keeps its source object, so toJson
 * returns that object unchanged. Only an instance with no stored object, such as one from the
 * no-argument constructor, gets an object assembled from its fields, which is then cached.
 */
package com.tencent.gamehelper.entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ButtonInfo {
    /**
     * 按钮Id
     */
    public int buttonId;

    /**
     * 按钮名称
     */
    public String name;

    /**
     * 图标
     */
    public String icon;

    /**
     * 第二个图标
     */
    public String icon2;

    /**
     * 类型
     */
    public int type;

    /**
     * 样式
     */
    public int style;

    /**
     * 按钮 Uri
     */
    public String uri;

    /**
     * 按钮背景图
     */
    public String backgroundIcon;

    /**
     * 按钮参数
     */
    public JSONObject param;

    /**
     * 子按钮列表
     */
    public JSONArray children;

    /**
     * 子分类id
     */
    public String subCategory;

    /**
     * 事件Id
     */
    public int eventId;

    /**
     * 模块Id
     */
    public int modId;

    /**
     * 缓存
     */
    public int cache;

    /**
     * 文件夹
     */
    public String folder;

    public String start;

    /**
     * 宽度
     */
    public int width;

    /**
     * 高度
     */
    public int height;

    /**
     * 参数中的 np 值
     */
    public int extraParam;

    /**
     * Source object from parsing, or the object built by the first toJson call; once set, toJson
     * returns it as is.
     */
    private JSONObject jsonObject;
    private String jsonString;

    public ButtonInfo() {
    }

    /**
     * Accepts JSON text or a JSONObject. One catch covers the whole body, so any failure,
     * including null input, is printed and leaves the fields not yet read at 0 or null.
     */
    public ButtonInfo(Object data) {
        try {
            if (String.class.isInstance(data)) {
                jsonObject = new JSONObject((String) data);
            }
            else {
                jsonObject = (JSONObject) data;
            }

            // Missing buttonId, type and style become -1; missing strings become empty.
            buttonId = jsonObject.optInt("buttonId", -1);
            name = jsonObject.optString("name", "");
            icon = jsonObject.optString("icon", "");
            icon2 = jsonObject.optString("icon2", "");
            type = jsonObject.optInt("type", -1);
            style = jsonObject.optInt("style", -1);
            uri = jsonObject.optString("uri", "");
            backgroundIcon = jsonObject.optString("backgroundIcon", "");

            // optString gives empty text when the key is absent, or the text of a nested object,
            // so both forms are parsed here. Parsing empty text throws, which leaves param null.
            String paramStr = jsonObject.optString("param");
            try {
                param = new JSONObject(paramStr);
            } catch (Exception e) {
                //不是json字符串不处理;
            }
            if (param == null) {
                //如果没有参数，默认一个空对象
                param = new JSONObject();
            }

            children = jsonObject.optJSONArray("children");
            subCategory = jsonObject.optString("subCategory");

            // Unlike buttonId, these default to 0 when missing.
            eventId = jsonObject.optInt("eventId");
            modId = jsonObject.optInt("modId");
            cache = jsonObject.optInt("cache");
            folder = jsonObject.optString("folder");
            start = jsonObject.optString("start");
            width = jsonObject.optInt("w", 0);
            height = jsonObject.optInt("h", 0);

            // For example, param {"np":3} gives 3; the empty default param gives 0.
            extraParam = param.optInt("np", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null string, object and array fields are left out, while numeric fields are always written.
     * A failed put is swallowed, and the partly filled object is still cached and returned.
     */
    public JSONObject toJson() {
        if (jsonObject != null) {
            return jsonObject;
        }
        try {
            jsonObject = new JSONObject();

            jsonObject.put("buttonId", buttonId);
            if (name != null) jsonObject.put("name", name);
            if (icon != null) jsonObject.put("icon", icon);
            if (icon2 != null) jsonObject.put("icon2", icon2);
            jsonObject.put("type", type);
            jsonObject.put("style", style);
            if (uri != null) jsonObject.put("uri", uri);
            if (backgroundIcon != null) jsonObject.put("backgroundIcon", backgroundIcon);
            if (param != null) jsonObject.put("param", param);
            if (children != null) jsonObject.put("children", children);
            if (subCategory != null) jsonObject.put("subCategory", subCategory);
            jsonObject.put("eventId", eventId);
            jsonObject.put("modId", modId);
            jsonObject.put("cache", cache);
            if (folder != null) jsonObject.put("folder", folder);
            if (start != null) jsonObject.put("start", start);
            jsonObject.put("w", width);
            jsonObject.put("h", height);
            jsonObject.put("np", extraParam);

            jsonString = jsonObject.toString();
        } catch (Exception e) {

        }
        return jsonObject;
    }

}
