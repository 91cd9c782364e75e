/*
 * Writes a RegistrationChild to an Android Parcel and rebuilds it, sharing one IdentityCollection
 * per pass. A new instance is written as its handle, then birthday as a long, gender by enum name
 * and name as a string. read takes them back in that order, and a handle it has already seen
 * yields the earlier instance.
 */
package com.dorriren.preggie.domain.models.registration;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorriren.preggie.data.model.Gender;

import org.parceler.ParcelerRuntimeException;

public class RegistrationChild$$Parcelable implements Parcelable {
    private RegistrationChild registrationChild$$0;

    public RegistrationChild$$Parcelable(RegistrationChild registrationChild$$0) {
        this.registrationChild$$0 = registrationChild$$0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(registrationChild$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
    }

    public static void write(RegistrationChild registrationChild, Parcel parcel, int flags, org.parceler.IdentityCollection topStackMap) {
        int identity = topStackMap.getKey(registrationChild);
        if (identity != -1) {
            // Only the handle is written for an instance already recorded in this pass, with no
            // field data after it.
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(topStackMap.put(registrationChild));
            parcel.writeLong(registrationChild.birthday);
            // Gender is stored by constant name, and null stays null rather than being mapped to a
            // default.
            parcel.writeString(registrationChild.gender == null ? null : registrationChild.gender.name());
            parcel.writeString(registrationChild.name);
        }
    }

    public static final Parcelable.Creator<RegistrationChild$$Parcelable> CREATOR = new Parcelable.Creator<RegistrationChild$$Parcelable>() {
        public RegistrationChild$$Parcelable createFromParcel(android.os.Parcel parcel$$0) {
            return new RegistrationChild$$Parcelable(RegistrationChild$$Parcelable.read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        public RegistrationChild$$Parcelable[] newArray(int size) {
            return new RegistrationChild$$Parcelable[size];
        }
    };

    public static RegistrationChild read(Parcel parcel, org.parceler.IdentityCollection topStackMap) {
        int handle = parcel.readInt();
        if (topStackMap.containsKey(handle)) {
            if (topStackMap.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (RegistrationChild) topStackMap.get(handle);
        }
        int identity = topStackMap.reserve();
        RegistrationChild view$$0 = new RegistrationChild();
        // The empty instance is registered before its fields are read; the protected constructor
        // is reachable because this reader is in the same package.
        topStackMap.put(identity, view$$0);
        view$$0.birthday = parcel.readLong();
        String enum$$0 = parcel.readString();
        // Enum.valueOf throws IllegalArgumentException for a name that matches no Gender constant.
        view$$0.gender = enum$$0 == null ? null : Enum.valueOf(Gender.class, enum$$0);
        view$$0.name = parcel.readString();
        RegistrationChild registrationChild = view$$0;
        // Also stored under the parcel's handle, so a later reference to it returns this same
        // object.
        topStackMap.put(handle, registrationChild);
        return registrationChild;
    }

    public RegistrationChild getParcel() {
        return registrationChild$$0;
    }
}
