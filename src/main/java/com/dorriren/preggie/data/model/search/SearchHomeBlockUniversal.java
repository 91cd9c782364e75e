/*
 * Block for "universal" and the fallback for any type the base does not know. It holds title,
 * subtitle, imageUrl from the "image" key, and a deeplink string.
 */
package com.dorriren.preggie.data.model.search;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHomeBlockUniversal extends SearchHomeBlockBase {

    @Nullable
    public String title;
    @Nullable
    public String subtitle;
    @Nullable
    @JsonProperty("image")
    public String imageUrl;
    @Nullable
    public String deeplink;

}
