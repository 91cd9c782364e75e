/*
 * Holds one bookmark collection, filled by Jackson from JSON and passed between Android components
 * through a hand-written Parcelable implementation. Timestamps from JSON are scaled by 1000 as
 * they are set, and the parcel carries the scaled values unchanged.
 */
package com.dorriren.preggie.data.model.post;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class BookmarkCollection implements Serializable, Parcelable {

    public String id;
    public String title;
    public long modified;
    public long created;
    @JsonProperty("is_default")
    public boolean isDefault;
    @JsonProperty("is_public")
    public boolean isPublic;
    @JsonProperty("is_subscribed")
    public boolean isSubscribe;
    @JsonProperty("subscribers_count")
    public int subscribersCount;
    @JsonProperty("bookmarks_count")
    public int bookmarksCount;
    @JsonProperty("owner")
    public String ownerId;
    public UserShort owner;
    public boolean isChecked;
    public boolean isUpdated = false;
    public int order;
    public ArrayList<Image> images;

    /**
     * Returns the first image, or null for a null or empty list.
     */
    public Image getDefaultImage() {
        if (images != null && !images.isEmpty()) {
            return images.get(0);
        }
        return null;
    }

    public BookmarkCollection() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * in one must change in the other, or later reads get wrong values. owner is not in the parcel
     * and stays null.
     */
    protected BookmarkCollection(android.os.Parcel in) {
        images = in.createTypedArrayList(Image.CREATOR);
        id = in.readString();
        ownerId = in.readString();
        title = in.readString();
        created = in.readLong();
        modified = in.readLong();
        order = in.readInt();
        bookmarksCount = in.readInt();
        subscribersCount = in.readInt();
        // Booleans travel as single bytes written as 1 or 0, and any nonzero byte reads back as
        // true.
        isPublic = in.readByte() != 0;
        isDefault = in.readByte() != 0;
        isSubscribe = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        isUpdated = in.readByte() != 0;
    }

    public static final Creator<BookmarkCollection> CREATOR = new Creator<BookmarkCollection>() {
        @Override
        public BookmarkCollection createFromParcel(android.os.Parcel in) {
            return new BookmarkCollection(in);
        }

        @Override
        public BookmarkCollection[] newArray(int size) {
            return new BookmarkCollection[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull android.os.Parcel parcel, int i) {
        // images goes first as a typed list, matching createTypedArrayList at the start of the
        // parcel constructor.
        parcel.writeTypedList(images);
        parcel.writeString(id);
        parcel.writeString(ownerId);
        parcel.writeString(title);
        parcel.writeLong(created);
        parcel.writeLong(modified);
        parcel.writeInt(order);
        parcel.writeInt(bookmarksCount);
        parcel.writeInt(subscribersCount);
        parcel.writeByte((byte) (isPublic ? 1 : 0));
        parcel.writeByte((byte) (isDefault ? 1 : 0));
        parcel.writeByte((byte) (isSubscribe ? 1 : 0));
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeByte((byte) (isUpdated ? 1 : 0));
    }

    /**
     * Multiplies the JSON value by 1000, so 42 becomes 42000; the parcel constructor assigns the
     * field directly and does not scale it again. setModified does the same.
     */
    @JsonSetter("created")
    public void setCreated(long created) {
        this.created = created * 1000;
    }

    @JsonSetter("modified")
    public void setModified(long modified) {
        this.modified = modified * 1000;
    }
}
