/*
 * Post search parameters: on top of the geo filter kept by SearchParams, they add a period, a sort
 * order and the area to search. The parent writes and reads its own fields first, and the three
 * enum values follow as serializables. Static helpers turn enum names given as strings into values
 * and give null for anything unrecognised.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SearchParamsPost extends SearchParams {

    public PeriodFilter periodFilter;
    public SearchPostSortType sortBy;
    public SearchPostArea searchArea;


    public SearchParamsPost() {
    }

    /**
     * Copies the three enum references and passes the source's geo filter to the parent
     * constructor.
     */
    public SearchParamsPost(@NonNull SearchParamsPost params) {
        super(params.geoFilter);
        this.periodFilter = params.periodFilter;
        this.sortBy = params.sortBy;
        this.searchArea = params.searchArea;
    }

    /**
     * Parent fields must be read first, matching the super.writeToParcel call that comes before
     * the enum writes.
     */
    protected SearchParamsPost(Parcel in) {
        super(in);
        periodFilter = (PeriodFilter) in.readSerializable();
        sortBy = (SearchPostSortType) in.readSerializable();
        searchArea = (SearchPostArea) in.readSerializable();
    }

    public static final Parcelable.Creator<SearchParamsPost> CREATOR = new Parcelable.Creator<SearchParamsPost>() {
        @Override
        public SearchParamsPost createFromParcel(Parcel in) {
            return new SearchParamsPost(in);
        }

        @Override
        public SearchParamsPost[] newArray(int size) {
            return new SearchParamsPost[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(periodFilter);
        dest.writeSerializable(sortBy);
        dest.writeSerializable(searchArea);
    }

    @Nullable
    public static PeriodFilter getPeriod(String postPeriod) {
        // valueOf is case-sensitive and throws for an unknown name or a null input; both are
        // caught, so "WEEK" gives WEEK while "week" or null gives null.
        try {
            return PeriodFilter.valueOf(postPeriod);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static SearchPostSortType getSortType(String type) {
        try {
            return SearchPostSortType.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }

    @Nullable
    public static SearchPostArea getSearchArea(String type) {
        try {
            return SearchPostArea.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }
}
