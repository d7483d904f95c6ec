/*
 * Loads weapon and gear JSON for the profile screens and answers weapon detail and comparison
 * requests by posting result maps on EventBus topics. Each request first checks whether data is
 * already loaded from the address it would build. If not, loadWeaponData fetches the weapon file
 * and indexes weapons by name and their lists by category. It then chains into loadItemData, which
 * indexes gear items by ID before the caller's callback runs. Each load clears its maps before
 * fetching, and all state lives in the single holder-created instance. Posted results carry
 * "result" 0 on success and 1 when a fetch fails.
 */
package com.tencent.wegame.pubg.profile;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.app.AppContext;
import com.tencent.wegame.common.eventbus.EventBus;
import com.tencent.wegame.common.protocol.CommonHttpProtocol;
import com.tencent.wegame.common.protocol.EmptyProtocolCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 武器数据请求管理器。
 */
public class ProfileManager {

    /**
     * Completion hook for the weapon load chain; onSuccess fires once per load, after the whole
     * item list is read.
     */
    private interface LoadCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Holder idiom: the JVM creates the instance when InstanceHolder is first touched, so no
     * explicit locking is needed.
     */
    public static final ProfileManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Full address of the last weapon file parsed successfully. Requests compare it
     * case-insensitively with the address they would build.
     */
    private String currentUrl = null;
    /**
     * True only after a weapon file has been fully parsed. It is reset to false at the start of
     * each weapon load.
     */
    private boolean loaded = false;
    private ProfileManager() {

    }

    /**
     * Weapon lists keyed by JSON category name. Detail results use them as the same-type
     * comparison list.
     */
    private Map<String, List<Map<String, Object>>> categoryGroups = new HashMap<String, List<Map<String, Object>>>();
    /**
     * Each weapon's data map, keyed by its "Weapon" value, after the armor image names have been
     * added.
     */
    private Map<String, Map<String, Object>> weaponDetails = new HashMap<String, Map<String, Object>>();
    /**
     * The JSON's "Order" object, passed unchanged into detail results.
     */
    private Map<String, Object> weaponOrder = new HashMap<String, Object>();

    /**
     * Gear items keyed by the string form of their "ID", filled by loadItemData.
     */
    private Map<String, Map<String, Object>> itemDetailsById = new HashMap<String, Map<String, Object>>();

    private static class InstanceHolder {
        private static final ProfileManager instance = new ProfileManager();
    }

    /**
     * Fetches the gear file and flattens it. The response is a list of groups, each group is a map
     * whose "Data" list holds item maps, and every item is stored under its ID; for a duplicate ID
     * the item read last wins. If either argument is empty, the method returns without calling the
     * callback.
     */
    public void loadItemData(final String urlPrefix, String recentWeaponFile, final LoadCallback callback) {
        if (TextUtils.isEmpty(urlPrefix) || TextUtils.isEmpty(recentWeaponFile)) {
            return;
        }

        final String jsonUrl = urlPrefix + ProfileJsonNames.buildJsonFileName(AppContext.get(), recentWeaponFile);
        CommonHttpProtocol protocol = new CommonHttpProtocol(jsonUrl);

        // Cleared before the fetch, so getItemDetail returns null until the new response has been
        // read.
        itemDetailsById.clear();

        protocol.fetchWithOptions(null, new EmptyProtocolCallback() {

            @Override
            public void onListResult(List result, boolean isCached) {
                // Entries that are not maps are skipped.
                for (Object item : result) {
                    if (item instanceof Map) {
                        Map mapItem = (Map)item;
                        String itemType = (String)mapItem.get("Type");
                        List<Map<String, Object>> itemList = (List<Map<String, Object>>)mapItem.get("Data");
                        for (Map<String, Object> itemData : itemList) {
                            itemDetailsById.put(itemData.get("ID").toString(), itemData);
                        }
                    }
                }

                // Runs once after every group in the list has been read.
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (null != callback) {
                    callback.onError();
                }
            }
        }, true);
    }

