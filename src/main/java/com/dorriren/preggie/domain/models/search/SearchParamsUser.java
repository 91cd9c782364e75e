/*
 * User search parameters: the geo filter held by SearchParams plus audience flags for planning,
 * pregnancy and mom, and optional min/max bounds for pregnancy and for child age in months. An
 * instance can be filled from a SearchParamsUserFilters, which carries the same flags and bounds
 * without geography, or copied from another instance. Parceling is hand-written: the parent's
 * fields come first, then the three flags as bytes, then each bound as a presence byte followed by
 * its value.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.parceler.Parcel;

@Parcel
public class SearchParamsUser extends SearchParams {

    public boolean planning;

    public boolean pregnancy;

    public boolean mom;

    /**
     * A null bound stays null through parceling, where it is encoded as a single zero byte.
     */
    @Nullable
    public Integer pregnancyMin;

    @Nullable
    public Integer pregnancyMax;

    @Nullable
    public Integer childMonthMin;

    @Nullable
    public Integer childMonthMax;


    public SearchParamsUser() {
    }

    /**
     * Copies only the flags and bounds; the geo filter already set on this object is left as it
     * is.
     */
    public void updateFrom(@NonNull SearchParamsUserFilters user) {
        this.planning = user.planning;
        this.pregnancy = user.pregnancy;
        this.mom = user.mom;
        this.pregnancyMin = user.pregnancyMin;
        this.pregnancyMax = user.pregnancyMax;
        this.childMonthMin = user.childMonthMin;
        this.childMonthMax = user.childMonthMax;
    }

    public SearchParamsUser(SearchGeoFilter filter) {
        super(filter);
    }

    public SearchParamsUser(@NonNull SearchParamsUser user) {
        super(user.geoFilter);
        this.planning = user.planning;
        this.pregnancy = user.pregnancy;
        this.mom = user.mom;
        this.pregnancyMin = user.pregnancyMin;
        this.pregnancyMax = user.pregnancyMax;
        this.childMonthMin = user.childMonthMin;
        this.childMonthMax = user.childMonthMax;
    }

    /**
     * Unlike the filters overload, this also replaces geoFilter, so afterwards both objects refer
     * to the same filter object.
     */
    public void updateFrom(@NonNull SearchParamsUser user) {
        this.geoFilter = user.geoFilter;
        this.planning = user.planning;
        this.pregnancy = user.pregnancy;
        this.mom = user.mom;
        this.pregnancyMin = user.pregnancyMin;
        this.pregnancyMax = user.pregnancyMax;
        this.childMonthMin = user.childMonthMin;
        this.childMonthMax = user.childMonthMax;
    }

    /**
     * The parent stores the filter first; updateFrom then resolves to the SearchParamsUserFilters
     * overload, which leaves that filter untouched.
     */
    public SearchParamsUser(SearchGeoFilter filter, @NonNull SearchParamsUserFilters user) {
        super(filter);
        updateFrom(user);
    }

    /**
     * Each bound is preceded by a byte: zero means null and no int follows, and any other value
     * means the int is read next.
     */
    protected SearchParamsUser(android.os.Parcel in) {
        super(in);
        planning = in.readByte() != 0;
        pregnancy = in.readByte() != 0;
        mom = in.readByte() != 0;
        if (in.readByte() == 0) {
            pregnancyMin = null;
        } else {
            pregnancyMin = in.readInt();
        }
        if (in.readByte() == 0) {
            pregnancyMax = null;
        } else {
            pregnancyMax = in.readInt();
        }
        if (in.readByte() == 0) {
            childMonthMin = null;
        } else {
            childMonthMin = in.readInt();
        }
        if (in.readByte() == 0) {
            childMonthMax = null;
        } else {
            childMonthMax = in.readInt();
        }
    }

    public static final Parcelable.Creator<SearchParamsUser> CREATOR = new Parcelable.Creator<SearchParamsUser>() {
        @Override
        public SearchParamsUser createFromParcel(android.os.Parcel in) {
            return new SearchParamsUser(in);
        }

        @Override
        public SearchParamsUser[] newArray(int size) {
            return new SearchParamsUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (planning ? 1 : 0));
        dest.writeByte((byte) (pregnancy ? 1 : 0));
        dest.writeByte((byte) (mom ? 1 : 0));
        // Example: pregnancyMin null and pregnancyMax 20 produce byte 0, then byte 1 followed by
        // int 20. The Parcel constructor reads them back in this exact order, so the two must
        // change together.
        if (pregnancyMin == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(pregnancyMin);
        }
        if (pregnancyMax == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(pregnancyMax);
        }
        if (childMonthMin == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(childMonthMin);
        }
        if (childMonthMax == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(childMonthMax);
        }
    }
}
