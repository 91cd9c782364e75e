/*
 * Block list for one user status. Each element is decoded through SearchHomeBlockBase, so its
 * runtime class follows that block's "type" value; the list stays null when the key is missing.
 */
package com.dorriren.preggie.data.model.search;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@Parcel()
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHomeUserStatus implements Serializable {

    @Nullable
    public List<SearchHomeBlockBase> blocks;

    @Override
    public String toString() {
        return "SearchHomeUserStatus{" +
                "blocks=" + blocks +
                '}';
    }
}
