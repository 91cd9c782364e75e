/*
 * Carries a NotificationCommentOld through an Android Parcel using Parceler's handle scheme. The
 * wrapper constructor stores the object, writeToParcel and the CREATOR's createFromParcel each
 * open a fresh IdentityCollection, and the static write and read do the work against that map. The
 * nested post and initiator user are handed to NotificationDataPost$$Parcelable and
 * UserShort$$Parcelable with the same map, so shared instances stay shared inside one parcel. The
 * layout matches the mention variant without its leading text string.
 */
package com.dorriren.preggie.data.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorriren.preggie.data.model.user.UserShort$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("all")
public class NotificationCommentOld$$Parcelable implements Parcelable {

    /**
     * Parcelable needs this static CREATOR, which Android uses to rebuild the wrapper from a
     * parcel.
     */
    public static final Parcelable.Creator<NotificationCommentOld$$Parcelable> CREATOR = new Parcelable.Creator<NotificationCommentOld$$Parcelable>() {
        @Override
        public NotificationCommentOld$$Parcelable createFromParcel(Parcel parcel) {
            return new NotificationCommentOld$$Parcelable(NotificationCommentOld$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public NotificationCommentOld$$Parcelable[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new NotificationCommentOld$$Parcelable[size];
        }
    };

    private NotificationCommentOld notificationCommentOld;

    public NotificationCommentOld$$Parcelable(NotificationCommentOld notificationCommentOld) {
        this.notificationCommentOld = notificationCommentOld;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts from a fresh map, as createFromParcel does, so handles written here are resolved
        // against a matching map.
        write(this.notificationCommentOld, parcel, flags, new IdentityCollection());
    }

    /**
     * A repeated object is written as its handle alone. Otherwise IdentityCollection new handle from e is followed
     * by post, initiator, read flag, dateline, deeplink, id and type.
     */
    public static void write(NotificationCommentOld notification, Parcel parcel, int flags, IdentityCollection identityMap) {
        int nextHandle = identityMap.getKey(notification);
        if (nextHandle != -1) {
            // The handle alone stands in for the whole object, and read finds it already mapped
            // and returns that instance.
            parcel.writeInt(nextHandle);
            return;
        }
        parcel.writeInt(identityMap.put(notification));
        NotificationDataPost$$Parcelable.write(notification.post, parcel, flags, identityMap);
        parcel.writeString(notification.initiatorId);
        UserShort$$Parcelable.write(notification.initiatorUser, parcel, flags, identityMap);
        // Encoded as 1 for true and 0 for false.
        parcel.writeInt(notification.read ? 1 : 0);
        parcel.writeLong(notification.dateline);
        parcel.writeString(notification.deeplink);
        parcel.writeString(notification.id);
        parcel.writeInt(notification.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write. If the handle is already known and d reports it still under construction,
     * reading stops with ParcelerRuntimeException instead of returning IdentityCollection partly built object.
     */
    public static NotificationCommentOld read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // For example, if this notification was already read under handle 3, a later 3 returns
        // that same instance without reading any fields.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NotificationCommentOld) identityMap.get(id);
        }
        // The steps run in order: reserve a key, store the empty instance there, fill the fields,
        // then store it under the parcel's id.
        int reservedId = identityMap.reserve();
        NotificationCommentOld notification = new NotificationCommentOld();
        identityMap.put(reservedId, notification);
        notification.post = NotificationDataPost$$Parcelable.read(parcel, identityMap);
        notification.initiatorId = parcel.readString();
        notification.initiatorUser = UserShort$$Parcelable.read(parcel, identityMap);
        // Only 1 counts as read; 0 or any other value leaves the flag false.
        boolean isRead = true;
        if (parcel.readInt() != 1) {
            isRead = false;
        }
        notification.read = isRead;
        notification.dateline = parcel.readLong();
        notification.deeplink = parcel.readString();
        notification.id = parcel.readString();
        notification.type = parcel.readInt();
        // From here on, the parcel's id resolves to this finished instance for later reads that
        // use the same map.
        identityMap.put(id, notification);
        return notification;
    }

    public Object getParcel() {
        return getParcel_2();
    }

    /**
     * Typed accessor for the wrapped notification; getParcel returns the same reference as an
     * Object.
     */
    public NotificationCommentOld getParcel_2() {
        return this.notificationCommentOld;
    }
}
