/*
 * Holds a user's integer tallies and moves them three ways: Jackson fills it from JSON, skipping
 * unknown keys and renaming the snake_case ones; Java serialization; and Android parcels. The
 * parcel path is written by hand. writeToParcel emits the eleven ints in a fixed order, and the
 * protected constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class UserCounters implements Serializable, Parcelable {
    /**
     * Any counter missing from the JSON stays 0, because Jackson starts from the no-arg
     * constructor and only sets the keys it finds.
     */
    public int whitelist;
    public int blocklist;

    public int posts;
    public int followers;
    public int comments;
    public int likes;
    @JsonProperty("gallery_pictures")
    public int galleryPictures;
    @JsonProperty("login_changes")
    public int loginChanges;
    @JsonProperty("thanks_received")
    public int thanksReceived;
    @JsonProperty("thanks_sent")
    public int thanksSent;
    @JsonProperty("invitedUsers")
    public int invitedUsers;

    public UserCounters() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering or adding a field on one side
     * only shifts every later value: swapping posts and followers here would load 12 posts as 12
     * followers.
     */
    protected UserCounters(android.os.Parcel in) {
        whitelist = in.readInt();
        blocklist = in.readInt();
        posts = in.readInt();
        followers = in.readInt();
        comments = in.readInt();
        likes = in.readInt();
        galleryPictures = in.readInt();
        loginChanges = in.readInt();
        thanksReceived = in.readInt();
        thanksSent = in.readInt();
        invitedUsers = in.readInt();
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray only allocates an array of
     * the given size filled with nulls.
     */
    public static final Creator<UserCounters> CREATOR = new Creator<UserCounters>() {
        @Override
        public UserCounters createFromParcel(android.os.Parcel in) {
            return new UserCounters(in);
        }

        @Override
        public UserCounters[] newArray(int size) {
            return new UserCounters[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flags are ignored. A new counter must be written here and read in the parcel constructor at
     * the same position.
     */
    @Override
    public void writeToParcel(@NonNull android.os.Parcel dest, int flags) {
        dest.writeInt(whitelist);
        dest.writeInt(blocklist);
        dest.writeInt(posts);
        dest.writeInt(followers);
        dest.writeInt(comments);
        dest.writeInt(likes);
        dest.writeInt(galleryPictures);
        dest.writeInt(loginChanges);
        dest.writeInt(thanksReceived);
        dest.writeInt(thanksSent);
        dest.writeInt(invitedUsers);
    }
}