    /**
     * Fetches the weapon file as a map from category name to weapon list, plus an "Order" entry.
     * On success it records the address and then loads the gear file with the same prefix and
     * callback, so the caller's onSuccess runs only after both files are parsed. If the weapon
     * fetch fails, onError is called and the gear load is skipped.
     */
    private void loadWeaponData(final String urlPrefix, String recentWeaponFile, String recentGearFile, final LoadCallback callback) {
        if (TextUtils.isEmpty(urlPrefix) || TextUtils.isEmpty(recentWeaponFile)) {
            return;
        }

        final String jsonUrl = urlPrefix + ProfileJsonNames.buildJsonFileName(AppContext.get(), recentWeaponFile);
        CommonHttpProtocol protocol = new CommonHttpProtocol(jsonUrl);

        // Because loaded turns false here, any request made while this fetch is pending sees it as
        // false and starts its own load.
        categoryGroups.clear();
        weaponDetails.clear();
        weaponOrder.clear();
        loaded = false;

        final String finalRecentGearFile = recentGearFile;
        protocol.fetchWithOptions(null, new EmptyProtocolCallback() {

            @Override
            public void onMapResult(Map<String, Object> result, boolean isCached) {
                TLog.v("ProfileManager", "weapon_en_detail_success");

                // The "Order" key is set aside; every other key is treated as a category whose
                // value is a list of weapon maps.
                for (String category : result.keySet()) {
                    if (category.equals("Order")) {
                        weaponOrder = (Map<String, Object>) result.get(category);
                        continue;
                    }

                    List<Map<String, Object>> weaponGroup = (List<Map<String, Object>>) result.get(category);
                    for (Map<String, Object> item : weaponGroup) {
                        // Each armor or helmet column's number becomes an image name stored under
                        // a new key. For example, "Police Vest (Level 2)" feeds "Police_Vest_2". A
                        // missing column gets the same image as a value below 30.
                        Integer no_body_armor = (Integer) item.get("No body armor");
                        item.put("Police_Vest_0", getArmorImageName(no_body_armor));
                        Integer police_vest_1 = (Integer) item.get("Police Vest (Level 1)");
                        item.put("Police_Vest_1", getArmorImageName(police_vest_1));
                        Integer police_vest_2 = (Integer) item.get("Police Vest (Level 2)");
                        item.put("Police_Vest_2", getArmorImageName(police_vest_2));
                        Integer police_vest_3 = (Integer) item.get("Police Vest (Level 3)");
                        item.put("Police_Vest_3", getArmorImageName(police_vest_3));
                        Integer no_helmet = (Integer) item.get("No helmet");
                        item.put("Motorcycle_Helmet_0", getArmorImageName(no_helmet));
                        Integer motor_helmet_1 = (Integer) item.get("Motorcycle Helmet (Level 1)");
                        item.put("Motorcycle_Helmet_1", getArmorImageName(motor_helmet_1));
                        Integer motor_helmet_2 = (Integer) item.get("Motorcycle Helmet (Level 2)");
                        item.put("Motorcycle_Helmet_2", getArmorImageName(motor_helmet_2));
                        Integer motor_helmet_3 = (Integer) item.get("Motorcycle Helmet (Level 3)");
                        item.put("Motorcycle_Helmet_3", getArmorImageName(motor_helmet_3));
                        // If a weapon name appears in two categories, the entry read last is kept.
                        weaponDetails.put(item.get("Weapon").toString(), item);
                    }
                    categoryGroups.put(category, weaponGroup);
                }

                // Set only after a full parse, so the cache check in the request methods can skip
                // the fetch next time. A failed request leaves loaded false, so the next request
                // fetches again.
                loaded = true;
                currentUrl = jsonUrl;

                // If the gear file name is empty, loadItemData returns at once and the callback
                // never fires.
                loadItemData(urlPrefix, finalRecentGearFile, callback);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (null != callback) {
                    callback.onError();
                }
            }
        }, true);
    }

    /**
     * Sorts a value into four ranges: null or below 30, 30 to 49, 50 to 99, and 100 or more. Each
     * range picks one drawable; for example, 45 falls in the second range and gives the "three"
     * image.
     */
    private String getArmorImageName(Integer no_body_armor) {
        if (no_body_armor == null) {
            return "@drawable/pubg_weapon_gun_more";
        } else if (no_body_armor < 30) {
            return "@drawable/pubg_weapon_gun_more";
        } else if (no_body_armor < 50) {
            return "@drawable/pubg_weapon_gun_three";
        } else if (no_body_armor < 100) {
            return "@drawable/pubg_weapon_gun_two";
        } else {
            return "@drawable/pubg_weapon_gun_one";
        }
    }

