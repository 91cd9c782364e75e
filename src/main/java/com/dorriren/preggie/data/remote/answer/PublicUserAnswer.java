/*
 * Answer to public profile requests: the user's public data together with their posts, articles
 * (the Article type from this package), groups and bookmark collections. Jackson fills it from
 * JSON, and Parceler carries it between Android components. Unlike several answers beside it, it
 * does not extend BaseAnswer.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.UserPublic;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Ответ на запросы публичного профиля пользователя
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class PublicUserAnswer {

    public UserPublic user;
    public ArrayList<BasePost> posts;
    public ArrayList<Article> articles;
    public ArrayList<Group> groups;
    /**
     * Read from bookmark_collections; this list and each list above stays null, not empty, when
     * its key is absent from the JSON.
     */
    @JsonProperty("bookmark_collections")
    public ArrayList<BookmarkCollection> bookmarkCollections;

}
