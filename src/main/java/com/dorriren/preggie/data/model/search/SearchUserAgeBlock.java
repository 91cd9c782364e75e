/*
 * Splits one user group into three statuses, mom, pregnant and planing, each read from the JSON
 * key of the same name into a SearchHomeUserStatus. A missing key leaves only that status null.
 */
package com.dorriren.preggie.data.model.search;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import org.parceler.Parcel;

@Parcel()
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchUserAgeBlock implements Serializable {

    @Nullable
    public SearchHomeUserStatus mom;
    @Nullable
    public SearchHomeUserStatus pregnant;
    @Nullable
    public SearchHomeUserStatus planing;

    @Override
    public String toString() {
        return "SearchUserAgeBlock{" +
                "mom=" + mom +
                ", pregnant=" + pregnant +
                ", planing=" + planing +
                '}';
    }
}
