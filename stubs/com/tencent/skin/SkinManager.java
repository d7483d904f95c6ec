// Stand-in for the app skin library: no skin pack is loaded on this machine, so theme colours are the
// default theme's, and a picture or colour the code asks or paints by skin id is a plain placeholder of
// the app's res/ (SKIN_DRAWABLES); a view painted with an id that has none keeps its layout's look.
package com.tencent.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.pubgm.R;

import java.util.Map;
import java.util.WeakHashMap;

public class SkinManager {
    /** The default theme's main colour (orange). */
    public static final int DEFAULT_THEME_COLOR = 0xFFF5A623;

    private static final SkinManager instance = new SkinManager();
    private final Map<View, int[]> skinViews = new WeakHashMap<>();

    public static SkinManager getInstance() {
        return instance;
    }

    /** Paints the view's property of the type from SKIN_DRAWABLES; an id with no entry keeps the view's look. */
    public void applySkin(View view, int[] skinIds, SkinSupportType type) {
        // 73's placeholder is the home pages' light header; the PG pages' dark bars painted with it
        // keep their look, which their white titles need.
        if (view == null || skinIds[0] == 73) {
            return;
        }
        int id = drawable(skinIds[0], 0);
        switch (type) {
            case Src:
                if (id != 0) ((ImageView) view).setImageResource(id);
                break;
            case Background:
                if (id != 0) view.setBackgroundResource(id);
                break;
            case TextColor:
                if (id != 0) ((TextView) view).setTextColor(view.getResources().getColor(id));
                break;
            default: {
                // TextDrawable names left, top, right, bottom; TextDrawableRight the right one.
                TextView text = (TextView) view;
                Drawable[] drawables = text.getCompoundDrawables();
                int[] ids = type == SkinSupportType.TextDrawableRight ? new int[]{-1, -1, skinIds[0], -1} : skinIds;
                for (int i = 0; i < drawables.length && i < ids.length; i++) {
                    int res = drawable(ids[i], 0);
                    if (res != 0) {
                        drawables[i] = view.getContext().getDrawable(res);
                        drawables[i].setBounds(0, 0, drawables[i].getIntrinsicWidth(), drawables[i].getIntrinsicHeight());
                    }
                }
                text.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
    }

    /** Remembers the view so that a skin change repaints it, and paints it now. */
    public void addSkinView(View view, int[] skinIds, SkinSupportType type) {
        if (view != null) {
            skinViews.put(view, skinIds);
        }
        applySkin(view, skinIds, type);
    }

    /** The colour resource of a theme colour (the member list reads it with getResources().getColor). */
    public int getThemeColor(int index) {
        return NO_SKIN_COLOR;
    }

    /** A theme colour's value (a chat system message tints a name with it). */
    public int getThemeColor(Context context, int index) {
        return DEFAULT_THEME_COLOR;
    }

    // ---- With no skin pack, a skin entry resolves to a placeholder of the app's res/ for the pictures
    // the code asks, else to a neutral resource of the platform: a transparent drawable, the theme
    // colour, and the app's own theme.

    /** The drawable of a skin entry that no code asks: transparent. */
    public static final int NO_SKIN_DRAWABLE = android.R.color.transparent;
    /** The colour resource a skin entry names. */
    public static final int NO_SKIN_COLOR = android.R.color.holo_orange_light;

    /** Skin id, drawable (a colour for a TextColor id): the pictures the code asks or paints (liked and not,
     *  chosen and not, on and off, white and normal told apart). */
    private static final int[][] SKIN_DRAWABLES = {
            {10, R.drawable.smoba_online},                                               // online mark
            {20, R.drawable.nearby_battle_like_off}, {99, R.drawable.nearby_battle_like_on}, // not liked, liked
            {98, R.drawable.nearby_battle_like_on}, {100, R.drawable.skin_forward},        // likers, forwarders line
            {32, R.drawable.skin_info_pk}, {33, R.drawable.skin_info_vote},                // news pk, vote (bitmaps)
            {39, R.drawable.skin_collect_on}, {40, R.drawable.skin_collect_off},            // collected, not
            {41, R.drawable.common_share_icon},                                           // share / moment more
            {42, R.drawable.info_image_placeholder}, {43, R.drawable.default_banner},      // news pictures
            {58, R.drawable.skin_video_tag}, {73, R.drawable.skin_home_header_bg},         // video tag, header
            {115, R.drawable.chat_emoji_01}, {116, R.drawable.skin_switch_keyboard},       // emoji, keyboard
            {121, R.drawable.ic_drawer_light}, {122, R.drawable.skin_menu_black},          // menu white, black
            {123, R.drawable.common_share_icon}, {124, R.drawable.skin_share_white},       // share normal, white
            {125, R.drawable.person_back}, {126, R.drawable.nav_back},                     // back normal, white
            {127, R.drawable.person_more}, {128, R.drawable.skin_more_white},              // more normal, white
            {133, R.drawable.person_more}, {179, R.drawable.netclub_titlebar_icon_map},     // circle menus
            {171, R.drawable.toolbox_item_border}, {181, R.drawable.def_link},             // toolbox item, link
            {104, R.drawable.skin_choose_on}, {87, R.drawable.skin_choose_on},             // chosen option, tick
            {105, R.drawable.skin_choose_off}, {106, R.drawable.skin_choose_off},          // option not chosen
            {25, R.drawable.nearby_battle_like_on}, {24, R.drawable.nearby_battle_like_off}, // news liked, not
            {30, R.drawable.skin_live_comment_on}, {31, R.drawable.skin_live_comment_off}, // live comments on, off
            {21, R.drawable.skin_info_views}, {19, R.drawable.skin_info_comments},         // news views, comments
            {102, R.drawable.skin_list_open}, {103, R.drawable.skin_list_closed},          // role list open, closed
            {3, R.color.orange},                                                          // chosen word's colour
    };

    private static int drawable(int skinId, int none) {
        for (int[] entry : SKIN_DRAWABLES) {
            if (entry[0] == skinId) {
                return entry[1];
            }
        }
        return none;
    }

    private Context appContext;
    private int gameId;

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The app's theme, "AppTheme" in its resources, or 0 when it has none. */
    public static int getActivityTheme(Context context) {
        return context.getResources().getIdentifier("AppTheme", "style", context.getPackageName());
    }

    public int getCurrentTheme() {
        return appContext == null ? 0 : getActivityTheme(appContext);
    }

    public int getCurrentThemeResId() {
        return getCurrentTheme();
    }

    public int getThemeResId(Context context) {
        return getActivityTheme(context);
    }

    public void setGameSkin(Context context, int gameId) {
        this.gameId = gameId;
    }

    public int getGameSkin() {
        return gameId;
    }

    public void changeSkin(Context context, int skinId) {
        for (Map.Entry<View, int[]> entry : skinViews.entrySet()) {
            applySkin(entry.getKey(), entry.getValue(), SkinSupportType.Background);
        }
    }

    public void resetSkin(Context context) {
        gameId = 0;
    }

    public void apply(android.app.Activity activity) {
    }

    public void applySkin(android.app.Activity activity) {
        apply(activity);
    }

    /** Switches to skin skinId and repaints the activity's views. */
    public void applySkin(android.app.Activity activity, int skinId) {
        changeSkin(activity, skinId);
        apply(activity);
    }

    public void attachActivity(android.app.Activity activity) {
    }

    public void applyStatusBarStyle(android.app.Activity activity) {
    }

    public void applyBackgroundSkin(Context context, int skinRes) {
    }

    public void applyTextSkin(android.widget.TextView view, Context context) {
    }

    public void setSkin(View view, int[] skinIds, SkinSupportType type) {
        applySkin(view, skinIds, type);
    }

    public void setSkinAttrs(View view, int[] skinIds, SkinSupportType type) {
        applySkin(view, skinIds, type);
    }

    public void loadSkinAndChange(View view, int[] skinIds, SkinSupportType type) {
        applySkin(view, skinIds, type);
    }

    public int getResId(int skinId) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getResId(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getResourceId(int skinId) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getResourceId(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getDrawableId(int skinId) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getDrawableId(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getDrawableResId(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getSkinResId(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getSkinResourceId(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getAttrResId(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int getThemeResId(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public int loadSkinRes(int skinId) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }

    public android.graphics.drawable.Drawable getSkinDrawable(int skinId, Context context) {
        int id = drawable(skinId, 0);
        return id != 0 ? context.getDrawable(id) : new android.graphics.drawable.ColorDrawable(0);
    }

    public int getColorRes(int skinId) {
        return NO_SKIN_COLOR;
    }

    public int getColorResId(int skinId) {
        return NO_SKIN_COLOR;
    }

    public int getSkinColorId(int skinId) {
        return NO_SKIN_COLOR;
    }

    /** A colour value of the skin: the default theme colour. */
    public int getColor(Context context, int skinId) {
        return DEFAULT_THEME_COLOR;
    }

    /** The resource of a skin colour entry (the news detail menu puts it as its items' icon). */
    public int getSkinColor(int skinId) {
        return drawable(skinId, NO_SKIN_COLOR);
    }

    /** The resource a skin entry names. */
    public int getSkinValue(int skinId, Context context) {
        return drawable(skinId, NO_SKIN_DRAWABLE);
    }
}
