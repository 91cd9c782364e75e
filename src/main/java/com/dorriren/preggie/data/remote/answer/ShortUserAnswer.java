/*
 * Parcelable Jackson wrapper around a single short user profile returned by the server.
 */
package com.dorriren.preggie.data.remote.answer;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.user.UserShort;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ShortUserAnswer {

    /**
     * Stays null when the JSON has no user key, so check it before use.
     */
    @Nullable
    public UserShort user;
}
