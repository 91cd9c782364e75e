/*
 * Top of the search home layout. Jackson reads "new_users" and "old_users" into two
 * SearchUserAgeBlock values, each split further by status. The class is marked for Parceler and is
 * also Serializable.
 */
package com.dorriren.preggie.data.model.search;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel()
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHomePageStructure implements Serializable {

    @Nullable
    @JsonProperty("old_users")
    public SearchUserAgeBlock oldUsers;
    @Nullable
    @JsonProperty("new_users")
    public SearchUserAgeBlock newUsers;

    /**
     * Prints newUsers before oldUsers, the reverse of field order.
     */
    @Override
    public String toString() {
        return "SearchHomePageStructure{" +
                "newUsers=" + newUsers +
                ", oldUsers=" + oldUsers +
                '}';
    }
}
