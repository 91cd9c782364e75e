/*
 * Wraps a NotificationsFragment.NotificationItemRecent so it can travel through an Android Parcel.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to
 * the static write and read. Those two methods are public and take the collection as a parameter,
 * so a caller can pass its own. On the wire come an identity int, then read as an int, dateline as
 * a long, deeplink and id as strings, and type as an int. write and read must keep that exact
 * order. The layout matches the older item's, minus the showGrayBorder flag.
 */
package com.dorriren.preggie.ui.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class NotificationsFragment$NotificationItemRecent$$Parcelable implements Parcelable {

    private NotificationsFragment.NotificationItemRecent notificationItemRecent$$0;

    public NotificationsFragment$NotificationItemRecent$$Parcelable(NotificationsFragment.NotificationItemRecent notificationItemRecent$$0) {
        this.notificationItemRecent$$0 = notificationItemRecent$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(notificationItemRecent$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(NotificationsFragment.NotificationItemRecent notificationItemRecent$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // Same identity scheme as for the older item: IdentityCollection repeated instance is written only as its
        // identity number.
        int identity = identityMap.getKey(notificationItemRecent$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put returns the new identity number. It is written ahead of the fields so that read
            // can register the object under it.
            parcel.writeInt(identityMap.put(notificationItemRecent$$1));
            // Booleans go out as 1 or 0, and read treats any value other than 1 as false.
            parcel.writeInt(notificationItemRecent$$1.read ? 1 : 0);
            parcel.writeLong(notificationItemRecent$$1.dateline);
            parcel.writeString(notificationItemRecent$$1.deeplink);
            parcel.writeString(notificationItemRecent$$1.id);
            parcel.writeInt(notificationItemRecent$$1.type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getNotificationItemRecent();
    }

    public NotificationsFragment.NotificationItemRecent getNotificationItemRecent() {
        return notificationItemRecent$$0;
    }

    public static final Parcelable.Creator<NotificationsFragment$NotificationItemRecent$$Parcelable> CREATOR = new Parcelable.Creator<NotificationsFragment$NotificationItemRecent$$Parcelable>() {
        @Override
        public NotificationsFragment$NotificationItemRecent$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel gets its own collection, so identities read here never resolve to
            // objects from another parcel.
            return new NotificationsFragment$NotificationItemRecent$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public NotificationsFragment$NotificationItemRecent$$Parcelable[] newArray(int size) {
            return new NotificationsFragment$NotificationItemRecent$$Parcelable[size];
        }
    };

    public static NotificationsFragment.NotificationItemRecent read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity belongs to an object whose fields are still being read, so
            // returning it would hand back a half-built instance.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NotificationsFragment.NotificationItemRecent) identityMap.get(identity);
        }
        // The object is registered under IdentityCollection temporary key before its fields are read, then again
        // under the identity that was read from the parcel.
        int key = identityMap.reserve();
        NotificationsFragment.NotificationItemRecent notificationItemRecent$$2 = new NotificationsFragment.NotificationItemRecent();
        identityMap.put(key, notificationItemRecent$$2);
        notificationItemRecent$$2.read = parcel.readInt() == 1;
        notificationItemRecent$$2.dateline = parcel.readLong();
        notificationItemRecent$$2.deeplink = parcel.readString();
        notificationItemRecent$$2.id = parcel.readString();
        notificationItemRecent$$2.type = parcel.readInt();
        // From here on, the same identity in this parcel resolves to this instance without reading
        // its fields again.
        identityMap.put(identity, notificationItemRecent$$2);
        return notificationItemRecent$$2;
    }
}
