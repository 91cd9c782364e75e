/*
 * Decodes a bookmark response as separate lists: bookmark collections, the posts, the short user
 * records and the groups. Jackson skips unknown keys, and the Parceler annotation lets the object
 * go into Android parcels.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerBookmarkCollectionPosts {

    /**
     * Filled from the bookmark_collections key; it stays null when the response omits that key.
     */
    @JsonProperty(value = "bookmark_collections")
    public ArrayList<BookmarkCollection> collections;
    public List<BasePost> posts;
    public List<UserShort> users;
    public List<Group> groups;
}