    /**
     * Returns null for an unknown ID and while a gear load is pending.
     */
    public Map<String, Object> getItemDetail(String itemId_) {
        return itemDetailsById.get(itemId_);
    }

    /**
     * Answers from memory when the weapon file is loaded from the same address. Otherwise it loads
     * both files first. Either way the answer arrives on TOPIC_Get_Weapon_Detail_Data, with result
     * 1 if the load fails.
     */
    public void requestWeaponDetail(final String weaponName, final String urlPrefix, final String recentWeaponFile,final String recentGearFile) {
        if (TextUtils.isEmpty(urlPrefix) || TextUtils.isEmpty(recentWeaponFile)) {
            return;
        }

        // When no previous address is recorded, the data counts as different and a load starts.
        boolean isDiff = true;
        if (!TextUtils.isEmpty(currentUrl)) {
            isDiff = !(urlPrefix + ProfileJsonNames.buildJsonFileName(AppContext.get(), recentWeaponFile)).equalsIgnoreCase(currentUrl);
        }

        if (loaded && !isDiff) {
            showWeaponDetail(weaponName);
        } else {
            loadWeaponData(urlPrefix, recentWeaponFile, recentGearFile, new LoadCallback() {
                @Override
                public void onSuccess() {
                    showWeaponDetail(weaponName);
                }

                @Override
                public void onError() {
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put("result", 1);
                    EventBus.getInstance().post("TOPIC_Get_Weapon_Detail_Data", result);
                }
            });
        }
    }

    /**
     * Same cache check as requestWeaponDetail. Here showWeaponCompare also runs right after the
     * check, whether or not a load was started.
     */
    public void requestWeaponCompare(final String weaponA, final String weaponB, final String urlPrefix, final String recentWeaponFile,final String recentGearFile) {
        if (TextUtils.isEmpty(urlPrefix) || TextUtils.isEmpty(recentWeaponFile)) {
            return;
        }

        boolean isDiff = true;
        if (!TextUtils.isEmpty(currentUrl)) {
            isDiff = !(urlPrefix + ProfileJsonNames.buildJsonFileName(AppContext.get(), recentWeaponFile)).equalsIgnoreCase(currentUrl);
        }

        if (!loaded || isDiff) {
            loadWeaponData(urlPrefix, recentWeaponFile, recentGearFile, new LoadCallback() {
                @Override
                public void onSuccess() {
                    showWeaponCompare(weaponA, weaponB);
                }

                @Override
                public void onError() {
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put("result", 1);
                    EventBus.getInstance().post("TOPIC_Get_Weapon_Compare_Data", result);
                }
            });
        }

        showWeaponCompare(weaponA, weaponB);
    }

    /**
     * Posts only when both names are found. If either is unknown, nothing at all is posted on the
     * compare topic.
     */
    public void showWeaponCompare(String weaponA, String weaponB) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("result", 0);

        if (weaponDetails.containsKey(weaponA) && weaponDetails.containsKey(weaponB)) {
            result.put("weaponA", weaponDetails.get(weaponA));
            result.put("weaponB", weaponDetails.get(weaponB));
            EventBus.getInstance().post("TOPIC_Get_Weapon_Compare_Data", result);
        }
    }

    /**
     * Copies the weapon's fields into the result. It then adds the list for the category named by
     * the weapon's "Type" field, plus the order map. An unknown name still posts result 0, with no
     * weapon fields.
     */
    private void showWeaponDetail(String weaponName) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("result", 0);

        if (weaponDetails.containsKey(weaponName)) {
            result.putAll(weaponDetails.get(weaponName));
            result.put("同类对比", categoryGroups.get(result.get("Type")));
            result.put("顺序", weaponOrder);

            EventBus.getInstance().post("TOPIC_Get_Weapon_Detail_Data", result);
        } else {
            TLog.e("PUBGProfile", "No weapon named " + weaponName);
            EventBus.getInstance().post("TOPIC_Get_Weapon_Detail_Data", result);
        }
    }

}
