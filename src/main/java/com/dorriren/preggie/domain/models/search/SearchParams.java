/*
 * Holds the geo filter shared by the search settings, first in their parcel.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the post and user search settings: the geo filter both kinds carry. Subclasses write
 * their own fields after the ones written here.
 */
public abstract class SearchParams implements Parcelable {

    public SearchGeoFilter geoFilter;

    public SearchParams() {
    }

    public SearchParams(SearchGeoFilter geoFilter) {
        this.geoFilter = geoFilter;
    }

    /**
     * A subclass must call this before reading its own fields, to match the write order; a filter
     * written as null comes back null.
     */
    protected SearchParams(Parcel in) {
        geoFilter = in.readParcelable(SearchGeoFilter.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(geoFilter, flags);
    }
}
