/*
 * Turns a plain chat string plus a JSON array of inserts into styled text, and back.
 * parseEmojiMessage walks each insert and builds a SpannableString for it: a drawable emoji,
 * styled text, a remote image, a role name or a user link. It inserts that string at the character
 * index matching the insert's UTF-8 byte offset, and truncateUtf8 with getUtf8Prefix does this
 * byte-to-char mapping. applyEmojiStyles and removeEmojiRanges use the same mapping to splice
 * emoji text into plain strings or cut ranges out of them, and serializeEmojiRanges writes the
 * inserts back as JSON. Clicks on styled parts go through createActionSpan to ButtonActionHandler.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ChatItemStyle;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.itemview.BackgroundImageAware;
import com.tencent.gamehelper.ui.moment.common.UserLinkSpan;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情解析类
 */
public class EmojiParser {
    /**
     * Application context read once, when the class loads; every resource lookup here uses it, so
     * GameInitializer must hold a context before this class is first used.
     */
    private static Context appContext = GameInitializer.getInstance().getContext();


    /**
     * 创建自定义内存表情
     *
     * @param drawableId 表情资源文件ID
     * @param formate    表情对应的格式. 前端需要在输入框显示的文本的格式。 例如一个框笑脸，"[框笑脸]"
     */
    public static SpannableString createResourceSpan(int drawableId, String formate) {
        // Resource emoji are always a fixed 25 dp square.
        int wh = DisplayUtil.dp2px(appContext, 25);
        return buildImageSpan(drawableId, formate, wh, wh);
    }

