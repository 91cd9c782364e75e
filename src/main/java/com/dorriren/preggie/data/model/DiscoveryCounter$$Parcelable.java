/*
 * Flattens a DiscoveryCounter into a Parcel as an id followed by four strings and one int, and
 * rebuilds it. The Android entry points, CREATOR and writeToParcel, each start a new identity
 * collection and delegate to read() and write(). Those two share the field order resource, seeAll,
 * count, type, title.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class DiscoveryCounter$$Parcelable
    implements Parcelable
{
    /**
     * createFromParcel wraps whatever read() returns, and a new identity collection per parcel
     * keeps ids from matching across parcels.
     */
    public static final Parcelable.Creator<DiscoveryCounter$$Parcelable> CREATOR = new Parcelable.Creator<DiscoveryCounter$$Parcelable>() {


        public DiscoveryCounter$$Parcelable createFromParcel(Parcel parcel) {
            return new DiscoveryCounter$$Parcelable(DiscoveryCounter$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DiscoveryCounter$$Parcelable[] newArray(int size) {
            return new DiscoveryCounter$$Parcelable[size];
        }

    }
    ;
    private DiscoveryCounter discoveryCounter$$0;

    public DiscoveryCounter$$Parcelable(DiscoveryCounter discoveryCounter$$2) {
        discoveryCounter$$0 = discoveryCounter$$2;
    }

    /**
     * Field order here must match write() one for one; count is IdentityCollection plain int between the strings.
     */
    public static DiscoveryCounter read(Parcel parcel$$1, IdentityCollection identitySet$$1) {
        int int$$0 = parcel$$1.readInt();
        // A known id returns the earlier instance; IdentityCollection known id whose object is still being built
        // throws, as the two cannot be told apart safely.
        if (identitySet$$1.containsKey(int$$0)) {
            if (identitySet$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DiscoveryCounter)identitySet$$1.get(int$$0);
        }
        // The empty object is registered under a reserved key before its fields are read, and
        // under the parcel's id only after them. That keeps the parcel's id tied to a completed
        // object.
        int reservation$$0 = identitySet$$1.reserve();
        DiscoveryCounter discoveryCounter1$$1 = new DiscoveryCounter();
        identitySet$$1.put(reservation$$0, discoveryCounter1$$1);
        discoveryCounter1$$1.resource = parcel$$1.readString();
        discoveryCounter1$$1.seeAll = parcel$$1.readString();
        discoveryCounter1$$1.count = parcel$$1.readInt();
        discoveryCounter1$$1.type = parcel$$1.readString();
        discoveryCounter1$$1.title = parcel$$1.readString();
        identitySet$$1.put(int$$0, discoveryCounter1$$1);
        return discoveryCounter1$$1;
    }

    /**
     * An object met before in this identity set is written as its id alone. The first time, put()
     * assigns the id that comes before the five fields.
     */
    public static void write(DiscoveryCounter discoveryCounter$$3, Parcel parcel$$4, int flags$$0, IdentityCollection identitySet$$3) {
        int int$$3 = identitySet$$3.getKey(discoveryCounter$$3);
        if (int$$3 != -1) {
            parcel$$4.writeInt(int$$3);
        } else {
            parcel$$4.writeInt(identitySet$$3.put(discoveryCounter$$3));
            parcel$$4.writeString(discoveryCounter$$3.resource);
            parcel$$4.writeString(discoveryCounter$$3.seeAll);
            parcel$$4.writeInt(discoveryCounter$$3.count);
            parcel$$4.writeString(discoveryCounter$$3.type);
            parcel$$4.writeString(discoveryCounter$$3.title);
        }
    }

    /**
     * Returning 0 declares that the flattened data holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getTypedParcel();
    }

    public DiscoveryCounter getTypedParcel() {
        return discoveryCounter$$0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(discoveryCounter$$0, out, flags, new IdentityCollection());
    }

}
