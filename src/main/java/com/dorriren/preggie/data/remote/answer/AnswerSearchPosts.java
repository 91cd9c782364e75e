/*
 * Decodes a page of search results: posts with the users, groups and bookmark collections they
 * reference, a total count and a scroll_id string, plus the inherited status.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerSearchPosts extends BaseAnswer {

    public List<BasePost> posts;
    public List<UserShort> users;
    public List<Group> groups;
    /**
     * A primitive int, so a response without total reads as 0 rather than null.
     */
    public int total;
    @JsonProperty(value = "scroll_id")
    public String scrollId;
    @JsonProperty(value = "bookmark_collections")
    public List<BookmarkCollection> collections;
}
