/*
 * Holds a search text and a channel id, and lets them pass between Android components as a
 * Parcelable. The constructor that takes a Parcel and writeToParcel must read and write the same
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.dorriren.preggie.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchPostUserRequest implements Parcelable {

    public String query;
    public String channelId;


    public SearchPostUserRequest(String query, String channelId) {
        this.query = query;
        this.channelId = channelId;
    }


    /**
     * Returns the query alone; channelId is not part of the result.
     */
    public String getBody() {
        return query;
    }


    // Only the query is carried through the parcel
    public SearchPostUserRequest(Parcel in) {

        query = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(query);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchPostUserRequest> CREATOR = new Creator<SearchPostUserRequest>() {
        @Override
        public SearchPostUserRequest createFromParcel(Parcel in) {
            return new SearchPostUserRequest(in);
        }

        @Override
        public SearchPostUserRequest[] newArray(int size) {
            return new SearchPostUserRequest[size];
        }
    };

}
