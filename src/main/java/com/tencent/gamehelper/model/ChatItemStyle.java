/*
 * Keeps one process-wide table of chat message styles built from a JSON config. It holds a two-way
 * name map and, per style index, the info type, background, colours, font size, action, image,
 * alignment and padding. save writes the JSON text to GlobalPrefs under KEY and then parses it.
 * Every index getter first calls ensureLoad, which parses the stored text on first use if parse
 * has not run yet. Lookups try the given index, then the default index, then a hard-coded
 * fallback.
 */
package com.tencent.gamehelper.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItemStyle {
    
    /** 用户信息  */
    public static final String N_ONLY_AVATAR = "onlyAvatar";
    public static final String N_INFO_CLICK = "infoClick";
    public static final String N_INFO_UNCLICK = "infoUnclick";
    public static final String N_SYSTEM_TIP = "systemTip";

    public static final String NAME_DEFAULT = "undifine";
    
    /**
     * An image style: a url plus a width and height in pixels, taken from a "dp" string of the
     * form W*H.
     */
    public static class ImageObject {
        public int mWidth;
        public int mHeight;
        public String url;
        
        public static ImageObject parase(JSONObject jsonObject) {
            ImageObject image = new ImageObject();
            image.url = jsonObject.optString("url");
            String dp = jsonObject.optString("dp");
            if (!TextUtils.isEmpty(dp)) {
                int index = dp.indexOf("*");
                // index > 0 needs at least one character before '*'. For "40*20", the width is 40
                // and the height 20 in dp, and both are then converted to pixels. Without a '*',
                // or with a leading one, both sizes stay 0. A non-numeric part makes
                // Integer.parseInt throw NumberFormatException out of this method.
                if (index > 0) {
                    image.mWidth = Integer.parseInt(dp.substring(0, index));
                    image.mHeight = Integer.parseInt(dp.substring(index + 1));
                    image.mWidth = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), image.mWidth);
                    image.mHeight = DisplayUtil.dp2px(GameInitializer.getInstance().getContext(), image.mHeight);
                }
            }
            return image;
        }  
    }
    
    /**
     * Serves both as the GlobalPrefs key for the stored JSON text and as the log tag in
     * ensureLoad.
     */
    private static final String KEY = "ALL_GAME_ChatItemStyle";
    
    /**
     * mFullNameMap maps a map key to its name, and mSimpleNameMap maps the name back to the key.
     * If two keys share a name, the reverse map keeps whichever key the iterator visits last.
     */
    private HashMap<String, String> mFullNameMap = new HashMap<>();
    private HashMap<String, String> mSimpleNameMap = new HashMap<>();
    
    /**
     * Each table is keyed by the element's position in its JSON array under "infos". That position
     * is the style index callers pass to the getters.
     */
    private SparseArray<String> mUserInfo = new SparseArray<String>();
    private SparseArray<String[]> mBackGround = new SparseArray<String[]>();
    private SparseArray<String> mBackgroundColor = new SparseArray<String>();
    private SparseArray<String> mFontColor = new SparseArray<String>();
    private SparseArray<String> mFontSize = new SparseArray<String>();
    private SparseArray<ButtonInfo> mAction = new SparseArray<ButtonInfo>();
    private SparseArray<ImageObject> mImg = new SparseArray<ImageObject>();
    private SparseArray<String> mAlgin = new SparseArray<String>();
    private SparseArray<String> mPadding = new SparseArray<String>();
    
    /**
     * Set only at the end of a successful parse. ensureLoad checks it to avoid re-reading
     * GlobalPrefs.
     */
    private boolean hasParse = false;

    private final static ChatItemStyle gInstance = new ChatItemStyle();
    
    public static final ChatItemStyle get() {
        return gInstance;
    }
    
    private ChatItemStyle(){
    }
    
    public void parse(JSONObject object){
        // All tables are built in locals and assigned only after every array is read. An exception
        // partway leaves the previous tables and hasParse untouched.
        HashMap<String, String> fullNameMap = new HashMap<>();
        HashMap<String, String> simpleNameMap = new HashMap<>();
        
        SparseArray<String> userInfo = new SparseArray<String>();
        SparseArray<String[]> backGround = new SparseArray<String[]>();
        SparseArray<String> backgroundColor = new SparseArray<String>();
        SparseArray<String> fontColor = new SparseArray<String>();
        SparseArray<String> fontSize = new SparseArray<String>();
        SparseArray<ButtonInfo> action = new SparseArray<ButtonInfo>();
        SparseArray<ImageObject> img = new SparseArray<ImageObject>();
        SparseArray<String> algin = new SparseArray<String>();
        SparseArray<String> padding = new SparseArray<String>();
        
        // 解析名称
        JSONObject maps = object.optJSONObject("map");
        // For example, {"a":"onlyAvatar"} stores "a" to "onlyAvatar" in the full map and
        // "onlyAvatar" to "a" in the simple map.
        if (maps != null) {
            Iterator<String> iterator = maps.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String name = maps.optString(key, "");
                fullNameMap.put(key, name);
                simpleNameMap.put(name, key);
            }
        }
        JSONObject infos = object.optJSONObject("infos");
        if (infos != null) {
            JSONArray infoTypes = infos.optJSONArray("infoType");
            if (infoTypes != null) {
                for (int i = 0; i < infoTypes.length(); i++) {
                    userInfo.put(i, infoTypes.optString(i));
                }
            }
            JSONArray backgrounds = infos.optJSONArray("background");
            if (backgrounds != null) {
                for (int i = 0; i < backgrounds.length(); i++) {
                    JSONArray bg = backgrounds.optJSONArray(i);
                    // Every stored entry is a two-element array: [style for others, style for the
                    // current user]. ["x","y"] keeps both values, ["x"] leaves the second as "",
                    // and a non-array element leaves both as "".
                    String[] bgs = new String[] {"", ""};
                    if (bg != null && bg.length() > 0) {
                        bgs[0] = bg.optString(0, "");
                        if (bg.length() > 1) {
                            bgs[1] = bg.optString(1, "");
                        }
                    } else if (bg != null) {
                        bgs[0] = bg.optString(i);
                    }
                    backGround.put(i, bgs);
                }
            }
            JSONArray backgroundColors = infos.optJSONArray("backgroundColor");
            if (backgroundColors != null) {
                for (int i = 0; i < backgroundColors.length(); i++) {
                    backgroundColor.put(i, backgroundColors.optString(i));
                }
            }
            JSONArray fontColors = infos.optJSONArray("fontColor");
            if (fontColors != null) {
                for (int i = 0; i < fontColors.length(); i++) {
                    fontColor.put(i, fontColors.optString(i));
                }
            }
            JSONArray fontSizes = infos.optJSONArray("fontSize");
            if (fontSizes != null) {
                for (int i = 0; i < fontSizes.length(); i++) {
                    fontSize.put(i, fontSizes.optString(i));
                }
            }
            JSONArray actions = infos.optJSONArray("action");
            if (actions != null) {
                for (int i = 0; i < actions.length(); i++) {
                    action.put(i, new ButtonInfo(actions.optJSONObject(i)));
                }
            }
            JSONArray aligns = infos.optJSONArray("align");
            if (aligns != null) {
                for (int i = 0; i < aligns.length(); i++) {
                    algin.put(i, aligns.optString(i));
                }
            }
            JSONArray imgs = infos.optJSONArray("img");
            if (imgs != null) {
                for (int i = 0; i < imgs.length(); i++) {
                    img.put(i, ImageObject.parase(imgs.optJSONObject(i)));
                }
            }
            JSONArray paddings = infos.optJSONArray("padding");
            if (paddings != null) {
                for (int i = 0; i < paddings.length(); i++) {
                    padding.put(i, paddings.optString(i));
                }
            }
        }
        
        // The constructor is private and gInstance is the only instance, so temp is this object.
        // The assignments here and the two map assignments below update the same singleton.
        ChatItemStyle temp = get();
        temp.mUserInfo = userInfo;
        temp.mBackGround = backGround;
        temp.mBackgroundColor = backgroundColor;
        temp.mFontColor = fontColor;
        temp.mFontSize = fontSize;
        temp.mAction = action;
        temp.mImg = img;
        temp.mAlgin = algin;
        temp.mPadding = padding;
        mSimpleNameMap = simpleNameMap;
        mFullNameMap = fullNameMap;
        hasParse = true;
    }
    
    public String getFullName(String simpleName) {
        ensureLoad();
        String name = mFullNameMap.get(simpleName);
        // A missing key and an empty name both give NAME_DEFAULT.
        return TextUtils.isEmpty(name) ? NAME_DEFAULT : name;
    }
    
    public String getSimpleName(String mapName) {
        ensureLoad();
        String name = mSimpleNameMap.get(mapName);
        return TextUtils.isEmpty(name) ? NAME_DEFAULT : name;
    }
    
    public int getPadding(int index, int defaut) {
        ensureLoad();
        SparseArray<String> array = mPadding;
        String temp = array.get(index);
        // If neither the requested index nor the default index has a value, temp stays null and
        // parseInt throws, which selects the fallback below.
        if (temp == null) {
            temp = array.get(defaut);
        }
        int padding = 8;
        try {
            // A parsed value is returned as written, with no dp conversion. Only the fallback 8 is
            // passed through dp2px, so "12" returns 12, while a missing value returns 8 dp in
            // pixels.
            padding = Integer.parseInt(temp);
        } catch (Exception e) {
            padding = DisplayUtil.dp2px(MainApplication.getMainApplication().getApplication(), padding);
        }
        return padding;
    }
    
    public String getAlign(int index, int defaut, boolean isMe) {
        ensureLoad();
        SparseArray<String> array = mAlgin;
        String temp = array.get(index);
        if (temp == null) {
            temp = array.get(defaut);
        }
        if (TextUtils.isEmpty(temp)) {
            temp = "left";
        }
        // Only "left" is mirrored for the current user's messages. An empty value first becomes
        // "left" and so turns into "right", while "center" or "right" are returned unchanged.
        if (isMe && "left".equals(temp)) {
            temp = "right";
        }
        return temp;
    }
    
    public ImageObject getImg(int index, int defaut) {
        ensureLoad();
        SparseArray<ImageObject> array = mImg;
        ImageObject image = array.get(index);
        if (image == null) {
            image = array.get(defaut);
        }
        // May return null when neither the index nor the default index has an image.
        return image;
    }
    
    public boolean isUnderLine(int index) {
        // Reads no table, so it needs no ensureLoad. Every index other than 0 counts as
        // underlined.
        return index != 0;
    }
    
    public ButtonInfo getAction(int index, int defaut) {
        ensureLoad();
        SparseArray<ButtonInfo> array = mAction;
        ButtonInfo temp = array.get(index);
        if (temp == null) {
            temp = array.get(defaut);
        }
        if (temp != null) {
            // Returns a new ButtonInfo rebuilt from toJson rather than the cached instance itself.
            temp = new ButtonInfo(temp.toJson());
        }
        return temp;
    }
    
    public int getFontSize(int index, int defaut) {
        ensureLoad();
        SparseArray<String> array = mFontSize;
        String temp = array.get(index);
        if (temp == null) {
            temp = array.get(defaut);
        }
        // 13 is used when no value is found or the value is not an integer. Parsed values are
        // returned as-is, with no dp conversion.
        int size = 13;
        try {
            size = Integer.parseInt(temp);
        } catch (Exception e) {
        }
        return size;
    }
    
    public String getFontColor(int index, int defaut) {
        ensureLoad();
        SparseArray<String> array = mFontColor;
        String temp = array.get(index);
        if (temp == null) {
            temp = array.get(defaut);
        }
        // When neither the index nor the default index gives a colour, the fallback is the literal
        // "#494949".
        return TextUtils.isEmpty(temp) ? "#494949" : temp;
    }
    
    public String getBackgroundColor(int index, int defaut) {
        ensureLoad();
        SparseArray<String> array = mBackgroundColor;
        String temp = array.get(index);
        if (temp == null) {
            temp = array.get(defaut);
        }
        // An empty or missing colour falls back to white "#ffffff".
        return TextUtils.isEmpty(temp) ? "#ffffff" : temp;
    }
    
    public String getInfoType(int index, int defaut) {
        ensureLoad();
        SparseArray<String> array = mUserInfo;
        String temp = array.get(index);
        if (temp == null) {
            temp = array.get(defaut);
        }
        // A missing or empty info type is treated as a system tip.
        return TextUtils.isEmpty(temp) ? N_SYSTEM_TIP : temp;
    }
    
    public String getBackground(int index, int defaut, boolean isMe) {
        ensureLoad();
        SparseArray<String[]> array = mBackGround;
        String[] temp = array.get(index);
        if (temp == null) {
            temp = array.get(defaut);
        }
        if (temp == null || temp.length == 0) {
            return "";
        }
        // With a two-element entry, isMe picks element 1 and everyone else gets element 0. For
        // example, ["bgA","bgB"] gives "bgB" for the current user's own messages.
        if (temp.length == 1) {
            return temp[0];
        }
        return isMe ? temp[1] : temp[0];
    }
    
    public void save(JSONObject object) {
        // The text is written before parsing, so it is persisted even if parse throws. A later
        // ensureLoad can parse it again while hasParse is still false.
        GlobalPrefs.getInstance().putString2(KEY, object.toString());
        parse(object);
    }
    
    private void ensureLoad() {
        // If the stored text is empty or not valid JSON, hasParse stays false. Each later getter
        // then re-reads GlobalPrefs and falls back to the hard-coded defaults.
        if (!hasParse) {
            String value = GlobalPrefs.getInstance().getString2(KEY);
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject object = new JSONObject(value);
                    parse(object);
                } catch (JSONException e) {
                    TLog.w(KEY, "load error");
                }
            }
        }
    }
}
