/*
 * Flattens a DiscoverySearchOption into a Parcel and rebuilds it. The object is written as an id,
 * then the enum constant's name, then the title. writeToParcel and CREATOR each start a new
 * identity collection and call write() and read(), which must keep the same two-string order after
 * the id.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class DiscoverySearchOption$$Parcelable
    implements Parcelable
{
    public static final Parcelable.Creator<DiscoverySearchOption$$Parcelable> CREATOR = new Parcelable.Creator<DiscoverySearchOption$$Parcelable>() {


        public DiscoverySearchOption$$Parcelable createFromParcel(Parcel parcel) {
            return new DiscoverySearchOption$$Parcelable(DiscoverySearchOption$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DiscoverySearchOption$$Parcelable[] newArray(int size) {
            return new DiscoverySearchOption$$Parcelable[size];
        }

    }
    ;
    private DiscoverySearchOption discoverySearchOption$$0;

    public DiscoverySearchOption$$Parcelable(DiscoverySearchOption discoverySearchOption$$2) {
        discoverySearchOption$$0 = discoverySearchOption$$2;
    }

    /**
     * Returns a previously rebuilt instance for a repeated id and throws for an id still reserved.
     * Otherwise it reads the type name and then the title into a new object.
     */
    public static DiscoverySearchOption read(Parcel parcel$$1, IdentityCollection identitySet$$1) {
        int int$$0 = parcel$$1.readInt();
        if (identitySet$$1.containsKey(int$$0)) {
            if (identitySet$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DiscoverySearchOption)identitySet$$1.get(int$$0);
        }
        int reservation$$0 = identitySet$$1.reserve();
        DiscoverySearchOption discoverySearchOption1$$1 = new DiscoverySearchOption();
        identitySet$$1.put(reservation$$0, discoverySearchOption1$$1);
        String string$$0 = parcel$$1.readString();
        // The enum travels by constant name; renaming IdentityCollection constant makes valueOf throw for parcels
        // written with the old name.
        DiscoverySearchOption.SearchOptionType searchOptionType1$$0 = (string$$0 == null? null : Enum.valueOf(DiscoverySearchOption.SearchOptionType.class, string$$0));
        discoverySearchOption1$$1.searchOptionType = searchOptionType1$$0;
        discoverySearchOption1$$1.title = parcel$$1.readString();
        identitySet$$1.put(int$$0, discoverySearchOption1$$1);
        return discoverySearchOption1$$1;
    }

    /**
     * A repeated object is written as its id only; a new one is written as id, then type name,
     * then title.
     */
    public static void write(DiscoverySearchOption discoverySearchOption$$3, Parcel parcel$$4, int flags$$0, IdentityCollection identitySet$$3) {
        int int$$3 = identitySet$$3.getKey(discoverySearchOption$$3);
        if (int$$3 != -1) {
            parcel$$4.writeInt(int$$3);
        } else {
            parcel$$4.writeInt(identitySet$$3.put(discoverySearchOption$$3));
            DiscoverySearchOption.SearchOptionType searchOptionType1$$1 = discoverySearchOption$$3.searchOptionType;
            // Null is written as IdentityCollection null string so read() can map it back to null rather than
            // calling valueOf.
            parcel$$4.writeString((searchOptionType1$$1 == null? null : searchOptionType1$$1.name()));
            parcel$$4.writeString(discoverySearchOption$$3.title);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getTypedParcel();
    }

    public DiscoverySearchOption getTypedParcel() {
        return discoverySearchOption$$0;
    }

    /**
     * Each call starts its own identity collection, so repeats are only recognised within this one
     * write.
     */
    public void writeToParcel(Parcel out, int flags) {
        write(discoverySearchOption$$0, out, flags, new IdentityCollection());
    }

}
