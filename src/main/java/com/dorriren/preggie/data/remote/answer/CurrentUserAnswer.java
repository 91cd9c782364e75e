/*
 * Decodes the current user's response: the user with their posts, groups, articles, bookmark
 * collections and an access level post count. Every field is marked Nullable because Jackson
 * leaves a field null when its key is missing, so check each one before use. The Parceler
 * annotation makes the object parcelable.
 */
package com.dorriren.preggie.data.remote.answer;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.AccessLevelPostCount;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.CurrentUser;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class CurrentUserAnswer {

    @Nullable public ArrayList<BasePost> posts;
    @Nullable public CurrentUser user;
    @Nullable public ArrayList<Group> groups;
    @Nullable public ArrayList<Article> articles;
    @JsonProperty(value = "bookmark_collections")
    @Nullable public ArrayList<BookmarkCollection> bookmarkCollections;
    /**
     * Read from the access_level_post_count key and null when the response omits it.
     */
    @JsonProperty(value = "access_level_post_count")
    @Nullable public AccessLevelPostCount accessLevelPostCount;
}
