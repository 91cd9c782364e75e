/*
 * Block chosen for type "search_pregnant": title and subtitle come from keys of the same name,
 * imageUrl from the "image" key, and absent keys stay null.
 */
package com.dorriren.preggie.data.model.search;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHomeBlockSearchPregnant extends SearchHomeBlockBase {

    @Nullable
    public String title;
    @Nullable
    public String subtitle;
    @Nullable
    @JsonProperty("image")
    public String imageUrl;

}
