/*
 * Decodes a response with bookmark collections and the short user records sent with them; the
 * Parceler annotation makes it parcelable.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerBookmarks {

    /**
     * Reads the bookmark_collections key and stays null when that key is missing.
     */
    @JsonProperty(value = "bookmark_collections")
    public ArrayList<BookmarkCollection> collections;
    public ArrayList<UserShort> users;
}
