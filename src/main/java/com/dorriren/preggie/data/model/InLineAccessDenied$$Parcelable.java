/*
 * Flattens an InLineAccessDenied, whose only data is an int width, into a Parcel and rebuilds it.
 * writeToParcel and CREATOR each start a new identity collection and call write() and read(),
 * which exchange an id followed by the width.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class InLineAccessDenied$$Parcelable
    implements Parcelable
{
    public static final Parcelable.Creator<InLineAccessDenied$$Parcelable> CREATOR = new Parcelable.Creator<InLineAccessDenied$$Parcelable>() {


        public InLineAccessDenied$$Parcelable createFromParcel(Parcel parcel) {
            return new InLineAccessDenied$$Parcelable(InLineAccessDenied$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public InLineAccessDenied$$Parcelable[] newArray(int size) {
            return new InLineAccessDenied$$Parcelable[size];
        }

    }
    ;
    private InLineAccessDenied inLineAccessDenied$$0;

    public InLineAccessDenied$$Parcelable(InLineAccessDenied inLineAccessDenied$$2) {
        inLineAccessDenied$$0 = inLineAccessDenied$$2;
    }

    /**
     * A repeated id returns the earlier instance, and a reserved one throws. Otherwise a new
     * object takes the width read right after the id and is then registered under that id.
     */
    public static InLineAccessDenied read(Parcel parcel$$1, IdentityCollection identitySet$$1) {
        int int$$0 = parcel$$1.readInt();
        if (identitySet$$1.containsKey(int$$0)) {
            if (identitySet$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (InLineAccessDenied)identitySet$$1.get(int$$0);
        }
        int reservation$$0 = identitySet$$1.reserve();
        InLineAccessDenied inLineAccessDenied1$$1 = new InLineAccessDenied();
        identitySet$$1.put(reservation$$0, inLineAccessDenied1$$1);
        inLineAccessDenied1$$1.width = parcel$$1.readInt();
        identitySet$$1.put(int$$0, inLineAccessDenied1$$1);
        return inLineAccessDenied1$$1;
    }

    /**
     * A repeated object takes one int, its id; a new one takes two, the id and then the width.
     */
    public static void write(InLineAccessDenied inLineAccessDenied$$3, Parcel parcel$$4, int flags$$0, IdentityCollection identitySet$$3) {
        int int$$3 = identitySet$$3.getKey(inLineAccessDenied$$3);
        if (int$$3 != -1) {
            parcel$$4.writeInt(int$$3);
        } else {
            // A new object gets IdentityCollection fresh id from e() before its width is written.
            parcel$$4.writeInt(identitySet$$3.put(inLineAccessDenied$$3));
            parcel$$4.writeInt(inLineAccessDenied$$3.width);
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

    /**
     * Returns the wrapped object itself, whether it was passed in or rebuilt by read().
     */
    public InLineAccessDenied getTypedParcel() {
        return inLineAccessDenied$$0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(inLineAccessDenied$$0, out, flags, new IdentityCollection());
    }

}
