package com.dorriren.preggie.ui.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class NotificationsFragment$NotificationItemOlder$$Parcelable implements Parcelable {

    private NotificationsFragment.NotificationItemOlder notificationItemOlder$$0;

    public NotificationsFragment$NotificationItemOlder$$Parcelable(NotificationsFragment.NotificationItemOlder notificationItemOlder$$0) {
        this.notificationItemOlder$$0 = notificationItemOlder$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write starts IdentityCollection fresh identity map, so sharing is tracked only within this
        // one parcel.
        write(notificationItemOlder$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(NotificationsFragment.NotificationItemOlder notificationItemOlder$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance that was already written is stored only as its identity number. This keeps
        // shared references shared and stops cycles.
        int identity = identityMap.getKey(notificationItemOlder$$1);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // A new instance gets an identity first, then its fields in IdentityCollection fixed order. read must
            // consume them in exactly the same order and with the same types.
            parcel.writeInt(identityMap.put(notificationItemOlder$$1));
            // Booleans are stored as 1 or 0, and read treats any value other than 1 as false.
            parcel.writeInt(notificationItemOlder$$1.showGrayBorder ? 1 : 0);
            parcel.writeInt(notificationItemOlder$$1.read ? 1 : 0);
            parcel.writeLong(notificationItemOlder$$1.dateline);
            parcel.writeString(notificationItemOlder$$1.deeplink);
            parcel.writeString(notificationItemOlder$$1.id);
            parcel.writeInt(notificationItemOlder$$1.type);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Object getParcel() {
        return getNotificationItemOlder();
    }

    public NotificationsFragment.NotificationItemOlder getNotificationItemOlder() {
        return notificationItemOlder$$0;
    }

    public static final Parcelable.Creator<NotificationsFragment$NotificationItemOlder$$Parcelable> CREATOR = new Parcelable.Creator<NotificationsFragment$NotificationItemOlder$$Parcelable>() {
        @Override
        public NotificationsFragment$NotificationItemOlder$$Parcelable createFromParcel(Parcel parcel) {
            return new NotificationsFragment$NotificationItemOlder$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public NotificationsFragment$NotificationItemOlder$$Parcelable[] newArray(int size) {
            return new NotificationsFragment$NotificationItemOlder$$Parcelable[size];
        }
    };

    public static NotificationsFragment.NotificationItemOlder read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // An identity seen before resolves to the instance already built. Hitting one that is
        // still being built means there is IdentityCollection loop, which cannot be resolved.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NotificationsFragment.NotificationItemOlder) identityMap.get(identity);
        }
        // A placeholder key is registered before the fields are read, so IdentityCollection loop back to this
        // object can be detected. The entry is then stored under the real identity.
        int key = identityMap.reserve();
        NotificationsFragment.NotificationItemOlder notificationItemOlder$$2 = new NotificationsFragment.NotificationItemOlder();
        identityMap.put(key, notificationItemOlder$$2);
        notificationItemOlder$$2.showGrayBorder = parcel.readInt() == 1;
        notificationItemOlder$$2.read = parcel.readInt() == 1;
        notificationItemOlder$$2.dateline = parcel.readLong();
        notificationItemOlder$$2.deeplink = parcel.readString();
        notificationItemOlder$$2.id = parcel.readString();
        notificationItemOlder$$2.type = parcel.readInt();
        identityMap.put(identity, notificationItemOlder$$2);
        return notificationItemOlder$$2;
    }
}
