/*
 * Parceler-style reader and writer for SearchParamsUserDeepLink, separate from the Parcelable
 * methods the class defines itself. After the identity handle, each boolean is an int, 1 or 0, and
 * each nullable Integer is a marker int: -1 for null, or 1 followed by the value. Fields go in a
 * fixed order (planning, childMonthMax, pregnancyMin, isNearby, pregnancy, pregnancyMax, mom,
 * childMonthMin), and read must follow it exactly. Parcels from this wrapper and from the class's
 * own writeToParcel use different layouts, so neither can read the other's.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchParamsUserDeepLink$$Parcelable implements Parcelable {
    private SearchParamsUserDeepLink searchParamsUserDeepLink$$0;

    public SearchParamsUserDeepLink$$Parcelable(SearchParamsUserDeepLink searchParamsUserDeepLink$$0) {
        this.searchParamsUserDeepLink$$0 = searchParamsUserDeepLink$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(searchParamsUserDeepLink$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(SearchParamsUserDeepLink searchParamsUserDeepLink, Parcel parcel, int flags, org.parceler.IdentityCollection topStackMap) {
        int identity = topStackMap.getKey(searchParamsUserDeepLink);
        if (identity != -1) {
            // An instance already written in this pass is sent as its handle alone.
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(topStackMap.put(searchParamsUserDeepLink));
            parcel.writeInt(searchParamsUserDeepLink.planning ? 1 : 0);
            // As an example, a null childMonthMax writes just -1, while a value of 12 writes 1 and
            // then 12, two ints.
            if (searchParamsUserDeepLink.childMonthMax == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(searchParamsUserDeepLink.childMonthMax);
            }
            if (searchParamsUserDeepLink.pregnancyMin == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(searchParamsUserDeepLink.pregnancyMin);
            }
            parcel.writeInt(searchParamsUserDeepLink.isNearby ? 1 : 0);
            parcel.writeInt(searchParamsUserDeepLink.pregnancy ? 1 : 0);
            if (searchParamsUserDeepLink.pregnancyMax == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(searchParamsUserDeepLink.pregnancyMax);
            }
            parcel.writeInt(searchParamsUserDeepLink.mom ? 1 : 0);
            if (searchParamsUserDeepLink.childMonthMin == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(searchParamsUserDeepLink.childMonthMin);
            }
        }
    }

    public static final Parcelable.Creator<SearchParamsUserDeepLink$$Parcelable> CREATOR = new Parcelable.Creator<SearchParamsUserDeepLink$$Parcelable>() {
        @Override
        public SearchParamsUserDeepLink$$Parcelable createFromParcel(Parcel source) {
            return new SearchParamsUserDeepLink$$Parcelable(SearchParamsUserDeepLink$$Parcelable.read(source, new org.parceler.IdentityCollection()));
        }

        @Override
        public SearchParamsUserDeepLink$$Parcelable[] newArray(int size) {
            return new SearchParamsUserDeepLink$$Parcelable[size];
        }
    };

    public static SearchParamsUserDeepLink read(Parcel parcel$$0, org.parceler.IdentityCollection topStackMap) {
        // This handle decides whether the object is read in full or taken from topStackMap.
        int handle = parcel$$0.readInt();
        if (topStackMap.containsKey(handle)) {
            if (topStackMap.isReserved(handle)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SearchParamsUserDeepLink) topStackMap.get(handle);
        }
        SearchParamsUserDeepLink searchParamsUserDeepLink;
        int identity = topStackMap.reserve();
        searchParamsUserDeepLink = new SearchParamsUserDeepLink();
        // The new instance is put in its reserved slot before any of its fields are read.
        topStackMap.put(identity, searchParamsUserDeepLink);
        searchParamsUserDeepLink.planning = (parcel$$0.readInt() == 1);
        // Two reads happen in sequence: the marker, then the value only when the marker is
        // non-negative. So a written 1, 12 yields 12, and a written -1 yields null with no value
        // consumed.
        searchParamsUserDeepLink.childMonthMax = (parcel$$0.readInt() < 0) ? null : Integer.valueOf(parcel$$0.readInt());
        searchParamsUserDeepLink.pregnancyMin = (parcel$$0.readInt() < 0) ? null : Integer.valueOf(parcel$$0.readInt());
        // Only an int equal to 1 restores true; every other value gives false.
        searchParamsUserDeepLink.isNearby = (parcel$$0.readInt() == 1);
        searchParamsUserDeepLink.pregnancy = (parcel$$0.readInt() == 1);
        searchParamsUserDeepLink.pregnancyMax = (parcel$$0.readInt() < 0) ? null : Integer.valueOf(parcel$$0.readInt());
        searchParamsUserDeepLink.mom = (parcel$$0.readInt() == 1);
        searchParamsUserDeepLink.childMonthMin = (parcel$$0.readInt() < 0) ? null : Integer.valueOf(parcel$$0.readInt());
        // Stored under the handle from the parcel, so later references to it resolve to this
        // instance.
        topStackMap.put(handle, searchParamsUserDeepLink);
        return searchParamsUserDeepLink;
    }

    /**
     * Returns the wrapped instance, whether it was passed to the constructor or produced by
     * CREATOR.
     */
    public SearchParamsUserDeepLink getParcel() {
        return searchParamsUserDeepLink$$0;
    }
}
