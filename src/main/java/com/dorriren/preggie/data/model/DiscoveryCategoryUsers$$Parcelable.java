/*
 * Flattens a DiscoveryCategoryUsers and its list of UserShort items into a Parcel and rebuilds it.
 * Writing runs writeToParcel then write(), and reading runs CREATOR then read(). Both pass each
 * list item to UserShort$$Parcelable with the same identity collection, so the items share the
 * owner's id space. After the id come the list, as a count followed by the items, then four
 * strings in a fixed order that read() must follow.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.model.user.UserShort$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class DiscoveryCategoryUsers$$Parcelable
    implements Parcelable
{
    /**
     * Each top-level unparcel starts with IdentityCollection fresh identity set, so shared references are only
     * resolved within one parcel.
     */
    public static final Parcelable.Creator<DiscoveryCategoryUsers$$Parcelable> CREATOR = new Parcelable.Creator<DiscoveryCategoryUsers$$Parcelable>() {


        public DiscoveryCategoryUsers$$Parcelable createFromParcel(Parcel parcel) {
            return new DiscoveryCategoryUsers$$Parcelable(DiscoveryCategoryUsers$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public DiscoveryCategoryUsers$$Parcelable[] newArray(int size) {
            return new DiscoveryCategoryUsers$$Parcelable[size];
        }

    }
    ;
    private DiscoveryCategoryUsers discoveryCategoryUsers$$0;

    public DiscoveryCategoryUsers$$Parcelable(DiscoveryCategoryUsers discoveryCategoryUsers$$2) {
        discoveryCategoryUsers$$0 = discoveryCategoryUsers$$2;
    }

    /**
     * Returns the earlier object when its id was already read in this parcel, and throws for an id
     * still under reservation rather than hand out a half-built object. The four strings follow
     * the list, so the list must be read in full before they can be reached.
     */
    public static DiscoveryCategoryUsers read(Parcel parcel$$1, IdentityCollection identitySet$$1) {
        int int$$0 = parcel$$1.readInt();
        if (identitySet$$1.containsKey(int$$0)) {
            if (identitySet$$1.isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DiscoveryCategoryUsers)identitySet$$1.get(int$$0);
        }
        int reservation$$0 = identitySet$$1.reserve();
        DiscoveryCategoryUsers discoveryCategoryUsers1$$1 = new DiscoveryCategoryUsers();
        identitySet$$1.put(reservation$$0, discoveryCategoryUsers1$$1);
        int int$$1 = parcel$$1.readInt();
        ArrayList<UserShort> list1$$3 = null;
        ArrayList<UserShort> list0$$3$$0 = null;
        // A negative count marks IdentityCollection null list, kept apart from an empty list written as count 0.
        if (int$$1 < 0) {
            list1$$3 = null;
        } else {
            // The count sets the list's initial capacity. Example: a count of 3 reads three
            // UserShort records, and a count of 0 gives an empty list that is not null.
            list0$$3$$0 = new ArrayList<UserShort>(int$$1);
            int int$$2 = 0;
            while (int$$2 < int$$1) {
                list0$$3$$0.add(UserShort$$Parcelable.read(parcel$$1, identitySet$$1));
            int$$2++;
            }
            list1$$3 = list0$$3$$0;
        }
        discoveryCategoryUsers1$$1.items = list1$$3;
        discoveryCategoryUsers1$$1.resource = parcel$$1.readString();
        discoveryCategoryUsers1$$1.seeAllUrl = parcel$$1.readString();
        discoveryCategoryUsers1$$1.type = parcel$$1.readString();
        discoveryCategoryUsers1$$1.title = parcel$$1.readString();
        identitySet$$1.put(int$$0, discoveryCategoryUsers1$$1);
        return discoveryCategoryUsers1$$1;
    }

    /**
     * A repeated object is written as its id only. Otherwise the id comes first, then the items as
     * a count plus one record each, then resource, seeAllUrl, type and title.
     */
    public static void write(DiscoveryCategoryUsers discoveryCategoryUsers$$3, Parcel parcel$$4, int flags$$0, IdentityCollection identitySet$$3) {
        int int$$3 = identitySet$$3.getKey(discoveryCategoryUsers$$3);
        if (int$$3 != -1) {
            parcel$$4.writeInt(int$$3);
        } else {
            parcel$$4.writeInt(identitySet$$3.put(discoveryCategoryUsers$$3));
            // Null is written as -1 so that read() restores null rather than an empty list.
            if (discoveryCategoryUsers$$3.items == null) {
                parcel$$4.writeInt(-1);
            } else {
                parcel$$4.writeInt(discoveryCategoryUsers$$3.items.size());
                for (UserShort item$$0 : discoveryCategoryUsers$$3.items) {
                    UserShort$$Parcelable.write(item$$0, parcel$$4, flags$$0, identitySet$$3);
                }
            }
            parcel$$4.writeString(discoveryCategoryUsers$$3.resource);
            parcel$$4.writeString(discoveryCategoryUsers$$3.seeAllUrl);
            parcel$$4.writeString(discoveryCategoryUsers$$3.type);
            parcel$$4.writeString(discoveryCategoryUsers$$3.title);
        }
    }

    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getTypedParcel();
    }

    /**
     * Returns the wrapped instance itself: the object given to the constructor, or the one read()
     * rebuilt.
     */
    public DiscoveryCategoryUsers getTypedParcel() {
        return discoveryCategoryUsers$$0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Uses IdentityCollection new identity set per call, so duplicate detection only spans this one write.
        write(discoveryCategoryUsers$$0, out, flags, new IdentityCollection());
    }

}
