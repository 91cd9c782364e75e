/*
 * Writes a ChatUserItem to an Android Parcel and rebuilds it, keeping shared references through
 * one IdentityCollection per pass. A new instance is written as its handle, then the isCurrentUser
 * flag as 1 or 0, then the status enum name, then the nested UserShort through its own writer.
 * read takes these values back in exactly that order, so adding or moving a field means changing
 * both methods together.
 */
package com.dorriren.preggie.domain.models.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorriren.preggie.data.model.user.UserShort$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class ChatUserItem$$Parcelable implements Parcelable {
    private ChatUserItem chatUserItem$$0;

    public ChatUserItem$$Parcelable(ChatUserItem chatUserItem$$0) {
        this.chatUserItem$$0 = chatUserItem$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(chatUserItem$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(ChatUserItem chatUserItem, Parcel parcel, int flags, IdentityCollection topStackMap) {
        // Repeated instances are written as IdentityCollection handle only, preserving shared references.
        int identity = topStackMap.getKey(chatUserItem);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(topStackMap.put(chatUserItem));
            // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
            parcel.writeInt(chatUserItem.isCurrentUser ? 1 : 0);
            // The enum travels by name, so renaming IdentityCollection SelectionStatus constant breaks reading
            // older parcels; null is kept as null.
            parcel.writeString(chatUserItem.selectedStatus == null ? null : chatUserItem.selectedStatus.name());
            UserShort$$Parcelable.write(chatUserItem.user, parcel, flags, topStackMap);
        }
    }

    public static final Parcelable.Creator<ChatUserItem$$Parcelable> CREATOR = new Parcelable.Creator<ChatUserItem$$Parcelable>() {
        @Override
        public ChatUserItem$$Parcelable createFromParcel(Parcel source) {
            // A fresh IdentityCollection per parcel keeps handles local to that one read.
            return new ChatUserItem$$Parcelable(ChatUserItem$$Parcelable.read(source, new IdentityCollection()));
        }

        @Override
        public ChatUserItem$$Parcelable[] newArray(int size) {
            return new ChatUserItem$$Parcelable[size];
        }
    };

    public static ChatUserItem read(Parcel parcel$$0, IdentityCollection topStackMap) {
        int handle = parcel$$0.readInt();
        if (topStackMap.containsKey(handle)) {
            if (topStackMap.isReserved(handle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            // A handle that is already filled returns the earlier instance, so two references to
            // the same item read back as one object.
            return (ChatUserItem) topStackMap.get(handle);
        }
        ChatUserItem view$$0;
        int identity = topStackMap.reserve();
        view$$0 = new ChatUserItem();
        // Registered before reading the nested user so IdentityCollection reference back to this item resolves.
        topStackMap.put(identity, view$$0);
        view$$0.isCurrentUser = (parcel$$0.readInt() == 1);
        String enum$$0 = parcel$$0.readString();
        // Enum.valueOf throws IllegalArgumentException if the stored name no longer matches a
        // SelectionStatus constant.
        view$$0.selectedStatus = enum$$0 == null ? null : (ChatUserItem.SelectionStatus) Enum.valueOf(ChatUserItem.SelectionStatus.class, enum$$0);
        // The nested reader gets the same topStackMap, so its handles resolve against entries made
        // in this pass.
        view$$0.user = UserShort$$Parcelable.read(parcel$$0, topStackMap);
        ChatUserItem chatUserItem = view$$0;
        // Also stored under the handle read from the parcel, so later back-references to it return
        // this item.
        topStackMap.put(handle, chatUserItem);
        return chatUserItem;
    }

    public ChatUserItem getParcel() {
        return chatUserItem$$0;
    }
}
