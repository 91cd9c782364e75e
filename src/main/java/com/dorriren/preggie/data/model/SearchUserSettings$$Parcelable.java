/*
 * Carries a SearchUserSettings through an Android Parcel with the same handle scheme as the
 * SearchSettings wrapper. write stores a handle from the org.parceler IdentityCollection and then
 * the fields, and read takes the handle and rebuilds the object field by field. The layout is
 * searchType and isNearby followed by the parent's fields in the parent wrapper's order, so write
 * and read must change together. Because read takes values purely by position, one mismatched
 * field shifts every later value into the wrong field.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcelable;

public class SearchUserSettings$$Parcelable implements Parcelable {
    private SearchUserSettings searchUserSettings$$0;

    public SearchUserSettings$$Parcelable(SearchUserSettings searchUserSettings$$2) {
        searchUserSettings$$0 = searchUserSettings$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        // Each call starts a fresh IdentityCollection, so handles only have meaning within one
        // parcel write.
        write(searchUserSettings$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    // Nullable Integer fields are preceded by a marker: -1 for null, 1 for a value
    public static void write(SearchUserSettings searchUserSettings$$1, android.os.Parcel parcel$$0, int flags, org.parceler.IdentityCollection identityCollection$$0) {
        // A -1 from getKey means this instance is new to the collection; a known instance is
        // written as its handle only.
        int identity$$0 = identityCollection$$0.getKey(searchUserSettings$$1);
        if (identity$$0 != -1) {
            parcel$$0.writeInt(identity$$0);
        } else {
            parcel$$0.writeInt(identityCollection$$0.put(searchUserSettings$$1));
            // The enum goes by its constant name, or a null string when unset. read turns it back
            // with Enum.valueOf, so renaming a constant breaks parcels that hold the old name,
            // while reordering constants does not.
            parcel$$0.writeString(searchUserSettings$$1.searchType == null?null:searchUserSettings$$1.searchType.name());
            // isNearby, like every boolean here, is written as 1 or 0.
            parcel$$0.writeInt(searchUserSettings$$1.isNearby ? 1 : 0);
            parcel$$0.writeString(searchUserSettings$$1.regionName);
            parcel$$0.writeInt(searchUserSettings$$1.pregnancy ? 1 : 0);
            // A null pregnancyMax writes the single int -1; a value of 20 writes 1 and then 20.
            if (searchUserSettings$$1.pregnancyMax == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(searchUserSettings$$1.pregnancyMax);
            }
            parcel$$0.writeString(searchUserSettings$$1.query);
            parcel$$0.writeString(searchUserSettings$$1.locality);
            parcel$$0.writeInt(searchUserSettings$$1.mom ? 1 : 0);
            parcel$$0.writeInt(searchUserSettings$$1.cityId);
            parcel$$0.writeInt(searchUserSettings$$1.planning ? 1 : 0);
            if (searchUserSettings$$1.childMonthMax == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(searchUserSettings$$1.childMonthMax);
            }
            parcel$$0.writeString(searchUserSettings$$1.cityName);
            parcel$$0.writeInt(searchUserSettings$$1.regionId);
            if (searchUserSettings$$1.pregnancyMin == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(searchUserSettings$$1.pregnancyMin);
            }
            parcel$$0.writeString(searchUserSettings$$1.countryCode);
            parcel$$0.writeString(searchUserSettings$$1.countryName);
            if (searchUserSettings$$1.childMonthMin == null) {
                parcel$$0.writeInt(-1);
            } else {
                parcel$$0.writeInt(1);
                parcel$$0.writeInt(searchUserSettings$$1.childMonthMin);
            }
        }
    }

    public SearchUserSettings getParcel() {
        return searchUserSettings$$0;
    }

    public static final Parcelable.Creator<com.dorriren.preggie.data.model.SearchUserSettings$$Parcelable> CREATOR = new Parcelable.Creator<com.dorriren.preggie.data.model.SearchUserSettings$$Parcelable>() {
        @Override
        public com.dorriren.preggie.data.model.SearchUserSettings$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
            // The wrapper is built around the object read returns, so getParcel on a received
            // wrapper yields the rebuilt settings.
            return new com.dorriren.preggie.data.model.SearchUserSettings$$Parcelable(read(parcel$$2, new org.parceler.IdentityCollection()));
        }

        @Override
        public com.dorriren.preggie.data.model.SearchUserSettings$$Parcelable[] newArray(int size) {
            return new com.dorriren.preggie.data.model.SearchUserSettings$$Parcelable[size];
        }
    };

    public static SearchUserSettings read(android.os.Parcel parcel$$3, org.parceler.IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$3.readInt();
        // A handle already present means this object was rebuilt earlier in the same read, and
        // that instance is reused.
        if (identityCollection$$1.containsKey(identity$$1)) {
            // A reserved entry would still be a partly built object, so the read fails with
            // ParcelerRuntimeException.
            if (identityCollection$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SearchUserSettings) identityCollection$$1.get(identity$$1);
        }
        // The empty object is stored under a newly reserved handle while its fields are read, and
        // under the parcel's handle only at the end.
        int realHandle$$0 = identityCollection$$1.reserve();
        SearchUserSettings searchUserSettings$$3;
        searchUserSettings$$3 = new SearchUserSettings();
        identityCollection$$1.put(realHandle$$0, searchUserSettings$$3);
        String searchTypeName$$0 = parcel$$3.readString();
        // An unknown name makes Enum.valueOf throw IllegalArgumentException, which ends the read.
        searchUserSettings$$3.searchType = searchTypeName$$0 == null ? null : Enum.valueOf(SearchUserSettings.SearchUserType.class, searchTypeName$$0);
        searchUserSettings$$3.isNearby = parcel$$3.readInt() == 1;
        searchUserSettings$$3.regionName = parcel$$3.readString();
        searchUserSettings$$3.pregnancy = parcel$$3.readInt() == 1;
        // Any negative marker reads as null and consumes only that int; otherwise the next int is
        // the value.
        if (parcel$$3.readInt() < 0) {
            searchUserSettings$$3.pregnancyMax = null;
        } else {
            searchUserSettings$$3.pregnancyMax = parcel$$3.readInt();
        }
        searchUserSettings$$3.query = parcel$$3.readString();
        searchUserSettings$$3.locality = parcel$$3.readString();
        searchUserSettings$$3.mom = parcel$$3.readInt() == 1;
        searchUserSettings$$3.cityId = parcel$$3.readInt();
        searchUserSettings$$3.planning = parcel$$3.readInt() == 1;
        if (parcel$$3.readInt() < 0) {
            searchUserSettings$$3.childMonthMax = null;
        } else {
            searchUserSettings$$3.childMonthMax = parcel$$3.readInt();
        }
        searchUserSettings$$3.cityName = parcel$$3.readString();
        searchUserSettings$$3.regionId = parcel$$3.readInt();
        if (parcel$$3.readInt() < 0) {
            searchUserSettings$$3.pregnancyMin = null;
        } else {
            searchUserSettings$$3.pregnancyMin = parcel$$3.readInt();
        }
        searchUserSettings$$3.countryCode = parcel$$3.readString();
        searchUserSettings$$3.countryName = parcel$$3.readString();
        if (parcel$$3.readInt() < 0) {
            searchUserSettings$$3.childMonthMin = null;
        } else {
            searchUserSettings$$3.childMonthMin = parcel$$3.readInt();
        }
        // Only from this point can the object be found by the handle stored in the parcel.
        identityCollection$$1.put(identity$$1, searchUserSettings$$3);
        return searchUserSettings$$3;
    }

}
