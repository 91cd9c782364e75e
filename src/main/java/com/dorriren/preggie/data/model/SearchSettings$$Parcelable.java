/*
 * Wraps a SearchSettings so it can travel through an Android Parcel, using the org.parceler
 * IdentityCollection to give each instance an integer handle. writeToParcel calls write with a
 * fresh collection, and CREATOR calls read with a fresh one. write emits the fields in a fixed
 * order that read consumes in exactly the same order, so any field must be added, removed or moved
 * in both methods at once. Booleans travel as 1 or 0, and a nullable Integer travels as a marker
 * int, followed by the value only when one is present.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcelable;

public class SearchSettings$$Parcelable implements Parcelable {
    /**
     * The wrapped settings, either the instance passed in or the one rebuilt by read; getParcel
     * returns it unchanged.
     */
    private SearchSettings searchSettings$$0;

    public SearchSettings$$Parcelable(SearchSettings searchSettings$$2) {
        searchSettings$$0 = searchSettings$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(searchSettings$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    // Nullable Integer fields are preceded by a marker: -1 for null, 1 for a value
    public static void write(SearchSettings searchSettings$$1, android.os.Parcel parcel$$0, int flags, org.parceler.IdentityCollection identityCollection$$0) {
        // getKey returns -1 when this instance has not yet been written into this collection.
        // Otherwise only its handle is written, so a shared instance is stored once and later
        // occurrences refer back to it.
        int identity$$0 = identityCollection$$0.getKey(searchSettings$$1);
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            // put assigns a new handle, which is written ahead of the fields so read can register
            // the object under it.
            parcel$$0.writeInt(identityCollection$$0.put(searchSettings$$1));
            parcel$$0.writeString(searchSettings$$1.regionName);
            parcel$$0.writeInt(searchSettings$$1.pregnancy ? 1 : 0);
            // Example: a null pregnancyMax writes just -1, while 30 writes 1 and then 30. read
            // tests the marker with < 0, so only a negative marker means null.
            if (searchSettings$$1.pregnancyMax == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(searchSettings$$1.pregnancyMax);
            }
            parcel$$0.writeString(searchSettings$$1.query);
            parcel$$0.writeString(searchSettings$$1.locality);
            parcel$$0.writeInt(searchSettings$$1.mom ? 1 : 0);
            parcel$$0.writeInt(searchSettings$$1.cityId);
            parcel$$0.writeInt(searchSettings$$1.planning ? 1 : 0);
            if (searchSettings$$1.childMonthMax == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(searchSettings$$1.childMonthMax);
            }
            parcel$$0.writeString(searchSettings$$1.cityName);
            parcel$$0.writeInt(searchSettings$$1.regionId);
            if (searchSettings$$1.pregnancyMin == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(searchSettings$$1.pregnancyMin);
            }
            parcel$$0.writeString(searchSettings$$1.countryCode);
            parcel$$0.writeString(searchSettings$$1.countryName);
            if (searchSettings$$1.childMonthMin == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(searchSettings$$1.childMonthMin);
            }
        }
    }

    public SearchSettings getParcel() {
        return searchSettings$$0;
    }

    public static final Parcelable.Creator<com.dorriren.preggie.data.model.SearchSettings$$Parcelable> CREATOR = new Parcelable.Creator<com.dorriren.preggie.data.model.SearchSettings$$Parcelable>() {
        @Override
        public com.dorriren.preggie.data.model.SearchSettings$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            return new com.dorriren.preggie.data.model.SearchSettings$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.dorriren.preggie.data.model.SearchSettings$$Parcelable[] newArray(int size) {
            return new com.dorriren.preggie.data.model.SearchSettings$$Parcelable[size];
        }
    };

    public static SearchSettings read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityCollection$$1) {
        // The first int is the handle written by write. If it is already known, the object was
        // rebuilt earlier in this read and that same instance is returned.
        int identity$$1 = parcel$$3.readInt();
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A reserved handle marks an object that is still being built, so the exception stops
            // the read rather than hand out a half-filled instance.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SearchSettings) identityCollection$$1.get(identity$$1);
        }
        // A fresh handle is reserved and the empty object is stored under it before its fields are
        // read. The object goes under the parcel's own handle only once every field is filled.
        int realHandle$$0 = identityCollection$$1.reserve();
        SearchSettings searchSettings$$3;
        searchSettings$$3 = new SearchSettings();
        identityCollection$$1.put(realHandle$$0, searchSettings$$3);
        searchSettings$$3.regionName = parcel$$3.readString();
        // Only the value 1 reads as true; any other int reads as false.
        searchSettings$$3.pregnancy = parcel$$3.readInt() == 1;
        if (parcel$$3.readInt() < 0) {
            searchSettings$$3.pregnancyMax = null;
        } else {
            searchSettings$$3.pregnancyMax = parcel$$3.readInt();
        }
        searchSettings$$3.query = parcel$$3.readString();
        searchSettings$$3.locality = parcel$$3.readString();
        searchSettings$$3.mom = parcel$$3.readInt() == 1;
        searchSettings$$3.cityId = parcel$$3.readInt();
        searchSettings$$3.planning = parcel$$3.readInt() == 1;
        if (parcel$$3.readInt() < 0) {
            searchSettings$$3.childMonthMax = null;
        } else {
            searchSettings$$3.childMonthMax = parcel$$3.readInt();
        }
        searchSettings$$3.cityName = parcel$$3.readString();
        searchSettings$$3.regionId = parcel$$3.readInt();
        if (parcel$$3.readInt() < 0) {
            searchSettings$$3.pregnancyMin = null;
        } else {
            searchSettings$$3.pregnancyMin = parcel$$3.readInt();
        }
        searchSettings$$3.countryCode = parcel$$3.readString();
        searchSettings$$3.countryName = parcel$$3.readString();
        if (parcel$$3.readInt() < 0) {
            searchSettings$$3.childMonthMin = null;
        } else {
            searchSettings$$3.childMonthMin = parcel$$3.readInt();
        }
        // Registers the finished object under the parcel's handle, so a later occurrence of that
        // handle in the same read resolves to this instance.
        identityCollection$$1.put(identity$$1, searchSettings$$3);
        return searchSettings$$3;
    }

}
