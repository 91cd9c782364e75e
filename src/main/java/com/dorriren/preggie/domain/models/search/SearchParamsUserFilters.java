/*
 * A set of user search filters without geography: three audience flags and optional min/max bounds
 * for pregnancy and for child age in months. It can be built from a SearchParamsUser and is what
 * SearchParamsUser.updateFrom and its two-argument constructor read from. Equality and hashing
 * cover all seven fields, and parceling writes the flags as bytes followed by each bound as a
 * presence byte plus its value.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import org.parceler.Parcel;

@Parcel
public class SearchParamsUserFilters implements Parcelable {

    public boolean planning;

    public boolean pregnancy;

    public boolean mom;

    /**
     * Bounds are boxed so that null can mark an unset value, distinct from 0.
     */
    @Nullable
    public Integer pregnancyMin;

    @Nullable
    public Integer pregnancyMax;

    @Nullable
    public Integer childMonthMin;

    @Nullable
    public Integer childMonthMax;


    public SearchParamsUserFilters() {
    }

    /**
     * Parameters are ordered differently from the fields: the pregnancy bounds come right after
     * pregnancy and before mom, so positional arguments are easy to misplace.
     */
    public SearchParamsUserFilters(
            boolean planning,
            boolean pregnancy,
            @Nullable Integer pregnancyMin,
            @Nullable Integer pregnancyMax,
            boolean mom,
            @Nullable Integer childMonthMin,
            @Nullable Integer childMonthMax) {
        this.planning = planning;
        this.pregnancy = pregnancy;
        this.mom = mom;
        this.pregnancyMin = pregnancyMin;
        this.pregnancyMax = pregnancyMax;
        this.childMonthMin = childMonthMin;
        this.childMonthMax = childMonthMax;
    }

    /**
     * Copies flags and bounds from a SearchParamsUser and ignores its geo filter.
     */
    public SearchParamsUserFilters(@NonNull SearchParamsUser user) {
        this.planning = user.planning;
        this.pregnancy = user.pregnancy;
        this.mom = user.mom;
        this.pregnancyMin = user.pregnancyMin;
        this.pregnancyMax = user.pregnancyMax;
        this.childMonthMin = user.childMonthMin;
        this.childMonthMax = user.childMonthMax;
    }

    /**
     * A zero byte before a bound restores null, and any other byte means an int follows. The order
     * must match writeToParcel: planning, pregnancy, mom, then pregnancyMin, pregnancyMax,
     * childMonthMin and childMonthMax.
     */
    protected SearchParamsUserFilters(android.os.Parcel in) {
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

    public static final Parcelable.Creator<SearchParamsUserFilters> CREATOR = new Parcelable.Creator<SearchParamsUserFilters>() {
        @Override
        public SearchParamsUserFilters createFromParcel(android.os.Parcel in) {
            return new SearchParamsUserFilters(in);
        }

        @Override
        public SearchParamsUserFilters[] newArray(int size) {
            return new SearchParamsUserFilters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchParamsUserFilters)) return false;
        SearchParamsUserFilters that = (SearchParamsUserFilters) o;
        // Objects.equals treats two null bounds as equal and a null against a number as different,
        // so filters whose pregnancyMin is null and 0 respectively are not equal.
        return planning == that.planning &&
                pregnancy == that.pregnancy &&
                mom == that.mom &&
                Objects.equals(pregnancyMin, that.pregnancyMin) &&
                Objects.equals(pregnancyMax, that.pregnancyMax) &&
                Objects.equals(childMonthMin, that.childMonthMin) &&
                Objects.equals(childMonthMax, that.childMonthMax);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal filters always produce equal
        // hashes.
        return Objects.hash(planning, pregnancy, mom, pregnancyMin, pregnancyMax, childMonthMin, childMonthMax);
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeByte((byte) (planning ? 1 : 0));
        dest.writeByte((byte) (pregnancy ? 1 : 0));
        dest.writeByte((byte) (mom ? 1 : 0));
        // Example: childMonthMin 6 writes byte 1 then int 6, while childMonthMax null writes a
        // lone byte 0.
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
