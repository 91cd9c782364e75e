/*
 * Block for a channel entry; Jackson fills channelId from the "channel_id" key and leaves it null
 * when the key is absent.
 */
package com.dorriren.preggie.data.model.search;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchHomeBlockChannel extends SearchHomeBlockBase {

    @Nullable
    @JsonProperty("channel_id")
    public String channelId;

}
