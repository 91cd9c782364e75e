/*
 * Pairs a post, read from the item key, with a deeplink.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.post.BasePost;

import java.io.Serializable;

public class FeedDialogPostItem implements Serializable {

    /**
     * BasePost comes from the item key, not a post key.
     */
    @JsonProperty("item")
    public BasePost post;

    public String deeplink;

}
