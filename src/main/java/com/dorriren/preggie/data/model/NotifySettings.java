/*
 * Six notification toggles, read from JSON and passed through Android parcels as one byte per
 * flag. Fields are written and read in the same fixed order, from comments through
 * messengerAllowAnon. That order is the only thing tying each byte to its field.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotifySettings implements Serializable, Parcelable {

    public boolean comments;
    public boolean subscribe;
    public boolean messenger;
    public boolean mentions;
    public boolean likes;
    /**
     * Read from the messenger_allow_annon key, spelled as it stands.
     */
    @JsonProperty("messenger_allow_annon")
    public boolean messengerAllowAnon;

    public NotifySettings() {
    }

    protected NotifySettings(android.os.Parcel in) {
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        comments = in.readByte() != 0;
        subscribe = in.readByte() != 0;
        messenger = in.readByte() != 0;
        mentions = in.readByte() != 0;
        likes = in.readByte() != 0;
        messengerAllowAnon = in.readByte() != 0;
    }

    /**
     * A new flag must go at the same position here and in the parcel constructor.
     */
    @Override
    public void writeToParcel(@NonNull android.os.Parcel dest, int flags) {
        dest.writeByte((byte) (comments ? 1 : 0));
        dest.writeByte((byte) (subscribe ? 1 : 0));
        dest.writeByte((byte) (messenger ? 1 : 0));
        dest.writeByte((byte) (mentions ? 1 : 0));
        dest.writeByte((byte) (likes ? 1 : 0));
        dest.writeByte((byte) (messengerAllowAnon ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotifySettings> CREATOR = new Creator<NotifySettings>() {
        @Override
        public NotifySettings createFromParcel(android.os.Parcel in) {
            return new NotifySettings(in);
        }

        @Override
        public NotifySettings[] newArray(int size) {
            return new NotifySettings[size];
        }
    };
}
