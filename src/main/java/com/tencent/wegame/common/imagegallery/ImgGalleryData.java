/*
 * Holds a gallery's image URLs and a starting index as one Parcelable value. It can travel between
 * Android components and compare equal by content.
 */
package com.tencent.wegame.common.imagegallery;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * The images a gallery shows (their URLs) and the one it opens at.
 */
public class ImgGalleryData implements Parcelable {

    public final int index;
    /**
     * Never null: a null passed in becomes an empty array.
     */
    public final String[] items;

    /**
     * The index is not checked against items, so it may fall outside the array.
     */
    public ImgGalleryData(int index, String[] items) {
        this.index = index;
        this.items = items == null ? new String[0] : items;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImgGalleryData)) {
            return false;
        }
        ImgGalleryData other = (ImgGalleryData) o;
        // Arrays are compared element by element, so two instances built from separate but equal
        // arrays are equal.
        return index == other.index && Arrays.equals(items, other.items);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal instances always hash alike.
        return 31 * index + Arrays.hashCode(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeStringArray(items);
    }

    public static final Creator<ImgGalleryData> CREATOR = new Creator<ImgGalleryData>() {
        @Override
        public ImgGalleryData createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: the index first, then the array.
            return new ImgGalleryData(in.readInt(), in.createStringArray());
        }

        @Override
        public ImgGalleryData[] newArray(int size) {
            return new ImgGalleryData[size];
        }
    };
}
