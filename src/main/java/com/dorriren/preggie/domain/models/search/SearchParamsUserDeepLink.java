/*
 * Search filters opened from a deep link: pregnancy, planning and mom flags, optional pregnancy
 * and child-month bounds, and a nearby flag. It implements Parcelable by hand, writing fields as
 * bytes and ints, and CREATOR rebuilds it through the protected Parcel constructor.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchParamsUserDeepLink implements Parcelable {

    public boolean pregnancy;
    public Integer pregnancyMin, pregnancyMax;
    public boolean planning;
    public boolean mom;
    public Integer childMonthMin, childMonthMax;
    public boolean isNearby;

    public SearchParamsUserDeepLink() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is planning, pregnancy, mom, the four optional bounds, then isNearby;
        // the Parcel constructor must read in the same order.
        dest.writeByte(this.planning ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pregnancy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mom ? (byte) 1 : (byte) 0);
        // Each optional bound is a presence byte, 0 for null or 1 followed by the int; a
        // pregnancyMin of 20 writes byte 1 and then int 20.
        if (this.pregnancyMin == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.pregnancyMin);
        }
        if (this.pregnancyMax == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.pregnancyMax);
        }
        if (this.childMonthMin == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.childMonthMin);
        }
        if (this.childMonthMax == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.childMonthMax);
        }
        dest.writeByte(this.isNearby ? (byte) 1 : (byte) 0);
    }

    protected SearchParamsUserDeepLink(Parcel in) {
        // Any non-zero byte reads as true, matching the 1 that writeToParcel writes for true.
        this.planning = in.readByte() != 0;
        this.pregnancy = in.readByte() != 0;
        this.mom = in.readByte() != 0;
        // A zero presence byte means null and no int follows, so the next byte belongs to the
        // following field.
        if (in.readByte() == 0) {
            this.pregnancyMin = null;
        } else {
            this.pregnancyMin = in.readInt();
        }
        if (in.readByte() == 0) {
            this.pregnancyMax = null;
        } else {
            this.pregnancyMax = in.readInt();
        }
        if (in.readByte() == 0) {
            this.childMonthMin = null;
        } else {
            this.childMonthMin = in.readInt();
        }
        if (in.readByte() == 0) {
            this.childMonthMax = null;
        } else {
            this.childMonthMax = in.readInt();
        }
        this.isNearby = in.readByte() != 0;
    }

    public static final Creator<SearchParamsUserDeepLink> CREATOR = new Creator<SearchParamsUserDeepLink>() {
        @Override
        public SearchParamsUserDeepLink createFromParcel(Parcel source) {
            // Builds from the Parcel constructor, which expects this class's own byte layout
            // rather than the wrapper's int layout.
            return new SearchParamsUserDeepLink(source);
        }

        @Override
        public SearchParamsUserDeepLink[] newArray(int size) {
            return new SearchParamsUserDeepLink[size];
        }
    };
}
