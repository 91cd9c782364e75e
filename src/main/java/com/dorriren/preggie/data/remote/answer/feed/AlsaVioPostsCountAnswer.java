/*
 * Holds only the posts_count figure, which is 0 when absent.
 */
package com.dorriren.preggie.data.remote.answer.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlsaVioPostsCountAnswer {

    @JsonProperty("posts_count")
    public int postsCount;

}
