/*
 * Post search request holding the query text and a channel id; getBody returns the query, and
 * toString prints both fields.
 */
package com.dorriren.preggie.domain.models.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchPostUserRequest implements Parcelable {

    public String query;
    public String channelId;

    /**
     * Reads only the query; channelId is not part of the parcel, so it stays null on an object
     * created here.
     */
    public SearchPostUserRequest(Parcel in) {
        this.query = in.readString();
    }

    public SearchPostUserRequest(String query, String channelId) {
        this.query = query;
        this.channelId = channelId;
    }

    /**
     * Returns the query string as it is, so a null query gives null.
     */
    public String getBody() {
        return query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the query alone, matching the single readString in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
    }

    public static final Parcelable.Creator<SearchPostUserRequest> CREATOR = new Parcelable.Creator<SearchPostUserRequest>() {
        @Override
        public SearchPostUserRequest createFromParcel(Parcel in) {
            return new SearchPostUserRequest(in);
        }

        @Override
        public SearchPostUserRequest[] newArray(int size) {
            return new SearchPostUserRequest[size];
        }
    };

    @Override
    public String toString() {
        return "SearchPostUserRequest{" +
                "query='" + query + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }
}
