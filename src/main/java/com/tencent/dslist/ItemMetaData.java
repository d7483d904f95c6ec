/*
 * An immutable Parcelable pair of a view type and the PageItem class tied to it;
 * PageItem.getLayoutId returns this view type.
 */
package com.tencent.dslist;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemMetaData implements Parcelable {
    private final int viewType;
    private final Class<? extends PageItem> itemClass;

    public ItemMetaData(int viewType, Class<? extends PageItem> itemClass) {
        this.viewType = viewType;
        this.itemClass = itemClass;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // readFromParcel reads the fields in the same order they are written here: the int
            // first, then the serialized class.
            dest.writeInt(viewType);
            dest.writeSerializable(itemClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If reading throws, the exception is printed and null is returned, so the CREATOR can yield
     * null entries.
     */
    private static ItemMetaData readFromParcel(Parcel source) {
        ItemMetaData itemMetaData = null;
        try {
            int viewType = source.readInt();
            Class<? extends PageItem> itemClass = (Class) source.readSerializable();
            itemMetaData = new ItemMetaData(viewType, itemClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemMetaData;
    }

    public static final Parcelable.Creator<ItemMetaData> CREATOR = new Parcelable.Creator<ItemMetaData>() {

        @Override
        public ItemMetaData createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ItemMetaData[] newArray(int size) {
            return new ItemMetaData[size];
        }
    };
}
