// Stand-in for the app skin library: no skin pack is loaded on this machine, so views keep the look
// their layouts give them, and theme colours are the default theme's.
package com.tencent.skin;

import android.content.Context;
import android.view.View;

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

    /** Paints the view from the skin entries; with no skin pack the view keeps its own look. */
    public void applySkin(View view, int[] skinIds, SkinSupportType type) {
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

    // ---- With no skin pack, a skin entry resolves to a neutral resource of the platform: a
    // transparent drawable, the theme colour, and the app's own theme.

    /** The drawable a skin entry names: transparent, since no skin pack is loaded. */
    public static final int NO_SKIN_DRAWABLE = android.R.color.transparent;
    /** The colour resource a skin entry names. */
    public static final int NO_SKIN_COLOR = android.R.color.holo_orange_light;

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
        return NO_SKIN_DRAWABLE;
    }

    public int getResId(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }

    public int getResourceId(int skinId) {
        return NO_SKIN_DRAWABLE;
    }

    public int getResourceId(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }

    public int getDrawableId(int skinId) {
        return NO_SKIN_DRAWABLE;
    }

    public int getDrawableId(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }

    public int getDrawableResId(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }

    public int getSkinResId(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }

    public int getSkinResourceId(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }

    public int getAttrResId(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }

    public int getThemeResId(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }

    public int loadSkinRes(int skinId) {
        return NO_SKIN_DRAWABLE;
    }

    public android.graphics.drawable.Drawable getSkinDrawable(int skinId, Context context) {
        return new android.graphics.drawable.ColorDrawable(0);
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
        return NO_SKIN_COLOR;
    }

    /** The resource a skin entry names. */
    public int getSkinValue(int skinId, Context context) {
        return NO_SKIN_DRAWABLE;
    }
}
