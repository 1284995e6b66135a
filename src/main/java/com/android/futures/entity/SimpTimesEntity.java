/*
 * A price and time pair that Android can pass through a Parcel, written and read as a float
 * followed by a string.
 */
package com.android.futures.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpTimesEntity implements Parcelable {
    public float price;
    public String time;

    public SimpTimesEntity() {

    }
    public SimpTimesEntity(float per, String t) {
        this.price = per;
        this.time = t;
    }
    @Override
    public String toString() {
        return "SimpTimesEntity [price=" + price + ", time="
                + time + "]";
    }


    /**
     * Parcel uses this to rebuild instances; newArray only allocates an array of nulls.
     */
    public static final Creator<SimpTimesEntity> CREATOR = new Creator<SimpTimesEntity>() {
        @Override
        public SimpTimesEntity createFromParcel(Parcel source) {
            return new SimpTimesEntity(source);
        }

        @Override
        public SimpTimesEntity[] newArray(int size) {
            return new SimpTimesEntity[size];
        }
    };

    /**
     * Must read fields in the same order writeToParcel writes them, float then string, or values
     * land in the wrong fields.
     */
    protected SimpTimesEntity(Parcel in) {
        price = in.readFloat();
        time = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(price);
        dest.writeString(time);
    }
}
