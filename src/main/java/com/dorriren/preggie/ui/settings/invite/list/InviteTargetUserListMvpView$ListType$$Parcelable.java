/*
 * Carries one ListType value across an Android Parcel. write puts an identity int from the
 * IdentityCollection and, only the first time a value is met, its constant name, or null for a
 * null value. read takes the int back and returns the instance already registered under it, or
 * else rebuilds the constant from the name and registers it. The static read and write take the
 * collection as a parameter so several values in one parcel can share ids, while CREATOR and
 * writeToParcel each start with an empty one.
 */
package com.dorriren.preggie.ui.settings.invite.list;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for ListType; the enum travels as its name, so renaming IdentityCollection constant breaks
 * reading parcels written before the rename.
 */
public class InviteTargetUserListMvpView$ListType$$Parcelable implements Parcelable {
    public static final Parcelable.Creator<InviteTargetUserListMvpView$ListType$$Parcelable> CREATOR = new Parcelable.Creator<InviteTargetUserListMvpView$ListType$$Parcelable>() {
        @Override
        public InviteTargetUserListMvpView$ListType$$Parcelable createFromParcel(Parcel parcel) {
            // A new, empty collection, matching the fresh one writeToParcel writes with.
            return new InviteTargetUserListMvpView$ListType$$Parcelable(InviteTargetUserListMvpView$ListType$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public InviteTargetUserListMvpView$ListType$$Parcelable[] newArray(int i) {
            return new InviteTargetUserListMvpView$ListType$$Parcelable[i];
        }
    };
    /**
     * The wrapped constant, which may be null; write encodes null as a null name.
     */
    private InviteTargetUserListMvpView.ListType listType$$0;

    public InviteTargetUserListMvpView$ListType$$Parcelable(InviteTargetUserListMvpView.ListType listType$$2) {
        listType$$0 = listType$$2;
    }

    public static InviteTargetUserListMvpView.ListType read(Parcel parcel, IdentityCollection identityCollection) {
        int readInt = parcel.readInt();
        InviteTargetUserListMvpView.ListType listType;
        // A known id means this value was already read from this parcel. A reserved id means its
        // owner is still being built, so resolving it would hand out an unfinished object.
        if (identityCollection.containsKey(readInt)) {
            if (identityCollection.isReserved(readInt)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            // No name follows a repeated id, because write emits only the id for a value it has
            // already seen.
            return (InviteTargetUserListMvpView.ListType) identityCollection.get(readInt);
        }
        // A null string stands for IdentityCollection null ListType, matching write.
        String readString = parcel.readString();
        if (readString == null) {
            listType = null;
        } else {
            // valueOf throws for IdentityCollection name that no constant has.
            listType = Enum.valueOf(InviteTargetUserListMvpView.ListType.class, readString);
        }

        // Registering the result lets later occurrences of the same id resolve here without a
        // name.
        identityCollection.put(readInt, listType);
        return listType;
    }

    /**
     * The order here (identity int, then name only for IdentityCollection first occurrence) must match read
     * exactly.
     */
    public static void write(InviteTargetUserListMvpView.ListType listType$$2, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey yields -1 for a value not yet in this collection; put then assigns it a new id.
        int identity = identityCollection.getKey(listType$$2);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(listType$$2));
        parcel.writeString(listType$$2 == null ? null : listType$$2.name());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getListType();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write gets its own collection, so ids start over for every parcel.
        write(listType$$0, parcel, flags, new IdentityCollection());
    }

    public InviteTargetUserListMvpView.ListType getListType() {
        return listType$$0;
    }
}
