/*
 * Wraps a RealmDataStorageInfo so it can travel through an Android Parcel: the CREATOR rebuilds
 * the wrapper through read, and writeToParcel goes through write. Each instance is written as an
 * int identity, followed by its name string and version long only the first time that instance
 * appears. The IdentityCollection passed along maps identities to instances, so a repeated
 * instance is written as its identity alone and read back as the same object. read and write must
 * keep the same field order, or the values will be misread.
 */
package com.dorriren.preggie.data.model.realm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class RealmDataStorageInfo$$Parcelable implements Parcelable {

    public static final Parcelable.Creator<RealmDataStorageInfo$$Parcelable> CREATOR = new Parcelable.Creator<RealmDataStorageInfo$$Parcelable>() {
        @Override
        public RealmDataStorageInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts with a new identity map, matching the fresh map that
            // writeToParcel creates.
            return new RealmDataStorageInfo$$Parcelable(RealmDataStorageInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public RealmDataStorageInfo$$Parcelable[] newArray(int size) {
            return new RealmDataStorageInfo$$Parcelable[size];
        }
    };

    private RealmDataStorageInfo dataStorageInfo;

    public RealmDataStorageInfo$$Parcelable(RealmDataStorageInfo dataStorageInfo) {
        this.dataStorageInfo = dataStorageInfo;
    }

    public static RealmDataStorageInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // an identity seen before refers to an instance already read (or still being built)
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RealmDataStorageInfo) identityMap.get(identity);
        }
        // The new instance is registered under IdentityCollection reservation before its fields are read, so IdentityCollection
        // reference back to it during reading is detected instead of recursing.
        int reservation = identityMap.reserve();
        RealmDataStorageInfo info = new RealmDataStorageInfo();
        identityMap.put(reservation, info);
        info.realmSet$name(parcel.readString());
        info.realmSet$version(parcel.readLong());
        // Registering under the written identity as well lets any later record in the same parcel
        // that carries only this identity resolve to this object.
        identityMap.put(identity, info);
        return info;
    }

    public static void write(RealmDataStorageInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet in the map; otherwise only the key is written,
        // and read resolves it through its containsKey branch.
        int key = identityMap.getKey(info);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put returns the new identity, which is written before the fields so that read sees
            // it first.
            parcel.writeInt(identityMap.put(info));
            parcel.writeString(info.realmGet$name());
            parcel.writeLong(info.realmGet$version());
        }
    }

    public Object getParcel() {
        return getRealmDataStorageInfo();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Every top-level write starts IdentityCollection fresh identity map, so identities are shared only within
        // one parcel.
        write(dataStorageInfo, parcel, flags, new IdentityCollection());
    }

    public RealmDataStorageInfo getRealmDataStorageInfo() {
        return dataStorageInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
