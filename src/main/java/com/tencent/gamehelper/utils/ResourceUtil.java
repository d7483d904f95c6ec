/*
 * Looks up a per-game variant of a dimension or color resource. A known game suffix is stripped
 * from the given id's entry name, and the suffix for gameId (or _common) is appended. The
 * resulting name is then resolved in the app package. Whenever a step finds nothing, the original
 * id is used instead.
 */
package com.tencent.gamehelper.utils;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.gamehelper.global.GameInitializer;

public class ResourceUtil {

    /**
     * Keys are game ids. SparseArray keeps them sorted in ascending order, so trimResourceSuffix
     * tries _common first and _smoba last.
     */
    private static SparseArray<String> suffixes = new SparseArray<>();
    static {
        suffixes.put(0, "_common");
        suffixes.put(20001, "_smoba");
        suffixes.put(10012, "_nz");
        suffixes.put(10014, "_dnf");
        suffixes.put(10002, "_wuxia");
        suffixes.put(10020, "_xw");
        suffixes.put(10013, "_speed");
        suffixes.put(10032, "_nfsol");
        suffixes.put(10021, "_x52");
    }

    /**
     * If the variant id cannot be read, the value of the original id is returned. An exception
     * from that second read propagates to the caller.
     */
    public static float getDimension2(int gameId, int id) {
        int rid = resolveResourceId(gameId, id, "dimen");
        float dimension = 0;
        try {
            dimension = GameInitializer.getInstance().getContext().getResources().getDimension(rid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            dimension = GameInitializer.getInstance().getContext().getResources().getDimension(id);
        }
        return dimension;
    }

    public static int getColor2(int gameId, int id) {
        int rid = resolveResourceId(gameId, id, "color");
        int color = 0;
        try {
            color = GameInitializer.getInstance().getContext().getResources().getColor(rid);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            color = GameInitializer.getInstance().getContext().getResources().getColor(id);
        }
        return color;
    }

    /**
     * Example: entry name text_size_common with gameId 10012 trims to text_size and looks up
     * text_size_nz. If that name is absent, getIdentifier gives 0 and id is returned. A gameId
     * missing from the table uses _common.
     */
    private static int resolveResourceId(int gameId, int id, String type) {
        String name = "";
        int rid = 0;
        try {
            name = GameInitializer.getInstance().getContext().getResources().getResourceEntryName(id);
            name = trimResourceSuffix(name);
            // A name that carries none of the known suffixes trims to an empty string, so rid
            // stays 0 and id comes back.
            if (!TextUtils.isEmpty(name)) {
                String suffix = suffixes.get(gameId);
                rid = getIdentifierId(name + (TextUtils.isEmpty(suffix) ? "_common" : suffix), type);
                if (rid == 0) {
                    //如果资源id丢失，获取默认id
                    rid = id;
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return rid != 0 ? rid : id;
    }

    /**
     * Uses the first suffix, in key order, found anywhere in the name and cuts at its last
     * occurrence. For example, a_nz_common matches _common first and gives a_nz.
     */
    private static String trimResourceSuffix(String name) {
        for (int i = 0; i < suffixes.size(); i++) {
            String trimmed = substringBeforeLast(name, suffixes.valueAt(i));
            if (!TextUtils.isEmpty(trimmed))
                return trimmed;
        }
        return "";
    }

    private static String substringBeforeLast(String text, String separator) {
        int pos = 0;
        // A suffix found at index 0 also yields an empty string, which the caller treats as no
        // match.
        if ((pos = text.lastIndexOf(separator)) != -1) {
            return text.substring(0, pos);
        }
        return "";
    }

    private static int getIdentifierId(String name, String defType) {
        Object rid = GameInitializer.getInstance().getContext()
                .getResources().getIdentifier(name, defType,
                        GameInitializer.getInstance().getContext().getPackageName());
        // getIdentifier returns 0 when no resource of that name and type exists.
        return (int) rid;
    }
}
