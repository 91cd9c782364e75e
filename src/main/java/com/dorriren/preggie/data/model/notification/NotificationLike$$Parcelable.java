/*
 * Moves a NotificationLike in and out of an Android Parcel in the Parceler style. write emits an
 * identity handle, then post, initiator id, initiator user, a 1/0 read flag, dateline, deeplink,
 * id and type, and read consumes the same sequence. A shared IdentityCollection lets an object
 * that appears more than once in a parcel be written once and rebuilt as one instance. The post
 * and user use their own $$Parcelable helpers on the same map.
 */
package com.dorriren.preggie.data.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorriren.preggie.data.model.user.UserShort$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("all")
public class NotificationLike$$Parcelable implements Parcelable {

    public static final Parcelable.Creator<NotificationLike$$Parcelable> CREATOR = new Parcelable.Creator<NotificationLike$$Parcelable>() {
        @Override
        public NotificationLike$$Parcelable createFromParcel(Parcel parcel) {
            // read starts with an empty map, so the first handle it meets is never already known.
            return new NotificationLike$$Parcelable(NotificationLike$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public NotificationLike$$Parcelable[] newArray(int size) {
            // Framework hook for arrays of this wrapper; every slot starts null.
            return new NotificationLike$$Parcelable[size];
        }
    };

    private NotificationLike notificationLike;

    /**
     * The wrapper only holds the reference, and nothing is serialized until writeToParcel runs.
     */
    public NotificationLike$$Parcelable(NotificationLike notificationLike) {
        this.notificationLike = notificationLike;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.notificationLike, parcel, flags, new IdentityCollection());
    }

    /**
     * The field order written here is the contract read depends on; IdentityCollection known object is written as
     * its handle only.
     */
    public static void write(NotificationLike notification, Parcel parcel, int flags, IdentityCollection identityMap) {
        int nextHandle = identityMap.getKey(notification);
        if (nextHandle != -1) {
            parcel.writeInt(nextHandle);
            return;
        }
        // The handle comes before the fields so read can look it up before reading anything else.
        parcel.writeInt(identityMap.put(notification));
        // Post and user go through their own writers with the same map, so they share one handle
        // space across the parcel.
        NotificationDataPost$$Parcelable.write(notification.post, parcel, flags, identityMap);
        parcel.writeString(notification.initiatorId);
        UserShort$$Parcelable.write(notification.initiatorUser, parcel, flags, identityMap);
        parcel.writeInt(notification.read ? 1 : 0);
        parcel.writeLong(notification.dateline);
        parcel.writeString(notification.deeplink);
        parcel.writeString(notification.id);
        // type is written last, so read's final read must stay type to keep the layout in step.
        parcel.writeInt(notification.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The handle comes first. A known id returns the earlier instance, or throws ParcelerRuntimeException if that
     * instance is still being built.
     */
    public static NotificationLike read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // containsKey returns true only for a handle already seen while reading this parcel.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NotificationLike) identityMap.get(id);
        }
        // The empty instance sits under a reserved key while its fields, including the nested post
        // and user, are read.
        int reservedId = identityMap.reserve();
        NotificationLike notification = new NotificationLike();
        identityMap.put(reservedId, notification);
        notification.post = NotificationDataPost$$Parcelable.read(parcel, identityMap);
        notification.initiatorId = parcel.readString();
        notification.initiatorUser = UserShort$$Parcelable.read(parcel, identityMap);
        // Starts true and drops to false unless the stored int is exactly 1.
        boolean isRead = true;
        if (parcel.readInt() != 1) {
            isRead = false;
        }
        notification.read = isRead;
        notification.dateline = parcel.readLong();
        notification.deeplink = parcel.readString();
        notification.id = parcel.readString();
        notification.type = parcel.readInt();
        identityMap.put(id, notification);
        return notification;
    }

    /**
     * Returns the wrapped notification as an Object, through getParcel_2.
     */
    public Object getParcel() {
        return getParcel_2();
    }

    public NotificationLike getParcel_2() {
        return this.notificationLike;
    }
}
