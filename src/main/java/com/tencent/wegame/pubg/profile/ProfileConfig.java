/*
 * Holds one process-wide configuration for the profile screens. It is created on first request by
 * getInstance or getDefaultInstance, using double-checked locking on the shared lock array, and
 * setGameAndArea can retarget it later. Its getters derive JSON and image base addresses,
 * endpoints, cache keys and query strings from the stored game and area IDs, treating a negative
 * game ID as a separate case. SdsConfig decides between test and live endpoints. Layout and
 * drawable names are fixed strings. Whichever factory runs first sets the starting game and area,
 * and any later call to either factory returns that same instance.
 */
package com.tencent.wegame.pubg.profile;

import com.tencent.wegame.common.config.SdsConfig;

public class ProfileConfig {
    /**
     * 实例
     */
    private volatile static ProfileConfig instance;
    /**
     * 锁
     */
    protected static byte[] lock = new byte[1];

    private int gameId = -1;//游戏ID
    private int areaId = 1;//游戏服务器ID

    protected ProfileConfig()
    {}
    protected ProfileConfig(int gameId,int areaId)
    {
        this.gameId = gameId;
        this.areaId = areaId;
    }

    /**
     * Creates the shared instance from the given IDs only if none exists yet. Once it exists, the
     * arguments are ignored and the existing object is returned, so changing the game afterwards
     * goes through setGameAndArea.
     */
    public static ProfileConfig getInstance(int gameId,int areaId)
    {
        if (instance == null)
        {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance. Because the field is volatile, the finished object is visible
            // to the unlocked first check.
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new ProfileConfig(gameId,areaId);
                }
            }
        }
        return instance;
    }

    /**
     * Same lazy creation as getInstance, but the IDs come from ProfileManager2's current game and
     * area.
     */
    public static ProfileConfig getDefaultInstance()
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null)
                {
                    instance = new ProfileConfig(ProfileManager2.getInstance().getGameId(),
                            ProfileManager2.getInstance().getAreaId());
                }
            }
        }
        return instance;
    }

    /**
     * Changes the shared instance in place. Every holder sees the new addresses and cache keys
     * from its next call on.
     */
    public void setGameAndArea(int gameId,int areaId)
    {
        this.gameId = gameId;
        this.areaId = areaId;
    }

    /**
     * A negative game ID selects the first base address. Zero or any positive ID selects the
     * second.
     */
    public String getJsonBaseUrl() {
        if(gameId < 0) {
            return "http://static-cdn.example/app/wgapp/mangod/json/";
        }else {
            return "http://game-portal.example/app/pg/profile/jsonfile/";
        }
    }

    public String getImageBaseUrl(){
        if(gameId < 0) {
            return "http://static-cdn.example/app/wgapp/mangod/image";
        }else
        {
            return "http://image-host.example/tgos";
        }
    }
    /**
     * Every item category currently shares the image base plus a trailing slash.
     */
    public String getWeaponImageDir() {
        return getImageBaseUrl() + "/";
    }
    public String getAccessoryImageDir() {
        return getImageBaseUrl() + "/";
    }
    public String getArmorImageDir() {
        return getImageBaseUrl() + "/";
    }
    public String getDecorationImageDir() {
        return getImageBaseUrl() + "/";
    }
    public String getPropImageDir() {
        return getImageBaseUrl() + "/";
    }

    /**
     * Builds the prefix shared by every cache key. Game IDs of zero or below get the fixed prefix.
     * Otherwise game and area are joined, and an area of zero or below becomes 1. For example,
     * game 7 with area 3 gives "7_3", and game 7 with area 0 gives "7_1".
     */
    protected String getCacheKeyPrefix() {
        if(gameId < 0) {
            return "10034_1";
        }else if(gameId == 0) {
            return "10034_1";
        }else if(areaId > 0){
            return gameId + "_" + areaId;
        }else {
            return gameId + "_" + 1;
        }
    }

    /**
     * Only the test flag in SdsConfig picks the host here; the game ID plays no part.
     */
    public String getPropTableUrl() {
        if (SdsConfig.isTestEnvironment()) {
            return "http://api-test.example/php_cgi/mpubg/news/php/varcache_prop_tab.php";
        } else {
            return "http://api.example/php_cgi/mpubg/news/php/varcache_prop_tab.php";
        }
    }

    /**
     * The recommended loadouts shown above the profile tabs: {"code":0,"list":[{"name","image_url","scheme_url"}]}.
     */
    public String getRecommendUrl() {
        if (SdsConfig.isTestEnvironment()) {
            return "http://api-test.example/php_cgi/mpubg/news/php/varcache_prop_recommend.php";
        } else {
            return "http://api.example/php_cgi/mpubg/news/php/varcache_prop_recommend.php";
        }
    }

    public String getWeaponCacheKey() {
        return getCacheKeyPrefix() + "_profile_weapon";
    }

    public String getAccessoryCacheKey() {
        return getCacheKeyPrefix() + "_profile_accessories";
    }

    public String getArmorCacheKey() {
        return getCacheKeyPrefix() + "_profile_armor";
    }

    public String getDecorationCacheKey() {
        return getCacheKeyPrefix() + "_profile_decoration";
    }

    public String getPropCacheKey() {
        return getCacheKeyPrefix() + "_profile_props";
    }

    /**
     * Generic form of the per-category keys. For example, getCacheKey("weapon") gives the same
     * string as getWeaponCacheKey().
     */
    public String getCacheKey(String sub_key) {
        return getCacheKeyPrefix() + "_profile_" + sub_key;
    }

    public String getWeaponHeaderLayout() {
        return "weapon_header_bar_v2.xml";
    }

    /**
     * Accessories, like decorations, return null here, so those categories have no header layout
     * name.
     */
    public String getAccessoryHeaderLayout() {
        return null;
    }

    public String getArmorHeaderLayout() {
        return "armor_header_bar_v2.xml";
    }

    public String getDecorationHeaderLayout() {
        return null;
    }

    public String getPropItemLayout() {
        return "sds/props_item.xml";
    }

    public String getWeaponDetailLayout() {
        return "weapon_detail_v2";
    }

    /**
     * Only negative game IDs use the test/live switch. Zero or positive IDs always get the portal
     * address.
     */
    public String getWeaponPkUrl() {
        if (gameId < 0) {
            if (SdsConfig.isTestEnvironment()) {
                return "http://api-test.example/php_cgi/mpubg/news/php/weapon_pk.php";
            } else {
                return "http://api.example/php_cgi/mpubg/news/php/weapon_pk.php";
            }
        } else {
            return  "http://game-portal.example/app/pg/profile/weapon_pk";
        }
    }

    /**
     * Unlike getCacheKeyPrefix, a game ID of zero or below still keeps a positive area; only
     * non-positive areas become 1. For example, game 7 with area -1 gives "&gameid=7&areaid=1".
     */
    public String getQueryParams() {
        if(gameId <= 0) {
            return areaId <= 0 ? "&gameid=10034&areaid=1" : ("&gameid=10034&areaid=" + areaId);
        }else {
            return areaId <= 0 ? ("&gameid=" + gameId + "&areaid=1") : ("&gameid=" + gameId + "&areaid=" + areaId);
        }
    }

    public String getWeaponDetailCacheKey() {
        return getCacheKeyPrefix() + "_profile_weapon_detail";
    }

    public String getWeaponCompareLayout() {
        return "weapon_compare_v2.xml";
    }

    public String getCompareHeaderLayout() {
        return "weapon_compare_header.xml";
    }

    public String getCompareHeaderBarLayout() {
        return "weapon_compare_header_bar_v2.xml";
    }

    public String getCompareItemLayout() {
        return "weapon_compare_item_v2.xml";
    }

    /**
     * Maps 1 to the checked drawable and 2 to the disabled one. 0 and any other value give the
     * normal drawable name.
     */
    public String getCheckboxDrawable(int state) {
        String drawable = null;
        switch (state) {
            case 1:
                // checked
                drawable = "common_checkbox_checked";
                break;

            case 2:
                // disable
                drawable = "common_checkbox_disable";
                break;

            case 0:
            default:
                drawable = "common_checkbox_normal";
                break;
        }

        return drawable;
    }
}
