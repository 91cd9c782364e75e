/*
 * Converts a NotificationCommentMentionOld to and from an Android Parcel for Parceler. write puts
 * a handle first, then text, post, initiator id, initiator user, read flag, dateline, deeplink, id
 * and type, and read takes them back in exactly that order. An IdentityCollection passed through
 * both methods maps handles to instances, so an object met again within one parcel is sent as its
 * handle and comes back as the same instance. The nested post and user go through their own
 * $$Parcelable classes using the same map.
 */
package com.dorriren.preggie.data.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorriren.preggie.data.model.user.UserShort$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("all")
public class NotificationCommentMentionOld$$Parcelable implements Parcelable {

    public static final Parcelable.Creator<NotificationCommentMentionOld$$Parcelable> CREATOR = new Parcelable.Creator<NotificationCommentMentionOld$$Parcelable>() {
        @Override
        public NotificationCommentMentionOld$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection for each parcel means handles never resolve across separate
            // parcels.
            return new NotificationCommentMentionOld$$Parcelable(NotificationCommentMentionOld$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public NotificationCommentMentionOld$$Parcelable[] newArray(int size) {
            return new NotificationCommentMentionOld$$Parcelable[size];
        }
    };

    private NotificationCommentMentionOld notificationCommentMentionOld;

    public NotificationCommentMentionOld$$Parcelable(NotificationCommentMentionOld notificationCommentMentionOld) {
        this.notificationCommentMentionOld = notificationCommentMentionOld;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.notificationCommentMentionOld, parcel, flags, new IdentityCollection());
    }

    /**
     * The leading handle lets an already written object be sent as IdentityCollection reference only; -1 from c
     * means it has not been seen yet.
     */
    public static void write(NotificationCommentMentionOld notification, Parcel parcel, int flags, IdentityCollection identityMap) {
        int nextHandle = identityMap.getKey(notification);
        if (nextHandle != -1) {
            parcel.writeInt(nextHandle);
            return;
        }
        // put registers the object and returns its handle, which is written before any field so
        // read can key the object first.
        parcel.writeInt(identityMap.put(notification));
        parcel.writeString(notification.text);
        // The nested writers share identityMap, so a post or user repeated in the same parcel is
        // written in full once.
        NotificationDataPost$$Parcelable.write(notification.post, parcel, flags, identityMap);
        parcel.writeString(notification.initiatorId);
        UserShort$$Parcelable.write(notification.initiatorUser, parcel, flags, identityMap);
        // The boolean goes out as 1 or 0, and read turns any value other than 1 into false.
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

    public static NotificationCommentMentionOld read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A reserved entry is rejected with ParcelerRuntimeException, while a finished entry
            // is shared as the same instance.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NotificationCommentMentionOld) identityMap.get(id);
        }
        // The new instance is stored under a reserved key before the nested reads start, and under
        // the parcel's id only after every field is set.
        int reservedId = identityMap.reserve();
        NotificationCommentMentionOld notification = new NotificationCommentMentionOld();
        identityMap.put(reservedId, notification);
        // These reads must follow write's order exactly, because reading one field out of place
        // shifts every later value.
        notification.text = parcel.readString();
        notification.post = NotificationDataPost$$Parcelable.read(parcel, identityMap);
        notification.initiatorId = parcel.readString();
        notification.initiatorUser = UserShort$$Parcelable.read(parcel, identityMap);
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

    public Object getParcel() {
        return getParcel_2();
    }

    public NotificationCommentMentionOld getParcel_2() {
        return this.notificationCommentMentionOld;
    }
}
