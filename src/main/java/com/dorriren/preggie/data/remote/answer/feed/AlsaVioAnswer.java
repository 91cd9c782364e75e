/*
 * Feed settings answer pairing an AlsaVio object with the number of posts matching it.
 */
package com.dorriren.preggie.data.remote.answer.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.feed.AlsaVio;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlsaVioAnswer {

    /**
     * The JSON key is feed_settings; the field name does not follow it.
     */
    @JsonProperty("feed_settings")
    public AlsaVio alsaVio;

    @JsonProperty("posts_count")
    public int postsCount;

}
