/*
 * Carries a DiscoveryWave through an Android Parcel by identity alone, since the class has no
 * fields to write. write emits the instance's id from the IdentityCollection, registering it first
 * if unseen. read returns the instance already registered under that id, or else builds a new
 * empty DiscoveryWave and registers it. Several references to one wave within a parcel therefore
 * come back as one object, while a wave read through CREATOR is a new instance.
 */
package com.dorriren.preggie.util.adapter.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class DiscoveryAdapter$DiscoveryWave$$Parcelable implements Parcelable {
    public static final Parcelable.Creator<DiscoveryAdapter$DiscoveryWave$$Parcelable> CREATOR = new Parcelable.Creator<DiscoveryAdapter$DiscoveryWave$$Parcelable>() {
        @Override
        public DiscoveryAdapter$DiscoveryWave$$Parcelable createFromParcel(Parcel parcel) {
            return new DiscoveryAdapter$DiscoveryWave$$Parcelable(DiscoveryAdapter$DiscoveryWave$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public DiscoveryAdapter$DiscoveryWave$$Parcelable[] newArray(int i) {
            return new DiscoveryAdapter$DiscoveryWave$$Parcelable[i];
        }
    };
    /**
     * The wrapped instance, handed back by getDiscoveryWave and getParcel.
     */
    private DiscoveryAdapter.DiscoveryWave discoveryWave$$0;

    public DiscoveryAdapter$DiscoveryWave$$Parcelable(DiscoveryAdapter.DiscoveryWave discoveryWave$$2) {
        discoveryWave$$0 = discoveryWave$$2;
    }

    public static DiscoveryAdapter.DiscoveryWave read(Parcel parcel, IdentityCollection identityCollection) {
        int readInt = parcel.readInt();
        if (identityCollection.containsKey(readInt)) {
            // A reserved id belongs to an object still being built, and returning it would expose
            // a half-made instance, so reading stops.
            if (identityCollection.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DiscoveryAdapter.DiscoveryWave) identityCollection.get(readInt);
        }
        // The instance is registered under IdentityCollection reserved id before its own id, so both ids resolve to
        // this same object.
        int reservedId = identityCollection.reserve();
        // Nothing is read after the id, because write puts no fields, so the parcel is already
        // positioned at the next value.
        DiscoveryAdapter.DiscoveryWave discoveryWave = new DiscoveryAdapter.DiscoveryWave();
        identityCollection.put(reservedId, discoveryWave);
        identityCollection.put(readInt, discoveryWave);
        return discoveryWave;
    }

    /**
     * Writes exactly one int per call, whether the instance is new or repeated, and read consumes
     * exactly one int to match.
     */
    public static void write(DiscoveryAdapter.DiscoveryWave discoveryWave$$2, Parcel parcel, int i, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(discoveryWave$$2);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(discoveryWave$$2));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getDiscoveryWave();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A fresh collection per top-level write, matching the fresh one CREATOR reads with.
        write(discoveryWave$$0, parcel, flags, new IdentityCollection());
    }

    public DiscoveryAdapter.DiscoveryWave getDiscoveryWave() {
        return discoveryWave$$0;
    }
}
