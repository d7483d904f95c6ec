/*
 * A Parcelable holder of an ordered map from string keys to ItemMetaData that comes back from a
 * parcel as the same concrete subclass. Writing stores the runtime class, the key order and the
 * map. Reading fills a HashMap, re-inserts its entries into a LinkedHashMap in the saved key
 * order, and passes that map to the subclass's declared Map constructor through reflection.
 */
package com.tencent.dslist;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ItemBuilder implements Parcelable {
    protected Map<String, ItemMetaData> items;
    public static final Parcelable.Creator<ItemBuilder> CREATOR = new Parcelable.Creator<ItemBuilder>() {

        @Override
        public ItemBuilder createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ItemBuilder[] newArray(int size) {
            return new ItemBuilder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeSerializable(this.getClass());
            // The key order is written separately because reading the map back into a HashMap
            // loses insertion order.
            dest.writeStringList(new ArrayList<>(items.keySet()));
            dest.writeMap(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ItemBuilder readFromParcel(Parcel source) {
        ItemBuilder downItemBuilder = null;
        try {
            Class itemBuilderClass = (Class) source.readSerializable();
            List<String> sortedKeys = new ArrayList<>();
            source.readStringList(sortedKeys);

            Map<String, ItemMetaData> itemMap = new HashMap<>();
            source.readMap(itemMap, ItemBuilder.class.getClassLoader());
            Map<String, ItemMetaData> sortedItemMap = new LinkedHashMap<>();
            for (String key : sortedKeys) {
                sortedItemMap.put(key, itemMap.get(key));
            }
            // Each subclass needs a declared constructor taking a single Map; setAccessible lets
            // it be private. If the lookup or call throws, the exception is printed and the
            // creator returns null.
            Constructor constructor = itemBuilderClass.getDeclaredConstructor(Map.class);
            constructor.setAccessible(true);
            downItemBuilder = (ItemBuilder) constructor.newInstance(sortedItemMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downItemBuilder;
    }
}