    /**
     * 创建自定义内存表情
     *
     * @param drawableId 表情资源文件ID
     * @param formate    表情对应的格式. 前端需要在输入框显示的文本的格式。 例如一个框笑脸，"[框笑脸]"
     */
    private static SpannableString buildImageSpan(int drawableId, String formate, int w, int h) {
        // Returns null, not an empty span, for a non-positive id or empty text.
        if (drawableId <= 0 || TextUtils.isEmpty(formate)) {
            return null;
        }
        SpannableString spanStr = new SpannableString(formate);
        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), drawableId);
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // The image span covers the whole format text, so copying the text keeps the readable
        // format string underneath.
        spanStr.setSpan(new ImageSpan(appContext, bitmap), 0, formate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    public static SpannableString createDrawableSpan(String drawableName) {
        int res = DisplayUtil.dp2px(appContext, 25);
        return buildDrawableSpan(drawableName, res, res);
    }

    private static SpannableString buildDrawableSpan(String drawableName, int w, int h) {
        Resources resources = appContext.getResources();

        // 获取资源id
        int drawableId = resources.getIdentifier(drawableName, "drawable", appContext.getPackageName());
        // Two filler characters carry the image; if decoding or scaling throws, the plain text em
        // is returned with no image.
        String em = "em";
        SpannableString spanStr = new SpannableString(em);
        try {
            Bitmap b = BitmapFactory.decodeResource(appContext.getResources(), drawableId);
            b = Bitmap.createScaledBitmap(b, w, h, true);
            spanStr.setSpan(new ImageSpan(appContext, b), 0, em.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spanStr;
    }

    /**
     * 文本转表情
     */
    public static CharSequence parseEmojiText(String text, String encoded, int width, int height) {
        // Passes no context, view or server id: click spans then resolve their context from the
        // text at click time, and type 21 action JSON gets f_svrId 0.
        return parseEmojiMessage(null, null, text, encoded, width, height, false, 0l);
    }

    /** The name that other screens call parseEmojiText by. */
    public static CharSequence parse(String text, String encoded, int width, int height) {
        return parseEmojiText(text, encoded, width, height);
    }

    public static Context getSpanContext(CharSequence text) {
        // Only a SpannableString is searched; any other CharSequence yields null, as does a text
        // with no ContextSpan. When several exist, the first ContextSpan wins.
        if (!(text instanceof SpannableString)) {
            return null;
        }
        ContextSpan[] spans = ((SpannableString) text).getSpans(0, text.length(), ContextSpan.class);
        Context context = null;
        if (spans != null && spans.length > 0) {
            context = spans[0].context;
        }
        return context;
    }

    /**
     * 自定义Span需要关注的Context的数据结构
     */
    public static class ContextSpan {
        public Context context = null;
    }

    /**
     * 文本转表情
     */
    public static CharSequence parseEmojiMessage(Context context, TextView view, String text, String encoded, int width, int height, boolean parseDrawableFontSize, long f_svrId) {
        // Empty encoded data or "[]" returns the text unchanged, even when the text is null.
        if (TextUtils.isEmpty(encoded) || encoded.equals("[]")) {
            return text;
        }
        if (text == null){
            text = "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        try {
            JSONArray jsonArray = new JSONArray(encoded);
            if (jsonArray.length() == 0) return text;
            // Running byte correction added to every later insert position; only role-name inserts
            // (type 5) change it.
            int offsetUtf8 = 0;  //字节偏移量

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each item is an array: slot 0 is the type, 1 the UTF-8 byte position, 2 a width
                // or length, 3 a name or JSON, and for types 20 and 21 slot 4 is the style and
                // slot 5 the action. An item with fewer than four entries throws JSONException
                // here, which ends the loop and returns what was built so far.
                JSONArray itemJsonArray = jsonArray.getJSONArray(i);

                String desc = "";
                Object descObj = itemJsonArray.get(3);
                if (descObj instanceof String) {
                    desc = (String) descObj;
                }
                SpannableString emojiSpannableString = null;
                // A type sent as a string such as "21" is accepted; a non-numeric string throws
                // NumberFormatException, which is not caught here and leaves the method.
                Integer type = parseIntValue(itemJsonArray.get(0));
                if (type.intValue() == 1) {
                    String drawableName = desc;
                    emojiSpannableString = buildDrawableSpan(drawableName, width, height);
                } else if (type.intValue() == 20) {
                    emojiSpannableString = buildTextStyleSpan(context, itemJsonArray.optString(3), itemJsonArray.optString(4), itemJsonArray.optString(5), width, parseDrawableFontSize);
                } else if (type.intValue() == 21) {
                    // Slot 2 is the number of filler characters the image covers.
                    int w = itemJsonArray.optInt(2);
                    String url = itemJsonArray.optString(3);
                    String style = itemJsonArray.optString(4);
                    String action = itemJsonArray.optString(5);
                    //设置动作的svrId
                    try {
                        JSONObject jo = new JSONObject(action);
                        jo.put("f_svrId", "" + f_svrId);
                        action = jo.toString();
                    } catch (Exception e) {
                    }
                    emojiSpannableString = buildEmojiSpan(context, view, url, w, style, action, height, parseDrawableFontSize);
                } else {
                    // All other types read a JSON object from slot 3 and show its roleName, or its
                    // nickname for type 16; a slot 3 that is not JSON throws and ends parsing.
                    JSONObject jsonObject = new JSONObject(desc);
                    String content = jsonObject.optString("roleName");
                    if (type.intValue() == 16) {
                        content = jsonObject.optString("nickname");
                    }
                    emojiSpannableString = new SpannableString(content);
                    if (type.intValue() == 5) {
                        long roleId = JsonUtils.getLong(jsonObject, "roleId");
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        // A mention of the role the user is currently playing is tinted blue.
                        if (!TextUtils.isEmpty(content) && currentRole != null && currentRole.f_roleId == roleId) {
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF0076FF);
                            emojiSpannableString.setSpan(colorSpan, 0, content.length() - 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if (type == 16) {
                        //添加链接
                        ButtonInfo buttonInfo = new ButtonInfo();
                        buttonInfo.type = 10005;
                        buttonInfo.uri = "com.tencent.gamehelper.ui.personhomepage.HomePageActivity";
                        long userId = JsonUtils.getLong(jsonObject, "userId");
                        // A link is added only for a positive user id; otherwise the nickname
                        // stays plain text.
                        if (userId > 0) {
                            UserLinkSpan urlSpan = new UserLinkSpan();
                            urlSpan.bind(null, null, userId);
                            emojiSpannableString.setSpan(urlSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                Integer positionUTF8 = parseIntValue(itemJsonArray.get(1));

                int position = 0;
                // Byte position 0 always means the start, so no truncation is needed.
                if (positionUTF8 == 0) {
                    position = 0;
                } else {
                    // Maps bytes to chars on the text built so far: for "a中b" and byte 4 the
                    // prefix is "a中", so the insert lands at index 2. A position past the text's
                    // byte length yields null, and the whole result becomes an empty string.
                    String tempStr = truncateUtf8(ssb.toString(), positionUTF8 + offsetUtf8);
                    if (tempStr == null) {
                        return "";
                    }
                    position = tempStr.length();
                }
                ssb.insert(position, emojiSpannableString);
                if (type.intValue() == 5) {
                    String tmpText = emojiSpannableString.toString();
                    byte[] bytes = toUtf8Bytes(tmpText);  //实际的utf8字节长度
                    // Shifts later positions by the role name's UTF-8 length minus 2; a
                    // three-character Chinese name of 9 bytes adds 7.
                    offsetUtf8 += bytes.length - 2;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ssb;
    }

    /**
     * Applies each style key parsed from paramsStr to the whole text. Keys are compared with
     * ChatItemStyle's short names, and each value is an index looked up in ChatItemStyle with
     * default 0. The background key is matched but sets nothing.
     */
    private static SpannableString buildTextStyleSpan(Context context, String text, String paramsStr, String action, int width, boolean parseDrawableFontSize) {
        SpannableString style = new SpannableString(text);
        Set<Map.Entry<String, Integer>> dimensionMap = ChatUtil.parseDimensionMap(paramsStr).entrySet();
        for (Map.Entry<String, Integer> dimension : dimensionMap) {
            final Integer dimensionValue = dimension.getValue();
            if (ChatItemStyle.get().getSimpleName("background").equals(dimension.getKey())) {
                //背景
            } else if (ChatItemStyle.get().getSimpleName("backgroundColor").equals(dimension.getKey())) {
                //修改背景色
                String color = ChatItemStyle.get().getFontColor(dimensionValue, 0);
                // An empty colour string adds no span; otherwise Color.parseColor throws on a
                // malformed string.
                if (!TextUtils.isEmpty(color)) {
                    int colorInt = Color.parseColor(color);
                    style.setSpan(new BackgroundColorSpan(colorInt), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (ChatItemStyle.get().getSimpleName("fontColor").equals(dimension.getKey())) {
                //文字颜色
                String color = ChatItemStyle.get().getFontColor(dimensionValue, 0);
                if (!TextUtils.isEmpty(color)) {
                    int colorInt = Color.parseColor(color);
                    style.setSpan(new ForegroundColorSpan(colorInt), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (ChatItemStyle.get().getSimpleName("fontSize").equals(dimension.getKey())) {
                //文字大小
                Integer size = ChatItemStyle.get().getFontSize(dimensionValue, 0);
                // Passing true makes AbsoluteSizeSpan read the size as dp.
                style.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (ChatItemStyle.get().getSimpleName("underline").equals(dimension.getKey())) {
                //下划线
                boolean isUnderLine = ChatItemStyle.get().isUnderLine(dimensionValue);
                if (isUnderLine) {
                    style.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (ChatItemStyle.get().getSimpleName("action").equals(dimension.getKey())) {
                //设置点击动作
                ButtonInfo buttonInfo = ChatItemStyle.get().getAction(dimensionValue, 0);
                if (buttonInfo != null) {
                    style.setSpan(createActionSpan(context, buttonInfo, action), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return style;
    }

    /**
     * Builds w copies of 图 as filler text and covers them with the image span, so w sets how many
     * characters the image replaces; a w of 0 or less gives an empty string.
     */
    private static SpannableString buildEmojiSpan(Context context, TextView textview, String url, int w, String style, String action, int height, boolean parseDrawableFontSize) {
        // Capacity is clamped because a negative capacity would make StringBuilder throw.
        StringBuilder imageBuilder = new StringBuilder(Math.max(w, 0));
        for (int i = 0; i < w; i++) {
            imageBuilder.append('图');
        }
        String imageString = imageBuilder.toString();
        SpannableString imageSpan = new SpannableString(imageString);
        EmojiImageSpan emojiImageSpan = null;
        boolean justifyMode = false;
        Set<Map.Entry<String, Integer>> dimensionMap = ChatUtil.parseDimensionMap(style).entrySet();
        for (Map.Entry<String, Integer> dimension : dimensionMap) {
            final Integer dimensionValue = dimension.getValue();
            // The img, action and align keys come from the parsed style; when img appears more
            // than once, the last one wins.
            if (ChatItemStyle.get().getSimpleName("img").equals(dimension.getKey())) {
                ChatItemStyle.ImageObject imageObject = ChatItemStyle.get().getImg(dimensionValue, 0);
                if (imageObject != null) {
                    emojiImageSpan = new EmojiImageSpan(textview, imageObject.url, imageObject.mWidth, imageObject.mHeight);
                }
            } else if (ChatItemStyle.get().getSimpleName("action").equals(dimension.getKey())) {
                ButtonInfo buttonInfo = ChatItemStyle.get().getAction(dimensionValue, 0);
                if (buttonInfo != null) {
                    ClickableSpan span = createActionSpan(context, buttonInfo, action);
                    imageSpan.setSpan(span, 0, imageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (ChatItemStyle.get().getSimpleName("align").equals(dimension.getKey())) {
                String modeName = ChatItemStyle.get().getAlign(dimensionValue, 0, parseDrawableFontSize);
                if ("justify".equalsIgnoreCase(modeName)) {
                    //两端对齐
                    justifyMode = true;
                }
            }
        }

        //此处补充对新的表情的兼容
        if(!TextUtils.isEmpty(url)){
            Point point = ChatUtil.parseDpSize(style);
            if(point == null){
                emojiImageSpan = new EmojiImageSpan(textview, url);
            } else{
                emojiImageSpan = new EmojiImageSpan(textview, url, point.x, point.y);
            }
        }

        if (emojiImageSpan != null) {
            // In justify mode the span is not attached: its size goes into a SeasonInfo span and
            // onto the EmojiTextView, and the image is loaded as the view's background.
            if (justifyMode) {
                if (textview instanceof EmojiTextView) {
                    //为了让Text知道Drawable的宽高， 不然EmojiTextView的getTotalPaddingRight会是错误的值
                    SeasonInfo glov = new SeasonInfo(emojiImageSpan.getWidth(), emojiImageSpan.getHeight());
                    imageSpan.setSpan(glov, 0, imageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((EmojiTextView) textview).setImageSize(emojiImageSpan.getWidth(), emojiImageSpan.getHeight());
                }
                //两端对齐时不使用自定义的Drawable（Span）来绘制
                ImageLoader.getInstance().displayImage(emojiImageSpan.url, new BackgroundImageAware(emojiImageSpan.url, textview), DisplayUtil.defaultOptions);
            } else {
                imageSpan.setSpan(emojiImageSpan, 0, imageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return imageSpan;
    }

    /**
     * Parses jsonStr into info.param before the span is made, so the ButtonInfo passed in is
     * changed in place; JSON that cannot be parsed is logged and leaves param as it was.
     */
    public static ClickableSpan createActionSpan(final Context context, final ButtonInfo info, String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                info.param = new JSONObject(jsonStr);
            } catch (JSONException e) {
                TLog.printStackTrace(e);
            }
        }
        return new ClickableSpan() {

            /**
             * Performs the click action associated with this span.
             */
            @Override
            public void onClick(View widget) {
                Context activeContext = context;
                // A span built with no context looks for a ContextSpan in the clicked TextView's
                // text; with neither source, the click does nothing.
                if (activeContext == null) {
                    //如果span绑定的context为空取text中绑定的context
                    if (widget instanceof TextView) {
                        TextView textView = (TextView) widget;
                        CharSequence text = textView.getText();
                        activeContext = EmojiParser.getSpanContext(text);
                    }
                }
                if (activeContext != null) {
                    ButtonActionHandler.dispatchAction(activeContext, AccountMgr.getInstance().getCurrentGameInfo(), info);
                }
            }

            // Left empty so the styled text keeps its own colour and gets no link underline.
            @Override
            public void updateDrawState(TextPaint p) {
                //修改ClickableSpan默认蓝色和下划线
            }
        };
    }

    //pkgtxt 打包前文本, encoded 表情数据
    public static String applyEmojiStyles(String pkgtxt, String encoded) {
        // Returns pkgtxt as is when encoded is null, or when both strings are empty.
        if (TextUtils.isEmpty(pkgtxt) && TextUtils.isEmpty(encoded) || encoded == null) {
            return pkgtxt;
        }

        if(pkgtxt == null){
            pkgtxt = "";
        }

        // Characters added by earlier emoji, each counted as its text length minus 2, added to the
        // char index of every later insert.
        int count = 0; //偏移量
        String DrawableString = pkgtxt; //样式文本
        int posutf8 = 0; //字节位置
        int bytesLength = 0; //此表情utf8字节长度
        try {

        JSONArray jsonArray = new JSONArray(encoded);
        if(jsonArray.length() == 0) return pkgtxt;
        Map<String,EmojiItem> emojiItemMap = EmojiManager.getInstance(appContext).getEmojiPages().getEmojiMap();
        for (int i = 0; i<jsonArray.length() ; i++){
            JSONArray item = jsonArray.getJSONArray(i);
            posutf8 = parseIntValue(item.get(1));

            // Truncates the already-spliced string at the item's original byte position and then
            // adds count; a position past the byte length gives null, and the emoji goes to index
            // 0.
            String emojiPickedStr = truncateUtf8(DrawableString, posutf8); //表情基于utf8字节截取出的子串
            int insertIndex;
            if(emojiPickedStr == null){
                insertIndex = 0; //"\xF0\x9F\x98\x84"这种汉字，偏移量不算上后面的
            } else{
                insertIndex = emojiPickedStr.length() + count; //基于utf8的偏移量
            }

            String emojiName = "";
            Object name =  item.get(3);
            if(name instanceof String){
                emojiName =  (String)name;
            }

            // Names missing from the emoji map are skipped and add nothing to count.
            if(emojiItemMap.containsKey(emojiName)) {
                EmojiItem emojiItem = emojiItemMap.get(emojiName);
                DrawableString = DrawableString.substring(0, insertIndex) + emojiItem.text + DrawableString.substring(insertIndex, DrawableString.length()); //拼接表情字符串
                // For example, an emoji text of 4 chars adds 2 to count.
                bytesLength = emojiItem.text.length()-2;
                count += bytesLength; //累加表情文本带来的偏移量
            }
        }
        } catch (Exception e){
            e.printStackTrace();
        }

        return DrawableString;
    }

    /**
     * 移除指定位置的区域
     */
    public static String removeEmojiRanges(String pkgtxt, List<EmojiItem2> emojiItems2){
        // Removes ranges in list order, so items must already be sorted by position;
        // normalizeAndRemoveRanges does that sorting.
        if (TextUtils.isEmpty(pkgtxt) || emojiItems2 == null || emojiItems2.size() == 0) return pkgtxt;
        String strForStyle = pkgtxt; //样式文本

        int count = 0; //偏移量
        int offset = 0; //字节偏移
        for (int i = 0; i < emojiItems2.size(); i++){
            EmojiItem2 item = emojiItems2.get(i);
            // Each earlier removal shortens the text by item.length, so later byte positions shift
            // back: positions 3 and 8, with a first length of 2, cut at bytes 3 and 6.
            offset = item.position - count; //以字节偏移为准
            int startIndex;
            if (offset == 0) {
                startIndex = 0;
            } else {
                String emojiPickedStr = truncateUtf8(strForStyle, offset); //表情基于utf8字节截取出的子串
                if (emojiPickedStr == null) {
                    startIndex = 0; //"\xF0\x9F\x98\x84"这种汉字，偏移量不算上后面的
                } else {
                    startIndex = emojiPickedStr.length();
                }
            }

            // The char count to cut comes from ChatUtil.getEmojiLinkLength, while the position
            // shift uses item.length.
            int bytesLength = ChatUtil.getEmojiLinkLength(item);
            int endIndex = startIndex + bytesLength;
            strForStyle = strForStyle.substring(0, startIndex) + strForStyle.substring(endIndex, strForStyle.length());
            count += item.length;
        }
        return strForStyle;
    }


    /**
     * Returns the prefix of chars at or below space, which covers spaces, tabs and other control
     * chars: for "  \tab" it returns "  \t".
     */
    public static String leadingWhitespace(String text) {
        int end;
        for(end = 0; end < text.length() && text.charAt(end) <= ' '; ++end) {
            ;
        }

        return text.substring(0, end);
    }


    /**
     * 标准化并且删除指定区域的内容
     * @return 删除后的字符串
     */
    public static String normalizeAndRemoveRanges(String encoded_txt, List<EmojiItem2> emojiItems){
        // Blank input gives an empty string; otherwise the list is first sorted in place.
        if (!TextUtils.isEmpty(encoded_txt.trim())) {
            if (emojiItems != null && emojiItems.size() > 1) {
                sortRangesByStart(emojiItems);
            }
            return removeEmojiRanges(encoded_txt, emojiItems);
        }
        return "";
    }

    /**
     * Sorts the caller's list by position in place, then writes each item as [type, position,
     * length, param]; a null or empty list gives "[]".
     */
    public static String serializeEmojiRanges(List<EmojiItem2> emojiItems){
        if(emojiItems != null && emojiItems.size() > 1){
            sortRangesByStart(emojiItems);
        }

        JSONArray jsonArray = new JSONArray();

        if(emojiItems == null || emojiItems.size() <= 0){
            return jsonArray.toString();
        }
        int length = emojiItems.size();
        for(int i = 0; i < length; ++i) {
            EmojiItem2 emoji = emojiItems.get(i);
            JSONArray emojiArray = new JSONArray();
            emojiArray.put(emoji.type);
            emojiArray.put(emoji.position);
            emojiArray.put(emoji.length);
            emojiArray.put(emoji.param);
            jsonArray.put(emojiArray);
        }
        return jsonArray.toString();
    }

    private static void sortRangesByStart(List<EmojiItem2> emojiItems){
        Collections.sort(emojiItems, new Comparator<EmojiItem2>() {
            @Override
            public int compare(EmojiItem2 o1, EmojiItem2 o2) {
                return Integer.valueOf(o1.position).compareTo(Integer.valueOf(o2.position));
            }
        });
    }

    public static byte[] toUtf8Bytes(CharSequence content) {
        byte[] result = null;
        if (content != null) {
            try {
                result = content.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 根据utf8字节位置获取截取的前半段byte
     *
     * @param strContent content内容
     * @param position   截取位置
     * @return 前半段byte
     */
    private static byte[] getUtf8Prefix(String strContent, int position) {
        byte[] ret = null;
        try {
            // Null text, or a position past the byte length, gives null. The length check uses the
            // platform default charset, which is UTF-8 on Android.
            if ((strContent == null) || (strContent.getBytes().length < position)) return ret;
            byte[] bytesContent = strContent.getBytes("UTF-8");
            ret = new byte[position];
            System.arraycopy(bytesContent, 0, ret, 0, position);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 根据utf8字节位置截取低一半的字符串
     */
    public static String truncateUtf8(String test, int position) {
        byte[] bytes = getUtf8Prefix(test, position);
        if (bytes == null) return null;
        // Decoding the prefix gives the chars before the byte position, so its length is the char
        // index that callers use.
        String ret = new String(bytes);
        return ret;
    }

    /**
     * 检查 roles 欲输入文本框的 角色id 列表
     */
    public static boolean containsRole(long roleId, String roles){
        // Empty or "[]" input, or text without the word roleId, returns false before any JSON
        // parse.
        if (TextUtils.equals("[]", roles) || TextUtils.isEmpty(roles))
            return false;
        if (!roles.contains("roleId")) return false;
        try{
            JSONArray jsonArray = new JSONArray(roles);
            for (int i = 0; i<jsonArray.length(); i++){
                JSONArray item = jsonArray.getJSONArray(i);
                int type = parseIntValue(item.get(0)).intValue();
                // Only type 5 mention items are checked, and their slot 3 holds JSON with roleId;
                // any parse error ends the check with false.
                if (type == 5) {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(item.getString(3));
                    long roleId_ = JsonUtils.getLong(jsonObject, "roleId");
                    if (roleId_ == roleId) {
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * An Integer is kept, a numeric string is parsed and any other value gives 0; a non-numeric
     * string throws NumberFormatException to the caller.
     */
    private static Integer parseIntValue(Object value) {
        Integer intValue = 0;
        if (value instanceof Integer) {
            intValue = (Integer) value;
        } else if (value instanceof String) {
            intValue = Integer.valueOf((String) value);
        }
        return intValue;
    }
}
