/*
 * Defines the rows of a notifications list: single notifications (Item), one aggregated
 * follow-requests row (FollowRequests) and recent/older dividers (Divider). Each subclass
 * implements Parcelable by hand: writeToParcel writes its fields in a fixed order, and its nested
 * Creator reads them back in exactly that order, so the two must always change together. The base
 * class supplies list-diff identity: the id comes from itemId, the change hash comes from the
 * data-class hashCode, and no partial-update payload is ever produced.
 */
package com.dorriren.preggie.domain.models.notifications

import android.os.Parcel
import android.os.Parcelable
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.widget.ButtonWithState
import app.articles.DiffableListItem

/**
 * itemId is open so Item can bind it to its own constructor property, while the other subclasses
 * pass a fixed string; as a result two FollowRequests rows always share the same id.
 */
sealed class NotificationListItem(open val itemId: String) : DiffableListItem, Parcelable {
    /**
     * read is a var, so changing it in place changes hashCode and with it getItemHash.
     */
    data class Item(
        override val itemId: String,
        val type: NotificationType,
        val dateline: Long,
        var read: Boolean,
        val deeplink: String,
        val avatar: Image? = null,
        val avatarInitials: String,
        val badgeType: BadgeImageType? = null,
        val title: String? = null,
        val content: String? = null,
        val mainImage: Image? = null,
        val bottomImages: List<Image>? = null,
        val buttonState: ButtonWithState.RelationButtonState? = null,
        val initiatorId: String? = null,
        val isInitiatorPrivate: Boolean? = null
    ) : NotificationListItem(itemId) {

        /**
         * The fields under the names the notification mapper gives them.
         */
        constructor(
            type: NotificationType,
            id: String,
            timestamp: Long,
            isRead: Boolean,
            deeplink: String,
            bgColor: Image?,
            initials: String,
            badge: BadgeImageType? = null,
            title: String? = null,
            description: String? = null,
            image: Image? = null,
            commentAttachments: List<Image>? = null,
            actionButton: ButtonWithState.RelationButtonState? = null,
            actorId: String? = null,
            isPrivate: Boolean? = null,
        ) : this(
            itemId = id,
            type = type,
            dateline = timestamp,
            read = isRead,
            deeplink = deeplink,
            avatar = bgColor,
            avatarInitials = initials,
            badgeType = badge,
            title = title,
            content = description,
            mainImage = image,
            bottomImages = commentAttachments,
            buttonState = actionButton,
            initiatorId = actorId,
            isInitiatorPrivate = isPrivate,
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(itemId)
            // The Creator reads type back with !!, so a null type can be written but fails with a
            // NullPointerException when read.
            parcel.writeParcelable(type, flags)
            parcel.writeLong(dateline)
            // Booleans go into the parcel as an Int, 1 for true and 0 for false, and are read back
            // as "not zero".
            parcel.writeInt(if (read) 1 else 0)
            parcel.writeString(deeplink)
            parcel.writeParcelable(avatar, flags)
            parcel.writeString(avatarInitials)
            parcel.writeParcelable(badgeType, flags)
            parcel.writeString(title)
            parcel.writeString(content)
            parcel.writeParcelable(mainImage, flags)
            // A nullable list is written as a presence flag and then its contents: null writes
            // just 0, while two images write 1, then 2, then each image in turn.
            bottomImages?.let { bottomImages ->
                parcel.writeInt(1)
                parcel.writeInt(bottomImages.size)
                bottomImages.forEach {
                    parcel.writeParcelable(it, flags)
                }
            } ?: run {
                parcel.writeInt(0)
            }
            buttonState?.let { buttonState ->
                parcel.writeInt(1)
                // The enum is stored by name, so the Creator rebuilds it with valueOf, which
                // throws IllegalArgumentException for a name that is not a constant.
                parcel.writeString(buttonState.name)
            } ?: run {
                parcel.writeInt(0)
            }
            parcel.writeString(initiatorId)
            // A nullable Boolean takes two ints: null writes 0, false writes 1 then 0, and true
            // writes 1 then 1.
            isInitiatorPrivate?.let {
                parcel.writeInt(1)
                parcel.writeInt(if (it) 1 else 0)
            } ?: run {
                parcel.writeInt(0)
            }
        }

        class Creator : Parcelable.Creator<Item> {
            override fun createFromParcel(parcel: Parcel): Item {
                // The arguments are positional and match the primary constructor, whose first
                // parameter is a String, so every read must stay in the order of writeToParcel;
                // the !! reads throw if itemId, type, deeplink or avatarInitials were written as
                // null.
                return Item(
                    parcel.readString()!!,
                    parcel.readParcelable(Item::class.java.classLoader)!!,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readParcelable(Item::class.java.classLoader),
                    parcel.readString()!!,
                    parcel.readParcelable(Item::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(Item::class.java.classLoader),
                    parcel.run {
                        // A presence flag of 0 means the list was null, and no size follows it.
                        if (readInt() == 0) {
                            null
                        } else {
                            val size = readInt()
                            // The list is presized to the count written before the elements, then
                            // filled one readParcelable at a time.
                            val images = ArrayList<Image?>(size)
                            repeat(size) {
                                images.add(readParcelable<Image>(Item::class.java.classLoader))
                            }
                            @Suppress("UNCHECKED_CAST")
                            (images as List<Image>)
                        }
                    },
                    parcel.run {
                        if (readInt() == 0) {
                            null
                        } else {
                            // This reads the constant name written by writeToParcel when the
                            // presence flag was 1.
                            ButtonWithState.RelationButtonState.valueOf(readString()!!)
                        }
                    },
                    parcel.readString(),
                    parcel.run {
                        if (readInt() == 0) {
                            null
                        } else {
                            // The second int carries the Boolean value itself.
                            readInt() != 0
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = Creator()
        }
    }

    data class FollowRequests(
        val avatar: Image?,
        val login: String,
        val initials: String,
        val count: Int,
        val lastNonAnsweredUserId: String
    ) : NotificationListItem("FollowRequests") {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes five fields in the order that createFromParcel reads them back.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(avatar, flags)
            parcel.writeString(login)
            parcel.writeString(initials)
            parcel.writeInt(count)
            parcel.writeString(lastNonAnsweredUserId)
        }

        class Creator : Parcelable.Creator<FollowRequests> {
            override fun createFromParcel(parcel: Parcel): FollowRequests {
                return FollowRequests(
                    parcel.readParcelable(FollowRequests::class.java.classLoader),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FollowRequests?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FollowRequests> = Creator()
        }
    }

    /**
     * The id is derived from the flag, so isRecent = true gives "recent" and false gives "older".
     */
    data class Divider(
        val isRecent: Boolean,
    ) : NotificationListItem(if (isRecent) "recent" else "older") {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isRecent) 1 else 0)
        }

        class Creator : Parcelable.Creator<Divider> {
            override fun createFromParcel(parcel: Parcel): Divider {
                return Divider(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Divider?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Divider> = Creator()
        }
    }

    /**
     * The list diff uses this as the item's identity.
     */
    override fun getId(): String = itemId

    /**
     * The hash comes from all constructor properties, so any change to them marks the row as
     * changed.
     */
    override fun getItemHash(): Int = hashCode()

    /**
     * Always returns null, so a changed row is rebound in full rather than with a partial payload.
     */
    override fun getPayload(diffItem: DiffableListItem): Nothing? {
        return null
    }
}
